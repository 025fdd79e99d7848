package app.analytics;

import android.os.Bundle;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import ud.w_2;

/**
 * Sends events and waits until the "_ae" event confirms them.
 */
public final class AnalyticsEventWaiter implements EventListener, EventSender {
    /** Wait timeout, counted in {@link #timeUnit}. */
    public int timeout;
    /** Target the events are sent to. */
    public final Object delegate;
    /** Monitor guarding the latch state, or a generated id. */
    public final Object lock;
    /** True once the current dispatch has been acknowledged, or the flag given to the constructor. */
    public boolean received;
    /** Latch of the dispatch in flight. */
    public Object latch;
    /** Unit of {@link #timeout}, or the id generator. */
    public final Object timeUnit;

    /** Creates a waiter with a timeout of 500 in the given unit. */
    public AnalyticsEventWaiter(c7.a_2 target, TimeUnit unit) {
        // This constructor leaves lock as a plain monitor for d() and sets the wait to 500 units
        // of the given TimeUnit.
        lock = new Object();
        received = false;
        delegate = target;
        timeout = 500;
        timeUnit = unit;
    }

    /** Creates an instance that holds a freshly generated id. */
    public AnalyticsEventWaiter(boolean acked, d8.c_2 target) {
        w_2 generator = w_2.a;
        received = acked;
        delegate = target;
        // timeUnit must hold the generator before newId() runs, because newId() reads it from that
        // field.
        timeUnit = generator;
        lock = newId();
        timeout = -1;
    }

    /** Returns the generated UUID without dashes, in lower case. */
    public final String newId() {
        // Works only on instances built with the id constructor; otherwise timeUnit holds a
        // TimeUnit and this cast fails.
        Function0<?> provider = (Function0<?>) timeUnit;
        Object raw = provider.invoke();
        String text = raw.toString();
        Intrinsics.checkNotNullExpressionValue(text, "uuidGenerator().toString()");
        // Drops every dash, so a 36-character UUID text becomes 32 characters.
        text = StringsKt.replace(text, "-", "", false);
        text = text.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(text, "this as java.lang.String).toLowerCase(Locale.ROOT)");
        return text;
    }

    /**
     * Sends the event and blocks the caller until acknowledged or timed out.
     */
    @Override
    public final void d(Bundle payload) {
        synchronized (lock) {
            Objects.toString(payload);
            // A fresh latch and a reset flag per dispatch keep an earlier acknowledgment from
            // counting for this one.
            latch = new CountDownLatch(1);
            received = false;

            ((c7.a_2) delegate).d(payload);

            try {
                Object latch = this.latch;
                TimeUnit unit = (TimeUnit) timeUnit;
                // await returns false on timeout, and an interrupt is passed back to the thread;
                // in both cases received stays false.
                if (((CountDownLatch) latch).await((long) timeout, unit)) {
                    received = true;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

            // With the latch cleared, an "_ae" event arriving after the wait is ignored by
            // onEvent.
            latch = null;
        }
    }

    /**
     * Acknowledges when the registered lifecycle event fires.
     */
    @Override
    public final void onEvent(Bundle eventParams, String eventName) {
        // onEvent is not synchronized, so the field is read once into a local because d() may null
        // it in between.
        Object latchHolder = latch;
        if (latchHolder == null) return;
        if ("_ae".equals(eventName)) {
            ((CountDownLatch) latchHolder).countDown();
        }
    }
}
