/*
 * Tests the helpers in utils: the seeded random generator, number formatting and parsing with dots
 * between digit groups, time checks against the current clock, the shared preferences file, hue
 * changes on bitmaps, the MD5 fold, rounding to pattern targets, and the device id and Firebase
 * log. All tests use the application context Robolectric creates, and native graphics are switched
 * on only where real pixels are read.
 */
package com.lorlelin.apklogin.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.Settings
import com.lorlelin.apklogin.R
import com.lorlelin.apklogin.stored
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun seedRandomRepeatsItsSequenceInUnitRange() {
        // The same seed gives the same 200 values and a different seed a different list; every
        // value lies in [0, 1) and none repeats. A list seed of a and 1 gives the same first value
        // as the string a1.
        val first = SeedRandom("meter").let { r -> List(200) { r.nextDouble() } }
        assertEquals(first, SeedRandom("meter").let { r -> List(200) { r.nextDouble() } })
        assertNotEquals(first, SeedRandom("other").let { r -> List(200) { r.nextDouble() } })
        assertTrue(first.all { it >= 0.0 && it < 1.0 } && first.distinct().size == 200)
        assertEquals(SeedRandom(listOf("a", 1)).nextDouble(), SeedRandom("a1").nextDouble(), 0.0)
    }

    @Test
    fun numbersFormatWithDotsAndParseBack() {
        // The dots do not follow the default locale; France is used because its own grouping
        // separator is not a dot. Parsing accepts dots or commas, and an empty string or one with
        // a letter throws NumberFormatException.
        assertEquals("1.234.567", formatNumberCustom(1234567))
        assertEquals("999", formatNumberCustom(999))
        val locale = Locale.getDefault()
        try {
            Locale.setDefault(Locale.FRANCE)
            assertEquals("1.234.567", formatNumberCustom(1234567))
        } finally {
            Locale.setDefault(locale)
        }
        assertEquals(1234567, parseCustomFormattedNumber("1.234.567"))
        assertEquals(1234567, parseCustomFormattedNumber("1,234,567"))
        assertThrows(NumberFormatException::class.java) { parseCustomFormattedNumber("") }
        assertThrows(NumberFormatException::class.java) { parseCustomFormattedNumber("12a") }
    }

    @Test
    fun timeIntervalsTreatZeroAsNothingStored() {
        val now = System.currentTimeMillis()
        // A stored time of 0 counts as nothing stored, so it is never within an interval and its
        // difference is 0. With two minutes, one minute ago is inside and three minutes ago is
        // outside; an hour ahead counts as within even one second.
        assertFalse(isTimeWithinInterval(0L, 5, TimeUnit.MINUTES))
        assertTrue(isTimeWithinInterval(now - 60_000, 2, TimeUnit.MINUTES))
        assertFalse(isTimeWithinInterval(now - 180_000, 2, TimeUnit.MINUTES))
        assertTrue(isTimeWithinInterval(now + 3_600_000, 1, TimeUnit.SECONDS))
        assertFalse(isTimeWithinInterval(now - 1000, 5, TimeUnit.DAYS))

        assertEquals(0L, getTimeDifferenceInUnit(0L, TimeUnit.MINUTES))
        // Differences are truncated to whole units, so 90 seconds ago is 1 minute, and a time two
        // hours ahead gives a negative number of hours.
        assertEquals(1L, getTimeDifferenceInUnit(now - 90_000, TimeUnit.MINUTES))
        assertTrue(getTimeDifferenceInUnit(now + 7_200_000, TimeUnit.HOURS) < 0)
    }

    @Test
    fun preferencesShareOneFile() {
        // Both save overloads write to the MyPrefs file, read back here with mode 0, MODE_PRIVATE.
        // Missing keys load as an empty string or 0L.
        saveDataToSharedPreferences(context, "engine", "pgsoft")
        saveDataToSharedPreferences(context, "resetSeedUnique", 7L)
        assertEquals("pgsoft", loadDataStringFromSharedPreferences(context, "engine"))
        assertEquals(7L, context.getSharedPreferences("MyPrefs", 0).getLong("resetSeedUnique", 0L))
        assertEquals("", loadDataStringFromSharedPreferences(context, "missing"))
        assertEquals(0L, loadDataLongFromSharedPreferences(context, "missing"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hueChangesKeepAlphaAndSaturation() {
        // changeHue with 120 turns the half-transparent blue pixel (hue 240) into half-transparent
        // green (hue 120), and the grey pixel, which has no saturation, comes back unchanged.
        val bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888)
        bitmap.setPixel(0, 0, Color.argb(128, 0, 0, 255))
        bitmap.setPixel(1, 0, Color.argb(255, 128, 128, 128))
        val green = changeHue(bitmap, 120f)
        assertEquals(Color.argb(128, 0, 255, 0), green.getPixel(0, 0))
        assertEquals(Color.argb(255, 128, 128, 128), green.getPixel(1, 0))

        // The shifted image keeps a bright, saturated colour of another hue.
        val red = FloatArray(3).also { Color.colorToHSV(BitmapFactory.decodeResource(context.resources, R.drawable.bg_progress_bar_red).getPixel(24, 6), it) }
        // changeImageHue takes the resources and a drawable id rather than a bitmap; both samples
        // are read at the same pixel, (24, 6), and compared in HSV.
        val shifted = FloatArray(3).also { Color.colorToHSV(changeImageHue(context.resources, R.drawable.bg_progress_bar_red, 120f).getPixel(24, 6), it) }
        assertTrue(abs(shifted[0] - red[0]) > 30f && shifted[1] > 0.5f)
        assertEquals(red[2], shifted[2], 0.1f)
    }

    @Test
    fun md5FoldsTheLastEightDigestBytes() {
        // MD5("") = d41d8cd98f00b204 e9800998ecf8427e: its last eight bytes, each negative one
        // borrowing from the byte above it.
        assertEquals(0xe8800897ebf8427eUL.toLong(), "".toByteArray().md5())
    }

    @Test
    fun roundsUpToPatternTargets() {
        // Twenty targets give a list of 13 and three give 10, 20, 30; zero gives none, and a
        // negative count throws IllegalArgumentException. Rounding picks the smallest target not
        // below the value, so 0 gives 10, 45 gives 50 and 50 stays 50. 9999 comes back as 9999,
        // 10000 falls back to the first target, 10, and an empty list throws
        // NoSuchElementException.
        val targets = generatePatternList(20)
        assertEquals(13, targets.size)
        assertEquals(listOf(10, 20, 30), generatePatternList(3))
        assertEquals(emptyList<Int>(), generatePatternList(0))
        assertThrows(IllegalArgumentException::class.java) { generatePatternList(-1) }
        assertEquals(10, roundUpToNearestTarget(0, targets))
        assertEquals(50, roundUpToNearestTarget(45, targets))
        assertEquals(50, roundUpToNearestTarget(50, targets))
        assertEquals(9999, roundUpToNearestTarget(9999, targets))
        assertEquals(10, roundUpToNearestTarget(10000, targets))
        assertThrows(NoSuchElementException::class.java) { roundUpToNearestTarget(1, emptyList()) }
    }

    @Test
    fun deviceIdAndFirebaseLog() {
        // Robolectric lets the test write ANDROID_ID, and getDeviceId must return it unchanged.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "abc123")
        assertEquals("abc123", getDeviceId(context))

        // The logged text must appear among the child values of the logcat node, read back through
        // stored.
        logToFirebase("opened")
        assertTrue((stored("logcat") as Map<*, *>).values.contains("opened"))
    }
}
