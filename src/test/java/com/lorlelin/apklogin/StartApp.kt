/*
 * Finds the launcher activity through the package manager rather than by name, so whichever
 * activity the manifest marks for launch is the one started. It then runs the main looper for
 * about three seconds of mixed looper and wall time and renders the whole window into a bitmap on
 * a fixed-size screen.
 */
package com.lorlelin.apklogin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Starts the app as the phone's launcher would and writes its screen to target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws NoSuchElementException when no activity in this package answers MAIN with
        // the LAUNCHER category, so the test fails before anything is built.
        val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(info.name) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launcher.setClassName(app, info.name)).setup().get()

        // Thirty rounds give three seconds of looper time; the sleep gives image loads on
        // background threads time to post their results before the next idle runs them.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100) // Glide decodes on its own threads
        }

        val decor = activity.window.decorView
        // The qualifiers give 360dp by 640dp at xhdpi, two pixels per dp, which is a 720 by 1280
        // pixel screen.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect; the relative path resolves against
        // the test's working directory.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${info.name} in ${app.javaClass.name}; screen written to target/screen.png")
    }
}
