/*
 * Suspending wrapper that passes the chosen Uri to the fragment's importBackup.
 */
package app.calvotra.mesh.ui.menu

import android.net.Uri

internal suspend fun OtherPrefsFragment.runBackupImport(uri: Uri) = importBackup(uri)
