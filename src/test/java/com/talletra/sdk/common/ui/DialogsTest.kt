/*
 * Opens each SDK dialog on a Robolectric activity after a bare channelInit and clicks its views.
 * open shows a fragment under its class name and checks it is on screen, and click presses a view
 * and idles so the dismissal commits. answers records which callbacks ran.
 */
package com.talletra.sdk.common.ui

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.talletra.dodJuhe.DodJuheChannelType
import com.talletra.sdk.common.R
import com.talletra.sdk.common.core.DSChannelManager
import com.talletra.sdk.common.utils.hintDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val answers = ArrayList<String>()

    @Before
    fun initSdk() {
        DSChannelManager.instance.channelInit(activity, "app-1", hashMapOf<String, Any>(), DodJuheChannelType.DODJOY)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : DialogFragment> open(dialog: T): T {
        // The tag is the class name, which is also how the hint dialog test finds its HintDialog.
        dialog.show(activity.fragmentManager, dialog.javaClass.name)
        // show commits asynchronously; idling the main looper applies it before isShowing is
        // checked.
        idle()
        assertTrue(dialog.dialog.isShowing)
        return dialog
    }

    private fun click(dialog: BaseDialog, id: Int) {
        dialog.contentView!!.findViewById<View>(id)!!.performClick()
        idle()
    }

    @Test
    fun addictionDialogClosesWithItsButton() {
        val dialog = open(AddictionDialog())
        click(dialog, R.id.close)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun hintDialogShowsItsTextAndCallsBack() {
        // hintDialog is given no activity, yet its fragment is looked up on this test's activity
        // by the HintDialog class name.
        hintDialog("Time is up") { answers.add("hint") }
        idle()
        val dialog = activity.fragmentManager.findFragmentByTag(HintDialog::class.java.name) as HintDialog
        assertEquals("Time is up", dialog.contentView!!.findViewById<TextView>(R.id.content)!!.text.toString())
        click(dialog, R.id.close)
        assertEquals(listOf("hint"), answers)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun accountDialogCallsBackOnSureOnly() {
        val cancelled = open(AccountDialog().apply { setCallback { answers.add("switch") } })
        click(cancelled, R.id.cancel)
        // After cancel the dialog may be gone entirely, so a null dialog counts as not showing.
        assertFalse(cancelled.dialog?.isShowing ?: false)
        assertEquals(listOf<String>(), answers)

        val confirmed = open(AccountDialog().apply { setCallback { answers.add("switch") } })
        click(confirmed, R.id.sure)
        assertEquals(listOf("switch"), answers)
    }

    @Test
    fun backKeyDoesNotCloseADialog() {
        val dialog = open(AddictionDialog())
        // Both the press and the release are sent, as a real back key would send them, and the
        // dialog must stay up.
        dialog.dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        assertTrue(dialog.dialog.isShowing)
    }
}
