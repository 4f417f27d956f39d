/*
 * Lets the user type or scan a code, pick an academic year and submit both for activation.
 * onCreateView inflates the layout once and inView wires the spinner, the button and the scan
 * icon. The spinner listener keeps SELECTED_YEAR in step with the chosen entry, and a scan result
 * for request code 200 fills the text field. A button click checks both inputs and, when a
 * connection is reported, runs GetData, which posts them in the background and shows the reply's
 * "msg" value as a toast back on the UI thread.
 */
package com.evdebex.Fragment.GeneralSearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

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

import me.ydcool.lib.qrmodule.activity.QrScannerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivation extends Fragment  implements View.OnClickListener{

    /**
     * Stays null until the first onCreateView; after that it is reused, so inView runs only once
     * per fragment instance.
     */
    private View view =null;
    private RelativeLayout RelSarch;
    private EditText EditSarch;
    private String USER_ID ,SELECTED_YEAR,SELECTED_SEARCHTYPE ;
    private Button BtnSarch;
    private ProgressBar progressSplash;
    private ConnectionDetector connectionDetector;
    private Spinner spAyear;
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    private ImageView      ImageScan;
    /**
     * Index 0 is a placeholder that onClick refuses to send; spinner positions map straight onto
     * this array, so pos 2 gives "2017-2018".
     */
    String Yearlist[] = {"Select Year","2016-2017","2017-2018","2018-2019","2019-2020"};




    /**
     * Must run after view is inflated, since every findViewById here reads from it; GetUserDetails
     * runs first so USER_ID is set before any listener can fire.
     */
    private void inView() {
        GetUserDetails();
        spAyear = view.findViewById(R.id.spAyear);
        ArrayAdapter<String> adapter_Ayear = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, Yearlist);
        spAyear.setAdapter(adapter_Ayear);

        progressSplash=view.findViewById(R.id.progressSplash);
        connectionDetector=new ConnectionDetector(getActivity());
        RelSarch = view.findViewById(R.id.RelSarch);
        ImageScan = view.findViewById(R.id.ImageScan);
        RelSarch.setVisibility(View.VISIBLE);
        EditSarch = view.findViewById(R.id.EditSarch);

        BtnSarch = view.findViewById(R.id.BtnSarch);
        BtnSarch.setOnClickListener(this);

        ImageScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), QrScannerActivity.class);
                // 200 is the request code matched in onActivityResult; changing one means changing
                // the other.
                startActivityForResult(i, 200);
            }
        });

        spAyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                SELECTED_YEAR = Yearlist[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * Copies the value stored under "user_id" in the session's detail map into USER_ID.
     */
    public void GetUserDetails() {
        SessionManager sessionManager = new SessionManager(getActivity());
        USER_ID = sessionManager.getUserDetails().get("user_id");
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is handled, and only with RESULT_OK; a cancelled scan leaves the
        // field as it was.
        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    String text;
                    text = (resultCode == Activity.RESULT_OK)? data.getExtras().getString("result") : "Scanned Nothing!";
                    Log.d("Scan Result", text);
                    // The scanned text replaces whatever was typed, and the user can still edit it
                    // before pressing the button.
                    EditSarch.setText(data.getExtras().getString("result"));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view==BtnSarch)
        {
            // Checks run in order, empty code first and then the placeholder year; a request is
            // sent only when both pass.
            if (EditSarch.getText().toString().equalsIgnoreCase("")){
                Toast.makeText(getActivity(), "EPSN Required", Toast.LENGTH_SHORT).show(); }

            else if (SELECTED_YEAR.equalsIgnoreCase("Select Year")){
                Toast.makeText(getActivity(), "Academic Year Required", Toast.LENGTH_SHORT).show();
            }else{
                // A fresh GetData is built per click because an AsyncTask instance can run only
                // once; fetchResult reads the code from index 0 and the year from index 1, so this
                // order matters.
                if (connectionDetector.isConnectedToInternet()) {
                    GetData updateData = new GetData(getActivity());
                    updateData.execute(new String[]{
                            EditSarch.getText().toString(),
                            SELECTED_YEAR
                            });
                }

            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view on later calls keeps the typed text and the spinner choice.
        if (view==null){
            view = inflater.inflate(R.layout.f_result_acivation, container, false);
            inView();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses raw Object types, so doInBackground casts the parameters to String[] and onPostExecute
     * casts the result to String; callers must pass strings. The progress dialog shown in
     * onPreExecute is dismissed at the start of showResult, even when the result is null.
     */
    public class GetData extends AsyncTask
    {
        Context context;
        String result="";
        public GetData(Context con)
        {
            context = con;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchResult((String[])params);
        }

        @Override
        protected void onPostExecute(Object s) {
            //After execution of fetchResult() . we get the result here.
            showResult((String) s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            Aleart_Dailog.Progressbar_Show(getActivity());
        }
        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Void[])values);
        }
        // Posts the code and academic year to the activation API and returns the response body.
        protected String fetchResult(String... params) {
            URL url = null;
            try {
                url = new URL("https://api.school-portal.example/ci_udirector/apicodespecific/myactivateonce");

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // The body is form-urlencoded: three fixed values from appClass, then code and
                // ayear, each name and value encoded on its own so an "&" or "=" inside the code
                // stays inside its field; a space, for example, becomes "+".
                String post_data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&" +
                        URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&" +

                        URLEncoder.encode("code", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8") + "&" +
                        URLEncoder.encode("ayear", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8");

                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                // Closing the writer ends the request body; getInputStream then waits for the
                // reply and throws IOException for an error status, which lands in the catch and
                // yields null.
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder result = new StringBuilder();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line gets a newline appended, and the trim on return removes the last
                    // one along with any surrounding whitespace.
                    result.append(line + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                // need to return the result, so that onPostExecute will get this result as paramter;
                return result.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // null tells showResult the request failed, so it only dismisses the dialog.
            return null;
        }
        // Shows the server's message and clears the input field.
        protected void showResult(String res) {

            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            result=res;
            // On failure the field keeps its text so the user can submit again.
            if (result == null) {
                return;
            }
            JSONObject object = null;
            try {
                object = new JSONObject(result);
                // Expects a JSON object holding a "msg" string; a non-JSON body or a missing key
                // throws JSONException, so no toast appears and the field is not cleared.
                String msg=object.getString("msg");
                Toast.makeText(context, ""+msg,Toast.LENGTH_SHORT).show();
                EditSarch.setText("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * Passes the values on to the base onProgressUpdate.
         */
        protected void updateProgress(Void... values) {
            super.onProgressUpdate(values);
        }


    }

}
