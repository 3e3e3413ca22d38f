/*
 * Null-tolerant string helpers: a null receiver counts as blank and empty, fails every comparison,
 * and yields null from the transforming calls.
 */
@file:JvmName("StringUtils")

package com.evrovia.allpointsrewards.core

// Aliases keep calls on the standard library instead of the same-named extensions below
import kotlin.text.contains as containsStd
import kotlin.text.isBlank as isBlankStd
import kotlin.text.isEmpty as isEmptyStd
import kotlin.text.split as splitStd

fun CharSequence?.isBlank() = this?.isBlankStd() ?: true

fun CharSequence?.isNotBlank() = !isBlank()

fun CharSequence?.isEmpty() = this?.isEmptyStd() ?: true

fun CharSequence?.isNotEmpty() = !isEmpty()

fun CharSequence?.equals(other: CharSequence?) = this?.equals(other) ?: false

fun CharSequence?.contains(other: CharSequence) = this?.containsStd(other) ?: false

fun CharSequence?.endsWithIgnoreCase(suffix: CharSequence) = this?.endsWith(suffix, ignoreCase = true) ?: false

/**
 * Only ASCII digits pass: "123" is true, "12a" and blank are false.
 */
fun CharSequence?.isNumeric() = this != null && !isBlankStd() && all { it in '0'..'9' }

/**
 * The range is inclusive, so "abcd".substring(0, 2) gives "abc".
 */
fun CharSequence?.substring(start: Int, end: Int): CharSequence? = this?.substring(IntRange(start, end))

/**
 * The whole argument is one delimiter, not a set of characters.
 */
fun CharSequence?.split(delimiters: String) = this?.splitStd(delimiters)?.toList()?.toTypedArray()

fun String?.equalsIgnoreCase(other: String?) = this?.equals(other, ignoreCase = true) ?: false

fun String?.lowerCase() = this?.toLowerCase()

/**
 * Ignores case, so replacing "a" also replaces "A"; remove is case-sensitive.
 */
fun String?.replace(oldValue: String, newValue: String) = this?.replace(oldValue, newValue, ignoreCase = true)

fun String?.remove(str: String) = this?.replace(str, "", ignoreCase = false)
