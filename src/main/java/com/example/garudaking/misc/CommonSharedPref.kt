/*
 * Keeps one user as Gson JSON under the key "user" in a private preferences file; saving replaces
 * the previous user.
 */
package com.example.garudaking.misc

import android.content.Context

import com.example.garudaking.model.DataX
import com.google.gson.Gson

/**
 * The logged-in user, kept as JSON in the app's SharedPreferences.
 */
class CommonSharedPref(context: Context) {
    private val prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE)

    fun saveuser(user: DataX) {
        prefs.edit().putString("user", Gson().toJson(user)).apply()
    }

    fun getuser(): DataX? {
        // Returns null when nothing has been saved yet.
        return prefs.getString("user", null)?.let { Gson().fromJson(it, DataX::class.java) }
    }
}
