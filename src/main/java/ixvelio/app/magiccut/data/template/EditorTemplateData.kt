/*
 * Template layout data: an aspect ratio, and concepts that each hold an optional image or text, a
 * position, a lock flag, a shadow, an outline and filters.
 */
package ixvelio.app.magiccut.data.template

import android.graphics.Color
import ixvelio.app.magiccut.screen.editor.main.model.*

data class AspectRatio(val width: Int = 1080, val height: Int = 1080)

data class ConceptImage(val url: String? = null, val originPath: String? = null, val width: Float = 0f)

data class ConceptText(val text: String = "", val color: Int = Color.BLACK, val size: Float = 48f, val width: Float = 0f)

data class ConceptPoint(val x: Float = 0.5f, val y: Float = 0.5f)

/**
 * The defaults give an unrotated concept at scale 1, centred at (0.5, 0.5).
 */
data class ConceptPosition(
    val rotation360: Float = 0f,
    val sclX: Float = 1f,
    val sclY: Float = 1f,
    val center: ConceptPoint = ConceptPoint()
)

data class Concept(
    val image: ConceptImage? = null,
    val text: ConceptText? = null,
    val position: ConceptPosition = ConceptPosition(),
    val isLocked: Boolean? = null,
    val shadow: LayerShadow.Drop? = null,
    val outline: LayerOutline.Stroke? = null,
    val filters: List<GraphicEffect>? = null
)
