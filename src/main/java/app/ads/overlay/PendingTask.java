package app.ads.overlay;

import androidx.emoji2.text.y_2;

/** The controller's heartbeat watchdog: task checks the heartbeat and schedules itself again. */
public class PendingTask {
    public Object scheduled;
    public Object lastReply;
    public Object task;
    public boolean finished;
    public final y_2 heartbeat;

    public PendingTask(y_2 heartbeat) {
        this.heartbeat = heartbeat;
        task = new MessageTask(28, this, heartbeat);
    }

    /** A message from the controller counts as a heartbeat reply. */
    public void onReply(AdMessage message) {
        heartbeat.replies++;
        lastReply = message.data;
    }

    public void finish() {
        finished = true;
    }
}
