/*
 * Signs a staff member in by posting user ID, password and the device token with Volley. On a
 * reply whose "Status" is true, the "data" object is written to SessionManager, both as the login
 * session and as the KEY, PASS, SCHOOL, SCHOOL_ID and SCHOOL_CODE preferences, and Home_Online
 * replaces this screen. A false status shows the server's "msg"; malformed JSON or a network error
 * shows a generic alert, and the user stays on this form.
 */
package com.evdebex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in of a staff member on an approved device. The reply's api key and pass go with every
 * later request.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {

    private String LOGIN_URL = "https://www.portal.example/ssmbtools/api/bestafflogin";
    private EditText EditUserId, EditPassword;
    private Button BtnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditUserId = findViewById(R.id.EditUserId);
        EditPassword = findViewById(R.id.EditPassword);
        BtnLogin = findViewById(R.id.BtnLogin);
        BtnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final String userId = EditUserId.getText().toString().trim();
        // Only the user ID is trimmed; the password is sent exactly as typed, spaces included.
        final String password = EditPassword.getText().toString();
        // Either field empty stops here before the progress dialog is shown, so no dialog is left
        // open.
        if (userId.equals("") || password.equals("")) {
            Toast.makeText(this, "Enter your user ID and password", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both the response listener and the error listener dismiss this dialog first, so every
        // reply closes it.
        Aleart_Dailog.Progressbar_Show(this);
        StringRequest request = new StringRequest(Request.Method.POST, LOGIN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Aleart_Dailog.Progressbar_Dismiss(Login.this);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getBoolean("Status")) {
                        Aleart_Dailog.AlertDialog_Message(jsonObject.getString("msg"), Login.this);
                        return;
                    }
                    // Any missing key in "data" throws JSONException, which is caught below and
                    // shows the generic error instead of opening Home_Online.
                    JSONObject user = jsonObject.getJSONObject("data");
                    SessionManager session = new SessionManager(Login.this);
                    session.createLoginSession(user.getString("admin_id"), user.getString("admin_id"), user.getString("name"),
                            user.getString("email"), user.getString("image"), user.getString("phone"),
                            user.getString("school_code"), user.getString("devicecode"));
                    session.setPreferences(Login.this, "KEY", user.getString("api_key"));
                    session.setPreferences(Login.this, "PASS", user.getString("api_pass"));
                    // SCHOOL joins code and name with a hyphen: code "A12" and name "Hill" give
                    // "A12-Hill".
                    session.setPreferences(Login.this, "SCHOOL", user.getString("school_code") + "-" + user.getString("school_name"));
                    session.setPreferences(Login.this, "SCHOOL_ID", user.getString("school_id"));
                    session.setPreferences(Login.this, "SCHOOL_CODE", user.getString("school_code"));
                    startActivity(new Intent(Login.this, Home_Online.class));
                    // finish removes the login screen, so Back from Home_Online does not return
                    // here.
                    finish();
                } catch (JSONException e) {
                    Aleart_Dailog.AlertDialog_Message(getString(R.string.some_thing_went_wroing), Login.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Aleart_Dailog.Progressbar_Dismiss(Login.this);
                Aleart_Dailog.AlertDialog_Message(getString(R.string.some_thing_went_wroing), Login.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("bestaff_id", userId);
                params.put("bestaff_pass", password);
                params.put("agent_device_token", appClass.DEVICE_IMEI);
                return params;
            }
        };
        // Each tap creates a new request queue for its single request.
        Volley.newRequestQueue(this).add(request);
    }
}
