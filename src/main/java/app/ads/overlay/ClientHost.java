package app.ads.overlay;

/** A web client owner whose follow-up (kind 0) runs after the page-finished step. */
public class ClientHost extends ClientOwner {
}
