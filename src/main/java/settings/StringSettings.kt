/*
 * Gson type token describing a HashMap with String keys and String values.
 */
package settings

import java.util.HashMap
import com.google.gson.reflect.TypeToken

class StringSettings : TypeToken<HashMap<String, String>>()
