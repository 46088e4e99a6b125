// Stand-in for Play services' Task, as the sign-in stand-ins complete it: already done, with a
// result or an exception.
package com.google.android.gms.tasks

import android.app.Activity

class Task<T>(private val result: T?, val exception: Exception?) {
    val isSuccessful: Boolean
        get() = exception == null

    fun <X : Throwable> getResult(type: Class<X>): T? {
        if (exception != null) throw if (type.isInstance(exception)) type.cast(exception) else RuntimeException(exception)
        return result
    }

    fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
