package ixvelio.app.magiccut.screen.picker

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/** Runs an action once the image read permission is granted, asking for it when needed. */
class PickerPermissionHelper(private val activity: ComponentActivity) {

    private val permission = if (Build.VERSION.SDK_INT >= 33) {
        Manifest.permission.READ_MEDIA_IMAGES
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }

    private var pendingAction: (() -> Unit)? = null

    /** Registered on construction, which must happen before the activity starts. */
    private val request = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val action = pendingAction
        pendingAction = null
        if (granted) action?.invoke()
    }

    fun runWithPermission(action: () -> Unit) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            action()
        } else {
            pendingAction = action
            request.launch(permission)
        }
    }
}
