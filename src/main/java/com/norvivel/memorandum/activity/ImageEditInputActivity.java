/*
 * Lets the user attach a note and a date to one image and save it, either as a new record or as an
 * update to an existing one. onCreate builds the screen inside the base layout's middle area and
 * seeds the date fields from the clock. onResume reopens the database helper and reads the image
 * path and optional record id from the launching Intent. On its first pass it also loads the
 * record's text and date; on every pass it decodes a reduced bitmap and wires the date dialog. The
 * date and time strings are shared state: the dialog handler rewrites year, month and day,
 * onResume rewrites the time, and onClick joins them into the stored timestamp.
 */
package com.norvivel.memorandum.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 图片输入及编辑Activity
 * <p>说明：
 * <li>显示图片及日期
 * <li>编辑记事
 */
public class ImageEditInputActivity extends BasicLayout implements View.OnTouchListener {

	LinearLayout layout;
	EditText mEditInformation;
	ImageView mImageInput;

	Spinner mInputDateSetting;

	RelativeLayout mRelativeInputOk;

	/**
	 * Holds the single date shown by the spinner; every writer clears the list before adding, so
	 * it never grows past one entry.
	 */
	List<String> dataDate = new ArrayList<String>();
	ArrayAdapter<String> adapterDate;
	TextWatcher limitWatcher;

	Bitmap sourceBitmap;
	Bitmap targetBitmap;

	String imagePath;

	DatabaseHelper databaseHelper;

	/**
	 * Date parts are kept as unpadded decimal strings, e.g. month "3"; only onClick passes each
	 * through DateTimeFormat.format when building the stored timestamp.
	 */
	String strYear;
	String strMonth;
	String strDay;

	String strHour;
	String strMinute;
	String strSecond;

	/**
	 * Null for a new image; once onResume reads a record id it switches onClick from insert to
	 * update and marks the record's text as already loaded.
	 */
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取系统当前时间
		Calendar calendar = Calendar.getInstance();
		int iYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so March reads 2 and is shown and stored as 3.
		int iMonth = calendar.get(Calendar.MONTH) + 1;
		int iDay = calendar.get(Calendar.DAY_OF_MONTH);

		// HOUR_OF_DAY runs 0 to 23, so the stored time is on a 24-hour clock.
		int iHour = calendar.get(Calendar.HOUR_OF_DAY);
		int iMinute = calendar.get(Calendar.MINUTE);
		int iSecond = calendar.get(Calendar.SECOND);

		strYear = String.valueOf(iYear);
		strMonth = String.valueOf(iMonth);
		strDay = String.valueOf(iDay);

		strHour = String.valueOf(iHour);
		strMinute = String.valueOf(iMinute);
		strSecond = String.valueOf(iSecond);

		// 系统日期
		dataDate.add(iYear + getString(R.string.year) + iMonth + getString(R.string.month) + iDay
				+ getString(R.string.day));

		// The adapter wraps dataDate itself, so after the list changes the code sets the adapter
		// again to make the spinner redraw.
		adapterDate = new ArrayAdapter<String>(this, R.layout.spinner_date, dataDate);

		LinearLayout parentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.image_edit_to_input, null);

		// 布局
		layout = (LinearLayout) parentLayout.findViewById(R.id.image_edit_to_input_layout);

		// 操作栏年月日 下拉列表
		mInputDateSetting = (Spinner) parentLayout.findViewById(R.id.input_image_date_setting);
		// 图片
		mImageInput = (ImageView) parentLayout.findViewById(R.id.image_input);
		// 编辑记事
		mEditInformation = (EditText) parentLayout.findViewById(R.id.edit_image_information);
		// OK
		mRelativeInputOk = (RelativeLayout) parentLayout.findViewById(R.id.relative_input_ok);

		// 不弹出下拉列表，触摸时打开日期设置对话框
		mInputDateSetting.setClickable(false);
		mInputDateSetting.setOnTouchListener(this);

		// 绑定
		mInputDateSetting.setAdapter(adapterDate);
		// 绑定监听
		mRelativeInputOk.setOnClickListener(this);

		// setPadding takes raw pixels, so this top gap is 15 pixels at any screen density.
		basicMiddleLayout.setPadding(0, 15, 0, 0);
		// 添加层
		basicMiddleLayout.addView(parentLayout);

	}

	/**
	 * Runs on every return to the screen, so listeners, the bitmap and the date dialog are rebuilt
	 * each time while typed text is kept.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Created on every resume and closed in onPause, so the helper is open only while the
		// screen is in front.
		databaseHelper = new DatabaseHelper(this);

		// 获取系统当前时间
		Calendar calendar = Calendar.getInstance();
		// Only the time is refreshed here, so a save stamps the time of the latest resume on
		// whichever date is selected.
		int iHour = calendar.get(Calendar.HOUR_OF_DAY);
		int iMinute = calendar.get(Calendar.MINUTE);
		int iSecond = calendar.get(Calendar.SECOND);

		strHour = String.valueOf(iHour);
		strMinute = String.valueOf(iMinute);
		strSecond = String.valueOf(iSecond);

		// 通过Intent获取图片路径
		imagePath = getIntent().getStringExtra(ImageSelectModeActivity.KEY_IMAGE_PATH);

		// 软键盘键值监听
		mEditInformation.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Returning true for Enter consumes the key event so it never reaches the field;
				// every other key returns false and is handled normally.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 获得InputMethodManager 的实例，进行隐藏软键盘
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					flag = true;
				}
				return flag;

			}
		});

		// 文章字数控制 (the watcher of the previous resume is replaced, not added to)
		mEditInformation.removeTextChangedListener(limitWatcher);
		// Holds notes to 100 characters. onTextChanged cuts any text longer than 101 to its first
		// 101, e.g. a paste, and that setText runs the watcher again. afterTextChanged then treats
		// anything over 100 as too long: it deletes the character before the cursor through the
		// selection end and shows the limit toast. Typing one character into 100 gives 101, and
		// the character just typed is removed. If that range is invalid, e.g. the cursor at 0
		// makes the start -1, the catch keeps the first 100 characters instead.
		mEditInformation.addTextChangedListener(limitWatcher = new TextWatcher() {

			private CharSequence temp;
			private int memoSelectStart;
			private int memoSelectEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
				if (s.length() > 101) {
					mEditInformation.setText(s.subSequence(0, 101));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				memoSelectStart = mEditInformation.getSelectionStart();
				memoSelectEnd = mEditInformation.getSelectionEnd();

				if (temp.length() > 100) {

					try {
						s.delete(memoSelectStart - 1, memoSelectEnd);
						int tempSelection = memoSelectStart;
						mEditInformation.setText(s);
						mEditInformation.setSelection(tempSelection);
					} catch (Exception e) {
						mEditInformation.setText(temp.subSequence(0, 100));
					}

					Toast.makeText(ImageEditInputActivity.this,
							String.format(getString(R.string.word_limit_format), String.valueOf(100)),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 通过Intent获取数据库ID
		// The record's text and date are loaded on the first resume only, so unsaved changes
		// survive a pause.
		boolean loaded = id != null;
		id = this.getIntent().getStringExtra(ImageDisplayActivity.KEY_IMAGE_ID);

		if (null != id) {
			// The stored path overrides the Intent's on every resume, even when the text is not
			// reloaded.
			ImageInfo imageInfo = (ImageInfo) databaseHelper.query("image", id);
			imagePath = imageInfo.getImage();

			if (!loaded)
				mEditInformation.setText(imageInfo.getText());

			String[] date = imageInfo.getFormatTimeStrings();
			// Only the first three parts are used, as year, month and day; the stored time is not,
			// so an update saves the time of the latest resume. Any other length keeps the date
			// set in onCreate.
			if (!loaded && null != date && date.length == 6) {
				strYear = date[0];
				strMonth = date[1];
				strDay = date[2];

				// 显示日期
				dataDate.clear();
				dataDate.add(strYear + getString(R.string.year) + strMonth + getString(R.string.month) + strDay
						+ getString(R.string.day));

				// 刷新日期
				mInputDateSetting.setAdapter(adapterDate);
			}
		}

		if (imagePath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, e.g. 2048x1536 becomes 512x384, which
			// is a sixteenth of the pixels.
			options.inSampleSize = 4;
			try {
				sourceBitmap = BitmapFactory.decodeFile(imagePath, options); // 直接得到缩小的图片
			} catch (OutOfMemoryError e) {
				// A null bitmap leaves the image view empty instead of crashing the screen.
				sourceBitmap = null;
			}

			mImageInput.setImageBitmap(sourceBitmap);
		}

		// A null theme returns early and leaves the layout's default background.
		initialViewsByTheme(MemorandumApplication.getMemorandumTheme());

		// A fresh dialog is made on each resume and bound to mUpdateDate, which receives the
		// chosen date.
		dataSettingDialog = new DataSettingDialog(this);
		dataSettingDialog.setHandler(mUpdateDate);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with the helper created in onResume.
		if (databaseHelper.isOpen())
			databaseHelper.close();
	}

	/**
	 * 根据主题初始化全局页面
	 * 
	 * @param theme 当前主题
	 */
	private void initialViewsByTheme(MemorandumTheme theme) {
		if (theme == null)
			return;
		// Themes other than PINK and ORANGE leave the background unchanged.
		switch (theme) {
		case PINK:
			layout.setBackgroundResource(R.drawable.frame_pink);
			break;
		case ORANGE:
			layout.setBackgroundResource(R.drawable.frame_orange);
			break;
		}
	}

	/**
	 * On OK, empty text shows a hint and saves nothing. A save also needs an image path and the
	 * date parts. The timestamp is year-month-day hour:minute:second, with each part passed
	 * through DateTimeFormat.format. The completion dialog appears only when the insert or update
	 * returns true; on false the screen stays open with no message.
	 */
	@Override
	public void onClick(View v) {
		// 文章内容为空
		if (v == mRelativeInputOk && mEditInformation.getText().toString().length() == 0) {
			Toast.makeText(this, R.string.enter_memorandum_content, Toast.LENGTH_SHORT).show();
		}

		if (v == mRelativeInputOk) {
			if (mEditInformation.getText().toString().length() > 0 && imagePath != null && strYear != null
					&& strMonth != null && strDay != null) {

				if (id != null) {
					if (databaseHelper.updateImage(
							id,
							DateTimeFormat.format(strYear) + "-" + DateTimeFormat.format(strMonth) + "-"
									+ DateTimeFormat.format(strDay) + " " + DateTimeFormat.format(strHour) + ":"
									+ DateTimeFormat.format(strMinute) + ":" + DateTimeFormat.format(strSecond),
							mEditInformation.getText().toString(), imagePath)) {
						showImageListDialog();
					}
				} else {
					if (databaseHelper.insertImage(
							DateTimeFormat.format(strYear) + "-" + DateTimeFormat.format(strMonth) + "-"
									+ DateTimeFormat.format(strDay) + " " + DateTimeFormat.format(strHour) + ":"
									+ DateTimeFormat.format(strMinute) + ":" + DateTimeFormat.format(strSecond),
							mEditInformation.getText().toString(), imagePath)) {
						showImageListDialog();
					}
				}
			}
		} else {
			super.onClick(v);
		}
	}

	/**
	 * The title is filled with month then day. Both buttons finish this screen. View list opens
	 * ImageDisplayActivity with the six date and time parts parsed back to ints, using SINGLE_TOP
	 * so an instance already on top is reused.
	 */
	private void showImageListDialog() {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
		alertdialog.setIcon(0).setTitle(String.format(getString(R.string.image_dialog_title), strMonth, strDay))
				.setMessage(R.string.complete)
				.setPositiveButton(R.string.view_list, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						Intent intent = new Intent(ImageEditInputActivity.this, ImageDisplayActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("year", Integer.valueOf(strYear));
						bundle.putInt("month", Integer.valueOf(strMonth));
						bundle.putInt("day", Integer.valueOf(strDay));

						bundle.putInt("hour", Integer.valueOf(strHour));
						bundle.putInt("minute", Integer.valueOf(strMinute));
						bundle.putInt("second", Integer.valueOf(strSecond));

						intent.putExtras(bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);

						ImageEditInputActivity.this.finish();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				ImageEditInputActivity.this.finish();
			}
		}).show();
	}

	/**
	 * Opens the date dialog on a touch instead of the dropdown. Returning false leaves the event
	 * unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dataSettingDialog.openInsertDateDialog(IParameter.OTHERS_DATE_SETTING);
		return false;
	}

	/**
	 * Created on the UI thread, so it runs there. It acts only on OTHERS_DATE_SETTING: it takes
	 * the dialog's year, month and day, refreshes the spinner entry, and leaves the time fields
	 * alone.
	 */
	private Handler mUpdateDate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == IParameter.OTHERS_DATE_SETTING) {
				strYear = String.valueOf(dataSettingDialog.getiYear());
				strMonth = String.valueOf(dataSettingDialog.getiMonth());
				strDay = String.valueOf(dataSettingDialog.getiDay());

				// 显示日期Spinner 修改
				dataDate.clear();
				dataDate.add(strYear + getString(R.string.year) + strMonth + getString(R.string.month) + strDay
						+ getString(R.string.day));

				mInputDateSetting.setAdapter(adapterDate);
			}
		}
	};
}
