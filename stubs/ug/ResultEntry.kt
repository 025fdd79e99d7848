// Stand-in for the obfuscated result entry product of the dependency component.
package ug

import android.app.Application

class ResultEntry(@JvmField val module: Any, @JvmField val application: Application? = null)
