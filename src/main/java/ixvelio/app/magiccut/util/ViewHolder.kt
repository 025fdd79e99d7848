/*
 * An Epoxy holder that keeps the bound item view; reading view before bindView runs throws.
 */
package ixvelio.app.magiccut.util

import android.view.View
import com.airbnb.epoxy.EpoxyHolder

open class ViewHolder : EpoxyHolder() {
    lateinit var view: View

    public override fun bindView(itemView: View) {
        view = itemView
    }
}
