/*
 * Home screen data read from server JSON: template categories that travel as JSON parcels, and a
 * page response with an optional next-page token.
 */
package ixvelio.app.magiccut.data

import ixvelio.app.magiccut.data.template.Template

data class HomeTemplateCategory(
    val id: String? = null,
    val name: String? = null,
    val items: List<Template>? = null,
) : JsonParcel {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(HomeTemplateCategory::class.java)
    }
}

data class HomeCategoryResponse(val data: List<HomeTemplateCategory>? = null, val nextPage: String? = null)
