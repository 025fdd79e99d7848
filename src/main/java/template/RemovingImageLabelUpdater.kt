package template

import kotlinx.coroutines.flow.update
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingImageData

class RemovingImageLabelUpdater(
  private val viewModel: HomeViewModel,
  private val imageData: RemovingImageData,
) {

  /**
   * Replaces the removing image with imageData but keeps the current label; if none is set, label
   * becomes null.
   */
  suspend fun update() {
    viewModel.removingImage.update { current ->
      imageData.copy(label = current?.label)
    }
  }
}
