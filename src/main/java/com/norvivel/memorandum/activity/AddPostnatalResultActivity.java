/*
 * Lets the user enter one postnatal check result, either as a hospital record on the left tab or a
 * home record on the right tab, and inserts it into the database. onCreate builds a header from
 * shared preferences, a two-tab view holding one inflated form per tab, and a single PostnatalInfo
 * that every later step reads or changes. onResume creates a DataSettingDialog bound to that
 * record and to mHandler, and on its first run with "is_update" it copies a saved record from the
 * intent. A click on a field button seeds the dialog's digit fields and opens it with an
 * IParameter code; a message with that code makes the handler redraw the matching button from the
 * record. Tab changes keep isHospital and the record's "1"/"0" flag in step, and the add-records
 * click checks the date, stamps a time and inserts.
 */
package com.norvivel.memorandum.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.IParameter;
import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;
import com.norvivel.memorandum.database.IdbParameter;
import com.norvivel.memorandum.dialog.DataSettingDialog;
import com.norvivel.memorandum.info.PostnatalInfo;
import com.norvivel.memorandum.util.DateTimeFormat;
import com.norvivel.memorandum.util.MemorandumTheme;
import com.norvivel.memorandum.util.TabsView;

import java.util.Calendar;

/*
 * 产后状态记录
 */
public class AddPostnatalResultActivity extends BasicLayout implements TabsView.OnTabChangedListener {

    /**
     * Two-tab container: the left side holds the hospital form and the right side the home form.
     */
    TabsView tab;
    /**
     * The one record being edited: created in onCreate, bound to the dialog in onResume, redrawn
     * by mHandler, flagged by OnTabChanged and inserted on save.
     */
    PostnatalInfo mPosInfo;
    LinearLayout addGrowthPostnatalLayout;
    LinearLayout addGrowthPostnatalHomeLayout;
    LinearLayout topLayout;
    /**
     * Divider views of the hospital form; onResume recolors every entry with the theme's line
     * color.
     */
    TextView[] settingline = new TextView[6];       //分割线
    /**
     * Divider views of the home form, recolored in onResume the same way as settingline.
     */
    TextView[] settinglines = new TextView[4];
    /**
     * Stays false until the first resume that loads a record from the intent; once true, each
     * field click seeds the dialog from the stored value instead of opening it as it stands.
     */
    boolean isUpdate = false;
    /**
     * Chooses which "others" EditText is saved, and is kept equal to the record's flag, with true
     * matching "1".
     */
    boolean isHospital;

    RelativeLayout mAddHospitalRecords;
    /**
     * Hospital form buttons; each opens the dialog and later shows the chosen value as its text.
     */
    Button mInspectDate, mHeight, mWeight, mBust, mHeadSize;
    EditText mOthers;

    RelativeLayout mAddHomeRecords;
    /**
     * Home form buttons; height and weight here share the record's fields with the hospital
     * buttons, and only the button named in the handler message is redrawn.
     */
    Button mInspectDateHome, mHeightHome, mWeightHome;
    EditText mOthersHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header is added before the tab so that it sits above the tabs in basicMiddleLayout.
        topLayout = getTopLayout();
        basicMiddleLayout.addView(topLayout);
        tab = new TabsView(AddPostnatalResultActivity.this);
        // Only the left and right tabs are used, so the middle one is hidden.
        tab.setVisibilityMiddle(View.GONE);
        basicMiddleLayout.addView(tab);

        // 设置tab的监听事件
        tab.setOnClickListener(this);
        // OnTabChanged keeps isHospital and the record's flag equal to the selected side.
        tab.setOnTabChangedListener(this);
        tab.setTextLeft(getString(R.string.hospital));
        tab.setTextRight(getString(R.string.at_home));

        addGrowthPostnatalLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.add_postnatal_hospital_reports, null);
        tab.addContentViewLeft(addGrowthPostnatalLayout);
        // The hospital layout is also given to the right side before the home layout is added to
        // it below.
        tab.addContentViewRight(addGrowthPostnatalLayout);
        // Each divider id exists in both layouts, so each one is looked up inside its own inflated
        // form.
        settingline[0] = (TextView) addGrowthPostnatalLayout
                .findViewById(R.id.initial_setting_line_1);
        settingline[1] = (TextView) addGrowthPostnatalLayout
                .findViewById(R.id.initial_setting_line_2);
        settingline[2] = (TextView) addGrowthPostnatalLayout
                .findViewById(R.id.initial_setting_line_3);
        settingline[3] = (TextView) addGrowthPostnatalLayout
                .findViewById(R.id.initial_setting_line_4);
        settingline[4] = (TextView) addGrowthPostnatalLayout
                .findViewById(R.id.initial_setting_line_5);
        settingline[5] = (TextView) addGrowthPostnatalLayout
                .findViewById(R.id.initial_setting_line_6);

        mInspectDate = (Button) addGrowthPostnatalLayout
                .findViewById(R.id.growth_postnatal_inspection_date);
        mHeight = (Button) addGrowthPostnatalLayout.findViewById(R.id.growth_postnatal_height);
        mWeight = (Button) addGrowthPostnatalLayout.findViewById(R.id.growth_postnatal_weight);
        mBust = (Button) addGrowthPostnatalLayout.findViewById(R.id.growth_postnatal_bust);
        mHeadSize = (Button) addGrowthPostnatalLayout.findViewById(R.id.growth_postnatal_head_size);
        mOthers = (EditText) addGrowthPostnatalLayout.findViewById(R.id.growth_postnatal_others);
        mAddHospitalRecords = (RelativeLayout) addGrowthPostnatalLayout
                .findViewById(R.id.relative_add_records);

        // All clicks come to this activity's onClick, which tells the fields apart by view id.
        mInspectDate.setOnClickListener(this);
        mHeight.setOnClickListener(this);
        mWeight.setOnClickListener(this);
        mBust.setOnClickListener(this);
        mHeadSize.setOnClickListener(this);
        mAddHospitalRecords.setOnClickListener(this);

        addGrowthPostnatalHomeLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.add_postnatal_home_reports, null);
        // The home form is the second content added to the right side, after the hospital layout
        // above.
        tab.addContentViewRight(addGrowthPostnatalHomeLayout);
        settinglines[0] = (TextView) addGrowthPostnatalHomeLayout
                .findViewById(R.id.initial_setting_line_1);
        settinglines[1] = (TextView) addGrowthPostnatalHomeLayout
                .findViewById(R.id.initial_setting_line_2);
        settinglines[2] = (TextView) addGrowthPostnatalHomeLayout
                .findViewById(R.id.initial_setting_line_3);
        settinglines[3] = (TextView) addGrowthPostnatalHomeLayout
                .findViewById(R.id.initial_setting_line_4);

        mInspectDateHome = (Button) addGrowthPostnatalHomeLayout
                .findViewById(R.id.growth_postnatal_home_inspection_date);
        mHeightHome = (Button) addGrowthPostnatalHomeLayout
                .findViewById(R.id.growth_postnatal_home_height);
        mWeightHome = (Button) addGrowthPostnatalHomeLayout
                .findViewById(R.id.growth_postnatal_home_weight);
        mOthersHome = (EditText) addGrowthPostnatalHomeLayout
                .findViewById(R.id.growth_postnatal_home_others);
        // This save button has the same id as the hospital one, so onClick reaches one shared case
        // and uses isHospital to tell which form's text to save.
        mAddHomeRecords = (RelativeLayout) addGrowthPostnatalHomeLayout
                .findViewById(R.id.relative_add_records);

        mInspectDateHome.setOnClickListener(this);
        mHeightHome.setOnClickListener(this);
        mWeightHome.setOnClickListener(this);
        mAddHomeRecords.setOnClickListener(this);

        // 初始化背景
        initialViewsByTheme(MemorandumApplication.getMemorandumTheme());
        initialViewsByMode();
        // 初始化背景
        initialViewsByTheme(MemorandumApplication.getMemorandumTheme());

        // The record is created after the left tab is selected, and its flag is then set by hand
        // to match that tab.
        tab.setCurrentTab(TabsView.TabId.LEFT);
        mPosInfo = new PostnatalInfo();
        isHospital = true;
        mPosInfo.setIsHospital("1");

        // centerTopText is inherited, because it is not declared in this class.
        centerTopText.setText(R.string.enter_the_test_results);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mode and theme are applied again on each resume, so a change made on another screen
        // shows when the user comes back.
        initialViewsByMode();
        initialViewsByTheme(MemorandumApplication.getMemorandumTheme());
        // 根据主题设置分割线颜色
        for (TextView text : settingline) {
            text.setBackgroundColor(MemorandumApplication.getMemorandumTheme().getLineColor());
        }
        for (TextView text : settinglines) {
            text.setBackgroundColor(MemorandumApplication.getMemorandumTheme().getLineColor());
        }

        // The dialog is rebuilt on every resume and bound to the same mPosInfo and mHandler, so
        // values it sets go straight into the record; each field click uses this instance.
        dataSettingDialog = new DataSettingDialog(this, mPosInfo);
        dataSettingDialog.setHandler(mHandler);
        // In update mode this runs on the first resume only, so values chosen since then and the
        // tab stay when the screen comes back.
        if (!isUpdate && getIntent().getBooleanExtra("is_update", false)) { // 判断是否是更新数据
            isUpdate = true;
            // The bundle is expected to hold string values under keys such as "isHospital", "id",
            // "inspectionDate", "height", "weight" and "others"; a hospital record also has "bust"
            // and "headSize".
            Bundle up = getIntent().getBundleExtra("update_postnatal");
            if (up.getString("isHospital").equals("1")) {
                isHospital = true;
                mPosInfo.setIsHospital("1");
                tab.setCurrentTab(TabsView.TabId.LEFT);

                mPosInfo.setId(up.getString("id"));
                mPosInfo.setInspectionDate(up.getString("inspectionDate"));
                mPosInfo.setHeight(up.getString("height"));
                mPosInfo.setWeight(up.getString("weight"));
                mPosInfo.setBust(up.getString("bust"));
                mPosInfo.setHeadSize(up.getString("headSize"));
                mPosInfo.setOthers(up.getString("others"));

                // The button texts are filled by posting the same codes the handler uses for
                // dialog updates; the messages are handled after onResume returns.
                mHandler.sendEmptyMessage(IParameter.POSTNATAL_INSPECTION_DATE);
                mHandler.sendEmptyMessage(IParameter.HEIGHT);
                mHandler.sendEmptyMessage(IParameter.POSTNATAL_WEIGHT);
                mHandler.sendEmptyMessage(IParameter.BUST);
                mHandler.sendEmptyMessage(IParameter.HEAD_SIZE);
                mOthers.setText(mPosInfo.getOthers());
            } else {
                // Any isHospital value other than "1" is loaded as a home record, and its bust and
                // head size are not read.
                isHospital = false;
                mPosInfo.setIsHospital("0");
                tab.setCurrentTab(TabsView.TabId.RIGHT);

                mPosInfo.setId(up.getString("id"));
                mPosInfo.setInspectionDate(up.getString("inspectionDate"));
                mPosInfo.setHeight(up.getString("height"));
                mPosInfo.setWeight(up.getString("weight"));
                mPosInfo.setOthers(up.getString("others"));

                mHandler.sendEmptyMessage(IParameter.POSTNATAL_INSPECTION_DATE_HOME);
                mHandler.sendEmptyMessage(IParameter.HEIGHT_HOME);
                mHandler.sendEmptyMessage(IParameter.POSTNATAL_WEIGHT_HOME);
                mOthersHome.setText(mPosInfo.getOthers());
            }
        }
    }

    /**
     * 模式切换
     */
    private void initialViewsByMode() {

        if (MemorandumApplication.getMemorandumMode() != 0) {
            MemorandumApplication.getMemorandumMode();
        }
    }

    /**
     * 当前背景切换
     */
    private void initialViewsByTheme(MemorandumTheme theme) {
        // A null theme, or any theme other than ORANGE or PINK, leaves the tab backgrounds
        // unchanged.
        if (theme != null)
            switch (theme) {
            case ORANGE:
                tab.setTabBodyBackgroundResource(R.drawable.frame_orange);
                tab.setTabHeadBackgroundResource(R.drawable.click_on_orange,
                        R.drawable.click_off_orange);
                break;

            case PINK:
                tab.setTabBodyBackgroundResource(R.drawable.frame_pink);
                tab.setTabHeadBackgroundResource(R.drawable.click_on_pink, R.drawable.click_off_pink);
                break;
            }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class sees the click first, and then the view id decides which field the dialog
        // will edit.
        switch (v.getId()) {
        case R.id.growth_postnatal_home_inspection_date: // 检查日期
            // The stored date is read as "yyyy-MM-dd": substring(0,4) gives the year,
            // substring(5,7) the month and substring(8,10) the day.
            if (isUpdate) {
                dataSettingDialog.leftNumber = Integer.parseInt(mPosInfo.getInspectionDate().substring(
                        0, 4));
                dataSettingDialog.middleNumber = Integer.parseInt(mPosInfo.getInspectionDate()
                        .substring(5, 7));
                dataSettingDialog.rightNumber = Integer.parseInt(mPosInfo.getInspectionDate()
                        .substring(8, 10));
            }
            dataSettingDialog.openDataSettindDialog(IParameter.POSTNATAL_INSPECTION_DATE_HOME, true, isUpdate);
            break;

        case R.id.growth_postnatal_home_height: // 身高
            if (isUpdate) {
                // Height digits are read by position, with char 0 as hundreds, 1 as tens, 2 as
                // units and 4 as tenths, skipping the separator at 3: "165.5" gives 1, 6, 5, 5. An
                // empty or unparsable value falls back to 0, 4, 5, 0, which is 45.0.
                if (mPosInfo.getHeight().equals("")) {
                    dataSettingDialog.leftExtraNumber = 0;
                    dataSettingDialog.leftNumber = 4;
                    dataSettingDialog.middleNumber = 5;
                    dataSettingDialog.rightNumber = 0;
                } else {
                    try {
                        dataSettingDialog.leftExtraNumber = Integer.parseInt(mPosInfo.getHeight()
                                .substring(0, 1));
                        dataSettingDialog.leftNumber = Integer.parseInt(mPosInfo.getHeight()
                                .substring(1, 2));
                        dataSettingDialog.middleNumber = Integer.parseInt(mPosInfo.getHeight()
                                .substring(2, 3));
                        dataSettingDialog.rightNumber = Integer.parseInt(mPosInfo.getHeight()
                                .substring(4, 5));
                    } catch (Exception e) {
                        dataSettingDialog.leftExtraNumber = 0;
                        dataSettingDialog.leftNumber = 4;
                        dataSettingDialog.middleNumber = 5;
                        dataSettingDialog.rightNumber = 0;
                    }

                }
            }
            dataSettingDialog.openDataSettindDialog(IParameter.HEIGHT_HOME, true, isUpdate);
            break;

        case R.id.growth_postnatal_home_weight: // 体重
            if (isUpdate) {
                // Weight digits are read as tens at char 0, units at 1 and two decimals at 3 and
                // 4: "03.25" gives 0, 3, 2, 5. A shorter string such as "3.25" makes
                // substring(4,5) throw, so the defaults 0, 2, 5, 0 (02.50) are used instead.
                if (mPosInfo.getWeight().equals("")) {
                    dataSettingDialog.leftNumber = 0;
                    dataSettingDialog.middleNumber = 2;
                    dataSettingDialog.rightNumber = 5;
                    dataSettingDialog.rightExtraNumber = 0;
                } else {
                    try {
                        dataSettingDialog.leftNumber = Integer.parseInt(mPosInfo.getWeight()
                                .substring(0, 1));
                        dataSettingDialog.middleNumber = Integer.parseInt(mPosInfo.getWeight()
                                .substring(1, 2));
                        dataSettingDialog.rightNumber = Integer.parseInt(mPosInfo.getWeight()
                                .substring(3, 4));
                        dataSettingDialog.rightExtraNumber = Integer.parseInt(mPosInfo.getWeight()
                                .substring(4, 5));
                    } catch (Exception e) {
                        dataSettingDialog.leftNumber = 0;
                        dataSettingDialog.middleNumber = 2;
                        dataSettingDialog.rightNumber = 5;
                        dataSettingDialog.rightExtraNumber = 0;
                    }

                }
            }
            dataSettingDialog.openDataSettindDialog(IParameter.POSTNATAL_WEIGHT_HOME, true, isUpdate);
            break;

        // The free-text field is not bound to the dialog, so its text is copied into the record
        // here from whichever form the current tab shows.
        case R.id.relative_add_records: // 增加记录
            if (isHospital) {
                mPosInfo.setOthers(mOthers.getText().toString());
            } else {
                mPosInfo.setOthers(mOthersHome.getText().toString());
            }

            // An empty date shows a toast and leaves without saving, and the screen stays open for
            // another try.
            if (mPosInfo.getInspectionDate().equals("")) {
                Toast.makeText(AddPostnatalResultActivity.this, R.string.examination_date,
                        Toast.LENGTH_SHORT).show();
                break;
            }

            // 插入数据库
            MemorandumApplication.getDatabaseHelper().insert(IdbParameter.POSTNATAL_TABLE_TYPE, formatPostnatalInfoTime());
            // The screen closes only after the insert has been called.
            finish();
            break;

        // Reads the date in the same way as the home case, but passes the hospital code, so the
        // handler redraws mInspectDate instead.
        case R.id.growth_postnatal_inspection_date:// 检查日期
            if (isUpdate) {
                dataSettingDialog.leftNumber = Integer.parseInt(mPosInfo.getInspectionDate()
                        .substring(0, 4));
                dataSettingDialog.middleNumber = Integer.parseInt(mPosInfo.getInspectionDate()
                        .substring(5, 7));
                dataSettingDialog.rightNumber = Integer.parseInt(mPosInfo.getInspectionDate()
                        .substring(8, 10));
            }
            dataSettingDialog.openDataSettindDialog(IParameter.POSTNATAL_INSPECTION_DATE, true, isUpdate);
            break;

        // Reads the same height positions and defaults as the home case, but passes HEIGHT so that
        // only mHeight is redrawn.
        case R.id.growth_postnatal_height: // 身高
            if (isUpdate) {
                if (mPosInfo.getHeight().equals("")) {
                    dataSettingDialog.leftExtraNumber = 0;
                    dataSettingDialog.leftNumber = 4;
                    dataSettingDialog.middleNumber = 5;
                    dataSettingDialog.rightNumber = 0;
                } else {
                    try {
                        dataSettingDialog.leftExtraNumber = Integer.parseInt(mPosInfo.getHeight()
                                .substring(0, 1));
                        dataSettingDialog.leftNumber = Integer.parseInt(mPosInfo.getHeight()
                                .substring(1, 2));
                        dataSettingDialog.middleNumber = Integer.parseInt(mPosInfo.getHeight()
                                .substring(2, 3));
                        dataSettingDialog.rightNumber = Integer.parseInt(mPosInfo.getHeight()
                                .substring(4, 5));
                    } catch (Exception e) {
                        dataSettingDialog.leftExtraNumber = 0;
                        dataSettingDialog.leftNumber = 4;
                        dataSettingDialog.middleNumber = 5;
                        dataSettingDialog.rightNumber = 0;
                    }

                }
            }
            dataSettingDialog.openDataSettindDialog(IParameter.HEIGHT, true, isUpdate);
            break;

        // Reads the same weight positions and defaults as the home case, but passes
        // POSTNATAL_WEIGHT so that only mWeight is redrawn.
        case R.id.growth_postnatal_weight: // 体重
            if (isUpdate) {
                if (mPosInfo.getWeight().equals("")) {
                    dataSettingDialog.leftNumber = 0;
                    dataSettingDialog.middleNumber = 2;
                    dataSettingDialog.rightNumber = 5;
                    dataSettingDialog.rightExtraNumber = 0;
                } else {
                    try {
                        dataSettingDialog.leftNumber = Integer.parseInt(mPosInfo.getWeight()
                                .substring(0, 1));
                        dataSettingDialog.middleNumber = Integer.parseInt(mPosInfo.getWeight()
                                .substring(1, 2));
                        dataSettingDialog.rightNumber = Integer.parseInt(mPosInfo.getWeight()
                                .substring(3, 4));
                        dataSettingDialog.rightExtraNumber = Integer.parseInt(mPosInfo.getWeight()
                                .substring(4, 5));
                    } catch (Exception e) {
                        dataSettingDialog.leftNumber = 0;
                        dataSettingDialog.middleNumber = 2;
                        dataSettingDialog.rightNumber = 5;
                        dataSettingDialog.rightExtraNumber = 0;
                    }

                }
            }
            dataSettingDialog.openDataSettindDialog(IParameter.POSTNATAL_WEIGHT, true, isUpdate);
            break;

        // Bust digits are read as tens at char 0, units at 1 and tenths at 3: "35.5" gives 3, 5,
        // 5. An empty or unparsable value falls back to 3, 0, 0, which is 30.0.
        case R.id.growth_postnatal_bust: // 胸围
            if (isUpdate) {
                if (mPosInfo.getBust().equals("")) {
                    dataSettingDialog.leftNumber = 3;
                    dataSettingDialog.middleNumber = 0;
                    dataSettingDialog.rightNumber = 0;
                } else {
                    try {
                        dataSettingDialog.leftNumber = Integer.parseInt(mPosInfo.getBust()
                                .substring(0, 1));
                        dataSettingDialog.middleNumber = Integer.parseInt(mPosInfo.getBust()
                                .substring(1, 2));
                        dataSettingDialog.rightNumber = Integer.parseInt(mPosInfo.getBust()
                                .substring(3, 4));
                    } catch (Exception e) {
                        dataSettingDialog.leftNumber = 3;
                        dataSettingDialog.middleNumber = 0;
                        dataSettingDialog.rightNumber = 0;
                    }

                }
            }
            dataSettingDialog.openDataSettindDialog(IParameter.BUST, true, isUpdate);
            break;

        // Head size uses the same three-digit layout and the same 3, 0, 0 fallback as bust.
        case R.id.growth_postnatal_head_size: // 头围
            if (isUpdate) {
                if (mPosInfo.getHeadSize().equals("")) {
                    dataSettingDialog.leftNumber = 3;
                    dataSettingDialog.middleNumber = 0;
                    dataSettingDialog.rightNumber = 0;
                } else {
                    try {
                        dataSettingDialog.leftNumber = Integer.parseInt(mPosInfo.getHeadSize()
                                .substring(0, 1));
                        dataSettingDialog.middleNumber = Integer.parseInt(mPosInfo.getHeadSize()
                                .substring(1, 2));
                        dataSettingDialog.rightNumber = Integer.parseInt(mPosInfo.getHeadSize()
                                .substring(3, 4));
                    } catch (Exception e) {
                        dataSettingDialog.leftNumber = 3;
                        dataSettingDialog.middleNumber = 0;
                        dataSettingDialog.rightNumber = 0;
                    }
                }
            }
            dataSettingDialog.openDataSettindDialog(IParameter.HEAD_SIZE, true, isUpdate);
            break;
        }
    }

    /**
     * Sets the record's time to the chosen inspection date followed by the current hour, minute
     * and second, each passed through DateTimeFormat.format, and returns the same changed record
     * for the insert.
     */
    private Object formatPostnatalInfoTime() {
        // The clock part comes from the application's current calendar, while the date part comes
        // from the user's choice, so the saved time joins the two.
        Calendar canlendar = MemorandumApplication.getCurrentCalendar();
        mPosInfo.setTime(mPosInfo.getInspectionDate() + " "
                + DateTimeFormat.format(canlendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + DateTimeFormat.format(canlendar.get(Calendar.MINUTE)) + ":"
                + DateTimeFormat.format(canlendar.get(Calendar.SECOND)));
        return mPosInfo;
    }

    /**
     * Mode 0 inflates the top1 header with the mother's nickname and the pregnancy weeks and days;
     * any other mode inflates top2 with the child's nickname and getLastDays. Missing preferences
     * show "XX".
     */
    private LinearLayout getTopLayout() {
        LinearLayout topLayout = null;
        TextView leftTopText;
        TextView leftText;
        TextView rightText;
        TextView centerText;
        TextView leftTopBaobao;

        SharedPreferences status = getSharedPreferences("init_status", MODE_PRIVATE);
        String motherNickName = status.getString("mother_nickname", "XX");
        String childrenNickName = status.getString("children_nickname", "XX");
        
        if (MemorandumApplication.getMemorandumMode() == 0) {
            topLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.basic_middle_top1, null);

            leftTopText = (TextView) topLayout.findViewById(R.id.top1_left_textsmall);
            leftTopText.setText(motherNickName);
            leftText = (TextView) topLayout.findViewById(R.id.top1_buttom_textrightandleft);
            // A weeks value that contains "-" gets the plain pregnancy label in place of the
            // formatted count.
            leftText.setText(MemorandumApplication.getLastWeeks(status).contains("-") ? getString(R.string.pregnancy)
                    : String.format(getString(R.string.pregnancy_format),
                            MemorandumApplication.getLastWeeks(status)));
            rightText = (TextView) topLayout.findViewById(R.id.top1_buttom_textrightandright);
            // The check is made on the text of leftText just set, so a "-" found there also
            // switches the right side to its plain label.
            rightText.setText(leftText.getText().toString().contains("-") ? getString(R.string.expected_date_of_birth)
                    : String.format(getString(R.string.expected_date_of_birth_format),
                            MemorandumApplication.getLastDays(status)));
            // If the formatted due-date text itself contains "-", both sides fall back to their
            // plain labels.
            if (rightText.getText().toString().contains("-")) {
                leftText.setText(R.string.pregnancy);
                rightText.setText(R.string.expected_date_of_birth);
            }
        } else {
            topLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.basic_middle_top2, null);

            leftTopBaobao = (TextView) topLayout.findViewById(R.id.top2_left_textbaobao);
            leftTopBaobao.setText(childrenNickName);
            centerText = (TextView) topLayout.findViewById(R.id.top2_right_textcenter);
            centerText.setText(MemorandumApplication.getLastDays(status));
        }

        return topLayout;
    }

    /**
     * Each message code redraws exactly one button from the current record; codes it does not know
     * are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            case IParameter.POSTNATAL_WEIGHT:// 体重
                mWeight.setText(mPosInfo.getWeight());
                break;

            case IParameter.HEIGHT:// 身高
                mHeight.setText(mPosInfo.getHeight());
                break;

            case IParameter.BUST:// 胸围
                mBust.setText(mPosInfo.getBust());
                break;

            case IParameter.HEAD_SIZE:// 头围
                mHeadSize.setText(mPosInfo.getHeadSize());
                break;

            case IParameter.POSTNATAL_WEIGHT_HOME:// 体重
                mWeightHome.setText(mPosInfo.getWeight());
                break;

            case IParameter.HEIGHT_HOME:// 身高
                mHeightHome.setText(mPosInfo.getHeight());
                break;

            case IParameter.POSTNATAL_INSPECTION_DATE: // 检查日期本院
                // Only a date that splits into exactly three parts is shown with year, month and
                // day labels; an empty date splits into one empty part, so the button keeps its
                // text.
                String date[] = mPosInfo.getInspectionDate().split("-");
                if (date.length == 3) {
                    mInspectDate.setText(date[0] + getString(R.string.year) + date[1]
                            + getString(R.string.month) + date[2] + getString(R.string.day));
                }
                break;

            case IParameter.POSTNATAL_INSPECTION_DATE_HOME:// 检查日期家
                String homeDate[] = mPosInfo.getInspectionDate().split("-");
                if (homeDate.length == 3) {
                    mInspectDateHome.setText(homeDate[0] + getString(R.string.year) + homeDate[1]
                            + getString(R.string.month) + homeDate[2] + getString(R.string.day));
                }
                break;

            default:
                break;
            }

        }
    };

    /**
     * Changing tabs does not clear the record, so a date, height or weight chosen on one tab is
     * still held when saving from the other.
     */
    @Override
    public void OnTabChanged(TabsView.TabId tabId) {
        switch (tabId) {
        case LEFT:
            isHospital = true;
            mPosInfo.setIsHospital("1");
            break;

        case RIGHT:
            isHospital = false;
            mPosInfo.setIsHospital("0");
            break;
        }
    }

}
