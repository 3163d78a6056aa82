/*
 * Sets inGameWithWidget only when found, then always refreshes widget settings and content and
 * applies the auto-spin toggle to clicking.
 */
package com.lorlelin.apklogin.activity

class LoopExtractFoundCallback(private val activity: MainActivity) : (Boolean) -> Unit {

    override fun invoke(found: Boolean) {
        if (found) {
            activity.inGameWithWidget = true
        }

        activity.handleWidgetSettings()
        activity.handleWidgetContent()

        activity.simulateClickingKeyDown(activity.autoSpinToggleValue)
    }
}
