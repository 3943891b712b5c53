/*
 * Handles the push SDK's callback when a notification opens this activity: the "body" extra is
 * logged and stored in the PushManager singleton, then MainActivity starts and this activity
 * finishes.
 */
package com.privaria.android.property.module.umeng;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.privaria.android.property.MainActivity;
import com.umeng.message.UmengNotifyClickActivity;

public class PushActivity extends UmengNotifyClickActivity {

    private static String TAG = "com.privaria.android.property.module.umeng.PushActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Log.i(TAG, body);
        // Kept for callers of PushManager.getPushMessage(), which returns "" until this runs.
        PushManager.getInstance().setPushMessage(body);
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

}
