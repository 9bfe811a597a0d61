/*
 * Shows one news article. onCreate finds the views, puts the title from the Intent into the
 * header, shows a progress dialog and starts QueryDetailTask with the "id" extra. That task writes
 * this activity's package-private fields (envelope, errorMessage, the text and web views,
 * relatedList and the previous/next ids and titles) and dismisses the dialog when it finishes.
 * Tapping the previous or next title opens another instance of this activity for that article. The
 * Umeng calls in onResume and onPause bracket the page for analytics under pageName.
 */
package com.pelletia.smarthome_doctor.news.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.news.message.NewsMessage;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 资讯详情
 * 
 */
public class News_Detail_Message_Activity extends BaseActivity
        implements View.OnClickListener
{
	private NewsMessage newsMessage;
	private String newsId;
	private String objTitle;
	/**
	 * Application object; QueryDetailTask uses its imageLoader and secondaryImageOptions for the
	 * header photo.
	 */
	MyApplication app;
	SoapSerializationEnvelope envelope;
	String errorMessage;
	Dialog progressDialog;
	TextView sourceView, authorView, dateView, typeView;
	WebView contentView;
	LinearLayout relatedLayout;
	private TextView titleView;
	TextView prevTitleView, nextTitleView;
	ImageView photoView, separatorView;
	JSONArray relatedList;
	List<NewsMessage> newsList;
	/**
	 * QueryDetailTask fills these from the first and second related entries; they stay null until
	 * it succeeds, and the next pair stays null when only one related entry comes back.
	 */
	String prevId, nextId, prevTitle, nextTitle;
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();;
	final private String pageName = "Information_Detail_Message_Activity";

	private String type;// 资讯类型

	public void backtopre(View v)
	{
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 切换上一条新闻查看
		case R.id.prev_news_info:
			// The current activity is not finished, so Back returns to this article; the extras
			// use the same keys that onCreate reads ("id", "objtitle", "type").
			Intent intent = new Intent(News_Detail_Message_Activity.this,
			        News_Detail_Message_Activity.class);
			intent.putExtra("id", prevId);
			intent.putExtra("objtitle", prevTitle);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		// 切换下一条新闻查看
		case R.id.next_news_info:
			Intent intent1 = new Intent(News_Detail_Message_Activity.this,
			        News_Detail_Message_Activity.class);
			intent1.putExtra("id", nextId);
			intent1.putExtra("objtitle", nextTitle);
			intent1.putExtra("type", type);
			startActivity(intent1);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_detail_layout);

		app = (MyApplication) getApplicationContext();
		typeView = (TextView) findViewById(R.id.title_bar_title);
		titleView = (TextView) findViewById(R.id.news_info_title);
		sourceView = (TextView) findViewById(R.id.news_info_source);
		authorView = (TextView) findViewById(R.id.news_info_author);
		dateView = (TextView) findViewById(R.id.news_info_date);
		photoView = (ImageView) findViewById(R.id.news_info_photo);
		contentView = (WebView) findViewById(R.id.news_info_content);
		// 0 is a fully transparent colour, so the layout background shows behind the article HTML.
		contentView.setBackgroundColor(0);
		contentView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

		relatedLayout = (LinearLayout) findViewById(R.id.news_info_related);

		prevTitleView = (TextView) findViewById(R.id.prev_news_info);
		prevTitleView.setOnClickListener(this);
		nextTitleView = (TextView) findViewById(R.id.next_news_info);
		nextTitleView.setOnClickListener(this);
		separatorView = (ImageView) findViewById(R.id.separator);

		new Myprogress(News_Detail_Message_Activity.this);
		// The dialog is shown before the request starts, and QueryDetailTask dismisses it in
		// onPostExecute on both success and failure.
		progressDialog = Myprogress.createDialog(getString(R.string.Progress));
		progressDialog.show();
		Intent intent = getIntent();
		// 获取新闻信息
		newsMessage = (NewsMessage) this.getIntent()
		        .getSerializableExtra("QueryMessageInfoListBO");
		newsId = intent.getStringExtra("id");
		objTitle = intent.getStringExtra("objtitle");

		// The passed title shows at once, while the detail request is still running; the response
		// handling does not change it.
		titleView.setText(objTitle);
		new QueryDetailTask(this, (byte) 0).execute(newsId);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Ends the page before pausing the session, the reverse of the order used in onResume.
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent)
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}
}
