/*
 * Hosts fragments in R.id.frame for screens opened outside Home_Online. Both methods replace the
 * fragment in the frame, tag it "visible_fragment", animate it and add the change to the back
 * stack, so Back returns to the previous fragment; the second also attaches arguments before
 * adding.
 */
package com.evdebex.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.evdebex.R;

/**
 * A plain fragment host. Fragments that are not shown in Home_Online open their next screen
 * here, in R.id.frame, the same way Home_Online does.
 */
public class AdvanceTools extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_tools);
    }

    /**
     * A null fragment is ignored and nothing is committed.
     */
    public void FragementTranjection(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            ft.replace(R.id.frame, fragment, "visible_fragment");
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    public void FragmentTranBundle(Fragment fragment, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Arguments are set before the transaction is committed; the fragment is dereferenced
        // here, so it must not be null.
        fragment.setArguments(bundle);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        ft.replace(R.id.frame, fragment, "visible_fragment");
        ft.addToBackStack(null);
        ft.commit();
    }
}
