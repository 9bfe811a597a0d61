/*
 * Shows HTML text passed in the Intent extra "resultStr" inside a WebView under a fixed title. It
 * reports page start and end to MobclickAgent from onResume and onPause.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.example.smarthome_doctor.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户注册协议 Activity，显示传入的协议内容
 *
 */

public class PersonalCenter_Register_Protocol_Activity extends BaseActivity {
	
	private TextView titleView;
	private WebView webView;
	
	private String protocolContent;
	
	private final String pageName="PersonalCenter_Regisiter_Protocol_Activity";
	

	/**
	 * Finishes directly instead of going through onBackPressed as the other screens in this
	 * package do.
	 */
	public void backtopre(View v) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_activity_register_protocol);
		
		titleView = (TextView)findViewById(R.id.tv_actionbar_blue_title);
		titleView.setText("\u59a5\u59a5\u533b\u7528\u6237\u6ce8\u518c\u534f\u8bae");
		webView = (WebView)findViewById(R.id.webview);
		
		Intent in = getIntent();
		// Read once in onCreate; the string is handed to the WebView unchanged, with no check on
		// its value.
		protocolContent = in.getStringExtra("resultStr");

		// Colour 0 is fully transparent ARGB, so the layout background shows through behind the
		// page.
		webView.setBackgroundColor(0);
		// No base URL and no history URL are given; the content is declared as UTF-8 HTML.
		webView.loadDataWithBaseURL(null, protocolContent, "text/html", "utf-8", null);
		
	}
	
	
	@Override
    protected void onResume() {
        super.onResume();
        // 友盟统计页面进入
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
	
    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计页面退出
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
	
	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		
	}

}
