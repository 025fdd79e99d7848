/*
 * Logs screen events to Firebase Analytics named from the enum, such as LAYER_EDITOR_OPEN, each
 * with an empty bundle.
 */
package tracking

import android.os.Bundle
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class TrackingHelper

enum class TrackingScreen { LAYER_EDITOR }

class TrackingEvent(val name: String) {
    fun log() = Firebase.analytics.logEvent(name, Bundle())
}

fun TrackingScreen.openEvent() = TrackingEvent("${name}_OPEN")

fun TrackingScreen.backEvent() = TrackingEvent("${name}_CLICK_BACK")
