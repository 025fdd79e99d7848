/*
 * Covers the splash screen's start-up path and a few shared helpers. Each launch uses splash(), a
 * controller built from the package's launcher intent. A test can change the shadow before
 * create(), or run the full lifecycle with setup(). The tests check the timed progress and the
 * hand-over to home, the early finish when the activity is not the task root, the keep-alive
 * service started on resume, and how a refused service start is logged. The last test covers the
 * lifecycle-bound flow collector, the block runners and the ID-based view finder.
 */
package ixvelio.app.magiccut

import android.app.Service
import android.content.*
import android.view.View
import android.widget.*
import androidx.fragment.app.Fragment
import androidx.lifecycle.*
import androidx.lifecycle.Lifecycle.State.*
import ixvelio.app.magiccut.screen.setting.AboutActivity
import ixvelio.app.magiccut.screen.splash.SplashScreenActivity
import ixvelio.app.magiccut.util.*
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
  // Returns the controller before any lifecycle step, so each caller decides how far to drive it.
  private fun splash() = Robolectric.buildActivity(SplashScreenActivity::class.java,
    app.packageManager.getLaunchIntentForPackage(app.packageName))

  @Test
  fun launcherIntentShowsProgressThenHandsOverToHome() {
    val splash = splash().setup().get()
    val progress = splash.findViewById<ProgressBar>(R.id.loading_progress)!!
    // After 550 ms of idle time the bar is expected at 50. After a further 600 ms it reaches 100,
    // and by then the splash has also started home and finished.
    idle(550)
    assertEquals(50, progress.progress)
    idle(600)
    assertEquals(100, progress.progress)
    assertTrue(nextName(splash)!!.endsWith("HomeActivity") && splash.isFinishing)
  }

  @Test
  fun launcherIntentOutsideTaskRootFinishesWithoutViews() {
    val controller = splash()
    // The flag is set before create(): the activity finishes during creation without ever
    // inflating its layout, so the progress bar lookup returns null.
    shadowOf(controller.get()).setIsTaskRoot(false)
    val splash = controller.create().get()
    assertTrue(splash.isFinishing && splash.findViewById<View>(R.id.loading_progress) == null)
  }

  @Test
  fun resumeStartsKeepAliveServiceWhichClearsFirstLaunchOnTaskRemoval() {
    splash().setup()
    // setup() reaches resume, which starts the service; the shadow application records it as the
    // next started service.
    assertTrue(shadowOf(app).nextStartedService.component!!.className.endsWith("AliveMonitorService"))
    val service = Robolectric.buildService(AliveMonitorService::class.java).create().get()
    // The service asks not to be restarted, whatever the arguments: a null intent, flags 0 and
    // start id 1.
    assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1))
    assertTrue(service.onBind(null) is ServiceBinder)
    // Removing the task writes first_launch as false; the default of true in the read makes an
    // unwritten key fail.
    service.onTaskRemoved(null)
    assertFalse(prefs.getBoolean("first_launch", true))
    // Now that first_launch is false, a second splash starts no service at all.
    splash().setup()
    assertNull(shadowOf(app).nextStartedService)
  }

  // Every startService call on the context throws IllegalStateException, so the splash meets a
  // refused start.
  @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
  class RefusingContext : ShadowContextImpl() {
    @Implementation
    override fun startService(service: Intent?): ComponentName? = throw IllegalStateException("background")
  }

  @Test
  @Config(shadows = [RefusingContext::class])
  fun failureToStartTheServiceIsLogged() {
    splash().setup()
    // single() requires exactly one log entry under LogService, so the exception is caught and
    // logged once while setup() still completes.
    assertEquals("unable to start service", ShadowLog.getLogsForTag("LogService").single().msg)
  }

  // Only the property reference matters: ViewIdFinder uses it to name the field in its error
  // message, and the value stays null.
  private val label: View? = null

  @Test
  fun helpersCollectAndRunWhileStartedAndFindViews() {
    val owner = object : LifecycleOwner {
      override val lifecycle = LifecycleRegistry(this)
    }
    val flow = MutableStateFlow(0)
    val seen = mutableListOf<Int>()
    FlowObserver(owner, flow) { seen += it }
    // The state flow delivers 0 at the first start, then 1. While the owner is only CREATED, the 2
    // is held back and arrives once it is STARTED again, with no duplicates.
    owner.lifecycle.currentState = STARTED
    flow.value = 1
    idle()
    owner.lifecycle.currentState = CREATED
    flow.value = 2
    idle()
    owner.lifecycle.currentState = STARTED
    idle()
    assertEquals(listOf(0, 1, 2), seen)

    val controller = Robolectric.buildActivity(AboutActivity::class.java).create()
    val fragment = Fragment()
    controller.get().supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
    val runs = IntArray(2)
    // Both blocks are registered while the activity is only created; start, stop, start then
    // enters STARTED twice, so each block runs twice.
    repeatOnStartBlock(controller.get()) { runs[0]++ }
    fragmentLifecycleBlock(fragment) { runs[1]++ }
    controller.start().stop().start()
    idle()
    assertEquals(listOf(2, 2), runs.toList())

    val child = View(app).apply { id = 5 }
    val holder = ViewHolder().apply { bindView(FrameLayout(app).apply { addView(child) }) }
    // Invoking the finder with the holder and a property looks the id up under the bound root. Id
    // 5 returns the child; id 7 throws with the id and the property name.
    assertSame(child, ViewIdFinder(5)(holder, ::label))
    val error = assertThrows(IllegalStateException::class.java) { ViewIdFinder(7)(holder, ::label) }
    assertEquals("View ID 7 for 'label' not found.", error.message)
  }
}
