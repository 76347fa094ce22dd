/*
 * Shows the first-run settings form for one of two modes, chosen by the launching intent's
 * mode_before_fertility flag: a date, mother and baby nicknames, the baby's sex and a colour
 * theme. onCreate inflates the form into the base layout and wires its listeners. onStart builds
 * the date dialog and fills the form from the init_status preferences on the first start only.
 * onResume restyles the form for the current theme. The date dialog hands a picked date back
 * through the mUpdateDate handler into strYear, strMonth and strDay. The register button checks
 * the form, writes it back to the same preferences under mode-specific date keys, may start the
 * alarm service, and opens HomeActivity.
 */
package com.norvivel.memorandum.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.IParameter;
import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;
import com.norvivel.memorandum.dialog.DataSettingDialog;
import com.norvivel.memorandum.notification.AutoAlarmService;
import com.norvivel.memorandum.util.MemorandumTheme;
import com.norvivel.memorandum.util.NumberPicker;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化设置界面
 * 
 */
public class AppInitialSettingActivity extends BasicLayout {
 
	
	LinearLayout initialSettingLayout;	// 设置界面
	LinearLayout contextLayout;			// 内容控件层
	TextView appModeTitle;			// 妊娠期、育児期标题
	Button mInitSettingButtonDate;		// 日期选择按钮
	EditText mEditMotherName;			// 母亲昵称输入框
	EditText mEditChildrenName;			// 宝宝昵称输入框
	RadioButton mRadioSexMale;			// 性别按钮（男）
	RadioButton mRadioSexFemale;		// 性别按钮（女）
	NumberPicker mPickerMiddle;			// 中间底部位置的数字选择栏
	Button mButtonMemorandumHelp;		// 帮助
	Button mButtonMemorandumLogin;		// 注册
	TextView textVersion;				// 版本号
	LinearLayout mAfterFertilityMode;	// 育児期模式
	TextView mApplicationMode;			// 模式
	/**
	 * Static, so the last mode chosen is visible across instances. onCreate and the first onStart
	 * overwrite it from the intent, defaulting to true.
	 */
	public static boolean bModeBeforeFertility = true;	// 是否是妊娠期模式
	/**
	 * Theme picked on this screen. It starts as the application theme when the activity is built,
	 * and only the pink and orange radios replace it.
	 */
	MemorandumTheme theme = MemorandumApplication.getMemorandumTheme();	// 设置皮肤
	/**
	 * Date parts held as text. They come from preferences on the first onStart (a single space
	 * when nothing was saved) or from the date dialog via mUpdateDate, and are saved unchanged on
	 * register. A null strYear means onStart has not loaded them yet.
	 */
	private String strYear,strMonth,strDay;	//初始信息
	private String motherNickName;		//母亲昵称
	private String childrenNickName;	//孩子昵称
	private boolean isMale;				//性别选择
	RadioButton []mRadioSelectTheme;	//选择皮肤
	String strTheme;
	
	
	/**
	 * Seven divider views, tinted with the theme line colour once in onCreate.
	 */
	TextView[] lines = new TextView[7];
	
	/**
	 * Maps positions 0 to 3 to the pink, orange, blue and green radios; onStart and onClick both
	 * rely on this order.
	 */
	Map<Integer, RadioButton> radioMap = new HashMap<Integer, RadioButton>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		leftTopButton.setVisibility(View.GONE);
		centerTopText.setText(R.string.setting);
		
		// Read here so that initialViewsByMode below lays out the form for the right mode.
		bModeBeforeFertility = getIntent().getBooleanExtra("mode_before_fertility", true);
		
		// 提前将初始信息设置界面添加到本布局中
		initialSettingLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.app_initial_setting, null);
		appModeTitle = (TextView) initialSettingLayout.findViewById(R.id.app_initial_setting_title);
		contextLayout = (LinearLayout) initialSettingLayout.findViewById(R.id.app_initial_setting_layout);
		
		mInitSettingButtonDate = (Button) initialSettingLayout.findViewById(R.id.initial_setting_button_date);
		mEditMotherName = (EditText) initialSettingLayout.findViewById(R.id.edit_mother_name);
		mEditChildrenName = (EditText) initialSettingLayout.findViewById(R.id.edit_children_name);
		
		mRadioSexMale = (RadioButton) initialSettingLayout.findViewById(R.id.raido_sex_male);
		mRadioSexFemale = (RadioButton) initialSettingLayout.findViewById(R.id.radio_sex_female);
		
		mButtonMemorandumHelp = (Button) initialSettingLayout.findViewById(R.id.button_memorandum_help);
		mButtonMemorandumLogin = (Button) initialSettingLayout.findViewById(R.id.button_memorandum_login);
		
		textVersion = (TextView) initialSettingLayout.findViewById(R.id.initial_setting_version);
		textVersion.setText(getVersionName());
		
		
		
		/* isActive：如果输入法连接到当前窗口，返回true
	     * hideSoftInputFromWindow：强制隐藏键盘 */
	    View.OnKeyListener listener = new View.OnKeyListener() {
    		// Enter on either nickname field hides the soft keyboard and returns true, so the key
    		// is consumed and no line break is typed; every other key is left to the field.
    		public boolean onKey(View v, int keyCode, KeyEvent event) 
    		{  boolean bReturn = false;
	           if(keyCode == KeyEvent.KEYCODE_ENTER)
	           {
	        	   InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      
	        	   if (imm.isActive())
	        		   imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

	        	   bReturn = true;
	           }
	           return bReturn;
    		}
   		}; 
  
		mEditMotherName.setOnKeyListener(listener);
		mEditChildrenName.setOnKeyListener(listener);
		
		// 限制母亲昵称最多输入10个字
		mEditMotherName.addTextChangedListener(new TextWatcher() {
			private int memoSelectEnd;
			private int memoSelectStart;
			private CharSequence temp;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
				// Text over 11 characters, such as a long paste, is first cut to 11. setText
				// re-enters this watcher, and afterTextChanged then trims the form down to 10.
				if (s.length() > 11) {
					mEditMotherName.setText(s.subSequence(0, 11));
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				memoSelectStart = mEditMotherName.getSelectionStart();
				memoSelectEnd = mEditMotherName.getSelectionEnd();
				// temp was set by onTextChanged, which runs before this. Past 10 characters, the
				// character just before the cursor is deleted: typing an 11th character at the end
				// puts the cursor at 11, so range 10 to 11 is deleted and 10 remain. If deleting
				// or restoring the cursor throws, the field is reset to the first 10 characters of
				// temp instead.
				if (temp.length() > 10) {
					try {
						s.delete(memoSelectStart - 1, memoSelectEnd);
						int tempSelection = memoSelectStart;
						mEditMotherName.setText(s);
						mEditMotherName.setSelection(tempSelection);
					} catch (Exception e) {
						mEditMotherName.setText(temp.subSequence(0, 10));
					}
					Toast.makeText(AppInitialSettingActivity.this, String.format(getString(R.string.word_limit_format), String.valueOf(10)), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// 限制宝宝昵称最多输入10个字
		mEditChildrenName.addTextChangedListener(new TextWatcher() {
			private int memoSelectEnd;
			private int memoSelectStart;
			private CharSequence temp;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
				if (s.length() > 11) {
					mEditChildrenName.setText(s.subSequence(0, 11));
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				memoSelectStart = mEditChildrenName.getSelectionStart();
				memoSelectEnd = mEditChildrenName.getSelectionEnd();
				// Same 10-character rule as the mother nickname, tracking this field's own
				// selection.
				if (temp.length() > 10) {
					try {
						s.delete(memoSelectStart - 1, memoSelectEnd);
						int tempSelection = memoSelectStart;
						mEditChildrenName.setText(s);
						mEditChildrenName.setSelection(tempSelection);
					} catch (Exception e) {
						temp.toString().trim();
						mEditChildrenName.setText(temp.subSequence(0, 10));
					}
					Toast.makeText(AppInitialSettingActivity.this, String.format(getString(R.string.word_limit_format), String.valueOf(10)), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		mApplicationMode = (TextView) initialSettingLayout.findViewById(R.id.application_mode);
		
		mAfterFertilityMode = (LinearLayout) initialSettingLayout.findViewById(R.id.after_fertility_mode);
		// Needs appModeTitle, mApplicationMode and mAfterFertilityMode to be found first, so it
		// stays after those lookups.
		initialViewsByMode();
		
		lines[0] = (TextView) initialSettingLayout.findViewById(R.id.initial_setting_line_1);
		lines[1] = (TextView) initialSettingLayout.findViewById(R.id.initial_setting_line_2);
		lines[2] = (TextView) initialSettingLayout.findViewById(R.id.initial_setting_line_3);
		lines[3] = (TextView) initialSettingLayout.findViewById(R.id.initial_setting_line_4);
		lines[4] = (TextView) initialSettingLayout.findViewById(R.id.initial_setting_line_5);
		lines[5] = (TextView) initialSettingLayout.findViewById(R.id.initial_setting_line_6);
		lines[6] = (TextView) initialSettingLayout.findViewById(R.id.initial_setting_line_7);
		for(TextView line : lines) line.setBackgroundColor(MemorandumApplication.getMemorandumTheme().getLineColor());
		
		mRadioSelectTheme = new RadioButton[4];
		mRadioSelectTheme[0] = (RadioButton) initialSettingLayout.findViewById(R.id.app_theme_pink);
		mRadioSelectTheme[1] = (RadioButton) initialSettingLayout.findViewById(R.id.app_theme_orange);
		mRadioSelectTheme[2] = (RadioButton) initialSettingLayout.findViewById(R.id.app_theme_blue);
		mRadioSelectTheme[3] = (RadioButton) initialSettingLayout.findViewById(R.id.app_theme_green);
		
		// The theme radios share the activity's onClick rather than a RadioGroup, so onClick must
		// uncheck the others itself.
		for(int i=0;i<mRadioSelectTheme.length;i++){
			
			mRadioSelectTheme[i].setOnClickListener(this);
			radioMap.put(i, mRadioSelectTheme[i]);
		}
		
		mInitSettingButtonDate.setOnClickListener(this);
		mButtonMemorandumHelp.setOnClickListener(this);
		mButtonMemorandumLogin.setOnClickListener(this);
		
		basicMiddleLayout.addView(initialSettingLayout);
		
		// 不显示登录界面中的底部按钮
		if(basicBottomLayout.getChildCount() > 0)
		{
			basicBottomLayout.removeViewAt(1);			
		}
		
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so a theme chosen on this screen, or elsewhere, reaches the frame
		// and help button when the user comes back.
		initialViewsByTheme(MemorandumApplication.getMemorandumTheme());
	}



	@Override
	protected void onStart() {
		super.onStart();
		// A new dialog is built on every start and wired to mUpdateDate, so a picked date is sent
		// back to this activity.
		dataSettingDialog = new DataSettingDialog(this, true);
		dataSettingDialog.setHandler(mUpdateDate);
		// The saved values are loaded on the first start only, so a later start (say back from the
		// help page) keeps the date, nicknames, sex and theme the user has picked since.
		if (strYear != null) return;
		
		// 从Shared Preferences读取本地保存的设置
		SharedPreferences status = this.getSharedPreferences("init_status", MODE_PRIVATE);
		
		// 首页配置
		motherNickName = status.getString("mother_nickname", "");
		childrenNickName = status.getString("children_nickname", "");
		isMale = status.getBoolean("isMale", true);
		// Defaults when nothing was saved: empty nicknames, male, and the pink theme.
		strTheme = status.getString("theme", "pink");
		
		// An empty saved nickname leaves its field untouched.
		if(!"".equals(motherNickName)) {
			mEditMotherName.setText(motherNickName);
		}
		
		if(!"".equals(childrenNickName)) {
			mEditChildrenName.setText(childrenNickName);
		}
		
		// The mode is read again from the launching intent, so the date keys loaded below always
		// match the mode chosen on the previous screen.
		bModeBeforeFertility = getIntent().getBooleanExtra("mode_before_fertility", true);
		if(bModeBeforeFertility) {
			// A date never saved reads as one space per part, which the register check treats as
			// unset.
			strYear = status.getString("before_fertility_year", " ");
			strMonth = status.getString("before_fertility_month", " ");
			strDay = status.getString("before_fertility_day", " ");
			mInitSettingButtonDate.setText(strYear + getString(R.string.year)+ strMonth + getString(R.string.month) + strDay + getString(R.string.day));			
		} else {
			strYear = status.getString("after_fertility_year", " ");
			strMonth = status.getString("after_fertility_month", " ");
			strDay = status.getString("after_fertility_day", " ");
			mInitSettingButtonDate.setText(strYear + getString(R.string.year)+ strMonth + getString(R.string.month) + strDay + getString(R.string.day));			
		}
		
		if(isMale) mRadioSexMale.setChecked(true);
		else mRadioSexFemale.setChecked(true);
		
		// 设置界面皮肤 
		for (int i=0;i<radioMap.size();i++){
			radioMap.get(i).setChecked(false);
		}
		if ((strTheme).equals("pink")) {
			radioMap.get(0).setChecked(true);
		} else if((strTheme).equals("orange")){
			radioMap.get(1).setChecked(true);
		} else if ((strTheme).equals("blue")) {
			radioMap.get(2).setChecked(true);
		} else if ((strTheme).equals("green")) {
			radioMap.get(3).setChecked(true);
		}
		
	}

	public void onClick(View v) {
		// The base layout handles its own buttons first; the branches below only react to this
		// screen's views.
		super.onClick(v);
		
		if(v == mInitSettingButtonDate) {
			dataSettingDialog.openInsertDateDialog(11);
		} else if (v == mButtonMemorandumHelp) {
			openHelpConfirmDialog();
		} else if (v == mButtonMemorandumLogin) {
			// 检查输入内容：做出日期为必填内容，妊娠期时母亲昵称为必填内容；育児期时母亲、宝宝昵称均为必填内容
			if (bModeBeforeFertility) {
				// An unset date is three single-space parts plus the year, month and day labels,
				// so with one-character labels its length is 6. Prenatal mode needs only the
				// mother nickname and also rejects a nickname of one space. Postpartum mode needs
				// both nicknames.
				if (mInitSettingButtonDate.getText().length() == 6
						|| mEditMotherName.getText().length() == 0
						|| mEditMotherName.getText().toString().equals(" ")) {
					Toast.makeText(this, R.string.check_the_initialization_information, Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (mInitSettingButtonDate.getText().length() == 6
						|| mEditMotherName.getText().length() == 0
						|| mEditChildrenName.getText().length() == 0) {
					Toast.makeText(this, R.string.check_the_initialization_information, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			motherNickName = mEditMotherName.getText().toString();
			childrenNickName = mEditChildrenName.getText().toString();
			
			if (mRadioSexMale.isChecked()) isMale = true;
			else isMale = false;
			
			// 保存到Shared Preferences中
			SharedPreferences status = this.getSharedPreferences("init_status", MODE_PRIVATE);
			SharedPreferences.Editor edit = status.edit();
			
			edit.putString("mother_nickname", motherNickName);
			edit.putString("children_nickname", childrenNickName);
			// The mode is saved and also set on the application, as 0 for prenatal and 1 for
			// postpartum.
			edit.putBoolean("mode_before_fertility", bModeBeforeFertility);
			if(bModeBeforeFertility) MemorandumApplication.setMemorandumMode(0);
			else MemorandumApplication.setMemorandumMode(1);
			
			
			// Each mode has its own date keys, so registering in one mode leaves the other mode's
			// saved date in place.
			if(bModeBeforeFertility) {
				edit.putString("before_fertility_year", strYear);
				edit.putString("before_fertility_month", strMonth);
				edit.putString("before_fertility_day", strDay);
			} else {
				edit.putString("after_fertility_year", strYear);
				edit.putString("after_fertility_month", strMonth);
				edit.putString("after_fertility_day", strDay);
			}
			
			edit.putBoolean("isMale", isMale);
			edit.putString("theme", strTheme);
	
			// commit writes synchronously, so the values are stored before HomeActivity starts.
			edit.commit();
			
			boolean isChecked=MemorandumApplication.isChecked();
			// When the application flag is false, the alarm service is started from a background
			// thread after a 2-second sleep, while this activity moves on to the home screen at
			// once.
			if(!isChecked){
				// 延时启动提醒服务
				new  Thread(new Runnable(){
					public void run() {
						System.out.println("Application:sleep.");
						try {Thread.sleep(2000);} catch (InterruptedException e) {e.printStackTrace();}
						System.out.println("Application:check activities.");
						Intent service = new Intent(getApplicationContext(), AutoAlarmService.class);
						startService(service);
					}
				}).start();
			}
			// 跳转到首页
			Intent intent = new Intent(this, HomeActivity.class);
			// CLEAR_TOP drops any activities above an existing HomeActivity in its task, and
			// finish removes this form.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}else{		
			// Theme radios act as one group by hand: the clicked one is checked and the rest
			// unchecked. Only pink and orange set a theme, so blue or green (hidden, with no theme of
			// their own) keeps the current one, which theme starts from.
			for (int i=0;i<radioMap.size();i++){				
				if (radioMap.get(i).getId() == v.getId()){
					radioMap.get(i).setChecked(true);
					if (v.getId() == R.id.app_theme_pink) {
						theme = MemorandumTheme.PINK;
						strTheme = "pink";
					} else if(v.getId() == R.id.app_theme_orange){
						theme = MemorandumTheme.ORANGE;
						strTheme = "orange";
					}
					MemorandumApplication.setMemorandumTheme(theme);
				} else {
					radioMap.get(i).setChecked(false);
				}
				
			}
			
		}
	}
	
    /**
     * 根据数据设置中的年月日来改变按钮的文本显示
     */
	private Handler mUpdateDate = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only OTHERS_DATE_SETTING messages are handled. The date is read back from the
			// dialog's getters, not from the message.
			if(msg.what == IParameter.OTHERS_DATE_SETTING) {
				strYear = String.valueOf(dataSettingDialog.getiYear());
				strMonth = String.valueOf(dataSettingDialog.getiMonth());
				strDay = String.valueOf(dataSettingDialog.getiDay());
				
				mInitSettingButtonDate.setText(strYear + getString(R.string.year)+ strMonth + getString(R.string.month) + strDay + getString(R.string.day));			
			}
		}
	};
	
	 /**
	  * Prenatal mode titles the form as such, asks for the expected date and hides the baby
	  * section; postpartum mode shows that section and asks for the baby's name.
	  */
	 private void initialViewsByMode() {// 根据模式不同设置界面显示不同
			if(bModeBeforeFertility) {// 妊娠模式
				appModeTitle.setText(R.string.prenatal_mode);
				mApplicationMode.setText(R.string.set_expected_date);
				
				mAfterFertilityMode.setVisibility(View.GONE);
			} else {// 育児模式
				appModeTitle.setText(R.string.postpartum_mode);
				mApplicationMode.setText(R.string.set_baby_name);
				
				mAfterFertilityMode.setVisibility(View.VISIBLE);
			}
		}
	
		// 获取版本号
		private CharSequence getVersionName(){
			// Falls back to an empty string when the package lookup throws.
			String name = "";
			try {
				PackageManager pm = getPackageManager();
				PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
				name = info.versionName;
			} 
			catch (PackageManager.NameNotFoundException e) {}
			return name;
		}
		
	
	/**
	 * Only ORANGE and PINK change the frame and help-button backgrounds; any other theme, or null,
	 * keeps the current ones.
	 */
	private void initialViewsByTheme(MemorandumTheme theme) {
		if(theme != null) {
			switch(theme) {
			case ORANGE:
				contextLayout.setBackgroundResource(R.drawable.frame_orange);
				mButtonMemorandumHelp.setBackgroundResource(R.drawable.help_orange);
				break;
			case PINK:
				contextLayout.setBackgroundResource(R.drawable.frame_pink);
				mButtonMemorandumHelp.setBackgroundResource(R.drawable.help_pink);
				break;
			}
		}
	}
	
    /**
     *  帮助对话框
     */
	private void openHelpConfirmDialog() {

		// Confirm opens the help page in whatever app handles a VIEW intent for its address, and a
		// failure to start it is only logged. Cancel just closes the dialog.
		AlertDialog.Builder helpDialog = new AlertDialog.Builder(this).setTitle(R.string.help).setMessage(R.string.help_dialog_message)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/help_chengzhang_app.html"));
									startActivity(i);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
				});

		helpDialog.show();
	}


	
}
