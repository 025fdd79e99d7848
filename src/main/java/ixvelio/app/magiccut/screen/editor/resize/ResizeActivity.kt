/*
 * Shows the background image with four ratio buttons. A press returns a ResizeResult that keeps
 * the incoming width, sets the height from the ratio, carries the same background item, and then
 * finishes. With no ResizeData under "data", it finishes at once with no result set.
 */
package ixvelio.app.magiccut.screen.editor.resize

import android.content.Intent
import android.net.Uri
import android.os.*
import android.widget.*
import androidx.fragment.app.FragmentActivity
import ixvelio.app.magiccut.data.*
import ixvelio.app.magiccut.data.template.AspectRatio
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuBackgroundItem
import util.setImageFrom

/** Returns the chosen aspect ratio (same width) and the background under "data". */
class ResizeActivity : FragmentActivity() {

    /** Gson keeps the uri as its string field. */
    class ResizeData(val aspectRatio: AspectRatio, val item: EditorMenuBackgroundItem, uri: Uri) : JsonParcel {
        /**
         * Uri is abstract, so Gson could not rebuild it. The string is parsed back on each read of
         * uri.
         */
        private val uriString = uri.toString()
        val uri: Uri get() = Uri.parse(uriString)

        companion object {
            @JvmField
            val CREATOR = JsonCreator(ResizeData::class.java)
        }
    }

    data class ResizeResult(val aspectRatio: AspectRatio, val background: EditorMenuBackgroundItem? = null) : JsonParcel {
        companion object {
            @JvmField
            val CREATOR = JsonCreator(ResizeResult::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() returns Unit, so it fits the elvis and ends onCreate after asking the activity
        // to close.
        val data = intent.getParcelableExtra<ResizeData>("data") ?: return finish()
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(ImageView(this).apply { setImageFrom(data.uri) },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        val ratios = LinearLayout(this)
        for ((w, h) in listOf(1 to 1, 4 to 5, 9 to 16, 16 to 9)) {
            ratios.addView(Button(this).apply {
                text = "$w:$h"
                setOnClickListener {
                    val width = data.aspectRatio.width
                    // The height uses integer division: width 1080 gives 1920 for 9:16, 1350 for
                    // 4:5 and 607 for 16:9.
                    setResult(RESULT_OK, Intent().putExtra("data", ResizeResult(AspectRatio(width, width * h / w), data.item)))
                    finish()
                }
            })
        }
        root.addView(ratios)
        setContentView(root)
    }
}
