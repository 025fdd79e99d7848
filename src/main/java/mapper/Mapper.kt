package mapper

import ixvelio.app.magiccut.data.template.*
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingImageData

/** A centred image concept, half the canvas wide. */
fun createConcept(data: RemovingImageData, ratio: AspectRatio): Concept =
    Concept(image = ConceptImage(originPath = data.uri, width = ratio.width / 2f))
