/*
 * Refreshes SuggestionInformation with the application context on every broadcast received; the
 * intent itself is never read.
 */
package com.norvivel.memorandum.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvivel.memorandum.util.SuggestionInformation;

public class LocaleChangeredReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		SuggestionInformation.refresh(context.getApplicationContext());
	}

	
}
