package dialogs;

import android.app.AlertDialog;

/** An alert of the overlay and whether it is shown. */
public class AlertHolder {
    public boolean shown;
    public AlertDialog dialog;
}
