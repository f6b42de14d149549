/*
 * Drives the eraser screen through Robolectric: each test clicks the screen's buttons and feeds
 * touch strokes to its eraser view, then reads alpha values back from the view's mask or from the
 * static result bitmap. launch() must run first, because the face, the static source bitmap and
 * the suit bitmap have to be in place before setup() builds the activity. strokeAcrossMiddle,
 * touch and alphaAt share the eraser field, which launch sets. The mask is read in face pixels
 * (200 x 200), while touches go in view pixels through the view's matrix.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.activityes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.torlarex.traditional.couple.photo.suit.photo.editor.R;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.BitmapHelper;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ErasImageActivityTest {
    private ErasImageActivity activity;
    private ErasImageActivity.EraserView eraser;

    @Before
    public void launch() {
        // A plain red face makes every repaired pixel checkable against Color.RED, and makes
        // erased ones stand out as alpha 0.
        Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        MainActivity.suitBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Set before setup(), so the activity finds its source already there when it is created.
        ErasImageActivity.setSourceBitmap(face);
        activity = Robolectric.buildActivity(ErasImageActivity.class).setup().get();
        eraser = activity.eraserView;
    }

    /** A stroke across the face's middle row, at the brush offset below it, drawn frame by frame. */
    private void strokeAcrossMiddle() {
        // Face points (20, 100) and (180, 100) as one x, y, x, y array, so that mapPoints turns
        // both ends into view coordinates in place.
        float[] left = {20, 100, 180, 100};
        eraser.matrix.mapPoints(left);
        // The finger goes yOffset below the mapped row, so the brush point lands on face row 100
        // itself.
        float y = left[1] + eraser.yOffset;
        touch(MotionEvent.ACTION_DOWN, left[0], y);
        // Steps of 10 view pixels from the left end to the right end, each followed by a drawn
        // frame.
        for (float x = left[0]; x <= left[2]; x += 10) {
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, left[2], y);
    }

    private void touch(int action, float x, float y) {
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // Drawing into a throwaway canvas of the view's own size lets the view's draw pass run
        // between touch events, as it would on a device.
        eraser.draw(new Canvas(Bitmap.createBitmap(eraser.getWidth(), eraser.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private int alphaAt(int x, int y) {
        // Reads the mask in face coordinates, not view coordinates.
        return Color.alpha(eraser.maskBitmap.getPixel(x, y));
    }

    @Test
    public void eraseUndoRedoAndRepair() {
        activity.findViewById(R.id.imgErase).performClick();
        strokeAcrossMiddle();
        assertEquals(0, alphaAt(100, 100));
        // Row 10 lies far from the stroke row, so it keeps full alpha.
        assertEquals(255, alphaAt(100, 10));

        activity.findViewById(R.id.undo).performClick();
        assertEquals(255, alphaAt(100, 100));
        activity.findViewById(R.id.redo).performClick();
        assertEquals(0, alphaAt(100, 100));

        activity.findViewById(R.id.imgRepair).performClick();
        strokeAcrossMiddle();
        // Repair brings back the whole source pixel, colour and alpha, not only its alpha.
        assertEquals(Color.RED, eraser.maskBitmap.getPixel(100, 100));
    }

    @Test
    public void resetYesRestoresTheWholeFace() {
        activity.findViewById(R.id.imgErase).performClick();
        strokeAcrossMiddle();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.reset));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels the reset, so the erased row stays erased.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alphaAt(100, 100));

        shadowOf(activity).clickMenuItem(R.id.reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(255, alphaAt(100, 100));
        // A confirmed reset also empties the stroke history, leaving undo nothing to step back to.
        assertTrue(activity.strokes.isEmpty());
    }

    @Test
    public void brushBarsSetSizeAndOffset() {
        ((android.widget.SeekBar) activity.findViewById(R.id.seek1)).setProgress(60);
        // Progress 60 becomes a stroke width of 60 and a brush radius of half that, 30.
        assertEquals(60f, eraser.erasePaint.getStrokeWidth(), 0f);
        assertEquals(30f, eraser.brushRadius, 0f);
        // 25 and below keep the last width
        ((android.widget.SeekBar) activity.findViewById(R.id.seek1)).setProgress(10);
        // Progress 10 is under the 25 threshold, so the width stays at 60.
        assertEquals(60f, eraser.erasePaint.getStrokeWidth(), 0f);
        ((android.widget.SeekBar) activity.findViewById(R.id.seek2)).setProgress(30);
        // The offset bar doubles its progress: 30 gives a yOffset of 60.
        assertEquals(60, eraser.yOffset);
    }

    @Test
    public void toolbarApplyHandsBackTheMask() {
        activity.findViewById(R.id.imgErase).performClick();
        strokeAcrossMiddle();
        activity.findViewById(R.id.tv_applay).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // resultBitmap is a static field, so the mask reaches the caller without any result
        // intent.
        assertEquals(0, Color.alpha(ErasImageActivity.resultBitmap.getPixel(100, 100)));
        assertEquals(255, Color.alpha(ErasImageActivity.resultBitmap.getPixel(100, 10)));
    }

    @Test
    public void menuApplySavesAndOpensTheEditor() {
        PausedExecutorService background = new PausedExecutorService();
        // A paused executor holds the AsyncTask's background work until runAll(), which leaves
        // room to change the mask between the tap and the save.
        ShadowPausedAsyncTask.overrideExecutor(background);
        shadowOf(activity).clickMenuItem(R.id.apply);
        // what is saved is the layout as the tap found it, not as it is while the save runs
        eraser.maskBitmap.eraseColor(Color.BLUE);
        background.runAll();
        // A second of main-looper time lets the delayed start of the editor run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The saved photo's path is read from the static BitmapHelper.savedPhotoPath; its red
        // corner shows that the blue set after the tap never reached the file.
        assertEquals(Color.RED, BitmapFactory.decodeFile(BitmapHelper.savedPhotoPath).getPixel(0, 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditingActivity.class.getName(), started.getComponent().getClassName());
    }
}
