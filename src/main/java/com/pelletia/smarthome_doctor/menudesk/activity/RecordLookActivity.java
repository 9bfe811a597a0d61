/*
 * Shows a user's archive records as a line chart and, for a tapped point, a pie chart of that
 * date's details. onCreate binds the views, shows the retry layout when offline and calls
 * loadRecords, which starts QueryIncomesTask for the current user. Tapping a point calls
 * onClickPicChat, which starts QueryMonthIncomesTask with that point's label as the date. The
 * static helpers drawLineChart, drawPieChart and showToast take the activity as an argument and
 * read its package-private fields (items, pieRecords, chartContainer, lineView, pieChartView), so
 * a caller must fill those fields first. Tapping the detail row opens RecordLookDetailActivity
 * with the time field.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.menudesk.model.ChartItem;
import com.pelletia.smarthome_doctor.menudesk.view.AChartView_BF_RecordLook;
import com.pelletia.smarthome_doctor.menudesk.view.LineView;
import com.pelletia.smarthome_doctor.menudesk.view.LineView.OnClickPicChat;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.DensityUtil;
import com.pelletia.smarthome_doctor.util.NetworkUtil;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * 档案记录查看 类
 *
 */
@SuppressLint({"ResourceAsColor", "SimpleDateFormat"})
public class RecordLookActivity extends BaseActivity implements View.OnClickListener, OnClickPicChat {
    RelativeLayout contentLayout;                                   //内容布局
    LinearLayout retryLayout;                                       //重试 布局
    // The pie currently in chartContainer, or null before the first draw; drawPieChart replaces
    // it.
    GraphicalView pieChartView;                                     //饼状 图
    private RelativeLayout detailRow, chartLayout;                  //详情布局
    private List<Map<String, Object>> records;
    // Line chart points in plotted order; onClickPicChat indexes it by the tapped position, so it
    // must match what drawLineChart last drew.
    List<ChartItem> items;
    AChartView_BF_RecordLook recordChartView;                       //折线 图
    Dialog dialog;                                                  //对话框
    LineView lineView;
    NiftyDialogBuilder dialogBuilder;                               //Dialog Builder
    private TextView titleView;
    TextView timeView, systolicView, diastolicView, pulseView, heightView, temperatureView;
    // time is passed to the detail screen, which parses its last two characters as an hour.
    String time, selectedDate;
    LinearLayout chartContainer;                                    //图表 容器
    String pieValues[];                                             //饼状图的值数组
    // Parallel to the values given to drawPieChart: entry i's "type" picks the colour of slice i.
    List<Map<String, String>> pieRecords = new ArrayList<Map<String, String>>();  //饼状图的记录列表
    String defaultHour = "00";

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menudesk_recordlook);

        contentLayout = (RelativeLayout) findViewById(R.id.recordlook_content);
        retryLayout = (LinearLayout) findViewById(R.id.retry_layout);
        titleView = (TextView) findViewById(R.id.title_textview);
        titleView.setText(R.string.archive);                        //档案
        timeView = (TextView) findViewById(R.id.recordlook_time);
        detailRow = (RelativeLayout) findViewById(R.id.recordlook_detail);

        detailRow.setOnClickListener(this);
        systolicView = (TextView) findViewById(R.id.bloodpressure_systolic);  //血压
        pulseView = (TextView) findViewById(R.id.bloodpressure_pulse);        //脉搏
        heightView = (TextView) findViewById(R.id.bloodoxygen_height);
        temperatureView = (TextView) findViewById(R.id.bodytemperature_temperature);//体温
        diastolicView = (TextView) findViewById(R.id.bloodpressure_diastolic);
        retryLayout.setOnClickListener(this);
        retryLayout.setVisibility(View.GONE);               //重试布局设为不可见
        contentLayout.setVisibility(View.VISIBLE);          //内容布局设为可见
        // The content stays visible when offline; the retry layout is shown as well, and
        // loadRecords still runs below.
        if (!NetworkUtil.isNetworkAvailable(RecordLookActivity.this)) {
            //若 设备没网
            retryLayout.setVisibility(View.VISIBLE);
        }
        chartLayout = (RelativeLayout) findViewById(R.id.recordlook_chart);

        lineView = (LineView) findViewById(R.id.pie_chart_view);
        lineView.setOnClickPicChat(this);
        chartContainer = (LinearLayout) findViewById(R.id.recordlook_pie_view);

        loadRecords();
    }

    /**
     * loadRecords — 加载档案记录，参数为 用户id
     */
    private void loadRecords() {
        // records is replaced by a new empty list on every load, retries included.
        records = new ArrayList<Map<String, Object>>();
        new QueryIncomesTask(RecordLookActivity.this).execute(new String[]{AppConfig.currentUserInfo.getUserId()});
    }

    /**
     * loadDetail — 加载详情
     *
     * @param date 选中的日期
     */
    final void loadDetail(String date) {
        // Sends the user id and the tapped point's label as the query arguments.
        new QueryMonthIncomesTask(RecordLookActivity.this).execute(new String[]{AppConfig.currentUserInfo.getUserId(), date});
    }

    /**
     * 绘制 饼状图
     *
     * @param activity 当前 activity
     * @param values   饼状图的值
     */
    static void drawPieChart(RecordLookActivity activity, String[] values) {
        // Removes the previous pie before adding a new one, so repeated taps do not stack charts
        // in the container.
        if (activity.pieChartView != null) {
            activity.chartContainer.removeView(activity.pieChartView);
        }
        int[] colors = new int[values.length];
        //按记录类型选择颜色
        for (int i = 0; i < values.length; i++) {
            // Type "01" takes the first colour, "02" the second and any other value the third.
            // pieRecords must hold at least values.length entries, each with a non-null "type", or
            // this loop throws.
            if (activity.pieRecords.get(i).get("type").equals("01")) {
                colors[i] = activity.getResources().getColor(R.color.income_type_first);
            } else if (activity.pieRecords.get(i).get("type").equals("02")) {
                colors[i] = activity.getResources().getColor(R.color.income_type_second);
            } else {
                colors[i] = activity.getResources().getColor(R.color.income_type_third);
            }
        }
        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setLabelsTextSize(DensityUtil.sp2px(activity, 16.0F));
        renderer.setLabelsColor(activity.getResources().getColor(R.color.income_label));
        // The legend is switched off, so slices are identified only by their labels.
        renderer.setLegendTextSize(0.0F);
        renderer.setShowLegend(false);
        renderer.setFitLegend(true);
        // Panning, clicking and zoom are all disabled, so the pie is a static picture.
        renderer.setPanEnabled(false);
        renderer.setClickEnabled(false);
        // The first slice starts at 300 degrees instead of the default angle.
        renderer.setStartAngle(300.0F);
        renderer.getSelectableBuffer();
        renderer.setSelectableBuffer(renderer.getSelectableBuffer());
        // Margins in the order top, left, bottom, right, as achartengine expects.
        renderer.setMargins(new int[]{20, 30, 25, 0});
        // One series renderer per slice, in the same order as the values, so colour i goes to
        // slice i.
        for (int color : colors) {
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(color);
            renderer.addSeriesRenderer(seriesRenderer);
        }
        renderer.setZoomButtonsVisible(false);
        renderer.setZoomEnabled(false);
        CategorySeries series = new CategorySeries("Project budget");
        int index = 0;
        for (String value : values) {
            // Each slice is labelled with its own value text and sized by that value parsed as a
            // double; text that is not a number throws NumberFormatException. For example
            // {"30","70"} gives slices labelled "30" and "70" covering 30% and 70% of the circle.
            series.add(values[index], Double.valueOf(value).doubleValue());
            index++;
        }
        activity.pieChartView = ChartFactory.getPieChartView(activity, series, renderer);
        activity.chartContainer.addView(activity.pieChartView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 显示 提示
     */
    static void showToast(RecordLookActivity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置 折线图 数据
     */
    static void drawLineChart(RecordLookActivity activity) {
        // A new AChartView_BF_RecordLook is created and stored on every call; the points
        // themselves go to lineView.
        activity.recordChartView = new AChartView_BF_RecordLook(activity);
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Integer> values = new ArrayList<Integer>();
        ArrayList<String> valueTexts = new ArrayList<String>();
        // With an empty items list, the line view gets empty labels and an empty data set.
        if (activity.items.size() > 0 && activity.items != null) {
            for (int i = 0; i < activity.items.size(); i++) {
                labels.add(activity.items.get(i).getLabel());
                String value = activity.items.get(i).getValue();
                // The plotted value is rounded half up to an int, while the original string is
                // kept as the point's text: "72.5" plots as 73 and shows "72.5", and "72.4" plots
                // as 72. Text that is not a number makes BigDecimal throw NumberFormatException.
                values.add(Integer.valueOf(new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP).intValue()));
                valueTexts.add(value);
            }
        }
        // The bottom labels are the item labels, the same strings that onClickPicChat passes on as
        // dates.
        activity.lineView.setBottomLabels(labels);
        activity.lineView.setHideGridLines(Boolean.valueOf(true));
        activity.lineView.resetLabelMode();
        // LineView takes lists of series, so the single series and its matching text list are each
        // wrapped in an outer list.
        ArrayList<ArrayList<Integer>> dataLists = new ArrayList<ArrayList<Integer>>();
        ArrayList<ArrayList<String>> textLists = new ArrayList<ArrayList<String>>();
        dataLists.add(values);
        textLists.add(valueTexts);
        activity.lineView.setDataSets(dataLists);
        activity.lineView.setLabelSets(textLists);
    }

    /**
     * 点击 事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordlook_detail:                                                //点击详情按钮
                Intent intent = new Intent(RecordLookActivity.this, RecordLookDetailActivity.class);           //跳转到详细页面
                // RecordLookDetailActivity reads this extra and parses its last two characters, so
                // it must be non-null and end in two digits.
                intent.putExtra("time", time);
                startActivity(intent);
                Log.d("main", timeView.getText().toString() + "");
                break;
            case R.id.retry_layout:                                                  //点击重试布局
                // When still offline, the tap does nothing and the retry layout stays visible.
                if (NetworkUtil.isNetworkAvailable(RecordLookActivity.this)) {                    //若网络畅通
                    retryLayout.setVisibility(View.GONE);                              //重试布局设为不可见
                    loadRecords();                                                     //加载档案数据
                }//inner if
                break;
        }//switch
    }//onClick

    /**
     * 退出
     */
    public void backtopre(View view) {
        onBackPressed();
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
    }

    /**
     * 点击圆点事件处理
     *
     * @param i 点击的位置
     */
    @Override
    public void onClickPicChat(int i) {
        // i is the tapped point's position in items, so the label of that point selects the detail
        // query.
        loadDetail(items.get(i).getLabel());
    }

}
