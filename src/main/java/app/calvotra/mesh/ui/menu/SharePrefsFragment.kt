/*
 * Offers two ways to share the app from a settings screen: a plain-text link through the system
 * share sheet, or the installed APK file itself, meant to be sent over Bluetooth. The Bluetooth
 * path runs as a chain of checks in startBluetoothShare: adapter present, runtime permissions,
 * adapter enabled. Only then does shareAppViaBluetooth copy the APK on an IO thread and hand a
 * FileProvider URI to a chooser. Any failure ends in an error toast.
 */
package app.calvotra.mesh.ui.menu

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference

import app.calvotra.mesh.R

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SharePrefsFragment : BaseSettingsFragment() {

    /**
     * Registered as a field because AndroidX requires launchers to be registered before the
     * fragment is created. If any requested permission is denied, the user gets a toast. If all
     * are granted, the callback skips the adapter-enabled check and goes straight to sharing.
     */
    private val bluetoothPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { grants ->
        if (grants.values.all { it }) {
            shareAppViaBluetooth()
        } else {
            Toast.makeText(requireContext(), R.string.share_app_no_bluetooth, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Both click listeners return true, marking the click as handled.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_share, rootKey)

        findPreference<Preference>("share_app_bluetooth")?.setOnPreferenceClickListener {
            startBluetoothShare()
            true
        }

        findPreference<Preference>("share_app_link")?.setOnPreferenceClickListener {
            shareAppLink()
            true
        }
    }

    private fun shareAppLink() {
        val shareText = getString(R.string.share_app_link_text, "https://meshlink.example")
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_fallback))
            putExtra(Intent.EXTRA_TEXT, shareText)
        }
        startActivity(Intent.createChooser(intent, getString(R.string.share_app_link_chooser)))
    }

    /**
     * Each failed check shows feedback and returns. After the user grants permissions or turns
     * Bluetooth on, only the permission path continues by itself.
     */
    private fun startBluetoothShare() {
        val context = requireContext()
        val btManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val adapter = btManager?.adapter

        if (adapter == null) {
            Toast.makeText(context, R.string.share_app_no_bluetooth, Toast.LENGTH_LONG).show()
            return
        }

        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions only from API 31, so older
        // versions skip this block. Only the permissions still missing are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val required = mutableListOf<String>()
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
                required += Manifest.permission.BLUETOOTH_CONNECT
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                != PackageManager.PERMISSION_GRANTED) {
                required += Manifest.permission.BLUETOOTH_SCAN
            }
            if (required.isNotEmpty()) {
                bluetoothPermissionLauncher.launch(required.toTypedArray())
                return
            }
        }

        // Asks the system to enable Bluetooth and then stops, so the user has to tap the
        // preference again once the adapter is on.
        if (!adapter.isEnabled) {
            try {
                startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                Toast.makeText(context, R.string.settings_bluetooth_enable, Toast.LENGTH_LONG).show()
            } catch (e: SecurityException) {
                Log.e(tag(), "Bluetooth engedélyezés hiba: ${e.message}", e)
                Toast.makeText(context, R.string.share_app_error, Toast.LENGTH_LONG).show()
            }
            return
        }

        // APK elérhetővé tétele Bluetooth-on keresztül
        shareAppViaBluetooth()
    }

    private fun shareAppViaBluetooth() {
        val context = requireContext()
        Toast.makeText(context, R.string.share_app_preparing, Toast.LENGTH_SHORT).show()

        // The coroutine is bound to the view lifecycle, so it is cancelled if the view is
        // destroyed while the copy is running. The context is captured before launch.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Copying the APK is file I/O, so it runs off the main thread.
                val apkUri = withContext(Dispatchers.IO) {
                    prepareApkForSharing(context)
                }
                withContext(Dispatchers.Main) {
                    if (apkUri != null) {
                        sendApkViaBluetooth(context, apkUri)
                    } else {
                        Toast.makeText(context, R.string.share_app_error, Toast.LENGTH_LONG).show()
                    }
                }
            } catch (e: Exception) {
                Log.e(tag(), "APK megosztás hiba: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, R.string.share_app_error, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Lemásolja az APK-t egy megosztható URI-ra FileProvider segítségével.
     */
    private fun prepareApkForSharing(context: Context): Uri? {
        // Every exception, including a null applicationInfo or a FileProvider failure, becomes a
        // null return. The caller then shows share_app_error.
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // sourceDir is the path of the installed base APK, which the app can read.
            val sourceApkPath = packageInfo.applicationInfo!!.sourceDir
            val sourceApk = File(sourceApkPath)

            // Cache dir-ben létrehozzuk az átmeneti fájlt
            val cacheDir = File(context.cacheDir, "share")
            cacheDir.mkdirs()
            // The name is fixed and the copy overwrites, so repeated shares reuse one cache file
            // instead of piling up copies.
            val outputFile = File(cacheDir, "calvotra.apk")
            sourceApk.copyTo(outputFile, overwrite = true)

            // FileProvider URI
            val authority = "${context.packageName}.fileprovider"
            FileProvider.getUriForFile(context, authority, outputFile)
        } catch (e: Exception) {
            Log.e(tag(), "APK előkészítés hiba: ${e.message}", e)
            null
        }
    }

    /**
     * Megnyitja az Android megosztó dialógust az APK-val, hogy Bluetooth-on küldhessen.
     */
    private fun sendApkViaBluetooth(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/vnd.android.package-archive"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without the read grant, the receiving app could not open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, getString(R.string.share_app_bluetooth)))
    }
}
