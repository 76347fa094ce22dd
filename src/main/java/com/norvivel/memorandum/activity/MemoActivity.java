/*
 * Lets the user create, edit or delete one memo, which holds a text of at most 100 characters, an
 * icon, a date and an optional time. onCreate inflates the form into basicMiddleLayout and starts
 * it at today's date. For an existing memo (extras with "update" and "id") it wires the edit and
 * delete buttons; for a new memo it opens the icon picker instead. onResume opens a DatabaseHelper
 * and loads the stored memo or a date passed in, and onPause closes the helper, so every database
 * call in the click handlers uses the helper from the latest onResume. The chosen date and time
 * live in the str* fields and appear as the single entry of each spinner; on save they are joined
 * into one time string, and a dialog then offers the memo list for that day.
 */
package com.norvivel.memorandum.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.IParameter;
import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;
import com.norvivel.memorandum.database.DatabaseHelper;
import com.norvivel.memorandum.dialog.DataSettingDialog;
import com.norvivel.memorandum.info.MemoInfo;
import com.norvivel.memorandum.util.DateTimeFormat;
import com.norvivel.memorandum.util.MemorandumTheme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 备忘录
 */
public class MemoActivity extends BasicLayout implements View.OnTouchListener {

    // 相关组件
    LinearLayout activityMemoLayout;
    TextView memoSplit1, memoSplit2, memoSplit3;
    ImageView memoIcon;
    GridView iconGrid;
    EditText memoText;
    Spinner memoDate;
    Spinner memoTime;
    ArrayAdapter<String> adapterDate;
    ArrayAdapter<String> adapterTime;
    /**
     * Each list always holds exactly one entry, the text its spinner shows; every change clears
     * the list, adds the new text and sets the adapter again to refresh the spinner.
     */
    List<String> dataDate = new ArrayList<String>();
    List<String> dataTime = new ArrayList<String>();
    Button memoSubmit;
    LinearLayout memoEditDeleteLayout;
    Button editButton;
    Button deleteButton;

    // 参数
    String strYear, strMonth, strDay;
    /**
     * Hour and minute as plain decimal strings, for example "9" and "5" from the picker or "09"
     * and "05" from a loaded memo; onCreate seeds them with the current time.
     */
    String strHour, strMinute;
    String memoIconId = "2130837569";
    /**
     * Stays true until a time is picked in setTimeToSpinner or a stored memo with false is loaded;
     * while true, the time spinner shows the generic hour_and_minute label instead of a time.
     */
    boolean isToDo = true;

    // 数据库
    DatabaseHelper databaseHelper;
    /**
     * Set only when an icon in the picker grid is tapped; onWindowFocusChanged closes a new memo
     * screen while this is still false.
     */
    private boolean isSelectedIcon;
    /**
     * True when launched with the boolean extra "update"; updateId then names the stored memo that
     * onResume loads and that the edit and delete buttons act on.
     */
    private boolean isUpdate;
    private int updateId;

    // 对话框
    AlertDialog memoIconDialog;
    /**
     * Drawable ids for the twenty icons; the position tapped in the picker grid indexes this
     * array, and that id is what gets stored for the memo.
     */
    int[] iconIds = { R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3, R.drawable.icon_4, R.drawable.icon_5,
            R.drawable.icon_6, R.drawable.icon_7, R.drawable.icon_8, R.drawable.icon_9, R.drawable.icon_10,
            R.drawable.icon_11, R.drawable.icon_12, R.drawable.icon_13, R.drawable.icon_14, R.drawable.icon_15,
            R.drawable.icon_16, R.drawable.icon_17, R.drawable.icon_18, R.drawable.icon_19, R.drawable.icon_20 };
    /**
     * Labels paired by index with iconIds; onCreate replaces this inline array with the icon_names
     * string-array resource before any picker is built.
     */
    private String[] iconDialogText = { "外出吃饭", "体检", "疫苗接种", "休闲娱乐", "孕妇学校", "出门", "纪念日", "美容", "医院", "活动", "生日", "收入",
            "购物", "工作", "旅游", "同床", "技艺", "胎教", "电影", "其他" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iconDialogText = getResources().getStringArray(R.array.icon_names);

        // 初始化默认参数
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added: January gives 0 and is stored as "1".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        strYear = String.valueOf(year);
        strMonth = String.valueOf(month);
        strDay = String.valueOf(day);
        strHour = String.valueOf(hour);
        strMinute = String.valueOf(minute);
        // The date spinner starts at today; the time spinner starts with the generic label because
        // no time has been chosen yet.
        dataDate.add(String.valueOf(year) + getString(R.string.year) + month + getString(R.string.month) + day
                + getString(R.string.day));
        dataTime.add(getString(R.string.hour_and_minute));

        // 加载布局
        LinearLayout memoContext = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_memo, null);
        activityMemoLayout = (LinearLayout) memoContext.findViewById(R.id.activity_memolayout);
        memoSplit1 = (TextView) memoContext.findViewById(R.id.memo_split_1);
        memoSplit2 = (TextView) memoContext.findViewById(R.id.memo_split_2);
        memoSplit3 = (TextView) memoContext.findViewById(R.id.memo_split_3);
        memoIcon = (ImageView) memoContext.findViewById(R.id.memo_icon);
        memoText = (EditText) memoContext.findViewById(R.id.memo_text);
        // Keeps the text within 100 characters: onTextChanged cuts anything longer than 101
        // characters down to 101, then afterTextChanged removes the extra character at the cursor
        // and shows the limit toast.
        memoText.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int memoSelectStart;
            private int memoSelectEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remembered so afterTextChanged can test the length and fall back to its first
                // 100 characters.
                temp = s;
                // 当输入字数大于101时，强制截断，防止因输入速度过快，导致字数失控
                if (s.length() > 101) {
                    memoText.setText(s.subSequence(0, 101));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Read before the delete so the cursor can be put back at memoSelectStart after
                // setText.
                memoSelectStart = memoText.getSelectionStart();
                memoSelectEnd = memoText.getSelectionEnd();
                if (temp.length() > 100) {
                    try {
                        // 删除多余输入的字（不会显示出来）
                        s.delete(memoSelectStart - 1, memoSelectEnd);
                        int tempSelection = memoSelectStart;
                        // setText()但光标强制跳转
                        memoText.setText(s);
                        memoText.setSelection(tempSelection);// 设置光标位置

                    } catch (Exception e) {
                        // If deleting or restoring the cursor throws, for instance with the cursor
                        // at 0 so the range would start at -1, the text is reset to the first 100
                        // characters of temp.
                        memoText.setText(temp.subSequence(0, 100));
                    }
                    // Shown whenever the text exceeded 100 characters, whichever branch ran.
                    Toast.makeText(MemoActivity.this, R.string.memo_word_limit, Toast.LENGTH_SHORT).show();
                }

            }

        });
        memoDate = (Spinner) memoContext.findViewById(R.id.memo_date);
        memoTime = (Spinner) memoContext.findViewById(R.id.memo_time);
        memoSubmit = (Button) memoContext.findViewById(R.id.memo_submit);

        // 更新界面参数
        memoEditDeleteLayout = (LinearLayout) memoContext.findViewById(R.id.memo_edit_delete_layout);
        // Hidden by default; only the update path shows it, in place of the submit button.
        memoEditDeleteLayout.setVisibility(View.GONE);
        editButton = (Button) memoContext.findViewById(R.id.memo_edit_button);
        deleteButton = (Button) memoContext.findViewById(R.id.memo_delete_button);

        // 设置监听
        memoIcon.setOnClickListener(this);
        memoSubmit.setOnClickListener(this);
        // Both spinners are made non-clickable and get this activity as touch listener, so onTouch
        // opens the date dialog or the time picker.
        memoDate.setClickable(false);
        memoTime.setClickable(false);
        memoDate.setOnTouchListener(this);
        memoTime.setOnTouchListener(this);

        // 设置Adapter
        adapterDate = new ArrayAdapter<String>(MemoActivity.this, R.layout.spinner_date, dataDate);
        adapterTime = new ArrayAdapter<String>(MemoActivity.this, R.layout.spinner_date, dataTime);
        memoDate.setAdapter(adapterDate);
        memoTime.setAdapter(adapterTime);

        // 设置用于装载的主布局并加入已加载好的布局
        basicMiddleLayout.setPadding(0, 10, 0, 0);
        basicMiddleLayout.addView(memoContext);

        // 该页面为备忘录编辑页面时载入页面内容
        Bundle bundle = getIntent().getExtras();
        // Update mode needs both an extras bundle and the "update" flag; otherwise the screen
        // creates a new memo.
        isUpdate = getIntent().getBooleanExtra("update", false);

        if (bundle != null && isUpdate) {

            // Only the id is read here; the memo's content is loaded in onResume.
            updateId = bundle.getInt("id");
            memoSubmit.setVisibility(View.GONE);
            memoEditDeleteLayout.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty text is refused with a toast and nothing is saved.
                    if (memoText.getText().toString().length() == 0) {
                        Toast.makeText(MemoActivity.this, R.string.enter_memorandum_content, Toast.LENGTH_SHORT).show();
                    } else {
                        new AlertDialog.Builder(MemoActivity.this)
                                .setMessage(R.string.be_sure_to_update)
                                .setPositiveButton(R.string.update,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Saves the current fields under updateId; the time
                                                // string is year-month-day hour:minute with seconds
                                                // fixed at 10, the same layout insertMemo receives
                                                // and onResume slices by position.
                                                databaseHelper.updateMemo(
                                                        String.valueOf(updateId),
                                                        strYear + "-"
                                                                + DateTimeFormat.format(strMonth) + "-"
                                                                + DateTimeFormat.format(strDay) + " "
                                                                + DateTimeFormat.format(strHour) + ":"
                                                                + DateTimeFormat.format(strMinute) + ":10",
                                                        memoText.getText().toString(), memoIconId,
                                                        isToDo);

                                                // After saving, the completion dialog either opens
                                                // the list or just closes the screen.
                                                showMemoListDialog();

                                            }
                                        })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(MemoActivity.this).setMessage(R.string.be_sure_to_delete)
                            .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes "memo" and the id to the helper, then closes the
                                    // screen without the completion dialog.
                                    databaseHelper.delete("memo", String.valueOf(updateId));
                                    MemoActivity.this.finish();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
            });

        }
        // 该页面为备忘录新建时设置默认参数
        else {
            // A new memo starts by asking for an icon; closing that dialog without choosing one
            // ends the activity through onWindowFocusChanged.
            setMemoIconDialog();
        }

        centerTopText.setText(R.string.building_programme);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // 获取实例
        databaseHelper = new DatabaseHelper(this);
        dataSettingDialog = new DataSettingDialog(this);
        // A date chosen in the dialog comes back through mUpdateMemoDate.
        dataSettingDialog.setHandler(mUpdateMemoDate);

        // 当页面为备忘录编辑页面时加载备忘录内容
        if (isUpdate) {
            // Fills icon, text, isToDo, date and time from the stored memo.
            MemoInfo memoEdit = databaseHelper.query(updateId);
            memoIconId = String.valueOf(memoEdit.getImageId());
            memoIcon.setBackgroundResource(memoEdit.getImageId());
            memoText.setText(memoEdit.getText());
            isToDo = memoEdit.getIsToDo();
            // Slices the stored time string by fixed positions: for the layout YYYY-MM-DD
            // HH:MM:SS, 0-4 is the year, 5-7 the month, 8-10 the day, 11-13 the hour and 14-16 the
            // minute.
            strYear = memoEdit.getTimeString().substring(0, 4);
            strMonth = memoEdit.getTimeString().substring(5, 7);
            strDay = memoEdit.getTimeString().substring(8, 10);
            dataDate.clear();
            dataDate.add(strYear + this.getString(R.string.year) + strMonth + this.getString(R.string.month) + strDay
                    + this.getString(R.string.day));
            memoDate.setAdapter(adapterDate);
            strHour = memoEdit.getTimeString().substring(11, 13);
            strMinute = memoEdit.getTimeString().substring(14, 16);
            dataTime.clear();
            // A memo still marked isToDo shows the generic label rather than its stored hour and
            // minute.
            dataTime.add(isToDo ? this.getString(R.string.hour_and_minute) : strHour + this.getString(R.string.hour)
                    + strMinute + this.getString(R.string.minute));
            memoTime.setAdapter(adapterTime);
        }

        // 从日历页面跳转过来时设置默认打开页面的时间
        if (getIntent().getBooleanExtra("selected_date", false)) {
            Bundle bundle = getIntent().getExtras();
            strYear = String.valueOf(bundle.getInt("year"));
            strMonth = String.valueOf(bundle.getInt("month"));
            strDay = String.valueOf(bundle.getInt("day"));
            dataDate.clear();
            dataDate.add(strYear + this.getString(R.string.year) + strMonth + this.getString(R.string.month) + strDay
                    + this.getString(R.string.day));
            memoDate.setAdapter(adapterDate);
        }

        // The theme is applied on every resume, so a theme changed elsewhere shows on return.
        initialViewsByTheme(MemorandumApplication.getMemorandumTheme());

    }

    @Override
    protected void onPause() {

        super.onPause();
        // Skips closing when the helper is already closed.
        if (databaseHelper.isOpen()) {
            databaseHelper.close();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // 新建备忘录时，若图标选择对话框关闭后仍未选择图标，则关闭该页面
        if (hasFocus && !isSelectedIcon && !isUpdate) {
            finish();
        }

    }

    @Override
    public void onClick(View v) {

        // Tapping the icon reopens the picker at any time; in update mode this is the only way it
        // opens.
        if (v == memoIcon) {
            setMemoIconDialog();
        } else if (v == memoSubmit) {
            if (memoText.getText().toString().length() == 0) {
                Toast.makeText(MemoActivity.this, R.string.enter_memorandum_content, Toast.LENGTH_SHORT).show();
            } else {
                // Inserts a new memo using the same time-string layout as updateMemo.
                databaseHelper.insertMemo(
                        strYear + "-" + DateTimeFormat.format(strMonth)
                                + "-" + DateTimeFormat.format(strDay) + " "
                                + DateTimeFormat.format(strHour) + ":"
                                + DateTimeFormat.format(strMinute) + ":10",
                        memoText.getText().toString(), memoIconId, isToDo);

                showMemoListDialog();

            }

        } else {
            // Any other view is passed to the parent class's handler.
            super.onClick(v);
        }
    }

    private void showMemoListDialog() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        alertdialog.setIcon(0);
        // The title's format string receives month and day as strings, for example "3" and "5", or
        // "03" and "05" for a loaded memo.
        alertdialog.setTitle(String.format(getString(R.string.memo_list_dialog_title), strMonth, strDay));
        alertdialog.setMessage(R.string.complete);
        alertdialog.setPositiveButton(R.string.view_list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(MemoActivity.this, MemoListActivity.class);
                Bundle bundle = new Bundle();
                // Integer.valueOf turns the strings back into numbers, so "03" from a loaded memo
                // becomes 3.
                bundle.putInt("year", Integer.valueOf(strYear));
                bundle.putInt("month", Integer.valueOf(strMonth));
                bundle.putInt("day", Integer.valueOf(strDay));
                intent.putExtras(bundle);
                // FLAG_ACTIVITY_SINGLE_TOP reuses the list activity if it is already on top of the
                // stack instead of starting a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Both buttons end this screen, so a saved memo is not left open for a second
                // save.
                MemoActivity.this.finish();
            }

        });

        alertdialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                MemoActivity.this.finish();
                dialog.dismiss();
            }
        });

        alertdialog.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v == memoDate) {
            // Opens the date dialog; the chosen date arrives later through mUpdateMemoDate, not as
            // a return value.
            dataSettingDialog.openInsertDateDialog(IParameter.OTHERS_DATE_SETTING_MEMO);
        }

        if (v == memoTime) {
            setTimeToSpinner();
        }

        // Returning false leaves the event unconsumed, so the spinner's own touch handling still
        // runs.
        return false;

    }

    // 点击后选择时间
    private void setTimeToSpinner() {

        // The picker starts at the current time, not at the memo's saved time.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The final true asks for a 24-hour picker, so hourOfDay runs from 0 to 23.
        TimePickerDialog timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                strHour = String.valueOf(hourOfDay);
                strMinute = String.valueOf(minute);
                dataTime.clear();
                dataTime.add(strHour + MemoActivity.this.getString(R.string.hour) + strMinute
                        + MemoActivity.this.getString(R.string.minute));
                memoTime.setAdapter(adapterTime);
                // Picking any time marks the memo as having a set time, so the spinner shows hour
                // and minute from now on.
                isToDo = false;

            }
        }, hour, minute, true);
        timePicker.show();
    }

    // 创建GridView
    public View getMemoIconLayout() {

        // Sets the iconGrid field as a side effect; setMemoIconDialog calls this before it gives
        // iconGrid its adapter.
        LinearLayout iconGridLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.icon_dialog, null);
        iconGrid = (GridView) iconGridLayout.findViewById(R.id.icon_dialog_grid);

        return iconGridLayout;
    }

    // 点击icon弹出选择对话框
    public void setMemoIconDialog() {

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        alertdialog.setIcon(0);
        alertdialog.setTitle(R.string.icon_settings);
        alertdialog.setView(getMemoIconLayout());

        // 把要放入grid中的内容铺入容器之中
        ArrayList<HashMap<String, Object>> imageItems = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < (iconIds.length & iconDialogText.length); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("icon", iconIds[i]);
            map.put("iconDialogText", iconDialogText[i]);
            imageItems.add(map);
        }

        // 构造一个SimpleAdapter
        SimpleAdapter simple = new SimpleAdapter(this, imageItems, R.layout.icon_cell, new String[] { "icon",
                "iconDialogText" }, new int[] { R.id.icon_dialog_cell, R.id.icon_dialog_text });
        iconGrid.setAdapter(simple);
        iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Shows the chosen icon and keeps its id as a string, the form insertMemo and
                // updateMemo take.
                memoIcon.setBackgroundResource(iconIds[position]);
                memoIconId = String.valueOf(iconIds[position]);
                memoIconDialog.dismiss();
                isSelectedIcon = true;

            }
        });

        // show() both displays and returns the dialog, so memoIconDialog is set before any grid
        // item can be tapped.
        memoIconDialog = alertdialog.show();
    }

    // 根据主题获取主题图片
    private void initialViewsByTheme(MemorandumTheme theme) {

        // Themes other than ORANGE and PINK, and a null theme, keep the layout's default
        // backgrounds.
        centerTopText.setText(R.string.building_programme);

        if (theme != null) {
            switch (theme) {
            case ORANGE:
                activityMemoLayout.setBackgroundResource(R.drawable.frame_orange);
                memoSplit1.setBackgroundResource(R.drawable.activity_memoline_orange);
                memoSplit2.setBackgroundResource(R.drawable.activity_memoline_orange);
                memoSplit3.setBackgroundResource(R.drawable.activity_memoline_orange);
                break;
            case PINK:
                activityMemoLayout.setBackgroundResource(R.drawable.frame_pink);
                memoSplit1.setBackgroundResource(R.drawable.activity_memoline_pink);
                memoSplit2.setBackgroundResource(R.drawable.activity_memoline_pink);
                memoSplit3.setBackgroundResource(R.drawable.activity_memoline_pink);
                break;
            default:
                break;
            }
        }
    }

    // 用来接收从DataSettingDialog传来的Message
    private Handler mUpdateMemoDate = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Only messages whose what equals OTHERS_DATE_SETTING change the date, and the values
            // are read back from the dialog itself rather than from the message.
            if (msg.what == IParameter.OTHERS_DATE_SETTING) {
                strYear = String.valueOf(dataSettingDialog.getiYear());
                strMonth = String.valueOf(dataSettingDialog.getiMonth());
                strDay = String.valueOf(dataSettingDialog.getiDay());
                dataDate.clear();
                dataDate.add(strYear + MemoActivity.this.getString(R.string.year) + strMonth
                        + MemoActivity.this.getString(R.string.month) + strDay + MemoActivity.this.getString(R.string.day));
                memoDate.setAdapter(adapterDate);
            }
        }

    };

}
