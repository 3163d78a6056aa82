package com.lorlelin.apklogin

import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.lorlelin.apklogin.activity.HomeActivity
import com.lorlelin.apklogin.activity.MainActivity
import com.lorlelin.apklogin.utils.loadDataLongFromSharedPreferences
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import kotlin.math.roundToInt

/** Runs the main looper, and with it the animations, for this many milliseconds, a frame at a time. */
fun idle(ms: Long) = repeat((ms / 10).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }

/** Home as the launcher opens it; frames run with the looper's clock, so animations take their time. */
fun openHome(): ActivityController<HomeActivity> {
    // Paused before the activity is built, so animations started in onCreate or onResume already
    // follow the looper clock that idle advances.
    ShadowChoreographer.setPaused(true)
    return Robolectric.buildActivity(HomeActivity::class.java).setup()
}

/** Opens Home, picks the engine, waits for the meter, presses START and opens the screen it starts. */
fun openGames(engine: HomeActivity.Engine): MainActivity {
    val home = openHome().get()
    home.findViewById<View>(if (engine == HomeActivity.Engine.pragmatic) R.id.btnPragmatic else R.id.btnPgSoft).performClick()
    // btnStart is shown only once the meter has run to 100%, about 3.6 s in HomeActivityTest, so
    // the click is made after the run.
    idle(3500)
    home.findViewById<View>(R.id.btnStart).performClick()
    // Builds the screen from the intent Home fired, so MainActivity gets whatever action and
    // extras Home put on it.
    val games = Robolectric.buildActivity(MainActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    idle(1000)
    return games
}

/**
 * The shadow keeps the client the activity installed, so tests can fire page callbacks by hand
 * without a real page load.
 */
fun MainActivity.client(): WebViewClient = shadowOf(findViewById<WebView>(R.id.webView)).webViewClient

/** What the WebView calls when the page at this URL has finished loading. */
fun MainActivity.pageFinished(url: String) {
    val webView = findViewById<WebView>(R.id.webView)
    client().onPageFinished(webView, url)
    // Lets the work and animations that onPageFinished posts run out before the test reads the
    // widgets.
    idle(2500)
}

/** A game page of the engine chosen on Home. */
fun MainActivity.enterGame(engine: HomeActivity.Engine) =
    pageFinished("https://portal.example/play" + if (engine == HomeActivity.Engine.pragmatic) BuildConfig.pragmaticPlayUrl + "g=1" else BuildConfig.pgSoftUrl + "1")

/** The reading the needle has come to rest on, 0..100. */
fun MainActivity.reading(): Int = ((findViewById<ConstraintLayout>(R.id.needleOdoMeterLayout).rotation + 136f) / 283f * 100f).roundToInt()

/**
 * Missing key reads as 0L, so a fresh install starts the seed at 0.
 */
fun MainActivity.seed() = loadDataLongFromSharedPreferences(this, "resetSeedUnique")

fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

/**
 * A main-frame, non-redirect GET with a user gesture and no headers, as a tap on a link would
 * produce.
 */
fun request(url: String) = object : WebResourceRequest {
    override fun getUrl() = android.net.Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/** What the Realtime Database holds now at this path. */
fun stored(vararg path: String): Any? {
    var value: Any? = null
    path.fold(FirebaseDatabase.getInstance().reference) { ref, name -> ref.child(name) }
        .addListenerForSingleValueEvent(object : ValueEventListener {
            // getValue(Any) gives a Long for whole numbers, a Map for a node with children, and
            // null when the path holds nothing; this is what the callers cast to.
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.getValue(Any::class.java) }
            override fun onCancelled(error: DatabaseError) {}
        })
    return value
}
