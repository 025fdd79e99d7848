// Stand-in for the obfuscated library type qk.i_2: the premium state flow.
package qk

import kotlinx.coroutines.flow.StateFlow

typealias i_2 = StateFlow<Boolean>
