/*
 * Looks up a child view by id under a ViewHolder's root view, using the property name only to
 * build the error message.
 */
package ixvelio.app.magiccut.util

import android.view.View

import kotlin.reflect.KProperty

class ViewIdFinder(private val viewId: Int) : (ViewHolder, KProperty<*>) -> View {

    override fun invoke(holder: ViewHolder, prop: KProperty<*>): View {
        val view = holder.view.findViewById<View>(viewId)

        // When findViewById returns null, the lambda throws an IllegalStateException naming both
        // the id and the property.
        return requireNotNull(view) {
            throw IllegalStateException("View ID $viewId for '${prop.name}' not found.")
        }
    }

}
