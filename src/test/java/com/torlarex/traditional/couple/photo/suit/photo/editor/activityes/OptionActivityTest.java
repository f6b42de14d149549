/*
 * Runs the start screen with Robolectric: the permission request at launch, the gallery and camera
 * paths into the couple screen, store, share and ad wiring, and two image helpers. launch() builds
 * the screen, answers its permission request with the given results and empties the queue of
 * started activities, so every later assertion sees only what the next click starts. writeImage
 * creates image files for the gallery and camera paths. faceShownInMainActivity follows the
 * started intent into a real MainActivity and returns the face it displays. The FileProvider cache
 * is cleared before each test so that provider URIs resolve against that test's own storage
 * folder.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.activityes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.torlarex.traditional.couple.photo.suit.photo.editor.R;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.BitmapHelper;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.ImageOrientation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {
    /**
     * Also forms the FileProvider authority and the store links the assertions expect.
     */
    private static final String PACKAGE = "com.torlarex.traditional.couple.photo.suit.photo.editor";

    /**
     * FileProvider keeps the roots it resolved in a static cache, while each Robolectric test has
     * an external storage folder of its own: the cache is emptied before each test.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reaches a private static field of the support library's FileProvider through reflection,
        // so a library that renames it makes this step throw NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private OptionActivity launch(int... grantResults) {
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode,
                grantResults.length == 0 ? new String[0] : request.requestedPermissions, grantResults);
        // getNextStartedActivity() removes what it returns, so the loop ends once the queue is
        // empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission request itself
        }
        return activity;
    }

    static File writeImage(File file, int width, int height, Bitmap.CompressFormat format) throws Exception {
        // Creates missing parent folders; the format, not the file name, decides how the file is
        // encoded.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap at quality 90; only the size and the encoding matter to the callers.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file;
    }

    /** The MainActivity that the launcher started, showing face 1. */
    private Bitmap faceShownInMainActivity(Activity launcher) {
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // The face is read from the rebuilt screen's view, so this covers the hand-off from the
        // start screen as well as the display.
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_face1)).getDrawable()).getBitmap();
    }

    @Test
    public void startAsksForStorageAndCameraAndWiresTheMenuOnlyWhenGranted() {
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // 320 x 470 dp screen at mdpi, less 4 and 109 dp
        assertEquals(316, OptionActivity.maxImageWidth);
        assertEquals(361, OptionActivity.maxImageHeight);

        // Both denied, storage only, and an empty (interrupted) answer all leave the gallery
        // button doing nothing.
        for (OptionActivity unwired : new OptionActivity[]{
                launch(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED),
                launch(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED), launch()}) {
            unwired.findViewById(R.id.iv_gallery).performClick();
            assertNull(shadowOf(unwired).getNextStartedActivity());
        }

        OptionActivity wired = launch(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        wired.findViewById(R.id.iv_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(wired).getNextStartedActivityForResult();
        assertEquals(OptionActivity.RC_SELECT_FACE1, pick.requestCode);
        // The gallery button sends a chooser that wraps the actual open-document request for any
        // image type.
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, inner.getAction());
        assertEquals("image/*", inner.getType());
    }

    @Test
    public void galleryPickOpensTheCoupleScreenWithTheFaceScaledAndTurned() throws Exception {
        OptionActivity activity = launch(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        File jpeg = writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg"),
                800, 400, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        // EXIF orientation 6 asks for a 90-degree clockwise turn, which swaps width and height.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();

        activity.findViewById(R.id.iv_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));

        // sampled by 2 to 400 x 200, scaled to 361 x 181, turned a quarter
        Bitmap face = faceShownInMainActivity(activity);
        // 361 / 400 = 0.9025, and 200 x 0.9025 = 180.5, which rounds to 181; the turn puts that on
        // the width.
        assertEquals(181, face.getWidth());
        assertEquals(361, face.getHeight());
    }

    @Test
    public void cameraCaptureToTempJpgOpensTheCoupleScreen() throws Exception {
        OptionActivity activity = launch(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        activity.findViewById(R.id.iv_camrea).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a FileProvider URI under this app's provider authority.
        assertEquals(PACKAGE + ".provider", output.getAuthority());

        // Written where the camera would have written it; 300 x 200 fits the limits, so its size
        // comes through unchanged.
        writeImage(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), 300, 200, Bitmap.CompressFormat.PNG);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        Bitmap face = faceShownInMainActivity(activity);
        assertEquals(300, face.getWidth());
        assertEquals(200, face.getHeight());

        // a start screen made anew while the camera app was open still finds temp.jpg
        OptionActivity recreated = launch(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // The new instance gets only the old request code and no data, so it has to find the photo
        // on its own.
        recreated.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        assertEquals(300, faceShownInMainActivity(recreated).getWidth());
    }

    @Test(expected = IOException.class)
    public void aPickedFileThatIsNoImageFailsToLoad() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        Files.write(text.toPath(), "no image".getBytes());
        // Content that cannot be decoded as an image surfaces as an IOException instead of a null
        // bitmap.
        BitmapHelper.loadScaledBitmap(RuntimeEnvironment.getApplication(), Uri.fromFile(text), 316, 361);
    }

    private static void handledBy(String uri) {
        // Registers a resolver entry for a VIEW intent on exactly this URI; with checkActivities
        // on, Robolectric fails to start any intent that has no entry.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Page";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void storeButtonsOpenTheMarketOrFallBackToTheWebPage() {
        OptionActivity activity = launch(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=" + PACKAGE;
        handledBy(web);
        activity.findViewById(R.id.iv_rate).performClick();
        // Only the web page is resolvable at this point, so the rate button falls back to it.
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the market URI resolves, the rate button prefers it over the web page.
        handledBy("market://details?id=" + PACKAGE);
        activity.findViewById(R.id.iv_rate).performClick();
        assertEquals("market://details?id=" + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());

        handledBy("market://details?id=com.example.otherapp.three");
        activity.findViewById(R.id.iv_app3).performClick();
        assertEquals("market://details?id=com.example.otherapp.three", shadowOf(activity).getNextStartedActivity().getDataString());

        String gift = "https://play.google.com/store/apps/developer?id=Example+Developer";
        handledBy(gift);
        activity.findViewById(R.id.iv_gift).performClick();
        assertEquals(gift, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareSendsTheAppLinkAsText() {
        OptionActivity activity = launch(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        activity.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text SEND whose text ends with this app's store link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PACKAGE));
    }

    @Test
    public void adFrameHoldsAnAdView() {
        // The ad frame is filled even when no permission was granted.
        OptionActivity activity = launch();
        FrameLayout frame = activity.findViewById(R.id.frm_adview);
        assertTrue(frame.getChildAt(0) instanceof AdView);
    }

    @Test
    public void orientationOfWhatIsNotAReadableImageFileIsZero() {
        // A content URI string and a missing path both give 0 rather than an exception.
        assertEquals(0, ImageOrientation.getRotationDegrees("content://" + PACKAGE + ".provider/external_files/temp.jpg"));
        assertEquals(0, ImageOrientation.getRotationDegrees("/no/such/file.jpg"));
    }
}
