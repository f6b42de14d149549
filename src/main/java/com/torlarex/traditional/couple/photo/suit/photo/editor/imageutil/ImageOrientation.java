/*
 * Maps the EXIF orientation tag of an image file to a clockwise turn in degrees.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil;

import android.media.ExifInterface;

/**
 * Reads how far an image file has to be turned to stand upright, from its EXIF orientation.
 */
public class ImageOrientation {

    /**
     * 90, 180 or 270 for a turned image; 0 for an upright one, and for a path that is not a
     * readable image file (a content URI string, a missing file), so it is shown as it is.
     */
    public static int getRotationDegrees(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL, and mirrored or transposed values also
            // fall to 0, so only plain turns are reported.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // ExifInterface's constructor throws IOException for a file it cannot open, and every
            // exception is caught here.
            e.printStackTrace();
            return 0;
        }
    }
}
