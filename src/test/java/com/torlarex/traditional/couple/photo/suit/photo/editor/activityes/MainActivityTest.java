/*
 * Exercises the couple screen with Robolectric: face 1 over the default suit, the suit and
 * background chooser, a gallery pick for face 2, one- and two-finger gestures on a face, the round
 * trip to the eraser, and the delayed save-then-edit flow. Screens hand bitmaps to each other
 * through static fields on MainActivity and ErasImageActivity, so launch() sets the static inputs
 * before building the activity. chooseInChooser plays both sides of a startActivityForResult
 * exchange: it builds the chooser from the intent the screen sent and feeds the chooser's result
 * back to the screen. event builds multi-pointer MotionEvents for the gesture test.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.activityes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlarex.traditional.couple.photo.suit.photo.editor.R;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.BitmapHelper;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void launch() {
        // The limits OptionActivity works out for Robolectric's default screen, set here because
        // this class never runs that screen.
        OptionActivity.maxImageWidth = 316;
        OptionActivity.maxImageHeight = 361;
        // face1Bitmap is a static field read during setup(), so it has to exist before the build.
        MainActivity.face1Bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Bitmap bitmapOf(Drawable drawable) {
        // Throws ClassCastException if the view holds any drawable other than a BitmapDrawable.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    static Bitmap drawableBitmap(int resId) {
        // Decodes the resource afresh, so sameAs() compares pixels rather than object identity.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resId);
    }

    /** Opens the chooser the way the screen asked for it, taps an item, and hands the result back. */
    static ShadowActivity.IntentForResult chooseInChooser(Activity caller, int itemIndex) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(BackgroundSelectActivity.class.getName(), request.intent.getComponent().getClassName());
        // Built from the very intent the caller sent, so the chooser sees the same extras the
        // caller put in.
        BackgroundSelectActivity chooser =
                Robolectric.buildActivity(BackgroundSelectActivity.class, request.intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.recycler_stickers);
        // The holder exists only because setup() has laid out the list; the item at that position
        // has to be on screen.
        list.findViewHolderForAdapterPosition(itemIndex).itemView.performClick();
        assertTrue(chooser.isFinishing());
        // Passes the chooser's own result code and intent back to the caller, followed by an idle
        // so that work the caller posts in response gets to run.
        shadowOf(caller).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    @Test
    public void showsFaceOneOverTheFirstSuit() {
        assertSame(MainActivity.face1Bitmap, bitmapOf(((ImageView) activity.findViewById(R.id.iv_face1)).getDrawable()));
        assertTrue(MainActivity.suitBitmap.sameAs(drawableBitmap(R.drawable.couple1)));
    }

    @Test
    public void suitAndBackgroundComeFromTheChooser() {
        activity.findViewById(R.id.ivm_suit).performClick();
        // Request code 201 is the suit chooser; position 3 is the fourth entry, couple4.
        assertEquals(201, chooseInChooser(activity, 3).requestCode);
        assertTrue(bitmapOf(((ImageView) activity.findViewById(R.id.iv_suit)).getDrawable())
                .sameAs(drawableBitmap(R.drawable.couple4)));
        assertTrue(MainActivity.suitBitmap.sameAs(drawableBitmap(R.drawable.couple4)));

        activity.findViewById(R.id.ivm_background).performClick();
        // Request code 204 is the background chooser; position 5 becomes backgroundPosition 5 and
        // shows bg_6.
        assertEquals(204, chooseInChooser(activity, 5).requestCode);
        assertEquals(5, MainActivity.backgroundPosition);
        assertTrue(bitmapOf(activity.findViewById(R.id.rel_suitview).getBackground())
                .sameAs(drawableBitmap(R.drawable.bg_6)));
    }

    @Test
    public void chooserShowsItsTitleAndBackReturnsNothing() {
        // StickerType 6 selects a list of 19 items, and menuTital sets the title text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundSelectActivity.class)
                .putExtra("StickerType", 6).putExtra("menuTital", "Crown");
        BackgroundSelectActivity chooser = Robolectric.buildActivity(BackgroundSelectActivity.class, intent).setup().get();
        assertEquals("Crown", ((TextView) chooser.findViewById(R.id.tv_tital)).getText().toString());
        assertEquals(19, ((RecyclerView) chooser.findViewById(R.id.recycler_stickers)).getAdapter().getItemCount());
        chooser.findViewById(R.id.iv_back).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    }

    @Test
    public void galleryPickForFaceTwoFillsFaceTwo() throws Exception {
        // 90 x 60 fits inside the 316 x 361 limits, so the face keeps its width of 90.
        File png = OptionActivityTest.writeImage(new File(activity.getCacheDir(), "face2.png"), 90, 60, Bitmap.CompressFormat.PNG);
        activity.findViewById(R.id.iv_img_sel2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OptionActivity.RC_SELECT_FACE2, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Bitmap face2 = bitmapOf(((ImageView) activity.findViewById(R.id.iv_face2)).getDrawable());
        assertEquals(90, face2.getWidth());
        // The face shown and the static face2Bitmap are one and the same object.
        assertSame(MainActivity.face2Bitmap, face2);
    }

    private static MotionEvent event(int action, float... xy) {
        // Coordinates come in x, y pairs; integer division drops a trailing odd value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Arguments after the coordinates are meta state, button state, x and y precision of 1,
        // device id, edge flags, source and flags, all zero.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void faceMovesWithOneFingerAndScalesAndTurnsWithTwo() {
        View face = activity.findViewById(R.id.iv_face1);
        face.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        face.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 30));
        face.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 40, 30));
        // A drag from (10, 10) to (40, 30) moves the face by 30 across and 20 down.
        assertEquals(30f, face.getTranslationX(), 0.01f);
        assertEquals(20f, face.getTranslationY(), 0.01f);

        // fingers 40 px apart side by side, then 80 px apart one above the other
        face.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 30, 50));
        // The pointer index 1 is shifted into the action bits, which marks the second finger as
        // the one that went down.
        face.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 50, 70, 50));
        face.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 50, 90, 50, 10));
        // The distance between the fingers goes from 40 to 80, so the scale is 80 / 40 = 2; the
        // midpoint stays at (50, 50), so the face is not moved.
        assertEquals(2f, face.getScaleX(), 0.01f);
        assertEquals(2f, face.getScaleY(), 0.01f);
        // The vector from finger 0 to finger 1 turns from (40, 0) at 0 degrees to (0, -80) at -90;
        // adding 360 and taking the remainder folds a negative rotation into 270.
        assertEquals(270f, (face.getRotation() + 360) % 360, 0.5f);
    }

    @Test
    public void eraseOpensTheEraserAndItsMaskReplacesThatFace() {
        View panel = activity.findViewById(R.id.lin_eraseview);
        activity.findViewById(R.id.ivm_erae1).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.lin_erase1).performClick();
        // Picking the first face's erase entry hides the panel again before starting the eraser.
        assertEquals(View.GONE, panel.getVisibility());
        ShadowActivity.IntentForResult erase = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(202, erase.requestCode);
        assertEquals(ErasImageActivity.class.getName(), erase.intent.getComponent().getClassName());
        // The face goes to the eraser through the static sourceBitmap, not inside the intent.
        assertSame(MainActivity.face1Bitmap, ErasImageActivity.sourceBitmap);

        Bitmap kept = MainActivity.face1Bitmap;
        ErasImageActivity.resultBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // A cancelled result leaves face 1 as it was, even though a resultBitmap is waiting.
        shadowOf(activity).receiveResult(erase.intent, Activity.RESULT_CANCELED, null);
        assertSame(kept, MainActivity.face1Bitmap);
        // Only RESULT_OK takes the static resultBitmap; the result intent is null in both cases
        // and is never needed.
        shadowOf(activity).receiveResult(erase.intent, Activity.RESULT_OK, null);
        assertSame(ErasImageActivity.resultBitmap,
                bitmapOf(((ImageView) activity.findViewById(R.id.iv_face1)).getDrawable()));
    }

    @Test
    public void applySavesTheProfileAndOpensTheEditorASecondLater() {
        PausedExecutorService background = new PausedExecutorService();
        // Holding the AsyncTask in a paused executor lets the layout change after the tap, before
        // the save runs.
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity.findViewById(R.id.tv_applay).performClick();
        // what is saved is the layout as the tap found it, not as it is while the save runs
        activity.findViewById(R.id.rl_capture).setBackgroundColor(Color.BLUE);
        background.runAll();
        // 999 ms shows that the editor does not start before the full 1000 ms delay; the last
        // millisecond starts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(EditingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        File profile = new File(BitmapHelper.savedPhotoPath);
        assertEquals("profile.jpg", profile.getName());
        // The saved pixel is not the blue set after the tap, so the file holds the layout as it
        // was captured at the tap.
        assertEquals(0, BitmapFactory.decodeFile(profile.getPath()).getPixel(0, 0));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
