package app.ads.overlay;

/** A web module whose module id is released from the ModuleRegistry when it is destroyed. */
public interface Disposable {
}
