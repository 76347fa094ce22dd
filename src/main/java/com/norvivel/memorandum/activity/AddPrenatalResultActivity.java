/*
 * Implements a screen for entering one prenatal examination result, either a hospital visit or an
 * at-home check, on a two-tab form, and inserts it as a single PrenatalInfo row. onCreate builds a
 * pregnancy or child header, then the tab view with one inflated form per tab. Each onResume binds
 * a new DataSettingDialog and mHandler to the shared mPreInfo record, and on the first resume of
 * an update request it loads the passed values. The handler copies one mPreInfo field onto its
 * button per message code. The save view requires an inspection date, stamps a time, inserts the
 * record and closes the screen.
 */
package com.norvivel.memorandum.activity;

import android.content.Intent;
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
import com.norvivel.memorandum.info.PrenatalInfo;
import com.norvivel.memorandum.util.DateTimeFormat;
import com.norvivel.memorandum.util.MemorandumTheme;
import com.norvivel.memorandum.util.TabsView;
import com.norvivel.memorandum.util.TabsView.OnTabChangedListener;
import com.norvivel.memorandum.util.TabsView.TabId;

import java.util.Calendar;

/**
 * Handles clicks for both forms itself and implements the tab listener so that switching tabs
 * flips the hospital or home flag.
 */
public class AddPrenatalResultActivity extends BasicLayout implements OnTabChangedListener{
	Button mInspectDate;
	Button mWeight;
	Button mAbdomSize;
	Button mUterusLength;
	Button mMaxBloodPressure;
	Button mMinBloodPressure;
	Button mEdema;
	Button mUrinaryProtein;
	Button mUrine;
	EditText mOthers;
	/**
	 * The one record both tabs edit; the date, weight, abdomen size and notes fields are shared,
	 * so whichever tab is visible at save time decides how the record is marked.
	 */
	PrenatalInfo mPreInfo;
	
	Button mInspectDateHome;
	Button mWeightHome;
	Button mAbdomSizeHome;
	EditText mOthersHome;
	
	/**
	 * Divider views of the hospital form (11) and the home form (4), recoloured with the theme
	 * line colour on every resume.
	 */
	TextView[] settingLine = new TextView[11];
	TextView[] settingLines = new TextView[4];
	
	TabsView tab;
	RelativeLayout mAddHospitalRecords;
	RelativeLayout mAddHomeRecords;
	
	LinearLayout addGrowthPrenatalLayout;
	LinearLayout addGrowthPrenatalHomeLayout;
	/**
	 * Mirrors the selected tab: true for the left (hospital) tab; mPreInfo holds the same choice
	 * as the string "1" or "0".
	 */
	boolean isHospital;
	/**
	 * Set once an update request has been loaded; from then on the numeric pickers are pre-filled
	 * from the record's current values.
	 */
	boolean isUpdate = false;
	
	LinearLayout topLayout;
	LinearLayout studentsOutLayout;//学孕出处入口
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//学孕
		topLayout=getTopLayout();
		// Added before the tab view, so the header sits above the tabs in basicMiddleLayout.
		basicMiddleLayout.addView(topLayout);
		
		studentsOutLayout = (LinearLayout)topLayout.findViewById(R.id.students_Out_layout);
		//学孕页面跳转
		if(studentsOutLayout!= null)
		studentsOutLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(
						AddPrenatalResultActivity.this, SwitchActivity.class));
			}
		});
		tab = new TabsView(this);
		tab.setVisibilityMiddle(View.GONE);
		basicMiddleLayout.addView(tab);
		// Tab clicks go to this activity's onClick, and tab switches go to OnTabChanged.
		tab.setOnClickListener(this);
		tab.setOnTabChangedListener(this);
		
		tab.setTextLeft(getString(R.string.hospital));
		tab.setTextRight(getString(R.string.at_home));
		
		// Inflated without a parent and then handed to the tab view as the left page.
		addGrowthPrenatalLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.add_prenatal_hospital_reports, null);
		tab.addContentViewLeft(addGrowthPrenatalLayout);
		settingLine[0] = (TextView)addGrowthPrenatalLayout.findViewById(R.id.initial_setting_line_1);
		settingLine[1] = (TextView)addGrowthPrenatalLayout.findViewById(R.id.initial_setting_line_2);
		settingLine[2] = (TextView)addGrowthPrenatalLayout.findViewById(R.id.initial_setting_line_3);
		settingLine[3] = (TextView)addGrowthPrenatalLayout.findViewById(R.id.initial_setting_line_4);
		settingLine[4] = (TextView)addGrowthPrenatalLayout.findViewById(R.id.initial_setting_line_5);
		settingLine[5] = (TextView)addGrowthPrenatalLayout.findViewById(R.id.initial_setting_line_6);
		settingLine[6] = (TextView)addGrowthPrenatalLayout.findViewById(R.id.initial_setting_line_7);
		settingLine[7] = (TextView)addGrowthPrenatalLayout.findViewById(R.id.initial_setting_line_8);
		settingLine[8] = (TextView)addGrowthPrenatalLayout.findViewById(R.id.initial_setting_line_9);
		settingLine[9] = (TextView)addGrowthPrenatalLayout.findViewById(R.id.initial_setting_line_10);
		settingLine[10] = (TextView)addGrowthPrenatalLayout.findViewById(R.id.initial_setting_line_11);

		mInspectDate = (Button)addGrowthPrenatalLayout.findViewById(R.id.growth_prenatal_inspection_date);
		mWeight = (Button)addGrowthPrenatalLayout.findViewById(R.id.growth_prenatal_weight);
		mAbdomSize = (Button)addGrowthPrenatalLayout.findViewById(R.id.growth_prenatal_abdomen_size);
		mUterusLength = (Button)addGrowthPrenatalLayout.findViewById(R.id.growth_prenatal_uterus_length);
		mMaxBloodPressure = (Button)addGrowthPrenatalLayout.findViewById(R.id.growth_prenatal_max_blood_pressure);
		mMinBloodPressure = (Button)addGrowthPrenatalLayout.findViewById(R.id.growth_prenatal_min_blood_pressure);
		mEdema = (Button)addGrowthPrenatalLayout.findViewById(R.id.growth_prenatal_edema);
		mUrinaryProtein = (Button)addGrowthPrenatalLayout.findViewById(R.id.growth_prenatal_urinary_protein);
		mUrine = (Button)addGrowthPrenatalLayout.findViewById(R.id.growth_prenatal_urine);
		mOthers = (EditText)addGrowthPrenatalLayout.findViewById(R.id.growth_prenatal_others);
		mAddHospitalRecords = (RelativeLayout)addGrowthPrenatalLayout.findViewById(R.id.relative_add_records);
		
		mInspectDate.setOnClickListener(this);
		mWeight.setOnClickListener(this);
		mAbdomSize.setOnClickListener(this);
		mUterusLength.setOnClickListener(this);
		mMaxBloodPressure.setOnClickListener(this);
		mMinBloodPressure.setOnClickListener(this);
		mEdema.setOnClickListener(this);
		mUrinaryProtein.setOnClickListener(this);
		mUrine.setOnClickListener(this);
		mAddHospitalRecords.setOnClickListener(this);
		
		addGrowthPrenatalHomeLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.add_prenatal_home_reports, null);
		
		tab.addContentViewRight(addGrowthPrenatalHomeLayout);
		// Both forms share the same view ids, but each lookup runs on its own inflated layout, so
		// it finds that form's views.
		settingLines[0] = (TextView)addGrowthPrenatalHomeLayout.findViewById(R.id.initial_setting_line_1);
		settingLines[1] = (TextView)addGrowthPrenatalHomeLayout.findViewById(R.id.initial_setting_line_2);
		settingLines[2] = (TextView)addGrowthPrenatalHomeLayout.findViewById(R.id.initial_setting_line_3);
		settingLines[3] = (TextView)addGrowthPrenatalHomeLayout.findViewById(R.id.initial_setting_line_4);
		mInspectDateHome = (Button)addGrowthPrenatalHomeLayout.findViewById(R.id.growth_prenatal_home_inspection_date);
		mWeightHome = (Button)addGrowthPrenatalHomeLayout.findViewById(R.id.growth_prenatal_home_weight);
		mAbdomSizeHome = (Button)addGrowthPrenatalHomeLayout.findViewById(R.id.growth_prenatal_home_abdomen_size);
		mOthersHome = (EditText)addGrowthPrenatalHomeLayout.findViewById(R.id.growth_prenatal_home_others);
		// Same id as the hospital save view; onClick handles both in one case and picks the notes
		// field by isHospital.
		mAddHomeRecords = (RelativeLayout)addGrowthPrenatalHomeLayout.findViewById(R.id.relative_add_records);
		
		mInspectDateHome.setOnClickListener(this);
		mWeightHome.setOnClickListener(this);
		mAbdomSizeHome.setOnClickListener(this);
		mAddHomeRecords.setOnClickListener(this);
		
		initialViewsByTheme(MemorandumApplication.getMemorandumTheme());
		initialViewsByMode();
		
        //set backgrounds by theme:
        initialViewsByTheme(MemorandumApplication.getMemorandumTheme());
        // The left tab starts selected, and the next lines set isHospital and the record flag to
        // match it directly instead of relying on the tab listener.
        tab.setCurrentTab(TabId.LEFT);
        
        // A new, empty record per activity instance; every dialog created in onResume writes into
        // this same object.
        mPreInfo = new PrenatalInfo();
        
        isHospital = true;
        mPreInfo.setIsHospital("1");
        
        centerTopText.setText(R.string.enter_the_test_results);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		initialViewsByMode();
        initialViewsByTheme(MemorandumApplication.getMemorandumTheme());
        // Runs on every resume, so a theme change made on another screen shows when the user
        // returns.
        for(TextView line : settingLine){
        	line.setBackgroundColor(MemorandumApplication.getMemorandumTheme().getLineColor());
        }
        for(TextView line : settingLines){
        	line.setBackgroundColor(MemorandumApplication.getMemorandumTheme().getLineColor());
        }
        
        // A new dialog each time, always bound to the same mPreInfo and mHandler.
        dataSettingDialog = new DataSettingDialog(this, mPreInfo);
		dataSettingDialog.setHandler(mHandler);
		// The update bundle is applied on the first resume only, so values chosen since then and
		// the tab stay when the screen comes back.
		if(!isUpdate && getIntent().getBooleanExtra("is_update", false)){
			isUpdate = true;
			Bundle up = getIntent().getBundleExtra("update_prenatal");
			// "1" selects the hospital tab and loads every field; any other value takes the home
			// branch.
			if(up.getString("isHospital").equals("1")){
				isHospital = true;
				mPreInfo.setIsHospital("1");
				tab.setCurrentTab(TabId.LEFT);
				mPreInfo.setId(up.getString("id"));
				mPreInfo.setInspectionDate(up.getString("inspectionDate"));
				mPreInfo.setWeight(up.getString("weight"));
				mPreInfo.setAbdomenSize(up.getString("abdomenSize"));
				mPreInfo.setUterusLength(up.getString("uterusLength"));
				mPreInfo.setMaxBloodPressure(up.getString("maxBloodPressure"));
				mPreInfo.setMinBloodPressure(up.getString("minBloodPressure"));
				mPreInfo.setEdema(up.getString("edema"));
				mPreInfo.setUrinaryProtein(up.getString("urinaryProtein"));
				mPreInfo.setUrine(up.getString("urine"));
				mPreInfo.setOthers(up.getString("others"));
				// Posting messages rather than setting text here lets the handler render each
				// field after onResume returns, through the same path the dialog's handler uses.
				mHandler.sendEmptyMessage(IParameter.INSPECTION_DATE);
				mHandler.sendEmptyMessage(IParameter.PRENATAL_WEIGHT);
				mHandler.sendEmptyMessage(IParameter.ABDOMEN_SIZE);
				mHandler.sendEmptyMessage(IParameter.UTERUS_LENGTH);
				mHandler.sendEmptyMessage(IParameter.MAX_BLOOD_PRESSURE);
				mHandler.sendEmptyMessage(IParameter.MIN_BLOOD_PRESSURE);
				mHandler.sendEmptyMessage(IParameter.EDEMA);
				mHandler.sendEmptyMessage(IParameter.URINARY_PROTEIN);
				mHandler.sendEmptyMessage(IParameter.URINE);
				// The notes field is an EditText with no handler code, so it is filled directly.
				mOthers.setText(mPreInfo.getOthers());
			}else{
				isHospital = false;
				mPreInfo.setIsHospital("0");
				tab.setCurrentTab(TabId.RIGHT);
				mPreInfo.setId(up.getString("id"));
				mPreInfo.setInspectionDate(up.getString("inspectionDate"));
				mPreInfo.setWeight(up.getString("weight"));
				mPreInfo.setAbdomenSize(up.getString("abdomenSize"));
				mPreInfo.setOthers(up.getString("others"));
				// The home branch loads only the id, date, weight, abdomen size and notes; the
				// hospital-only fields keep whatever the new PrenatalInfo holds.
				mHandler.sendEmptyMessage(IParameter.INSPECTION_DATE_HOME);
				mHandler.sendEmptyMessage(IParameter.PRENATAL_WEIGHT_HOME);
				mHandler.sendEmptyMessage(IParameter.ABDOMEN_SIZE_HOME);
				mOthersHome.setText(mPreInfo.getOthers());
			}
		}
	}
	
	/**
	 * Runs on the main thread and, for each message code, copies one mPreInfo field onto the
	 * matching hospital or home button; unknown codes are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String[] date;
			switch (msg.what) {
			case IParameter.INSPECTION_DATE:
				// The date is split on "-"; a YYYY-MM-DD value gives three parts, which are joined
				// with the localised year, month and day suffixes. Any other shape leaves the
				// button text unchanged.
				date = mPreInfo.getInspectionDate().split("-");
				if(date.length == 3)
					mInspectDate.setText(date[0] + getString(R.string.year) + date[1] + getString(R.string.month) + date[2] + getString(R.string.day));
				break;
			case IParameter.INSPECTION_DATE_HOME:
				date = mPreInfo.getInspectionDate().split("-");
				if(date.length == 3)
				mInspectDateHome.setText(date[0] + getString(R.string.year) + date[1] + getString(R.string.month) + date[2] + getString(R.string.day));
				break;
			case IParameter.PRENATAL_WEIGHT:
				mWeight.setText(mPreInfo.getWeight());
				break;
			case IParameter.PRENATAL_WEIGHT_HOME:
				mWeightHome.setText(mPreInfo.getWeight());
				break;
			case IParameter.ABDOMEN_SIZE:
				mAbdomSize.setText(mPreInfo.getAbdomenSize());
				break;	
			case IParameter.ABDOMEN_SIZE_HOME:
				mAbdomSizeHome.setText(mPreInfo.getAbdomenSize());
				break;
			case IParameter.UTERUS_LENGTH:
				mUterusLength.setText(mPreInfo.getUterusLength());
				break;
			case IParameter.MAX_BLOOD_PRESSURE:
				mMaxBloodPressure.setText(mPreInfo.getMaxBloodPressure());
				break;
			case IParameter.MIN_BLOOD_PRESSURE:
				mMinBloodPressure.setText(mPreInfo.getMinBloodPressure());
				break;
			case IParameter.EDEMA:
				mEdema.setText(mPreInfo.getEdema());
				break;
			case IParameter.URINARY_PROTEIN:
				mUrinaryProtein.setText(mPreInfo.getUrinaryProtein());
				break;
			case IParameter.URINE:
				mUrine.setText(mPreInfo.getUrine());
				break;
			}
		}

	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.growth_prenatal_inspection_date:
			if(isUpdate){
				// The stored date is read at fixed offsets (year 0–4, month 5–7, day 8–10), so it
				// must be zero-padded YYYY-MM-DD; a month "05" parses to 5. When the screen is not
				// in update mode, the dialog opens with its own preset values.
				dataSettingDialog.leftNumber = Integer.parseInt(mPreInfo.getInspectionDate().substring(0, 4));
				dataSettingDialog.middleNumber = Integer.parseInt(mPreInfo.getInspectionDate().substring(5, 7));
				dataSettingDialog.rightNumber = Integer.parseInt(mPreInfo.getInspectionDate().substring(8, 10));
			}
			dataSettingDialog.openDataSettindDialog(IParameter.INSPECTION_DATE, true, isUpdate);
			break;
		case R.id.growth_prenatal_home_inspection_date:
			if(isUpdate){
				dataSettingDialog.leftNumber = Integer.parseInt(mPreInfo.getInspectionDate().substring(0, 4));
				dataSettingDialog.middleNumber = Integer.parseInt(mPreInfo.getInspectionDate().substring(5, 7));
				dataSettingDialog.rightNumber = Integer.parseInt(mPreInfo.getInspectionDate().substring(8, 10));
			}
			dataSettingDialog.openDataSettindDialog(IParameter.INSPECTION_DATE_HOME, true, isUpdate);
			break;
		case R.id.growth_prenatal_weight:
			if(isUpdate){
				// An empty weight or any parse failure presets the picker digits to 0, 5, 0, 0.
				// Otherwise characters 0, 1 and 2 are the integer digits and character 4 is the
				// decimal digit, with index 3 skipped as the separator. For example, "065.5" gives
				// 0, 6, 5, 5.
				if(mPreInfo.getWeight().equals("")){
					dataSettingDialog.leftExtraNumber = 0;
					dataSettingDialog.leftNumber = 5;
					dataSettingDialog.middleNumber = 0;
					dataSettingDialog.rightNumber = 0;
				}else{
					try{
						dataSettingDialog.leftExtraNumber = Integer.parseInt(mPreInfo.getWeight().substring(0, 1));
						dataSettingDialog.leftNumber = Integer.parseInt(mPreInfo.getWeight().substring(1, 2));
						dataSettingDialog.middleNumber = Integer.parseInt(mPreInfo.getWeight().substring(2, 3));
						dataSettingDialog.rightNumber = Integer.parseInt(mPreInfo.getWeight().substring(4, 5));
					}catch(Exception e){
						dataSettingDialog.leftExtraNumber = 0;
						dataSettingDialog.leftNumber = 5;
						dataSettingDialog.middleNumber = 0;
						dataSettingDialog.rightNumber = 0;
					}
				}
			}
			dataSettingDialog.openDataSettindDialog(IParameter.PRENATAL_WEIGHT, true, isUpdate);
			break;
		// Same parsing as the hospital weight, but the home code makes the handler write to the
		// home button.
		case R.id.growth_prenatal_home_weight:
			if(isUpdate){
				if(mPreInfo.getWeight().equals("")){
					dataSettingDialog.leftExtraNumber = 0;
					dataSettingDialog.leftNumber = 5;
					dataSettingDialog.middleNumber = 0;
					dataSettingDialog.rightNumber = 0;
				}else{
					try{
						dataSettingDialog.leftExtraNumber = Integer.parseInt(mPreInfo.getWeight().substring(0, 1));
						dataSettingDialog.leftNumber = Integer.parseInt(mPreInfo.getWeight().substring(1, 2));
						dataSettingDialog.middleNumber = Integer.parseInt(mPreInfo.getWeight().substring(2, 3));
						dataSettingDialog.rightNumber = Integer.parseInt(mPreInfo.getWeight().substring(4, 5));
					}catch(Exception e){
						dataSettingDialog.leftExtraNumber = 0;
						dataSettingDialog.leftNumber = 5;
						dataSettingDialog.middleNumber = 0;
						dataSettingDialog.rightNumber = 0;
					}
				}
			}
			dataSettingDialog.openDataSettindDialog(IParameter.PRENATAL_WEIGHT_HOME, true, isUpdate);
			break;
		// Abdomen size uses the same five-character layout as weight; for example, "098.0" gives
		// 0, 9, 8, 0.
		case R.id.growth_prenatal_abdomen_size:
			if(isUpdate){
				if(mPreInfo.getAbdomenSize().equals("")){
					dataSettingDialog.leftExtraNumber = 0;
					dataSettingDialog.leftNumber = 5;
					dataSettingDialog.middleNumber = 0;
					dataSettingDialog.rightNumber = 0;
				}else{
					try{
						dataSettingDialog.leftExtraNumber = Integer.parseInt(mPreInfo.getAbdomenSize().substring(0, 1));
						dataSettingDialog.leftNumber = Integer.parseInt(mPreInfo.getAbdomenSize().substring(1, 2));
						dataSettingDialog.middleNumber = Integer.parseInt(mPreInfo.getAbdomenSize().substring(2, 3));
						dataSettingDialog.rightNumber = Integer.parseInt(mPreInfo.getAbdomenSize().substring(4, 5));
					}catch(Exception e){
						dataSettingDialog.leftExtraNumber = 0;
						dataSettingDialog.leftNumber = 5;
						dataSettingDialog.middleNumber = 0;
						dataSettingDialog.rightNumber = 0;
					}
				}
			}
			dataSettingDialog.openDataSettindDialog(IParameter.ABDOMEN_SIZE, true, isUpdate);
			break;
		// Same parsing as the hospital abdomen size, with the home code.
		case R.id.growth_prenatal_home_abdomen_size:
			if(isUpdate){
				if(mPreInfo.getAbdomenSize().equals("")){
					dataSettingDialog.leftExtraNumber = 0;
					dataSettingDialog.leftNumber = 5;
					dataSettingDialog.middleNumber = 0;
					dataSettingDialog.rightNumber = 0;
				}else{
					try{
						dataSettingDialog.leftExtraNumber = Integer.parseInt(mPreInfo.getAbdomenSize().substring(0, 1));
						dataSettingDialog.leftNumber = Integer.parseInt(mPreInfo.getAbdomenSize().substring(1, 2));
						dataSettingDialog.middleNumber = Integer.parseInt(mPreInfo.getAbdomenSize().substring(2, 3));
						dataSettingDialog.rightNumber = Integer.parseInt(mPreInfo.getAbdomenSize().substring(4, 5));
					}catch(Exception e){
						dataSettingDialog.leftExtraNumber = 0;
						dataSettingDialog.leftNumber = 5;
						dataSettingDialog.middleNumber = 0;
						dataSettingDialog.rightNumber = 0;
					}
				}
			}
			dataSettingDialog.openDataSettindDialog(IParameter.ABDOMEN_SIZE_HOME, true, isUpdate);
			break;
		case R.id.growth_prenatal_uterus_length:
			if(isUpdate){
				// Uterus length has two integer digits at indexes 0 and 1, skips the separator at
				// index 2 and takes the decimal digit at index 3. For example, "32.5" gives 3, 2,
				// 5, while empty or unparsable input gives 1, 0, 0.
				if(mPreInfo.getUterusLength().equals("")){
					dataSettingDialog.leftNumber = 1;
					dataSettingDialog.middleNumber = 0;
					dataSettingDialog.rightNumber = 0;
				}else{
					try{
						dataSettingDialog.leftNumber = Integer.parseInt(mPreInfo.getUterusLength().substring(0, 1));
						dataSettingDialog.middleNumber = Integer.parseInt(mPreInfo.getUterusLength().substring(1, 2));
						dataSettingDialog.rightNumber = Integer.parseInt(mPreInfo.getUterusLength().substring(3, 4));
					}catch(Exception e){
						dataSettingDialog.leftNumber = 1;
						dataSettingDialog.middleNumber = 0;
						dataSettingDialog.rightNumber = 0;
					}
				}
			}
			dataSettingDialog.openDataSettindDialog(IParameter.UTERUS_LENGTH, true, isUpdate);
			break;
		case R.id.growth_prenatal_max_blood_pressure:
			if(isUpdate){
				// Three consecutive digits with no separator; for example, "120" gives 1, 2, 0,
				// and empty or unparsable input gives 1, 0, 0.
				if(mPreInfo.getMaxBloodPressure().equals("")){
					dataSettingDialog.leftNumber = 1;
					dataSettingDialog.middleNumber = 0;
					dataSettingDialog.rightNumber = 0;
				}else{
					try{
						dataSettingDialog.leftNumber = Integer.parseInt(mPreInfo.getMaxBloodPressure().substring(0, 1));
						dataSettingDialog.middleNumber = Integer.parseInt(mPreInfo.getMaxBloodPressure().substring(1, 2));
						dataSettingDialog.rightNumber = Integer.parseInt(mPreInfo.getMaxBloodPressure().substring(2, 3));
					}catch(Exception e){
						dataSettingDialog.leftNumber = 1;
						dataSettingDialog.middleNumber = 0;
						dataSettingDialog.rightNumber = 0;
					}
				}
			}
			dataSettingDialog.openDataSettindDialog(IParameter.MAX_BLOOD_PRESSURE, true, isUpdate);
			break;
		case R.id.growth_prenatal_min_blood_pressure:
			if(isUpdate){
				// Same three-digit layout with a 0, 5, 0 fallback; "080" gives 0, 8, 0, while a
				// two-character value such as "80" fails at index 2 and falls back.
				if(mPreInfo.getMinBloodPressure().equals("")){
					dataSettingDialog.leftNumber = 0;
					dataSettingDialog.middleNumber = 5;
					dataSettingDialog.rightNumber = 0;
				}else{
					try{
						dataSettingDialog.leftNumber = Integer.parseInt(mPreInfo.getMinBloodPressure().substring(0, 1));
						dataSettingDialog.middleNumber = Integer.parseInt(mPreInfo.getMinBloodPressure().substring(1, 2));
						dataSettingDialog.rightNumber = Integer.parseInt(mPreInfo.getMinBloodPressure().substring(2, 3));
					}catch(Exception e){
						dataSettingDialog.leftNumber = 0;
						dataSettingDialog.middleNumber = 5;
						dataSettingDialog.rightNumber = 0;
					}
				}
			}
			dataSettingDialog.openDataSettindDialog(IParameter.MIN_BLOOD_PRESSURE, true, isUpdate);
			break;
		case R.id.growth_prenatal_edema:
			// These three fields pass false instead of true and set no preset digits before
			// opening.
			dataSettingDialog.openDataSettindDialog(IParameter.EDEMA, false, isUpdate);
			break;
		case R.id.growth_prenatal_urinary_protein:
			dataSettingDialog.openDataSettindDialog(IParameter.URINARY_PROTEIN, false, isUpdate);
			break;
		case R.id.growth_prenatal_urine:
			dataSettingDialog.openDataSettindDialog(IParameter.URINE, false, isUpdate);
			break;
		case R.id.relative_add_records:
			if(isHospital){
				// The notes are copied from the visible tab's text field only at save time,
				// because typing in the EditTexts does not update mPreInfo.
				mPreInfo.setOthers(mOthers.getText().toString());
			}else{
				mPreInfo.setOthers(mOthersHome.getText().toString());
			}
			
			// Without an inspection date, the screen shows a short message and stays open, so
			// nothing is inserted.
			if(mPreInfo.getInspectionDate().equals("")){
				Toast.makeText(this, R.string.examination_date, Toast.LENGTH_SHORT).show();
			}else {
				// The time is stamped just before the insert; the screen closes only after insert
				// returns.
				MemorandumApplication.getDatabaseHelper().insert(IdbParameter.PRENATAL_TABLE_TYPE, formatPrenatalInfoTime());
				finish();
			}
			break;
		}
	}
	
	/**
	 * Builds the time as the inspection date, a space, then the current hour, minute and second
	 * from the application calendar, each passed through DateTimeFormat.format and joined with
	 * ":". It returns the same mPreInfo object, now carrying that time.
	 */
	private Object formatPrenatalInfoTime() {
		Calendar canlendar = MemorandumApplication.getCurrentCalendar();
		
		mPreInfo.setTime(mPreInfo.getInspectionDate() + " " + DateTimeFormat.format(canlendar.get(Calendar.HOUR_OF_DAY)) + ":" + 
				DateTimeFormat.format(canlendar.get(Calendar.MINUTE)) + ":" + DateTimeFormat.format(canlendar.get(Calendar.SECOND)));
		return mPreInfo;
	}
	
	/**
	 * Picks the header by mode: mode 0 shows the mother's nickname with pregnancy week and
	 * due-date text, and any other mode shows the child's nickname and the getLastDays text. Both
	 * nicknames come from the "init_status" preferences and fall back to "XX" when unset.
	 */
	private LinearLayout getTopLayout() {
		SharedPreferences status=this.getSharedPreferences("init_status", MODE_PRIVATE);
		String motherNickName=status.getString("mother_nickname", "XX");
		String childrenNickName=status.getString("children_nickname", "XX");
		LinearLayout topLayout;
		TextView leftTopText,
				 leftTopBaobao,
				 leftText,
				 rightText,
				 centerText
				;
		if (MemorandumApplication.getMemorandumMode() == 0) {
			topLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.basic_middle_top1, null);
			leftTopText = (TextView)topLayout.findViewById(R.id.top1_left_textsmall);
			leftTopText.setText(motherNickName);
			leftText = (TextView)topLayout.findViewById(R.id.top1_buttom_textrightandleft);
			// A "-" in the weeks value shows the plain pregnancy label instead of the formatted
			// week count.
			leftText.setText(MemorandumApplication.getLastWeeks(status).contains("-") ? getString(R.string.pregnancy) : String.format(getString(R.string.pregnancy_format), MemorandumApplication.getLastWeeks(status)));
			rightText = (TextView)topLayout.findViewById(R.id.top1_buttom_textrightandright);
			// The right text follows from the left text already set: plain due-date label if that
			// contains "-", otherwise the formatted getLastDays value.
			rightText.setText(leftText.getText().toString().contains("-") ? getString(R.string.expected_date_of_birth) : String.format(getString(R.string.expected_date_of_birth_format), MemorandumApplication.getLastDays(status)));
			// A "-" in the formatted days text resets both labels to their plain forms, so the two
			// fields always fall back together.
			if(rightText.getText().toString().contains("-")){
				leftText.setText(R.string.pregnancy);
				rightText.setText(R.string.expected_date_of_birth);
			}
		}
		else {
			topLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.basic_middle_top2, null);
			leftTopBaobao = (TextView)topLayout.findViewById(R.id.top2_left_textbaobao);
			leftTopBaobao.setText(childrenNickName);
			centerText = (TextView)topLayout.findViewById(R.id.top2_right_textcenter);
			centerText.setText(MemorandumApplication.getLastDays(status));
		}
		return topLayout;
	}
	
	@Override
	public void OnTabChanged(TabId tabId) {
		switch (tabId) {
		case LEFT:
			isHospital = true;
			mPreInfo.setIsHospital("1");
			break;
		case RIGHT:
			isHospital = false;
			mPreInfo.setIsHospital("0");
			break;
		}
		
	}
	
	private void initialViewsByMode() {
        if (MemorandumApplication.getMemorandumMode() != 0) {
            MemorandumApplication.getMemorandumMode();
        }
    }
	
	private void initialViewsByTheme(MemorandumTheme theme) {
        // Only ORANGE and PINK change the tab body frame and the on/off head drawables; any other
        // theme or null leaves the tab backgrounds as they are.
        if(theme != null) {
            switch (theme) {
                case ORANGE:
                    tab.setTabBodyBackgroundResource(R.drawable.frame_orange);
                    tab.setTabHeadBackgroundResource(R.drawable.click_on_orange, R.drawable.click_off_orange);
                    break;
                case PINK:
                    tab.setTabBodyBackgroundResource(R.drawable.frame_pink);
                    tab.setTabHeadBackgroundResource(R.drawable.click_on_pink, R.drawable.click_off_pink);
                    break;
                default:
            }
        }
    }
}
