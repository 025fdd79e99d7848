package ixvelio.app.magiccut.screen.removebg.dialog

import ixvelio.app.magiccut.data.JsonCreator
import ixvelio.app.magiccut.data.JsonParcel

/** A cut-out image: the uri of its PNG and a label for it. */
data class RemovingImageData(val uri: String? = null, val label: String? = null) : JsonParcel {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(RemovingImageData::class.java)
    }
}
