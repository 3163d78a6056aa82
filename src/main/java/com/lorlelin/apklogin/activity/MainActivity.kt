package com.lorlelin.apklogin.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.lorlelin.apklogin.BuildConfig
import com.lorlelin.apklogin.R
import com.lorlelin.apklogin.ui.DigitalNumbersEditText
import com.lorlelin.apklogin.ui.DigitalNumbersTextView
import com.lorlelin.apklogin.ui.OxaniumBoldTextView
import com.lorlelin.apklogin.ui.OxaniumRegularTextView
import com.lorlelin.apklogin.utils.changeHue
import com.lorlelin.apklogin.utils.formatNumberCustom
import com.lorlelin.apklogin.utils.generatePatternList
import com.lorlelin.apklogin.utils.loadDataLongFromSharedPreferences
import com.lorlelin.apklogin.utils.loadDataStringFromSharedPreferences
import com.lorlelin.apklogin.utils.md5
import com.lorlelin.apklogin.utils.roundUpToNearestTarget
import com.lorlelin.apklogin.utils.saveDataToSharedPreferences
import java.util.Calendar
import kotlin.math.abs
import kotlin.random.Random

class MainActivity : AppCompatActivity() {

    private var inputMethodManager: InputMethodManager? = null

    private var mainPageUrl: String? = null
    private var currentPageUrl: String? = null
    private var pageReady: Boolean = false
    internal var inGameWithWidget = false
    internal var autoSpinToggleValue = false
    private var turboSpinToggleValue = false
    private var doubleChanceToggleValue = false
    private var buySpinToggleValue = false
    private var pragmaticPlayUrl: String = ""
    private var pgSoftUrl: String = ""

    private var currentBtnWidgetPosX = 16f
    private var currentBtnWidgetPosY = 50f
    private var currentContentWidgetPosX = 0f
    private var currentContentWidgetPosY = 0f

    private var resetSeedUnique: Long = 0L

    private var lastManualSpinValue: Int = 0
    private var lastTurboSpinValue: Int = 0
    private var lastSpeedSpinValue: Int = 0
    private var lastTurboSpinToggleValue: Int = 0

    private var pricesBetAdapter: ArrayAdapter<String>? = null
    private var pricesAutoSpinAdapter: ArrayAdapter<String>? = null
    private var pricesTurboSpinAdapter: ArrayAdapter<String>? = null

    private var uploadMessage: ValueCallback<Array<Uri>>? = null

    private var engine: String = HomeActivity.Engine.pragmatic.name

    private var listPricesBet = BuildConfig.listPricesBet.split(", ").map {
        formatNumberCustom(it.toIntOrNull() ?: 0)
    }

    /* ODOMETER FEATURE START */
    private var odoMeterCircleRed: Bitmap? = null
    private var odoMeterCircleYellow: Bitmap? = null
    private var odoMeterCircleGreen: Bitmap? = null
    private var odoMeterNeedleRed: Bitmap? = null
    private var odoMeterNeedleYellow: Bitmap? = null
    private var odoMeterNeedleGreen: Bitmap? = null
    private val odoMeterCircleBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.odometer_circle)
            .copy(Bitmap.Config.ARGB_8888, true)
    }
    private val odoMeterNeedleBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.odometer_needle)
            .copy(Bitmap.Config.ARGB_8888, true)
    }
    /* ODOMETER FEATURE END */

    private var isUserInitiatedChangeManualSpin = true
    private var isUserInitiatedChangeTurboSpin = true
    private var isUserInitiatedChangeSpeedSpin = true
    private var isUserInitiatedChangeTurboSpinToggle = true

    private var runnableAutoRounding: Runnable? = null

    private var isRoundingTurboSpin = false
    private var isRoundingSpeedSpin = false

    private val alphaDisabled: Float = .55f
    private val alphaEnabled: Float = 1f

    // Khởi tạo Handler và Runnable
    private val handlerAutoRounding = Handler(Looper.getMainLooper())

    private var runnableIframe: Runnable? = null
    private val handlerIframeLooper = Handler(Looper.getMainLooper())

    private var isShowSetting = false

    ////////////////// AUTO CLICKER FEATURE //////////////////
    internal val handlerClicking = Handler(Looper.getMainLooper())
    private var runnableLoop: Runnable? = null
    ////////////////// AUTO CLICKER FEATURE //////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        engine = loadDataStringFromSharedPreferences(this, "engine")
        resetSeedUnique = loadDataLongFromSharedPreferences(this, "resetSeedUnique")

        inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        // Enable JavaScript in WebView
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true

        // Set a WebViewClient to handle page navigation
        findViewById<WebView>(R.id.webView).setWebViewClient(MyWebViewClient())

        // Set a default WebChromeClient
        findViewById<WebView>(R.id.webView).setWebChromeClient(WebChromeClient())

        // Enable DOM storage and local storage
        val webSettings = findViewById<WebView>(R.id.webView).settings
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true

        // Enable JavaScript
        webSettings.javaScriptEnabled = true

        // Set a custom WebChromeClient to handle the file chooser
        findViewById<WebView>(R.id.webView).setWebChromeClient(object : WebChromeClient() {

            override fun onShowFileChooser(
                webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams
            ): Boolean {
                // Ensure the callback is reset
                if (uploadMessage != null) {
                    uploadMessage?.onReceiveValue(null)
                    uploadMessage = null
                }
                uploadMessage = filePathCallback
                // Create an Intent to launch the file manager
                val intent = fileChooserParams.createIntent()
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE)
                } catch (e: ActivityNotFoundException) {
                    uploadMessage = null
                    Toast.makeText(applicationContext, "Cannot open file chooser", Toast.LENGTH_LONG).show()
                    return false
                }
                return true
            }
        })

        // Hardware acceleration on
        findViewById<WebView>(R.id.webView).setLayerType(View.LAYER_TYPE_HARDWARE, null)

        findViewById<ConstraintLayout>(R.id.mainWidget).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.startingLayout).visibility = View.VISIBLE

        // Set click listener for the reload button
        findViewById<Button>(R.id.btnReload).setOnClickListener {
            // Perform the reload action
            findViewById<WebView>(R.id.webView).loadUrl(if (currentPageUrl?.endsWith("/") == true) currentPageUrl!! else "$currentPageUrl/")
        }

        // Set OnClickListener for home button
        findViewById<Button>(R.id.btnHome).setOnClickListener {
            // Load the main page in the WebView
            findViewById<WebView>(R.id.webView).loadUrl(mainPageUrl ?: "")
        }

        /// SETTING DEFAULT VALUE
        mainPageUrl = "https://portal.example/main"
        pragmaticPlayUrl = BuildConfig.pragmaticPlayUrl
        pgSoftUrl = BuildConfig.pgSoftUrl

        // Load the main page
        findViewById<WebView>(R.id.webView).loadUrl(mainPageUrl ?: "")

        handleDraggableBtnWidget()
        handleDraggableContentWidget()
        handleWidgetActive(false)

        handleWidgetContent()
        handleWidgetContentPosition()

        // Let touch events pass through to the WebView
        findViewById<WebView>(R.id.webView).setOnTouchListener { _, _ ->
             return@setOnTouchListener false
        }

        Glide.with(this)
            .asGif()
            .load(R.drawable.brand_logo_gif)
            .placeholder(R.drawable.brand_logo_gif)
            .into(findViewById<ImageView>(R.id.brandLogo))

        pricesBetAdapter = ArrayAdapter(this, R.layout.spinner_price_item, listPricesBet)
        pricesAutoSpinAdapter = ArrayAdapter(this, R.layout.spinner_price_item, generatePatternList(8).map { formatNumberCustom(it) })
        pricesTurboSpinAdapter = ArrayAdapter(this, R.layout.spinner_price_item, generatePatternList(8).map { formatNumberCustom(it) })

        findViewById<Spinner>(R.id.widgetSpinnerPricesBet).setAdapter(pricesBetAdapter)
        findViewById<Spinner>(R.id.widgetSpinnerPricesAuto).setAdapter(pricesAutoSpinAdapter)
        findViewById<Spinner>(R.id.widgetSpinnerPricesTurbo).setAdapter(pricesTurboSpinAdapter)

        findViewById<ImageView>(R.id.widgetSpinnersBetArrow).setOnClickListener {
            if (findViewById<Spinner>(R.id.widgetSpinnerPricesBet).isEnabled) findViewById<Spinner>(R.id.widgetSpinnerPricesBet).performClick()
        }
        findViewById<ImageView>(R.id.widgetSpinnersAutoArrow).setOnClickListener {
            if (findViewById<Spinner>(R.id.widgetSpinnerPricesAuto).isEnabled) findViewById<Spinner>(R.id.widgetSpinnerPricesAuto).performClick()
        }
        findViewById<ImageView>(R.id.widgetSpinnersTurboArrow).setOnClickListener {
            if (findViewById<Spinner>(R.id.widgetSpinnerPricesTurbo).isEnabled) findViewById<Spinner>(R.id.widgetSpinnerPricesTurbo).performClick()
        }

        val statusWidgetClickListener = View.OnClickListener {
            // Đảo trạng thái
            isShowSetting = !isShowSetting
            handleWidgetSettings()
        }
        findViewById<OxaniumRegularTextView>(R.id.widgetStatusLabel).setOnClickListener(statusWidgetClickListener)
        findViewById<DigitalNumbersTextView>(R.id.widgetStatusValue).setOnClickListener(statusWidgetClickListener)

        findViewById<DigitalNumbersEditText>(R.id.manualSpinEditText).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if (isUserInitiatedChangeManualSpin) {
                        lastManualSpinValue = findViewById<DigitalNumbersEditText>(R.id.manualSpinEditText).text.toString().toIntOrNull() ?: 0
                        seedingTheProgressValue()
                    }
                }

            }
        )

        findViewById<DigitalNumbersEditText>(R.id.turboSpinEditText).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if (isUserInitiatedChangeTurboSpin) {
                        isUserInitiatedChangeSpeedSpin = false
                        findViewById<DigitalNumbersEditText>(R.id.speedSpinEditText).setText("0")
                        isUserInitiatedChangeSpeedSpin = true

                        lastSpeedSpinValue = 0
                        lastTurboSpinValue = findViewById<DigitalNumbersEditText>(R.id.turboSpinEditText).text.toString().toIntOrNull() ?: 0
                        seedingTheProgressValue()
                        autoRoundingTurboSpinValue()
                    }
                }

            }
        )

        findViewById<DigitalNumbersEditText>(R.id.speedSpinEditText).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (isUserInitiatedChangeSpeedSpin) {
                        isUserInitiatedChangeTurboSpin = false
                        findViewById<DigitalNumbersEditText>(R.id.turboSpinEditText).setText("0")
                        isUserInitiatedChangeTurboSpin = true

                        lastSpeedSpinValue = findViewById<DigitalNumbersEditText>(R.id.speedSpinEditText).text.toString().toIntOrNull() ?: 0
                        lastTurboSpinValue = 0

                        seedingTheProgressValue()
                        autoRoundingSpeedSpinValue()
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }

            }
        )

        findViewById<DigitalNumbersEditText>(R.id.turboSpinToggleEditText).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if (isUserInitiatedChangeTurboSpinToggle) {
                        lastTurboSpinToggleValue = findViewById<DigitalNumbersEditText>(R.id.turboSpinToggleEditText).text.toString().toIntOrNull() ?: 0
                        seedingTheProgressValue()
                    }
                }

            }
        )

        findViewById<ImageView>(R.id.autoSpinToggle).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.autoSpinLayout).alpha == alphaEnabled) {
                autoSpinToggleValue = !autoSpinToggleValue
                handleAutoSpinValue()
                handleWidgetTogglesState()
                handleWidgetContent()
                seedingTheProgressValue()
            }
            clearFocusEditText()
        }

        findViewById<ImageView>(R.id.turboSpinToggle).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.turboSpinToggleLayout).alpha == alphaEnabled) {
                turboSpinToggleValue = !turboSpinToggleValue
                handleTurboSpinToggleValue()
                handleWidgetTogglesState()
                handleWidgetContent()
                // Seeding the progress value
                seedingTheProgressValue()
            }
            clearFocusEditText()
        }

        findViewById<ImageView>(R.id.doubleChanceToggle).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.doubleChanceLayout).alpha == alphaEnabled) {
                doubleChanceToggleValue = !doubleChanceToggleValue
                handleWidgetTogglesState()
                // Seeding the progress value
                seedingTheProgressValue()
            }
            clearFocusEditText()
        }

        findViewById<ImageView>(R.id.buySpinToggle).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.buySpinLayout).alpha == alphaEnabled) {
                val tempValue = buySpinToggleValue

                resetWidgetSettingsValue()

                buySpinToggleValue = !tempValue
                handleWidgetTogglesState()


                if (buySpinToggleValue) {
                    findViewById<LinearLayout>(R.id.turboSpinLayout).alpha = alphaDisabled
                    findViewById<LinearLayout>(R.id.speedSpinLayout).alpha = alphaDisabled
                    findViewById<LinearLayout>(R.id.autoSpinLayout).alpha = alphaDisabled
                    findViewById<LinearLayout>(R.id.doubleChanceLayout).alpha = alphaDisabled
                    findViewById<DigitalNumbersEditText>(R.id.turboSpinEditText).isEnabled = false
                    findViewById<DigitalNumbersEditText>(R.id.speedSpinEditText).isEnabled = false
                    findViewById<ConstraintLayout>(R.id.widgetSpinnerPricesBetLayout).alpha = alphaEnabled
                    findViewById<Spinner>(R.id.widgetSpinnerPricesBet).isEnabled = true
                }

                // Seeding the progress value
                seedingTheProgressValue()
            }
            clearFocusEditText()
        }

        findViewById<Spinner>(R.id.widgetSpinnerPricesBet).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Seeding the progress value
                seedingTheProgressValue()
                clearFocusEditText()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // Trường hợp không có lựa chọn
            }
        }

        findViewById<Spinner>(R.id.widgetSpinnerPricesAuto).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Seeding the progress value
                seedingTheProgressValue()
                clearFocusEditText()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // Trường hợp không có lựa chọn
            }
        }

        findViewById<Spinner>(R.id.widgetSpinnerPricesTurbo).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Seeding the progress value
                seedingTheProgressValue()
                clearFocusEditText()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // Trường hợp không có lựa chọn
            }
        }

        findViewById<LinearLayout>(R.id.resetWidgetLayout).setOnClickListener {
            showResetLoading(OnCreateResetCallback(this))
        }

        /*############### ODO METER FEATURE ###############*/
        loadBitmapOdoMeter()

        // Start loading the loop value number
        Handler(Looper.getMainLooper()).postDelayed({
            showOdoMeterLoading()
        }, 500)
    }

    override fun onDestroy() {
        runnableLoop?.let { handlerClicking.removeCallbacks(it) }
        runnableIframe?.let { handlerIframeLooper.removeCallbacks(it) }
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (isShowSetting) {
            isShowSetting = false
            handleWidgetSettings()
        } else {
            if (findViewById<WebView>(R.id.webView).canGoBack()) {
                findViewById<WebView>(R.id.webView).goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url?.toString() ?: "null"
            updateResetSeedValue()
            resetWidgetSettingsValue()
            resetWidgetContent()
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(url))
                    startActivity(intent)
                    return true
                } catch (e: ActivityNotFoundException) {
                    return false
                }
            } else {
                view?.loadUrl(url)
                return true
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            findViewById<ConstraintLayout>(R.id.reloadLayout).visibility = View.GONE
            pageReady = false
            updateResetSeedValue()
            resetWidgetSettingsValue()
            resetWidgetContent()
        }

        override fun onPageFinished(view: WebView?, urlAfter: String?) {
            super.onPageFinished(view, urlAfter)
            // Handle page finish
            if (!urlAfter.isNullOrEmpty()) currentPageUrl = urlAfter
            pageReady = true
            if (BuildConfig.gameInFrame) {
                loopExtractIframeSrcToFindGameTarget()
            } else {
                if (checkIfInGameWithWidget(urlAfter)) {
                    inGameWithWidget = true
                    handleWidgetSettings()
                    handleWidgetContent()
                    simulateClickingKeyDown(autoSpinToggleValue)
                    showOdoMeterProgressing(0)
                }
            }
        }

        override fun onPageCommitVisible(view: WebView?, url: String?) {
            super.onPageCommitVisible(view, url)
            findViewById<ConstraintLayout>(R.id.startingLayout).visibility = View.GONE
        }

        override fun onReceivedError(
            view: WebView?, request: WebResourceRequest?, error: WebResourceError?
        ) {
            if (Build.VERSION.SDK_INT >= 23) {
                // Check if the error is related to cache miss
                if (error?.description?.contains("net::ERR_CACHE_MISS") == true) {
                    findViewById<ConstraintLayout>(R.id.reloadLayout).visibility = View.VISIBLE
                }
            }
            if (Build.VERSION.SDK_INT >= 23) {
                Log.i("ERROR", "onReceivedError : ${error?.description}")
            }
        }
    }

    private fun loopExtractIframeSrcToFindGameTarget() {
        // Xóa callback cũ (nếu có)
        runnableIframe?.let { handlerIframeLooper.removeCallbacks(it) }

        // Tạo Runnable mới
        val runnable = object : Runnable {
            override fun run() {
                if (!inGameWithWidget) {
                    extractIframeSrcToFindGameTarget { isGameTarget ->
                        if (isGameTarget) {
                            inGameWithWidget = true
                            handleWidgetSettings()
                            handleWidgetContent()
                            simulateClickingKeyDown(autoSpinToggleValue)
                            showOdoMeterProgressing(0)
                        }
                    }
                    // Gọi lại chính nó sau 2 giây
                    handlerIframeLooper.postDelayed(this, 2000)
                }
            }
        }

        // Đăng ký Runnable mới và chạy sau 1 giây
        runnableIframe = runnable
        handlerIframeLooper.postDelayed(runnable, 1000)
    }

    private fun extractIframeSrcToFindGameTarget(callback: (Boolean) -> Unit) {
        if (BuildConfig.gameInFrame) {
            findViewById<WebView>(R.id.webView).evaluateJavascript(
                "(function() { return document.getElementById('iframe-1243dr4').src; })();"
            ) { result ->
                // Kiểm tra với câu lệnh if, trả về true nếu có game target và false nếu không có
                val isGameTarget = checkIfInGameWithWidget(result)

                // Gọi callback với kết quả
                callback(isGameTarget)
            }
        } else {
            callback(checkIfInGameWithWidget(findViewById<WebView>(R.id.webView).url))
        }
    }

    private fun checkIfInGameWithWidget(url: String?) : Boolean {
        return (url?.contains(pragmaticPlayUrl) == true && engine == HomeActivity.Engine.pragmatic.name
                || url?.contains(pgSoftUrl) == true && engine == HomeActivity.Engine.pgsoft.name
                || BuildConfig.devTest && url?.contains("/account/login") == true)
    }

    internal fun handleWidgetContent() {
        if (inGameWithWidget) {
            findViewById<CardView>(R.id.waitingWidget).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.mainWidget).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.widgetSettingsLayout).visibility = if (isShowSetting) View.VISIBLE else View.GONE
            findViewById<OxaniumBoldTextView>(R.id.percentOdoMeterText).text = "0%"

            findViewById<LinearLayout>(R.id.speedSpinLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.turboSpinLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.doubleChanceLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.buySpinLayout).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.betLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.manualSpinLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.widgetSpinnerPricesAutoLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.turboSpinToggleLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.widgetSpinnerPricesTurboLayout).visibility = View.GONE
            findViewById<DigitalNumbersEditText>(R.id.turboSpinToggleEditText).visibility = View.GONE

            if (engine == HomeActivity.Engine.pgsoft.name) {
                findViewById<LinearLayout>(R.id.speedSpinLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.turboSpinLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.doubleChanceLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.buySpinLayout).visibility = View.GONE

                findViewById<LinearLayout>(R.id.betLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.manualSpinLayout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.widgetSpinnerPricesAutoLayout).visibility = if (autoSpinToggleValue) View.VISIBLE else View.GONE
                findViewById<LinearLayout>(R.id.turboSpinToggleLayout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.widgetSpinnerPricesTurboLayout).visibility = if (turboSpinToggleValue) View.VISIBLE else View.GONE
                findViewById<DigitalNumbersEditText>(R.id.turboSpinToggleEditText).visibility = if (!autoSpinToggleValue && turboSpinToggleValue) View.VISIBLE else View.GONE

                findViewById<LinearLayout>(R.id.manualSpinLayout).alpha = if (!turboSpinToggleValue && !autoSpinToggleValue || turboSpinToggleValue && !autoSpinToggleValue) alphaEnabled else alphaDisabled
                findViewById<DigitalNumbersEditText>(R.id.manualSpinEditText).isEnabled = findViewById<LinearLayout>(R.id.manualSpinLayout).alpha == alphaEnabled

            }
        } else {
            findViewById<CardView>(R.id.waitingWidget).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.mainWidget).visibility = View.GONE
            // Start loading the loop value number
            showOdoMeterLoading()
        }
    }

    private fun handleDraggableBtnWidget() {
        findViewById<ConstraintLayout>(R.id.btnWidget).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val rawX = event.rawX
                    val rawY = event.rawY
                    // Remember the touch offset inside the view
                    currentBtnWidgetPosX = rawX - view.x
                    currentBtnWidgetPosY = rawY - view.y
                }

                MotionEvent.ACTION_UP -> {
                    currentBtnWidgetPosX = view.x
                    currentBtnWidgetPosY = view.y
                    handleWidgetActive(false)
                    handleWidgetContentPosition()
                }

                MotionEvent.ACTION_MOVE -> {
                    val rawX = event.rawX
                    val rawY = event.rawY
                    view.x = rawX - currentBtnWidgetPosX
                    view.y = rawY - currentBtnWidgetPosY
                    handleWidgetActive(true)
                    handleWidgetContentPosition()
                }
            }
            true
        }
    }

    private fun handleDraggableContentWidget() {
        findViewById<ConstraintLayout>(R.id.contentWidget).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val rawX = event.rawX
                    val rawY = event.rawY
                    // Remember the touch offset inside the view
                    currentContentWidgetPosX = rawX - view.x
                    currentContentWidgetPosY = rawY - view.y
                }

                MotionEvent.ACTION_UP -> {
                    currentContentWidgetPosX = view.x
                    currentContentWidgetPosY = view.y
                    handleWidgetActive(false)
                    handleWidgetBtnPosition()
                }

                MotionEvent.ACTION_MOVE -> {
                    val rawX = event.rawX
                    val rawY = event.rawY
                    view.x = rawX - currentContentWidgetPosX
                    view.y = rawY - currentContentWidgetPosY
                    handleWidgetActive(true)
                    handleWidgetBtnPosition()
                }
            }
            true
        }
    }

    private fun handleWidgetContentPosition() {
        findViewById<ConstraintLayout>(R.id.contentWidget).x = findViewById<ConstraintLayout>(R.id.btnWidget).x + findViewById<ConstraintLayout>(R.id.btnWidget).width * 0.625f
        findViewById<ConstraintLayout>(R.id.contentWidget).y = findViewById<ConstraintLayout>(R.id.btnWidget).y + findViewById<ConstraintLayout>(R.id.btnWidget).height * 0.125f
        currentContentWidgetPosX = findViewById<ConstraintLayout>(R.id.contentWidget).x
        currentContentWidgetPosY = findViewById<ConstraintLayout>(R.id.contentWidget).y
    }

    private fun handleWidgetBtnPosition() {
        findViewById<ConstraintLayout>(R.id.btnWidget).x = findViewById<ConstraintLayout>(R.id.contentWidget).x - findViewById<ConstraintLayout>(R.id.btnWidget).width * 0.625f
        findViewById<ConstraintLayout>(R.id.btnWidget).y = findViewById<ConstraintLayout>(R.id.contentWidget).y - findViewById<ConstraintLayout>(R.id.btnWidget).height * 0.125f
        currentBtnWidgetPosX = findViewById<ConstraintLayout>(R.id.btnWidget).x
        currentBtnWidgetPosY = findViewById<ConstraintLayout>(R.id.btnWidget).y
    }

    private fun handleWidgetActive(status: Boolean) {
        // The widget keeps its look while dragging
    }

    internal fun seedingTheProgressValue() {
        val msValue = findViewById<DigitalNumbersEditText>(R.id.manualSpinEditText).text.toString().ifEmpty { "0" }
        val tsValue = findViewById<DigitalNumbersEditText>(R.id.turboSpinEditText).text.toString().ifEmpty { "0" }
        val ssValue = findViewById<DigitalNumbersEditText>(R.id.speedSpinEditText).text.toString().ifEmpty { "0" }
        val asValue = autoSpinToggleValue.toString()
        val dcToggleValue = doubleChanceToggleValue.toString()
        val bsValue = buySpinToggleValue.toString()
        val tsToggleValue = turboSpinToggleValue.toString()
        val dcSpinnerValue = findViewById<Spinner>(R.id.widgetSpinnerPricesBet).selectedItem.toString()
        val acSpinnerValue = findViewById<Spinner>(R.id.widgetSpinnerPricesAuto).selectedItem.toString()
        val tcSpinnerValue = findViewById<Spinner>(R.id.widgetSpinnerPricesTurbo).selectedItem.toString()
        val tsTextValue = findViewById<DigitalNumbersEditText>(R.id.turboSpinToggleEditText).text.toString().ifEmpty { "0" }


        // Tạo đối tượng Calendar với thời gian hiện tại
        val calendar = Calendar.getInstance()

        // Đặt giây và mili giây về 0, để loại bỏ thông tin này
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        // Lấy phút hiện tại
        val minuteNow = calendar.get(Calendar.MINUTE)

        // Tính toán phút đã làm tròn xuống
        val minuteNowRound = minuteNow - (minuteNow % 2)

        // Đặt lại giá trị phút đã làm tròn vào Calendar
        calendar.set(Calendar.MINUTE, minuteNowRound)

        // Lấy thời gian đã làm tròn dưới dạng thời gian đầy đủ (năm, tháng, ngày, giờ)
        val timeValue = calendar.timeInMillis / (1000 * 60) // Chuyển đổi thành phút

        // Kết hợp các giá trị thành một chuỗi
        val valueCombine = "$msValue|$tsValue|$ssValue|$asValue|$bsValue|$tsToggleValue|$dcToggleValue|$dcSpinnerValue|$timeValue|$resetSeedUnique|$acSpinnerValue|$tcSpinnerValue|$tsTextValue"

        // Chuyển đổi chuỗi kết hợp thành mảng byte
        val dataToBeHashed = valueCombine.toByteArray(Charsets.UTF_8)

        // Tạo giá trị MD5 từ dataToBeHashed
        val hash = dataToBeHashed.md5()

        // Tính giá trị seedRandom
        val seedRandomValue = abs(hash) % 87 + 1

        if (msValue == "0" && tsValue == "0" && ssValue == "0" &&
            !autoSpinToggleValue && !doubleChanceToggleValue && !buySpinToggleValue && !turboSpinToggleValue &&
            findViewById<Spinner>(R.id.widgetSpinnerPricesBet).selectedItemPosition == 0 &&
            findViewById<Spinner>(R.id.widgetSpinnerPricesAuto).selectedItemPosition == 0 &&
            findViewById<Spinner>(R.id.widgetSpinnerPricesTurbo).selectedItemPosition == 0 &&
            tsTextValue == "0") {
            showOdoMeterProgressing(0)
        } else {
            showOdoMeterProgressing(seedRandomValue.toInt())
        }
    }

    private fun autoRoundingTurboSpinValue() {
        if (!autoSpinToggleValue && !isRoundingTurboSpin) return
        runnableAutoRounding?.let { handlerAutoRounding.removeCallbacks(it) }
        val runnable = Runnable {
            val value = roundUpToNearestTarget(lastTurboSpinValue, generatePatternList(20))
            isRoundingTurboSpin = true
            isUserInitiatedChangeTurboSpin = false
            findViewById<DigitalNumbersEditText>(R.id.turboSpinEditText).setText("$value")
            findViewById<DigitalNumbersEditText>(R.id.turboSpinEditText).setSelection(value.toString().length)
            isUserInitiatedChangeTurboSpin = true
            isRoundingTurboSpin = false
        }
        runnableAutoRounding = runnable
        // Lên lịch để Runnable chạy sau 1000ms
        handlerAutoRounding.postDelayed(runnable, 1000) // 1000ms = 1 giây
    }

    private fun autoRoundingSpeedSpinValue() {
        if (!autoSpinToggleValue && !isRoundingSpeedSpin) return
        runnableAutoRounding?.let { handlerAutoRounding.removeCallbacks(it) }
        val runnable = Runnable {
            val value = roundUpToNearestTarget(lastSpeedSpinValue, generatePatternList(20))
            isRoundingSpeedSpin = true
            isUserInitiatedChangeSpeedSpin = false
            findViewById<DigitalNumbersEditText>(R.id.speedSpinEditText).setText("$value")
            findViewById<DigitalNumbersEditText>(R.id.speedSpinEditText).setSelection(value.toString().length)
            isUserInitiatedChangeSpeedSpin = true
            isRoundingSpeedSpin = false
        }
        runnableAutoRounding = runnable
        handlerAutoRounding.postDelayed(runnable, 1000) // 1000ms = 1 giây
    }

    private fun resetWidgetContent() {
        inGameWithWidget = false
        isShowSetting = false
        handleWidgetSettings()
        handleWidgetContent()
        simulateClickingKeyDown(autoSpinToggleValue)
    }

    private fun clearFocusEditText() {
        findViewById<DigitalNumbersEditText>(R.id.manualSpinEditText).clearFocus()
        findViewById<DigitalNumbersEditText>(R.id.turboSpinEditText).clearFocus()
        findViewById<DigitalNumbersEditText>(R.id.speedSpinEditText).clearFocus()
        findViewById<DigitalNumbersEditText>(R.id.turboSpinToggleEditText).clearFocus()
    }

    private fun handleWidgetTogglesState() {
        if (autoSpinToggleValue) {
            findViewById<ImageView>(R.id.autoSpinToggle).setImageDrawable(resources.getDrawable(R.drawable.toggle_on))
        } else {
            findViewById<ImageView>(R.id.autoSpinToggle).setImageDrawable(resources.getDrawable(R.drawable.toggle_off))
        }

        if (doubleChanceToggleValue) {
            findViewById<ImageView>(R.id.doubleChanceToggle).setImageDrawable(resources.getDrawable(R.drawable.toggle_on))
        } else {
            findViewById<ImageView>(R.id.doubleChanceToggle).setImageDrawable(resources.getDrawable(R.drawable.toggle_off))
        }

        if (buySpinToggleValue) {
            findViewById<ImageView>(R.id.buySpinToggle).setImageDrawable(resources.getDrawable(R.drawable.toggle_on))
        } else {
            findViewById<ImageView>(R.id.buySpinToggle).setImageDrawable(resources.getDrawable(R.drawable.toggle_off))
        }

        if (turboSpinToggleValue) {
            findViewById<ImageView>(R.id.turboSpinToggle).setImageDrawable(resources.getDrawable(R.drawable.toggle_on))
        } else {
            findViewById<ImageView>(R.id.turboSpinToggle).setImageDrawable(resources.getDrawable(R.drawable.toggle_off))
        }
    }

    internal fun resetWidgetSettingsValue() {
        isUserInitiatedChangeManualSpin = false
        isUserInitiatedChangeTurboSpin = false
        isUserInitiatedChangeSpeedSpin = false
        isUserInitiatedChangeTurboSpinToggle = false
        findViewById<DigitalNumbersEditText>(R.id.manualSpinEditText).setText("0")
        findViewById<DigitalNumbersEditText>(R.id.turboSpinEditText).setText("0")
        findViewById<DigitalNumbersEditText>(R.id.speedSpinEditText).setText("0")
        findViewById<DigitalNumbersEditText>(R.id.turboSpinToggleEditText).setText("0")
        isUserInitiatedChangeManualSpin = true
        isUserInitiatedChangeTurboSpin = true
        isUserInitiatedChangeSpeedSpin = true
        isUserInitiatedChangeTurboSpinToggle = true

        lastManualSpinValue = 0
        lastTurboSpinValue = 0
        lastSpeedSpinValue = 0
        lastTurboSpinToggleValue = 0
        autoSpinToggleValue = false
        doubleChanceToggleValue = false
        buySpinToggleValue = false
        turboSpinToggleValue = false

        handleWidgetTogglesState()
        findViewById<LinearLayout>(R.id.manualSpinLayout).alpha = alphaEnabled
        findViewById<LinearLayout>(R.id.turboSpinLayout).alpha = alphaEnabled
        findViewById<LinearLayout>(R.id.speedSpinLayout).alpha = alphaEnabled
        findViewById<LinearLayout>(R.id.autoSpinLayout).alpha = alphaEnabled
        findViewById<LinearLayout>(R.id.doubleChanceLayout).alpha = alphaEnabled
        findViewById<LinearLayout>(R.id.turboSpinToggleLayout).alpha = alphaEnabled
        findViewById<LinearLayout>(R.id.buySpinLayout).alpha = alphaEnabled
        findViewById<DigitalNumbersEditText>(R.id.manualSpinEditText).isEnabled = true
        findViewById<DigitalNumbersEditText>(R.id.turboSpinEditText).isEnabled = true
        findViewById<DigitalNumbersEditText>(R.id.speedSpinEditText).isEnabled = true
        findViewById<DigitalNumbersEditText>(R.id.turboSpinToggleEditText).isEnabled = true
        if (engine == HomeActivity.Engine.pragmatic.name) {
            findViewById<ConstraintLayout>(R.id.widgetSpinnerPricesBetLayout).alpha = alphaDisabled
            findViewById<Spinner>(R.id.widgetSpinnerPricesBet).isEnabled = false
        } else {
            findViewById<ConstraintLayout>(R.id.widgetSpinnerPricesBetLayout).alpha = alphaEnabled
            findViewById<Spinner>(R.id.widgetSpinnerPricesBet).isEnabled = true
        }

        findViewById<Spinner>(R.id.widgetSpinnerPricesBet).setSelection(0)
        findViewById<Spinner>(R.id.widgetSpinnerPricesAuto).setSelection(0)
        findViewById<Spinner>(R.id.widgetSpinnerPricesTurbo).setSelection(0)
        seedingTheProgressValue()
    }

    private fun handleAutoSpinValue() {
        isUserInitiatedChangeManualSpin = false
        isUserInitiatedChangeSpeedSpin = false
        isUserInitiatedChangeTurboSpin = false
        isUserInitiatedChangeTurboSpinToggle = false
        if (autoSpinToggleValue) {
            if (engine == HomeActivity.Engine.pragmatic.name) {
                val speedSpinValue = findViewById<DigitalNumbersEditText>(R.id.speedSpinEditText).text.toString().toIntOrNull() ?: 0
                val turboSpinValue = findViewById<DigitalNumbersEditText>(R.id.turboSpinEditText).text.toString().toIntOrNull() ?: 0
                if (speedSpinValue > 0) {
                    findViewById<DigitalNumbersEditText>(R.id.speedSpinEditText).setText("${roundUpToNearestTarget(speedSpinValue, generatePatternList(20))}")
                } else
                    if (turboSpinValue > 0) {
                        findViewById<DigitalNumbersEditText>(R.id.turboSpinEditText).setText("${roundUpToNearestTarget(turboSpinValue, generatePatternList(20))}")
                    } else {
                        findViewById<DigitalNumbersEditText>(R.id.turboSpinEditText).setText("0")
                    }
            } else {
                findViewById<DigitalNumbersEditText>(R.id.manualSpinEditText).setText("0")
                findViewById<DigitalNumbersEditText>(R.id.turboSpinToggleEditText).setText("0")
            }
        } else {
            findViewById<DigitalNumbersEditText>(R.id.manualSpinEditText).setText("$lastManualSpinValue")
            findViewById<DigitalNumbersEditText>(R.id.speedSpinEditText).setText("$lastSpeedSpinValue")
            findViewById<DigitalNumbersEditText>(R.id.turboSpinEditText).setText("$lastTurboSpinValue")
            if (turboSpinToggleValue) {
                findViewById<DigitalNumbersEditText>(R.id.turboSpinToggleEditText).setText("$lastTurboSpinToggleValue")
            }
        }
        isUserInitiatedChangeManualSpin = true
        isUserInitiatedChangeSpeedSpin = true
        isUserInitiatedChangeTurboSpin = true
        isUserInitiatedChangeTurboSpinToggle = true
    }

    private fun handleTurboSpinToggleValue() {
        isUserInitiatedChangeTurboSpinToggle = false
        if (turboSpinToggleValue) {
            if (engine == HomeActivity.Engine.pgsoft.name) {
                if (autoSpinToggleValue) {
                    findViewById<DigitalNumbersEditText>(R.id.turboSpinToggleEditText).setText("0")
                } else {
                    findViewById<DigitalNumbersEditText>(R.id.turboSpinToggleEditText).setText("$lastTurboSpinToggleValue")
                }
            }
        } else {
            findViewById<DigitalNumbersEditText>(R.id.turboSpinToggleEditText).setText("0")
        }
        isUserInitiatedChangeTurboSpinToggle = true
    }

    private fun loadBitmapOdoMeter() {
        Handler(Looper.getMainLooper()).postDelayed( {
            odoMeterCircleRed = changeHue(odoMeterCircleBitmap, 0f)
            odoMeterCircleYellow = changeHue(odoMeterCircleBitmap, 60f)
            odoMeterCircleGreen = changeHue(odoMeterCircleBitmap, 120f)
            odoMeterNeedleRed = changeHue(odoMeterNeedleBitmap, 0f)
            odoMeterNeedleYellow = changeHue(odoMeterNeedleBitmap, 60f)
            odoMeterNeedleGreen = changeHue(odoMeterNeedleBitmap, 120f)
        }, 100)
    }

    private fun showOdoMeterLoading() {
        if (inGameWithWidget) return
        findViewById<CardView>(R.id.waitingWidget).visibility = View.VISIBLE
        // Hiển thị text % odometer
        findViewById<OxaniumBoldTextView>(R.id.percentOdoMeterText).text = "Loading"

        // Rotate needle to the target rotation
        val targetRotation = Random.nextFloat() * 283f - 136f

        // Tạo hiệu ứng quay mũi kim đồng hồ
        val rotationAnimator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.needleOdoMeterLayout), "rotation", targetRotation)
        rotationAnimator.duration = 1000
        rotationAnimator.interpolator = LinearInterpolator()

        rotationAnimator.addUpdateListener { animation ->
            val rotationValue = animation.animatedValue as Float
            // Tính toán giá trị phần trăm dựa trên góc quay
            val percentage = (136 + rotationValue) / 283

            // Thay đổi hiệu ứng màu sắc
            if (percentage in 0.0..0.39) {
                findViewById<ImageView>(R.id.circleOdoMeter).setImageBitmap(odoMeterCircleRed)
                findViewById<ImageView>(R.id.needleOdoMeterImage).setImageBitmap(odoMeterNeedleRed)

                findViewById<OxaniumBoldTextView>(R.id.percentOdoMeterText)
                    .setTextColor(resources.getColor(R.color.odo_text_red))
            } else if (percentage in 0.4..0.69) {
                findViewById<ImageView>(R.id.circleOdoMeter).setImageBitmap(odoMeterCircleYellow)
                findViewById<ImageView>(R.id.needleOdoMeterImage).setImageBitmap(odoMeterNeedleYellow)

                findViewById<OxaniumBoldTextView>(R.id.percentOdoMeterText)
                    .setTextColor(resources.getColor(R.color.odo_text_yellow))
            } else if (percentage in 0.7..1.0) {
                findViewById<ImageView>(R.id.circleOdoMeter).setImageBitmap(odoMeterCircleGreen)
                findViewById<ImageView>(R.id.needleOdoMeterImage).setImageBitmap(odoMeterNeedleGreen)

                findViewById<OxaniumBoldTextView>(R.id.percentOdoMeterText)
                    .setTextColor(resources.getColor(R.color.odo_text_green))
            }
        }

        // Hiển thị
        rotationAnimator.start()
        rotationAnimator.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!isDestroyed) showOdoMeterLoading()
                }

            }
        )
    }

    private fun showResetLoading(callback: () -> Unit) {
        val animRefresh = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.refreshIcon), "rotation", 360f)
        animRefresh.duration = 2000
        animRefresh.interpolator = LinearInterpolator()
        // Thêm listener để gọi callback khi animation kết thúc
        animRefresh.addListener(ResetLoadingEndListener(callback, this))
        // Hiển thị
        animRefresh.start()
    }

    // Hàm hiển thị giá trị odometer dựa trên giá trị đầu vào
    private fun showOdoMeterProgressing(value: Int, onAnimationEnd: (() -> Unit)? = null) {
        if (!inGameWithWidget) return
        // Tính toán mức quay tương ứng với giá trị đầu vào
        val targetRotation = value / 100f * 283f - 136f

        Handler(Looper.getMainLooper()).postDelayed( {

            val rotationAnimator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.needleOdoMeterLayout), "rotation", targetRotation)
            rotationAnimator.duration = 2000
            rotationAnimator.interpolator = LinearInterpolator()
            // Thêm lắng nghe để gọi onAnimationEnd khi animation kết thúc
            rotationAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // Gọi hàm onAnimationEnd khi animation kết thúc
                    onAnimationEnd?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })

            rotationAnimator.addUpdateListener { animation ->
                val rotationValue = animation.animatedValue as Float
                val percentage = (136 + rotationValue) / 283

                // Animation progress bar
                animateProgressBar((100 * percentage).toInt())

                // Hiển thị phần trăm
                findViewById<OxaniumBoldTextView>(R.id.percentOdoMeterText).text = "${(100 * percentage).toInt()}%"

                if (percentage in 0.0..0.39) {
                    findViewById<ImageView>(R.id.circleOdoMeter).setImageBitmap(odoMeterCircleRed)
                    findViewById<ImageView>(R.id.needleOdoMeterImage).setImageBitmap(odoMeterNeedleRed)

                    findViewById<OxaniumBoldTextView>(R.id.percentOdoMeterText)
                        .setTextColor(resources.getColor(R.color.odo_text_red))
                    findViewById<DigitalNumbersTextView>(R.id.widgetStatusValue)
                        .setTextColor(resources.getColor(R.color.text_widget_status_red))
                    findViewById<OxaniumRegularTextView>(R.id.widgetStatusLabel)
                        .background = resources.getDrawable(R.drawable.bg_widget_status_red)
                    findViewById<DigitalNumbersTextView>(R.id.widgetStatusValue)
                        .text = "LOW"
                    findViewById<View>(R.id.progressBarValue)
                        .background = resources.getDrawable(R.drawable.bg_progress_bar_red)
                } else if (percentage in 0.39..0.69) {
                    findViewById<ImageView>(R.id.circleOdoMeter).setImageBitmap(odoMeterCircleYellow)
                    findViewById<ImageView>(R.id.needleOdoMeterImage).setImageBitmap(odoMeterNeedleYellow)

                    findViewById<OxaniumBoldTextView>(R.id.percentOdoMeterText)
                        .setTextColor(resources.getColor(R.color.odo_text_yellow))
                    findViewById<DigitalNumbersTextView>(R.id.widgetStatusValue)
                        .setTextColor(resources.getColor(R.color.text_widget_status_yellow))
                    findViewById<OxaniumRegularTextView>(R.id.widgetStatusLabel)
                        .background = resources.getDrawable(R.drawable.bg_widget_status_yellow)
                    findViewById<DigitalNumbersTextView>(R.id.widgetStatusValue)
                        .text = "MED"
                    findViewById<View>(R.id.progressBarValue)
                        .background = resources.getDrawable(R.drawable.bg_progress_bar_yellow)
                } else if (percentage in 0.69..1.0) {
                    findViewById<ImageView>(R.id.circleOdoMeter).setImageBitmap(odoMeterCircleGreen)
                    findViewById<ImageView>(R.id.needleOdoMeterImage).setImageBitmap(odoMeterNeedleGreen)

                    findViewById<OxaniumBoldTextView>(R.id.percentOdoMeterText)
                        .setTextColor(resources.getColor(R.color.odo_text_green))
                    findViewById<DigitalNumbersTextView>(R.id.widgetStatusValue)
                        .setTextColor(resources.getColor(R.color.text_widget_status_green))
                    findViewById<OxaniumRegularTextView>(R.id.widgetStatusLabel)
                        .background = resources.getDrawable(R.drawable.bg_widget_status_green)
                    findViewById<DigitalNumbersTextView>(R.id.widgetStatusValue)
                        .text = "HIG"
                    findViewById<View>(R.id.progressBarValue)
                        .background = resources.getDrawable(R.drawable.bg_progress_bar_green)
                }
            }

            // Hiển thị
            rotationAnimator.start()
        }, 0)
    }

    /* ODOMETER FEATURE END */

    internal fun updateResetSeedValue() {
        resetSeedUnique += 1L
        saveDataToSharedPreferences(this, "resetSeedUnique", resetSeedUnique)
    }

    internal fun handleWidgetSettings() {
        toggleVisibilityWithAnimation(findViewById<LinearLayout>(R.id.widgetSettingsLayout), isShowSetting)
    }

    private fun toggleVisibilityWithAnimation(view: View, isVisible: Boolean, time: Long? = 500, callBack: (() -> Unit)? = null) {
        val duration = time ?: 500 // Thời gian hiệu ứng
        if (!isVisible) {
            // Ẩn với alpha fade out
            view.animate()
                .alpha(0f)
                .setDuration(duration)
                .setListener(VisibilityToggleListener(view, callBack))
        } else {
            // Hiển thị với alpha fade in
            view.visibility = View.VISIBLE
            view.alpha = 0f
            view.animate()
                .alpha(1f)
                .setDuration(duration)
                .setListener(VisibilityCallbackListener(callBack))
        }
    }

    // Hàm mô phỏng sự kiện KeyDown
    internal fun simulateClickingKeyDown(isActive: Boolean) {
        if (BuildConfig.autoClicker == false) return
        // Tìm Runnable cũ và xóa nó
        runnableLoop?.let {
            handlerClicking.removeCallbacks(it)
        }
        runnableLoop = null

        if (isActive) {
            // Đăng ký Runnable và chạy cách đây 1 giây
            runnableLoop = ClickingKeyDownRunnable(isActive, this)
            handlerClicking.postDelayed(runnableLoop!!, 1000)
        }
    }

    // Hàm mô phỏng sự kiện click
    internal fun simulateClickAfterDelay(x: Float, y: Float) {
        // Đảm bảo hàm này chạy trên UI thread
        runOnUiThread {
            // Tạo sự kiện MotionEvent để mô phỏng click
            val downEvent = createMotionEvent(MotionEvent.ACTION_DOWN, x, y)
            val upEvent = createMotionEvent(MotionEvent.ACTION_UP, x, y)

            // Gửi sự kiện đến View
            dispatchTouchEvent(downEvent)
            dispatchTouchEvent(upEvent)
        }
    }

    // Hàm tạo MotionEvent
    private fun createMotionEvent(action: Int, x: Float, y: Float): MotionEvent {
        return MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(),
            action,
            x,
            y,
            0
        )
    }

    private fun animateProgressBar(value: Int) {
        val constraintSetStart = ConstraintSet()
        val progressBar = findViewById<ConstraintLayout>(R.id.progressBar)
        constraintSetStart.clone(progressBar)

        // Xác định giá trị đích cho animation
        val constraintSetEnd = ConstraintSet()
        constraintSetEnd.clone(progressBar)
        val targetX = 0.8f  // Giá trị trong khoảng [0, 1]
        constraintSetEnd.setHorizontalBias(
            R.id.progressBarValue, targetX
        )
        constraintSetEnd.constrainPercentWidth(
            R.id.progressBarValue,
            (value + 6).toFloat() / 100f
        )
        constraintSetEnd.applyTo(progressBar)
    }

    companion object {
        private const val REQUEST_SELECT_FILE = 100
    }


    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_SELECT_FILE -> {
                uploadMessage?.let { callback ->
                    callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                    uploadMessage = null
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
