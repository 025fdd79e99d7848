// Stand-in for the obfuscated helper com.facebook.appevents.h_2: gives a supervisor job.
package com.facebook.appevents

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

object h_2 {
    @JvmStatic
    fun c(): CompletableJob = SupervisorJob()
}
