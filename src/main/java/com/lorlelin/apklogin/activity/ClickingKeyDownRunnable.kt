/*
 * Runnable that, while active and the activity reports being in game with a widget, fires three
 * delayed simulated clicks along the WebView's horizontal centre at 90%, 87.5% and 85% of its
 * height, then reposts itself on handlerClicking after one second, repeating until either flag is
 * false.
 */
package com.lorlelin.apklogin.activity

import android.webkit.WebView

import com.lorlelin.apklogin.R

class ClickingKeyDownRunnable(
    private val active: Boolean,
    private val activity: MainActivity
) : Runnable {
    override fun run() {
        if (active) {
            if (activity.inGameWithWidget) {
                activity.simulateClickAfterDelay(activity.findViewById<WebView>(R.id.webView).width / 2f, activity.findViewById<WebView>(R.id.webView).height * 0.9f)
                activity.simulateClickAfterDelay(activity.findViewById<WebView>(R.id.webView).width / 2f, activity.findViewById<WebView>(R.id.webView).height * 0.875f)
                activity.simulateClickAfterDelay(activity.findViewById<WebView>(R.id.webView).width / 2f, activity.findViewById<WebView>(R.id.webView).height * 0.85f)

                activity.handlerClicking.postDelayed(this, 1000L)
            }
        }
    }
}
