/*
 * Hosts the online home screen, where a toolbar context menu, a navigation drawer and a bottom bar
 * all swap fragments into one frame container through FragementTranjection, and each swap is
 * pushed on the back stack. onCreate wires these views and loads the logged-in user's details from
 * the session into the drawer header. It also copies stored API credentials into appClass, starts
 * a repeating connectivity check that can send the user to Home_Offline, and runs BackgroundCAYear
 * to fetch the current academic year over HTTP. onResume schedules a broadcast alarm one hour
 * ahead, and onDestroy stops the loop that CheckOffline started.
 */
package com.evdebex.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdebex.Fragment.F_Prfoile_Update;
import com.evdebex.Fragment.GeneralSearch.AddMissingPayment;
import com.evdebex.Fragment.GeneralSearch.BankLodgment;
import com.evdebex.Fragment.GeneralSearch.ChangeArm;
import com.evdebex.Fragment.GeneralSearch.ChangeClassArm;
import com.evdebex.Fragment.GeneralSearch.Finalise;
import com.evdebex.Fragment.GeneralSearch.Fix_one_oneYear;
import com.evdebex.Fragment.GeneralSearch.GenCumulative;
import com.evdebex.Fragment.GeneralSearch.GeneralSearch;
import com.evdebex.Fragment.GeneralSearch.GenerateResult;
import com.evdebex.Fragment.GeneralSearch.MissingFPSN;
import com.evdebex.Fragment.GeneralSearch.ResultActivation;
import com.evdebex.Fragment.ISearch;
import com.evdebex.Fragment.InternalHelpdesk.InHelpDesk;
import com.evdebex.Fragment.SwitchSchool;
import com.evdebex.Fragment.TackPicture;
import com.evdebex.Fragment.TackPicture_Offline;
import com.evdebex.Fragment.View_Offline_Data;
import com.evdebex.Fragment.View_Offline_Save_Data;
import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.Circle_Transform;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.MyBroadcastReceiver;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.SqlHelper;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home_Online extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnMenuItemClickListener, OnMenuItemLongClickListener {
    /**
     * Captured once in onCreate and used by onOptionsItemSelected to show and look up the context
     * menu dialog.
     */
    private FragmentManager fragmentManager;

    private BottomBar bottomBar;
    private CoordinatorLayout LayCoor;
    private TextView TextViewName, TextViewEmail;
    /**
     * The handler and runnable are kept as fields so that onDestroy can remove the same runnable
     * that CheckOffline keeps reposting.
     */
    private Handler handler;
    private Runnable runnable;
    private String User_ID;
    private String User_name;
    private String User_email;
    private String User_Phone;
    private String User_Photo;
    private String User_School_Code;
    private ImageView imageView_profile;
    private SqlHelper sqlHelper;
    private SessionManager session;
    private ContextMenuDialogFragment mMenuDialogFragment;
    private ConnectionDetector conn;
    private GoogleApiClient googleApiClient;
    /**
     * Filled by the one-shot battery receiver registered in onCreate; it stays at -1 when the
     * broadcast lacks a usable level or scale.
     */
    private int bettery_level;

    private String DEVICE_CODE = "";

    /**
     * Stays true until the first lost connection is reported; no code in this class sets it back,
     * so the offline snackbar appears at most once per activity instance.
     */
    private Boolean Status_ = true;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private NavigationMenuView navMenuView;

    /**
     * The value argument is not read. The snackbar's duration is overridden to 50000 ms, so it
     * stays about 50 seconds instead of the LENGTH_LONG default.
     */
    private void LoadOffline(String value) {

        Snackbar snackbar = Snackbar.make(LayCoor, "Connection is lost!!", Snackbar.LENGTH_LONG);
        snackbar.setDuration(50000);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.color_icon));
        snackbar.setAction("Go Offline", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after the start means Back from the offline screen does not return to
                // this online screen.
                Intent intent = new Intent(Home_Online.this, Home_Offline.class);
                startActivity(intent);
                finish();
            }
        })

                .show();

    }

    /**
     * The dialog is not cancelable, so Back or a tap outside cannot dismiss it and the user must
     * pick Yes or No.
     */
    private void creatreDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(Home_Online.this, R.style.AppThemeDailog));
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Want to exit?");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.app_name));
        // Setting Positive "Yes" Button
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        // Calling super.onBackPressed goes to the framework's handling rather than
                        // this class's override, which avoids reopening this dialog; System.exit
                        // then ends the whole process after finish.
                        Home_Online.super.onBackPressed();
                        finish();
                        System.exit(0);
                    }
                });
        // Setting Negative "NO" Button
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {

                    }
                });

        // Showing Alert Message
        builder.show();
    }


    /**
     * The list order fixes the positions that onMenuItemClick switches on (0 Switch School, 1
     * Profile, 2 Logout, 3 Exit), so any reordering here must be mirrored there.
     */
    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();
        MenuObject swSchool = new MenuObject("Switch School");
        swSchool.setResource(R.drawable.ic_swap_school_24dp);
        swSchool.setBgColor(R.color.colorPrimary);
        swSchool.setBgResource(R.color.colorPrimary);

        MenuObject profile = new MenuObject("Profile");
        profile.setResource(R.drawable.ic_person_profile);

        profile.setBgColor(R.color.colorPrimary);
        profile.setBgResource(R.color.colorPrimary);

        MenuObject logout = new MenuObject("Logout");
        logout.setResource(R.drawable.ic_exit_to_app_black_24dp);

        logout.setBgColor(R.color.colorPrimary);
        logout.setBgResource(R.color.colorPrimary);

        MenuObject exit = new MenuObject("Exit");
        exit.setResource(R.drawable.ic_cancel_black_24dp);

        exit.setBgColor(R.color.colorPrimary);
        exit.setBgResource(R.color.colorPrimary);

        menuObjects.add(swSchool);
        menuObjects.add(profile);
        menuObjects.add(logout);
        menuObjects.add(exit);
        return menuObjects;
    }

    /**
     * The views come from header view 0 of the drawer. SetProfileImage needs the user fields, so
     * GetUserDeails must run first.
     */
    private void inNavigationHeaderItem() {
        imageView_profile = navigationView.getHeaderView(0).findViewById(R.id.imageView_profile);
        TextViewName = navigationView.getHeaderView(0).findViewById(R.id.TextName);
        TextViewEmail = navigationView.getHeaderView(0).findViewById(R.id.TextEmail);

        SetProfileImage();
    }

    private void initMenuFragment() {
        MenuParams menuParams = new MenuParams();
        // Using the toolbar height dimension sizes the menu items to line up with the action bar
        // they drop from.
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        // Closable outside lets a tap beyond the menu dismiss it; both click listeners are this
        // activity.
        menuParams.setClosableOutside(true);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
        mMenuDialogFragment.setItemLongClickListener(this);
    }


    /**
     * Home, Search and Tools each clear the whole back stack before pushing their fragment, so a
     * tab always starts from a single entry; the Offline tab leaves for Home_Offline and finishes
     * this activity.
     */
    public void BottomBarMenu() {
        bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setActivated(false);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {

                if (tabId == R.id.navigation_home) {
                    ClearFragment();
                    FragementTranjection(new TackPicture());
                } else if (tabId == R.id.navigation_search) {
                    ClearFragment();
                    FragementTranjection(new ISearch());
                } else if (tabId == R.id.navigation_offline) {
                    startActivity(new Intent(Home_Online.this, Home_Offline.class));
                    finish();
                } else if (tabId == R.id.navigation_ATools) {
                    ClearFragment();
                    FragementTranjection(new SwitchSchool());
                }
            }
        });
        // Reselection repeats the selection mapping, so tapping the current tab rebuilds its
        // screen from an empty back stack instead of doing nothing.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                if (tabId == R.id.navigation_home) {
                    ClearFragment();
                    FragementTranjection(new TackPicture());
                } else if (tabId == R.id.navigation_search) {
                    ClearFragment();
                    FragementTranjection(new ISearch());
                } else if (tabId == R.id.navigation_offline) {
                    startActivity(new Intent(Home_Online.this, Home_Offline.class));
                    finish();
                } else if (tabId == R.id.navigation_ATools) {
                    ClearFragment();
                    FragementTranjection(new SwitchSchool());
                }
            }
        });
    }

    // Checks the connection every 5 seconds and offers offline mode when it is lost
    public void CheckOffline() {

        // The handler is created on the main thread, so the runnable runs there and may touch
        // views directly.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Reposting first keeps the loop going every 5000 ms even when the check below
                // throws.
                handler.postDelayed(this, 5000);
                try {
                    if (!conn.isConnectedToInternet()) {
                        // On the first offline tick the bottom bar is hidden and the snackbar
                        // offered; on later offline ticks Status_ is false, so the bar is shown
                        // again. While connected, nothing here changes.
                        if (Status_) {
                            bottomBar.setVisibility(View.GONE);
                            LoadOffline("");
                            Status_ = false;
                        } else {
                            bottomBar.setVisibility(View.VISIBLE);
                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        // A zero delay still queues the first run behind onCreate, so bottomBar, assigned by
        // BottomBarMenu a few lines after CheckOffline is called, is set before the runnable first
        // reads it.
        handler.postDelayed(runnable, 0);
    }

    public void ClearFragment() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is asynchronous and
        // is executed before a transaction committed right after it.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * A null fragment leaves the transaction uncommitted, so nothing changes on screen.
     */
    public void FragementTranjection(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Custom animations slide the new fragment in from the left and the old one out to the
            // right.
            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            ft.replace(R.id.frame, fragment);
            // The "visible_fragment" tag lets the shown fragment be found with findFragmentByTag.
            ft.replace(R.id.frame, fragment, "visible_fragment");
            // Each screen becomes one back stack entry, which is what onBackPressed counts to
            // decide between popping and the exit dialog.
            ft.addToBackStack(null);
            ft.commit();
        }
    }


    /**
     * Same replacement as FragementTranjection, but the bundle is attached as the fragment's
     * arguments before the transaction.
     */
    public void FragmentTranBundle(Fragment fragment, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        fragment.setArguments(bundle);
        if (fragment != null) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            ft.replace(R.id.frame, fragment);
            ft.replace(R.id.frame, fragment, "visible_fragment");
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Reads the logged-in user's fields from the session map by key. Callers needing name, email
     * or photo, such as SetProfileImage, must run after this.
     */
    public void GetUserDeails() {

        HashMap<String, String> user = session.getUserDetails();
        User_ID = user.get("user_id");
        Log.e("User ID", User_ID);
        User_Photo = user.get("user_pic");

        User_name = user.get("user_name");
        User_email = user.get("user_email");
        User_Phone = user.get("user_phone");
        User_School_Code = user.get("user_s_code");
        // The device code also comes from the session, replacing the empty default of the field.
        DEVICE_CODE = user.get("user_d_code");

    }

    /**
     * Not cancelable, like the exit dialog; Yes runs the framework back handling, clears the
     * session through logoutUser and finishes this activity.
     */
    public void LogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeDailog));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Want to Logout?");


        // Put "Yes" button
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                Home_Online.super.onBackPressed();
                session.logoutUser();
                finish();
            }
        });
        // Put "No" button
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });


        // Show alert dialog
        builder.show();
    }


    /**
     * Online, the camera item is shown. Offline, a logged-in user gets the offline camera item,
     * and one who is not logged in has the online camera item hidden.
     */
    public void SetMenuVisabel() {
        Menu nav_Menu = navigationView.getMenu();
        if (conn.isConnectedToInternet()) {
            nav_Menu.findItem(R.id.nav_tack_pic).setVisible(true);
        } else {
            if (session.isLoggedIn()) {
                session.getPreferences(Home_Online.this, "offline").equals("");
                nav_Menu.findItem(R.id.nav_tack_pic_offline).setVisible(true);
            } else {
                nav_Menu.findItem(R.id.nav_tack_pic).setVisible(false);
            }
        }
    }


    /**
     * Glide loads the stored photo URL with a half-size thumbnail first, cross-fades to the full
     * image, crops it to a circle, caches both source and result on disk, and shows the launcher
     * icon if loading fails.
     */
    public void SetProfileImage() {
        Glide.with(this).load(User_Photo)
                .thumbnail(0.5f)
                .crossFade()

                .transform(new Circle_Transform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.ic_launcher)
                .into(imageView_profile);
        TextViewEmail.setText(User_email);
        TextViewName.setText(User_name);
    }

    /**
     * This assigns the toolbar field that onCreate then passes to setSupportActionBar, so it must
     * run before that call. The built-in title is blanked so only toolbar_title shows text.
     */
    public void SetSupoortedActionBar(String value) {
        toolbar = findViewById(R.id.toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbar_title.setText(value);

    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. With more than one back stack entry the top is popped;
        // at one entry or fewer the exit dialog appears, so Back never empties the frame. For
        // example, with TackPicture then ISearch pushed, the count is 2, so Back pops back to
        // TackPicture, and a second Back shows the dialog.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();

        } else {

            creatreDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Setup order matters here: the toolbar must exist before setSupportActionBar, session and
        // conn before GetUserDeails and CheckOffline, and appClass.KEY and PASS before
        // BackgroundCAYear posts them.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home__online);
        SetSupoortedActionBar(String.valueOf(getString(R.string.app_name)));

        setSupportActionBar(toolbar);
        sqlHelper = new SqlHelper(this);
        session = new SessionManager(this);
        fragmentManager = getSupportFragmentManager();

        conn = new ConnectionDetector(this);
        // Credentials are copied into static appClass fields so that the background request and
        // other screens read them without a session.
        appClass.KEY = session.getPreferences(this, "KEY");
        appClass.PASS = session.getPreferences(this, "PASS");
        LayCoor = findViewById(R.id.LayCoor);
        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                supportInvalidateOptionsMenu();

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The content is shifted by the drawer's visible width. For example, a 300 px
                // drawer at slideOffset 0.5 moves LayCoor 150 px right, so the content slides
                // along with the drawer.
                float moveFactor = (drawerView.getWidth() * slideOffset);


                LayCoor.setTranslationX(moveFactor);

            }
        };

        drawer.setDrawerListener(toggle);
        // syncState aligns the hamburger icon with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colors instead of the default tint.
        navigationView.setItemIconTintList(null);
        navMenuView = (NavigationMenuView) navigationView.getChildAt(0);
        GetUserDeails();
        inNavigationHeaderItem();
        // CheckOffline is started before BottomBarMenu; this works only because its first run is
        // queued until after onCreate returns.
        CheckOffline();
        BottomBarMenu();


        initMenuFragment();
        // The school code is read from preferences into appClass.UBEB for use outside this
        // activity.
        appClass.UBEB = session.getPreferences(this, "SCHOOL_CODE");
        Log.e("App Version ", appClass.APP_BUILD);
        new BackgroundCAYear().execute();
        // The receiver unregisters itself on its first delivery, so it reads the battery only
        // once. Because ACTION_BATTERY_CHANGED is a sticky broadcast, that delivery comes right
        // after registration.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int level = -1;
                // The level is a percentage only when both extras are present and scale is
                // positive. For example, rawlevel 45 with scale 50 gives 4500 / 50 = 90; a missing
                // extra leaves -1.
                if (rawlevel >= 0 && scale > 0) {
                    level = (rawlevel * 100) / scale;
                }
                bettery_level = level;
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);

        return true;
    }


    @Override
    public void onMenuItemClick(View clickedView, int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new SwitchSchool();
                FragementTranjection(fragment);
                break;
            case 1:
                fragment = new F_Prfoile_Update();
                FragementTranjection(fragment);
                break;
            case 2:
                LogoutDialog();
                break;
            case 3:
                creatreDialog();
                break;
        }
    }

    @Override
    public void onMenuItemLongClick(View clickedView, int position) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tag lookup keeps a second tap on the three-dot item from showing a second copy of
        // the context menu while one is already showing.
        if (item.getItemId() == R.id.action_three_dot && fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null) {
            mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Every branch ends by closing the drawer, and true is returned so the tapped item is shown as
     * selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Fragment fragment;

        if (id == R.id.nav_tack_pic) {
            fragment = new TackPicture();
            FragementTranjection(fragment);
        }
        if (id == R.id.nav_tack_pic_offline) {
            fragment = new TackPicture_Offline();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_pending) {
            fragment = new View_Offline_Data();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_offline_data) {
            fragment = new View_Offline_Save_Data();
            FragementTranjection(fragment);

        } else if (id == R.id.nav_i_search) {
            fragment = new ISearch();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_profile) {
            fragment = new F_Prfoile_Update();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_Exit) {

            // Exit and Logout open their confirmation dialogs instead of swapping a fragment.
            creatreDialog();

        } else if (id == R.id.nav_Logout) {
            LogoutDialog();
        } else if (id == R.id.nav_genral_search) {
            fragment = new GeneralSearch();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_class_arm) {
            fragment = new ChangeArm();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_assign_class) {
            fragment = new ChangeClassArm();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_result_activation) {
            fragment = new ResultActivation();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_miss_payment) {
            fragment = new AddMissingPayment();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_fix_year) {
            fragment = new Fix_one_oneYear();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_miss_fpsn) {
            fragment = new MissingFPSN();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_helpdesk) {
            fragment = new InHelpDesk();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_banking) {
            fragment = new BankLodgment();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_finalise) {
            fragment = new Finalise();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_gen_result) {
            fragment = new GenerateResult();
            FragementTranjection(fragment);
        }else if (id == R.id.nav_gen_cumulative) {
            fragment = new GenCumulative();
            FragementTranjection(fragment);
        } else if (id == R.id.nav_switch_sch) {
            fragment = new SwitchSchool();
            FragementTranjection(fragment);
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the alarm is rescheduled one hour from the latest return to
        // this screen.
        startAlert();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection check ends with this screen.
        handler.removeCallbacks(runnable);
    }

    public void startAlert() {

        // With the same request code, receiver intent and flags, getBroadcast yields a matching
        // PendingIntent each time, and AlarmManager.set then replaces the earlier alarm instead of
        // adding another.
        Intent intent = new Intent(this, MyBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234324243, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 1000 * 60 * 60 = 3,600,000 ms, one hour. RTC_WAKEUP uses wall-clock time and can wake
        // the device to deliver the broadcast.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60 * 60), pendingIntent);

    }


    /**
     * Fetches the current academic year: a progress dialog is shown, credentials are POSTed off
     * the main thread, and the reply is parsed back on the main thread into
     * appClass.CURRENT_ACCYEAR.
     */
    public class BackgroundCAYear extends AsyncTask<Void, Void, String> {
        String response = "";
        private JSONArray jarray;
        private JSONObject jobj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            Aleart_Dailog.Progressbar_Show(Home_Online.this);
        }

        @Override
        protected String doInBackground(Void... params) {


            try {

                String link_ = "https://www.education-board.example/ci_udirector/apicodespecific/currentacdminyear";

                URL url = new URL(link_);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                // The body is form-encoded with api_key and api_pass taken from appClass. Those
                // must be set beforehand, which onCreate does just before starting this task.
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") +
                        "&" + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();

                InputStream is = conn.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = "";
                // Lines are joined with newlines and the trailing newline is removed by trim, so
                // the result is the raw response body.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                reader.close();
                is.close();
                return sb.toString().trim();

            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }


            // A malformed URL or any I/O failure, including an HTTP error status surfacing from
            // getInputStream, ends here with null.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {


            // The progress dialog is dismissed before parsing, so it closes whether or not the
            // reply is usable.
            Aleart_Dailog.Progressbar_Dismiss(Home_Online.this);
            response = result;

            try {


                JSONObject reply = new JSONObject(response);
                // getString turns the nested value into text, which is parsed again. For example,
                // a reply of {"current_ayearlist":{"ayear_year":"Y"}} sets CURRENT_ACCYEAR to "Y".
                JSONObject currentYear = new JSONObject(reply.getString("current_ayearlist"));
                appClass.CURRENT_ACCYEAR = currentYear.getString("ayear_year");


            } catch (Exception e) {
                // Any parse failure, including the null result of a failed request, is only
                // logged, and CURRENT_ACCYEAR keeps its earlier value.
                e.printStackTrace();
            }


            super.onPostExecute(result);
        }

    }
}
