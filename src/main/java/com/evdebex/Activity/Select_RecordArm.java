package com.evdebex.Activity;

import android.widget.ListAdapter;

import com.evdebex.Adapter.Adapter_ListItemArm;
import com.evdebex.Other_class.appClass;

/**
 * Arm picker over appClass.rows_item, titled by the extra "title". Adapter_ListItemArm marks the
 * arms already stored for offline use and returns the tapped row as RESULT_OK with "ID" and "Name".
 */
public class Select_RecordArm extends Select_Record {

    @Override
    protected ListAdapter adapter() {
        return new Adapter_ListItemArm(this, appClass.rows_item, this);
    }
}
