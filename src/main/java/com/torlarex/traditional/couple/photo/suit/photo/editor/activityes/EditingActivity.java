/*
 * Runs the photo editing screen. The saved photo is shown over a chosen background, face stickers
 * are stacked on top, and the whole layout is saved as one picture. Tapping a bottom menu item
 * records a sticker type and opens a picker screen. onActivityResult then turns the returned
 * position into a drawable from that type's list and adds it as a sticker. Stickers are kept both
 * in stickerViews and as children of contentRootLayout, in matching stacking order, and edit mode
 * is switched so that currentSticker is the one left in it. The apply button runs SaveImageTask,
 * which snapshots the layout and moves on to the share screen.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.activityes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;
import com.torlarex.traditional.couple.photo.suit.photo.editor.R;
import com.torlarex.traditional.couple.photo.suit.photo.editor.adapter.MenuAdapter;
import com.torlarex.traditional.couple.photo.suit.photo.editor.adapter.MenuClickListener;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.AdLoader2;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.BitmapHelper;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.FaceTouchListener;
import com.torlarex.traditional.couple.photo.suit.photo.editor.view.StickerView;

import java.util.ArrayList;

public class EditingActivity extends AppCompatActivity implements MenuClickListener {


    /**
     * Set to this activity in onCreate and used to build the bottom menu's layout manager.
     */
    Context context;
    ImageView backgroundImage;
    ImageView policeImage;
    RecyclerView bottomMenu;
    MenuAdapter bottomMenuAdapter;
    /**
     * The photo loaded from BitmapHelper.savedPhotoPath; any earlier bitmap is recycled before a
     * reload.
     */
    Bitmap currentBitmap;
    ImageView applyButton;
    RelativeLayout contentRootLayout;
    LottieAnimationView loadingAnimation;
    /**
     * Views used for sticker
     */
    private ArrayList<View> stickerViews;
    /**
     * The sticker currently in edit mode; it stays null until the first sticker is added.
     */
    private StickerView currentSticker;

    /**
     * Index returned by the picker screen, used to pick a drawable from the list chosen by
     * stickerType.
     */
    public int selectedPosition = 0;
    /**
     * Written by onItemClick before the picker opens and read back in onActivityResult, so a tap
     * must come before its result.
     */
    public int stickerType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHeader and initViews look up their views with
        // findViewById.
        setContentView(R.layout.activity_editor);
        context = this;
        // Created before any sticker can be added, since addSticker appends to it.
        stickerViews = new ArrayList<>();
        initHeader();
        initViews();
    }




    /**
     * Captures contentRootLayout as a bitmap, saves it to the app folder, then opens the share
     * screen and closes this one; when the picture cannot be written this screen stays.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {

        /**
         * Replaced by the helper's result in saveCollage; showShareScreen reads this field, not
         * the string handed on from doInBackground.
         */
        String savedPath = "";
        Bitmap collageBitmap;
        @Override
        protected String doInBackground(String... params) {
            return saveCollage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs back on the UI thread; result is always the fixed "Executed" string from
            // saveCollage.
            showShareScreen(result);
        }

        @Override
        protected void onPreExecute() {
            /*
            * Deselect sticker so users cannot see the selection rectangle when saved the image
            * */
            try {
                // Any exception from setInEdit is swallowed so that the capture below still runs.
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
            } catch (Exception exception) {

            }
            // The layout is captured here, on the UI thread; turning the drawing cache off drops
            // the cached bitmap, so the worker saves a copy of it.
            contentRootLayout.setDrawingCacheEnabled(true);
            collageBitmap = Bitmap.createBitmap(contentRootLayout.getDrawingCache());
            contentRootLayout.setDrawingCacheEnabled(false);
        }

        protected String saveCollage(String... params) {

            // This fixed value is returned whatever the save outcome; success or failure is
            // carried only by savedPath.
            String result = "Executed";



            savedPath = new BitmapHelper().saveBitmapToAppFolder(getApplicationContext(), collageBitmap);
            return result;
        }


        /**
         * The collagePath argument is not read; the outcome is decided by savedPath.
         */
        protected void showShareScreen( String collagePath) {
            loadingAnimation.setVisibility(View.GONE);
            // savedPath is null when the picture could not be written: the screen stays for another try.
            if (savedPath == null) {
                Toast.makeText(getApplicationContext(), "Could not save the picture", Toast.LENGTH_SHORT).show();
                applyButton.setEnabled(true);
                return;
            }
            // The saved path is passed under the extra key "prth", and finish() keeps the back
            // button on the share screen from returning here.
            Intent openShareScreen = new Intent(getApplicationContext(),ShareActivity.class);
            openShareScreen.putExtra("prth",savedPath);
            startActivity(openShareScreen);
            finish();


        }

    }


    private void initViews() {
        loadingAnimation = (LottieAnimationView) findViewById(R.id.lottieAnimationView);
        contentRootLayout = (RelativeLayout) findViewById(R.id.mContentRootView);
        policeImage = (ImageView) findViewById(R.id.iv_police_img);
        backgroundImage = (ImageView) findViewById(R.id.iv_background);
        // On the first call currentBitmap is null, so this only releases a bitmap left by an
        // earlier call.
        if (currentBitmap !=null && !currentBitmap.isRecycled()){
            currentBitmap.recycle();
            currentBitmap = null;
        }
        currentBitmap = new BitmapHelper().loadBitmap(BitmapHelper.savedPhotoPath);
        policeImage.setImageBitmap(currentBitmap);
        // Touches on the photo go to FaceTouchListener; sticker deselection for the photo is
        // handled by the click listener below.
        policeImage.setOnTouchListener(new FaceTouchListener(getApplicationContext()));
        initBottomMenu();
        // Returning true consumes every touch on the background; each touch also takes the current
        // sticker out of edit mode, hiding its frame.
        contentRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                } catch (Exception exception) {

                }
                return true;
            }

        });
        policeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                } catch (Exception exception) {

                }
            }
        });
        // The background drawable is picked from loadBackgroundIds by the index
        // MainActivity.backgroundPosition.
        contentRootLayout.setBackgroundResource(BitmapHelper.loadBackgroundIds().get(MainActivity.backgroundPosition));
        new AdLoader2().loadBanner((AdView) findViewById(R.id.adView));

    }

    public void initHeader() {
        applyButton = findViewById(R.id.tv_applay);
        TextView titleView = findViewById(R.id.tv_tital);

        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText("Editing");

        // The button is disabled right after the task starts so repeated taps cannot start a
        // second save; showShareScreen enables it again if saving fails.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingAnimation.setVisibility(View.VISIBLE);
                new SaveImageTask().execute();
                applyButton.setEnabled(false);
            }
        });
    }

    public void initBottomMenu() {
        bottomMenu = (RecyclerView) findViewById(R.id.recycler_bottom_menu);
        bottomMenu.setHasFixedSize(true);
        bottomMenu.setNestedScrollingEnabled(false);
        // Menu items scroll horizontally in a single row.
        bottomMenu.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        bottomMenuAdapter = new MenuAdapter(getApplicationContext());
        // Registering this activity routes each item tap to onItemClick with the item's position.
        bottomMenuAdapter.setListener(this);
        bottomMenu.setAdapter(bottomMenuAdapter);
        bottomMenuAdapter.setItems(BitmapHelper.loadFaceItems());
        bottomMenuAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(View view, int position) {

        // Example: tapping position 3 sets stickerType to 113 and puts 113 under "StickerType" and
        // the title of BitmapHelper.faceItems entry 3 under "menuTital", then opens the picker
        // with request code 120.
        Intent gotoSelectionScreen = new Intent(getApplicationContext(), BackgroundSelectActivity.class);
        Bundle dataBundle = new Bundle();

        switch (position) {
            case 0:
                stickerType = 110;
                dataBundle.putInt("StickerType", stickerType);
                dataBundle.putString("menuTital", BitmapHelper.faceItems.get(position).getTitle());
                break;
            case 1:
                stickerType = 1;
                dataBundle.putInt("StickerType", stickerType);
                dataBundle.putString("menuTital",BitmapHelper.faceItems.get(position).getTitle());
                break;
            case 2:
                stickerType = 2;
                dataBundle.putInt("StickerType", stickerType);
                dataBundle.putString("menuTital",BitmapHelper.faceItems.get(position).getTitle());
                break;
            case 3:
                stickerType = 113;
                dataBundle.putInt("StickerType", stickerType);
                dataBundle.putString("menuTital", BitmapHelper.faceItems.get(position).getTitle());
                break;
            case 4:
                stickerType = 4;
                dataBundle.putInt("StickerType", stickerType);
                dataBundle.putString("menuTital", BitmapHelper.faceItems.get(position).getTitle());
                break;
            case 5:
                stickerType = 5;
                dataBundle.putInt("StickerType", stickerType);
                dataBundle.putString("menuTital", BitmapHelper.faceItems.get(position).getTitle());
                break;
            case 6:
                stickerType = 6;
                dataBundle.putInt("StickerType", stickerType);
                dataBundle.putString("menuTital", BitmapHelper.faceItems.get(position).getTitle());
                break;
            case 7:
                stickerType = 7;
                dataBundle.putInt("StickerType", stickerType);
                dataBundle.putString("menuTital",BitmapHelper.faceItems.get(position).getTitle());
                break;
        }

        // For a position outside 0 to 7 the bundle stays empty and stickerType keeps the value
        // from the previous tap.
        gotoSelectionScreen.putExtras(dataBundle);
        // Request code 120 is the one onActivityResult checks before adding a sticker.
        startActivityForResult(gotoSelectionScreen, 120);
    }


    private void addSticker(int resId) {
        // Each sticker is a full-size view layered over the photo, added through this method only.
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(resId);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDeleteClick() {
                stickerViews.remove(stickerView);
                contentRootLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView view) {
                // currentSticker is not null here, because every added sticker passes through
                // setCurrentSticker first.
                currentSticker.setInEdit(false);
                currentSticker = view;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView view) {
                int currentIndex = stickerViews.indexOf(view);
                // Example: with stickers [a, b, c], onTop(a) gives index 0, so a is removed and
                // appended to make [b, c, a]; onTop(c) returns at once because c is already last.
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                // The list and contentRootLayout both get the sticker last, so it is drawn on top.
                stickerViews.add(stickerViews.remove(currentIndex));
                view.bringToFront();
            }
        });
        // MATCH_PARENT in both directions, centred, makes each sticker cover the whole content
        // area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Adding the sticker last to both the layout and the list draws it above every earlier
        // sticker.
        contentRootLayout.addView(stickerView, params);
        stickerViews.add(stickerView);
        // The new sticker takes over edit mode from the previous one.
        setCurrentSticker(stickerView);
    }

    private void setCurrentSticker(StickerView stickerView) {
        // Clearing the old sticker first leaves the new one as the only sticker switched into edit
        // mode here.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        currentSticker.setInEdit(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, other request codes and missing data add nothing.
        if (resultCode == RESULT_OK && requestCode == 120 && data != null) {
            // A missing "position" extra falls back to index 0.
            selectedPosition = data.getIntExtra("position", 0);
            // Example: stickerType 4 with position 2 adds the drawable at index 2 of loadGlassIds.
            if (stickerType == 110) {
                addSticker(BitmapHelper.loadTurbanIds().get(selectedPosition));
            }else if (stickerType == 1) {
                addSticker(BitmapHelper.loadBeardIds().get(selectedPosition));
            }
            else if (stickerType == 2) {
                addSticker(BitmapHelper.loadMustacheHairIds().get(selectedPosition));
            }
            else if (stickerType == 113) {
                addSticker(BitmapHelper.loadMoustacheIds().get(selectedPosition));
            }
            else if (stickerType == 4) {
                addSticker(BitmapHelper.loadGlassIds().get(selectedPosition));
            }
            else if (stickerType == 5) {
                addSticker(BitmapHelper.loadLipIds().get(selectedPosition));
            }
            else if (stickerType == 6) {
                addSticker(BitmapHelper.loadCrownIds().get(selectedPosition));
            }
            else if (stickerType == 7) {
                addSticker(BitmapHelper.loadHairIds().get(selectedPosition));
            }
        }
    }
}
