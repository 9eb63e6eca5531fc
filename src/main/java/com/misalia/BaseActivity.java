/*
 * Activity base that registers itself with the default EventBus through CFCoreUtils when created
 * and unregisters when destroyed, so its event subscription lasts exactly as long as the activity.
 */
package com.misalia;

import android.app.Activity;
import android.os.Bundle;

import com.misalia.gamelibrary.utils.CFCoreUtils;

public class BaseActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CFCoreUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CFCoreUtils.unregister(this);
    }
}
