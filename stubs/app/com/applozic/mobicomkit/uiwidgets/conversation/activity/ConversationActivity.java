package com.applozic.mobicomkit.uiwidgets.conversation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the chat SDK's conversation screen, which is not served: a plain screen that shows
 * whom the chat is with (the "displayName" and "userId" extras it is started with).
 */
public class ConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("Chat with " + getIntent().getStringExtra("displayName") + " (" + getIntent().getStringExtra("userId") + ")");
        setContentView(text);
    }
}
