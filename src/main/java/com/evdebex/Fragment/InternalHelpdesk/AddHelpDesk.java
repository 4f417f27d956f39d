/*
 * Form that opens a new help-desk ticket from a subject and a message, posted through
 * Background_Add with the session's user_id and the app-wide key, pass and UBEB. Submit stops at
 * the first blank field or at a missing connection. When onSaved runs, ShowTicketList clears the
 * form and any ticket list under it and pushes a new InHelpDesk, on whichever host activity this
 * fragment is in.
 */
package com.evdebex.Fragment.InternalHelpdesk;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evdebex.Activity.AdvanceTools;
import com.evdebex.Activity.Home_Online;
import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.FormPost;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;


/**
 * Form for a new help-desk ticket (subject and message). Once the server accepts it, the form is
 * left and a fresh InHelpDesk list is shown.
 */
public class AddHelpDesk extends Fragment implements View.OnClickListener {
    private View view = null;
    private EditText EditSubject, EditMessage;
    private Button btnSubmit;
    private ConnectionDetector conn;
    private String USER_ID;

    public AddHelpDesk() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_add_help_desk, container, false);
        conn = new ConnectionDetector(getActivity());
        // USER_ID is read when the view is created and sent as "user_id" with each ticket.
        USER_ID = new SessionManager(getActivity()).getUserDetails().get("user_id");
        EditSubject = view.findViewById(R.id.EditSubject);
        EditMessage = view.findViewById(R.id.EditMessage);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            String subject = EditSubject.getText().toString().trim();
            String message = EditMessage.getText().toString().trim();
            // Both fields are trimmed, so whitespace-only text is refused; the subject is checked
            // first.
            if (subject.equals("")) {
                Toast.makeText(getActivity(), "Please Enter Subject!!!", Toast.LENGTH_SHORT).show();
            } else if (message.equals("")) {
                Toast.makeText(getActivity(), "Please Enter Message!!!", Toast.LENGTH_SHORT).show();
            } else if (!conn.isConnectedToInternet()) {
                Aleart_Dailog.AlertDialog_Message(getString(R.string.plz_check_in), getActivity());
            } else {
                // Index 0 is the subject and 1 the message, matching doInBackground.
                new Background_Add(getActivity()).execute(new String[]{subject, message});
            }
        }
    }

    /**
     * Leaves the form, and the ticket list it was opened from, and opens a new InHelpDesk, whose
     * list is fetched again, on the same host activity the callers use.
     */
    private void ShowTicketList() {
        FragmentActivity activity = getActivity();
        FragmentManager manager = activity.getSupportFragmentManager();
        // Immediate pops run now rather than being queued, so the fragment checked next is the one
        // under the form.
        manager.popBackStackImmediate();
        // Both hosts tag their fragments "visible_fragment"; if the form was opened from a ticket
        // list, that list is popped too. For example, with list then form on the stack, both go
        // and the new list is the only ticket list; from another screen, only the form goes.
        if (manager.findFragmentByTag("visible_fragment") instanceof InHelpDesk) {
            manager.popBackStackImmediate();
        }
        // Any exception, including the ClassCastException when the host is not Home_Online, leads
        // to the same call on AdvanceTools.
        try {
            ((Home_Online) activity).FragementTranjection(new InHelpDesk());
        } catch (Exception e) {
            ((AdvanceTools) activity).FragementTranjection(new InHelpDesk());
        }
    }

    /** A saved ticket opens the ticket list; a refused one keeps the form. */
    public class Background_Add extends FormPost.Save {

        public Background_Add(Activity activity) {
            super(activity);
        }

        @Override
        protected String doInBackground(String... params) {
            return FormPost.post("https://www.helpdesk-board.example/ci_udirector/apicodespecific/addhelpdesk",
                    "api_key", appClass.KEY, "api_pass", appClass.PASS,
                    "school_ubeb", appClass.UBEB, "user_id", USER_ID,
                    "subject", params[0], "message", params[1]);
        }

        @Override
        protected void onSaved() {
            ShowTicketList();
        }
    }
}
