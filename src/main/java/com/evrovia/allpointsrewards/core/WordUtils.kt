/*
 * Title-cases the first character and each one after a delimiter: "ab-cd" with '-' gives "Ab-Cd".
 */
@file:JvmName("WordUtils")

package com.evrovia.allpointsrewards.core

fun String?.capitalize(vararg delimiters: Char): String? {
    var capitalizeNext = true
    return this?.mapTo(ArrayList(this.length)) {
        val nextCapitalize = it in delimiters
        // Delimiters themselves are never changed.
        val capitalize = capitalizeNext && !nextCapitalize
        capitalizeNext = nextCapitalize

        if (capitalize) it.toTitleCase() else it
    }?.joinToString("")
}
