package com.evrovia.allpointsrewards.view

import android.content.Context
import com.evrovia.pitstop.R

fun getRetailerValue(context: Context) =
    context.getString(R.string.app_retailer_value).let {
        // A resource value of the literal text "null" is returned as Kotlin null.
        if(it == "null") null
        else it
    }

fun isValidRewardId(rewardId: String) : Boolean =
    rewardId.matches(Regex("[C|c](\\d+)[X|x](\\d+)")).let { matchesRewardIdPattern ->
            if(matchesRewardIdPattern) {
                val matchResult = Regex("[C|c](\\d+)[X|x](\\d+)").matchEntire(rewardId)

                // first group will always be the actual reward id value
                // second group will always be the key (checksum of the first group)
                val (actualRewardId, key) = matchResult!!.destructured

                // The checksum is seeded with 27, then each digit's char code is XORed in. For
                // example, "1" gives 27 xor 49 = 42, so "C1X42" passes.
                var checksum = 27

                actualRewardId.forEach{ checksum = checksum.xor(it.toInt()) }

                // Key digits beyond the Int range can't match the checksum.
                checksum == key.toIntOrNull()

            } else false
        }

/**
 * prepend https:// to urls lacking an http or https scheme
 */
fun String?.prependUrlIfNeeded() : String? =
    this?.contains(Regex("^https?://", RegexOption.IGNORE_CASE)).let { it ?: true }.let { matchesPattern ->
            if (!matchesPattern) "https://$this"
            else this
        }
