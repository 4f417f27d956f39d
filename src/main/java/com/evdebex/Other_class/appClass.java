/*
 * Holds process-wide state in public static fields that any class can read or overwrite: endpoint
 * bases, device details, login values, the current student and tab, and shared list and view
 * references. The Application subclass overrides nothing. Every value lasts only as long as the
 * process and returns to its initial value after a restart.
 */
package com.evdebex.Other_class;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evdebex.Model.Model_List_Values;

import java.util.ArrayList;

public class appClass extends Application {

    /**
     * Base addresses for remote endpoints. Callers append paths to these constants.
     */
    public static final String BASE_URL = "https://www.school-portal.example/myphoto/";
    public static final String BASE_URL_D = "https://www.school-portal.example/ssmbtools/api/";
    public static final String BASE_SR = "https://www.board-portal.example/ci_udirector/apicodespecific/";
    public static final String BASE_URL_IMAGE = "https://www.board-portal.example/ci_udirector/myphoto/";

    public static final String TAG = "Result Form Log: ";

    public static String DEVICE_MENUF = "";
    public static String DEVICE_MODEL = "";
    public static String DEVICE_IMEI = "";
    public static String DEVICE_LATI = "";
    public static String DEVICE_LONG = "";
    public static String DEVICE_STATUS = "";
    /**
     * Build.VERSION.RELEASE is the Android OS release string, so this holds the platform version.
     * APP_BUILD is a fixed literal.
     */
    public static String APP_VERSION = String.valueOf(Build.VERSION.RELEASE);
    public static String APP_BUILD = "1.1";
    public static String KEY="";
    public  static String PASS="";

    /**
     * A Bitmap kept here stays in memory until the field is reassigned or set to null.
     */
    public static Bitmap bitmap = null;
    public static String return_admin;
    public static String get_return_id = "";

    public static String HelpDeskData;

    /**
     * Created once when the class loads. Every caller shares this same list instance.
     */
    public static ArrayList<Model_List_Values> rows_item = new ArrayList<Model_List_Values>();
    public static int  SELECTED_TAB = 1;
    public static String YEAR_ID = "2016-2017";
    /**
     * These view references stay null until some code assigns them.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;

    public static int REQUEST_IMAGE_CODE = 1200;

    public static String APP_FPSN = "";

    public static String APP_NAME = "";
    public static String APP_SURNAME = "";
    public static String APP_IMAGE = "";
    public static String UBEB = "";

    public static boolean REFRESH_RESULT = false;
    public static String FINALISE_DATA = "";
    public static String FIN_YEAR = "";
    public static String FIN_TERM = "";
    public static String CURRENT_ACCYEAR = "";
    public static String MIssingPayData = "";
    public static int TAB_POSTION = 0;
    public static int MODEL_POSTITION = 0;

}
