/*
 * Turns a cut-out image into a template concept that holds only its PNG uri and is half the
 * ratio's width wide, so 1080 gives 540.
 */
package mapper

import ixvelio.app.magiccut.data.template.*
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingImageData

fun createConcept(data: RemovingImageData, ratio: AspectRatio): Concept =
    Concept(image = ConceptImage(originPath = data.uri, width = ratio.width / 2f))
