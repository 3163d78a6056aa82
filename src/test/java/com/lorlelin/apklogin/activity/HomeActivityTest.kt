/*
 * Drives HomeActivity through openHome and checks each stage of it: the warning texts and animated
 * images at launch, the one-time user count kept in the Realtime Database, the engine pick that
 * runs the meter from red through yellow to green before START appears, the reset on backing out
 * or returning, and START launching MainActivity. Private extensions read text, visibility, the
 * percent text colour and a hue sampled from the dial bitmap.
 */
package com.lorlelin.apklogin.activity

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.lorlelin.apklogin.R
import com.lorlelin.apklogin.idle
import com.lorlelin.apklogin.openHome
import com.lorlelin.apklogin.stored
import com.lorlelin.apklogin.utils.loadDataStringFromSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private fun HomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun HomeActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun HomeActivity.textColor() = findViewById<TextView>(R.id.percentOdoMeterText).currentTextColor
    /**
     * Reads the pixel at the horizontal centre, 12 px from the top of the dial bitmap, and returns
     * its hue in degrees, so red reads near 0, yellow near 60 and green near 120. The cast fails
     * if the dial holds anything other than a BitmapDrawable.
     */
    private fun HomeActivity.dialHue(): Float {
        val bitmap = (findViewById<ImageView>(R.id.circleOdoMeter).drawable as BitmapDrawable).bitmap
        val hsv = FloatArray(3)
        Color.colorToHSV(bitmap.getPixel(bitmap.width / 2, 12), hsv)
        return hsv[0]
    }

    /**
     * Null when nothing is stored at that path yet; the first-open test treats that as 0.
     */
    private fun storedCount() = stored("com-gacormeter-kontes123", "Count Users") as Long?

    @Test
    fun homeShowsWarningsImagesAndPlayersOnline() {
        val home = openHome().get()
        val warning = home.findViewById<TextView>(R.id.textWarning1).text as Spanned
        val name = warning.indexOf("GACORMETER")
        assertEquals(0xFFF24747.toInt(), warning.getSpans(name, name + 1, ForegroundColorSpan::class.java).single().foregroundColor)
        assertTrue(home.text(R.id.textWarning2).contains("INTERNETMU") && home.text(R.id.textWarning4).contains("GACORMETER"))

        val images = listOf(R.id.backgroundImage, R.id.brandLogoImageView, R.id.loadingImageView).map { home.findViewById<ImageView>(it) }
        assertTrue(images.all { it.drawable != null })
        // Glide swaps in the GIFs asynchronously, so the loop idles in 10 ms steps for at most ten
        // seconds of wall time, measured with nanoTime, before the final check.
        val end = System.nanoTime() + 10_000_000_000L
        while (images.any { it.drawable !is GifDrawable } && System.nanoTime() < end) idle(10)
        assertTrue(images.all { it.drawable is GifDrawable })

        // The count must be two digits, a dot and three digits; matchEntire returns null for any
        // other text and the !! fails the test. For example, 72.415 Player Online gives 72 * 1000
        // + 415 = 72415, which must lie in 60000..99999.
        val online = Regex("(\\d{2})\\.(\\d{3}) Player Online").matchEntire(home.text(R.id.totalOnline))!!
        assertTrue(online.groupValues[1].toInt() * 1000 + online.groupValues[2].toInt() in 60000..99999)
    }

    @Test
    fun firstOpenOnlyCountsTheUser() {
        // Earlier runs may already have stored a count, so only the increase of one is checked.
        val before = storedCount() ?: 0L
        val home = openHome().get()
        assertEquals(before + 1, storedCount())
        assertEquals("true", loadDataStringFromSharedPreferences(home, "firstOpenApp"))
        // A second Home, opened after firstOpenApp has been saved as true, must leave the count
        // unchanged.
        openHome()
        assertEquals(before + 1, storedCount())
    }

    @Test
    fun engineCheckRunsTheMeterToStart() {
        val home = openHome().get()
        home.findViewById<View>(R.id.btnPgSoft).performClick()
        assertEquals("pgsoft", loadDataStringFromSharedPreferences(home, "engine"))
        assertTrue(!home.shown(R.id.contentEngine) && home.shown(R.id.contentWarning) && home.shown(R.id.loadingImageView))

        // At 400 ms the meter is still red; at 2000 ms the needle lies strictly between its stops
        // at -136 and 147 degrees with yellow text and dial and START still hidden; at 3600 ms it
        // reads 100% in green and START replaces the loading image.
        idle(400)
        assertEquals(home.getColor(R.color.odo_text_red), home.textColor())
        assertEquals(0f, home.dialHue(), 1f)
        idle(1600)
        val needle = home.findViewById<ConstraintLayout>(R.id.needleOdoMeterLayout).rotation
        assertTrue(needle > -136f && needle < 147f)
        assertEquals(home.getColor(R.color.odo_text_yellow), home.textColor())
        assertEquals(60f, home.dialHue(), 1f)
        assertTrue(!home.shown(R.id.btnStart))

        idle(1600)
        assertEquals("100%", home.text(R.id.percentOdoMeterText))
        assertEquals(home.getColor(R.color.odo_text_green), home.textColor())
        assertEquals(120f, home.dialHue(), 1f)
        assertTrue(home.shown(R.id.btnStart) && !home.shown(R.id.loadingImageView))
    }

    @Test
    fun backAndReturningResetTheMeter() {
        val controller = openHome()
        val home = controller.get()
        // Both ways of leaving, a back press and a full pause, stop, restart, start and resume
        // cycle, must bring back the engine picker with the meter at 0%, red text, the needle at
        // -136 degrees and a plain BitmapDrawable dial again.
        for (leave in listOf<() -> Unit>({ home.onBackPressed() }, { controller.pause().stop().restart().start().resume() })) {
            home.findViewById<View>(R.id.btnPragmatic).performClick()
            idle(3500)
            leave()
            assertTrue(home.shown(R.id.contentEngine) && !home.shown(R.id.contentWarning))
            assertTrue(!home.shown(R.id.btnStart) && !home.shown(R.id.loadingImageView))
            assertEquals("0%", home.text(R.id.percentOdoMeterText))
            assertEquals(home.getColor(R.color.odo_text_red), home.textColor())
            assertEquals(-136f, home.findViewById<ConstraintLayout>(R.id.needleOdoMeterLayout).rotation)
            assertTrue(home.findViewById<ImageView>(R.id.circleOdoMeter).drawable is BitmapDrawable)
        }
        // Back during the meter run does not finish the activity; pressed again on the engine
        // picker, it does.
        assertTrue(!home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun startOpensTheGamesScreen() {
        val home = openHome().get()
        home.findViewById<View>(R.id.btnPragmatic).performClick()
        // 3500 ms covers the whole meter run, after which START is shown and its click is recorded
        // on the shadow as the next started activity.
        idle(3500)
        home.findViewById<View>(R.id.btnStart).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
