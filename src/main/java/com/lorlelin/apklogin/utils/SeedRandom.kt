/*
 * Generates repeatable doubles in [0,1) from a seed. Construction flattens the seed, or the
 * current time when it is null, to text; mixKey folds that text into a byte key, and that key sets
 * up the inner ARC4 byte stream. nextDouble then reads bytes from that stream and scales them into
 * a fraction, so equal seed text gives equal sequences.
 */
package com.lorlelin.apklogin.utils

import kotlin.math.floor
import kotlin.math.pow

class SeedRandom(seed: Any?, options: Options? = null) {
    private val width = 256
    private val chunks = 6
    private val digits = 52
    /**
     * Starting denominator 2^48, matching the six bytes read first.
     */
    private val startDenom = 256.0.pow(chunks.toDouble())
    private val significance = 2.0.pow(digits.toDouble())
    private val overflow = significance * 2
    private val mask = width - 1
    private val pool = mutableListOf<Int>()
    private val arc4: ARC4

    init {
        val opt = options ?: Options()
        val key = mutableListOf<Int>()

        mixKey(
            flatten(
                when {
                    opt.entropy -> listOf(seed, pool.toString())
                    seed == null -> autoSeed()
                    else -> seed
                },
                3
            ),
            key
        )

        arc4 = ARC4(key)
        mixKey(pool.toString(), pool)
    }

    data class Options(
        val entropy: Boolean = false
    )

    fun nextDouble(): Double {
        // Build the start value byte by byte so it does not overflow an Int
        var n = 0.0
        repeat(chunks) { n = n * width + arc4.g(1) }
        var d = startDenom
        var x = 0.0

        /**
         * Example: a first byte of 128 and then zeros gives n = 2^47; one pass makes n = 2^55 and
         * d = 2^56, and draws a new byte x.
         */
        while (n < significance) {
            n = (n + x) * width
            d *= width
            x = arc4.g(1).toDouble()
        }

        /**
         * Continuing the example, three halvings give n = 2^52 and d = 2^53, so the result is
         * about 0.5.
         */
        while (n >= overflow) {
            n /= 2
            d /= 2
            x = floor(x / 2)
        }

        return (n + x) / d
    }

    private fun autoSeed(): String {
        // Menggunakan waktu saat ini sebagai seed
        return System.currentTimeMillis().toString()
    }


    private fun mixKey(seed: String, key: MutableList<Int>): String {
        var smear = 0
        var index = 0

        seed.forEach {
            // Slots wrap at 256, so characters past the 256th fold onto earlier slots.
            val slot = index and mask
            // Grow the key so the slot exists before it is mixed
            while (key.size <= slot) {
                key.add(0)
            }
            // The mask keeps each entry in 0..255; for example, an empty slot with smear 0 and 'a'
            // (code 97) becomes 97.
            key[slot] = (key[slot] xor ((key[slot] * 19 xor smear) + it.code)) and mask
            smear = key[slot]
            index++
        }

        return seed
    }

    private fun flatten(obj: Any?, depth: Int): String {
        // Nesting deeper than the depth limit, or null, is turned into its plain text.
        return if (depth == 0 || obj == null) {
            obj.toString()
        } else {
            when (obj) {
                is Collection<*> -> obj.joinToString("") { flatten(it, depth - 1) }
                is Array<*> -> obj.joinToString("") { flatten(it, depth - 1) }
                else -> obj.toString()
            }
        }
    }



    inner class ARC4(key: MutableList<Int>) {
        private var i = 0
        private var j = 0
        private val S = IntArray(width)

        init {
            repeat(width) { S[it] = it }

            repeat(width) {
                // RC4 key scheduling; the key repeats cyclically and must be non-empty.
                j = (j + S[it] + key[it % key.size]) % width
                val temp = S[j]
                S[j] = S[it]
                S[it] = temp
            }

            i = 0
            j = 0
        }

        fun g(count: Int): Int {
            var r = 0

            repeat(count){

                i = (i + 1) % width
                j = (j + S[i]) % width

                swap(S, i, j)

                // Bytes are joined high to low, so g(1) returns 0..255.
                r = (r * width) + S[(S[i] + S[j]) % width]
            }

            return r
        }

        private fun swap(arr: IntArray, i: Int, j: Int) {
            val temp = arr[i]
            arr[i] = arr[j]
            arr[j] = temp
        }
    }
}
