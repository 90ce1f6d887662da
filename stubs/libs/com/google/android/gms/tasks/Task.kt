// Stand-in for Play services' Task and OnCompleteListener (play-services-tasks): a finished task,
// successful when it holds a result, that reports to its listeners on the main looper.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

class Task<T>(val result: T?) {
    val isSuccessful get() = result != null

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
