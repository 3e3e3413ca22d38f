/*
 * Both checks return false for null; only true or false match.
 */
@file:JvmName("BooleanUtils")

package com.evrovia.allpointsrewards.core

fun Boolean?.isTrue() = this == true

fun Boolean?.isFalse() = this == false
