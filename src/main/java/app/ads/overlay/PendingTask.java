package app.ads.overlay;

import androidx.emoji2.text.y_2;

/** The controller's heartbeat watchdog: task checks the heartbeat and schedules itself again. */
public class PendingTask {
    public Object scheduled;
    public Object lastReply;
    public Object task;
    public boolean finished;

    public PendingTask(y_2 heartbeat) {
        task = new MessageTask(28, this, heartbeat);
    }

    public void finish() {
        finished = true;
    }
}
