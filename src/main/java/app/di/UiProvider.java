package app.di;

import android.view.LayoutInflater;

import kc.i_2;

import uc.j_2;

public final class UiProvider implements fh.a_2 {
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
                c8.f_2.e(dialogConfig);
                return dialogConfig;
            case 1:
                j_2 bindings = this.module.bindings;
                c8.f_2.e(bindings);
                return bindings;
            default:
                // "layout_inflater" is the layout inflater service, fetched from the application
                // on every call.
                LayoutInflater inflater = (LayoutInflater) this.module.application.getSystemService("layout_inflater");
                c8.f_2.e(inflater);
                return inflater;
        }
    }
}
