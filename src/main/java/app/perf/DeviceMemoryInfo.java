/*
 * Captures a snapshot of system memory through ActivityManager when constructed, and keeps the
 * Java Runtime and the context.
 */
package app.perf;

import android.app.ActivityManager;
import android.content.Context;

/**
 * {@link DeviceMemoryInfo} defines an object to hold system and device related memory
 * information.
 */
public final class DeviceMemoryInfo {
  public final Runtime runtime;
  public final Context context;
  public final ActivityManager activityManager;
  public final ActivityManager.MemoryInfo memoryInfo;

  static {
    id.a_2.d();
  }

  public DeviceMemoryInfo(Context context) {
    this.runtime = Runtime.getRuntime();
    this.context = context;
    this.activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    this.memoryInfo =  new ActivityManager.MemoryInfo();
    // memoryInfo is filled only here, so its values show the state at construction.
    activityManager.getMemoryInfo(memoryInfo);
  }

}
