/*
 * Exercises the games screen that Home starts: the WebView portal with its URL overrides, error
 * and back handling, the file chooser round trip, and the floating widget. The widget's needle
 * swings while waiting, and once a game page of the chosen engine has finished loading it shows
 * that engine's rows, with a reading that follows the spins typed in. Every test reaches the
 * screen through openGames, so it first runs the full Home meter sequence. Page events are driven
 * by calling the WebView client's callbacks directly, because the shadow WebView only records the
 * URLs it is asked to load.
 */
package com.lorlelin.apklogin.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.lorlelin.apklogin.R
import com.lorlelin.apklogin.client
import com.lorlelin.apklogin.enterGame
import com.lorlelin.apklogin.idle
import com.lorlelin.apklogin.openGames
import com.lorlelin.apklogin.pageFinished
import com.lorlelin.apklogin.reading
import com.lorlelin.apklogin.request
import com.lorlelin.apklogin.seed
import com.lorlelin.apklogin.visible
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/** Stands in for the WebView provider, which Robolectric lacks, in reading the chooser's result. */
@Implements(WebChromeClient.FileChooserParams::class)
class ShadowFileChooserParams {
    companion object {
        /**
         * Gives a one-element array only for RESULT_OK with a data URI; a cancel, a null intent or
         * an intent without data gives null, and the chooser test expects that null to reach the
         * page's callback.
         */
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFileChooserParams::class])
class MainActivityTest {
    private val pragmatic = HomeActivity.Engine.pragmatic
    private val pgsoft = HomeActivity.Engine.pgsoft

    private fun MainActivity.webView() = findViewById<WebView>(R.id.webView)
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * setText notifies any TextWatcher on the field, so typing through this helper triggers the
     * same handlers as user input.
     */
    private fun MainActivity.type(id: Int, value: String) = findViewById<EditText>(id).setText(value)

    @Test
    fun webPortalLoadsNavigatesAndGoesBack() {
        val games = openGames(pragmatic)
        val web = shadowOf(games.webView())
        // The portal opens on the main URL, and the starting overlay stays up until the first
        // onPageCommitVisible for that page.
        assertTrue(games.webView().settings.javaScriptEnabled && games.webView().settings.domStorageEnabled)
        assertEquals("https://portal.example/main", web.lastLoadedUrl)
        assertTrue(games.visible(R.id.startingLayout))
        games.client().onPageCommitVisible(games.webView(), "https://portal.example/main")
        assertFalse(games.visible(R.id.startingLayout))

        // True means the activity takes the navigation itself and loads the URL into the same
        // WebView.
        assertTrue(games.client().shouldOverrideUrlLoading(games.webView(), request("https://portal.example/lobby")))
        assertEquals("https://portal.example/lobby", web.lastLoadedUrl)
        games.pageFinished("https://portal.example/lobby")
        // Reload is expected to load the current page URL with a trailing slash, lobby becoming
        // lobby/, and Home goes back to the main URL.
        games.click(R.id.btnReload)
        assertEquals("https://portal.example/lobby/", web.lastLoadedUrl)
        games.click(R.id.btnHome)
        assertEquals("https://portal.example/main", web.lastLoadedUrl)

        // With history, back steps the WebView back once and keeps the screen; without history,
        // back finishes the activity.
        web.setCanGoBack(true)
        games.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        web.setCanGoBack(false)
        games.onBackPressed()
        assertTrue(games.isFinishing)
    }

    @Test
    fun nonWebLinkGoesOutAndCacheMissShowsReload() {
        val games = openGames(pragmatic)
        // A tel: link is handed to the system as an ACTION_VIEW intent carrying the same URI, and
        // the WebView keeps its last URL.
        assertTrue(games.client().shouldOverrideUrlLoading(games.webView(), request("tel:123")))
        val out = shadowOf(games).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, out.action)
        assertEquals(Uri.parse("tel:123"), out.data)
        assertEquals("https://portal.example/main", shadowOf(games.webView()).lastLoadedUrl)

        fun error(description: String) = object : WebResourceError() {
            override fun getErrorCode() = -1
            override fun getDescription() = description
        }
        // Of these two errors, only the one described as net::ERR_CACHE_MISS shows the reload
        // layout; the next onPageStarted hides it again.
        games.client().onReceivedError(games.webView(), request("https://portal.example/x"), error("net::ERR_TIMED_OUT"))
        assertFalse(games.visible(R.id.reloadLayout))
        games.client().onReceivedError(games.webView(), request("https://portal.example/x"), error("net::ERR_CACHE_MISS"))
        assertTrue(games.visible(R.id.reloadLayout))
        games.client().onPageStarted(games.webView(), "https://portal.example/x", null)
        assertFalse(games.visible(R.id.reloadLayout))
    }

    @Test
    fun fileUploadHandsThePickBackOrToasts() {
        val games = openGames(pgsoft)
        val chrome = shadowOf(games.webView()).webChromeClient
        // picked is not null until the callback delivers the cancel result, so the assertNull
        // below proves that the cancel path called the callback.
        var picked: Array<Uri>? = arrayOf()
        val callback = ValueCallback<Array<Uri>> { picked = it }
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        // A true return means the chooser was started for a result; receiveResult then feeds the
        // picked content URI back through the shadowed parseResult into the callback.
        assertTrue(chrome.onShowFileChooser(games.webView(), callback, params))
        val chooser = shadowOf(games).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.action)
        shadowOf(games).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://pics/1")))
        assertArrayEquals(arrayOf(Uri.parse("content://pics/1")), picked)

        assertTrue(chrome.onShowFileChooser(games.webView(), callback, params))
        shadowOf(games).receiveResult(shadowOf(games).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertNull(picked)

        // With checkActivities on, Robolectric throws when no activity can handle an intent, so
        // the chooser cannot start; the activity then returns false and shows the toast checked
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertFalse(chrome.onShowFileChooser(games.webView(), callback, params))
        assertEquals("Cannot open file chooser", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun waitingWidgetSwingsAndDragsTogether() {
        val games = openGames(pragmatic)
        assertTrue(games.visible(R.id.waitingWidget) && !games.visible(R.id.mainWidget))
        assertEquals("Loading", games.text(R.id.percentOdoMeterText))
        val needle = games.findViewById<View>(R.id.needleOdoMeterLayout)
        // Three readings taken one second apart must all differ and stay within the -136..147
        // degree travel, which shows the needle keeps moving while the screen waits for a game.
        val angles = (1..3).map { idle(1000); needle.rotation }
        assertEquals(3, angles.distinct().size)
        assertTrue(angles.all { it in -136f..147f })

        val button = games.findViewById<View>(R.id.btnWidget)
        val content = games.findViewById<View>(R.id.contentWidget)
        // Sends down, move and up events with one shared timestamp, 5 px inside the view's
        // position, so the view sees a single drag of dx by dy.
        fun drag(view: View, dx: Float, dy: Float) {
            val t = SystemClock.uptimeMillis()
            val x = view.x + 5f
            val y = view.y + 5f
            for ((action, px, py) in listOf(Triple(MotionEvent.ACTION_DOWN, x, y), Triple(MotionEvent.ACTION_MOVE, x + dx, y + dy), Triple(MotionEvent.ACTION_UP, x + dx, y + dy))) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, px, py, 0))
            }
        }
        val start = button.x
        drag(button, 120f, 80f)
        assertEquals(start + 120f, button.x, 0.01f)
        // The content panel follows the button at 0.625 of the button's width and 0.125 of its
        // height, and dragging the panel moves the button by the same offsets. For example, 120 px
        // right and then 60 px left leaves the button 60 px right of where it started.
        assertEquals(button.x + button.width * 0.625f, content.x, 0.01f)
        assertEquals(button.y + button.height * 0.125f, content.y, 0.01f)
        drag(content, -60f, 40f)
        assertEquals(content.x - button.width * 0.625f, button.x, 0.01f)
        assertEquals(start + 60f, button.x, 0.01f)

        // Closing the screen stops the swinging.
        val closed = Robolectric.buildActivity(MainActivity::class.java).setup()
        // A MainActivity built with no intent from Home is run for a second and destroyed; after a
        // further 1100 ms, the needle must then hold the same angle for two more seconds.
        idle(1000)
        closed.pause().stop().destroy()
        idle(1100)
        val rest = closed.get().findViewById<View>(R.id.needleOdoMeterLayout).rotation
        idle(2000)
        assertEquals(rest, closed.get().findViewById<View>(R.id.needleOdoMeterLayout).rotation)
    }

    @Test
    fun gameOfTheChosenEngineShowsItsWidget() {
        val games = openGames(pragmatic)
        // A play URL without the engine's configured part keeps the waiting widget; enterGame adds
        // BuildConfig's part for the engine, and that switches to the main widget at 0%.
        games.pageFinished("https://portal.example/play/index.html?ot=1")
        assertFalse(games.visible(R.id.mainWidget))

        games.enterGame(pragmatic)
        assertTrue(games.visible(R.id.mainWidget) && !games.visible(R.id.waitingWidget))
        assertEquals("0%", games.text(R.id.percentOdoMeterText))
        assertEquals(0, games.reading())
        val shown = listOf(R.id.speedSpinLayout, R.id.turboSpinLayout, R.id.doubleChanceLayout, R.id.buySpinLayout, R.id.autoSpinLayout)
        val hidden = listOf(R.id.betLayout, R.id.manualSpinLayout, R.id.turboSpinToggleLayout, R.id.widgetSpinnerPricesAutoLayout, R.id.widgetSpinnerPricesTurboLayout)
        assertTrue(shown.all { games.visible(it) } && hidden.none { games.visible(it) })

        // Starting a load of a lobby page returns the screen to the waiting widget.
        games.client().onPageStarted(games.webView(), "https://portal.example/lobby", null)
        assertTrue(games.visible(R.id.waitingWidget) && !games.visible(R.id.mainWidget))
    }

    @Test
    fun pgsoftWidgetShowsBetManualAndPriceLists() {
        val games = openGames(pgsoft)
        games.enterGame(pgsoft)
        assertTrue(games.visible(R.id.mainWidget))
        assertTrue(listOf(R.id.betLayout, R.id.manualSpinLayout, R.id.autoSpinLayout, R.id.turboSpinToggleLayout).all { games.visible(it) })
        assertTrue(listOf(R.id.speedSpinLayout, R.id.turboSpinLayout, R.id.doubleChanceLayout, R.id.buySpinLayout).none { games.visible(it) })
        assertFalse(games.visible(R.id.widgetSpinnerPricesAutoLayout) || games.visible(R.id.widgetSpinnerPricesTurboLayout))

        // Turbo on shows the turbo price list and its input; auto on then shows the auto price
        // list, hides the turbo input and greys the manual row to 0.55 alpha.
        games.click(R.id.turboSpinToggle)
        assertTrue(games.visible(R.id.widgetSpinnerPricesTurboLayout) && games.visible(R.id.turboSpinToggleEditText))
        games.click(R.id.autoSpinToggle)
        assertTrue(games.visible(R.id.widgetSpinnerPricesAutoLayout) && !games.visible(R.id.turboSpinToggleEditText))
        assertEquals(0.55f, games.findViewById<View>(R.id.manualSpinLayout).alpha)
        // Index 3, the spinner's fourth entry, is the string 1.000, written with a dot between the
        // groups of digits.
        assertEquals("1.000", games.findViewById<Spinner>(R.id.widgetSpinnerPricesBet).getItemAtPosition(3))
    }

    @Test
    fun statusOpensSettingsAndChangesMoveTheReading() {
        val games = openGames(pgsoft)
        games.enterGame(pgsoft)
        val settings = games.findViewById<View>(R.id.widgetSettingsLayout)
        // The status label fades the settings panel in and the status value fades it out; 600 ms
        // covers each fade, and alpha is back at 1 once the panel is gone.
        games.click(R.id.widgetStatusLabel)
        idle(600)
        assertTrue(settings.visibility == View.VISIBLE && settings.alpha == 1f)
        games.click(R.id.widgetStatusValue)
        idle(600)
        assertEquals(View.GONE, settings.visibility)
        assertEquals(1f, settings.alpha)

        val bands = mutableSetOf<String>()
        // Types 1 to 80 manual spins, waiting 2100 ms after each for the needle to settle. Each
        // reading must lie in 1..87 and show LOW in red below 39, MED in yellow for 40..68 and HIG
        // in green from 70; the loop stops as soon as all three bands have been seen.
        for (spins in 1..80) {
            games.type(R.id.manualSpinEditText, "$spins")
            idle(2100)
            val value = games.reading()
            assertTrue(value in 1..87)
            val status = games.text(R.id.widgetStatusValue)
            val colour = games.findViewById<TextView>(R.id.widgetStatusValue).currentTextColor
            when {
                value < 39 -> assertEquals("LOW" to games.getColor(R.color.text_widget_status_red), status to colour)
                value in 40..68 -> assertEquals("MED" to games.getColor(R.color.text_widget_status_yellow), status to colour)
                value >= 70 -> assertEquals("HIG" to games.getColor(R.color.text_widget_status_green), status to colour)
            }
            // The percent text may trail the reading by at most one, so a reading of 51 accepts
            // 51% or 50%.
            assertTrue(value - games.text(R.id.percentOdoMeterText).removeSuffix("%").toInt() in 0..1)
            bands += status
            if (bands.size == 3) break
        }
        assertEquals(setOf("LOW", "MED", "HIG"), bands)

        // Zero spins send the needle back to its rest angle, which reads 0.
        games.type(R.id.manualSpinEditText, "0")
        idle(2100)
        assertEquals(0, games.reading())
    }

    @Test
    fun autoSpinRoundsTypedSpinsUpToTheNextTarget() {
        val games = openGames(pragmatic)
        games.enterGame(pragmatic)
        // While auto is off, a typed 45 is kept. Turning auto on rounds it up at once to the next
        // target, 50. A 120 typed while auto is on still shows after 500 ms and has become 500 by
        // 1100 ms.
        games.type(R.id.turboSpinEditText, "45")
        idle(1100)
        assertEquals("45", games.text(R.id.turboSpinEditText))

        games.click(R.id.autoSpinToggle)
        assertEquals("50", games.text(R.id.turboSpinEditText))
        games.type(R.id.turboSpinEditText, "120")
        idle(500)
        assertEquals("120", games.text(R.id.turboSpinEditText))
        idle(600)
        assertEquals("500", games.text(R.id.turboSpinEditText))

        // Typing 12000 speed spins clears turbo spins to 0 at once, and a second later the speed
        // entry itself reads 10.
        games.type(R.id.speedSpinEditText, "12000")
        assertEquals("0", games.text(R.id.turboSpinEditText))
        idle(1100)
        assertEquals("10", games.text(R.id.speedSpinEditText))
    }

    @Test
    fun buySpinGreysTheOtherSpins() {
        val games = openGames(pragmatic)
        games.enterGame(pragmatic)
        // Buy spin clears turbo spins to 0, greys the turbo, speed, auto and double chance rows to
        // 0.55 alpha and disables both spin inputs. Auto can still be toggled while greyed, and it
        // still moves the reading into 1..87; turning buy off restores full alpha and enables
        // input again.
        games.type(R.id.turboSpinEditText, "30")
        games.click(R.id.buySpinToggle)
        assertEquals("0", games.text(R.id.turboSpinEditText))
        for (row in listOf(R.id.turboSpinLayout, R.id.speedSpinLayout, R.id.autoSpinLayout, R.id.doubleChanceLayout)) {
            assertEquals(0.55f, games.findViewById<View>(row).alpha)
        }
        assertFalse(games.findViewById<View>(R.id.turboSpinEditText).isEnabled || games.findViewById<View>(R.id.speedSpinEditText).isEnabled)
        games.click(R.id.autoSpinToggle)
        assertEquals(0.55f, games.findViewById<View>(R.id.autoSpinLayout).alpha)
        idle(2100)
        assertTrue(games.reading() in 1..87)

        games.click(R.id.buySpinToggle)
        assertEquals(1f, games.findViewById<View>(R.id.turboSpinLayout).alpha)
        assertTrue(games.findViewById<View>(R.id.turboSpinEditText).isEnabled)
    }

    @Test
    fun resetTurnsTheIconRaisesTheSeedAndRedrawsTheWidget() {
        val games = openGames(pgsoft)
        games.enterGame(pgsoft)
        val icon = games.findViewById<ImageView>(R.id.refreshIcon)
        // The seed stored under resetSeedUnique rises by one per reset, but only once the icon's
        // turn ends. At 1000 ms the icon is near 180 degrees and the seed is unchanged; by 2100 ms
        // the icon is back at 0 and the seed has risen. By then the spin count, the auto toggle
        // and its price list are reset, and after another 2100 ms the reading is 0.
        val seed = games.seed()
        for (press in 1..2) {
            games.click(R.id.autoSpinToggle)
            games.type(R.id.manualSpinEditText, "7")
            assertTrue(games.visible(R.id.widgetSpinnerPricesAutoLayout))
            games.click(R.id.resetWidgetLayout)
            idle(1000)
            assertEquals(180f, icon.rotation, 30f)
            assertEquals(seed + press - 1, games.seed())
            idle(1100)
            assertEquals(0f, icon.rotation)
            assertEquals(seed + press, games.seed())
            assertEquals("0", games.text(R.id.manualSpinEditText))
            assertFalse(games.visible(R.id.widgetSpinnerPricesAutoLayout))
            // Comparing constant states checks that the toggle holds the toggle_off resource
            // itself, not merely some drawable.
            assertEquals(games.getDrawable(R.drawable.toggle_off)!!.constantState, games.findViewById<ImageView>(R.id.autoSpinToggle).drawable.constantState)
            idle(2100)
            assertEquals(0, games.reading())
        }
    }
}
