// Stand-in for the CPU reading of Firebase Performance (not served): client time, user and system time in µs.
package com.google.firebase.perf.v1

import qd.l_2

class CpuMetricReading {
    @JvmField var clientTimeUs = 0L
    @JvmField var userTimeUs = 0L
    @JvmField var systemTimeUs = 0L

    companion object {
        @JvmStatic
        fun newBuilder() = l_2()
    }
}
