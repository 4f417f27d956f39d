/*
 * Asks the server to run its year fix for the school and shows the reply's message. onCreateView
 * inflates the layout once, and inView starts FixOneYear only when a connection is present.
 * FixOneYear posts the stored key, pass and school values on a background thread, then on the main
 * thread shows the reply's msg field as a toast and in the text view. GetResult builds the same
 * three fields and sends them through AsyncHttpClient in SendRequestToserver, which writes msg
 * into the same text view.
 */
package com.evdebex.Fragment.GeneralSearch;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fix_one_oneYear extends Fragment {
    //**************************Variables********************
    private ProgressBar progressSplash;
    private FrameLayout list_frame;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private View view = null;
    private String USER_ID;
    private ConnectionDetector connectionDetector;
    private TextView text;
    private static final int IMAGE_RQUEST_CODE = 1001;

    //***************************Initialization Method**************************
    private void inView() {
        //***********Get user_id
        GetUserDetails();
        //******************ProgressBar
        progressSplash = view.findViewById(R.id.progressSplash);
        //Internet Connectivity
        connectionDetector = new ConnectionDetector(getActivity());
        text=view.findViewById(R.id.text);
        // With no connection, nothing is sent, and the text view keeps its layout text.
        if (connectionDetector.isConnectedToInternet()) {
            // The single empty string only satisfies the String[] cast in doInBackground, because
            // postFixYear reads no parameters.
            new FixOneYear(getActivity()).execute(new String[]{""});
        }
    }


    //**************************Method to Send Parse Data from Server
    public void GetResult() {
        // Builds the same three form fields that postFixYear writes by hand.
        RequestParams params = new RequestParams();
        params.put("api_key",appClass.KEY);
        params.put("api_pass",appClass.PASS);
        params.put("school_ubeb",appClass.UBEB);
        SendRequestToserver(params);
    }
    //_______________Send Request to server
    private void SendRequestToserver(RequestParams params) {
        // The dialog opened here is dismissed in onSuccess, before the reply is decoded.
        Aleart_Dailog.Progressbar_Show(getActivity());
        AsyncHttpClient client = new AsyncHttpClient();
        Log.e(" URl"," : https://www.edu-board.example/ci_udirector/apicodespecific/fixayear");
        // The timeout is 30000 ms, which is 30 seconds.
        client.setTimeout(30000);
        client.post("https://www.edu-board.example/ci_udirector/apicodespecific/fixayear", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    Aleart_Dailog.Progressbar_Dismiss(getActivity());
                    // The raw reply bytes are decoded as UTF-8 and must form a JSON object with a
                    // msg field.
                    String s = new String(bytes, "UTF-8");
                    Log.e("GetResponse", s);
                    JSONObject jsonObject = new JSONObject(s);
                    text.setText(jsonObject.getString("msg"));
                } catch (Exception e) {
                    // A decoding or JSON failure is only logged, and the text view keeps its
                    // earlier text.
                    e.printStackTrace();
                    Log.e("Error", "Hello Error in Server");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    //_______________Get userID from Session Manager
    public void GetUserDetails() {
        SessionManager sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetails();
        USER_ID = user.get("user_id");
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field, so the fix request is sent only the first time the view is
        // created, not each time the fragment shows again.
        if (view == null) {
            view = inflater.inflate(R.layout.f_one_one_fix, container, false);
            //Initialize View
            inView();
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public class FixOneYear extends AsyncTask {

        Context context;
        String result="";
        public FixOneYear(Context context) {
            this.context = context;
        }

        /**
         * Posts only the key, pass and school values and ignores params. It returns the trimmed
         * reply body, or null on any IOException, including an HTTP error status.
         */
        protected String postFixYear(String... params) {
            try {
                URL url = new URL("https://www.edu-board.example/ci_udirector/apicodespecific/fixayear");
                HttpURLConnection client = (HttpURLConnection) url.openConnection();
                client.setRequestMethod("POST");
                client.setDoOutput(true);
                OutputStream outputStream = client.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String myData = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8");
                bufferedWriter.write(myData);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = client.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                StringBuilder responseout = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine drops the line ends, so a newline is added back and the trailing
                    // one is removed by trim.
                    responseout.append(line + "\n");
                }
                bufferedReader.close();
                inputStream.close();

                return responseout.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void handleResponse(String response) {
            // The dialog is dismissed before the null check, so it also closes when the request
            // failed.
            Aleart_Dailog.Progressbar_Dismiss(getActivity());
            this.result = response;
            Log.e("JsonResponse: ",String.valueOf(response));
            // No response when the request failed
            if (response == null) {
                return;
            }
            try
            {
                // A reply that is not JSON, or has no msg field, is only logged, and no toast or
                // text change follows.
                JSONObject msgObject=new JSONObject(response);
                Toast.makeText(context, ""+msgObject.getString("msg"), Toast.LENGTH_SHORT).show();
               text.setText(msgObject.getString("msg"));
            }catch (JSONException ecx){ecx.printStackTrace();}
        }

        protected void updateProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The Object[] from execute is the String[] passed in inView, so the cast holds.
            return this.postFixYear((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.handleResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opens the progress dialog that handleResponse dismisses once the reply, or null,
            // arrives.
            Aleart_Dailog.Progressbar_Show(getActivity());
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            this.updateProgress((Void[]) values);
        }
    }
}
