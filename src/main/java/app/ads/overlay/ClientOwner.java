package app.ads.overlay;

import java.util.ArrayList;
import java.util.List;

/** The owner of a web client; steps lists, in order, what ran when its pages finished. */
public abstract class ClientOwner {
    public final List<String> steps = new ArrayList<>();
}
