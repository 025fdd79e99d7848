/*
 * Builds, in code, a vertical list for one template category: a title row with the category name,
 * then one row per template. The image and category arrive as arguments set by newInstance. When
 * an image is given, the category is passed through applyImageToCategories before the rows are
 * built. Every click ends by dismissing the fragment.
 */
package category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import home.HomeTemplateCallback
import ixvelio.app.magiccut.data.HomeTemplateCategory
import ixvelio.app.magiccut.screen.removebg.dialog.RemovingImageData
import template.BaseTemplateFragment
import util.isTrue

/**
 * The templates of one category. A click opens the template (a template that still needs an image
 * goes to the home screen's picker first); a long click offers to share it.
 */
class HomeTemplateCategoryBottomSheetDialogFragment : BaseTemplateFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val arguments = requireArguments()
        val image = arguments.getParcelable<RemovingImageData>(KEY_IMAGE)
        // The category argument is required; a fragment created without newInstance fails here
        // with a NullPointerException.
        var category = arguments.getParcelable<HomeTemplateCategory>(KEY_CATEGORY)!!
        // applyImageToCategories works on a list, so the single category is wrapped and the first
        // result taken back.
        if (image != null) category = applyImageToCategories(listOf(category), image).first()
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                text = category.name
                textSize = 20f
            })
            // A null items list builds no template rows, only the title.
            category.items.orEmpty().forEach { template ->
                addView(TextView(context).apply {
                    text = template.name
                    textSize = 16f
                    setOnClickListener {
                        // Goes to the host only when the template needs an image and none is
                        // attached yet. The cast fails if the host activity does not implement
                        // HomeTemplateCallback.
                        if (template.shouldPickImage.isTrue && template.removingImage == null) {
                            (requireActivity() as HomeTemplateCallback).onTemplateClicked(template)
                        } else {
                            logTemplateEvent(template)
                        }
                        dismiss()
                    }
                    setOnLongClickListener {
                        showShareDialog(template)
                        // Returning true consumes the long press, so it does not also fire the
                        // click listener.
                        true
                    }
                })
            }
        }
    }

    companion object {
        private const val KEY_IMAGE = "image"
        private const val KEY_CATEGORY = "category"

        fun newInstance(image: RemovingImageData?, category: HomeTemplateCategory) =
            HomeTemplateCategoryBottomSheetDialogFragment().apply {
                // A null image is stored as a null entry and read back as null, so onCreateView
                // skips the image step.
                arguments = bundleOf(KEY_IMAGE to image, KEY_CATEGORY to category)
            }
    }
}
