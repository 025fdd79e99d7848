package app.analytics;

/**
 * Event sender that {@link AnalyticsEventWaiter} implements; it is the c7.a_2 sender role, so a
 * waiter can itself be handed on as a sender.
 */
public interface EventSender extends c7.a_2 {
}
