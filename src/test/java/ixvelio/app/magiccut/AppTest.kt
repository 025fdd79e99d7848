/*
 * Base for the app's Robolectric tests. It gives shortcuts to the application, the "snap_edit"
 * preferences, recorded analytics events, main-looper idling and the next started activity. After
 * each test it resets the analytics events, billing, remote config, consent and the DataStore
 * preferences, so state from one test cannot leak into the next.
 */
package ixvelio.app.magiccut

import android.app.Activity
import android.os.Looper
import androidx.datastore.preferences.core.edit
import billing.Billing
import com.google.firebase.analytics.FirebaseAnalytics
import consentsdk.ConsentSdk
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import remoteconfig.RemoteConfig
import storage.dataStore

abstract class AppTest {
  val app get() = RuntimeEnvironment.getApplication()
  val prefs get() = app.getSharedPreferences("snap_edit", 0)
  val events get() = FirebaseAnalytics.INSTANCE.events

  /**
   * Advances the paused main looper by the given milliseconds and runs the tasks that come due;
   * the default of 0 runs only tasks already due.
   */
  fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

  /**
   * Each call removes one intent from the shadow's started list, so repeated calls walk the list
   * in order and return null once it is empty.
   */
  fun next(activity: Activity) = shadowOf(activity).nextStartedActivity

  fun nextName(activity: Activity) = next(activity)?.component?.className

  @After
  fun reset() {
    events.clear()
    Billing.setPaidForTest(false)
    RemoteConfig.setValue("app_config", null)
    ConsentSdk.privacyOptionsRequired = false
    runBlocking { app.dataStore.edit { it.clear() } }
  }
}
