package com.talletra.sdk.common.proxy

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import app.callback.annotation.AnnotatedMethodInvoker
import app.callback.annotation.OnCreateCallback
import app.callback.annotation.OnDestroyCallback
import app.callback.annotation.OnPauseCallback
import app.callback.annotation.OnResumeCallback
import app.callback.annotation.OnStartCallback
import app.callback.annotation.OnStopCallback
import com.talletra.sdk.common.event.LoginCore

// Headless fragment that forwards the host activity's lifecycle events to the annotated handlers.
class ProxyFragment : Fragment() {

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super so the host activity has finished this step before the handler sees it.
        // The method is looked up on LoginCore's class and invoked on the LoginCore instance,
        // each time the event fires.
        val invoker = AnnotatedMethodInvoker
        var method = invoker.findAnnotatedMethod(
            LoginCore.instance.javaClass,
            OnCreateCallback::class.java,
            10211
        )
        invoker.invokeMethod(LoginCore.instance, method)
    }

    @Deprecated("Deprecated in Java")
    override fun onResume() {
        super.onResume()
        val invoker = AnnotatedMethodInvoker
        var method = invoker.findAnnotatedMethod(
            LoginCore.instance.javaClass,
            OnResumeCallback::class.java,
            10213
        )
        invoker.invokeMethod(LoginCore.instance, method)
    }

    @Deprecated("Deprecated in Java")
    override fun onPause() {
        super.onPause()
        val invoker = AnnotatedMethodInvoker
        var method = invoker.findAnnotatedMethod(
            LoginCore.instance.javaClass,
            OnPauseCallback::class.java,
            10214
        )
        invoker.invokeMethod(LoginCore.instance, method)
    }

    @Deprecated("Deprecated in Java")
    override fun onStop() {
        super.onStop()
        val invoker = AnnotatedMethodInvoker
        var method = invoker.findAnnotatedMethod(
            LoginCore.instance.javaClass,
            OnStopCallback::class.java,
            10215
        )
        invoker.invokeMethod(LoginCore.instance, method)
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        super.onDestroy()
        val invoker = AnnotatedMethodInvoker
        var method = invoker.findAnnotatedMethod(
            LoginCore.instance.javaClass,
            OnDestroyCallback::class.java,
            10216
        )
        invoker.invokeMethod(LoginCore.instance, method)
    }

    @Deprecated("Deprecated in Java")
    override fun onStart() {
        super.onStart()
        val invoker = AnnotatedMethodInvoker
        var method = invoker.findAnnotatedMethod(
            LoginCore.instance.javaClass,
            OnStartCallback::class.java,
            10212
        )
        invoker.invokeMethod(LoginCore.instance, method)
    }

    companion object {
        /**
         * A null or destroyed activity does nothing. Fragment transactions and
         * executePendingTransactions have to run on the main thread, hence runOnUiThread.
         */
        fun attach(activity: Activity?) {
            activity?.takeIf { !it.isDestroyed }?.runOnUiThread {
                addReportFragment(
                    activity
                )
            }
        }

        private fun addReportFragment(activity: Activity) {
            val fm = activity.fragmentManager
            // Its own tag: a component activity already holds the lifecycle library's fragment
            // under that library's tag. The fragment is added only when no fragment holds this tag
            // yet, so repeated attach calls on one activity add at most one.
            val tag = ProxyFragment::class.java.name
            val reportFragment = fm.findFragmentByTag(tag)
            if (reportFragment == null) {
                // commitAllowingStateLoss lets the add go through even after the activity saved
                // its state, instead of throwing.
                fm.beginTransaction().add(ProxyFragment(), tag).commitAllowingStateLoss()
                // Runs the add at once, so a second attach right after finds the tag and does not
                // add again.
                fm.executePendingTransactions()
            }
        }
    }
}
