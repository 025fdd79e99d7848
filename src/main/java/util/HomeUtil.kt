/*
 * Small activity helpers: a Boolean check that tolerates null, a window-insets listener that pads
 * the content view by the system bar sizes, and a title setter that spans the app name with a
 * two-color GradientSpan.
 */
package util

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import androidx.core.graphics.toColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import ixvelio.app.magiccut.R
import ixvelio.app.magiccut.util.GradientSpan
import kotlin.jvm.internal.l_2

/**
 * Null counts as false, so only an actual true yields true.
 */
val Boolean?.isTrue: Boolean
    get() = this == true

/** Keeps the content clear of the system bars. */
fun initScreen(activity: Activity) {
    val content = activity.findViewById<android.view.View>(android.R.id.content) ?: return
    ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Padding is set again on every inset dispatch, replacing whatever padding the content
        // view had before.
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        insets
    }
}

/** The app name with the gradient span as the activity title. */
fun makeGradientTitle(activity: Activity) {
    val title = SpannableString(activity.getString(R.string.app_name))
    title.setSpan(
        GradientSpan("#45E8A4".toColorInt(), "#5E2AF4".toColorInt(), l_2.dpToPx(56f), l_2.dpToPx(21f)),
        0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
    )
    activity.title = title
}
