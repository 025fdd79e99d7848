package app.ads.overlay;

import java.util.HashMap;
import java.util.Map;

/** Hands out message and module ids and keeps the modules that hold one. */
public class ModuleRegistry {
    public int nextId = 1;
    public final Map<Integer, Object> modules = new HashMap<>();

    public void unregister(int id) {
        modules.remove(id);
    }
}
