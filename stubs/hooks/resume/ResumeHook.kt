// Stand-in for the app-open ad hook: the ad it showed on resume is not rebuilt, so it only logs.
package hooks.resume

import android.app.Activity
import timber.log.Timber

object ResumeHook {
    fun onResume(activity: Activity) {
        Timber.d("resume %s", activity.localClassName)
    }
}
