// Stand-in for com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener of the Yalantis
// Context-Menu.Android library, which no registry serves; written from the app's caller (Home_Online).
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {
    void onMenuItemClick(View clickedView, int position);
}
