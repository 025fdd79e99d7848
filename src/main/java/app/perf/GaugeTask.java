/*
 * Defers a GaugeManager call for one session to whichever thread runs it: tag 0 calls
 * GaugeManager.d, and any other tag calls GaugeManager.c. Each call gets the manager, session id
 * and details given at construction.
 */
package app.perf;

import com.google.firebase.perf.session.gauges.GaugeManager;

import qd.j_2;

/**
 * Runs one of two {@link GaugeManager} tasks for a session, chosen by the tag.
 */
public final class GaugeTask implements Runnable {

  public final GaugeManager gaugeManager;
  public final String sessionId;
  public final j_2 sessionDetails;
  public final int tag;

  public GaugeTask(GaugeManager gaugeManager, String sessionId, j_2 sessionDetails, int tag) {
    this.tag = tag;
    this.gaugeManager = gaugeManager;
    this.sessionId = sessionId;
    this.sessionDetails = sessionDetails;
  }

  @Override
  public void run() {
    switch (this.tag) {
      case 0:
        GaugeManager.d(gaugeManager, sessionId, sessionDetails);
        break;
      default:
        GaugeManager.c(gaugeManager, sessionId, sessionDetails);
    }
  }
}
