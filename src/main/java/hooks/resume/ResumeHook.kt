package hooks.resume

import android.app.Activity
import timber.log.Timber

/** The app-open hook; the ad it showed in the original app is not rebuilt here, so it only logs. */
object ResumeHook {
    fun onResume(activity: Activity) {
        Timber.d("resume %s", activity.localClassName)
    }
}
