package settings

import java.util.HashMap
import typeinfo.TypeCapture

/**
 * The subclass keeps HashMap<String, String> in its generic superclass signature despite erasure.
 */
class StringSettings : TypeCapture<HashMap<String, String>>()
