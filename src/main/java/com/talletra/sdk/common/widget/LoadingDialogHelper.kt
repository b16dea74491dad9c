/*
 * Keeps at most one progress dialog in a volatile field, so a start on one thread and a stop on
 * another see the same instance.
 */
package com.talletra.sdk.common.widget

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * The one loading dialog of the SDK. Both calls may come from any thread; the dialog itself is
 * shown and dismissed on the UI thread.
 */
object LoadingDialogHelper {

    @Volatile
    private var dialog: LyProgressDialog? = null

    /**
     * Does nothing without a live activity or while the dialog is already showing.
     */
    fun startProgressDialog(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        activity.runOnUiThread {
            // Checked on the UI thread, so two starts queued together still show only one dialog.
            if (dialog?.isShowing != true) {
                dialog = LyProgressDialog(activity).apply { show() }
            }
        }
    }

    fun stopProgressDialog() {
        val current = dialog ?: return
        // Cleared before dismissing, so a start that follows can build a new dialog at once.
        dialog = null
        val dismiss = Runnable { if (current.isShowing) current.dismiss() }
        if (Looper.myLooper() == Looper.getMainLooper()) dismiss.run()
        else Handler(Looper.getMainLooper()).post(dismiss)
    }
}
