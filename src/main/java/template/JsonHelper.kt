package template

import com.facebook.appevents.j_2
import ixvelio.app.magiccut.data.template.Template

/** What a screen that shows templates does with them. */
interface JsonHelper {
    fun setCallback(callback: () -> Unit)

    fun openNorneLix(template: Template)

    fun openPremiumPlan(source: String)

    fun showShareDialog(template: Template)

    fun logTemplateEvent(template: Template) {
        j_2.v(this, template)
    }
}
