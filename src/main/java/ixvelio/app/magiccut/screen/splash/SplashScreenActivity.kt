/*
 * Shows the splash screen while the view model loads and forwards to whatever screen the view
 * model chooses. Its progress LiveData drives the loading bar. On resume, while the "first_launch"
 * preference is still true, it starts AliveMonitorService. That service sets the flag to false
 * when the task is removed, so the start happens only until the first task removal.
 */
package ixvelio.app.magiccut.screen.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow

import databinding.ActivitySplashScreenBinding

import kotlin.jvm.internal.k_2

import timber.log.Timber

import org.koin.androidx.viewmodel.ext.android.viewModel

import ixvelio.app.magiccut.MagicCutApplication
import ixvelio.app.magiccut.util.AliveMonitorService

import splash.SplashViewModel

import ui.setupFullScreen

class SplashScreenActivity : AppCompatActivity() {


    private var binding: ActivitySplashScreenBinding? = null

    private val viewModel: SplashViewModel by viewModel()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupFullScreen(this)
        // The launcher can deliver a MAIN/LAUNCHER intent to an app whose task already exists. In
        // that case this instance is not the task root, so it closes at once to avoid stacking a
        // second splash on the running task.
        if (!isTaskRoot &&
            intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
            intent.action != null && intent.action!!.equals(Intent.ACTION_MAIN, ignoreCase = false)
        ) {
            finish()
            return
        }
        binding = ActivitySplashScreenBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // Each intent from launchFlow starts the next screen and then finishes the splash so it is
        // not left in the back stack.
        k_2.collectWhileStarted(viewModel.launchFlow, this) { nextIntent ->
            startActivity(nextIntent)
            finish()
        }
        // Progress updates are applied from CREATED onward; the safe call tolerates a binding that
        // was never inflated.
        k_2.collectWhileAtLeast(viewModel.progress.asFlow(), this, Lifecycle.State.CREATED) { progress ->
            binding?.loadingProgress?.setProgress(progress)
        }
        // Loading starts only after both collectors are registered, so the screen is already
        // listening when the first updates arrive.
        viewModel.startLoading()
    }

    override fun onResume() {
        super.onResume()
        val isFirstLaunch = MagicCutApplication.instance
            .getSharedPreferences("snap_edit", Context.MODE_PRIVATE)
            .getBoolean("first_launch", true)
        if (isFirstLaunch) {
            // startService throws a RuntimeException subclass when the system refuses the start,
            // for example while the app is in the background; that case is logged and ignored.
            try {
                startService(
                    Intent(
                        this@SplashScreenActivity,
                        AliveMonitorService::class.java
                    )
                )
            } catch (e: RuntimeException) {
                Timber.tag("LogService")
                Timber.e(t = null, message = "unable to start service")
            }
        }
    }

}
