package ixvelio.app.magiccut.screen.editor.resize

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import ixvelio.app.magiccut.data.JsonCreator
import ixvelio.app.magiccut.data.JsonParcel
import ixvelio.app.magiccut.data.template.AspectRatio
import ixvelio.app.magiccut.screen.editor.main.menu.EditorMenuBackgroundItem
import util.setImageFrom

/** Shows the captured composition and returns the chosen aspect ratio (same width) with the background, under "data". */
class ResizeActivity : FragmentActivity() {

    class ResizeData(val aspectRatio: AspectRatio, val item: EditorMenuBackgroundItem, val uri: Uri) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(Gson().toJson(aspectRatio))
            dest.writeString(Gson().toJson(item))
            dest.writeString(uri.toString())
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ResizeData> {
                override fun createFromParcel(source: Parcel) = ResizeData(
                    Gson().fromJson(source.readString(), AspectRatio::class.java),
                    Gson().fromJson(source.readString(), EditorMenuBackgroundItem::class.java),
                    Uri.parse(source.readString())
                )

                override fun newArray(size: Int) = arrayOfNulls<ResizeData>(size)
            }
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
        val data = intent.getParcelableExtra<ResizeData>("data") ?: return finish()
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(ImageView(this).apply { setImageFrom(data.uri) }, LinearLayout.LayoutParams(-1, 0, 1f))
        val ratios = LinearLayout(this)
        for ((w, h) in listOf(1 to 1, 4 to 5, 9 to 16, 16 to 9)) {
            ratios.addView(Button(this).apply {
                text = "$w:$h"
                setOnClickListener {
                    val width = data.aspectRatio.width
                    setResult(RESULT_OK, Intent().putExtra("data", ResizeResult(AspectRatio(width, width * h / w), data.item)))
                    finish()
                }
            })
        }
        root.addView(ratios)
        setContentView(root)
    }
}
