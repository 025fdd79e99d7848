/*
 * Launches the app as the launcher would and records what its first real screen shows. The splash
 * starts from the package's launch intent, and the clock is advanced until it hands over. The
 * intent the splash started is used to build the next activity by class name. Its visible view
 * tree is printed, and its decor view is drawn into a PNG.
 */
package ixvelio.app.magiccut

import android.app.Activity
import android.graphics.*
import android.view.*
import android.widget.TextView
import ixvelio.app.magiccut.screen.splash.SplashScreenActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The start command (mvn -B test -Dtest=StartApp): the app from its launcher intent, printed and saved as target/home.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
  @Test
  fun start() {
    val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
    val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launcher).setup().get()
    // Two seconds of idle time let the splash finish its timed hand-over before next(splash) is
    // read.
    idle(2000)
    val next = next(splash)
    // The started intent names its target only as a class name, so the class is loaded
    // reflectively and cast; passing the same intent keeps its extras.
    @Suppress("UNCHECKED_CAST")
    val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    idle(1000)
    println("Screen: ${screen.javaClass.simpleName}")
    val root = screen.window.decorView
    show(root)
    // createBitmap throws on a zero width or height, so the decor view must already have been laid
    // out by setup() and idling.
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
  }

  private fun show(view: View) {
    // A view that is not shown hides its whole subtree, so returning here skips every descendant
    // too.
    if (!view.isShown) return
    // Text views print their text; other views print their content description in brackets when
    // one is set, and nothing otherwise.
    if (view is TextView) println("  ${view.text}") else view.contentDescription?.let { println("  [$it]") }
    if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
  }
}
