/*
 * Handles intents on IntentService's worker thread, such as the one NotifyBroadcastReceiver
 * attaches to its notifications. A "msg" extra of "downloadAPK" only cancels the notification with
 * a fixed id. Any other intent opens CommonMainActivity as a new task, unless a process named
 * after the package is already in the foreground.
 */
package com.gartebex.ba.notify;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gartebex.ba.CommonMainActivity;

import java.util.List;

public class MyIntentService extends IntentService {
    /**
     * Only a process whose name equals the package name and whose importance is foreground counts.
     * A null process list counts as background.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        String packageName = context.getPackageName();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    Log.d("debug", "is App In Foreground," + packageName);
                    return true;
                }
            }
        }
        Log.d("debug", "is App Not In Foreground," + packageName);
        return false;
    }
    public MyIntentService() {
        // The name is given to the service's worker thread.
        super("com.gartebex.ext.notify.MyIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String value = bundle.getString("msg");
            if (value != null && value.equals("downloadAPK")) {
                NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                // Cancels just that one fixed id and returns, so this path never opens the
                // activity.
                manager.cancel(20140403);
                return;
            }
        }
        Context ctx = getApplicationContext();
        if (!isAppInForeground(ctx)) {
            Log.d("debug", "start MainActivity");
            Intent mIntent = new Intent();
            mIntent.setClassName(ctx,CommonMainActivity.class.getName());
            // A new task is needed because the activity is started from a service context rather
            // than an activity.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(mIntent);
        }
    }
}
