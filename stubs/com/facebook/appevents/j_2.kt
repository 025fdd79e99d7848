// Stand-in for the obfuscated library class com.facebook.appevents.j_2 (template click and share).
package com.facebook.appevents

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import dialog.ActionDialog
import ixvelio.app.magiccut.data.template.Template
import template.JsonHelper

object j_2 {
    /** Logs the template click and opens the template in the editor. */
    @JvmStatic
    fun v(helper: JsonHelper, template: Template) {
        Firebase.analytics.logEvent("TEMPLATE_CLICK", bundleOf("id" to template.id))
        helper.openNorneLix(template)
    }

    /** Asks before sharing the template through the system chooser. */
    @JvmStatic
    fun C(helper: JsonHelper, template: Template, fragmentManager: FragmentManager, owner: LifecycleOwner) {
        val dialog = ActionDialog()
        dialog.title = "Share"
        dialog.message = template.name
        dialog.positiveAction = {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "${template.name}\n${template.optimizeThumbnailUrl.orEmpty()}")
            dialog.startActivity(Intent.createChooser(send, "Sharing Options"))
        }
        dialog.negativeAction = {}
        dialog.show(fragmentManager, null)
    }
}
