package ixvelio.app.magiccut

import android.app.Service
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import ixvelio.app.magiccut.screen.home.main.HomeActivity
import ixvelio.app.magiccut.screen.setting.AboutActivity
import ixvelio.app.magiccut.screen.splash.SplashScreenActivity
import ixvelio.app.magiccut.util.AliveMonitorService
import ixvelio.app.magiccut.util.FlowObserver
import ixvelio.app.magiccut.util.ServiceBinder
import ixvelio.app.magiccut.util.ViewHolder
import ixvelio.app.magiccut.util.ViewIdFinder
import ixvelio.app.magiccut.util.repeatOnStartBlock
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    private val launcher get() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    @Test
    fun launcherIntentShowsProgressThenHandsOverToHome() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launcher).setup().get()
        val progress = splash.findViewById<ProgressBar>(R.id.loading_progress)!!
        idle(550)
        assertEquals(50, progress.progress)
        assertFalse(splash.isFinishing)
        idle(600)
        assertEquals(100, progress.progress)
        assertEquals(HomeActivity::class.java.name, nextName(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun launcherIntentOutsideTaskRootFinishesWithoutViews() {
        val controller = Robolectric.buildActivity(SplashScreenActivity::class.java, launcher)
        shadowOf(controller.get()).setIsTaskRoot(false)
        val splash = controller.create().get()
        assertTrue(splash.isFinishing)
        assertNull(splash.findViewById(R.id.loading_progress))
    }

    @Test
    fun resumeStartsKeepAliveServiceUntilFirstLaunchIsCleared() {
        Robolectric.buildActivity(SplashScreenActivity::class.java, launcher).setup()
        assertEquals(AliveMonitorService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        prefs.edit().putBoolean("first_launch", false).commit()
        Robolectric.buildActivity(SplashScreenActivity::class.java, launcher).setup()
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun keepAliveServiceClearsFirstLaunchOnTaskRemoval() {
        val service = Robolectric.buildService(AliveMonitorService::class.java).create().get()
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1))
        assertTrue(service.onBind(null) is ServiceBinder)
        service.onTaskRemoved(null)
        assertFalse(prefs.getBoolean("first_launch", true))
    }

    @Test
    fun flowObserverCollectsOnlyWhileStarted() {
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        val flow = MutableStateFlow(0)
        val seen = mutableListOf<Int>()
        FlowObserver(owner, flow) { seen += it }
        owner.lifecycle.currentState = Lifecycle.State.STARTED
        flow.value = 1
        idle()
        owner.lifecycle.currentState = Lifecycle.State.CREATED
        flow.value = 2
        idle()
        assertEquals(listOf(0, 1), seen)
        owner.lifecycle.currentState = Lifecycle.State.STARTED
        idle()
        assertEquals(listOf(0, 1, 2), seen)
    }

    @Test
    fun repeatOnStartBlockRunsOnEachStart() {
        val controller = Robolectric.buildActivity(AboutActivity::class.java).create()
        var runs = 0
        repeatOnStartBlock(controller.get()) { runs++ }
        controller.start()
        idle()
        controller.stop().start()
        idle()
        assertEquals(2, runs)
    }

    private val label: View? = null

    @Test
    fun viewIdFinderFindsTheViewOrNamesTheMissingId() {
        val child = View(app).apply { id = 5 }
        val holder = ViewHolder().apply { bindView(FrameLayout(app).apply { addView(child) }) }
        assertSame(child, ViewIdFinder(5)(holder, ::label))
        val error = assertThrows(IllegalStateException::class.java) { ViewIdFinder(7)(holder, ::label) }
        assertEquals("View ID 7 for 'label' not found.", error.message)
    }
}
