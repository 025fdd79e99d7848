package app.ads.overlay;

import android.content.Context;

import core.AdController;

/** A web module for MRAID ads; it holds a module id in the ModuleRegistry until it is destroyed. */
public class MraidModule extends WebModule implements Disposable {
    public MraidModule(Context context) {
        super(context);
        ModuleRegistry registry = AdController.getController().getModuleRegistry();
        adcModuleId = registry.nextId++;
        registry.modules.put(adcModuleId, this);
    }
}
