package app.ads.overlay;

/** A web client owner whose follow-up (other kinds) runs before the page-finished step. */
public class ActivityHost extends ClientOwner {
}
