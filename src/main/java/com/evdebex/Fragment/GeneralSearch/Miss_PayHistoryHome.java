/*
 * Loads missing payment records from the school board service and shows them as three tabs:
 * Pending, Completed and Rejected. The layout is inflated and the view cached on the first
 * onCreateView, and the request starts only when the device is online. Background_Data posts the
 * API credentials, the type ALL and the school code. A reply that parses as JSON is stored in
 * appClass.MIssingPayData, and only then is the pager filled and linked to the tab layout. The
 * pager and tab layout are held in static fields on appClass, so onCreateView must set
 * appClass.viewPager before the task finishes.
 */
package com.evdebex.Fragment.GeneralSearch;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdebex.Activity.AdvanceTools;
import com.evdebex.Activity.Home_Online;
import com.evdebex.Adapter.ViewPagerAdapter;
import com.evdebex.Fragment.InternalHelpdesk.AddHelpDesk;
import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class Miss_PayHistoryHome extends Fragment {
    /**
     * The view is cached here, so inflation, the listeners and the download run once per fragment
     * instance; a later onCreateView returns the same view without reloading.
     */
    private View view = null;
    private ConnectionDetector conn;
    private SessionManager sessionManager;
    private String ACCA_YEAR;
    private String SCHOOL_ID;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private FloatingActionButton flotAct;

    /**
     * Builds the adapter on the activity's fragment manager and adds the tabs in a fixed order:
     * Pending, Completed, Rejected, each title ending in a space. If any step throws, the pager is
     * left without an adapter.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        try {
            adapter.addFragment(new MissingPay_Pending(), "Pending ");
            adapter.addFragment(new MissingPay_Completed(), "Completed ");
            adapter.addFragment(new MissingPay_Rejected(), "Rejected ");
            viewPager.setAdapter(adapter);
        } catch (Exception c) {

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.in_help_desk, container, false);
            sessionManager = new SessionManager(getActivity());
            flotAct = view.findViewById(R.id.flotAct);
            // The button is hidden at once, so its click listener below only matters if some other
            // code makes it visible.
            flotAct.setVisibility(View.GONE);
            if (sessionManager.isLoggedIn()) {
                sessionManager.getUserDetails();
                Log.e("Session: ", SCHOOL_ID + "  " + ACCA_YEAR);
            }
            conn = new ConnectionDetector(getActivity());
            // Stored in the shared appClass field because onPostExecute reads the pager from
            // there, not from this view.
            appClass.viewPager = view.findViewById(R.id.pagerMyAccount);
            // When offline, no progress bar is shown, no request is sent and no tabs are built.
            if (conn.isConnectedToInternet()) {
                new Background_Data(getActivity()).execute("");
            }
            flotAct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tries the Home_Online host first; if the activity is another type, the
                    // failed cast lands in the catch, which opens the same fragment through
                    // AdvanceTools.
                    try {
                        ((Home_Online) getActivity()).FragementTranjection(new AddHelpDesk());
                    } catch (Exception c) {
                        ((AdvanceTools) getActivity()).FragementTranjection(new AddHelpDesk());
                    }

                }
            });
        }
        return view;
    }

    /**
     * Runs as a raw AsyncTask: onPreExecute shows the progress bar, doInBackground does the POST
     * off the main thread, and onPostExecute builds the tabs on the main thread. The "" passed to
     * execute is never read.
     */
    public class Background_Data extends AsyncTask {
        Context context;
        JSONObject response;

        public Background_Data(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                URL url = new URL("https://www.schoolboard.example/ci_udirector/apicodespecific/missingpaymentrecord");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // The body is form-encoded "name=value" pairs joined by "&", with each part
                // URL-encoded in UTF-8; for example, the type is sent as missng_type=ALL.
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&" +

                        ///Item to post for missing payment records
                        URLEncoder.encode("missng_type", "UTF-8") + "=" + URLEncoder.encode("ALL", "UTF-8") + "&" +
                        URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8");
                // Closing the writer ends the request body before getInputStream reads the
                // response.
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                /**
                 * Reading the Response
                 */
                InputStream inputStream = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = "";
                // Lines are joined with "\n", and trim removes the final newline, so a one-line
                // reply comes back exactly as sent.
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();
                inputStream.close();
                return sb.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any I/O failure returns null; onPostExecute then fails to parse null and shows the
            // generic error.
            return null;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected void onPostExecute(Object o) {
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            try {
                // Parsing acts as a check: a null or non-JSON reply jumps to the catch, which
                // shows the generic error, and skips every step below.
                response = new JSONObject((String) o);
                String reply = (String) o;
                // An empty reply cannot reach this point, since parsing "" throws first. Any other
                // reply replaces the earlier value in appClass.MIssingPayData.
                if (reply.equals("")) {

                } else {
                    appClass.MIssingPayData = reply;
                }
                // The tab layout is also kept in appClass and linked to the shared pager, so the
                // tab titles come from the adapter set just above.
                setupViewPager(appClass.viewPager);
                appClass.tabLayout = view.findViewById(R.id.tabLayoutMyAccount);
                appClass.tabLayout.setupWithViewPager(appClass.viewPager);
            } catch (Exception c) {
                Aleart_Dailog.AlertDialog_Message(getString(R.string.some_thing_went_wroing), getActivity());
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background work; onPostExecute dismisses it first on every path,
            // whether the reply parses or not.
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }
    }
}
