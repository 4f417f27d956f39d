package com.evdebex.Activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a reply to the help-desk ticket whose comm_code is in the extra "ID". Returns RESULT_OK
 * once the server accepts it, so HelpDeskView reloads the conversation.
 */
public class HelpDeskResponse extends AppCompatActivity implements View.OnClickListener {

    private TextView TextTID;
    private EditText EditMessage;
    private Button btnSubmit;
    private ConnectionDetector connectionDetector;
    private String COMM_ID;
    private String USER_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk_response);
        COMM_ID = getIntent().getStringExtra("ID");
        connectionDetector = new ConnectionDetector(this);
        USER_ID = new SessionManager(this).getUserDetails().get("user_id");
        TextTID = (TextView) findViewById(R.id.TextTID);
        EditMessage = (EditText) findViewById(R.id.EditMessage);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        TextTID.setText("Ticket : " + COMM_ID);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            String message = EditMessage.getText().toString().trim();
            if (message.equals("")) {
                Toast.makeText(this, "Please Enter Your Response!!!", Toast.LENGTH_SHORT).show();
            } else if (!connectionDetector.isConnectedToInternet()) {
                Aleart_Dailog.AlertDialog_Message(getString(R.string.plz_check_in), this);
            } else {
                new Background_Response(this).execute(new String[]{COMM_ID, message});
            }
        }
    }

    public class Background_Response extends AsyncTask<String, Void, String> {
        Context context;

        public Background_Response(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(HelpDeskResponse.this);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL("https://api.school-portal.example/ci_udirector/apicodespecific/helpdeskresponse");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String postData = URLEncoder.encode("api_key", "UTF-8") + "=" + URLEncoder.encode(appClass.KEY, "UTF-8") + "&" +
                        URLEncoder.encode("api_pass", "UTF-8") + "=" + URLEncoder.encode(appClass.PASS, "UTF-8") + "&" +
                        URLEncoder.encode("school_ubeb", "UTF-8") + "=" + URLEncoder.encode(appClass.UBEB, "UTF-8") + "&" +
                        URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(USER_ID, "UTF-8") + "&" +
                        URLEncoder.encode("ticket_no", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8") + "&" +
                        URLEncoder.encode("message", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8");
                bufferedWriter.write(postData);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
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
            return null;
        }

        /**
         * The reply is {"Status":"1","msg":"..."} when the response is saved; msg is shown either
         * way. A null or non-JSON reply shows the generic error.
         */
        @Override
        protected void onPostExecute(String result) {
            Aleart_Dailog.Progressbar_Dismiss(HelpDeskResponse.this);
            try {
                JSONObject jsonObject = new JSONObject(result);
                Toast.makeText(HelpDeskResponse.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                if (jsonObject.getString("Status").equals("1")) {
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                Toast.makeText(HelpDeskResponse.this, getString(R.string.some_thing_went_wroing), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
