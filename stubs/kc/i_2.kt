// Stand-in for the obfuscated layout config of a message dialog: sizes, weights, gravity, window flags and three switches.
package kc

import b7.i0_2

class i_2 {
    @JvmField var K = 0
    @JvmField var L = 0
    @JvmField var M = 0F
    @JvmField var N = 0F
    @JvmField var O = 0
    @JvmField var P = 0
    @JvmField var Q = 0
    @JvmField var R = 0
    @JvmField var H: Boolean? = null
    @JvmField var I: Boolean? = null
    @JvmField var J: Boolean? = null

    companion object {
        @JvmStatic
        fun a() = i0_2()
    }
}
