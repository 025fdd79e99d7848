package template

import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import ixvelio.app.magiccut.data.HomeRepository
import ixvelio.app.magiccut.data.HomeTemplateCategory
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingImageData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

open class HomeViewModel(val repository: HomeRepository) : BaseViewModel() {

    /** The token of the next page; null when the last page is shown or a page is loading. */
    var nextPage: String? = null

    val categories = MutableStateFlow<List<HomeTemplateCategory>>(emptyList())

    val removingImage = MutableStateFlow<RemovingImageData?>(null)

    private var loadJob: Job? = null

    /** Appends the next page, unless a page is loading or the last one is shown. */
    fun loadNextPage() {
        if (loadJob?.isActive == true || (nextPage == null && categories.value.isNotEmpty())) return
        loadJob = viewModelScope.launch { HomeCategoryPageLoader(this@HomeViewModel).load() }
    }

    /** Starts again from the first page. */
    open fun refresh() {
        loadJob?.cancel()
        nextPage = null
        categories.value = emptyList()
        loadNextPage()
    }

    fun setRemovingImage(imageData: RemovingImageData) {
        viewModelScope.launch { RemovingImageLabelUpdater(this@HomeViewModel, imageData).update() }
    }
}
