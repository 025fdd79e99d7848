package templateutil

import android.webkit.URLUtil
import ixvelio.app.magiccut.data.template.Template

object TemplateChecks {
    /** A template is valid unless its thumbnail url is there but not a network url. */
    fun isValid(template: Template): Boolean =
        template.optimizeThumbnailUrl?.let { URLUtil.isNetworkUrl(it) } ?: true
}
