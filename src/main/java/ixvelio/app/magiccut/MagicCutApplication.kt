/*
 * Sets up the app process. On create it keeps itself in a static field, plants a debug Timber
 * tree, and restarts Koin with one module. The module gives private shared preferences, a consent
 * manager and a home repository over the template server as singletons, plus the splash and
 * setting view models.
 */
package ixvelio.app.magiccut

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import consent.ConsentManager
import ixvelio.app.magiccut.data.HomeRepository
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import setting.SettingViewModel
import splash.SplashViewModel
import templateserver.TemplateServer
import timber.log.Timber

class MagicCutApplication : Application() {

    val gdprConsent: Preferences.Key<Boolean> = booleanPreferencesKey("gdprConsent")

    private val appModule = module {
        single<SharedPreferences> { getSharedPreferences("snap_edit", Context.MODE_PRIVATE) }
        single { ConsentManager(this@MagicCutApplication) }
        single { HomeRepository(TemplateServer(this@MagicCutApplication)) }
        viewModel { SplashViewModel(this@MagicCutApplication) }
        viewModel { SettingViewModel() }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Planting only when no tree exists keeps a repeated onCreate from logging each line
        // twice.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        // A test run creates a new Application per test, so an earlier Koin is stopped first.
        stopKoin()
        startKoin {
            androidContext(this@MagicCutApplication)
            modules(appModule)
        }
    }

    companion object {
        /**
         * Set in onCreate; reading it, or context, before then throws because the lateinit is
         * unset.
         */
        lateinit var instance: MagicCutApplication

        val context: Context
            get() = instance
    }
}
