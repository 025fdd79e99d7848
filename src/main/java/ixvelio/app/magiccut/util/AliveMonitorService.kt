/*
 * A bindable service that does no work when started. It only reacts when the app's task is removed
 * by clearing the "first_launch" flag in the "snap_edit" preferences, which stops the splash
 * screen from starting it again.
 */
package ixvelio.app.magiccut.util

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import timber.log.Timber

import ixvelio.app.magiccut.MagicCutApplication

class AliveMonitorService : Service() {

    private val binder: ServiceBinder = ServiceBinder()
    override fun onBind(intent: Intent?): IBinder = binder
    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = Service.START_NOT_STICKY

    override fun onTaskRemoved(rootIntent: Intent?) {
        Timber.tag("LogService")
        Timber.e(t = null, message = "onTaskRemoved")
        // apply writes asynchronously, so the flag may not yet be on disk if the process dies
        // right after.
        MagicCutApplication.instance
            .getSharedPreferences("snap_edit", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("first_launch", false)
            .apply()
        super.onTaskRemoved(rootIntent)
    }
}
