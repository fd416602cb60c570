package app.calvotra.mesh

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.preference.PreferenceManager
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.util.DebugLogger

/**
 * The application: the first thing that runs. It keeps the static [instance], makes the module
 * notification channel, starts the debug log and the licence's trial clock.
 */
open class CalvotraApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        createModuleChannel()
        DebugLogger.init(this)
        LicenseManager.getInstance(this).initializeIfNeeded()
    }

    /**
     * Rebuilds the module channel with the sound the settings name ("module_sound": a ringtone
     * URI, "silent", or unset for the default); a channel's sound can't change in place.
     */
    fun recreateModuleChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        getSystemService(NotificationManager::class.java).deleteNotificationChannel(MODULES_CHANNEL_ID)
        createModuleChannel()
    }

    private fun createModuleChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(MODULES_CHANNEL_ID, getString(R.string.notif_channel_modules), NotificationManager.IMPORTANCE_HIGH)
        channel.description = getString(R.string.notif_channel_modules_desc)
        when (val sound = PreferenceManager.getDefaultSharedPreferences(this).getString("module_sound", null)) {
            null -> Unit
            "silent" -> channel.setSound(null, null)
            else -> channel.setSound(
                Uri.parse(sound),
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
            )
        }
        getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }

    companion object {
        const val MODULES_CHANNEL_ID = "calvotra_modules"

        lateinit var instance: CalvotraApp
            private set
    }
}
