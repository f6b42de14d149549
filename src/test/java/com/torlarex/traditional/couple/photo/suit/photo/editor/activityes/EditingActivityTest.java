/*
 * Robolectric tests of the editing screen's whole flow: the photo and background shown at start,
 * the bottom menu that opens the chooser and adds stickers, edit mode passing between stickers,
 * deletion, and saving with sharing. Each test starts from launch, which writes a 100 by 100 PNG
 * to external storage, points BitmapHelper.savedPhotoPath at it and sets
 * MainActivity.backgroundPosition before the activity is built. Stickers are found as the last
 * child of the content layout, where a new one is added.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.activityes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlarex.traditional.couple.photo.suit.photo.editor.R;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.BitmapHelper;
import com.torlarex.traditional.couple.photo.suit.photo.editor.view.StickerView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class EditingActivityTest {
    private EditingActivity activity;
    private RelativeLayout content;

    @Before
    public void launch() throws Exception {
        new OptionActivityTest().forgetFileProviderRoots();
        File photo = OptionActivityTest.writeImage(new File(Environment.getExternalStorageDirectory(), "photo.png"),
                100, 100, Bitmap.CompressFormat.PNG);
        BitmapHelper.savedPhotoPath = photo.getAbsolutePath();
        // Position 2 is expected to show bg_3, as the first test checks.
        MainActivity.backgroundPosition = 2;
        activity = Robolectric.buildActivity(EditingActivity.class).setup().get();
        content = activity.findViewById(R.id.mContentRootView);
    }

    /** Taps a bottom menu entry and feeds the chooser's answer back; returns the sticker added. */
    private StickerView addFromMenu(int menuPosition, int itemIndex) {
        RecyclerView menu = activity.findViewById(R.id.recycler_bottom_menu);
        menu.findViewHolderForAdapterPosition(menuPosition).itemView.performClick();
        MainActivityTest.chooseInChooser(activity, itemIndex);
        return (StickerView) content.getChildAt(content.getChildCount() - 1);
    }

    private static Bitmap drawn(View view) {
        // The bitmap matches the view's size, so pixel coordinates used on it are view
        // coordinates.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The delete control is a red disc on the top-left corner of the 64 px sticker placed in the middle. */
    private static boolean showsDeleteControl(StickerView sticker) {
        // Example: a 400 px wide sticker view puts the bitmap's left edge at 168, so x 160 is 8 px
        // left of the corner, inside the delete disc but off the image, the white frame and the
        // cross.
        return drawn(sticker).getPixel((sticker.getWidth() - 64) / 2 - 8, (sticker.getHeight() - 64) / 2) == Color.RED;
    }

    private static void tap(View view, float x, float y) {
        // Down and up at one point with no move between, so a sticker gets no drag, and the
        // content layout picks the topmost child under the point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsThePhotoOverTheChosenBackgroundAndItMovesByTouch() {
        ImageView photo = activity.findViewById(R.id.iv_police_img);
        assertEquals(100, MainActivityTest.bitmapOf(photo.getDrawable()).getWidth());
        assertTrue(MainActivityTest.bitmapOf(content.getBackground()).sameAs(MainActivityTest.drawableBitmap(R.drawable.bg_3)));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 25, 5, 0));
        // The photo's touch listener moves it by the finger's 20 px shift in the parent.
        assertEquals(20f, photo.getTranslationX(), 0.01f);
    }

    @Test
    public void bottomMenuShowsEightEntriesAndAddsTheChosenSticker() {
        RecyclerView menu = activity.findViewById(R.id.recycler_bottom_menu);
        assertEquals(8, menu.getAdapter().getItemCount());
        TextView title = menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_menu_title);
        assertEquals("Beard", title.getText().toString());

        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The chooser receives the menu position as its sticker type, here 1 for Beard, and the
        // row title as its heading.
        assertEquals(1, chooser.getIntExtra("StickerType", -1));
        assertEquals("Beard", chooser.getStringExtra("menuTital"));
        MainActivityTest.chooseInChooser(activity, 2);

        StickerView sticker = (StickerView) content.getChildAt(content.getChildCount() - 1);
        Bitmap beard03 = MainActivityTest.drawableBitmap(R.drawable.beard03);
        // This samples the sticker's center, which is the bitmap's center (32, 32) while the 64 px
        // image sits unmoved in the middle.
        assertEquals(beard03.getPixel(32, 32), drawn(sticker).getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
    }

    @Test
    public void stickersTakeEditModeInTurnAndDeleteAndBackgroundTapWork() {
        StickerView first = addFromMenu(0, 0);
        StickerView second = addFromMenu(3, 1);
        assertFalse(showsDeleteControl(first));
        // Only the newest sticker keeps edit mode after it is added.
        assertTrue(showsDeleteControl(second));

        // move the second aside, then touch the first: it takes edit mode
        float cx = second.getWidth() / 2f, cy = second.getHeight() / 2f;
        second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx, cy, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cx + 100, cy, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cx + 100, cy, 0));
        // The moved second sticker no longer covers the center, so its ACTION_DOWN returns false
        // and the tap reaches the first.
        tap(content, cx, cy);
        assertTrue(showsDeleteControl(first));
        assertFalse(showsDeleteControl(second));

        // A tap on bare background at (2, 2) leaves every sticker out of edit mode.
        tap(content, 2, 2);
        assertFalse(showsDeleteControl(first));

        tap(content, cx, cy);
        // The first sticker is back in edit mode, so a tap on its top-left corner hits the delete
        // control.
        tap(content, (first.getWidth() - 64) / 2f, (first.getHeight() - 64) / 2f);
        assertEquals(-1, content.indexOfChild(first));
        assertTrue(content.indexOfChild(second) >= 0);
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() {
        addFromMenu(1, 0);
        PausedExecutorService background = new PausedExecutorService();
        // Holding AsyncTask background work in a paused executor lets the test change the layout
        // after the tap but before the save runs.
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity.findViewById(R.id.tv_applay).performClick();
        // what is saved is the layout as the tap found it, not as it is while the save runs
        content.setBackgroundColor(Color.BLUE);
        background.runAll();
        // Idling the main looper delivers the task's completion on the main thread, which opens
        // the share screen.
        shadowOf(Looper.getMainLooper()).idle();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("prth"));
        // Names are "Police_" plus digits, and the file sits in a folder under external storage.
        assertTrue(saved.getName().matches("Police_\\d+\\.jpg"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Couple Photo Suit"), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertEquals(content.getWidth(), picture.getWidth());
        assertEquals(content.getHeight(), picture.getHeight());
        // Pixel (0, 0) is background, not sticker, so blue there would mean the picture was taken
        // after the tap.
        assertTrue(picture.getPixel(0, 0) != Color.BLUE);
        assertFalse("no sticker frame is saved", picture.getPixel((content.getWidth() - 64) / 2 - 8, (content.getHeight() - 64) / 2) == Color.RED);
        assertTrue(activity.isFinishing());

        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertEquals(content.getWidth(), MainActivityTest.bitmapOf(
                ((ImageView) shareActivity.findViewById(R.id.iv_saved_image)).getDrawable()).getWidth());
        shareActivity.findViewById(R.id.tv_applay).performClick();
        Intent chooser = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share URI's authority must be the package name plus ".provider", the one
        // ShareActivity builds.
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
        assertNotNull(stream.getLastPathSegment());
        shareActivity.findViewById(R.id.iv_back).performClick();
        assertTrue(shareActivity.isFinishing());
    }

    @Test
    public void saveThatCannotBeWrittenKeepsTheEditorOpen() throws Exception {
        // a plain file where the app folder should be
        new File(Environment.getExternalStorageDirectory(), "Couple Photo Suit").createNewFile();
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity.findViewById(R.id.tv_applay).performClick();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        // The folder cannot be created over the plain file, so no picture is saved and no share
        // screen opens.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.tv_applay).isEnabled());
    }
}
