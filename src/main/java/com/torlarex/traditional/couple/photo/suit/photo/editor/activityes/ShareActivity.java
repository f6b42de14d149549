/*
 * Displays the saved picture whose path arrives in the "prth" extra and, from the apply button,
 * sends it to another app through the system share chooser. onCreate stores the path in savedPath,
 * which shareImage later turns into a content URI, so the file must still exist when the button is
 * tapped.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.activityes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlarex.traditional.couple.photo.suit.photo.editor.R;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.BitmapHelper;

import java.io.File;

/**
 * Shows the picture saved at the "prth" extra and shares it as an image.
 */
public class ShareActivity extends AppCompatActivity {
    String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        savedPath = getIntent().getStringExtra("prth");

        ((ImageView) findViewById(R.id.iv_saved_image)).setImageBitmap(new BitmapHelper().loadBitmap(savedPath));
        ((TextView) findViewById(R.id.tv_tital)).setText("Share");
        ((TextView) findViewById(R.id.tv_applay_word)).setText("Share");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_applay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
    }

    public void shareImage() {
        // FileProvider serves only files under the roots its provider declares, and this
        // authority, the package name plus ".provider", must match that declaration or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(savedPath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without the read grant the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Image"));
    }
}
