// Stand-in for the memory reading of Firebase Performance (not served): client time in µs and heap in use in KiB.
package com.google.firebase.perf.v1

import qd.d_2

class AndroidMemoryReading {
    @JvmField var clientTimeUs = 0L
    @JvmField var usedAppJavaHeapMemoryKb = 0

    companion object {
        @JvmStatic
        fun newBuilder() = d_2()
    }
}
