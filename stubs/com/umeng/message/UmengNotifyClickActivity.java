// Stand-in for the Umeng push SDK's UmengNotifyClickActivity: the activity a vendor push channel
// opens when its notification is clicked; it hands over the intent it was started with.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
