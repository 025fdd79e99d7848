/*
 * A layer's transform, with centres as fractions of the container size, plus a Serializable text
 * payload and a mapping from a template's text to it.
 */
package ixvelio.app.magiccut.screen.editor.common

import ixvelio.app.magiccut.data.template.ConceptText
import java.io.Serializable

data class LayerTransformInfo(
    val rotation: Float = 0f,
    val scaleX: Float = 1f,
    val scaleY: Float = 1f,
    val centerX: Float = 0.5f,
    val centerY: Float = 0.5f,
    val imageWidth: Int = 0,
    val aspectWidth: Int = 0
)

data class TextItem(val text: String, val color: Int, val size: Float) : Serializable

fun toTextItem(text: ConceptText): TextItem = TextItem(text.text, text.color, text.size)
