/*
 * Immutable value that MenuAdapter reads to draw one menu row.
 */
package com.torlarex.traditional.couple.photo.suit.photo.editor.model;

/**
 * One entry of the editing screen's bottom menu: its icon, its title and whether it is selected.
 */
public class MenuItem2 {
    private final int icon;
    private final String title;
    /**
     * Final, so showing a different selection means building new items and passing the list to
     * MenuAdapter.setItems.
     */
    private final boolean selected;

    public MenuItem2(int icon, String title, boolean selected) {
        this.icon = icon;
        this.title = title;
        this.selected = selected;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }
}
