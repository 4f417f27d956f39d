/*
 * Shows one lodgement record's details from the arguments Bundle that BankLodgment's adapter
 * builds. The six text views are filled once, on the first inflation; without arguments they keep
 * their layout text.
 */
package com.evdebex.Fragment.GeneralSearch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdebex.R;

public class Banking_Details extends Fragment implements View.OnClickListener{

    private View view = null;
    private TextView textDesc,TextBnak,textYear,TextAmount,TextTranDate,Textpcode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is cached, so the arguments are read only on the first onCreateView.
        if (view == null) {

            view = inflater.inflate(R.layout.f_payment_details, container, false);
            intiView();
        }

        return view;

    }

    private void intiView() {
        textDesc = view.findViewById(R.id.textDesc);
        TextBnak = view.findViewById(R.id.TextBnak);
        textYear = view.findViewById(R.id.textYear);
        TextTranDate = view.findViewById(R.id.TextTranDate);
        TextAmount = view.findViewById(R.id.TextAmount);
        Textpcode = view.findViewById(R.id.Textpcode);
        Bundle bundle = getArguments();
        if (bundle!=null) {
            textDesc.setText(bundle.getString("bank_desc"));
            TextBnak.setText(bundle.getString("bank_title"));
            textYear.setText(bundle.getString("bank_ayear"));
            TextTranDate.setText(bundle.getString("bank_tdate"));
            // Expects bank_amount to be present, since a missing key yields null before replace is
            // called. The literal "&#8358;" is removed so only the ₦ prefix shows.
            TextAmount.setText("₦" + bundle.getString("bank_amount").replace("&#8358;", ""));
            // A missing bank_pcode shows "REF- Code null", because Java string concatenation turns
            // null into "null".
            Textpcode.setText("REF- Code "+bundle.getString("bank_pcode"));
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }



    @Override
    public void onClick(View view) {

    }

}
