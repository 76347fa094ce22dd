/*
 * Shows a two-tab growth screen: the left tab lays out one month's stored photos in a grid of four
 * per row with month navigation, and the right tab shows one growth chart at a time, picked by two
 * buttons and by the app mode. onCreate builds the views and sends every clickable view to
 * onClick. onStart sets the default chart date window and a fresh chart builder. onResume rebuilds
 * the header, opens a DatabaseHelper, loads the current month's photos and draws the default
 * chart, and onPause closes the helper. chartType records the chart in view, so the date range
 * dialog can ask the mUpdateView handler to redraw that same chart over the chosen months.
 */
package com.norvivel.memorandum.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.IParameter;
import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;
import com.norvivel.memorandum.database.DatabaseHelper;
import com.norvivel.memorandum.dialog.DataSettingDialog;
import com.norvivel.memorandum.info.ImageInfo;
import com.norvivel.memorandum.util.DateTimeFormat;
import com.norvivel.memorandum.util.MemorandumTheme;
import com.norvivel.memorandum.util.ReportChartView;
import com.norvivel.memorandum.util.TabsView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 成长手记
 *
 */
public class GrowthRecordsActivity extends BasicLayout implements TabsView.OnTabChangedListener
{
    /**
     * Default chart window, set in onStart to run from 56 days before now to 2 days after; the
     * left and right chart buttons and initialViewsByMode all draw over this window.
     */
    private Calendar endCal; //结束时间
    private Calendar startCal;
    /**
     * Header view; onResume throws it away and inflates a new one from getTopLayout, so any
     * listener or reference must be taken again after each resume.
     */
    LinearLayout topLayout;
    LinearLayout studentsOutLayout;
    
    /**
     * Holds both tab bodies: the photo grid is added as the left content and the reports layout as
     * the right content.
     */
    TabsView tab;
    LinearLayout growthRecordsImagesLayout;
    LinearLayout imagesLayout;
    LinearLayout imagesAdd;
    TextView textMonth;
    Button preMonth;
    Button nextMonth;
    LinearLayout imagesLayoutArea1;
    LinearLayout imagesLayoutArea2;
    LinearLayout imagesLayoutArea3;
    RelativeLayout relativeLeft;
    
    RelativeLayout relativeRight;
    TextView leftText;
    
    /**
     * 开始时日期日历
     */ 
    Calendar calStartDate = Calendar.getInstance();
    
    // 当前月
    int iMonthViewCurrentMonth = 0; // 日历界面所代表的月
    
    // 当前年
    int iMonthViewCurrentYear = 0;
    
    /**
     * Created again in every onResume and closed in onPause, so refreshImages only has a fresh
     * helper between those two calls.
     */
    DatabaseHelper databaseHelper;
    
    /** 记录照片信息数据链表  */
    private ArrayList<ImageInfo> imageInformationList = new ArrayList<ImageInfo>();
    
    LinearLayout growthRecordsReportsLayout;
    
    RelativeLayout recordsList;
    LinearLayout growthRecordsChartsLayout;
    Button growthMoreRecords;
    
    TextView rightText;
    RelativeLayout recordsAdd;

    /**
     * Parses the dialog's chosen range in mUpdateView; the strings built there must match this
     * yyyy-MM-dd pattern or the parse throws and both dates stay at the current time.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Created in onStart, so it already exists when onResume calls initialViewsByMode and when any
     * chart button is pressed.
     */
    ReportChartView mReportChartView;

    /**
     * Chart now shown, set by initialViewsByMode and the left and right buttons; mUpdateView reads
     * it to redraw the same chart over a new range, and it starts at 0 until one of those runs.
     */
    int chartType = 0;
    /**
     * Builds both tab bodies once and sends each clickable view to onClick; the header built here
     * is replaced in onResume, and chart content is only added later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        topLayout = getTopLayout();
        basicMiddleLayout.addView(topLayout);
        studentsOutLayout = (LinearLayout) topLayout.findViewById(R.id.students_Out_layout);
        if (studentsOutLayout != null)
        {
            studentsOutLayout.setOnClickListener(this);
        }
        tab = new TabsView(this);
        tab.setVisibilityMiddle(View.GONE);
        basicMiddleLayout.addView(tab);
        tab.setOnClickListener(this);
        tab.setOnTabChangedListener(this);
        tab.setTextLeft(getString(R.string.growth_images));
        tab.setTextRight(getString(R.string.growth_reports));
        // Photo tab body: the month text, the previous and next buttons and the add area all send
        // clicks to onClick, and the grid rows go into imagesLayout.
        growthRecordsImagesLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.growth_records_images, null);
        tab.addContentViewLeft(growthRecordsImagesLayout);
        imagesLayout = (LinearLayout) growthRecordsImagesLayout.findViewById(R.id.growth_records_images_images_layout);
        imagesLayoutArea1 = (LinearLayout) growthRecordsImagesLayout.findViewById(R.id.growth_records_images_images_area_1);
        imagesLayoutArea2 = (LinearLayout) growthRecordsImagesLayout.findViewById(R.id.growth_records_images_images_area_2);
        imagesLayoutArea3 = (LinearLayout) growthRecordsImagesLayout.findViewById(R.id.growth_records_images_images_area_3);
        textMonth = (TextView) growthRecordsImagesLayout.findViewById(R.id.growth_records_images_current_month_text);
        preMonth = (Button) growthRecordsImagesLayout.findViewById(R.id.growth_records_images_pre_month_button);
        nextMonth = (Button) growthRecordsImagesLayout.findViewById(R.id.growth_records_images_next_month_button);
        imagesAdd = (LinearLayout) growthRecordsImagesLayout.findViewById(R.id.growth_records_images_add);
        textMonth.setOnClickListener(this);
        preMonth.setOnClickListener(this);
        nextMonth.setOnClickListener(this);
        imagesAdd.setOnClickListener(this);
        // Reports tab body: the chart goes into growthRecordsChartsLayout, and the left and right
        // buttons choose which chart is drawn there.
        growthRecordsReportsLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.growth_records_reports, null);
        tab.addContentViewRight(growthRecordsReportsLayout);
        // Pink tab heads are set first, and initialViewsByTheme then replaces them when the theme
        // is ORANGE.
        tab.setTabHeadBackgroundResource(R.drawable.click_on_pink, R.drawable.click_off_pink);
        
        growthRecordsChartsLayout = (LinearLayout) growthRecordsReportsLayout.findViewById(R.id.growth_records_reports_report_layout);
        growthMoreRecords = (Button) growthRecordsReportsLayout.findViewById(R.id.growth_records__date_change);
        relativeLeft = (RelativeLayout)growthRecordsReportsLayout.findViewById(R.id.growth_records_reports_relative_left);
        relativeRight = (RelativeLayout)growthRecordsReportsLayout.findViewById(R.id.growth_records_reports_relative_right);
        leftText = (TextView) growthRecordsReportsLayout.findViewById(R.id.growth_records_reports_text_left);
        rightText = (TextView) growthRecordsReportsLayout.findViewById(R.id.growth_records_reports_text_right);
        recordsAdd = (RelativeLayout) growthRecordsReportsLayout.findViewById(R.id.growth_records_reports_add);
        recordsList = (RelativeLayout) growthRecordsReportsLayout.findViewById(R.id.growth_records_reports_list);
        
        growthMoreRecords.setOnClickListener(this);
        relativeLeft.setOnClickListener(this);
        relativeRight.setOnClickListener(this);
        recordsAdd.setOnClickListener(this);
        recordsList.setOnClickListener(this);
        
        //设置背景主题
        initialViewsByTheme(MemorandumApplication.getMemorandumTheme()); 
        // The photo tab is shown first, unless onStart finds the "right" tab extra.
        tab.setCurrentTab(TabsView.TabId.LEFT);
        centerTopText.setText(R.string.growth_images);
    }
    
    /**
     * Runs after onCreate and again each time the screen comes back into view, so the chart window
     * is always measured from the current day.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        // A caller can open the reports tab by putting the string "right" under the "tab" extra;
        // any other value or none keeps the tab already selected.
        String tabString = getIntent().getStringExtra("tab");
        if ("right".equals(tabString))
        {
            tab.setCurrentTab(TabsView.TabId.RIGHT);
            centerTopText.setText(R.string.growth_reports);
        }
        // A new chart builder and a new window are made on each start, before onResume draws the
        // default chart with them.
        mReportChartView = new ReportChartView(this);
        startCal = Calendar.getInstance();
        endCal = Calendar.getInstance();
        // With today as day 0, the window covers days -56 to +2, which is 58 days.
        startCal.add(Calendar.DATE, - 56);
        endCal.add(Calendar.DATE, 2);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The header is built again and put in place of the shown one, so nickname and date
        // changes made elsewhere show on return.
        basicMiddleLayout.removeView(topLayout);
        basicMiddleLayout.addView(topLayout = getTopLayout(), 0);
        studentsOutLayout = (LinearLayout) topLayout.findViewById(R.id.students_Out_layout);
        if (studentsOutLayout != null)
        {
            studentsOutLayout.setOnClickListener(this);
        }
        // A new helper is needed here because onPause closed the previous one.
        databaseHelper = new DatabaseHelper(this);
        
        currentMonth();
        refreshImages(calStartDate.get(Calendar.YEAR), calStartDate.get(Calendar.MONTH) + 1);
        // Puts back the default chart for the mode on every resume, so a chart picked with the
        // right button, or a range chosen in the dialog, is replaced by the default one.
        initialViewsByMode();
        initialViewsByTheme(MemorandumApplication.getMemorandumTheme());
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // The open check means a pause without a new open since the last close does not close the
        // helper twice.
        if (databaseHelper.isOpen())
        {
            databaseHelper.close();
        }
    }
    
    /**
     * 回收记录数据链表里的图片
     */
    private void recycleImageInformationList()
    {
        // Nothing is done for a null or empty list; otherwise every image is recycled and the list
        // is emptied, so no recycled entry is used again by the grid.
        if (null == imageInformationList || 0 == imageInformationList.size())
        {
            return;
        }
        for (ImageInfo image : imageInformationList)
        {
            image.recycle();
        }
        imageInformationList.clear();
    }
    
    /**
     * Releases the bitmaps of the month shown last, since they are held only by
     * imageInformationList.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    	//回收当前的图片。
        recycleImageInformationList();
    }
    /**
     * Runs on the thread that created the activity; the date dialog and each ImageInfo get this
     * handler, but only the chart update message is acted on.
     */
    private Handler mUpdateView = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message is ignored, so messages sent by image loading cause no redraw.
            if (msg.what == IParameter.UPDATE_TAB_CHART) {
            	growthRecordsChartsLayout.removeAllViews();
            	int iYear = dataSettingDialog.getEndYear();
    			int iMonth = dataSettingDialog.getEndMonth();
            	// These local calendars hide the startCal and endCal fields, so the chosen range
            	// is used only for this redraw and the chart buttons keep using the default
            	// window.
            	Calendar startCal = Calendar.getInstance();
            	Calendar endCal = Calendar.getInstance();
            	try
            	{
            		// The range starts on the first day of the start month and ends on the last
            		// day of the end month, so whole months are charted; for example a start month
            		// of 3 and an end month of 5 covers days 1 of month 3 through the last day of
            		// month 5.
            		Date startDate = dateFormat.parse(dataSettingDialog.getStartYear()
            				+ "-" + DateTimeFormat.format(dataSettingDialog.getStartMonth()) + "-"
							+ "01");
					Date endDate = dateFormat.parse(dataSettingDialog.getEndYear()
							+ "-" + DateTimeFormat.format(dataSettingDialog.getEndMonth()) + "-"
							+ DateTimeFormat.getLastDayOfMonth(iYear, iMonth));
					startCal.setTime(startDate);
					endCal.setTime(endDate);
				}
            	catch (ParseException e)
            	{
					e.printStackTrace();
				}
            	// Draws the chart kind already in view, passing true, where every other caller
            	// passes false; a chartType matching none of the four cases leaves the layout
            	// empty.
            	switch (chartType)
            	{
					case IParameter.PRENATAL_WEIGHT_CHART:
						growthRecordsChartsLayout.addView(mReportChartView.getViewByType(IParameter.PRENATAL_WEIGHT_CHART, 
			            		startCal, endCal, true));  
						break;
					case IParameter.PRENATAL_ABDOMEN_CHART:
						growthRecordsChartsLayout.addView(mReportChartView.getViewByType(IParameter.PRENATAL_ABDOMEN_CHART, 
			            		startCal, endCal, true));
						break;
					case IParameter.POSTNATAL_HEIGHT_CHART:
						growthRecordsChartsLayout.addView(mReportChartView.getViewByType(IParameter.POSTNATAL_HEIGHT_CHART, 
			            		startCal, endCal, true));
						break;
					case IParameter.POSTNATAL_WEIGHT_CHART:
						growthRecordsChartsLayout.addView(mReportChartView.getViewByType(IParameter.POSTNATAL_WEIGHT_CHART, 
			            		startCal, endCal, true));
						break;
				}
                
            }
        }
    };
    /**
     * 刷新当前月的图片
     */
    private void refreshImages(int year, int month)
    {
    	// 回收记录数据链表里的图片
        recycleImageInformationList();
        //查询该月的图片信息
        try
        {
            // The query takes the year and a 1-based month as strings; if it throws, the list
            // keeps the empty list cleared just above, so the grid is hidden.
            imageInformationList = (ArrayList<ImageInfo>) databaseHelper.query("image", String.valueOf(year), String.valueOf(month),
                null, null, null, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // 每行显示4张图片
        WindowManager manager = getWindowManager();
        // Each tile is a square a quarter of the screen width; on a 720-pixel-wide screen that is
        // 180 by 180.
        int width = manager.getDefaultDisplay().getWidth();
        final int IMAGE_WIDTH = width / 4;
        int size = imageInformationList.size();
        if (size > 0)
        {
            imagesLayout.setVisibility(View.VISIBLE);
            imagesLayout.removeAllViews();
            // Rounds up to whole rows of four: 1 to 4 images give 1 row, 5 gives 2 rows and 9
            // gives 3.
            int rows = (size - 1) / 4 + 1;
            for(int i = 0;i<rows;i++)
            {
                imagesLayout.addView((LinearLayout) getLayoutInflater().inflate(R.layout.growth_records_images_row,null));
            }
            for(int iArea = 0;iArea < imagesLayout.getChildCount();iArea ++)
            {
                LinearLayout sub1Layout = (LinearLayout) imagesLayout.getChildAt(iArea);
                for(int i = 0;i < sub1Layout.getChildCount();i ++)
                {
                    RelativeLayout sub2Layout = (RelativeLayout) sub1Layout.getChildAt(i);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sub2Layout.getLayoutParams();
                    params.height = IMAGE_WIDTH;
                    params.width = IMAGE_WIDTH;
                    // The image index is row times 4 plus column; with 5 images, the second row's
                    // column 0 shows index 4 and its columns 1 to 3 are past the end.
                    if (iArea * 4 + i < size)
                    {
                        final ImageInfo imageInfo = imageInformationList.get(iArea * 4 + i);
                        sub2Layout.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                String[] date = imageInfo.getFormatTimeStrings();
                                // The click only opens the viewer when the image time splits into
                                // six fields, in order year, month, day, hour, minute and second.
                                if (null == date || 6 != date.length)
                                {
                                    return;
                                }
                                Intent intent = new Intent(GrowthRecordsActivity.this, ImageDisplayActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("year",Integer.valueOf(date[0]));
                                bundle.putInt("month",Integer.valueOf(date[1]));
                                bundle.putInt("day",Integer.valueOf(date[2]));
                                bundle.putInt("hour",Integer.valueOf(date[3]));
                                bundle.putInt("minute",Integer.valueOf(date[4]));
                                bundle.putInt("second",Integer.valueOf(date[5]));
                                intent.putExtras(bundle);
                                // With SINGLE_TOP, an ImageDisplayActivity already on top of the
                                // stack is reused rather than stacked again.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);                                
                    			startActivity(intent);                            
                            }});
                        // The image view and the update handler are passed on, so the ImageInfo
                        // draws its own bitmap into the tile.
                        imageInfo.setImageBitmap((ImageView) sub2Layout.getChildAt(0),mUpdateView);
                    }
                    else
                    {
                        // Tiles past the last image in the final row get no click action and no
                        // picture, so they cannot open the viewer.
                        sub2Layout.setOnClickListener(null);
                        ((ImageView) sub2Layout.getChildAt(0)).setImageBitmap(null);
                    }
                }
            }
        }
        else
        {
            // With no images the old rows stay in the layout but hidden; they are only removed
            // when a later month has at least one image.
            imagesLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 返回标题图 判断妈妈/宝宝模式
     * 
     * @return LinearLayout
     */
    private LinearLayout getTopLayout()
    {
        // Builds a new header from saved nicknames and counters: the mother layout in mode 0 and
        // the baby layout in every other mode, with "XX" for a nickname never saved.
        LinearLayout layout = null;
        
        SharedPreferences status = getSharedPreferences("init_status", MODE_PRIVATE);
        String motherNickName = status.getString("mother_nickname", "XX");
        String childrenNickName = status.getString("children_nickname", "XX");
        
        if (MemorandumApplication.getMemorandumMode() == 0)
        {
            layout = (LinearLayout) getLayoutInflater().inflate(R.layout.basic_middle_top1, null);
            
            TextView leftTopText = (TextView) layout.findViewById(R.id.top1_left_textsmall);
            leftTopText.setText(motherNickName);
            
            TextView leftText = (TextView) layout.findViewById(R.id.top1_buttom_textrightandleft);
            // A week count containing "-" shows the plain pregnancy label; otherwise the count is
            // put into the pregnancy format string.
            leftText.setText(MemorandumApplication.getLastWeeks(status).contains("-") ? getString(R.string.pregnancy)
                : String.format(getString(R.string.pregnancy_format), MemorandumApplication.getLastWeeks(status)));
            
            TextView rightText = (TextView) layout.findViewById(R.id.top1_buttom_textrightandright);
            // The test reads the text just set on the left label, not the day count, so a
            // formatted day count is shown here unless that label contains "-".
            rightText.setText(leftText.getText().toString().contains("-") ? getString(R.string.expected_date_of_birth)
                : String.format(getString(R.string.expected_date_of_birth_format), MemorandumApplication.getLastDays(status)));

            // If the due date text contains "-", both labels fall back to their plain strings, so
            // a week count is never shown beside a plain due date label.
            if (rightText.getText().toString().contains("-"))
            {
                leftText.setText(R.string.pregnancy);
                rightText.setText(R.string.expected_date_of_birth);
            }
        }else {
            // Modes other than 0 show the child's nickname and the day count from getLastDays.
            layout = (LinearLayout) getLayoutInflater().inflate(R.layout.basic_middle_top2, null);
            
            TextView leftTopBaobao = (TextView) layout.findViewById(R.id.top2_left_textbaobao);
            leftTopBaobao.setText(childrenNickName);
            
            TextView centerText = (TextView) layout.findViewById(R.id.top2_right_textcenter);
            centerText.setText( MemorandumApplication.getLastDays(status));
        }
        return layout;
    }
    
    
    @Override
    public void onClick(View v)
    {
        // This check stands apart from the else-if chain below, so after opening SwitchActivity
        // the click still falls through to the final else and reaches super.onClick.
        if (v == studentsOutLayout)
        {
            Intent intent = new Intent(GrowthRecordsActivity.this, SwitchActivity.class);
            startActivity(intent);
        }
        
        // Adding a result opens the prenatal form in mode 0 and the postnatal form in every other
        // mode.
        if (v == recordsAdd)
        {
            if (MemorandumApplication.getMemorandumMode() == 0)
            {
                Intent intent = new Intent(GrowthRecordsActivity.this, AddPrenatalResultActivity.class);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(GrowthRecordsActivity.this, AddPostnatalResultActivity.class);
                startActivity(intent);
            }
            
        }else if (v == recordsList)
        {
            Intent intent = new Intent(GrowthRecordsActivity.this, DisplayResultActivity.class);
            startActivity(intent);
        } else if (v == textMonth)
        {
            currentMonth();
        } else if (v == preMonth)
        {
            Toast.makeText(this, R.string.last_month, Toast.LENGTH_SHORT).show();
            // 点击上一个月 在iMonthViewCurrentMonth
            preMonth();
            
        } else if (v == nextMonth)
        {
            Toast.makeText(this, R.string.next_month, Toast.LENGTH_SHORT).show();
            // 点击下一个月 在iMonthViewCurrentMonth
            nextMonth();
        } else if (v == imagesAdd)
        {
            Intent intent = new Intent(GrowthRecordsActivity.this, ImageSelectModeActivity.class);
			startActivity(intent);
        } else
        {
            // Every view not matched above ends here: the two chart buttons swap their
            // backgrounds, draw the chart for the mode over the default window and record it in
            // chartType.
            if (v == relativeLeft)
            {
            	if (MemorandumApplication.getMemorandumMode() == 0)
                {
    	        	relativeLeft.setBackgroundResource(R.drawable.weightenter_button_left);
    	        	relativeRight.setBackgroundResource(R.drawable.abdominal_circumference_button);
    	        	growthRecordsChartsLayout.removeAllViews();
    	            growthRecordsChartsLayout.addView(mReportChartView.getViewByType(IParameter.PRENATAL_WEIGHT_CHART, 
    	            		startCal, endCal, false));
    	            chartType = IParameter.PRENATAL_WEIGHT_CHART;
                } else {
                	relativeLeft.setBackgroundResource(R.drawable.heightenter_button);
                	relativeRight.setBackgroundResource(R.drawable.weight_button);
    		        growthRecordsChartsLayout.removeAllViews();
    		        growthRecordsChartsLayout.addView(mReportChartView.getViewByType(IParameter.POSTNATAL_HEIGHT_CHART, 
    	            		startCal, endCal, false));
    		        chartType = IParameter.POSTNATAL_HEIGHT_CHART;
    	        }
            } 
            if (v == relativeRight)
            {
            	if (MemorandumApplication.getMemorandumMode() == 0)
                {
    	        	relativeLeft.setBackgroundResource(R.drawable.weight_button_left);
    	        	relativeRight.setBackgroundResource(R.drawable.abdominalenter_circumference_button);
    	        	growthRecordsChartsLayout.removeAllViews();
    	            growthRecordsChartsLayout.addView(mReportChartView.getViewByType(IParameter.PRENATAL_ABDOMEN_CHART, 
    	            		startCal, endCal, false));
    	            chartType = IParameter.PRENATAL_ABDOMEN_CHART;
                } else {
                	relativeLeft.setBackgroundResource(R.drawable.height_button);
                	relativeRight.setBackgroundResource(R.drawable.weightenter_button);
    		        growthRecordsChartsLayout.removeAllViews();
    		        growthRecordsChartsLayout.addView(mReportChartView.getViewByType(IParameter.POSTNATAL_WEIGHT_CHART, 
    	            		startCal, endCal, false));
    		        chartType = IParameter.POSTNATAL_WEIGHT_CHART;
    	        }
            } if (v == growthMoreRecords) {
            	// A new range dialog is made on each press and given mUpdateView, so picking a
            	// range redraws the chart kind held in chartType.
            	dataSettingDialog = new DataSettingDialog(this);
        		dataSettingDialog.setHandler(mUpdateView);
        		dataSettingDialog.openDateStartDialog();
            }
            // Only clicks reaching this else branch are passed to the base layout; month, add,
            // list and photo clicks handled above are not.
            super.onClick(v);
        }
    }

    
    /**
     * 上一个月
     * 
     */
    private void preMonth()
    {
        // Month runs 0 to 11 as in Calendar; going back from 0 wraps to 11 of the year before,
        // which is then queried as month 12.
        iMonthViewCurrentMonth--;
        if (iMonthViewCurrentMonth == -1)
        {
            iMonthViewCurrentMonth = 11;
            iMonthViewCurrentYear--;
        }
        
        // 设置日历的时间，以便在改变月显示时，日子不会比月的天数大。
        calStartDate.set(Calendar.DATE, 1);
        calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
        calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
        
        // 更新年月显示
        textMonth.setText(calStartDate.get(Calendar.YEAR) + getString(R.string.year)
            + DateTimeFormat.format(calStartDate.get(Calendar.MONTH) + 1) + getString(R.string.month));
        
        //当前月份改变 刷新图片布局
        refreshImages(iMonthViewCurrentYear, iMonthViewCurrentMonth + 1);
    }
    
    /**
     * 显示当前月
     * 
     */
    private void currentMonth()
    {
        // 获得当前系统时间
        calStartDate = Calendar.getInstance();
        // Month and year are read from the current system time, the month 0-based, so one is added
        // below before querying.
        iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
        iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
        
        // 更新年月显示
        textMonth.setText(calStartDate.get(Calendar.YEAR) + getString(R.string.year)
            + DateTimeFormat.format(calStartDate.get(Calendar.MONTH) + 1) + getString(R.string.month));
        //当前月份改变 刷新图片布局
        refreshImages(iMonthViewCurrentYear, iMonthViewCurrentMonth + 1);
    }
    
    /**
     * 下一个月
     * 
     */
    private void nextMonth()
    {
        // Going forward from 11 wraps to 0 of the next year, queried as month 1.
        iMonthViewCurrentMonth++;
        if (iMonthViewCurrentMonth == 12)
        {
            iMonthViewCurrentMonth = 0;
            iMonthViewCurrentYear++;
        }
        // 设置日历的时间，以便在改变月显示时，日子不会比月的天数大。
        calStartDate.set(Calendar.DATE, 1);
        calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
        calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
        
        // 更新年月显示
        textMonth.setText(calStartDate.get(Calendar.YEAR) + getString(R.string.year)
            + DateTimeFormat.format(calStartDate.get(Calendar.MONTH) + 1) + getString(R.string.month));
        //当前月份改变 刷新图片布局
        refreshImages(iMonthViewCurrentYear, iMonthViewCurrentMonth + 1);
    }
    
    
    
    @Override
    public void OnTabChanged(TabsView.TabId tabId)
    {
        // Keeps the header title matching the tab: the images title for the left tab and the
        // reports title for the right tab.
        switch (tabId)
        {
            case LEFT:
                centerTopText.setText(R.string.growth_images);
                break;
            case RIGHT:
                centerTopText.setText(R.string.growth_reports);
                break;
            default:
                break;
        }
    }
    
    
    /**
     * 根据模式 进行初始化界面内容及背景图片
     */
    private void initialViewsByMode()
    {
        // Mode 0 starts on the prenatal weight chart with weight and abdominal labels, and mode 1
        // on the postnatal height chart; any other mode leaves labels, chart and chartType
        // unchanged.
        if (MemorandumApplication.getMemorandumMode() == 0)
        {
            relativeLeft.setBackgroundResource(R.drawable.weightenter_button_left);
            relativeRight.setBackgroundResource(R.drawable.abdominal_circumference_button);
            leftText.setText(R.string.weight);
            rightText.setText(R.string.abdominal_circumference);
            growthRecordsChartsLayout.removeAllViews();
            growthRecordsChartsLayout.addView(mReportChartView.getViewByType(IParameter.PRENATAL_WEIGHT_CHART, 
            		startCal, endCal, false));
            chartType = IParameter.PRENATAL_WEIGHT_CHART;
        } else if (MemorandumApplication.getMemorandumMode() == 1)
        {
            relativeLeft.setBackgroundResource(R.drawable.heightenter_button);
            relativeRight.setBackgroundResource(R.drawable.weight_button);
            leftText.setText(R.string.body_length);
            rightText.setText(R.string.weight);
            growthRecordsChartsLayout.removeAllViews();
            growthRecordsChartsLayout.addView(mReportChartView.getViewByType(IParameter.POSTNATAL_HEIGHT_CHART, 
            		startCal, endCal, false));
            chartType = IParameter.POSTNATAL_HEIGHT_CHART;
            
        }
    }
    
    /**
     * 根据用户选择的主题进行初始化背景图片资源
     * 
     * @param theme
     *            当前选择的主题
     */
    private void initialViewsByTheme(MemorandumTheme theme)
    {
       //根据主题设置背景资源， 使用switch选择主题
        if (null != theme )
        {
            // A null theme, or any theme other than ORANGE or PINK, leaves the backgrounds set in
            // onCreate.
            switch (theme)
            {
                case ORANGE:
                	tab.setTabBodyBackgroundResource(R.drawable.frame_orange);
                	tab.setTabHeadBackgroundResource(R.drawable.click_on_orange, R.drawable.click_off_orange);
                	textMonth.setBackgroundResource(R.drawable.tabmonthtext_orange);
                	textMonth.setTextColor(0xFFCC6600);
                	nextMonth.setBackgroundResource(R.drawable.tabnextmonthbutton_orange);
                	preMonth.setBackgroundResource(R.drawable.tabpremonthbutton_orange);
                    break;
                case PINK:
                	tab.setTabBodyBackgroundResource(R.drawable.frame_pink);
                	tab.setTabHeadBackgroundResource(R.drawable.click_on_pink, R.drawable.click_off_pink);
                	textMonth.setBackgroundResource(R.drawable.tabmonthtext_pink);
                	textMonth.setTextColor(0xFFA2213F);
                	nextMonth.setBackgroundResource(R.drawable.tabnextmonthbutton_pink);
                	preMonth.setBackgroundResource(R.drawable.tabpremonthbutton_pink);
                    break;
                default:
                    break;
            }
        }
    }
}
