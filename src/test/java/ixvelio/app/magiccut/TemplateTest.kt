/*
 * Exercises home-screen template paging and image labelling against a HomeViewModel backed by a
 * TemplateServer. load() runs one HomeCategoryPageLoader pass and returns the ids now in
 * model.categories, so repeated calls show how pages build up. The next-page token advances from
 * greeting to travel to null, a category already shown is not added twice, and a failing token is
 * kept while an error is emitted. The last test checks how a cut-out image is attached to
 * templates and how the label updater merges a new image.
 */
package ixvelio.app.magiccut

import errors.GeneralError
import ixvelio.app.magiccut.data.*
import ixvelio.app.magiccut.data.template.Template
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingImageData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import template.*
import templateserver.TemplateServer

@RunWith(RobolectricTestRunner::class)
class TemplateTest : AppTest() {
  /**
   * Lazy, so the model is built inside each test once the Robolectric application exists.
   */
  private val model by lazy { HomeViewModel(HomeRepository(TemplateServer(app))) }

  private fun load() = runBlocking { HomeCategoryPageLoader(model).load() }.let { model.categories.value.map { it.id } }

  @Test
  fun pageLoaderAppendsNextPagesSkipsShownCategoriesAndHoldsLoading() {
    val started = System.nanoTime()
    assertEquals(listOf("portrait", "product"), load())
    // The first page takes at least 200 ms, and loading is false again once it completes.
    assertTrue(System.nanoTime() - started >= 200_000_000 && !model.loading.value)
    assertEquals("greeting", model.nextPage)
    // social is added by hand; the next page must not repeat it, so it appears once, ahead of
    // greeting.
    model.categories.value += HomeTemplateCategory("social")
    assertEquals(listOf("portrait", "product", "social", "greeting"), load())
    assertEquals("travel", load().last())
    assertNull(model.nextPage)
  }

  @Test
  fun failedPageKeepsItsTokenAndReportsTheError() {
    // An unknown token makes the fetch fail, so no categories are added and the token stays in
    // place for a retry.
    model.nextPage = "unknown"
    assertTrue(load().isEmpty())
    assertEquals("unknown", model.nextPage)
    // first() takes the error that the failed load put on the errors flow.
    assertTrue(runBlocking { model.errors.first() } is GeneralError)
  }

  @Test
  fun imageIsAppliedToTemplatesAndLabelUpdaterKeepsTheLabel() {
    val items = listOf(Template("1", "One", "ftp://x"), Template("2", "Two", "https://x"))
    val result = BaseTemplateFragment.applyImageToCategories(
      listOf(HomeTemplateCategory("a", items = items), HomeTemplateCategory("b")), RemovingImageData("cut.png"))
    val (one, two) = result[0].items!!
    // An ftp thumbnail URL yields null, while the https one is kept.
    assertNull(one.optimizeThumbnailUrl)
    assertEquals("https://x", two.optimizeThumbnailUrl)
    // Each template's title becomes the label of its image: "One" for the first.
    assertEquals(RemovingImageData("cut.png", "One"), one.removingImage)
    // A category without items ends up with an empty list, not null.
    assertEquals(emptyList<Template>(), result[1].items)
    model.removingImage.value = RemovingImageData("old", "kept")
    // The updater takes the new path but keeps the label already in the model, giving "new" with
    // "kept".
    runBlocking { RemovingImageLabelUpdater(model, RemovingImageData("new", "dropped")).update() }
    assertEquals(RemovingImageData("new", "kept"), model.removingImage.value)
  }
}
