/*
 * Lets the user pick a class and then an arm from values stored in the local SqlHelper database,
 * and then lists the offline student records for that arm. onCreateView inflates the layout once
 * and calls inView, which wires the views and an empty adapter. Tapping the class card fills the
 * shared static list appClass.rows_item with classes and starts Select_Record for RE_CLASS. Its
 * result shows the arm card and clears the list. Tapping the arm card fills rows_item with that
 * class's arms and starts Select_Record for RE_CLASS_ARM, whose result loads the students through
 * SetDataInListView.
 */
package com.evdebex.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdebex.Activity.Select_Record;
import com.evdebex.Adapter.Adapter_Student;
import com.evdebex.Model.Model_List_Values;
import com.evdebex.Model.Model_Student;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.SqlHelper;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TackPicture_Offline extends Fragment implements View.OnClickListener {

    /**
     * Stays null until the first onCreateView; keeping it means inflation and inView run only once
     * per fragment instance.
     */
    private View view = null;
    private ListView List_complain;
    private Adapter_Student mAdpter;
    /**
     * Backing list handed to every Adapter_Student built here; SetDataInListView clears and
     * refills it in place.
     */
    List<Model_Student> students = new ArrayList<>();
    private LinearLayout LineView;
    private TextView TextNoRecord;
    private CardView RelClass,RelClassTerm;
    private TextView TextClass,TextClassArm,SchoolName;
    private Button btnFilter;
    private SqlHelper sqlHelper;
    private ImageView Image_expand;
    private TextView TextSchool;
    private SessionManager sess;
    private EditText EditUBEB;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private int pos;
    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on RE_CLASS and
     * RE_CLASS_ARM.
     */
    private int RE_CLASS=101,RE_CLASS_ARM=102,RE_CODE_SCHOOL=103;
    private int pageNum = 0;
    private int page_length = 100;
    private ConnectionDetector connectionDetector;
    /**
     * CLASS_ID and CLASS_ARM_ID take the "ID" extra returned by Select_Record for the chosen class
     * and arm.
     */
    private String  CLASS_ID="",CLASS_ARM_ID="",SCHOOL_ID="",OPEROTOR_ID="";
    private ImageView Image_no_record;

    /**
     * Must run after view is inflated, because every lookup goes through view.findViewById; the
     * arm card starts hidden until a class result arrives.
     */
    private void inView(){
        sqlHelper = new SqlHelper(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        LineView = view.findViewById(R.id.LineView);
        TextNoRecord = view.findViewById(R.id.TextNoRecord);
        List_complain = view.findViewById(R.id.List_complain);
        RelClass = view.findViewById(R.id.RelClass);
        RelClass.setVisibility(View.VISIBLE);
        RelClassTerm = view.findViewById(R.id.RelClassTerm);
        RelClassTerm.setVisibility(View.GONE);
        TextClass = view.findViewById(R.id.TextClass);
        TextClassArm = view.findViewById(R.id.TextClassArm);
        RelClass.setOnClickListener(this);
        RelClassTerm.setOnClickListener(this);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sess = new SessionManager(getActivity());
        SchoolName = view.findViewById(R.id.SchoolName);
        mAdpter = new Adapter_Student(getActivity(), students, getActivity());
        List_complain.setAdapter(mAdpter);
        // The school name shown comes from session preferences under the key "SCHOOL".
        SchoolName.setText(sess.getPreferences(getActivity(),"SCHOOL"));

        ViewCompat.setNestedScrollingEnabled(List_complain, true);
    }

    /**
     * Replaces the contents of appClass.rows_item with one entry per O_ARM row, using the arm text
     * as both values. The query key is the class name shown in TextClass, not CLASS_ID.
     */
    private void BindArm() {
        appClass.rows_item.clear();
        Cursor cursor = sqlHelper.SelectArm_using_class(TextClass.getText().toString());
        while (cursor.moveToNext()) {
            Log.e("ARM: ",cursor.getString(cursor.getColumnIndex("O_ARM")));
            Model_List_Values Values = new Model_List_Values(cursor.getString(cursor.getColumnIndex("O_ARM")),cursor.getString(cursor.getColumnIndex("O_ARM")));
            appClass.rows_item.add(Values);
        }
        cursor.close();
    }

    /**
     * rows_item must be filled with the O_CLASS values before Select_Record starts, since the
     * picker is launched right after the cursor is read and closed.
     */
    public void BindClass() {
        appClass.rows_item.clear();
        Cursor cursor = sqlHelper.SelectClass();
        while (cursor.moveToNext()) {
            Log.e("ARM: ",cursor.getString(cursor.getColumnIndex("O_CLASS")));
            Model_List_Values Values = new Model_List_Values(cursor.getString(cursor.getColumnIndex("O_CLASS")),cursor.getString(cursor.getColumnIndex("O_CLASS")));
            appClass.rows_item.add(Values);
        }
        cursor.close();

        Intent iAlert = new Intent(getActivity(), Select_Record.class);
        iAlert.putExtra("title", "Select Class");
        startActivityForResult(iAlert, RE_CLASS);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so backing out of the picker keeps the
        // previous selection on screen.
        if (resultCode == Activity.RESULT_OK) {
            Log.e("MY Request Image", String.valueOf(appClass.bitmap));
            if (requestCode == RE_CLASS) {
                if (data!=null) {
                    TextClass.setText(data.getStringExtra("Name"));
                    CLASS_ID=data.getStringExtra("ID");
                    // After a new class is chosen, the arm label is reset and the adapter is
                    // removed, so students of the earlier arm are no longer shown under the new
                    // class.
                    RelClassTerm.setVisibility(View.VISIBLE);
                    TextClassArm.setText("Select Arm");
                    List_complain.setAdapter(null);
                }
            }

            if (requestCode == RE_CLASS_ARM) {
                if (data!=null) {
                    TextClassArm.setText(data.getStringExtra("Name"));
                    CLASS_ARM_ID=data.getStringExtra("ID");
                    SetDataInListView(CLASS_ARM_ID);
                }
            }

        }
    }

    /**
     * Each O_* column goes through String.valueOf, so a null column becomes the text "null" rather
     * than null. Date is always empty. A new adapter is set at the end so the ListView picks up
     * the refilled list.
     */
    public void SetDataInListView(String class_amr_id)
    { students.clear();
        Cursor cursor = sqlHelper.SelectOffline(class_amr_id);
        while (cursor.moveToNext()) {
            String Fpsn = String.valueOf(cursor.getString(cursor.getColumnIndex("O_fpsn")));
            String ID = String.valueOf(cursor.getString(cursor.getColumnIndex("O_ID")));
            String Name = String.valueOf(cursor.getString(cursor.getColumnIndex("O_name")));
            String lname = String.valueOf(cursor.getString(cursor.getColumnIndex("O_lname")));
            String photo = String.valueOf(cursor.getString(cursor.getColumnIndex("O_image")));
            String CLASS  = String.valueOf(cursor.getString(cursor.getColumnIndex("O_CLASS")));
            String ARM = String.valueOf(cursor.getString(cursor.getColumnIndex("O_ARM")));
            String DCode = String.valueOf(cursor.getString(cursor.getColumnIndex("O_DCODE")));
            String Date = "";
            Model_Student model_student = new Model_Student(ID,ARM,Fpsn,Name,lname,CLASS,Date,photo,DCode);
            Log.e("Class: ",CLASS);
            Log.e("ARM: ",ARM);
            students.add(model_student);
        }
        cursor.close();



        mAdpter = new Adapter_Student(getActivity(), students, getActivity());
        List_complain.setAdapter(mAdpter);
    }

    @Override
    public void onClick(View view) {
        // Compares the clicked view by identity with the two cards that inView registered.
        if (view==RelClass)
        {
            appClass.rows_item.clear();
            BindClass();
        }
        if (view==RelClassTerm)
        {
            BindArm();
            // The arm picker opens only when BindArm found at least one arm; for a class with no
            // arms the tap does nothing.
            if (appClass.rows_item.size()>0)
            {
                Intent iAlert = new Intent(getActivity(), Select_Record.class);
                iAlert.putExtra("title", "Select Class ARM");
                startActivityForResult(iAlert, RE_CLASS_ARM);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the cached view on later calls instead of inflating it again.
        if (view == null) {
            view = inflater.inflate(R.layout.f_tack_picture_off, container, false);
            inView();
        }
        return view;
    }
}
