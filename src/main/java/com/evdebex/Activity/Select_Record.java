package com.evdebex.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdebex.Adapter.Adapter_ListItem;
import com.evdebex.Other_class.appClass;
import com.evdebex.R;

/**
 * Picker over appClass.rows_item, titled by the extra "title". A tapped row is returned by
 * Adapter_ListItem as RESULT_OK with "ID" and "Name", and the screen closes.
 */
public class Select_Record extends AppCompatActivity {

    private TextView TextTitle;
    private ListView List_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_record);
        TextTitle = findViewById(R.id.TextTitle);
        List_item = findViewById(R.id.List_item);
        TextTitle.setText(getIntent().getStringExtra("title"));
        List_item.setAdapter(adapter());
    }

    protected ListAdapter adapter() {
        return new Adapter_ListItem(this, appClass.rows_item, this);
    }
}
