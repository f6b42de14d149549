/*
 * Value holder for one stroke, taking its own copies of the three graphics objects when it is
 * built.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.model;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished eraser or repair stroke. The eraser resets its path and changes its paint after
 * saving a stroke, so copies are kept here: redraw replays the stroke as it was drawn.
 */
public class DrawnPath {
    private final Path path;
    private final Matrix matrix;
    private final Paint paint;

    public DrawnPath(Path path, Matrix matrix, Paint paint) {
        this.path = new Path(path);
        this.matrix = new Matrix(matrix);
        this.paint = new Paint(paint);
    }

    /**
     * The getters hand out the stored copies themselves, so a caller that changes one changes the
     * saved stroke.
     */
    public Path getPath() {
        return path;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }
}
