/*
 * Shows a three-column grid of drawable images picked by the "StickerType" extra and hands the
 * tapped index back to the calling screen as the activity result. onCreate reads the extras and
 * builds a StickerAdapter over the list from loadImageIds, with this activity as its
 * ItemClickListener. A tap then runs from the adapter to onItemClick, then setResult, then finish.
 * The returned position is only an index into that same list, so the caller must resolve it with
 * the same sticker type.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.activityes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlarex.traditional.couple.photo.suit.photo.editor.R;
import com.torlarex.traditional.couple.photo.suit.photo.editor.adapter.ItemClickListener;
import com.torlarex.traditional.couple.photo.suit.photo.editor.adapter.StickerAdapter;
import com.torlarex.traditional.couple.photo.suit.photo.editor.imageutil.BitmapHelper;

import java.util.ArrayList;

/**
 * Chooser that shows the images of the list its "StickerType" extra names, under its "menuTital"
 * extra, and returns the tapped item's index in a "position" extra.
 */
public class BackgroundSelectActivity extends AppCompatActivity implements ItemClickListener {
    StickerAdapter stickerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_select);

        ((TextView) findViewById(R.id.tv_tital)).setText(getIntent().getStringExtra("menuTital"));
        // The apply button is hidden because a tap on an item already returns the choice.
        findViewById(R.id.frm_applay).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller
                // receives no position.
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_stickers);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // A missing "StickerType" extra reads as 0, which picks the couple list.
        stickerAdapter = new StickerAdapter(this, loadImageIds(getIntent().getIntExtra("StickerType", 0)), this);
        recyclerView.setAdapter(stickerAdapter);
    }

    /**
     * The list for each sticker type that MainActivity and EditingActivity send.
     */
    private static ArrayList<Integer> loadImageIds(int stickerType) {
        switch (stickerType) {
            case 0:
                return BitmapHelper.loadCoupleIds();
            case 3:
                return BitmapHelper.loadBackgroundIds();
            case 110:
                return BitmapHelper.loadTurbanIds();
            case 1:
                return BitmapHelper.loadBeardIds();
            case 2:
                return BitmapHelper.loadMustacheHairIds();
            case 113:
                return BitmapHelper.loadMoustacheIds();
            case 4:
                return BitmapHelper.loadGlassIds();
            case 5:
                return BitmapHelper.loadLipIds();
            case 6:
                return BitmapHelper.loadCrownIds();
            case 7:
                return BitmapHelper.loadHairIds();
            // An unknown type yields an empty list, so the grid shows nothing and no result can be
            // chosen.
            default:
                return new ArrayList<>();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // The item is marked before finishing, and the result intent carries only the index:
        // tapping the third image returns position 2.
        stickerAdapter.selectItem(position);
        setResult(RESULT_OK, new Intent().putExtra("position", position));
        finish();
    }
}
