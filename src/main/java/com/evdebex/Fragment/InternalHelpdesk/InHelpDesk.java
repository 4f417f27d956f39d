/*
 * Shows a help-desk screen: it inflates its layout once, and if a connection is present it posts
 * form fields to a remote endpoint off the UI thread. The JSON reply is turned into a five-tab
 * pager whose labels carry per-section counts. Control runs from onCreateView to
 * Background_Data.execute, then through onPreExecute, doInBackground, fetchHelpDeskData,
 * onPostExecute and showResult into setupViewPager. The pager, tab layout and last reply live in
 * static fields of appClass, so the setup code reads them from there. The floating button hands an
 * AddHelpDesk fragment to the hosting activity.
 */
package com.evdebex.Fragment.InternalHelpdesk;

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

public class InHelpDesk extends Fragment {
    /**
     * Cached root view: once it is set, later onCreateView calls return it as-is, so the fetch,
     * the pager lookup and the button listener run once per fragment instance.
     */
    private View view = null;
    private SessionManager sessionManager;
    private String SCHOOL_ID;
    private String ACCA_YEAR;
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    private ConnectionDetector conn;
    private FloatingActionButton flotAct;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires things up; later calls skip straight to returning
        // the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.in_help_desk, container, false);
            sessionManager = new SessionManager(getActivity());
            flotAct = view.findViewById(R.id.flotAct);
            if (sessionManager.isLoggedIn()) {
                sessionManager.getUserDetails();
                Log.e("Session: ", SCHOOL_ID + "  " + ACCA_YEAR);
            }
            conn = new ConnectionDetector(getActivity());
            // With no connection, no request is started, no progress dialog appears and the pager
            // gets no adapter.
            if (conn.isConnectedToInternet())
                new Background_Data(getActivity()).execute(new String[]{""});

            // The pager is stored in a static so that showResult, which runs later on the UI
            // thread, can pass it to setupViewPager.
            appClass.viewPager = view.findViewById(R.id.pagerMyAccount);
            flotAct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tries Home_Online first. If the host is another type, the cast throws
                    // ClassCastException and the catch retries with AdvanceTools. Any other
                    // exception thrown by the first call also leads to that retry.
                    try {
                        ((Home_Online) getActivity()).FragementTranjection(new AddHelpDesk());
                    } catch (Exception e) {
                        ((AdvanceTools) getActivity()).FragementTranjection(new AddHelpDesk());
                    }

                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * The second parameter carries the JSON response text. The tab order is fixed:
     * pending, awaiting, investigation, dublin, completed. A pending.count of "3" gives the label
     * "PEND (3)". A missing key or malformed section throws, and the swallowed exception leaves
     * the pager without an adapter.
     */
    private void setupViewPager(ViewPager viewPager, String responseJson) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        try {
            // Each section is read with getString and then parsed again. It must be a JSON object,
            // or a string that holds one, or the constructor throws.
            JSONObject jsonObj = new JSONObject(responseJson);
            JSONObject pending = new JSONObject(jsonObj.getString("pending"));
            JSONObject awaiting = new JSONObject(jsonObj.getString("awaiting"));
            JSONObject investigation = new JSONObject(jsonObj.getString("investigation"));
            JSONObject dublin = new JSONObject(jsonObj.getString("dublin"));
            JSONObject completed = new JSONObject(jsonObj.getString("completed"));

            adapter.addFragment(new HD_Pending(), "PEND (" + pending.getString("count") + ")");
            adapter.addFragment(new HD_Awaiting(), "AW.R (" + awaiting.getString("count") + ")");
            adapter.addFragment(new HD_Investigation(), "INVG (" + investigation.getString("count") + ")");
            adapter.addFragment(new HD_Dublin(), "DUB (" + dublin.getString("count") + ")");
            adapter.addFragment(new HD_Completed(), "OK (" + completed.getString("count") + ")");

            // The adapter is attached only after all five tabs are added, so the pager shows
            // either all five or none.
            viewPager.setAdapter(adapter);
        } catch (Exception e) {

        }

    }

    /**
     * Raw, untyped AsyncTask: doInBackground returns whatever fetchHelpDeskData gives, and
     * onPostExecute casts that back to String.
     */
    public class Background_Data extends AsyncTask {
        Context context;
        /**
         * Holds the parsed reply. Its only use is to make showResult throw when the reply is not a
         * JSON object.
         */
        JSONObject jo;

        public Background_Data(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request starts. The matching dismiss is the first
            // step of showResult, so the dialog closes on success and on failure alike.
            Aleart_Dailog.Progressbar_Show(getActivity());

        }

        /**
         * The arguments are ignored. The method sends three form-encoded fields (api_key,
         * api_pass, school_ubeb), taking their values from appClass statics. It returns the
         * response body, or null after a malformed URL or an I/O error.
         */
        protected String fetchHelpDeskData(String... arg) {
            {
                try {

                    URL url = new URL("https://www.helpdesk-board.example/ci_udirector/apicodespecific/helpdeskall");
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                    // Each key and value is URL-encoded, so an '&' or '=' inside a value cannot
                    // split the form into extra fields.
                    String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                            URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&" +
                            URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8");

                    bufferedWriter.write(data);
                    bufferedWriter.flush();
                    // The request body is written and closed before the response is read;
                    // getInputStream is what sends the request and waits for the reply.
                    bufferedWriter.close();
                    outputStream.close();

                    // HttpURLConnection throws IOException here for error statuses such as 404 or
                    // 500, so those cases end up returning null.
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        // Lines are joined with "\n" and the result is trimmed afterwards. For
                        // example, a body read as the single line {"a":1} becomes {"a":1}\n and is
                        // returned as {"a":1}.
                        stringBuilder.append(line + "\n");
                    }
                    bufferedReader.close();
                    inputStream.close();
                    return stringBuilder.toString().trim();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null result is passed to showResult, where the JSON parse fails and the
                // generic error dialog is shown.
                return null;
            }

        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        protected void onPostExecute(Object o) {
            // The value is the String from fetchHelpDeskData, or null.
            showResult((String) o);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        protected void showResult(String result) {
            // The dialog is dismissed before anything can throw, so it never stays open after the
            // task ends.
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            try {
                // Parsing serves as a check: null or text that is not a JSON object throws here,
                // and the tab setup is then skipped for the generic error.
                jo = new JSONObject(result);
                if (!result.equals("")) {
                    // The reply is kept in a static so that setupViewPager reads it from
                    // appClass.HelpDeskData. On this path that is the same text as result.
                    appClass.HelpDeskData = result;
                }
                setupViewPager(appClass.viewPager, appClass.HelpDeskData);
                // Tabs take their titles from the pager's adapter. If setupViewPager failed
                // quietly, the pager has no adapter and no tabs appear.
                appClass.tabLayout = view.findViewById(R.id.tabLayoutMyAccount);
                appClass.tabLayout.setupWithViewPager(appClass.viewPager);

            } catch (Exception e) {
                // Any failure in the steps above, including a null or non-object reply, ends in
                // this one generic message.
                Aleart_Dailog.AlertDialog_Message(getString(R.string.some_thing_went_wroing), getActivity());
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate((Void[]) values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute was given a String[] as its varargs array, so params is that String[] at
            // runtime and this cast succeeds.
            return fetchHelpDeskData((String[]) params);
        }
    }

}
