/*
 * Callback the MenuAdapter uses to report which bottom menu row, by adapter position, was tapped.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.adapter;

import android.view.View;

/**
 * Told which entry of the MenuAdapter bottom menu was tapped.
 */
public interface MenuClickListener {
    void onItemClick(View view, int position);
}
