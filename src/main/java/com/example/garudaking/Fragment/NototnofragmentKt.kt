@file:JvmName("NototnofragmentKt")

package com.example.garudaking.Fragment

/**
 * These keys match the literals used in newInstance and onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
