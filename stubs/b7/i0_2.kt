// Stand-in for the obfuscated builder of the layout config kc.i_2; b is the config being built.
package b7

import kc.i_2

class i0_2 {
    @JvmField val b: Any = i_2()
    private val config get() = b as i_2

    fun K(value: Int) { config.K = value }
    fun L(value: Int) { config.L = value }
    fun M(value: Float) { config.M = value }
    fun N(value: Float) { config.N = value }
    fun O(value: Int) { config.O = value }
    fun P(value: Int) { config.P = value }
    fun Q(value: Int) { config.Q = value }
    fun R(value: Int) { config.R = value }
    fun H(value: Boolean?) { config.H = value }
    fun I(value: Boolean?) { config.I = value }
    fun J(value: Boolean?) { config.J = value }
}
