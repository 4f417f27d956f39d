/*
 * Shows the pending request ID and, on each tap of the refresh image while online, checks the
 * device's registration state with a server. Background_CheckDeviceStatus posts the API key,
 * password, device model and IMEI from appClass off the UI thread. It then hands the trimmed
 * response to ReadJson_DeviceStauts on the UI thread, which writes the REG status and DID into
 * appClass static fields. handleResult then opens Registraton, a fresh Wait_Approval or Login for
 * status 1, 2 or 3 and closes this screen.
 */
package com.evdebex.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.ConnectionDetector;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Wait_Approval extends AppCompatActivity implements View.OnClickListener {

    private ImageView refresh;
    private ConnectionDetector connectionDetector;
    private Button btn;
    private JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait__approval);
        inView();
    }

    /**
     * Returns the REG value, or null when the input is null, is not valid JSON, has an empty msg,
     * or lacks msg or REG; getString throws JSONException there and the catch leaves read_status
     * unset.
     */
    public String ReadJson_DeviceStauts(String result) {
        String read_status = null;
        if (result != null) {
            try {
                jsonObject = new JSONObject(result);
                if (!jsonObject.getString("msg").equals("") && !jsonObject.equals("REG") && jsonObject != null) {
                    read_status = jsonObject.getString("REG");
                  // DEVICE_STATUS is written before DID is read, so a response with REG but no DID
                  // still updates and returns the status while get_return_id keeps its old value.
                  appClass.DEVICE_STATUS =   read_status;
                    appClass.get_return_id = jsonObject.getString("DID");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return read_status;
    }

    public void inView() {
        connectionDetector = new ConnectionDetector(this);
        refresh = findViewById(R.id.refresh);
        btn = findViewById(R.id.btn);
        // The label is set once when the screen is built, so a newly parsed ID shows only on a new
        // instance, as status 2 starts; a null ID prints as "null".
        btn.setText("Your Request ID Is :"+ appClass.get_return_id);
        refresh.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View view) {
        if (view == refresh) {
            // With no connection the tap does nothing: no dialog and no request.
            if (connectionDetector.isConnectedToInternet()) {
                Aleart_Dailog.Progressbar_Show(this);
                new Background_CheckDeviceStatus(this).execute("");
            }
        }
    }

    public class Background_CheckDeviceStatus extends AsyncTask<String, Void, String> {
        Context context;
        String result = "";

        @Override
        protected String doInBackground(String... strings) {
            return requestDeviceStatus(strings);
        }

        public Background_CheckDeviceStatus(Context contxt) {
            this.context = contxt;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Sends a form-encoded POST and returns the body trimmed, or null when opening, writing or
         * reading throws IOException, which getInputStream also raises for error HTTP statuses.
         */
        protected String requestDeviceStatus(String... agr) {
            String final_Result = null;
            String url_api = "https://www.portal.example/ssmbtools/api/bestaffcheckDevice";
            try {
                URL url = new URL(url_api);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // Each name and value is URL-encoded as UTF-8 and joined with = and &, so for
                // example a key "a b" is sent as api_key=a+b.
                String data = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&"
                        + URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&"
                        + URLEncoder.encode("agent_OS", "UTF-8") + "=" + URLEncoder.encode(appClass.DEVICE_MODEL, "UTF-8") + "&"
                        + URLEncoder.encode("agent_device_token", "UTF-8") + "=" + URLEncoder.encode(appClass.DEVICE_IMEI, "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                InputStream ism = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(ism, "UTF-8"));
                StringBuilder response = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so one is added back; the trailing one is
                    // removed by the trim on return.
                    line = line + "\n";
                    response.append(line);
                }
                reader.close();
                ism.close();
                final_Result = response.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return final_Result != null ? final_Result.trim() : null;
        }

        /**
         * Runs on the UI thread and always dismisses the progress dialog first. A null status
         * (failed request or unusable response) shows the error message; an empty status or one
         * other than 1, 2 or 3 leaves the user here with no message.
         */
        protected void handleResult(String result) {
            this.result = result;
            Aleart_Dailog.Progressbar_Dismiss(Wait_Approval.this);
            String DeviceStatus = ReadJson_DeviceStauts(result);
            if (DeviceStatus != null) {
                if (DeviceStatus.length() > 0) {
                    Intent i = null;
                    if (DeviceStatus.equals("1")) {
                        i = new Intent(Wait_Approval.this, Registraton.class);
                    } else if (DeviceStatus.equals("2")) {
                        i = new Intent(Wait_Approval.this, Wait_Approval.class);
                    } else if (DeviceStatus.equals("3")) {
                        i = new Intent(Wait_Approval.this, Login.class);
                    } else {
                        return;
                    }
                    // finish follows so back does not return to this waiting screen.
                    startActivity(i);
                    finish();
                }
            } else {
                Aleart_Dailog.AlertDialog_Message(getString(R.string.some_thing_went_wroing), Wait_Approval.this);

            }
        }

    }


}
