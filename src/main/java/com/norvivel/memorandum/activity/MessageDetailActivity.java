/*
 * Shows a title and body message, re-read from the application's suggestion messages each time the
 * screen resumes. onCreate inflates the two text views into the middle layout once. refreshMessage
 * then colours the title with the current theme's middle colour and fills both views.
 */
package com.norvivel.memorandum.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;

public class MessageDetailActivity extends BasicLayout {

    TextView title;
    TextView context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout;
        layout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.activity_message_detail, null);
        title = (TextView) layout.findViewById(R.id.message_detail_title);
        context = (TextView) layout.findViewById(R.id.message_detail_context);
        basicMiddleLayout.setPadding(0, 20, 0, 0);
        basicMiddleLayout.addView(layout);
        centerTopText.setText(R.string.tamahiyo_memorandum);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMessage();
    }

    private void refreshMessage() {
        title.setTextColor(MemorandumApplication.getMemorandumTheme()
                .getMiddleColor());
        String[] messages = MemorandumApplication
                .getSuggestionMessages(getSharedPreferences(
                        "init_status", Context.MODE_PRIVATE));
        // Index 0 goes to the title and index 1 to the body. When no messages are returned, the
        // views keep their current text.
        if (messages != null) {
            title.setText(messages[0]);
            context.setText(messages[1]);
        }
    }
    
}
