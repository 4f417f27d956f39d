package com.evdebex.Other_class;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evdebex.R;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The form POST that the help-desk and missing-payment screens send from their worker threads,
 * and the save task that sends it.
 */
public class FormPost {

    /**
     * A save sent behind the progress dialog. The reply is {"Status":"1","msg":"..."} when it is
     * saved; msg is shown either way, and onSaved runs on a save. A null or non-JSON reply shows
     * the generic error.
     */
    public abstract static class Save extends AsyncTask<String, Void, String> {
        protected final Activity activity;

        protected Save(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Aleart_Dailog.Progressbar_Show(activity);
        }

        @Override
        protected void onPostExecute(String result) {
            Aleart_Dailog.Progressbar_Dismiss(activity);
            try {
                JSONObject jsonObject = new JSONObject(result);
                Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                if (jsonObject.getString("Status").equals("1")) {
                    onSaved();
                }
            } catch (Exception e) {
                Toast.makeText(activity, activity.getString(R.string.some_thing_went_wroing), Toast.LENGTH_SHORT).show();
            }
        }

        protected abstract void onSaved();
    }

    /**
     * Posts the URL-encoded name/value pairs and returns the trimmed reply, or null on any
     * IOException, which includes an error status.
     */
    public static String post(String address, String... namesAndValues) {
        try {
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < namesAndValues.length; i += 2) {
                data.append(i == 0 ? "" : "&").append(URLEncoder.encode(namesAndValues[i], "UTF-8"))
                        .append("=").append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream outputStream = conn.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(data.toString());
            bufferedWriter.close();
            outputStream.close();

            InputStream inputStream = conn.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder reply = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                reply.append(line).append("\n");
            }
            bufferedReader.close();
            inputStream.close();
            return reply.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
