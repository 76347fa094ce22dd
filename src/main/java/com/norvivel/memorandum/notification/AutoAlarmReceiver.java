/*
 * Starts AutoAlarmService on every broadcast, adding a true "repeat" extra while the static
 * isRepeat flag, set and cleared by AutoAlarmService, is true.
 */
package com.norvivel.memorandum.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoAlarmReceiver extends BroadcastReceiver{

	public static boolean isRepeat = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, AutoAlarmService.class);
		if(isRepeat){
			service.putExtra("repeat", true);
		}
		context.startService(service);
	}

}
