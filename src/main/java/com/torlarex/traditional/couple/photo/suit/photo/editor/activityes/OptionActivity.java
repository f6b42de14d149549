/*
 * Acts as the start screen: it derives maximum image bounds from the display, asks for storage and
 * camera permissions, and sets up the menu buttons only once both are granted. A gallery pick and
 * a camera capture both end in onActivityResult, which decodes the image scaled to those bounds,
 * stores it as MainActivity's first face and starts MainActivity. The camera writes to a fixed
 * temp.jpg in external storage, exposed through a FileProvider Uri, and the same file is resolved
 * again when the result arrives. The other buttons open store pages, rating and sharing, trying a
 * market: Uri first and falling back to a web link.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.activityes;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torlarex.traditional.couple.photo.suit.photo.editor.R;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.AdLoader2;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.BitmapHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OptionActivity extends BaseActivity {
    LinearLayout cameraButton, galleryButton, rateButton;
    FrameLayout app1Button, app2Button;
    ImageView shareButton;

    /**
     * Public because MainActivity reuses them for its own face picks. They only have to differ
     * from RC_CAMERA and from MainActivity's codes 201 to 204.
     */
    public final static int RC_SELECT_FACE1 = 9072;
    public final static int RC_SELECT_FACE2 = 9073;
    private final static int RC_CAMERA = 9062;
    RelativeLayout rootLayout;

    /**
     * Static so that MainActivity scales with the same bounds. Both are 0 until this activity's
     * onCreate has run.
     */
    public static int maxImageWidth, maxImageHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The width loses 4 dp and the height (40 * 2) + 29 = 109 dp.
        maxImageWidth = displayMetrics.widthPixels - BitmapHelper.dpToPx(this, 2 * 2);
        maxImageHeight = displayMetrics.heightPixels - BitmapHelper.dpToPx(this, (40 * 2) + 29);

         rootLayout = (RelativeLayout) findViewById(R.id.relative_root);

        // When permissions are missing, the buttons stay without listeners until
        // onRequestPermissionsResult sees every permission granted.
        checkPermissions();
        loadNativeAd(true, true, (FrameLayout) findViewById(R.id.frm_adview));
        AdLoader2.getInstance().loadAds(getApplicationContext());
    }


    /**
     * Reached from checkPermissions or from onRequestPermissionsResult. If it runs again, the new
     * listeners simply replace the old ones.
     */
    private void setupMenuButtons() {
        galleryButton = findViewById(R.id.iv_gallery);
        cameraButton = findViewById(R.id.iv_camrea);
        rateButton = findViewById(R.id.iv_rate);
        shareButton = findViewById(R.id.iv_share);
        app1Button = findViewById(R.id.iv_app1);
        app2Button = findViewById(R.id.iv_app2);


        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        app1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppPage("com.example.otherapp.one");
            }
        });
        app2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppPage("com.example.otherapp.two");
            }
        });

        findViewById(R.id.iv_app3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppPage("com.example.otherapp.three");
            }
        });

        // The fallback web link is used when no app handles the market: scheme, which shows up as
        // ActivityNotFoundException.
        findViewById(R.id.iv_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Developer")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // Two separate ifs rather than else-if, but the codes differ, so only one can match.
            // If decoding fails, the user sees a toast and stays on this screen.
            if (requestCode == RC_SELECT_FACE1) {
                try {
                    MainActivity.setSelectedBitmap(BitmapHelper.loadScaledBitmap(this, data.getData(), maxImageWidth, maxImageHeight));
                    startActivity(new Intent(this, MainActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Could not load the image", Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == RC_CAMERA) {
                try {
                    // The data Intent is not read, because the picture was written to the file
                    // passed as EXTRA_OUTPUT. The Uri is built again with the same authority that
                    // openCamera used.
                    MainActivity.setSelectedBitmap(BitmapHelper.loadScaledBitmap(this,
                            FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", tempPhotoFile),
                            maxImageWidth, maxImageHeight));
                    startActivity(new Intent(this, MainActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Could not load the image", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    // Set here too, so that the capture is still found when this activity was recreated while the
    // camera app was open.
    File tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

    public void openCamera() {
        // The authority, package name plus ".provider", must match a FileProvider that covers this
        // path, or getUriForFile throws IllegalArgumentException. The camera app writes the
        // capture to this file.
        tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", tempPhotoFile));
        this.startActivityForResult(intent, RC_CAMERA);
    }

    public void openGallery() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("image/*");

        // Unlike MainActivity.openGallery, this logs no analytics event and always uses
        // RC_SELECT_FACE1, so the pick becomes face 1.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), RC_SELECT_FACE1);
    }

    public void openAppPage(String pack) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
        } catch (ActivityNotFoundException e) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pack)));
        }
    }

    public void rateApp() {
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getResources().getString(R.string.app_name));
        String message = getApplicationContext().getResources().getString(R.string.app_name) + "\n\n" + "Let me recommend you this application for speed test" + "\n\n";
        intent.putExtra(Intent.EXTRA_TEXT, message + "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share With Frinds"));
    }


    /**
     * Returns true, after setting up the menu, when both permissions are held or on versions below
     * Marshmallow, where they are granted at install. Returns false after starting a request.
     * onCreate ignores the result.
     */
    public boolean checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (
                    ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                    ) {
                requestMissingPermissions();
                return false;
            } else {
                setupMenuButtons();
            }
            return true;
        } else {
            setupMenuButtons();

        }
        return true;
    }

    /**
     * Two lists: listPermissionsNeeded holds every missing permission, and the other list holds
     * labels for those that addMissingPermission reported as needing no rationale. Example: camera
     * missing with no rationale gives one entry in each list, and the first branch requests it. If
     * both are missing and a rationale applies to both, the labels stay empty and the second
     * branch requests the same array with code 1. When nothing is missing, nothing is requested.
     */
    private void requestMissingPermissions() {

        List<String> listPermissionsNeeded = new ArrayList<>();
        List<String> permissions = new ArrayList<>();

        if (!addMissingPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissions.add("Read Storage");

        if (!addMissingPermission(listPermissionsNeeded, Manifest.permission.CAMERA))
            permissions.add("Camera");




        if (listPermissionsNeeded.size() > 0) {
            if (permissions.size() > 0) {

                int PERMISSION_ALL = 1;
                // The loop runs exactly once, so the request is made a single time.
                for (int i = 0; i < 1; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_ALL);
                    }
                }
                return;
            } else Log.e("outsiceforloop0", "forloop");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            }
            return;
        }


    }

    // Adds the permission to the list when it is not granted; false if no rationale should be shown for it
    private boolean addMissingPermission(List<String> listPermissionsNeeded, String permission) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        // Also returns true when the permission is already held or below API 23, so false means
        // only "missing, with no rationale to show".
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestcode", String.valueOf(grantResults));

        // Every requested permission has to be granted, as in checkPermissions: the camera button
        // must not start a capture while the camera is denied. An empty array, as from a
        // cancelled request, leaves the menu unwired.
        if (permissions.length >= 1) {
            // Counts granted entries and requires all of them. Example: storage granted and camera
            // denied gives granted 1 against length 2, so the menu stays unwired.
            int granted = 0;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) granted++;
            }
            if (granted == permissions.length) {


                setupMenuButtons();

            }
        }
    }
}
