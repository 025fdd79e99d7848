package config

import com.google.gson.Gson
import ixvelio.app.magiccut.MagicCutApplication
import remoteconfig.RemoteConfig

data class VersionData(
    val title: String? = null,
    val message: String? = null,
    val url: String? = null,
    val isForceUpdate: Boolean? = null,
    val isNewUpdate: Boolean? = null,
)

data class AppConfigData(val latestAppVersion: String? = null, val versions: Map<String, VersionData>? = null)

/** The app config from remote config, as JSON under the key "app_config". */
object ConfigUtils {
    fun getAppConfig(): AppConfigData =
        Gson().fromJson(RemoteConfig.getString("app_config"), AppConfigData::class.java) ?: AppConfigData()

    /** The config entry of the installed version, if any. */
    fun getCurrentVersionData(): VersionData? {
        val app = MagicCutApplication.instance
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        return getAppConfig().versions?.get(version)
    }
}
