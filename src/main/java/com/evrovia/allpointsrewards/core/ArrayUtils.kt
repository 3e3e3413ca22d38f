/*
 * Treats a null array as empty, so isNotEmpty returns false.
 */
@file:JvmName("ArrayUtils")

package com.evrovia.allpointsrewards.core

fun <T> Array<T>?.isNotEmpty() = this?.isEmpty() == false
