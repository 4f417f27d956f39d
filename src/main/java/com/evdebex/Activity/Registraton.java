/*
 * Registers the device for a staff member: four required fields plus the device model and token
 * are posted with Volley. The server's "msg" is toasted for every parsed reply; when "Status" is
 * true the returned "DID" is kept in appClass.get_return_id and Wait_Approval replaces this
 * screen. Malformed JSON or a network error shows a generic alert and leaves the form filled.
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
import com.evdebex.Other_class.appClass;
import com.evdebex.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers this device for a staff member. The board approves the request; until then the
 * approval screen shows the request ID.
 */
public class Registraton extends AppCompatActivity implements View.OnClickListener {

    private String REGISTER_URL = "https://www.portal.example/ssmbtools/api/bestaffregister";
    private EditText EditStaffId, EditName, EditEmail, EditPhone;
    private Button BtnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registraton);
        EditStaffId = findViewById(R.id.EditStaffId);
        EditName = findViewById(R.id.EditName);
        EditEmail = findViewById(R.id.EditEmail);
        EditPhone = findViewById(R.id.EditPhone);
        BtnRegister = findViewById(R.id.BtnRegister);
        BtnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Order matters: getParams reads index 0 as staff ID, 1 as name, 2 as email and 3 as
        // phone.
        final String[] values = {EditStaffId.getText().toString().trim(), EditName.getText().toString().trim(),
                EditEmail.getText().toString().trim(), EditPhone.getText().toString().trim()};
        // The first empty field stops the tap with one toast; nothing is sent and no dialog is
        // shown.
        for (String value : values) {
            if (value.equals("")) {
                Toast.makeText(this, "Fill in every field", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Dismissed first in both listeners, so a reply or an error always closes it.
        Aleart_Dailog.Progressbar_Show(this);
        StringRequest request = new StringRequest(Request.Method.POST, REGISTER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Aleart_Dailog.Progressbar_Dismiss(Registraton.this);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The message is shown before the status check, so a refusal is reported the
                    // same way as a success.
                    Toast.makeText(Registraton.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getBoolean("Status")) {
                        // The request ID is kept app-wide; Upload_Image later sends this same
                        // value as "devicecode".
                        appClass.get_return_id = jsonObject.getString("DID");
                        startActivity(new Intent(Registraton.this, Wait_Approval.class));
                        // finish drops the form, so Back from the approval screen does not reopen
                        // it.
                        finish();
                    }
                } catch (JSONException e) {
                    Aleart_Dailog.AlertDialog_Message(getString(R.string.some_thing_went_wroing), Registraton.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Aleart_Dailog.Progressbar_Dismiss(Registraton.this);
                Aleart_Dailog.AlertDialog_Message(getString(R.string.some_thing_went_wroing), Registraton.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("bestaff_id", values[0]);
                params.put("bestaff_name", values[1]);
                params.put("bestaff_email", values[2]);
                params.put("bestaff_phone", values[3]);
                // Besides the form, the device model is sent as "agent_OS" and the same device
                // token that Login sends goes as "agent_device_token".
                params.put("agent_OS", appClass.DEVICE_MODEL);
                params.put("agent_device_token", appClass.DEVICE_IMEI);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
