/*
 * Fetches the latest notification record from a server and shows it as a status-bar notification,
 * scheduling a weekly alarm for repeating records. Each start checks connectivity, then a
 * background task fetches JSON in getRecordJsonString, builds a RecordInfo in parseRecordInfo and
 * compares its id with the id stored under "init_status". One-time records (type 0) notify only
 * inside their start–end window and cancel the alarm. Other types schedule the alarm through
 * repeatAutoAlarm, which sets AutoAlarmReceiver.isRepeat so the alarm's later starts carry the
 * "repeat" extra and notify without the id check.
 */
package com.norvivel.memorandum.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norvivel.memorandum.IParameter;
import com.norvivel.memorandum.R;
import com.norvivel.memorandum.activity.HomeActivity;
import com.norvivel.memorandum.info.RecordInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoAlarmService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service: binding returns null, so it is reached through startService, as
		// AutoAlarmReceiver does.
		return null;
	}
	
	@Override
	public void onStart(final Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// With no connected network nothing is fetched and no background task runs.
		if(isNetworkAvailable()){
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					//1.服务器上最新的id
					int id_server;
					//2.本地记录的id
					int id_native;
					SharedPreferences spre;
					RecordInfo recordInfo;
					//3.当前系统时间
					long systime;
					//获取本地ID
					spre = getSharedPreferences("init_status", MODE_PRIVATE);
					// Defaults to -1 when no id is stored, so any record with a non-negative id
					// counts as newer.
					id_native = spre.getInt("id", -1);
					//获取服务器上的ID
					recordInfo = parseRecordInfo();
					//分析结果并操作
					if(recordInfo != null){
						// Alarm-driven starts carry this extra; they clear the shared flag and
						// notify straight away, skipping the id comparison and the time window.
						if (intent.getBooleanExtra("repeat", false)) {
							AutoAlarmReceiver.isRepeat = false;
							sendNotification(recordInfo);
						}else{
							id_server = recordInfo.getId();
							// Only a record newer than the stored id is acted on; an equal or
							// lower id leaves notifications and alarms untouched.
							if(id_server > id_native){
								if(recordInfo.getType() == 0){
									//获取当前系统时间
									systime = System.currentTimeMillis();
									// Missing or unparseable times come back as 0; an end time of
									// 0 is never after the current time, so no notification is
									// sent.
									long startTime = getTimeInMillis(recordInfo.getStartTime());
									long endTime = getTimeInMillis(recordInfo.getEndTime());
							
									// Both bounds are exclusive: the record is shown only while
									// the current time lies strictly between start and end.
									if(startTime < systime && endTime >systime){
										//发送通知栏提醒
										sendNotification(recordInfo);
									}
									//停止周期提醒
									stopAutoAlarm();
								}else{
									//做周期提醒操作
									repeatAutoAlarm(getTimeInMillis(recordInfo.getRepeatTime()));
									//发送通知栏提醒
									sendNotification(recordInfo);
								}
							}
						}
					}
					return null;
				}

				// Runs on the main thread after doInBackground returns, so the service stops only
				// once the fetch and any notification are done.
				@Override
				protected void onPostExecute(Void result) {
					//直接退出Service
					stopSelf();
				}
			}.execute();
		}
	}
	
	/**
	 * Schedules a repeating RTC_WAKEUP alarm that first fires at repeatTime, then every
	 * IParameter.AUTO_ALARM_INTERVAL_7_DAYS milliseconds; a repeatTime of 0, which getTimeInMillis
	 * returns for a missing or unparseable string, schedules nothing.
	 */
	private void repeatAutoAlarm(long repeatTime) {
		if(repeatTime != 0){
			Intent alarm_intent = new Intent(this, AutoAlarmReceiver.class);
			// Set before scheduling so AutoAlarmReceiver adds the "repeat" extra when the alarm
			// fires; the flag is held only in this static field.
			AutoAlarmReceiver.isRepeat = true;
			// Request code 1 and an intent for the same receiver match the PendingIntent that
			// stopAutoAlarm rebuilds, so its cancel finds this alarm and a new schedule replaces
			// the old one.
			PendingIntent pi = PendingIntent.getBroadcast(this, 1, alarm_intent, 0);
			AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(repeatTime);
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), IParameter.AUTO_ALARM_INTERVAL_7_DAYS, pi);
		}
	}

	/**
	 * Cancels the alarm from repeatAutoAlarm by rebuilding an equal PendingIntent; isRepeat is not
	 * changed here.
	 */
	private void stopAutoAlarm() {
		Intent alarm_intent = new Intent(this, AutoAlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(this, 1, alarm_intent, 0);
		AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone into epoch milliseconds; a
	 * null string or a parse failure gives 0.
	 */
	private long getTimeInMillis(String dateStr){
		//待返回的时间
		long result = 0;
		Date date = null;
		if(dateStr != null){
			try {
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = format.parse(dateStr);
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				result = c.getTimeInMillis();
			} catch (ParseException e) {
				e.printStackTrace();
				result = 0;
			}
		}
		return result;
	}
	
	/**
	 * Any exception, including one from a null record field, is logged and ends this method
	 * without further steps.
	 */
	private void sendNotification(RecordInfo recordInfo){
		try {
			boolean isSend = false;
			//首先验证http获取的JSON数据是否是完整的；
			if(recordInfo.getType() == 0){
				// A one-time record needs both start and end times and any other type needs a
				// repeat time; an empty needed field blocks the notification.
				if(!(recordInfo.getStartTime().equals("") || recordInfo.getEndTime().equals(""))){
					isSend = true;
				}
			}else {
				if(!(recordInfo.getRepeatTime().equals(""))){
					isSend = true;
				}
			}
			if(isSend){
				NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				Notification n = new Notification(R.drawable.ic_launcher, null, System.currentTimeMillis());
				n.flags = Notification.FLAG_AUTO_CANCEL;
				n.defaults = Notification.DEFAULT_SOUND;
				n.number = 0;
				// Every record field travels as an extra, so HomeActivity can show the record
				// without fetching it again.
				Intent i = new Intent(this, HomeActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				//传送需要的数据
				i.putExtra("notification", true);
				i.putExtra("notification_title", recordInfo.getTitle());
				i.putExtra("notification_content", recordInfo.getText());
				i.putExtra("notification_detail_url", recordInfo.getDetailUrl());
				i.putExtra("notification_type", recordInfo.getType());
				i.putExtra("notification_start_time", recordInfo.getStartTime());
				i.putExtra("notification_end_time", recordInfo.getEndTime());
				i.putExtra("notification_repeat_time", recordInfo.getRepeatTime());
				i.putExtra("id", recordInfo.getId());
				
				// Request code 0 with FLAG_UPDATE_CURRENT overwrites the extras with the latest
				// record, matching the fixed notification id 1 that makes each notification
				// replace the previous one.
				PendingIntent pending = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
				n.setLatestEventInfo(getApplicationContext(), recordInfo.getTitle(), recordInfo.getText(), pending);
				nm.notify(1, n);
				//每接收到信息发送一个http请求
				Map<String, String> urlParams = new HashMap<String, String>();
				// The receipt report sends the record id, the token from getIdentifier and type
				// "receive"; its own catch keeps a failed report from affecting the shown
				// notification.
				urlParams.put("id", String.valueOf(recordInfo.getId()));
				urlParams.put("token", getIdentifier());
				urlParams.put("type", "receive");
				try {
					HomeActivity.sendGetRequest("http://www.memo-notice.example/customized/notification/action/addMYnotificationcount.php", urlParams, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks a device token in order: the telephony device ID; if that is null or denied, the
	 * ANDROID_ID setting; if that is null too, a random id kept in the "device_id" preferences so
	 * later calls return the same value.
	 */
	private String getIdentifier() {
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE); 
		String szImei = null;
		try {
			szImei = tm.getDeviceId();
		} catch (SecurityException e) {
			// Without the phone-state permission the ID below is used.
		}
		
		if (szImei == null) {
			// Get NONE-imei tele-phone
			String androidId = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null) {
				szImei = androidId;
			} else {
				// 保存済みのIDがなければランダムなIDを生成して保存する
				SharedPreferences prefs = this.getSharedPreferences("device_id", MODE_PRIVATE);
				String id = prefs.getString("android_ID", "");

				if (id.length() == 0) {
					// "HH" plus the random long in hex; a negative long prints as 16
					// two's-complement hex digits, so the id has at most 18 characters.
					id = "HH" + Long.toHexString(new Random().nextLong());

					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("android_ID", id);
					edit.commit();
				}

				return id;
			}
		}
		return szImei;
	}

	/**
	 * 网络连接是否可用的判断
	 * @return
	 */
	private boolean isNetworkAvailable(){
		// True as soon as any network of any type is CONNECTED; a missing manager or network list
		// gives false.
		ConnectivityManager connectManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = null;
		if(null !=connectManager){
			networkInfo = connectManager.getAllNetworkInfo();
			if(null !=networkInfo){
				for(int i=0; i<networkInfo.length; i++){
					if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 解析RecordInfo对象
	 * @return
	 */
	private RecordInfo parseRecordInfo(){
		//待返回的服务器上的实体
		RecordInfo recordInfo = null;
		// A failed fetch gives null. Otherwise type, title, text, detail_url and id must all
		// exist, plus start_time and end_time for type 0 or repeat_time for other types; a missing
		// key or malformed JSON throws JSONException and turns the whole result into null rather
		// than a partly filled record.
		String jsonStr = getRecordJsonString("http://www.memo-notice.example/customized/notification/action/getMYnotification.php");
		if(null != jsonStr){
			try {
				recordInfo = new RecordInfo();
				//创建一个包含原始json串的json对象
				JSONObject jsonObject = new JSONObject(jsonStr);
				recordInfo.setType(jsonObject.getInt("type"));
				recordInfo.setTitle(jsonObject.getString("title"));
				recordInfo.setText(jsonObject.getString("text"));
				recordInfo.setDetailUrl(jsonObject.getString("detail_url"));
				if(recordInfo.getType() == 0){
					recordInfo.setStartTime(jsonObject.getString("start_time"));
					recordInfo.setEndTime(jsonObject.getString("end_time"));
				}else{
					recordInfo.setRepeatTime(jsonObject.getString("repeat_time"));
				}
				recordInfo.setId(jsonObject.getInt("id"));
			} catch (JSONException e) {
				e.printStackTrace();
				recordInfo = null;
			}
		}
		return recordInfo;
	}
	/**
	 * 获取服务器上的JSON数据源
	 * @return
	 */
	private String getRecordJsonString(String urlstr){
		// Returns the whole body read as UTF-8 with line breaks dropped, or null when the response
		// has no entity or any exception occurs.
		String jsonStr = null;
		try {
			StringBuilder builder = new StringBuilder();

			//超时设置
			HttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			// Connect and read timeouts of 3000 ms and 2000 ms bound how long the background task
			// blocks on a slow server.
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			HttpConnectionParams.setSoTimeout(httpParams, 2000);

			HttpGet request = new HttpGet(String.format(urlstr));
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();

			if (null != entity) {
				//读取服务器响应
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(entity.getContent(), "UTF-8"));
				try {
					String line = null;
					//在while回圈中取出每行字串并塞入strBuffer实体
					while ( (line = bufferedReader.readLine()) != null) {
						builder.append(line);
					}
				} finally {
					bufferedReader.close();
				}
				//读出的字串已是JSON字串，并将改字串回传
				jsonStr = builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonStr = null;
		}
		return jsonStr;
	}
}
