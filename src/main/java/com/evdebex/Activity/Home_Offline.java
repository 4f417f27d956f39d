/*
 * Hosts the offline home screen: a bottom bar swaps four offline fragments into the content
 * container, each with a matching title, and header icons open search, step back, or log out. A
 * handler started in onCreate polls connectivity every five seconds. The first time it finds a
 * connection, it hides the bottom bar and shows a long snackbar whose action opens the online home
 * or the main screen, depending on login state. Every fragment swap goes through
 * FragementTranjection, which adds to the back stack. Back presses pop that stack until one entry
 * is left, then ask to exit, and the polling runnable is removed in onDestroy.
 */
package com.evdebex.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdebex.Fragment.ISearchOffline;
import com.evdebex.Fragment.TackPicture;
import com.evdebex.Fragment.TackPicture_Offline;
import com.evdebex.Fragment.View_Offline_Data;
import com.evdebex.Fragment.View_Offline_Save_Data;
import com.evdebex.MainActivity;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

public class Home_Offline extends AppCompatActivity {


    private TextView Texttitle;
    TackPicture tackPicture=new TackPicture();
    private ImageView ImageSearch;
    private SessionManager session;

    private CoordinatorLayout SnaView;

    private BottomBar bottomBar;

    private ImageView ImageHome;
    private ImageView ImageLogout;
    private TextView mTextMessage;


    LinearLayout.LayoutParams layoutParams;


    /**
     * True until the first poll that finds a connection; after that the snackbar is not shown
     * again for the life of this activity.
     */
    private Boolean Status_=true;
    private ConnectionDetector conn=new ConnectionDetector(this);
    private Runnable runnable;
    private Handler handler;
    private void LoadOnline(String msg){
        Snackbar snackbar = Snackbar
                .make(SnaView, "Connection established",  Snackbar.LENGTH_LONG);
        // The duration is in milliseconds, so 550000 keeps the snackbar up for about nine minutes
        // unless its action is tapped.
        snackbar.setDuration(550000);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.color_icon));
        //change action button color
        snackbar.setActionTextColor(getResources().getColor(R.color.primary_text));
        snackbar.setAction("Go Online", new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A logged-in session goes straight to the online home; otherwise the main screen
                // opens. finish() in both branches removes this screen so back does not return to
                // it.
                if (session.isLoggedIn()){
                    Intent intent=new Intent(Home_Offline.this,Home_Online.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent=new Intent(Home_Offline.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });

        snackbar.show();
    }
    private void creatreDialog() {


        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(Home_Offline.this, R.style.AppThemeDailog));
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Want to exit?");
        builder.setIcon(R.mipmap.ic_launcher);
        // With cancelable off, tapping outside or pressing back does not close the dialog; only
        // Yes or No does.
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.app_name));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Home_Offline.super.onBackPressed();
                finish();
                // System.exit(0) ends the whole process after finishing, not just this activity.
                System.exit(0);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();

    }
    public void BottomBarMenu(){

        this.bottomBar =findViewById(R.id.bottomBar);
        bottomBar.setActivated(false);
        // The false argument tells BottomBar not to fire for the tab selected at setup, so the
        // fragment onCreate already committed is not committed a second time.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {

                if (tabId==R.id.navigation_home){

                    FragementTranjection(new TackPicture_Offline());

                    Texttitle.setText(getString(R.string.title_home));

                }else if (tabId==R.id.navigation_search){



                    FragementTranjection(new ISearchOffline());

                    Texttitle.setText(getString(R.string.title_i_search));
                }

                else if (tabId==R.id.navigation_pending){

                    FragementTranjection(new View_Offline_Data());

                    Texttitle.setText(getString(R.string.title_dashboard));
                }

                else if (tabId==R.id.navigation_Completed){

                    FragementTranjection(new View_Offline_Save_Data());

                    Texttitle.setText(getString(R.string.title_notifications));
                }

            }
        }, false);

        // Reselecting a tab builds a new fragment instance and adds another back stack entry,
        // exactly as a first selection does.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {


                if (tabId==R.id.navigation_home){

                    FragementTranjection(new TackPicture_Offline());

                    Texttitle.setText(getString(R.string.title_home));

                }else if (tabId==R.id.navigation_search){



                    FragementTranjection(new ISearchOffline());

                    Texttitle.setText(getString(R.string.title_i_search));
                }

                else if (tabId==R.id.navigation_pending){

                    FragementTranjection(new View_Offline_Data());

                    Texttitle.setText(getString(R.string.title_dashboard));
                }

                else if (tabId==R.id.navigation_Completed){

                    FragementTranjection(new View_Offline_Save_Data());

                    Texttitle.setText(getString(R.string.title_notifications));
                }

            }
        });
    }
    public void CheckOffline(){

        handler =new Handler();

        // Polls the connection every 5 seconds
        runnable =new Runnable() {
            @Override
            public void run() {

                // Rescheduling before the check keeps the five-second loop running even when the
                // check below throws.
                handler.postDelayed(this,5000);

                try{
                    if (conn.isConnectedToInternet()){

                        // Trace while connected: the first tick hides the bar, shows the snackbar
                        // and clears Status_. The tick five seconds later takes the else branch
                        // and shows the bar again. Ticks without a connection change nothing.
                        if (Status_){

                            bottomBar.setVisibility(View.GONE);

                            LoadOnline("");

                            Status_=false;

                        }else {

                            bottomBar.setVisibility(View.VISIBLE);

                        }



                    }


                }catch (Exception e){

                    e.printStackTrace();

                }

            }
        };
        // A zero delay still queues the first run on this thread's looper, so it runs after
        // onCreate returns. By then session and bottomBar, which onCreate assigns later, are set.
        handler.postDelayed(runnable,0);

    }

    public void FragementTranjection(Fragment fragment){

        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // A null fragment leaves the transaction uncommitted and the current screen unchanged.
        if (fragment != null) {
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.content,fragment);
            fragmentTransaction.replace(R.id.content,fragment,"visible_fragment");
            // Each swap adds one back stack entry; onBackPressed and the home icon both count
            // these entries.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        }

    }
    public void LogoutDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeDailog));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Want to Logout?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Runs default back handling, then logoutUser, then finish; this screen closes
                // without starting another activity from here.
                Home_Offline.super.onBackPressed();
                session.logoutUser();
                finish();


            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        //Creating dialog box
        builder.show();
    }
    @Override
    public void onBackPressed() {

        // The fragment committed in onCreate is itself a back stack entry, so a count of 1 means
        // only the home fragment is showing. Popping it would empty the container, so the exit
        // dialog appears instead. Example: home then search gives a count of 2; one back pops to
        // home, and a second back asks to exit.
        if (getSupportFragmentManager().getBackStackEntryCount()>1){
            getSupportFragmentManager().popBackStack();
        }else {
            creatreDialog();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_offline);


        layoutParams = new LinearLayout.LayoutParams(0, 0);
        Texttitle =findViewById(R.id.Texttitle);

        SnaView=findViewById(R.id.benefit_coordinator_layout);
        CheckOffline();
        session=new SessionManager(this);
        // The saved KEY and PASS preferences are copied into static appClass fields, where other
        // classes can read them without a context.
        appClass.KEY=session.getPreferences(this,"KEY");
        appClass.PASS=session.getPreferences(this,"PASS");
        ImageLogout=findViewById(R.id.ImageLogout);
        ImageHome=findViewById(R.id.ImageHome);
        ImageSearch=findViewById(R.id.ImageSearch);
        Texttitle.setText(getString(R.string.title_home));




        FragementTranjection(new TackPicture_Offline());


        ImageLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogoutDialog();
            }
        });
        ImageHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: pop while more than one entry remains, otherwise
                // offer to exit.
                if (getSupportFragmentManager().getBackStackEntryCount()>1){
                    getSupportFragmentManager().popBackStack();
                }else {
                    creatreDialog();
                }
            }
        });
        ImageSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragementTranjection(new ISearchOffline());
                Texttitle.setText("I-Search");
            }
        });







        // The bottom bar is wired last; the polling runnable posted earlier reads bottomBar only
        // after onCreate has finished.
        BottomBarMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection check ends with this screen.
        handler.removeCallbacks(runnable);
    }
}
