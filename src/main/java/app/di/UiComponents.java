/*
 * Groups a j_2, an i_2 and the Application so that UiProvider can return them, or a LayoutInflater
 * fetched from the application.
 */
package app.di;

import android.app.Application;

import kc.i_2;

import uc.j_2;

/** Holds the objects that {@link UiProvider} supplies. */
public final class UiComponents {
    public final j_2 bindings;
    public final i_2 dialogConfig;
    public final Application application;

    public UiComponents(j_2 bindings, i_2 dialogConfig, Application application) {
        this.bindings = bindings;
        this.dialogConfig = dialogConfig;
        this.application = application;
    }
}
