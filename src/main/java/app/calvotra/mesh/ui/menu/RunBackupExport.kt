/*
 * Suspending wrapper that passes the Uri, password and options unchanged to the fragment's
 * exportBackup.
 */
package app.calvotra.mesh.ui.menu

import android.net.Uri

import app.calvotra.mesh.crypto.BackupManager

internal suspend fun OtherPrefsFragment.runBackupExport(
    uri: Uri,
    password: String,
    options: BackupManager.BackupOptions
) = exportBackup(uri, password, options)
