/*
 * Binds a list of MenuItem2 entries to rows of the bottom menu and forwards row taps to one
 * MenuClickListener. Each ViewHolder registers itself as its row's click handler when it is
 * created, so taps reach the adapter's listener without any wiring at bind time.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlarex.traditional.couple.photo.suit.photo.editor.R;
import com.torlarex.traditional.couple.photo.suit.photo.editor.model.MenuItem2;

import java.util.ArrayList;

/**
 * The editing screen's bottom menu: each entry shows its icon and title, and a tap is passed to
 * the MenuClickListener with the entry's position.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private ArrayList<MenuItem2> items = new ArrayList<>();
    /**
     * Must be set through setListener before any row is tapped, since onClick calls it without a
     * null check.
     */
    private MenuClickListener listener;

    public MenuAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(MenuClickListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<MenuItem2> items) {
        // The list is replaced without a notify call, so the caller must notify the adapter for
        // rows already shown to change.
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuItem2 item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        // Selection comes from each item's own flag, so more than one row shows as selected if
        // several items carry it.
        holder.itemView.setSelected(item.isSelected());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView icon;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_menu_icon);
            title = itemView.findViewById(R.id.tv_menu_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
