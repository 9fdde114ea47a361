package com.britezo.pregnancy.ui.activity;

import android.content.Context;

import com.britezo.ovia.model.Community;
import com.britezo.ovia.ui.activity.BaseConversationDetailsActivity;

import java.util.List;

/**
 * The older community home's messages: pages through the member's conversations, starting at the
 * one she tapped.
 */
public class ConversationDetailsActivity extends BaseConversationDetailsActivity {

    public static void start(Context context, List<Community> conversations, Community current) {
        startConversations(context, ConversationDetailsActivity.class, conversations, current);
    }
}
