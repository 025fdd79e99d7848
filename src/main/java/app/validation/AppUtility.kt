package app.validation

import android.widget.TextView

object AppUtility {
    /** The view's current text, or "" when it has none. */
    @JvmStatic
    fun getTextString(view: TextView): String = view.text?.toString() ?: ""
}
