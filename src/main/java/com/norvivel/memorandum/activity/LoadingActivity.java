/*
 * Shows a themed splash screen for about a second, then opens either the setup-mode screen or the
 * home screen and finishes. A background thread sleeps, then posts to a UI-thread handler. The
 * handler picks a destination from isFirstStart, read in onStart from this activity's preferences,
 * and from whether physiological data exists in "init_status". onStop records that a start has
 * happened, so later launches go home when that data exists.
 */
package com.norvivel.memorandum.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;
import com.norvivel.memorandum.util.MemorandumTheme;

/**
 * 加载Activity
 */
public class LoadingActivity extends Activity {
	RelativeLayout layout;
	TextView copyrightText;
	/**
	 * The default applies only until onStart reads the stored flag.
	 */
	private boolean isFirstStart = true;

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Left by back, or rotated (the new screen waits its own second): start nothing.
			if (isFinishing() || getChangingConfigurations() != 0) return true;
			Intent intent = new Intent();
			// Setup wins on a first start or when no data exists; a stored false flag with neither
			// key still goes to setup.
			if (isFirstStart || !havePhysiologicalData()) {
				intent.setClass(LoadingActivity.this, AppSelectSettingModeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				LoadingActivity.this.startActivity(intent);
			} else {
				intent = new Intent(LoadingActivity.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				LoadingActivity.this.startActivity(intent);
				isFirstStart = false;
			}
			LoadingActivity.this.finish();
			return true;
		}
	});

	/**
	 * 判断是否有生理数据
	 * 
	 * @return true有生理数据，否则没有
	 */
	private boolean havePhysiologicalData() {
		// Either key being present counts as data, whatever its value.
		SharedPreferences status = getSharedPreferences("init_status", MODE_PRIVATE);
		return status.contains("before_fertility_year")
				|| status.contains("after_fertility_year");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_loading, null);
		setContentView(layout);
		copyrightText = (TextView) findViewById(R.id.loading_copyright);
		initialViewsByTheme(MemorandumApplication.getMemorandumTheme());

		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Sending in finally means even an interrupted sleep still leaves the splash
					// screen.
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The handler reads this value about a second later, after the thread's sleep.
		isFirstStart = getPreferences(Activity.MODE_PRIVATE).getBoolean("isFirstStart", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SharedPreferences plan = getPreferences(Activity.MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before onStop returns.
		plan.edit().putBoolean("isFirstStart", false).commit();
	}

	private void initialViewsByTheme(MemorandumTheme theme) {
		// 加载界面颜色
		layout.setBackgroundColor(theme.getLightColor());
		copyrightText.setVisibility(View.VISIBLE);
		switch (theme) {
		case PINK:
			copyrightText.setBackgroundResource(R.drawable.copyright_bg_pink);
			break;
		case ORANGE:
			copyrightText.setBackgroundResource(R.drawable.copyright_bg_orange);
			break;
		default:
			copyrightText.setBackgroundResource(R.drawable.copyright_bg_pink);
		}
	}
}
