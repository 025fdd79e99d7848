/*
 * Does all of its work in onCreate and closes at once, without ever setting a content view. The
 * image at intent.data is decoded and passed through BackgroundRemover. The result is written as a
 * PNG file in the cache directory and returned as a RemovingImageData under the "data" extra. If
 * there is no data uri, the stream or image can't be read, or an IOException occurs, a toast is
 * shown and no result is set.
 */
package ixvelio.app.magiccut.screen.removebg.dialog

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import ixvelio.app.magiccut.R
import java.io.File
import java.io.IOException
import removebg.BackgroundRemover
import timber.log.Timber

/** Cuts the background out of the image at intent.data and returns the PNG as "data". */
class RemovingBackgroundActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only IOException is caught here. A missing uri and an undecodable image reach the same
        // toast because cutOut returns null for them.
        val image = try {
            intent.data?.let { cutOut(it) }
        } catch (e: IOException) {
            Timber.e(e)
            null
        }
        if (image != null) {
            setResult(RESULT_OK, Intent().putExtra("data", image))
        } else {
            Toast.makeText(this, R.string.remove_background_failed, Toast.LENGTH_SHORT).show()
        }
        finish()
    }

    private fun cutOut(source: Uri): RemovingImageData? {
        // A null stream and a stream that BitmapFactory can't decode both give null, which
        // onCreate handles like a failure.
        val bitmap = contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) } ?: return null
        val file = File(cacheDir, "removed_${System.currentTimeMillis()}.png")
        file.outputStream().use { BackgroundRemover.removeBackground(bitmap).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The label is the source uri's last path segment, which may be null.
        return RemovingImageData(Uri.fromFile(file).toString(), source.lastPathSegment)
    }
}
