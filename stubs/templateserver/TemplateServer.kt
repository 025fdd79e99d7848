// Stand-in for the template server: serves the home categories page by page from the data file
// res/raw/home_templates.json that ships with the app.
package templateserver

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ixvelio.app.magiccut.R

class TemplateServer(private val context: Context) {

    /**
     * One page of categories as JSON: {"data": [...], "nextPage": token}. An empty token asks for the
     * first page; a page token is the id of the first category of that page.
     */
    fun page(pageToken: String): String {
        val all = context.resources.openRawResource(R.raw.home_templates).bufferedReader().use {
            JsonParser.parseReader(it).asJsonArray
        }
        val start = if (pageToken.isEmpty()) 0 else (0 until all.size()).firstOrNull { token(all, it) == pageToken }
            ?: throw IllegalArgumentException("Unknown page token: $pageToken")
        val end = minOf(start + PAGE_SIZE, all.size())
        val page = JsonObject()
        page.add("data", JsonArray().apply { for (i in start until end) add(all[i]) })
        if (end < all.size()) page.addProperty("nextPage", token(all, end))
        return page.toString()
    }

    private fun token(all: JsonArray, index: Int): String = all[index].asJsonObject["id"].asString

    companion object {
        const val PAGE_SIZE = 2
    }
}
