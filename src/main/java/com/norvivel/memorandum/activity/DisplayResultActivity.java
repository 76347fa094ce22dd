/*
 * Shows the stored examination records in three tabs: every record on the left, records flagged
 * "1" in the middle and records flagged "0" on the right. The application mode picks the prenatal
 * or postnatal table. Each record gets a derived gestation week or postnatal day before the list
 * is wrapped in a DisplayView. onCreate builds the header and tabs, and onResume rebuilds all
 * three tab contents from the database and restores the remembered tab. mHandler does the same
 * rebuild whenever it receives a message. The three builders share iType, which each one sets just
 * before it constructs its view.
 */
package com.norvivel.memorandum.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;
import com.norvivel.memorandum.info.PostnatalInfo;
import com.norvivel.memorandum.info.PrenatalInfo;
import com.norvivel.memorandum.util.DateTimeFormat;
import com.norvivel.memorandum.util.DisplayView;
import com.norvivel.memorandum.util.MemorandumTheme;
import com.norvivel.memorandum.util.SuggestionInformation;
import com.norvivel.memorandum.util.SuggestionInformation.InformationType;
import com.norvivel.memorandum.util.TabsView;
import com.norvivel.memorandum.util.TabsView.OnTabChangedListener;
import com.norvivel.memorandum.util.TabsView.TabId;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 浏览检查结果界面。
 * 
 */
public class DisplayResultActivity extends BasicLayout implements
        OnTabChangedListener {

    LinearLayout topLayout;

    /**
     * Holds the display type of the view built last: 0 for the right tab, 1 for the middle, 2 for
     * the left. Because rebuilds run left, middle, right, it ends as 0 after every full rebuild.
     */
    int iType = 0;

    TabsView tab;
    /** 妊娠or誕生tab 左側の画面 住院中の場合 */
    LinearLayout studentsOutLayout;

    /** 選択された<tab>の名称 */
    TabId selectedTabId;

    /**
     * One static parser, pattern "yyyy-MM-dd", shared by countGestationWeeks and countPostnatalDay
     * for both inspection dates and the joined birth date.
     */
    static DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is inflated first, and its layout depends on the mode and on values saved in
        // the "init_status" preferences.
        topLayout = getTopLayout();
        basicMiddleLayout.addView(topLayout);
        studentsOutLayout = (LinearLayout) topLayout
                .findViewById(R.id.students_Out_layout);
        // A click handler is attached only when the inflated header contains this id; without it
        // the header has no navigation.
        if (studentsOutLayout != null) {
            studentsOutLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 开关の画面へ遷移する。
                    Intent intent = new Intent();
                    intent.setClass(DisplayResultActivity.this,
                            SwitchActivity.class);
                    startActivity(intent);
                }
            });
        }
        // 初始化tab
        tab = new TabsView(this);
        basicMiddleLayout.addView(tab);
        // The activity listens for both clicks and tab changes. OnTabChanged keeps selectedTabId
        // current so that onResume and mHandler can reselect the same tab after rebuilding.
        tab.setOnClickListener(this);
        tab.setOnTabChangedListener(this);
        tab.setTextLeft(getString(R.string.hospital_and_home));
        tab.setTextMiddle(getString(R.string.hospital));
        tab.setTextRight(getString(R.string.at_home));
        // Each content view comes from a fresh database query, and a mode other than 0 or 1 makes
        // every builder return null.
        tab.addContentViewLeft(getLeftLayout());
        tab.addContentViewMiddle(getMiddleLayout());
        tab.addContentViewRight(getRightLayout());

        initialViewsByMode();
        initialViewsByTheme(MemorandumApplication.getMemorandumTheme());
        // The left tab shows all records, so it is the default view.
        tab.setCurrentTab(TabId.LEFT);

        // デフォルトTABは左の画面
        selectedTabId = TabId.LEFT;
        centerTopText.setText(R.string.browse_examination_results);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // 画面情報の設定
        tab.addContentViewLeft(getLeftLayout());
        tab.addContentViewMiddle(getMiddleLayout());
        tab.addContentViewRight(getRightLayout());
        tab.setCurrentTab(selectedTabId);
        initialViewsByMode();
        initialViewsByTheme(MemorandumApplication.getMemorandumTheme());
    }

    /**
     * 在家検査画面取得
     * 
     * @return
     */
    private View getRightLayout() {
        iType = 0;
        ArrayList<Object> list = new ArrayList<Object>();
        ArrayList<Object> tempList = new ArrayList<Object>();
        // Mode 0 reads the prenatal table and mode 1 the postnatal table. Any other mode falls
        // through to the null return.
        if (MemorandumApplication.getMemorandumMode() == 0) {
            tempList = (ArrayList<Object>) MemorandumApplication
                    .getDatabaseHelper().query("prenatal");
            for (int i = 0; i < tempList.size(); i++) {
                PrenatalInfo item = new PrenatalInfo();
                item = (PrenatalInfo) tempList.get(i);
                // A hospital flag of "0" puts the record on this tab. The derived gestation week
                // is written onto the record object itself before it is listed.
                if (item.getIsHospital().equals("0")) {
                    item.setGestationWeeks(countGestationWeeks(item
                            .getInspectionDate()));
                    list.add(item);
                }
            }
            return new DisplayView(DisplayResultActivity.this, list, iType);
        }
        else if (MemorandumApplication.getMemorandumMode() == 1) {
            tempList = (ArrayList<Object>) MemorandumApplication
                    .getDatabaseHelper().query("postnatal");
            for (int i = 0; i < tempList.size(); i++) {
                PostnatalInfo item = new PostnatalInfo();
                item = (PostnatalInfo) tempList.get(i);
                if (item.getIsHospital().equals("0")) {
                    // For postnatal records the derived value is the day count from the stored
                    // birth date, not a week.
                    item.setPostnatalDay(countPostnatalDay(item
                            .getInspectionDate()));
                    list.add(item);
                }
            }
            return new DisplayView(DisplayResultActivity.this, list, iType);
        }
        return null;
    }

    /**
     * 住院検査画面取得
     * 
     * @return
     */
    private View getMiddleLayout() {
        // Set before the DisplayView is created, so this view receives type 1.
        iType = 1;
        ArrayList<Object> list = new ArrayList<Object>();
        ArrayList<Object> tempList = new ArrayList<Object>();
        if (MemorandumApplication.getMemorandumMode() == 0) {
            tempList = (ArrayList<Object>) MemorandumApplication
                    .getDatabaseHelper().query("prenatal");
            for (int i = 0; i < tempList.size(); i++) {
                PrenatalInfo item = new PrenatalInfo();
                item = (PrenatalInfo) tempList.get(i);
                // Only records whose hospital flag is "1" appear here, the complement of the right
                // tab's "0" filter.
                if (item.getIsHospital().equals("1")) {
                    item.setGestationWeeks(countGestationWeeks(item
                            .getInspectionDate()));
                    list.add(item);
                }
            }
            return new DisplayView(DisplayResultActivity.this, list, iType);
        }
        else if (MemorandumApplication.getMemorandumMode() == 1) {
            tempList = (ArrayList<Object>) MemorandumApplication
                    .getDatabaseHelper().query("postnatal");
            for (int i = 0; i < tempList.size(); i++) {
                PostnatalInfo item = new PostnatalInfo();
                item = (PostnatalInfo) tempList.get(i);
                if (item.getIsHospital().equals("1")) {
                    item.setPostnatalDay(countPostnatalDay(item
                            .getInspectionDate()));
                    list.add(item);
                }
            }
            return new DisplayView(DisplayResultActivity.this, list, iType);
        }
        return null;
    }

    /**
     * 住院&在宅検査画面取得
     * 
     * @return
     */
    private View getLeftLayout() {
        // Type 2 marks the combined view.
        iType = 2;
        ArrayList<Object> list = new ArrayList<Object>();
        ArrayList<Object> tempList = new ArrayList<Object>();
        if (MemorandumApplication.getMemorandumMode() == 0) {
            tempList = (ArrayList<Object>) MemorandumApplication
                    .getDatabaseHelper().query("prenatal");
            // No filter is applied: every row of the chosen table is listed, each with its derived
            // week or day.
            for (int i = 0; i < tempList.size(); i++) {
                PrenatalInfo item = new PrenatalInfo();
                item = (PrenatalInfo) tempList.get(i);
                item.setGestationWeeks(countGestationWeeks(item
                        .getInspectionDate()));
                list.add(item);
            }
            return new DisplayView(DisplayResultActivity.this, list, iType);
        }
        else if (MemorandumApplication.getMemorandumMode() == 1) {
            tempList = (ArrayList<Object>) MemorandumApplication
                    .getDatabaseHelper().query("postnatal");
            for (int i = 0; i < tempList.size(); i++) {
                PostnatalInfo item = new PostnatalInfo();
                item = (PostnatalInfo) tempList.get(i);
                item.setPostnatalDay(countPostnatalDay(item
                        .getInspectionDate()));
                list.add(item);
            }
            return new DisplayView(DisplayResultActivity.this, list, iType);
        }
        return null;
    }

    @Override
    protected void onStart() {

        super.onStart();

        // 通过intent，接收选择了哪一个tab
        String tabString = getIntent().getStringExtra("tab");
        // Only "right" is acted on, and only once: the extra is then removed, so a return keeps
        // the tab the user picked. Any other value, or no extra at all, keeps the tab chosen in
        // onCreate or the one last selected. onStart runs after onCreate, so tab is already set up
        // here.
        if ("right".equals(tabString)) {
            tab.setCurrentTab(TabId.RIGHT);
            selectedTabId = TabId.RIGHT;
            getIntent().removeExtra("tab");
        }

    }

    /**
     * 顶端の画面内容を準備する。顶端の画面内容は、妊娠期か出産期によって違う。
     * 
     * @return 顶端の画面
     */
    private LinearLayout getTopLayout() {
        LinearLayout topLayout;
        SharedPreferences status = getSharedPreferences("init_status",
                MODE_PRIVATE);
        // The nicknames fall back to "XX" when the preferences hold none.
        String motherNickName = status.getString("mother_nickname", "XX");
        String childrenNickName = status.getString("children_nickname", "XX");
        // Only mode 0 gets the prenatal header. Every other mode, including values the tab
        // builders reject, gets the postnatal header.
        if (MemorandumApplication.getMemorandumMode() == 0) {
            topLayout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.basic_middle_top1, null);
            TextView leftTopText = (TextView) topLayout
                    .findViewById(R.id.top1_left_textsmall);
            leftTopText.setText(motherNickName);
            TextView leftText = (TextView) topLayout
                    .findViewById(R.id.top1_buttom_textrightandleft);
            // When the week text from getLastWeeks contains "-", the plain pregnancy label is
            // shown. Otherwise the week is formatted into the pregnancy template.
            leftText.setText(MemorandumApplication
                    .getLastWeeks(status).contains("-") ? getString(R.string.pregnancy)
                    : String.format(getString(R.string.pregnancy_format),
                            MemorandumApplication.getLastWeeks(status)));
            TextView rightText = (TextView) topLayout
                    .findViewById(R.id.top1_buttom_textrightandright);
            // The expected-date text depends on the left text just set. A left text containing "-"
            // followed by the week unit gets the plain label, and any other gets the day count
            // formatted into its template.
            rightText
                    .setText(leftText.getText().toString()
                            .contains("-" + getString(R.string.unit_week)) ? getString(R.string.expected_date_of_birth)
                            : String.format(
                                    getString(R.string.expected_date_of_birth_format),
                                    MemorandumApplication
                                            .getLastDays(status)));
            // If the formatted day count itself contains "-", both texts fall back to their plain
            // labels, so no negative number is shown.
            if (rightText.getText().toString().contains("-")) {
                leftText.setText(R.string.pregnancy);
                rightText.setText(R.string.expected_date_of_birth);
            }

        }
        else {
            topLayout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.basic_middle_top2, null);
            TextView leftTopBaobao = (TextView) topLayout
                    .findViewById(R.id.top2_left_textbaobao);
            // The postnatal header shows the child nickname and the raw day text from getLastDays,
            // with no check for a "-".
            leftTopBaobao.setText(childrenNickName);
            TextView centerText = (TextView) topLayout
                    .findViewById(R.id.top2_right_textcenter);
            centerText.setText(MemorandumApplication.getLastDays(status));
        }
        return topLayout;
    }

    /**
     * UIイベント検知
     * 
     * @param v
     *            イベント元のview
     */
    @Override
    public void onClick(View v) {
        // Clicks, including those on the tab view, are left to BasicLayout.
        super.onClick(v);
    }

    @Override
    public void OnTabChanged(TabId tabId) {
        // Only the choice is recorded here. The tab view itself switches the visible content.
        selectedTabId = tabId;
    }

    private void initialViewsByMode() {
        if (MemorandumApplication.getMemorandumMode() != 0) {
            MemorandumApplication.getMemorandumMode();
        }
    }

    /**
     * 根据不同的风格，初始化这个页面的View。
     * 
     * @param theme
     */
    private void initialViewsByTheme(MemorandumTheme theme) {
        // With no theme set, the tab keeps its default backgrounds.
        if (null == theme) {
            return;
        }
        // Only ORANGE and PINK change the tab backgrounds. Any other theme leaves them as they
        // are.
        switch (theme) {
        case ORANGE:
            tab.setTabBodyBackgroundResource(R.drawable.frame_orange);
            tab.setTabHeadBackgroundResource(R.drawable.click_on_orange,
                    R.drawable.click_off_orange);
            break;
        case PINK:
            tab.setTabBodyBackgroundResource(R.drawable.frame_pink);
            tab.setTabHeadBackgroundResource(R.drawable.click_on_pink,
                    R.drawable.click_off_pink);
            break;
        }
    }

    /**
     * 
     * 根据传入的日期来计算是妊娠的第几周。 此处假设预产期为正常的280天。
     * 
     * @return 妊娠的第几周
     */
    private String countGestationWeeks(String inspectionDate) {

        // Stays empty when parsing fails or the day count falls outside 0 to 280, so such records
        // show no week.
        String strGestationWeeks = "";
        try {
            // 根据预产期来计算妊娠周数。
            SharedPreferences initStatus = getSharedPreferences("init_status",
                    MODE_PRIVATE);
            Calendar calendar = Calendar.getInstance();

            // The year, month and day are stored as separate strings and read back here as
            // numbers. The month is made zero-based for Calendar.
            String strYear = initStatus.getString(
                    "before_fertility_year", " ");
            String strMonth = initStatus.getString(
                    "before_fertility_month", " ");
            String strDay = initStatus.getString(
                    "before_fertility_day", " ");

            // The stored date is set to 00:00:01, and the inspection date below is set to 00:00:59
            // of its day. Both points therefore sit at the start of their days before
            // SuggestionInformation compares them.
            calendar.set(Integer.valueOf(strYear), Integer.valueOf(strMonth) - 1, Integer.valueOf(strDay), 0, 0, 1);

            Calendar calendarNow = Calendar.getInstance();
            calendarNow.setTime(df.parse(inspectionDate));
            calendarNow.set(Calendar.HOUR_OF_DAY, 0); // 時
            calendarNow.set(Calendar.MINUTE, 0); // 分
            calendarNow.set(Calendar.SECOND, 59); // 秒
            calendarNow.set(Calendar.MILLISECOND, 0); // ミリ秒
            // The result is read as days left until the stored date, counted from the inspection
            // date.
            int lastDays = SuggestionInformation.getLastDays(
                    InformationType.PRENATAL, calendarNow.getTimeInMillis(),
                    calendar.getTimeInMillis());
            if (lastDays >= 0 && lastDays <= 280) {
                // The remaining days are subtracted from a 280-day term, and the weeks are
                // truncated. Example: 100 days left gives 180 elapsed days, and 180 / 7 gives week
                // 25. At 280 days left the week is 0, and on the stored date itself it is 40.
                int days = 280 - lastDays;
                int iGestationWeeks = days / 7;
                strGestationWeeks = String.valueOf(iGestationWeeks);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strGestationWeeks;
    }

    /**
     * 
     * 根据传入的日期来计算是出产的第几天
     * 
     * @return 出产的第几天
     */
    private String countPostnatalDay(String inspectionDate) {

        int days = 0;
        SharedPreferences status = getSharedPreferences("init_status",
                MODE_PRIVATE);
        String iYear = status.getString("after_fertility_year", "");
        String iMonth = status.getString("after_fertility_month", "");
        String iDay = status.getString("after_fertility_day", "");
        // The month and day pass through DateTimeFormat.format before being joined with hyphens,
        // so the string can be parsed by df.
        String date = iYear + "-" + DateTimeFormat.format(iMonth) + "-"
                + DateTimeFormat.format(iDay);

        try {
            Date startDate = df.parse(date);
            Date endDate = df.parse(inspectionDate);
            // Whole days from the stored birth date to the inspection date, rounded so that a
            // daylight-saving hour in between does not drop a day.
            // Example: birth on 2020-01-01 and inspection on 2020-01-11 give 10. A date before the
            // birth gives a negative count. If either string fails to parse, the result stays 0.
            days = (int) Math.round((endDate.getTime() - startDate.getTime()) / (1000.0 * 60 * 60 * 24));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The day count is returned as text so that it can be stored on the record like the
        // gestation week.
        return String.valueOf(days);
    }

    /**
     * The Handler is created without a Looper argument while the activity is being constructed, so
     * it handles messages on that thread. The message content is ignored: any message rebuilds all
     * three tabs from the database and reselects the remembered tab.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            tab.addContentViewLeft(getLeftLayout());
            tab.addContentViewMiddle(getMiddleLayout());
            tab.addContentViewRight(getRightLayout());
            tab.setCurrentTab(selectedTabId);
            // Returning false lets the Handler go on to its own handleMessage after this callback.
            return false;
        }
    });
}
