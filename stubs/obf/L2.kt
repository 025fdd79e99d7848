// Members of the obfuscated Kotlin-runtime helper kotlin.jvm.internal.l_2 (a typealias of this object):
// a provider for the component, dp conversion and the premium screen's intent.
package obf

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import dagger.internal.Provider
import ixvelio.app.magiccut.screen.premium.PremiumPlanActivity

object L2 {
    /** An unscoped provider that the component memoizes and never asks; each call makes a new object. */
    @JvmField
    val c: Provider<Any> = Provider { Any() }

    /** Density-independent pixels to pixels. */
    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /** The premium screen, told where it was opened from. */
    @JvmStatic
    fun premiumIntent(context: Context, source: String): Intent =
        Intent(context, PremiumPlanActivity::class.java).putExtra("source", source)
}
