/*
 * Shows a questionnaire page in a WebView by POSTing the intent's timestamp extra to
 * IParameter.QUESTIONNAIRE_POST_URL. The layout and view ids are looked up by name at runtime with
 * getIdentifier, so the host app must provide resources with exactly these names.
 */
package com.lanvimex.sdk.questionnaire;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvivel.memorandum.IParameter;

public class QuestionnaireActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIdentifier returns 0 when no resource has this name, so the name must match the
		// layout file as spelled here.
		setContentView(getResources().getIdentifier("activity_questionnarire", "layout", getPackageName()));
		findViewById(getResources().getIdentifier("aq_back_button", "id", getPackageName()))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		WebView webView = (WebView) findViewById(getResources().getIdentifier("aq_webView", "id", getPackageName()));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		// 问卷页面: 把时间戳 POST 给服务器 (body: times=<timestamp>)
		webView.postUrl(IParameter.QUESTIONNAIRE_POST_URL, ("times=" + getIntent().getStringExtra("timestamp")).getBytes());
	}
}
