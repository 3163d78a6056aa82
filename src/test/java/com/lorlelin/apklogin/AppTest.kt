/*
 * Checks, under Robolectric, that the application object is the app's App class and that starting
 * it leaves Firebase and OneSignal set up with the values asserted below.
 */
package com.lorlelin.apklogin

import com.google.firebase.FirebaseApp
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun startInitialisesFirebaseAndOneSignal() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        // getInstance throws IllegalStateException when the default Firebase app was never
        // initialised, so this bare call is itself an assertion.
        FirebaseApp.getInstance()
        assertEquals(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.logLevel)
        assertEquals(OneSignal.LOG_LEVEL.NONE, OneSignal.visualLogLevel)
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.appId)
        assertTrue(OneSignal.context != null && OneSignal.notificationPromptShown)
    }
}
