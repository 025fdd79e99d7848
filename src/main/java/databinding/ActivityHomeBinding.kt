/*
 * Hand-written binding for the home layout: inflate creates activity_home without a parent, and
 * each property resolves its view by id when the binding is built.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.airbnb.epoxy.EpoxyRecyclerView
import ixvelio.app.magiccut.R

class ActivityHomeBinding private constructor(val root: View) {
    /**
     * requireViewById throws IllegalArgumentException for an id missing from the layout, so a
     * layout that drops one of these views fails when the binding is created.
     */
    val stubTutorial: View = ViewCompat.requireViewById(root, R.id.stub_tutorial)
    val vAddPhoto: View = ViewCompat.requireViewById(root, R.id.v_add_photo)
    val rcvHomeService: EpoxyRecyclerView = ViewCompat.requireViewById(root, R.id.rcv_home_service)
    val ibMenu: ImageButton = ViewCompat.requireViewById(root, R.id.ib_menu)
    val ivProBadgeSetting: ImageView = ViewCompat.requireViewById(root, R.id.iv_pro_badge_setting)

    companion object {
        // Inflated with no parent, so the caller must attach root itself, for example with
        // setContentView.
        fun inflate(inflater: LayoutInflater) =
            ActivityHomeBinding(inflater.inflate(R.layout.activity_home, null, false))
    }
}
