// Stand-in for the obfuscated library class kotlin.jvm.internal.l_2 (dp conversion, premium intent).
package obf

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import ixvelio.app.magiccut.screen.premium.PremiumPlanActivity

object L2 {
    /** Density-independent pixels to pixels. */
    @JvmStatic
    fun y(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun g0(context: Context, source: String): Intent =
        Intent(context, PremiumPlanActivity::class.java).putExtra("source", source)
}
