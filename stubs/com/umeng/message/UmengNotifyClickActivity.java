/*
 * Stand-in for Umeng push (com.umeng.message.UmengNotifyClickActivity, not served here): the
 * screen a vendor push channel opens when its notification is tapped. The message comes as JSON in
 * the intent extra "body"; it is handed to onMessage after onCreate.
 */
package com.umeng.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengNotifyClickActivity extends Activity {
    public static final String EXTRA_BODY = "body";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(() -> onMessage(readMessage()));
    }

    private UMessage readMessage() {
        String body = getIntent().getStringExtra(EXTRA_BODY);
        if (body == null) {
            return null;
        }
        try {
            return new UMessage(new JSONObject(body));
        } catch (JSONException e) {
            return null;
        }
    }

    public void onMessage(UMessage msg) {
    }
}
