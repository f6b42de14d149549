/*
 * Callback a StickerAdapter row uses to report its tap with the row's adapter position.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.adapter;

import android.view.View;

/**
 * Told which item of a StickerAdapter list was tapped.
 */
public interface ItemClickListener {
    void onItemClick(View v, int position);
}
