// Stand-in for com.yalantis.contextmenu.lib.MenuObject of the Yalantis Context-Menu.Android
// library, which no registry serves. Own code written from the app's caller (Home_Online).
package com.yalantis.contextmenu.lib;

import java.io.Serializable;

/**
 * One menu row: a title, an icon and a background (bgColor when it is non-zero, else bgResource).
 */
public class MenuObject implements Serializable {
    private final String title;
    private int resource;
    private int bgColor;
    private int bgResource;

    public MenuObject(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgResource() {
        return bgResource;
    }

    public void setBgResource(int bgResource) {
        this.bgResource = bgResource;
    }
}
