// Stand-in for the obfuscated builder of a CpuMetricReading.
package qd

import com.google.firebase.perf.v1.CpuMetricReading

class l_2 {
    private val reading = CpuMetricReading()

    fun a(clientTimeUs: Long) { reading.clientTimeUs = clientTimeUs }
    fun c(systemTimeUs: Long) { reading.systemTimeUs = systemTimeUs }
    fun d(userTimeUs: Long) { reading.userTimeUs = userTimeUs }
    fun build(): Any = reading
}
