package com.norvinex.services;

import android.app.IntentService;
import android.content.Intent;

import com.app.utilities.ServiceUrls;
import com.app.utilities.Utility;

//This service posts a json message (status replies, chat acks, game results) off the main thread.
//Without HAS_URL the message goes to the conversation relay, otherwise to the given URL.
public class StatusService extends IntentService {

    public StatusService() {
        super("StatusService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getStringExtra("json") == null) {
            return;
        }
        String url = intent.getBooleanExtra("HAS_URL", false) ? intent.getStringExtra("URL") : ServiceUrls.CONVERSATION_MESSAGE;
        String result = Utility.POST(url, intent.getStringExtra("json"));
        Utility.printLog("StatusService result=" + result);
    }
}
