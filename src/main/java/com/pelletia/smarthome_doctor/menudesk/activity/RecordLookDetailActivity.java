/*
 * Shows the detail of one archive entry. onCreate reads the "time" extra, shows its last two
 * characters as an hour number, and when online starts QueryIncomesDetailTask with the user id and
 * the full time string. The package-private fields (records, recordList, adapter, dialog and the
 * four value views) are only bound here, and other code in the package fills them.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.menudesk.b.RecordAdapter;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 详细档案记录查看 类
 */
public class RecordLookDetailActivity extends BaseActivity {
    private TextView titleView;
    List<Map<String, Object>> records;
    ListView recordList;
    RecordAdapter adapter;
    Dialog dialog;
    String time;
    private TextView hourView;
    TextView valueOneView, valueTwoView, valueThreeView, valueFourView;
    /** onCreate */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menudesk_recordlook_detail);
        titleView = (TextView) findViewById(R.id.title_textview);
        titleView.setText(R.string.archive_detail);
        hourView = (TextView) findViewById(R.id.detailtime_text);
        valueOneView = (TextView) findViewById(R.id.detailone_textview);
        valueTwoView = (TextView) findViewById(R.id.detailtwo_textview);
        valueThreeView = (TextView) findViewById(R.id.detailthree_textview);
        valueFourView = (TextView) findViewById(R.id.detailfour_textview);
        recordList = (ListView) findViewById(R.id.record_list);

        String time ;
        // getStringExtra returns null when the extra is missing, and the toString call then
        // throws, so whoever starts this screen must always pass "time".
        time =  getIntent().getStringExtra("time").toString();
        // The last two characters are parsed as an int, which drops a leading zero: a time ending
        // "09" shows 9, and one ending "15" shows 15. Fewer than two characters or non-digits
        // throw.
        time = time.substring(time.length()-2);
        int i = Integer.parseInt(time);
        hourView.setText(i+"");

        // When offline, nothing is loaded, no retry is offered and records stays null.
        if (NetworkUtil.isNetworkAvailable(RecordLookDetailActivity.this)) {
            records = new ArrayList<Map<String, Object>>();
            // The full extra is sent, not the two-digit hour shown above.
            new QueryIncomesDetailTask(RecordLookDetailActivity.this).execute(new String[]{AppConfig.currentUserInfo.getUserId(), getIntent().getStringExtra("time")});
        }
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
    }

    /**退出*/
    public void backtopre(View view) {
        onBackPressed();
    }
}
