package app.di;

import android.content.Context;
import android.view.LayoutInflater;

import kc.i_2;

import uc.j_2;

public final class UiProvider implements dagger.internal.Provider<Object> {
    public final int switchId;
    public final UiComponents module;

    public UiProvider(UiComponents module, int switchId) {
        this.switchId = switchId;
        this.module = module;
    }

    @Override
    public final Object get() {
        // 0 returns dialogConfig, 1 returns bindings, and any other switchId looks up a
        // LayoutInflater.
        switch (this.switchId) {
            case 0:
                i_2 dialogConfig = this.module.dialogConfig;
                dagger.internal.Preconditions.checkNotNullFromProvides(dialogConfig);
                return dialogConfig;
            case 1:
                j_2 bindings = this.module.bindings;
                dagger.internal.Preconditions.checkNotNullFromProvides(bindings);
                return bindings;
            default:
                // "layout_inflater" is the layout inflater service, fetched from the application
                // on every call.
                LayoutInflater inflater = (LayoutInflater) this.module.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                dagger.internal.Preconditions.checkNotNullFromProvides(inflater);
                return inflater;
        }
    }
}
