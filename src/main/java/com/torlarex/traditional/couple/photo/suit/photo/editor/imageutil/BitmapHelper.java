package com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.torlarex.traditional.couple.photo.suit.photo.editor.R;
import com.torlarex.traditional.couple.photo.suit.photo.editor.model.MenuItem2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shared static state for the editor. Each load method clears its list before refilling it, so
 * repeated calls never duplicate entries, and it returns the static list itself, so every caller
 * holds the same instance.
 */
public class BitmapHelper {

	public static boolean enabled = true;
	public static boolean visible = true;
	public static String savedPhotoPath = "";
	public static ArrayList<MenuItem2> stickerItems = new ArrayList<>();
	public static ArrayList<MenuItem2> faceItems = new ArrayList<MenuItem2>();
	public static ArrayList<Integer> coupleIds = new ArrayList<Integer>();
	public static ArrayList<Integer> backgroundIds = new ArrayList<Integer>();
	public static ArrayList<Integer> turbanIds = new ArrayList<Integer>();
	public static ArrayList<Integer> beardIds = new ArrayList<Integer>();
	public static ArrayList<Integer> moustacheIds = new ArrayList<Integer>();
	public static ArrayList<Integer> mustacheHairIds = new ArrayList<Integer>();
	public static ArrayList<Integer> hairIds = new ArrayList<Integer>();
	public static ArrayList<Integer> crownIds = new ArrayList<Integer>();
	public static ArrayList<Integer> lipIds = new ArrayList<Integer>();
	public static ArrayList<Integer> glassIds = new ArrayList<Integer>();

	/**
	 * Rebuilds the eight face menu entries in this fixed display order; each starts unselected
	 * (false).
	 */
	public static ArrayList<MenuItem2> loadFaceItems() {
		faceItems.clear();
		faceItems.add(new MenuItem2(R.drawable.icm_turban, "Turban", false));
		faceItems.add(new MenuItem2(R.drawable.icm_beard, "Beard", false));
		faceItems.add(new MenuItem2(R.drawable.icm_mhair, "Hair", false));
		faceItems
				.add(new MenuItem2(R.drawable.icm_mustache, "Mustache", false));
		faceItems
				.add(new MenuItem2(R.drawable.icm_glasses, "SunGlass", false));
		faceItems.add(new MenuItem2(R.drawable.icm_lips, "Lip", false));
		faceItems.add(new MenuItem2(R.drawable.icm_crown, "Crown", false));
		faceItems.add(new MenuItem2(R.drawable.icm_whair, "W Hair", false));

		return faceItems;
	}

	/**
	 * Function to load Couple images from drawables.
	 * 
	 * @return ArrayList<Integer> Array of couple images
	 */
	public static ArrayList<Integer> loadCoupleIds() {
		// Clearing first keeps the list at thirteen entries no matter how often this runs.
		coupleIds.clear();
		coupleIds.add(R.drawable.couple1);
		coupleIds.add(R.drawable.couple2);
		coupleIds.add(R.drawable.couple3);
		coupleIds.add(R.drawable.couple4);
		coupleIds.add(R.drawable.couple5);
		coupleIds.add(R.drawable.couple6);
		coupleIds.add(R.drawable.couple7);
		coupleIds.add(R.drawable.couple8);
		coupleIds.add(R.drawable.couple9);
		coupleIds.add(R.drawable.couple10);
		coupleIds.add(R.drawable.couple11);
		coupleIds.add(R.drawable.couple12);
		coupleIds.add(R.drawable.couple13);

		return coupleIds;
	}

	/**
	 * Function to load background images from drawables.
	 * 
	 * @return ArrayList<Integer> Array of background images
	 */
	public static ArrayList<Integer> loadBackgroundIds() {
		backgroundIds.clear();
		backgroundIds.add(R.drawable.bg_1);
		backgroundIds.add(R.drawable.bg_2);
		backgroundIds.add(R.drawable.bg_3);
		backgroundIds.add(R.drawable.bg_4);
		backgroundIds.add(R.drawable.bg_5);
		backgroundIds.add(R.drawable.bg_6);
		backgroundIds.add(R.drawable.bg_7);
		backgroundIds.add(R.drawable.bg_8);
		backgroundIds.add(R.drawable.bg_9);
		backgroundIds.add(R.drawable.bg_10);
		backgroundIds.add(R.drawable.bg_11);
		backgroundIds.add(R.drawable.bg_12);
		backgroundIds.add(R.drawable.bg_13);
		backgroundIds.add(R.drawable.bg_14);

		return backgroundIds;
	}

	/**
	 * Function to load turban images from drawables.
	 * 
	 * @return ArrayList<Integer> Array of turban images
	 */
	public static ArrayList<Integer> loadTurbanIds() {
		turbanIds.clear();
		turbanIds.add(R.drawable.turban1);
		turbanIds.add(R.drawable.turban2);
		turbanIds.add(R.drawable.turban3);
		turbanIds.add(R.drawable.turban4);
		turbanIds.add(R.drawable.turban5);
		turbanIds.add(R.drawable.turban6);
		turbanIds.add(R.drawable.turban7);
		turbanIds.add(R.drawable.turban8);
		turbanIds.add(R.drawable.turban9);
		turbanIds.add(R.drawable.turban10);
		turbanIds.add(R.drawable.turban11);
		turbanIds.add(R.drawable.turban12);
		turbanIds.add(R.drawable.turban13);
		turbanIds.add(R.drawable.turban14);
		turbanIds.add(R.drawable.turban15);
		turbanIds.add(R.drawable.turban16);

		return turbanIds;
	}

	/**
	 * Function to load beard images from drawables.
	 * 
	 * @return ArrayList<Integer> Array of beard images
	 */
	public static ArrayList<Integer> loadBeardIds() {
		beardIds.clear();
		beardIds.add(R.drawable.beard01);
		beardIds.add(R.drawable.beard02);
		beardIds.add(R.drawable.beard03);
		beardIds.add(R.drawable.beard04);
		beardIds.add(R.drawable.beard05);
		beardIds.add(R.drawable.beard06);
		beardIds.add(R.drawable.beard07);
		beardIds.add(R.drawable.beard08);
		beardIds.add(R.drawable.beard09);
		beardIds.add(R.drawable.beard10);
		beardIds.add(R.drawable.beard11);
		beardIds.add(R.drawable.beard12);
		beardIds.add(R.drawable.beard13);
		beardIds.add(R.drawable.beard14);
		beardIds.add(R.drawable.beard15);
		beardIds.add(R.drawable.beard16);
		beardIds.add(R.drawable.beard17);
		beardIds.add(R.drawable.beard18);
		beardIds.add(R.drawable.beard19);
		beardIds.add(R.drawable.beard20);

		return beardIds;
	}

	/**
	 * Function to load moustache images from drawables.
	 * 
	 * @return ArrayList<Integer> Array of moustache images
	 */
	public static ArrayList<Integer> loadMoustacheIds() {
		moustacheIds.clear();
		moustacheIds.add(R.drawable.moch_1);
		moustacheIds.add(R.drawable.moch_2);
		moustacheIds.add(R.drawable.moch_3);
		moustacheIds.add(R.drawable.moch_4);
		moustacheIds.add(R.drawable.moch_5);
		moustacheIds.add(R.drawable.moch_6);
		moustacheIds.add(R.drawable.moch_7);
		moustacheIds.add(R.drawable.moch_8);
		moustacheIds.add(R.drawable.moch_9);
		moustacheIds.add(R.drawable.moch_10);

		return moustacheIds;
	}

	/**
	 * Function to load men's hair images from drawables.
	 * 
	 * @return ArrayList<Integer> Array of hair images
	 */
	public static ArrayList<Integer> loadMustacheHairIds() {
		mustacheHairIds.clear();
		mustacheHairIds.add(R.drawable.mhair1);
		mustacheHairIds.add(R.drawable.mhair2);
		mustacheHairIds.add(R.drawable.mhair3);
		mustacheHairIds.add(R.drawable.mhair4);
		mustacheHairIds.add(R.drawable.mhair5);
		mustacheHairIds.add(R.drawable.mhair6);
		mustacheHairIds.add(R.drawable.mhair7);
		mustacheHairIds.add(R.drawable.mhair8);
		mustacheHairIds.add(R.drawable.mhair9);
		mustacheHairIds.add(R.drawable.mhair10);
		mustacheHairIds.add(R.drawable.mhair11);
		mustacheHairIds.add(R.drawable.mhair12);
		mustacheHairIds.add(R.drawable.mhair13);
		mustacheHairIds.add(R.drawable.mhair14);
		mustacheHairIds.add(R.drawable.mhair15);
		mustacheHairIds.add(R.drawable.mhair16);
		mustacheHairIds.add(R.drawable.mhair17);
		mustacheHairIds.add(R.drawable.mhair18);
		mustacheHairIds.add(R.drawable.mhair19);
		mustacheHairIds.add(R.drawable.mhair20);

		return mustacheHairIds;
	}

	/**
	 * Function to load hair images from drawables.
	 * 
	 * @return ArrayList<Integer> Array of hair images
	 */
	public static ArrayList<Integer> loadHairIds() {
		hairIds.clear();
		hairIds.add(R.drawable.hair1);
		hairIds.add(R.drawable.hair2);
		hairIds.add(R.drawable.hair3);
		hairIds.add(R.drawable.hair4);
		hairIds.add(R.drawable.hair5);
		hairIds.add(R.drawable.hair6);
		hairIds.add(R.drawable.hair7);
		hairIds.add(R.drawable.hair8);
		hairIds.add(R.drawable.hair9);
		hairIds.add(R.drawable.hair10);
		hairIds.add(R.drawable.hair11);
		hairIds.add(R.drawable.hair12);
		hairIds.add(R.drawable.hair13);
		hairIds.add(R.drawable.hair14);
		hairIds.add(R.drawable.hair15);

		return hairIds;
	}

	/**
	 * Function to load crown images from drawables.
	 * 
	 * @return ArrayList<Integer> Array of crown images
	 */
	public static ArrayList<Integer> loadCrownIds() {
		crownIds.clear();
		crownIds.add(R.drawable.crown1);
		crownIds.add(R.drawable.crown2);
		crownIds.add(R.drawable.crown3);
		crownIds.add(R.drawable.crown4);
		crownIds.add(R.drawable.crown5);
		crownIds.add(R.drawable.crown6);
		crownIds.add(R.drawable.crown7);
		crownIds.add(R.drawable.crown8);
		crownIds.add(R.drawable.crown9);
		crownIds.add(R.drawable.crown10);
		crownIds.add(R.drawable.crown11);
		// There is no crown12 entry, so from here on a list position no longer matches the number
		// in the drawable name: position 11 holds crown13.
		crownIds.add(R.drawable.crown13);
		crownIds.add(R.drawable.crown14);
		crownIds.add(R.drawable.crown15);
		crownIds.add(R.drawable.crown16);
		crownIds.add(R.drawable.crown17);
		crownIds.add(R.drawable.crown18);
		crownIds.add(R.drawable.crown19);
		crownIds.add(R.drawable.crown20);

		return crownIds;
	}

	/**
	 * Function to load lip images from drawables.
	 * 
	 * @return ArrayList<Integer> Array of lip images
	 */
	public static ArrayList<Integer> loadLipIds() {
		lipIds.clear();
		lipIds.add(R.drawable.lip1);
		lipIds.add(R.drawable.lip2);
		lipIds.add(R.drawable.lip3);
		lipIds.add(R.drawable.lip4);
		lipIds.add(R.drawable.lip5);
		lipIds.add(R.drawable.lip6);
		lipIds.add(R.drawable.lip7);
		lipIds.add(R.drawable.lip8);
		lipIds.add(R.drawable.lip9);
		lipIds.add(R.drawable.lip10);
		lipIds.add(R.drawable.lip11);
		lipIds.add(R.drawable.lip12);
		lipIds.add(R.drawable.lip13);
		lipIds.add(R.drawable.lip14);
		lipIds.add(R.drawable.lip15);

		return lipIds;
	}

	/**
	 * Function to load glasses images from drawables.
	 * 
	 * @return ArrayList<Integer> Array of glasses images
	 */
	public static ArrayList<Integer> loadGlassIds() {
		glassIds.clear();
		glassIds.add(R.drawable.glass_1);
		glassIds.add(R.drawable.glass_2);
		glassIds.add(R.drawable.glass_3);
		glassIds.add(R.drawable.glass_4);
		glassIds.add(R.drawable.glass_5);
		glassIds.add(R.drawable.glass_6);
		glassIds.add(R.drawable.glass_7);
		glassIds.add(R.drawable.glass_8);
		glassIds.add(R.drawable.glass_9);
		glassIds.add(R.drawable.glass_10);
		glassIds.add(R.drawable.glass_11);
		glassIds.add(R.drawable.glass_12);
		glassIds.add(R.drawable.glass_13);
		glassIds.add(R.drawable.glass_14);
		glassIds.add(R.drawable.glass_15);

		return glassIds;
	}

	/**
	 * Function to load bitmap from specified URI by scaling it to fit the
	 * larger of the given width and height.
	 * 
	 * @param context
	 *            Context to be used
	 * @param selectedImageUri
	 *            URI of the bitmap to be loaded
	 * @param newWidth
	 *            Width to which the bitmap is to be scaled
	 * @param newHeight
	 *            Height to which the bitmap is to be scaled
	 * @return the scaled and rotated bitmap, or null when out of memory
	 * @throws IOException
	 *             If bitmap could not be loaded from URI
	 */
	public static Bitmap loadScaledBitmap(Context context,
			Uri selectedImageUri, float newWidth, float newHeight)
			throws IOException {
		ParcelFileDescriptor parcelFileDescriptor = context
				.getContentResolver().openFileDescriptor(selectedImageUri,
						"r");
		try {
			FileDescriptor fileDescriptor = parcelFileDescriptor
					.getFileDescriptor();

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only pass: fills outWidth and outHeight without allocating pixels, so huge
			// images can be measured cheaply.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

			BitmapFactory.Options selectedBitmapOptions = new BitmapFactory.Options();

			// The target is the larger requested side, truncated to int; 720 by 1280.5 gives 1280.
			int targetSize;
			if (newWidth <= newHeight) {
				targetSize = (int) newHeight;
			} else {
				targetSize = (int) newWidth;
			}
			// Whole-number downsampling picked from the source's longer side. A 4000x3000 source
			// with target 1280 gives 3; the decoder may round this down to a power of two, here 2,
			// giving 2000x1500.
			selectedBitmapOptions.inSampleSize = BitmapScaler
					.calculateSampleSize(options.outWidth, options.outHeight,
							targetSize);

			Bitmap selectedBitmap = BitmapFactory.decodeFileDescriptor(
					fileDescriptor, null, selectedBitmapOptions);
			if (selectedBitmap == null) {
				throw new IOException("Not a readable image: " + selectedImageUri);
			}
			Matrix matrix = new Matrix();
			// Only shrinks; an image already within the target keeps its size and is never
			// enlarged.
			if (selectedBitmap.getWidth() > targetSize
					|| selectedBitmap.getHeight() > targetSize) {
				// Exact scale so the longer side lands on the target: 2000x1500 becomes 1280x960,
				// a factor of 0.64 on both axes.
				BitmapFactory.Options opts = BitmapScaler.createScaledOptions(
						selectedBitmap.getWidth(), selectedBitmap.getHeight(),
						targetSize);
				float scaleWidth = (float) opts.outWidth
						/ selectedBitmap.getWidth();
				float scaleHeight = (float) opts.outHeight
						/ selectedBitmap.getHeight();
				matrix.postScale(scaleWidth, scaleHeight);
			}

			// A file path is needed for the orientation lookup below; content URIs are resolved
			// through MediaStore.
			String picturePath = BitmapScaler.getRealPathFromUri(
					selectedImageUri, context);
			// Rotation is applied only above API level 4.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {

				int rotate;
				if ((rotate = ImageOrientation.getRotationDegrees(picturePath)) != 0) {
					// Posted after the scale, so scaling acts on the unrotated width and height
					// and the rotation then turns the already-scaled image.
					matrix.postRotate(rotate);
				}

			}
			// Filtering smooths the downscale. With no scale or rotation the matrix is identity,
			// and createBitmap may return selectedBitmap itself.
			return Bitmap.createBitmap(selectedBitmap, 0, 0,
					selectedBitmap.getWidth(), selectedBitmap.getHeight(),
					matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		} finally {
			parcelFileDescriptor.close();
		}

	}

	/**
	 * Function to save bitmap as the profile image on the external storage.
	 * 
	 * @param context
	 *            Context to be used
	 * @param mBitmap
	 *            Bitmap to be saved to the external storage
	 * @return Path of the directory holding the image on the external storage
	 */
	public String saveProfileImage(Context context, Bitmap mBitmap) {

		// A fixed hidden folder (leading dot) and a fixed file name, so each call replaces the
		// previous profile.jpg.
		File directory = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/.PoliceManPhotoSuit/");
		directory.mkdirs();

		File mypath = new File(directory, "profile.jpg");

		FileOutputStream fos = null;
		try {

			// Writes PNG data despite the .jpg name; PNG is lossless, so the quality value of 100
			// has no effect.
			fos = new FileOutputStream(mypath);

			// Use the compress method on the BitMap object to write image to
			// the OutputStream
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			// Failures are only logged; the method still records the path and returns normally.
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.e("TAG", "saveToInternalStorage: " + mypath.getAbsolutePath());
		// The static field keeps the full file path, while the return value is only the directory.
		savedPhotoPath = mypath.getAbsolutePath();

		return directory.getAbsolutePath();
	}

	/**
	 * Function to load a bitmap from the given file path.
	 * 
	 * @param imagePath
	 *            Path of the image file
	 * @return Bitmap loaded, or null if the file was not found
	 */
	public Bitmap loadBitmap(String imagePath) {

		FileInputStream fis;
		// Stays null when the file is missing or cannot be decoded, since decodeStream returns
		// null for unreadable data.
		Bitmap b = null;
		try {
			File file = new File(imagePath);
			fis = new FileInputStream(file);
			b = BitmapFactory.decodeStream(fis);
			fis.close();

		} catch (IOException e) {

			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Function to save bitmap to the app folder on the external storage.
	 * 
	 * @param context
	 *            Context to be used
	 * @param mBitmap
	 *            Bitmap to be saved to the external storage
	 * @return Image path on the external storage, or null if it could not be written
	 */
	public String saveBitmapToAppFolder(Context context, Bitmap mBitmap) {

		// The folder is named after the app_name string resource, so it follows that resource's
		// value.
		File directory = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/" + context.getResources().getString(R.string.app_name) + "/");
		directory.mkdirs();

		// Timestamp in whole seconds: 1700000000123 ms yields "Police_1700000000.jpg". Two saves
		// within the same second share a name, and the later one overwrites the earlier.
		Long tsLong = System.currentTimeMillis() / 1000;
		String ts = tsLong.toString();

		File mypath = new File(directory, "Police_" + ts + ".jpg");

		FileOutputStream fos = null;

		try {
			// PNG data under a .jpg name again; failures are logged and null is returned.
			fos = new FileOutputStream(mypath);

			// Use the compress method on the BitMap object to write image to
			// the OutputStream
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {

			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.e("TAG", "saveToInternalStorage: " + mypath.getAbsolutePath());

		return mypath.getAbsolutePath();
	}

	/**
	 * Function to get pixel value of specified dp
	 * 
	 * @param context
	 *            Context to be used
	 * @param dp
	 *            the value in dp
	 * @return int value in px
	 */
	public static int dpToPx(Context context, int dp) {
		// Uses the system display density rather than the given context's, and truncates: 10 dp at
		// density 2.625 gives 26 px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
