/*
 * Resets the activity in order: reset seed, widget settings, widget content, then progress
 * seeding.
 */
package com.lorlelin.apklogin.activity

class OnCreateResetCallback(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.updateResetSeedValue()
        activity.resetWidgetSettingsValue()
        activity.handleWidgetContent()
        activity.seedingTheProgressValue()
    }
}
