package ixvelio.app.magiccut.data

import com.google.gson.Gson
import java.io.IOException
import result.ApiFailure
import result.ApiResult
import result.ApiSuccess
import templateserver.TemplateServer

class HomeRepository(private val server: TemplateServer) {

    /** A read failure can be retried; a page token the server refuses cannot. */
    suspend fun fetchHomeCategories(pageToken: String): ApiResult<HomeCategoryResponse> =
        try {
            ApiSuccess(Gson().fromJson(server.page(pageToken), HomeCategoryResponse::class.java))
        } catch (e: IOException) {
            ApiFailure(e.message, true)
        } catch (e: IllegalArgumentException) {
            ApiFailure(e.message, false)
        }
}
