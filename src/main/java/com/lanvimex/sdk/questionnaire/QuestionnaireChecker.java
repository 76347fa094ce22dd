/*
 * Shows a one-time invitation dialog for a questionnaire whose time window comes from a server.
 * The constructor checks connectivity, then an AsyncTask fetches a JSON record over HTTP GET on a
 * worker thread, stores its url, start, end and timestamp strings in instance fields and tests
 * whether now lies inside the window. onPostExecute then runs on the main thread, reads an opt-out
 * flag from the "init_status" preferences and builds the dialog. The dialog lives in a static
 * field, so one dialog is tracked across all instances, and dismiss() can close it from outside.
 */
package com.lanvimex.sdk.questionnaire;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class QuestionnaireChecker {
	public static String QUESTIONNAIRE_URL = "http://www.survey-host.example/app/customized/action/getMYByTime.php";
	
	/**
	 * Static, so each constructor call overwrites it for all instances; the confirm-button handler
	 * reads this field at click time, not the constructor argument.
	 */
	public static boolean isToast = false;

	/**
	 * Shared by all instances and cleared by dismiss() or the dismiss listener, so a second
	 * checker will not stack a dialog over one that is showing.
	 */
	private static Dialog dialog;

	private SharedPreferences status;

	/**
	 * Written on the worker thread in initialQuestionnaireFlags and read later on the main thread
	 * by onPostExecute and the button handlers; they stay null when the fetch fails.
	 */
	private String detailUrl = null;
	private String startTime = null;
	private String endTime = null;
	private String timeStamp = null;
	
	public QuestionnaireChecker(final Context context,boolean isToast) {
		QuestionnaireChecker.isToast = isToast;
		// Without Wi-Fi or mobile data no background task starts, so this call can show no dialog.
		if (!isNetworkAvailable(context)) {
			if (isToast)
				Toast.makeText(context, "请检查网络状态！", Toast.LENGTH_SHORT).show();
			return;
		}

		// The flags are fetched off the main thread; the dialog follows on it.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Short-circuit: the time window is checked only after all four keys were parsed,
				// and a failed fetch yields false.
				return initialQuestionnaireFlags() && isNeedTo();
			}

			@Override
			protected void onPostExecute(Boolean need) {
				// A finishing Activity can no longer host a dialog window, so the dialog is
				// skipped then.
				if (need && !(context instanceof Activity && ((Activity) context).isFinishing())) {
					status = context.getSharedPreferences("init_status", Context.MODE_PRIVATE);
					boolean status_state = status.getBoolean("questionnaire", false);
					// A new questionnaire (different timestamp) resets the "never show" flag
					if(!status.getString("timestamp", "").equals(timeStamp)){
						status_state = false;
					}
					// Example: a stored questionnaire=true with timestamp "A" and a server
					// timestamp "A" keeps the dialog hidden. A server timestamp "B" forces
					// status_state to false, and the dialog shows unless an earlier one is still
					// on screen.
					if (status_state!=true && (dialog == null || !dialog.isShowing())) {
						LayoutInflater factory = LayoutInflater.from(context);
						// Layout and view ids are resolved by name in the host package, so the
						// host app must provide layout "dialog_questionnaire" with a CheckBox
						// "dialog_questionnaire_never_check".
						View entryView = factory.inflate(
								context.getResources().getIdentifier(
										"dialog_questionnaire", "layout",
										context.getPackageName()), null);
						CheckBox neverCheck = (CheckBox) entryView.findViewById(context
								.getResources().getIdentifier(
										"dialog_questionnaire_never_check", "id",
										context.getPackageName()));
						neverCheck
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton buttonView, boolean isChecked) {
										try {
											// Unchecking writes false, which re-enables the
											// dialog; storing the timestamp ties the opt-out to
											// this questionnaire only.
											status.edit().putBoolean("questionnaire",
													isChecked).commit();
											status.edit().putString("timestamp",
													timeStamp).commit();
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								});
						dialog = new AlertDialog.Builder(context)
								.setTitle("是否回答问卷调查，报名参加有奖宣传活动？")
								.setView(entryView)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int whichButton) {
												// Connectivity is checked again on click because it
												// may have changed while the dialog was open.
												if (isNetworkAvailable(context)) {
													try {
														Intent intent = new Intent(
																context,
																QuestionnaireActivity.class);
														intent.putExtra("timestamp",
																timeStamp);
														context.startActivity(intent);
													} catch (Exception e) {
														e.printStackTrace();
													}
												} else {
													if (QuestionnaireChecker.isToast)
														Toast.makeText(context,
																"请检查网络状态！", Toast.LENGTH_SHORT).show();
												}
											}
										})
								.setNeutralButton("查看详细",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int whichButton) {
												try {
													// With no detail URL the button only closes the
													// dialog.
													if (detailUrl != null
															&& detailUrl.length() > 0) {
														Intent i = new Intent(
																Intent.ACTION_VIEW, Uri
																		.parse(detailUrl));
														context.startActivity(i);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).setNegativeButton("取消", null).create();
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface d) {
								// Here dialog is the static field and d is the dismissed dialog;
								// the field is cleared only if it still holds d, so a newer dialog
								// stored by another checker stays tracked.
								if (dialog == d)
									dialog = null;
							}
						});
						dialog.show();

					}
				}
			}
		}.execute();
	}
	
	public static void dismiss(){
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Both bounds are parsed as "yyyy-MM-dd HH:mm:ss" in the default time zone, and the result is
	 * true when start <= now <= end with both ends inclusive. A missing or malformed time throws
	 * into the catch and gives false.
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean isNeedTo() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(startTime);
			long test_date1 = date.getTime();

			Calendar cal1 = Calendar.getInstance();
			cal1.setTimeInMillis(System.currentTimeMillis());
			long test_date2 = cal1.getTimeInMillis();
			
			Date date1 = sdf.parse(endTime);
			long test_date3 = date1.getTime();
			if (test_date2 >= test_date1 && test_date2 <= test_date3) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A missing key, a non-JSON body or a failed fetch throws and gives false, but fields assigned
	 * before the failing key keep their new values.
	 */
	private boolean initialQuestionnaireFlags() {
		try {
			JSONObject jsonObject = new JSONObject(getQuestionnaireFlags(QUESTIONNAIRE_URL));
			detailUrl = jsonObject.getString("url");
			startTime = jsonObject.getString("starttime");
			endTime = jsonObject.getString("endtime");
			timeStamp = jsonObject.getString("times");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns the body decoded as UTF-8, or null when url is null, there is no entity or any
	 * exception occurs. Locking on an interned string literal serializes these requests across all
	 * instances in the process.
	 */
	private String getQuestionnaireFlags(String url) {
		String result = null;

		if (url != null) {
			synchronized ("http get") {
				HttpClient httpClient = null;
				try {
					HttpParams parameters = new BasicHttpParams();
					HttpProtocolParams.setVersion(parameters,
							HttpVersion.HTTP_1_1);
					HttpProtocolParams.setContentCharset(parameters, "utf-8");
					// A connection gives up after 3 seconds and a read after 2 seconds of silence;
					// either throws into the catch and leaves the result null.
					HttpConnectionParams.setConnectionTimeout(parameters, 3000);
					HttpConnectionParams.setSoTimeout(parameters, 2000);
					parameters.setBooleanParameter(
							"http.protocol.expect-continue", false);

					httpClient = new DefaultHttpClient(parameters);
					HttpGet httpGet = new HttpGet(url);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					HttpEntity httpEntity = httpResponse.getEntity();

					if (httpEntity != null) {
						result = EntityUtils.toString(httpEntity, "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (httpClient != null)
						httpClient.getConnectionManager().shutdown();
				}
			}
		}
		return result;
	}

	/**
	 * True when the Wi-Fi or the mobile network reports connected; any exception is swallowed and
	 * the result stays false.
	 */
	private boolean isNetworkAvailable(Context context) {
		boolean ret = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobNetInfo = connectivity
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if ((info != null && info.isConnected())
						|| (mobNetInfo != null && mobNetInfo.isConnected()))
					if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
						ret = true;
					} else if (mobNetInfo != null && mobNetInfo.getState() == NetworkInfo.State.CONNECTED) {
						ret = true;
					}
			}
		} catch (Exception e) {

		}
		return ret;
	}
}
