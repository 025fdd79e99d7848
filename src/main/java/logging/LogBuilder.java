package logging;

import app.ads.overlay.ClientOwner;

import util.ErrorReporter;

/**
 * Builds a log line (buffer and value are the same StringBuilder) and reports it. Built with an
 * owner, it is the follow-up task run on that owner when its page has finished (flush).
 */
public final class LogBuilder {
    public final int kind;
    public Object buffer;
    public Object value;
    public ClientOwner owner;

    public LogBuilder(int kind) {
        this.kind = kind;
        buffer = value = new StringBuilder();
    }

    public LogBuilder(ClientOwner owner, int kind) {
        this(kind);
        this.owner = owner;
    }

    public LogBuilder append(String text) {
        ((StringBuilder) buffer).append(text);
        return this;
    }

    public LogBuilder append(int number) {
        ((StringBuilder) buffer).append(number);
        return this;
    }

    public void appendText(String text) {
        append(text);
    }

    public void appendInt(int number) {
        append(number);
    }

    public void report(ErrorReporter reporter) {
        reporter.log(buffer.toString(), 0, 0, true);
    }

    /** Delivers the messages queued on its owner's web view. */
    public void flush() {
        owner.webView.flush();
    }
}
