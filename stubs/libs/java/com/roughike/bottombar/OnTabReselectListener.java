// Stand-in for com.roughike.bottombar.OnTabReselectListener of the com.roughike:bottom-bar library,
// which no registry serves; written from the app's callers (Home_Online, Home_Offline).
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabReselectListener {
    void onTabReSelected(@IdRes int tabId);
}
