package com.evdebex.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.evdebex.Adapter.Adapter_ListItemArm;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;

/**
 * Arm picker over appClass.rows_item, titled by the extra "title". Adapter_ListItemArm marks the
 * arms already stored for offline use and returns the tapped row as RESULT_OK with "ID" and "Name".
 */
public class Select_RecordArm extends AppCompatActivity {

    private TextView TextTitle;
    private ListView List_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_record);
        TextTitle = (TextView) findViewById(R.id.TextTitle);
        List_item = (ListView) findViewById(R.id.List_item);
        TextTitle.setText(getIntent().getStringExtra("title"));
        List_item.setAdapter(new Adapter_ListItemArm(this, appClass.rows_item, this));
    }
}
