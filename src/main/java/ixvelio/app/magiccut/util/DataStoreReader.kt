/*
 * Reads the stored GDPR consent flag once from the app's DataStore, treating a missing key as
 * false.
 */
package ixvelio.app.magiccut.util

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

import ixvelio.app.magiccut.MagicCutApplication

import storage.dataStore

suspend fun dataStoreReader(): Boolean = coroutineScope {
    // first takes only the current preferences snapshot and then cancels collection, so later
    // changes are not observed.
    MagicCutApplication.instance.dataStore.data
        .map { it[MagicCutApplication.instance.gdprConsent] ?: false }
        .first()
}
