/*
 * Form for reporting a missing payment with a camera photo of the bank slip, posted through
 * Background_Add with the session's user_id and the app-wide key, pass and UBEB. Submit checks the
 * five text fields in order, then the photo, then the connection, and stops at the first failure
 * with one message. Once onSaved runs, the form is popped and Miss_PayHistoryHome is opened on
 * Home_Online; the History button opens the same screen on top of the form.
 */
package com.evdebex.Fragment.GeneralSearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdebex.Activity.Home_Online;
import com.evdebex.Fragment.F_Prfoile_Update;
import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.FormPost;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;



/**
 * Records a missing payment: academic year, date, amount, bank, teller number and a camera photo
 * of the slip. After a save, and from the History button, it opens Miss_PayHistoryHome.
 */
public class AddMissingPayment extends Fragment implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to take the camera's reply.
     */
    private static final int CAMERA_REQUEST = 3001;
    private View view = null;
    private EditText EditAyear, EditDate, EditAmount, EditBank, EditTeller;
    private ImageView ImageSlip;
    private Button btnTakePhoto, btnSubmit, btnHistory;
    /**
     * Kept on the fragment, not the view, so it survives the view being rebuilt when the user
     * comes back from the history screen.
     */
    private Bitmap slip = null;
    private ConnectionDetector conn;
    private String USER_ID;

    public AddMissingPayment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_add_missing_payment, container, false);
        conn = new ConnectionDetector(getActivity());
        // user_id is read once per view creation and sent with every save from this view.
        USER_ID = new SessionManager(getActivity()).getUserDetails().get("user_id");
        EditAyear = view.findViewById(R.id.EditAyear);
        EditDate = view.findViewById(R.id.EditDate);
        EditAmount = view.findViewById(R.id.EditAmount);
        EditBank = view.findViewById(R.id.EditBank);
        EditTeller = view.findViewById(R.id.EditTeller);
        ImageSlip = view.findViewById(R.id.ImageSlip);
        btnTakePhoto = view.findViewById(R.id.btnTakePhoto);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnHistory = view.findViewById(R.id.btnHistory);
        // The current academic year, as Home_Online loaded it, is offered as the default.
        EditAyear.setText(appClass.CURRENT_ACCYEAR);
        // Restores the slip thumbnail when the view is recreated while an earlier photo is still
        // held.
        if (slip != null) ImageSlip.setImageBitmap(slip);
        btnTakePhoto.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnHistory.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == btnTakePhoto) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
        }
        if (v == btnHistory) {
            ((Home_Online) getActivity()).FragementTranjection(new Miss_PayHistoryHome());
        }
        // Each field is trimmed, so whitespace-only input counts as blank.
        if (v == btnSubmit) {
            String ayear = EditAyear.getText().toString().trim();
            String date = EditDate.getText().toString().trim();
            String amount = EditAmount.getText().toString().trim();
            String bank = EditBank.getText().toString().trim();
            String teller = EditTeller.getText().toString().trim();
            // Checks run top to bottom; for example, a blank date together with a blank amount
            // shows only the date message.
            if (ayear.equals("")) {
                Toast.makeText(getActivity(), "Please Enter Academic Year!!!", Toast.LENGTH_SHORT).show();
            } else if (date.equals("")) {
                Toast.makeText(getActivity(), "Please Enter Payment Date!!!", Toast.LENGTH_SHORT).show();
            } else if (amount.equals("")) {
                Toast.makeText(getActivity(), "Please Enter Amount!!!", Toast.LENGTH_SHORT).show();
            } else if (bank.equals("")) {
                Toast.makeText(getActivity(), "Please Enter Bank!!!", Toast.LENGTH_SHORT).show();
            } else if (teller.equals("")) {
                Toast.makeText(getActivity(), "Please Enter Teller No!!!", Toast.LENGTH_SHORT).show();
            } else if (slip == null) {
                Toast.makeText(getActivity(), "Please Take Photo of Slip!!!", Toast.LENGTH_SHORT).show();
            } else if (!conn.isConnectedToInternet()) {
                Aleart_Dailog.AlertDialog_Message(getString(R.string.plz_check_in), getActivity());
            } else {
                // Array order must match doInBackground: indexes 0 to 4 are year, date, amount,
                // bank and teller, and 5 is the slip encoded by F_Prfoile_Update.getStringImage.
                new Background_Add(getActivity()).execute(new String[]{ayear, date, amount, bank, teller, F_Prfoile_Update.getStringImage(slip)});
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns a thumbnail Bitmap in the extra "data".
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // A retake replaces the earlier slip; only the last photo is sent.
            slip = (Bitmap) data.getExtras().get("data");
            ImageSlip.setImageBitmap(slip);
        }
    }

    /** A saved payment opens the history in place of this form; a refused one keeps the form. */
    public class Background_Add extends FormPost.Save {

        public Background_Add(Activity activity) {
            super(activity);
        }

        @Override
        protected String doInBackground(String... params) {
            return FormPost.post("https://www.schoolboard.example/ci_udirector/apicodespecific/addmissingpayment",
                    "api_key", appClass.KEY, "api_pass", appClass.PASS,
                    "school_ubeb", appClass.UBEB, "user_id", USER_ID,
                    "miss_ayear", params[0], "miss_date", params[1],
                    "miss_amount", params[2], "miss_bank", params[3],
                    "miss_teller_no", params[4], "miss_file", params[5]);
        }

        @Override
        protected void onSaved() {
            // popBackStack is queued before the new transaction and runs first, so the form leaves
            // the back stack and Back from the history does not reopen it.
            getActivity().getSupportFragmentManager().popBackStack();
            ((Home_Online) getActivity()).FragementTranjection(new Miss_PayHistoryHome());
        }
    }
}
