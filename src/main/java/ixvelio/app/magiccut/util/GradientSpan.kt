/*
 * A text span that builds a new clamped LinearGradient on every updateDrawState call and sets it
 * as the paint's shader. UpdateAppearance marks it as changing how the text looks, not its layout.
 */
package ixvelio.app.magiccut.util

import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

/** Paints text with a linear gradient from (0, 0) to ([width], [height]). */
class GradientSpan(
    private val startColor: Int,
    private val endColor: Int,
    private val width: Float,
    private val height: Float,
) : CharacterStyle(), UpdateAppearance {

    override fun updateDrawState(paint: TextPaint) {
        paint.shader = LinearGradient(0f, 0f, width, height, startColor, endColor, Shader.TileMode.CLAMP)
    }
}
