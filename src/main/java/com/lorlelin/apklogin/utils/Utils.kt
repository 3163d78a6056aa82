/*
 * Top-level helpers for an Android app: reading the device ID, storing and reading values in the
 * private preferences file "MyPrefs", checking elapsed time against saved timestamps, formatting
 * and parsing grouped numbers, recoloring bitmaps, folding an MD5 digest and rounding to a list of
 * steps. The save and load functions share that one file. A millisecond timestamp saved with the
 * Long overload can be read back with loadDataLongFromSharedPreferences and passed to the time
 * helpers, which treat 0 as "nothing saved".
 */
package com.lorlelin.apklogin.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.provider.Settings
import java.security.MessageDigest
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

fun getDeviceId(context: Context): String {
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}

fun saveDataToSharedPreferences(context: Context, key: String, data: String) {
    val sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.putString(key, data)
    // apply writes to disk asynchronously, but later loads in this process see the new value at
    // once.
    editor.apply()
}
fun saveDataToSharedPreferences(context: Context, key: String, data: Long) {
    val sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.putLong(key, data)
    editor.apply()
}

fun loadDataStringFromSharedPreferences(context: Context, key: String): String {
    val sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
    // A missing key yields an empty string, and the elvis operator also covers a stored null.
    return sharedPreferences.getString(key, "") ?: ""
}

fun loadDataLongFromSharedPreferences(context: Context, key: String): Long {
    val sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
    // A missing key yields 0L, which the time helpers read as no saved timestamp.
    return sharedPreferences.getLong(key, 0L)
}

fun isTimeWithinInterval(savedTime: Long, interval: Long, timeUnit: TimeUnit): Boolean {
    // A savedTime of 0 is never within any interval.
    if (savedTime == 0L)
    {
        return false
    }
    val currentTime = Calendar.getInstance().timeInMillis
    // A savedTime in the future gives a negative difference, which counts as within the interval.
    val timeDifference = currentTime - savedTime

    // Only seconds, minutes and hours are compared; any other unit returns false.
    return when (timeUnit) {
        TimeUnit.SECONDS -> timeDifference <= TimeUnit.SECONDS.toMillis(interval)
        TimeUnit.MINUTES -> timeDifference <= TimeUnit.MINUTES.toMillis(interval)
        TimeUnit.HOURS -> timeDifference <= TimeUnit.HOURS.toMillis(interval)
        else -> false
    }
}

fun getTimeDifferenceInUnit(savedTime: Long, timeUnit: TimeUnit): Long {
    if (savedTime == 0L) {
        return 0L
    }

    val currentTime = Calendar.getInstance().timeInMillis
    val timeDifferenceMillis = currentTime - savedTime

    // convert truncates, so 119000 ms in MINUTES gives 1.
    return timeUnit.convert(timeDifferenceMillis, TimeUnit.MILLISECONDS)
}

fun formatNumberCustom(number: Int): String {
    val formatted = String.format(Locale.US, "%,d", number)
    // For example, 1234567 becomes "1,234,567" and then "1.234.567".
    return formatted.replace(',', '.')
}

fun parseCustomFormattedNumber(formattedNumber: String): Int {
    // Both separators are stripped, so "1.234.567" gives 1234567; anything else that is not a
    // digit throws NumberFormatException.
    return formattedNumber.replace(".", "").replace(",", "").toInt()
}

fun changeImageHue(resources: Resources, resourceId: Int, hueShift: Float): Bitmap {
    val originalBitmap = BitmapFactory.decodeResource(resources, resourceId)

    val alteredBitmap = Bitmap.createBitmap(originalBitmap.width, originalBitmap.height, originalBitmap.config)
    val canvas = Canvas(alteredBitmap)
    val paint = Paint()
    val hueMatrix = ColorMatrix()
    // The matrix chains rotations about the red, green and blue axes, each by hueShift degrees.
    hueMatrix.setRotate(0, hueShift)
    hueMatrix.postConcat(ColorMatrix().apply { setRotate(1, hueShift) })
    hueMatrix.postConcat(ColorMatrix().apply { setRotate(2, hueShift) })
    paint.colorFilter = ColorMatrixColorFilter(hueMatrix)
    canvas.drawBitmap(originalBitmap, 0f, 0f, paint)

    return alteredBitmap
}

fun changeHue(bitmap: Bitmap, newHue: Float): Bitmap {
    val width = bitmap.width
    val height = bitmap.height
    val resultBitmap = Bitmap.createBitmap(width, height, bitmap.config)
    val hsv = FloatArray(3)

    for (x in 0 until width) {
        for (y in 0 until height) {
            val pixel = bitmap.getPixel(x, y)
            val alpha = Color.alpha(pixel)
            Color.colorToHSV(pixel, hsv)
            // Only the hue is replaced; saturation, value and the original alpha are kept for each
            // pixel.
            hsv[0] = newHue
            val newPixel = Color.HSVToColor(alpha, hsv)
            resultBitmap.setPixel(x, y, newPixel)
        }
    }

    return resultBitmap
}

// Folds the MD5 digest bytes (as signed values) into a single Long
fun ByteArray.md5(): Long {
    val digest = MessageDigest.getInstance("MD5").digest(this)
    // The Long wraps on overflow, so after 16 bytes only the last 8 digest bytes shape the result.
    return digest.fold(0L) { acc, byte -> (acc * 256L) + byte.toLong() }
}

fun roundUpToNearestTarget(number: Int, targets: List<Int>): Int {
    // An empty list throws here. If number exceeds every target, the first target is returned:
    // with [10,20,30], 15 gives 20 and 40 gives 10.
    var roundedNumber = targets.first()
    for (target in targets) {
        if (number <= target) {
            roundedNumber = target
            break
        }
    }
    return roundedNumber
}

fun generatePatternList(length: Int): List<Int> {
    val data = listOf(
        10, 20, 30, 50, 70, 100, 500, 1000, 2000, 3000, 5000, 7000, 9999
    )
    // A length above 13 returns the whole list, while a negative length throws
    // IllegalArgumentException.
    val patternList = data.take(length)
    return patternList
}
