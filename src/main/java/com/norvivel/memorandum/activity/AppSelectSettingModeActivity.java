package com.norvivel.memorandum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;
import com.norvivel.memorandum.util.MemorandumTheme;

/**
 * 选择初始化模式（育児模式或妊娠模式）
 * 
 */
public class AppSelectSettingModeActivity extends BasicLayout implements View.OnClickListener {

	RelativeLayout sLayout;
	Button mButtonBeforeFertility;		// 妊娠期模式按钮
	Button mButtonAfterFertility;		// 育児期模式按钮
	LinearLayout settingCopyrightLayout;	// copyright控件 

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(basicBottomLayout.getChildCount() > 0) {
			basicBottomLayout.removeViewAt(1);			
		}
		
		sLayout = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.app_select_mode_setting, null);
		sLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		mButtonBeforeFertility = (Button) sLayout.findViewById(R.id.button_before_fertility);
		mButtonAfterFertility = (Button) sLayout.findViewById(R.id.button_after_fertility);
		
		settingCopyrightLayout = (LinearLayout) sLayout.findViewById(R.id.app_select_mode_setting_copyright);
		
		mButtonBeforeFertility.setOnClickListener(this);
		mButtonAfterFertility.setOnClickListener(this);
		
		basicMiddleNormalLayout.addView(sLayout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Applied on every resume, so coming back after a theme change on the settings screen
		// shows the new colours.
		sLayout.setBackgroundColor(MemorandumApplication.getMemorandumTheme().getLightColor());
		initialViewsByTheme(MemorandumApplication.getMemorandumTheme());
	}

	public void onClick(View v) {
		Intent intent = new Intent(this, AppInitialSettingActivity.class);

		// This screen is not finished, so Back from the settings form returns here. Other views
		// fall through to the base layout's onClick below.
		switch(v.getId()) {
		case R.id.button_before_fertility:
			intent.putExtra("mode_before_fertility", true);
			startActivity(intent);
			break;
		case R.id.button_after_fertility:
			intent.putExtra("mode_before_fertility", false);
			startActivity(intent);
			break;
			default:
		}
		super.onClick(v);
	}
	
	private void initialViewsByTheme(MemorandumTheme theme) {
		if(theme != null) {
			switch(theme) {
			case ORANGE:
				settingCopyrightLayout.setBackgroundResource(R.drawable.copyright_bg_orange);
				break;
			case PINK:
				settingCopyrightLayout.setBackgroundResource(R.drawable.copyright_bg_pink);
				break;
			}
		}
	}
	
}
