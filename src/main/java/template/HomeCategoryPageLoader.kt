package template

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import result.ApiFailure
import result.ApiSuccess
import ixvelio.app.magiccut.data.HomeCategoryResponse

class HomeCategoryPageLoader(private val viewModel: HomeViewModel) {

  suspend fun load() {
    viewModel.setLoading(true)

    // A null token becomes "", and nextPage reads null while the request is in flight.
    val pageToken = viewModel.nextPage.orEmpty()
    viewModel.nextPage = null
    val result = viewModel.repository.fetchHomeCategories(pageToken)
    when (result) {
      is ApiSuccess -> {
        val response = result.data as HomeCategoryResponse
        viewModel.nextPage = response.nextPage
        // Appends only categories whose id is absent from the current list: existing ids 1 and 2
        // plus response ids 2 and 3 give 1, 2, 3.
        val categories = viewModel.categories.value.toMutableList().apply {
          addAll(response.data.orEmpty().filter { new ->
            none { old -> old.id == new.id }
          })
        }
        viewModel.categories.update { categories }
      }
      is ApiFailure -> {
        viewModel.handleFailure(result)
        // Restores the token so the next load retries the same page.
        viewModel.nextPage = pageToken
      }
    }

    // Runs after both outcomes, so loading always finishes about 200 ms after the response.
    delay(200)
    viewModel.finishLoading()
  }
}
