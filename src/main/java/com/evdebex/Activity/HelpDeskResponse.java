/*
 * Lets the user reply to one help-desk ticket: the ticket's comm_code arrives in the extra "ID"
 * and is shown at the top. A tap on Submit checks the text and the connection, then runs
 * Background_Response, which posts the reply with the session's user_id and the app-wide key, pass
 * and UBEB; onSaved sets RESULT_OK and closes the screen.
 */
package com.evdebex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.FormPost;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;

/**
 * Sends a reply to the help-desk ticket whose comm_code is in the extra "ID". Returns RESULT_OK
 * once the server accepts it, so HelpDeskView reloads the conversation.
 */
public class HelpDeskResponse extends AppCompatActivity implements View.OnClickListener {

    private TextView TextTID;
    private EditText EditMessage;
    private Button btnSubmit;
    private ConnectionDetector connectionDetector;
    /**
     * Ticket number from the launching intent; sent as "ticket_no" with every reply from this
     * screen.
     */
    private String COMM_ID;
    private String USER_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk_response);
        COMM_ID = getIntent().getStringExtra("ID");
        connectionDetector = new ConnectionDetector(this);
        USER_ID = new SessionManager(this).getUserDetails().get("user_id");
        TextTID = findViewById(R.id.TextTID);
        EditMessage = findViewById(R.id.EditMessage);
        btnSubmit = findViewById(R.id.btnSubmit);
        TextTID.setText("Ticket : " + COMM_ID);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            String message = EditMessage.getText().toString().trim();
            // The message is trimmed first, so a reply of only spaces counts as empty and is
            // refused before any connection check.
            if (message.equals("")) {
                Toast.makeText(this, "Please Enter Your Response!!!", Toast.LENGTH_SHORT).show();
            } else if (!connectionDetector.isConnectedToInternet()) {
                Aleart_Dailog.AlertDialog_Message(getString(R.string.plz_check_in), this);
            } else {
                // Array order must match doInBackground: index 0 is the ticket, index 1 the
                // message.
                new Background_Response(this).execute(new String[]{COMM_ID, message});
            }
        }
    }

    /** A saved response closes this screen with RESULT_OK. */
    public class Background_Response extends FormPost.Save {

        public Background_Response(Activity activity) {
            super(activity);
        }

        @Override
        protected String doInBackground(String... params) {
            return FormPost.post("https://api.school-portal.example/ci_udirector/apicodespecific/helpdeskresponse",
                    "api_key", appClass.KEY, "api_pass", appClass.PASS,
                    "school_ubeb", appClass.UBEB, "user_id", USER_ID,
                    "ticket_no", params[0], "message", params[1]);
        }

        @Override
        protected void onSaved() {
            // setResult comes before finish so the result is delivered to the caller when this
            // screen closes.
            setResult(RESULT_OK);
            finish();
        }
    }
}
