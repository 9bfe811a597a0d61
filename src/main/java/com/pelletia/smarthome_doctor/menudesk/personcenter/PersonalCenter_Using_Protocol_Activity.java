/*
 * Screen that shows the usage agreement. onCreate sets the title and starts a
 * UsingProtocolLoadTask with this activity, and showDialog builds a NiftyDialogBuilder message
 * dialog whose confirm button is handled by a UsingProtocolCloseListener. The soapEnvelope,
 * dialog, dialogBuilder, webView and content fields are package-visible, so the task that receives
 * this activity can reach them. onResume and onPause report page start and end to MobclickAgent
 * under pageName.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class PersonalCenter_Using_Protocol_Activity extends BaseActivity {

    /**
     * The same name goes to onPageStart and onPageEnd so the analytics can pair the two calls.
     */
    private final String pageName = "PersonalCenter_Using_Protocol_Activity";
    SoapSerializationEnvelope soapEnvelope; //请求参数封装信息
    Dialog dialog;
    NiftyDialogBuilder dialogBuilder;
    private TextView titleView;
    WebView webView;
    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.person_center_using_protocol_activity);
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("使用协议");
        // The task is started once per onCreate, so a recreated activity loads the content again.
        UsingProtocolLoadTask usingProtocolLoadTask=new UsingProtocolLoadTask(this);
        usingProtocolLoadTask.execute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a shown dialog from outliving the activity's window.
        if (dialogBuilder != null) {
            dialogBuilder.dismiss();
        }
    }

    /**
     * Public with a single View parameter, the form an XML onClick attribute needs; it just
     * finishes the screen.
     */
    public void backtopre(View v) {
        finish();
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }


    /**
     * Each call builds a new builder and overwrites dialogBuilder, so onDestroy dismisses only the
     * most recent one.
     */
    public final void showDialog(String stringExtra) {
        dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
        dialogBuilder.a(getResources().getString(R.string.Offline_tip1)).a(getResources().getColor(R.color.black)).b(stringExtra)
                .b(getResources().getColor(
                        R.color.black)).a(true).b().a(DialogEffect.Flipv)
                .c(getResources().getString(R.string.confirm))
                .a(new UsingProtocolCloseListener(this))
                .show();
    }


}
