package com.eldator.topschool.menu;

/**
 * Inventory tile: the inventory page of the school portal.
 */
public class InventoryWebViewActivity extends PortalWebViewActivity {

    @Override
    protected String pageUrl() {
        return userPage(INVENTORY);
    }
}
