package ixvelio.app.magiccut

import errors.GeneralError
import ixvelio.app.magiccut.data.HomeRepository
import ixvelio.app.magiccut.data.HomeTemplateCategory
import ixvelio.app.magiccut.data.template.Template
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingImageData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import template.BaseTemplateFragment
import template.HomeCategoryPageLoader
import template.HomeViewModel
import template.RemovingImageLabelUpdater
import templateserver.TemplateServer

@RunWith(RobolectricTestRunner::class)
class TemplateTest : AppTest() {
    private val viewModel by lazy { HomeViewModel(HomeRepository(TemplateServer(app))) }

    private fun ids() = viewModel.categories.value.map { it.id }

    @Test
    fun pageLoaderAppendsNextPagesSkipsShownCategoriesAndHoldsLoading() = runBlocking {
        val started = System.nanoTime()
        HomeCategoryPageLoader(viewModel).load()
        assertTrue(System.nanoTime() - started >= 200_000_000)
        assertFalse(viewModel.loading.value)
        assertEquals(listOf("portrait", "product"), ids())
        assertEquals("greeting", viewModel.nextPage)
        viewModel.categories.value += HomeTemplateCategory("social")
        HomeCategoryPageLoader(viewModel).load()
        assertEquals(listOf("portrait", "product", "social", "greeting"), ids())
        HomeCategoryPageLoader(viewModel).load()
        assertEquals(listOf("portrait", "product", "social", "greeting", "travel"), ids())
        assertNull(viewModel.nextPage)
    }

    @Test
    fun failedPageKeepsItsTokenAndReportsTheError() = runBlocking {
        viewModel.nextPage = "unknown"
        HomeCategoryPageLoader(viewModel).load()
        assertEquals("unknown", viewModel.nextPage)
        assertTrue(ids().isEmpty())
        assertTrue(viewModel.errors.first() is GeneralError)
    }

    @Test
    fun imageIsAppliedToEveryTemplateAndInvalidThumbnailsAreCleared() {
        val image = RemovingImageData("file:///cut.png")
        val categories = listOf(
            HomeTemplateCategory("a", items = listOf(Template("1", "One", "ftp://x"), Template("2", "Two", "https://x"))),
            HomeTemplateCategory("b"),
        )
        val result = BaseTemplateFragment.applyImageToCategories(categories, image)
        val (one, two) = result[0].items!!
        assertNull(one.optimizeThumbnailUrl)
        assertEquals("https://x", two.optimizeThumbnailUrl)
        assertEquals(RemovingImageData("file:///cut.png", "One"), one.removingImage)
        assertEquals(emptyList<Template>(), result[1].items)
    }

    @Test
    fun labelUpdaterKeepsTheCurrentLabel() = runBlocking {
        viewModel.removingImage.value = RemovingImageData("old", "kept")
        RemovingImageLabelUpdater(viewModel, RemovingImageData("new", "dropped")).update()
        assertEquals(RemovingImageData("new", "kept"), viewModel.removingImage.value)
    }
}
