package app.ads.overlay;

import androidx.appcompat.widget.h4_2;

/** Owner of the container create and destroy tasks: the session manager they act on. */
public class ModuleHolder {
    public final h4_2 manager;

    public ModuleHolder(h4_2 manager) {
        this.manager = manager;
    }
}
