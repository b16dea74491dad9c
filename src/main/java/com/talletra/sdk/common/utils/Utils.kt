/*
 * Stateless companion helpers for dp/px conversion, toasts posted on the UI thread, random
 * lowercase-alphanumeric strings, and a time-of-day window test against server time.
 */
package com.talletra.sdk.common.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Random

internal class Utils {
    //region 静态调用
    companion object {
        fun dip2px(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 =
            // 28.0, so 28.
            return (dpValue * scale + 0.5f).toInt()
        }

        fun showToast(context: Activity, content: String){
            //获取当前线程的名字
            if (Thread.currentThread().name == "main"){
                //主线程
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
            }else{
                //子线程
                context.runOnUiThread {
                    Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
                }
            }
        }

        fun px2dip(context: Context, pxValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // 100px at density 3 gives 33.33 + 0.5, truncated to 33.
            return (pxValue / scale + 0.5f).toInt()
        }

        internal fun getRandomString(length: Int): String {
            val string = "abcdefghijklmnopqrstuvwxyz0123456789"
            val random = Random()
            val buffer = StringBuffer()
            for (i in 0 until length) {
                // Each character is drawn uniformly from the 36 lowercase letters and digits.
                buffer.append(string[random.nextInt(string.length)])
            }
            val str = buffer.toString()
            // A length of zero or less yields an empty buffer, so the fixed fallback is returned.
            return str.ifEmpty { "7fCE82R94kLQjYMwzKYYC4S1m1nlNNP0" }
        }

        @SuppressLint("SimpleDateFormat")
        internal fun belongCalendar(beginTimeInfo: String, endTimeInfo: String, serverTime: Int): Boolean {
            // 设置时间格式
            val format = SimpleDateFormat("HH:mm")
            val now = Calendar.getInstance()
            // Server seconds are reduced to an "HH:mm" string and parsed back, so now, begin and
            // end all share the same epoch date and only their time of day is compared.
            val time = format.format(Date(serverTime.toLong() * 1000))

            // 服务器当前时间
            now.time = format.parse(time)
            // 开始时间
            val begin = Calendar.getInstance()
            begin.time = format.parse(beginTimeInfo)

            // 结束
            val end = Calendar.getInstance()
            end.time = format.parse(endTimeInfo)
            // Returns true when now lies outside the begin–end window, and the edges count as
            // outside. If begin is after end, the window crosses midnight: with begin 22:00, end
            // 08:00 and now 12:00, the result is true. With begin 08:00, end 22:00 and now 23:00,
            // the result is also true.
            return if (begin.after(end)) {
                now.after(end) && now.before(begin)
            } else {
                !now.after(begin) || !now.before(end)
            }
        }

    }
    //endregion
}
