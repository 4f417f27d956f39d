// Stand-in for com.yalantis.contextmenu.lib.MenuParams of the Yalantis Context-Menu.Android
// library, which no registry serves. Own code written from the app's caller (Home_Online).
package com.yalantis.contextmenu.lib;

import java.io.Serializable;
import java.util.List;

/**
 * What ContextMenuDialogFragment shows: the rows, the row height in pixels and whether a tap
 * outside closes the menu.
 */
public class MenuParams implements Serializable {
    private int actionBarSize;
    private List<MenuObject> menuObjects;
    private boolean closableOutside;

    public int getActionBarSize() {
        return actionBarSize;
    }

    public void setActionBarSize(int actionBarSize) {
        this.actionBarSize = actionBarSize;
    }

    public List<MenuObject> getMenuObjects() {
        return menuObjects;
    }

    public void setMenuObjects(List<MenuObject> menuObjects) {
        this.menuObjects = menuObjects;
    }

    public boolean isClosableOutside() {
        return closableOutside;
    }

    public void setClosableOutside(boolean closableOutside) {
        this.closableOutside = closableOutside;
    }
}
