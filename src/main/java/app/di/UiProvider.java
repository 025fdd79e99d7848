/*
 * Returns one object from a UiComponents, picked by the id fixed at construction: 0 gives the
 * dialog config, 1 the bindings, and any other id a LayoutInflater from the application.
 */
package app.di;

import android.content.Context;
import android.view.LayoutInflater;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kc.i_2;

import uc.j_2;

public final class UiProvider implements Provider<Object> {
    public final int switchId;
    public final UiComponents module;

    public UiProvider(UiComponents module, int switchId) {
        this.switchId = switchId;
        this.module = module;
    }

    @Override
    public final Object get() {
        switch (this.switchId) {
            case 0:
                i_2 dialogConfig = this.module.dialogConfig;
                // Each branch throws NullPointerException rather than return null, so a module
                // built with a null member fails here.
                Preconditions.checkNotNullFromProvides(dialogConfig);
                return dialogConfig;
            case 1:
                j_2 bindings = this.module.bindings;
                Preconditions.checkNotNullFromProvides(bindings);
                return bindings;
            default:
                // The layout inflater service is fetched from the application on every call.
                LayoutInflater inflater = (LayoutInflater) this.module.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Preconditions.checkNotNullFromProvides(inflater);
                return inflater;
        }
    }
}
