/*
 * Builds and runs the app's home screen, with a header showing the nicknames and week/day counts
 * from the "init_status" preferences, and a body of image, report and calendar panels that open
 * other activities when tapped. onCreate wires the views, sets up crash reporting and runs the
 * update and questionnaire checks. When launched from a notification, it also shows that
 * notification once and reports it as read in the background. onResume rebuilds the header, fills
 * up to three thumbnails from the database and swaps in regional drawables, and onPause closes the
 * database that onResume opened. scaleUI sizes the panels from screen metrics and runs again on
 * every configuration change.
 */
package com.norvivel.memorandum.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvimex.sdk.bugreport.BugReportHandler;
import com.lanvimex.sdk.questionnaire.QuestionnaireChecker;
import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;
import com.norvivel.memorandum.database.DatabaseHelper;
import com.norvivel.memorandum.info.ImageInfo;
import com.norvivel.memorandum.util.CheckUpdateUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class HomeActivity extends BasicLayout {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crash reporting is set up before any view is built, so a stored report can be offered
		// first.
		crashHandler();
		// The header goes in at index 0 of basicMiddleLayout, and onResume depends on that when it
		// replaces the view at that index.
		basicMiddleLayout.addView(getTopLayout());
		LinearLayout homeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_home, null);
		basicMiddleLayout.addView(homeLayout);
		imagesLayout = (LinearLayout) homeLayout.findViewById(R.id.activity_home_images);
		reportsLayout = (RelativeLayout) homeLayout.findViewById(R.id.activity_home_reports);
		calendarLayout = (LinearLayout) homeLayout.findViewById(R.id.activity_home_calendar);
		images[0] = (ImageView) homeLayout.findViewById(R.id.activity_home_iamge1);
		images[1] = (ImageView) homeLayout.findViewById(R.id.activity_home_iamge2);
		images[2] = (ImageView) homeLayout.findViewById(R.id.activity_home_iamge3);
		ahri = (ImageView) findViewById(R.id.ahri);
		ahpih = (LinearLayout) findViewById(R.id.ahpih);
		ahcir = (LinearLayout) findViewById(R.id.ahcir);
		calendarText = (TextView) homeLayout.findViewById(R.id.activity_home_calendar_text);
		imagesLayout.setOnClickListener(this);
		reportsLayout.setOnClickListener(this);
		calendarLayout.setOnClickListener(this);
		centerTopText.setText(R.string.application_name);

		Intent intent = getIntent();
		// The "notification" extra picks between the two start paths, which run the same update
		// and questionnaire checks in a different order.
		if(intent.getBooleanExtra("notification", false)) {
			// Started from a notification: check for updates, then show the notification dialog
			CheckUpdateUtil cc = new CheckUpdateUtil(this);
		    if (cc.getServerVersionCode()) {
		        if (cc.getNewVersionCode() > cc.getVersionCode(this)) {
		        	cc.doNewVersionUpdate();
		        }
		    }
		    
			new QuestionnaireChecker(this,true);
			
			// An "id" of -1 means the extra was missing, and openNotificationDialog then returns
			// without showing anything.
			openNotificationDialog(intent.getStringExtra("notification_title"), intent.getStringExtra("notification_content"), intent.getStringExtra("notification_detail_url"), intent.getIntExtra("id", -1));
			
			// The flag is removed from the intent so that the dialog and read report are not
			// repeated if this intent is handled again.
			intent.removeExtra("notification");
			
			// Report to the server that the notification was read
			final Map<String, String> params = new HashMap<String, String>();
			params.put("id", String.valueOf(intent.getIntExtra("id", -1)));
			params.put("token", getIdentifier());
			params.put("type", "read");
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... unused) {
					try {
						// The network call runs off the main thread. A failure is only logged and
						// does not stop startup.
						HomeActivity.sendGetRequest("http://www.notify-service.example/app/customized/notification/action/addMYnotificationcount.php", params, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute();
		} else {
			new QuestionnaireChecker(this,true);
			CheckUpdateUtil cc = new CheckUpdateUtil(this);
		    if (cc.getServerVersionCode()) {
		        if (cc.getNewVersionCode() > cc.getVersionCode(this)) {
		        	cc.doNewVersionUpdate();
		        }
		    }
		}
		
		scaleUI();
	}
	
	/**
	 * Returns the device id, falling back to the Android id and then to a generated id stored in preferences.
	 */
	private String getIdentifier() {
		// Three sources are tried in turn, and the first non-null one wins: the telephony device
		// id, the settings ANDROID_ID value, and an id kept in the "device_id" preferences.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 				 
		 String id=null;
		 try {
			 id=tm.getDeviceId();
		 } catch (SecurityException e) {
			 // Without the phone-state permission the fallbacks below give the id.
		 }
			if(id==null){							
				id = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID); 								
				if(id==null){
					SharedPreferences preferences = getSharedPreferences("device_id", Context.MODE_PRIVATE);
					id = preferences.getString("android_ID","");							
					if(id.length()==0){								
						// The generated id is "HH" plus a random long in hex and is saved, so
						// later launches send the same token.
						id = "HH" + Long.toHexString(new Random().nextLong());
						preferences.edit().putString("android_ID", id).commit();								
					}									
				}							
			}
			return id;
	}

	private void crashHandler()
	{
		// The handler is given the report endpoint and the app name, then
		// showBugReportDialogIfExist is called with this activity.
		BugReportHandler bugReportHandler = new BugReportHandler(this);
		bugReportHandler.setBugReportURL("http://bugreport.example/bugreport.php");
		bugReportHandler.setAppName(getString(R.string.app_name));
		bugReportHandler.showBugReportDialogIfExist(this);
	}
	
	private void openNotificationDialog(String title, String content, final String url, final int id) {
		if(id == -1) {
			return;
		}
		
		// The preferences "id" key holds the highest notification id the user asked not to see
		// again. For example, with 5 saved, ids 4 and 5 are skipped and 6 is shown.
		status = getSharedPreferences("init_status", Context.MODE_PRIVATE);
		final int newestId = status.getInt("id", -1);
		
		// Skip notifications the user chose not to see again
		if(newestId >= id) {
			return;
		}
		
		LayoutInflater factory = LayoutInflater.from(this);
		View entryView = factory.inflate(R.layout.dialog_notification, null);
		((TextView)entryView.findViewById(R.id.title)).setText(title);
		((TextView)entryView.findViewById(R.id.content)).setText(content);
		CheckBox neverCheck = (CheckBox) entryView.findViewById(R.id.dialog_notification_never_check);
		neverCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box saves this id, so this notification and every lower id stay
				// hidden later. Unchecking removes the key so they show again.
				if(isChecked) {
					status.edit().putInt("id", id).commit();
				} else {
					status.edit().remove("id").commit();
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(entryView);
		// A Details button is only added for a non-empty url, and it opens the url with a VIEW
		// intent. Close just dismisses the dialog.
		if(url != null && url.length() > 0)
		{
			builder.setNeutralButton(R.string.details, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					 try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent("android.intent.action.VIEW", uri);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		builder.setNegativeButton(R.string.close, null);
		builder.create().show();
	}

	public static boolean sendGetRequest(String path, Map<String, String> params, String enc)throws Exception{
		// All callers lock on the same interned string literal, so requests from any thread run
		// one at a time.
		synchronized("http"){
			StringBuilder sb = new StringBuilder(path);
			sb.append('?');
			// Each value is URL-encoded with enc and followed by '&'. For {id=7, token=abc} this
			// gives path?id=7&token=abc&, in HashMap iteration order.
			for(Map.Entry<String, String> entry : params.entrySet()){
				sb.append(entry.getKey()).append('=')
				.append(URLEncoder.encode(entry.getValue(),enc))
				.append('&');
			}
			// This removes the trailing '&', or the bare '?' when params is empty.
			sb.deleteCharAt(sb.length()-1);
			URL url = new URL(sb.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(2000);
			try {
				// The method returns true only for HTTP 200. Other codes give false, and
				// connection or I/O errors propagate to the caller. The finally block disconnects
				// on every outcome.
				if(conn.getResponseCode()==200){
					return true;
				}
				return false;
			} finally {
				conn.disconnect();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotation swaps width and height, which changes the margins scaleUI picks, so the layout
		// is recomputed.
		scaleUI();
	}

	private void scaleUI() {
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		int widthWindow = getResources()
				.getDisplayMetrics().widthPixels;
		int heightWindow = getResources()
				.getDisplayMetrics().heightPixels;
		
		LinearLayout calendarLayout = (LinearLayout) findViewById(R.id.calendar_layout);
		// The side margin is 60 scaled units in landscape and 20 in portrait. At 1080x1920 with
		// scaledDensity 3, width = 1080 - 60 = 1020.
		int width=(int) (widthWindow - (widthWindow > heightWindow ? 60 : 20) * scaledDensity);
		// The two calendar children split width in the ratio 149:292. For width 1020, wl = 344, wr
		// = 675, r = 344/149 ≈ 2.309 and the height is (int)(175*r) = 404.
		int wl=(int) (width * IMAGE3WL / IMAGE3W);
		int wr=(int) (width * IMAGE3WR / IMAGE3W);
		float r=wl/IMAGE3WL;
		// Each child is sized in its own try, so a missing first child does not stop the second
		// from being sized.
		try {
			calendarLayout.getChildAt(0).getLayoutParams().width = wl;
			calendarLayout.getChildAt(0).getLayoutParams().height = (int)(IMAGE3H*r);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			calendarLayout.getChildAt(1).getLayoutParams().width = wr;
			calendarLayout.getChildAt(1).getLayoutParams().height = (int)(IMAGE3H*r);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		LinearLayout imageReportsLayout = (LinearLayout) findViewById(R.id.image_reports_layout);
		imageReportsLayout.getLayoutParams().width = width;

		// Each of the two square tiles takes half of the width left after a 70 (landscape) or 30
		// (portrait) unit margin. At 1080 wide with density 3, that is (1080 - 90)/2 = 495.
		int widthAndHeight = (int) ((widthWindow - (widthWindow > heightWindow ? 70 : 30) * scaledDensity) / 2);

		
		try {
			// r = 495/215 ≈ 2.302, which gives widths of 497 for 216, and heights of 149, 234 and
			// 110 for 65, 102 and 48.
			r=widthAndHeight/IMAGE_H;
			LinearLayout imageLayout = (LinearLayout) imageReportsLayout.getChildAt(0);
			imageLayout.getLayoutParams().width = widthAndHeight;
			imageLayout.getLayoutParams().height = widthAndHeight;
			imageLayout.getChildAt(0).getLayoutParams().width = (int)(IMAGE_W * r);
			imageLayout.getChildAt(0).getLayoutParams().height = (int)(IMAGE_T * r);
			imageLayout.getChildAt(1).getLayoutParams().width = (int)(IMAGE_W * r);
			imageLayout.getChildAt(1).getLayoutParams().height = (int)(IMAGE_M * r);
			imageLayout.getChildAt(3).getLayoutParams().width = (int)(IMAGE_W * r);
			imageLayout.getChildAt(3).getLayoutParams().height = (int)(IMAGE_B * r);
			
			LinearLayout imagesTransparent = (LinearLayout) findViewById(R.id.images_transparent);
			imagesTransparent.getLayoutParams().width = (int)(IMAGE_W * r);
			imagesTransparent.getLayoutParams().height = (int)(IMAGE_M * r);

			imageReportsLayout.getChildAt(1).getLayoutParams().width = widthAndHeight;
			imageReportsLayout.getChildAt(1).getLayoutParams().height = widthAndHeight;
			// Thumbnails keep their layout size unless the tile is scaled up. At r ≈ 2.302 each
			// becomes 115 square.
			if(r > 1){
				for(int i=0;i<images.length;i++){
					images[i].getLayoutParams().width = (int) (50 * r);
					images[i].getLayoutParams().height = (int) (50 * r);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The header is built again and put in place of the shown one, so nickname and date
		// changes made elsewhere show on return.
		basicMiddleLayout.removeViewAt(0);
		basicMiddleLayout.addView(getTopLayout(), 0);
		Calendar calendar = Calendar.getInstance();
		// A new helper is opened on each resume and closed in onPause, so the two calls must stay
		// paired.
		databaseHelper = new DatabaseHelper(this);
		calendarText.setText(String.valueOf(calendar.get(Calendar.DATE)));
		if (databaseHelper != null) {
			clearImages();
			ArrayList<ImageInfo> list = (ArrayList<ImageInfo>) databaseHelper.query("image", null, null, null, null, null, null);
			// At most three rows are shown, one per slot in images. Fewer rows leave the remaining
			// slots blank because clearImages ran first.
			for (int i = 0; i < list.size() && i != 3; i++) {
				// Each slot is passed its own angle (-25, -15 or -5), and a failed decode sets a
				// null bitmap, leaving the slot empty.
				images[i].setImageBitmap(getRotateBitmap(list.get(i).getImage(), getDegrees(i)));
			}
		}
		getResources().getConfiguration().locale.getLanguage();
		getResources().getConfiguration().locale.getCountry();
		try {
			String country = getResources().getConfiguration().locale.getCountry();
			// Only the TW and HK country codes switch the report, picture-top and calendar
			// drawables. Other locales keep the ones set in the layout.
			if("TW".equals(country) || "HK".equals(country)) {
				ahri.setImageResource(R.drawable.home_reports_fanti);
				ahpih.setBackgroundResource(R.drawable.home_picture_top_fanti);
				ahcir.setBackgroundResource(R.drawable.home_calendar_right_fanti);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		new QuestionnaireChecker(this,true);
	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}

	private void clearImages() {
		for (ImageView view : images) {
			view.setImageBitmap(null);
		}
	}

	/**
	 * Slot indexes 0, 1 and 2 map to -25, -15 and -5 degrees, and any other index returns 0.
	 */
	private float getDegrees(int i) {
		float degree = 0;
		if (i == 0) {
			degree = -25;
		} else if (i == 1) {
			degree = -15;
		} else if (i == 2) {
			degree = -5;
		}
		return degree;
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		if (databaseHelper.isOpen()) {
			databaseHelper.close();
		}
	}

	@Override
	public void onClick(View v) {

		// Views are matched by identity. The image and report panels open the same activity with
		// the "tab" extra set to "left" or "right", and unmatched views go to the superclass.
		if (v == imagesLayout) {
			Intent intent = new Intent(HomeActivity.this, GrowthRecordsActivity.class);
			intent.putExtra("tab", "left");
			startActivity(intent);
		} else if (v == reportsLayout) {
			Intent intent = new Intent(HomeActivity.this, GrowthRecordsActivity.class);
			intent.putExtra("tab", "right");
			startActivity(intent);
		} else if (v == calendarLayout) {
			Intent intent = new Intent(HomeActivity.this, CalendarActivity.class);
			// SINGLE_TOP reuses an existing CalendarActivity when it is already on top instead of
			// starting another.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}

	private LinearLayout getTopLayout() {
		status = getSharedPreferences("init_status", Context.MODE_PRIVATE);
		// Missing nicknames default to "XX".
		String motherNickName = status.getString("mother_nickname", "XX");
		String childrenNickName = status.getString("children_nickname", "XX");
		LinearLayout topLayout = null;
		// Mode 0 shows the mother's nickname with weeks and days. Any other mode shows the child's
		// nickname with days only.
		if (MemorandumApplication.getMemorandumMode() == 0) {
			topLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.basic_middle_top3, null);
			TextView leftTopMama = (TextView) topLayout.findViewById(R.id.top3_left_textsmall);
			leftTopMama.setText(motherNickName);
			TextView leftText = (TextView) topLayout.findViewById(R.id.top3_right_textleftandbuttom);
			// A "-" in the weeks value shows "-". The days field copies that, and a "-" in days
			// also resets both fields to "-", so they show values together or dashes together.
			leftText.setText(MemorandumApplication.getLastWeeks(status).contains("-") ? "-" :
				String.format(getString(R.string.weeks_format), MemorandumApplication.getLastWeeks(status)));
			TextView rightText = (TextView) topLayout.findViewById(R.id.top3_right_textrightandbuttom);
			rightText.setText(leftText.getText().toString().contains("-") ? "-" :
				MemorandumApplication.getLastDays(status) + getString(R.string.day));
			if (rightText.getText().toString().contains("-")) {
				leftText.setText("-");
				rightText.setText("-");
			}
		} else {
			topLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.basic_middle_top2, null);
			TextView leftTopBaobao = (TextView) topLayout.findViewById(R.id.top2_left_textbaobao);
			leftTopBaobao.setText(childrenNickName);
			TextView centerText = (TextView) topLayout.findViewById(R.id.top2_right_textcenter);
			centerText.setText(MemorandumApplication.getLastDays(status));
		}
		topLayout.invalidate();
		return topLayout;
	}

	/**
	 * Decodes the image downsampled; the degrees argument is not applied.
	 * */
	private Bitmap getRotateBitmap(String bitmapPath, float degrees) {
		bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 6 decodes at about one sixth of each dimension, which keeps three
		// thumbnails small in memory.
		options.inSampleSize = 6;
		try {
			bitmap = BitmapFactory.decodeFile(bitmapPath, options);
		} catch (java.lang.OutOfMemoryError e) {
			bitmap = null;
		}
		return bitmap;
	}

	LinearLayout imagesLayout;
	RelativeLayout reportsLayout;
	LinearLayout calendarLayout;

	/**
	 * There are three slots, matching the three views wired in onCreate and the loop cap in
	 * onResume.
	 */
	ImageView[] images = new ImageView[3];
	DatabaseHelper databaseHelper;
	TextView calendarText;

	ImageView ahri;
	LinearLayout ahpih;
	LinearLayout ahcir;

	Bitmap bitmap;
	Bitmap resizedBitmap;

	/**
	 * This field is shared by getTopLayout and openNotificationDialog, and each of them reloads it
	 * from "init_status" before use.
	 */
	SharedPreferences status;

	/**
	 * These are reference sizes used only as ratios in scaleUI. T, M and B sum to H (65 + 102 + 48
	 * = 215), so the three rows fill the square tile.
	 */
	private float IMAGE_T = 65;
	private float IMAGE_M = 102;
	private float IMAGE_B = 48;
	private float IMAGE_W = 216;
	private float IMAGE_H = 215;
	/**
	 * WL and WR sum to W (149 + 292 = 441), so the two calendar children together fill the
	 * computed width.
	 */
	private float IMAGE3W = 441;
	private float IMAGE3H = 175;
	private float IMAGE3WL = 149;
	private float IMAGE3WR = 292;
	
}
