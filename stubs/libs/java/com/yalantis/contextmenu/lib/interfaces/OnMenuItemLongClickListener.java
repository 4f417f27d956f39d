// Stand-in for com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener of the Yalantis
// Context-Menu.Android library, which no registry serves; written from the app's caller (Home_Online).
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {
    void onMenuItemLongClick(View clickedView, int position);
}
