/*
 * Base activity that lays out a shared frame: a top bar with two buttons and a title, a middle
 * area, and a bottom bar holding a banner ad and four navigation entries. onCreate inflates
 * basic_layout, caches the views in fields, routes every click through this class's onClick and
 * starts the ad load. onResume reapplies background drawables from the application's current theme
 * on each return to the foreground, so a theme change shows without a restart. onDestroy releases
 * the ad view.
 */
package com.norvivel.memorandum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivel.memorandum.activity.AppSelectSettingModeActivity;
import com.norvivel.memorandum.activity.CalendarActivity;
import com.norvivel.memorandum.activity.HomeActivity;
import com.norvivel.memorandum.dialog.DataSettingDialog;
import com.norvivel.memorandum.util.MemorandumTheme;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class BasicLayout extends Activity implements View.OnClickListener {
	
	public RelativeLayout basicTopLayout;
	public LinearLayout basicMiddleLayout;
	public LinearLayout basicMiddleNormalLayout;
	public LinearLayout basicBottomLayout;
	
	public Button leftTopButton;
	public TextView centerTopText;
	public Button rightTopButton;
	
    LinearLayout homeLayout;
    Button homeButton;
    TextView homeText;
    LinearLayout scheduleLayout;
    Button scheduleButton;
    TextView scheduleText;
    LinearLayout growthLayout;
    TextView growthText;
    LinearLayout settingLayout;
    Button settingButton;
    TextView settingText;
	
	public AdView adView;
	
	public DataSettingDialog dataSettingDialog;

	@Override
	protected void onDestroy() {
		
		if (adView!=null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; requesting them afterwards
		// throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.basic_layout);

		basicTopLayout = (RelativeLayout) findViewById(R.id.basic_top);
		leftTopButton = (Button) findViewById(R.id.basic_top_left_button);
		centerTopText = (TextView) findViewById(R.id.basic_top_center_text);
		rightTopButton = (Button) findViewById(R.id.basic_top_right_button);
		
		basicMiddleLayout = (LinearLayout) findViewById(R.id.basic_middle);
		basicMiddleNormalLayout = (LinearLayout) findViewById(R.id.basic_normal);
		basicBottomLayout = (LinearLayout) findViewById(R.id.basic_bottom);
		
        homeLayout = (LinearLayout) findViewById(R.id.home);
        homeButton = (Button) findViewById(R.id.home_icon);
        homeText = (TextView) findViewById(R.id.home_text);
        scheduleLayout = (LinearLayout) findViewById(R.id.schedule);
        scheduleButton = (Button) findViewById(R.id.schedule_icon);
        scheduleText = (TextView) findViewById(R.id.schedule_text);
        growthLayout = (LinearLayout) findViewById(R.id.growth);
        growthText = (TextView) findViewById(R.id.growth_text);
        settingLayout = (LinearLayout) findViewById(R.id.setting);
        settingButton = (Button) findViewById(R.id.setting_icon);
        settingText = (TextView) findViewById(R.id.setting_text);
        
        leftTopButton.setOnClickListener(this);
        rightTopButton.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        scheduleLayout.setOnClickListener(this);
        growthLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        // The right top button starts hidden, and its click branch below does nothing.
        rightTopButton.setVisibility(View.GONE);

		adView = new AdView(this, AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
		// Index 0 places the banner before any children the bottom layout already has from XML.
		basicBottomLayout.addView(adView, 0);
		AdRequest request = new AdRequest();
		
    	adView.loadAd(request);
	}

	@Override
    protected void onResume() {
        super.onResume();
		initialViewsByTheme(MemorandumApplication.getMemorandumTheme());
    }
	
	@Override
	public void onClick(View v) {
		
        // Two separate if-chains test v, but each branch compares against a different field, so a
        // click matches at most one branch overall.
        if (v == leftTopButton) {
        	openWeiboConfirmDialog();
        } else if (v == rightTopButton) {
        } else if (v == homeLayout) {
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP returns to an existing HomeActivity in the task and
            // finishes the activities above it instead of stacking a new copy. The schedule entry
            // uses only SINGLE_TOP, which reuses the calendar screen only when it is already on
            // top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
            		Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        if (v == scheduleLayout) {
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (v == growthLayout) {
			// If no app can handle ACTION_VIEW for the link, the exception is printed instead of
			// crashing the activity.
			try {
				Intent i = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://count.chanet.com.cn/click.cgi?a=YOUR_CAMPAIGN_ID&d=YOUR_SITE_ID&u=&e="));
				startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else if (v == settingLayout) {
            Intent intent = new Intent(this, AppSelectSettingModeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
	}

	/**
	 * Only PINK and ORANGE change backgrounds. A null theme or any other value leaves the current
	 * drawables, which after onCreate are those from the layout XML. The schedule, growth and
	 * setting entries reuse the home entry's drawable.
	 */
	private void initialViewsByTheme(MemorandumTheme theme) {
		if (theme != null) {
			switch (theme) {
			case PINK:
				basicTopLayout.setBackgroundResource(R.drawable.basictop_layout_pink);
				leftTopButton.setBackgroundResource(R.drawable.lefttop_button_pink);
				rightTopButton.setBackgroundResource(R.drawable.righttop_button_pink);
				homeLayout.setBackgroundResource(R.drawable.home_layout_pink);
				scheduleLayout.setBackgroundResource(R.drawable.home_layout_pink);
				growthLayout.setBackgroundResource(R.drawable.home_layout_pink);
				settingLayout.setBackgroundResource(R.drawable.home_layout_pink);
				break;
			case ORANGE:
				basicTopLayout.setBackgroundResource(R.drawable.basictop_layout_orange);
				leftTopButton.setBackgroundResource(R.drawable.lefttop_button_orange);
				rightTopButton.setBackgroundResource(R.drawable.righttop_button_orange);
				homeLayout.setBackgroundResource(R.drawable.home_layout_orange);
				scheduleLayout.setBackgroundResource(R.drawable.home_layout_orange);
				growthLayout.setBackgroundResource(R.drawable.home_layout_orange);
				settingLayout.setBackgroundResource(R.drawable.home_layout_orange);
				break;
			default:
				break;
			}
		}
	}

    /**
     * Confirming opens the Weibo page through ACTION_VIEW; the negative button's listener is
     * empty, so that button only closes the dialog.
     */
    private void openWeiboConfirmDialog() {
        AlertDialog.Builder weiboDialog =
                new AlertDialog.Builder(this)
                    .setTitle(R.string.weibo)
                	.setMessage(R.string.open_weibo_dialog_message)
                	.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent i = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://www.weibo.com/sample_account"));
								startActivity(i);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}	
                	})
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    	@Override
    					public void onClick(DialogInterface dialog, int which) {
                    		
    					}
					});
        weiboDialog.show();
    }
}
