// Stand-in for the obfuscated builder of an AndroidMemoryReading.
package qd

import com.google.firebase.perf.v1.AndroidMemoryReading

class d_2 {
    private val reading = AndroidMemoryReading()

    fun a(clientTimeUs: Long) { reading.clientTimeUs = clientTimeUs }
    fun c(usedAppJavaHeapMemoryKb: Int) { reading.usedAppJavaHeapMemoryKb = usedAppJavaHeapMemoryKb }
    fun build(): Any = reading
}
