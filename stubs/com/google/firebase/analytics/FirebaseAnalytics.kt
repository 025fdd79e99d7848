// Stand-in for Firebase Analytics: keeps the logged events in memory instead of sending them.
package com.google.firebase.analytics

import android.os.Bundle
import com.google.firebase.Firebase
import timber.log.Timber

class FirebaseAnalytics {
    val events = mutableListOf<String>()

    fun logEvent(name: String, params: Bundle?) {
        Timber.d("event %s %s", name, params)
        events.add(name)
    }

    companion object {
        @JvmField
        val INSTANCE = FirebaseAnalytics()
    }
}

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.INSTANCE
