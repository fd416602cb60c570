package app.calvotra.mesh

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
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
     * URI, "silent", or unset for the default); a channel's sound can't change in place, and a
     * channel made again under a deleted one's id gets the old sound back, so it takes a new id.
     */
    fun recreateModuleChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        getSystemService(NotificationManager::class.java).deleteNotificationChannel(modulesChannelId(this))
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefs.edit().putInt(KEY_MODULES_CHANNEL_GENERATION, prefs.getInt(KEY_MODULES_CHANNEL_GENERATION, 0) + 1).apply()
        createModuleChannel()
    }

    private fun createModuleChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(modulesChannelId(this), getString(R.string.notif_channel_modules), NotificationManager.IMPORTANCE_HIGH)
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
        private const val KEY_MODULES_CHANNEL_GENERATION = "modules_channel_generation"

        /** The module channel's id now: [MODULES_CHANNEL_ID], then a new one after each rebuild. */
        fun modulesChannelId(context: Context): String =
            when (val generation = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_MODULES_CHANNEL_GENERATION, 0)) {
                0 -> MODULES_CHANNEL_ID
                else -> "${MODULES_CHANNEL_ID}_$generation"
            }

        lateinit var instance: CalvotraApp
            private set
    }
}
