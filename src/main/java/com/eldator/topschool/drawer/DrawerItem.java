package com.eldator.topschool.drawer;

/**
 * One dashboard tile: its label and the drawable shown above it.
 */
public class DrawerItem {

    private String itemName;
    private int iconId;

    public DrawerItem(String itemName, int iconId) {
        this.itemName = itemName;
        this.iconId = iconId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getIconId() {
        return iconId;
    }
}
