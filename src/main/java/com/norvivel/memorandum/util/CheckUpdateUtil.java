/*
 * Checks a fixed update server for a newer app version and offers to download it.
 * getServerVersionCode fetches version.json and stores its verCode in newVersionCode. The caller
 * compares that with getVersionCode and, if newer, calls doNewVersionUpdate, whose dialog opens
 * the APK address with ACTION_VIEW. If doNewVersionUpdate runs before a successful fetch, the
 * dialog shows -1 as the new version.
 */
package com.norvivel.memorandum.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norvivel.memorandum.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CheckUpdateUtil {
	private static final String UPDATE_SERVER = "http://update.example/app/memorandum/";
	private static final String UPDATE_VERJSON = "version.json";
	private static final String UPDATE_APKNAME = "Memorandum.apk";

	private Activity activity;
	/**
	 * -1 means the version has not been fetched or the last fetch failed.
	 */
	private int newVersionCode = -1;

	public CheckUpdateUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 从服务器获取最新的版本号
	 */
	public boolean getServerVersionCode() {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			// Connecting may take up to 3000 ms, and waiting for data up to 2000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			HttpConnectionParams.setSoTimeout(httpParams, 2000);
			HttpResponse response = client.execute(new HttpGet(UPDATE_SERVER + UPDATE_VERJSON));
			JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			// getInt throws when verCode is missing or not a number, which lands in the catch:
			// newVersionCode is reset to -1 and the method returns false.
			newVersionCode = jsonObject.getInt("verCode");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			newVersionCode = -1;
		}
		return false;
	}

	public int getNewVersionCode() {
		return newVersionCode;
	}

	public int getVersionCode(Context context) {
		try {
			// Returns -1 when the package lookup throws.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public void doNewVersionUpdate() {
		StringBuffer sb = new StringBuffer();
		// The message interleaves three string resources with the installed and the new version
		// codes, in that order.
		sb.append(activity.getString(R.string.update_msg_1)).append(getVersionCode(activity));
		sb.append(activity.getString(R.string.update_msg_2)).append(newVersionCode);
		sb.append(activity.getString(R.string.update_msg_3));
		new AlertDialog.Builder(activity)
				.setTitle(R.string.software_updates)
				.setMessage(sb.toString())
				.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// 用浏览器下载新版本的apk
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UPDATE_SERVER + UPDATE_APKNAME)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton(R.string.temporarily_update, null).create().show();
	}
}
