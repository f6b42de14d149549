/*
 * Builds the couple-photo screen: a suit image, two face images the user moves by touch, and a
 * background, which are then captured as one picture and passed on to the editor. Face bitmaps
 * travel through static fields: OptionActivity sets the first face through setSelectedBitmap
 * before starting this activity, and later gallery picks or ErasImageActivity results replace
 * them. Each launched screen has its own request code, and onActivityResult uses it to pick the
 * branch that applies the result. Saving copies the layout's drawing cache on the UI thread and
 * writes it on a worker thread. EditingActivity then opens one second later.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.activityes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdView;
import com.torlarex.traditional.couple.photo.suit.photo.editor.R;
import com.torlarex.traditional.couple.photo.suit.photo.editor.adapter.ItemClickListener;
import com.torlarex.traditional.couple.photo.suit.photo.editor.adapter.StickerAdapter;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.AdLoader2;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.BitmapHelper;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.FaceTouchListener;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ItemClickListener {

    /**
     * Static, so OptionActivity can hand in the first face before this activity exists. Both
     * fields are later overwritten by gallery picks (the face request codes) and by erase results
     * (202 and 203).
     */
    public static Bitmap face1Bitmap, face2Bitmap;
    /**
     * The suit view's own bitmap, not a copy. It is taken again after each suit change so that it
     * always matches the suit on screen.
     */
    public static Bitmap suitBitmap;
    /**
     * Index into BitmapHelper.loadBackgroundIds() of the last chosen background. It stays 0 until
     * a background is picked.
     */
    public static int backgroundPosition;

    ImageView suitView, face1View, face2View, selectedFaceView, eraseButton2View;
    LinearLayout suitLayout, eraseButton1Layout,  erasePanel,erase1Layout,erase2Layout,backgroundButton;
    RelativeLayout captureLayout, backgroundLayout;
    LottieAnimationView loadingAnimation;
    StickerAdapter stickerAdapter;
    /**
     * Read only at startup to choose the first suit. Later suit picks (request 201) are applied
     * directly and are not written back here.
     */
    public int selectedSuitIndex = 0;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        initViews();
        initToolbar();
    }


    private void initViews() {

        // Called before BitmapHelper.coupleIds is read below to set the first suit.
        BitmapHelper.loadCoupleIds();

        loadingAnimation = findViewById(R.id.lottieAnimationView);
        loadingAnimation.setVisibility(View.GONE);
        backgroundLayout = findViewById(R.id.rel_suitview);
        captureLayout = findViewById(R.id.rl_capture);
        suitLayout = findViewById(R.id.ivm_suit);
        eraseButton1Layout = findViewById(R.id.ivm_erae1);
        eraseButton2View = findViewById(R.id.ivm_erae2);
        backgroundButton=findViewById(R.id.ivm_background);
        suitView = findViewById(R.id.iv_suit);
        face1View = findViewById(R.id.iv_face1);
        face2View = findViewById(R.id.iv_face2);
        // Each face has its own listener instance, so the two faces are dragged separately.
        face1View.setOnTouchListener(new FaceTouchListener(getApplicationContext()));
        face2View.setOnTouchListener(new FaceTouchListener(getApplicationContext()));
        erasePanel = findViewById(R.id.lin_eraseview);
        erase1Layout = findViewById(R.id.lin_erase1);
        erase2Layout = findViewById(R.id.lin_erase2);
        erasePanel.setVisibility(View.GONE);

        selectedFaceView = face1View;
        selectedFaceView.setRotationY(0f);
        suitView.setImageResource(BitmapHelper.coupleIds.get(selectedSuitIndex));
        // Only face 1 is filled at start. Face 2 keeps whatever the layout defines until an image
        // is picked through iv_img_sel2.
        face1View.setImageBitmap(face1Bitmap);

        // Precondition: the suit resource must load as a BitmapDrawable, or the cast in
        // getBitmapFromView throws.
        suitBitmap = getBitmapFromView(suitView);

        new AdLoader2().loadBanner((AdView) findViewById(R.id.adView));

        findViewById(R.id.iv_img_sel1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                erasePanel.setVisibility(View.GONE);
                // Reuses OptionActivity's face request codes, so onActivityResult knows which face
                // view to replace.
                openGallery(OptionActivity.RC_SELECT_FACE1);
            }
        });
        findViewById(R.id.iv_img_sel2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                erasePanel.setVisibility(View.GONE);
                openGallery(OptionActivity.RC_SELECT_FACE2);
            }
        });




        // All six controls share this activity's onClick, which branches on the view id.
        suitLayout.setOnClickListener(this);
        eraseButton1Layout.setOnClickListener(this);
        eraseButton2View.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        erase1Layout.setOnClickListener(this);
        erase2Layout.setOnClickListener(this);
    }

    public void openGallery(int requestCode) {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("image/*");
        Answers.getInstance().logCustom(new CustomEvent("2. Select Image From Gallery")
                .putCustomAttribute("SelectImage", "Gallery"));
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Suits and backgrounds both open BackgroundSelectActivity. They are told apart by
            // StickerType (0 here, 3 for backgrounds) and by request code (201 here, 204 for
            // backgrounds). The chosen index returns in the "position" extra.
            case R.id.ivm_suit:
                erasePanel.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), BackgroundSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("StickerType", 0);
                bundle.putString("menuTital", "Suit");
                intent.putExtras(bundle);
                startActivityForResult(intent, 201);
                break;

            case R.id.ivm_erae1:
                // This only shows the panel. Erasing itself starts from lin_erase1 or lin_erase2.
                erasePanel.setVisibility(View.VISIBLE);
                break;

            case R.id.lin_erase1:
                // The source bitmap goes in through a static setter before the launch, and the
                // result comes back through ErasImageActivity.resultBitmap. Request code 202 or
                // 203 decides which face receives it.
                ErasImageActivity.setSourceBitmap(face1Bitmap);
                startActivityForResult(new Intent(getApplicationContext(), ErasImageActivity.class), 202);
                erasePanel.setVisibility(View.GONE);
                break;

            case R.id.lin_erase2:
                ErasImageActivity.setSourceBitmap(face2Bitmap);
                startActivityForResult(new Intent(getApplicationContext(), ErasImageActivity.class), 203);
                erasePanel.setVisibility(View.GONE);
                break;


            case R.id.ivm_background:
                erasePanel.setVisibility(View.GONE);
                Intent intent2 = new Intent(getApplicationContext(), BackgroundSelectActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("StickerType", 3);
                bundle2.putString("menuTital", "Suit");
                intent2.putExtras(bundle2);
                startActivityForResult(intent2, 204);
                break;




        }
    }

    @Override
    public void onItemClick(View v, int position) {
        stickerAdapter.selectItem(position);
        switch (position) {

            case 3:
                Log.e("TAG", "StickerType:== " + position);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, such as a cancelled pick, leaves the faces, suit and
        // background as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == OptionActivity.RC_SELECT_FACE1) {
                try {

                    // Scaled to the screen-based bounds set in OptionActivity.onCreate. A decode
                    // failure or a null data Intent is caught and only printed, so the previous
                    // face stays.
                    face1Bitmap = BitmapHelper.loadScaledBitmap(this, data.getData(), OptionActivity.maxImageWidth, OptionActivity.maxImageHeight);
                    face1View.setImageBitmap(face1Bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == OptionActivity.RC_SELECT_FACE2) {
                try {

                    face2Bitmap = BitmapHelper.loadScaledBitmap(this, data.getData(), OptionActivity.maxImageWidth, OptionActivity.maxImageHeight);
                    face2View.setImageBitmap(face2Bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 201) {
                try {
                    int position = data.getIntExtra("position", 0);
                    // Position defaults to 0, the first suit, when the extra is missing.
                    // suitBitmap is then taken again so it matches the new suit.
                    suitView.setImageResource(BitmapHelper.loadCoupleIds().get(position));
                    suitBitmap = getBitmapFromView(suitView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 202) {
                try {
                    // The null check keeps the current face when the eraser left no result bitmap.
                    if (ErasImageActivity.resultBitmap != null) {
                        face1Bitmap = ErasImageActivity.resultBitmap;
                        face1View.setImageBitmap(face1Bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 203) {
                try {
                    if (ErasImageActivity.resultBitmap != null) {
                        face2Bitmap = ErasImageActivity.resultBitmap;
                        face2View.setImageBitmap(face2Bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 204) {
                try {
                    // Defaults to 0, the first background, when the extra is missing. The index is
                    // also kept in the static field.
                    backgroundPosition = data.getIntExtra("position", 0);
                    backgroundLayout.setBackgroundResource(BitmapHelper.loadBackgroundIds().get(backgroundPosition));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public void initToolbar() {
        ImageView applyView = findViewById(R.id.tv_applay);
        TextView titleView = findViewById(R.id.tv_tital);

        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText(getResources().getString(R.string.app_name));

        // Shows the loading animation and then starts the save. openEditor hides the animation
        // once the editor is about to open.
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                erasePanel.setVisibility(View.GONE);
                loadingAnimation.setVisibility(View.VISIBLE);
                // The drawing cache must be on before the task reads captureLayout.getDrawingCache
                // in onPreExecute, on the UI thread.
                captureLayout.setDrawingCacheEnabled(true);
                new SaveImageTask().execute();
            }
        });

    }

    /**
     * Sets only face 1. OptionActivity calls this before it starts this activity.
     */
    public static void setSelectedBitmap(Bitmap bitmap) {
        MainActivity.face1Bitmap = bitmap;
    }
    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread. So the capture is taken on the UI thread, only the file write runs off it, and
     * navigation happens back on the UI thread.
     */
    private class SaveImageTask extends AsyncTask<String, Void, String> {
        Bitmap capturedBitmap;

        @Override
        protected void onPreExecute() {
            // A copy, so that redrawing the layout's cache cannot change what the worker saves.
            capturedBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
        }

        @Override
        protected String doInBackground(String... strings) {
            return saveImage(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            openEditor(result);
        }

        protected String saveImage(String... strings) {
            // Uses the application context for the write. The "Executed" marker returned here is
            // passed to openEditor, which ignores it.
            new BitmapHelper().saveProfileImage(getApplicationContext(), capturedBitmap);
            return "Executed";
        }

        protected void openEditor(String result) {


            // This Handler is created in onPostExecute, on the main thread, so the Runnable runs
            // on the main looper after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation.setVisibility(View.GONE);
                    startActivity(new Intent(getApplicationContext(), EditingActivity.class));
                }}, 1000);
        }
    }

    /**
     * Returns the drawable's backing bitmap, not a copy. Throws if the view has no drawable or the
     * drawable is not a BitmapDrawable.
     */
    private Bitmap getBitmapFromView(ImageView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }


}
