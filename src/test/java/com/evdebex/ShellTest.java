package com.evdebex;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;

import com.evdebex.Activity.Home_Offline;
import com.evdebex.Activity.Home_Online;
import com.evdebex.Fragment.GeneralSearch.GeneralSearch;
import com.evdebex.Fragment.TackPicture;
import com.evdebex.Fragment.TackPicture_Offline;
import com.evdebex.Other_class.appClass;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShellTest extends BoardTest {

    static Fragment shown(android.support.v4.app.FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("visible_fragment");
    }

    @Test
    public void onlineShellOpensDrawerItems() throws Exception {
        Intent intent = signIn();
        Home_Online home = Robolectric.buildActivity(Home_Online.class, intent).setup().get();
        await(() -> !appClass.CURRENT_ACCYEAR.isEmpty());
        assertEquals("2018-2019", appClass.CURRENT_ACCYEAR);
        assertTrue(shown(home) instanceof TackPicture);
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_genral_search));
        await(() -> shown(home) instanceof GeneralSearch);
    }

    @Test
    public void offlineShellStarts() throws Exception {
        signIn();
        Home_Offline off = Robolectric.buildActivity(Home_Offline.class).setup().get();
        await(() -> true);
        assertTrue(off.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TackPicture_Offline);
    }
}
