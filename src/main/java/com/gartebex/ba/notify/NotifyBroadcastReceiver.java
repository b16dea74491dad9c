/*
 * Receives the alarm broadcasts scheduled by NotifyManager, whose extras carry id, title, message
 * and tickerText. A tickerText of "install" with a title of "apk" treats message as a file path
 * and opens the package installer for it if the file exists. Any other broadcast posts a
 * notification titled with the app label, and tapping it starts MyIntentService. Both paths remove
 * the stored data for id, so NotifyManager.cancleNotify no longer finds it.
 */
package com.gartebex.ba.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class NotifyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("debug", "NotifyBroadcastReceiver.onReceive start");
        Bundle extras = intent.getExtras();
        int id = extras.getInt("id");
        String tickerText = extras.getString("tickerText");
        String title = extras.getString("title");
        String message = extras.getString("message");
        if (title != null && tickerText != null && tickerText.equals("install") && title.equals("apk")) {
            // Stored data is removed before the file check, so a missing file ends this alarm
            // without any notification.
            NotifyManager.removeData(context, id);
            if (new File(message).exists()) {

                Log.d("debug", "install apk start");
                Intent i = new Intent(Intent.ACTION_VIEW);
                // A file URI may not leave the app, so the installer gets the file provider's
                // content URI and the right to read it.
                i.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".funreport.fileprovider",
                        new File(message)), "application/vnd.android.package-archive");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(i);
            }
            return;
        }
        // The title extra is used only when the app label resolves to an empty string.
        String appLabel = context.getResources().getString(context.getApplicationInfo().labelRes);
        if (TextUtils.isEmpty(appLabel))
            appLabel = extras.getString("title");
        int icon = context.getApplicationInfo().icon;
        long when = System.currentTimeMillis();// 获得系统时间
        Intent mIntent = new Intent();
        Log.d("debug", MyIntentService.class.getName());
        mIntent.setClassName(context, MyIntentService.class.getName());
        // Using id as the request code keeps one PendingIntent per notification id, and
        // FLAG_CANCEL_CURRENT replaces an older one for the same id. The intent carries no extras,
        // so MyIntentService takes its activity-launch path.
        PendingIntent contentIntent = PendingIntent.getService(context, id, mIntent, PendingIntent.FLAG_CANCEL_CURRENT
                | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android 8 and later a notification for an unknown channel is not shown, so the channel
        // is created (again, which changes nothing) before posting.
        manager.createNotificationChannel(new NotificationChannel("battlealert_channel", appLabel,
                NotificationManager.IMPORTANCE_DEFAULT));
        // Auto-cancel removes the notification from the shade when it is tapped.
        Notification notification = new Notification.Builder(context,
                "battlealert_channel").setContentTitle(appLabel).setContentText(message).setTicker(tickerText)
                .setSmallIcon(icon).setWhen(when).setAutoCancel(true).setContentIntent(contentIntent).build();

        // Posting with the same id replaces any notification already shown under that id.
        manager.notify(id, notification);
        NotifyManager.removeData(context, id);
    }
}
