package com.lorlelin.apklogin.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.lorlelin.apklogin.R
import com.lorlelin.apklogin.ui.DigitalNumbersTextView
import com.lorlelin.apklogin.ui.OxaniumMediumTextView
import com.lorlelin.apklogin.ui.OxaniumRegularTextView
import com.lorlelin.apklogin.utils.changeHue
import com.lorlelin.apklogin.utils.countUsers
import com.lorlelin.apklogin.utils.formatNumberCustom
import com.lorlelin.apklogin.utils.loadDataStringFromSharedPreferences
import com.lorlelin.apklogin.utils.saveDataToSharedPreferences

import kotlin.random.Random

class HomeActivity : AppCompatActivity() {

    private val odoMeterCircleBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.odometer_circle)
            .copy(Bitmap.Config.ARGB_8888, true)
    }
    private val odoMeterNeedleBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.odometer_needle)
            .copy(Bitmap.Config.ARGB_8888, true)
    }

    private var progressDialog: ProgressDialog? = null

    private var isShowWarning: Boolean = false

    private var odoMeterAnimator: Animator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        progressDialog = ProgressDialog(this).apply {
            setCancelable(false)
        }

        findViewById<OxaniumRegularTextView>(R.id.textWarning1).apply {
            text =
                Html.fromHtml("SEBELUM MENGGUNAKAN <font color='#F24747'>GACORMETER</font> PASTIKAN BATERAI HANDPHONEMU DI ATAS ATAU 50%.")
        }

        findViewById<OxaniumRegularTextView>(R.id.textWarning2).apply {
            text =
                Html.fromHtml("PASTIKAN INTERNETMU LANCAR, KARENA AKAN MEMPENGARUHI KINERJA <font color='#F24747'>GACORMETER</font> DALAM MENGUKUR POLA GACORMU.")
        }
        findViewById<OxaniumRegularTextView>(R.id.textWarning4).apply {
            text =
                Html.fromHtml("WAJIB AKTIFKAN <font color='#F24747'>GACORMETER</font> DI DALAM GAME!")
        }

        Glide
            .with(this)
            .asGif()
            .load(R.drawable.bg_image)
            .placeholder(R.drawable.bg_image)
            .into(findViewById(R.id.backgroundImage))


        Glide
            .with(this)
            .asGif()
            .load(R.drawable.brand_logo_gif)
            .placeholder(R.drawable.brand_logo_image)
            .into(findViewById(R.id.brandLogoImageView))


        Glide
            .with(this)
            .asGif()
            .load(R.drawable.loading_gif)
            .placeholder(R.drawable.loading_gif)
            .into(findViewById(R.id.loadingImageView))

        // hitung pengguna saat aplikasi pertama kali dibuka
        if (loadDataStringFromSharedPreferences(this, "firstOpenApp") != "true") {
            countUsers()
            saveDataToSharedPreferences(this, "firstOpenApp", "true")
        }


        findViewById<OxaniumRegularTextView>(R.id.totalOnline).text =
            "${formatNumberCustom(Random.nextInt(60000, 100000))} Player Online"




        findViewById<DigitalNumbersTextView>(R.id.btnPragmatic).setOnClickListener {
            onChooseEngine(Engine.pragmatic.name)

        }
        findViewById<DigitalNumbersTextView>(R.id.btnPgSoft).setOnClickListener {
            onChooseEngine(Engine.pgsoft.name)

        }

        findViewById<OxaniumMediumTextView>(R.id.btnStart).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    MainActivity::class.java
                )
            )
        }
    }

    enum class Engine {
        pragmatic, pgsoft
    }

    private fun onChooseEngine(value: String) {
        saveDataToSharedPreferences(this, "engine", value)

        findViewById<ConstraintLayout>(R.id.contentEngine).visibility = View.GONE

        findViewById<ConstraintLayout>(R.id.contentWarning).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.loadingImageView).visibility = View.VISIBLE
        isShowWarning = true


        Handler(Looper.getMainLooper()).postDelayed({

            val odoMeterCircleRed =
                changeHue(odoMeterCircleBitmap, 0f)  // Mengubah hue menjadi merah
            val odoMeterCircleYellow =
                changeHue(odoMeterCircleBitmap, 60f)  // Mengubah hue menjadi kuning
            val odoMeterCircleGreen =
                changeHue(odoMeterCircleBitmap, 120f)  // Mengubah hue menjadi hijau

            val odoMeterNeedleRed =
                changeHue(odoMeterNeedleBitmap, 0f)  // Mengubah hue menjadi merah
            val odoMeterNeedleYellow =
                changeHue(odoMeterNeedleBitmap, 60f)  // Mengubah hue menjadi kuning
            val odoMeterNeedleGreen =
                changeHue(odoMeterNeedleBitmap, 120f)  // Mengubah hue menjadi hijau

            Handler(Looper.getMainLooper()).postDelayed({
                val animator =
                    ObjectAnimator.ofFloat(
                        findViewById<ConstraintLayout>(R.id.needleOdoMeterLayout),
                        "rotation",
                        -136f,
                        147f
                    )
                animator.duration = 3000  // Durasi animasi dalam milidetik
                animator.interpolator = LinearInterpolator()

                // Menambahkan AnimatorListener untuk menentukan apa yang terjadi setelah animasi berakhir
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<OxaniumMediumTextView>(R.id.btnStart).visibility = View.VISIBLE
                        // Menyembunyikan loading
                        findViewById<ImageView>(R.id.loadingImageView).visibility = View.GONE

                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // Tidak ada tindakan khusus saat dibatalkan
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        // Tidak ada tindakan khusus saat diulang
                    }
                })

                animator.addUpdateListener { animation ->
                    val value: Float =
                        ((136 + (animation.animatedValue as Float)) / 283)

                    val textPercent = "${(value * 100).toInt()}%"
                    findViewById<OxaniumMediumTextView>(R.id.percentOdoMeterText).text = textPercent
                    when (value) {
                        in 0.0..0.39 -> {
                            findViewById<ImageView>(R.id.circleOdoMeter).setImageBitmap(
                                odoMeterCircleRed
                            )
                            findViewById<ImageView>(R.id.needleOdoMeterImage).setImageBitmap(
                                odoMeterNeedleRed
                            )
                            findViewById<OxaniumMediumTextView>(R.id.percentOdoMeterText).setTextColor(
                                resources.getColor(R.color.odo_text_red)
                            )
                        }

                        in 0.4..0.69 -> {
                            findViewById<ImageView>(R.id.circleOdoMeter).setImageBitmap(
                                odoMeterCircleYellow
                            )
                            findViewById<ImageView>(R.id.needleOdoMeterImage).setImageBitmap(
                                odoMeterNeedleYellow
                            )
                            findViewById<OxaniumMediumTextView>(R.id.percentOdoMeterText).setTextColor(
                                resources.getColor(R.color.odo_text_yellow)
                            )
                        }

                        in 0.7..1.0 -> {
                            findViewById<ImageView>(R.id.circleOdoMeter).setImageBitmap(
                                odoMeterCircleGreen
                            )
                            findViewById<ImageView>(R.id.needleOdoMeterImage).setImageBitmap(
                                odoMeterNeedleGreen
                            )
                            findViewById<OxaniumMediumTextView>(R.id.percentOdoMeterText).setTextColor(
                                resources.getColor(R.color.odo_text_green)
                            )
                        }
                    }
                }
                animator.start()
                odoMeterAnimator = animator
            }, 0)


        }, 100)
    }

    override fun onResume() {
        super.onResume()
        resetOdoMeter()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (isShowWarning) {
            //reset
            resetOdoMeter()
        } else {
            super.onBackPressed()
        }

    }

    private fun resetOdoMeter() {
        odoMeterAnimator?.cancel()
        findViewById<ConstraintLayout>(R.id.contentWarning).visibility = View.GONE

        findViewById<ConstraintLayout>(R.id.contentEngine).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.loadingImageView).visibility = View.GONE

        findViewById<OxaniumMediumTextView>(R.id.btnStart).visibility = View.GONE
        findViewById<ImageView>(R.id.circleOdoMeter)
            .setImageDrawable(resources.getDrawable(R.drawable.odometer_circle))
        findViewById<ImageView>(R.id.needleOdoMeterImage)
            .setImageDrawable(resources.getDrawable(R.drawable.odometer_needle))
        findViewById<OxaniumMediumTextView>(R.id.percentOdoMeterText).setTextColor(
            resources.getColor(R.color.odo_text_red)
        )

        findViewById<OxaniumMediumTextView>(R.id.percentOdoMeterText).text = "0%"
        findViewById<ConstraintLayout>(R.id.needleOdoMeterLayout).rotation = -136f
        isShowWarning = false


    }
}
