/*
 * Binds a list of drawable resource ids to image rows, tracks one selected position and reports
 * taps to an ItemClickListener. A tap alone only notifies the listener; the caller decides when to
 * call selectItem.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlarex.traditional.couple.photo.suit.photo.editor.R;

import java.util.ArrayList;

/**
 * The chooser's list of drawable images. A tap is passed to the ItemClickListener with the item's
 * position; selectItem marks that item.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final ArrayList<Integer> imageIds;
    private final ItemClickListener listener;
    /**
     * -1 means no item is selected, since adapter positions start at 0.
     */
    private int selectedPosition = -1;

    public StickerAdapter(Context context, ArrayList<Integer> imageIds, ItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.imageIds = imageIds;
        this.listener = listener;
    }

    public void selectItem(int position) {
        selectedPosition = position;
        // Rebinding every row clears the mark from the old item and sets it on the new one in one
        // pass.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image.setImageResource(imageIds.get(position));
        // Only the row whose position equals selectedPosition is marked and every other row is
        // reset, so recycled views do not keep a stale mark.
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return imageIds.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_sticker);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
