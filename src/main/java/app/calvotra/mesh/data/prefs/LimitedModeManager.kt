package app.calvotra.mesh.data.prefs

import android.content.Context
import android.content.SharedPreferences
import app.calvotra.mesh.crypto.SecurePrefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Limited mode state. Limited mode is always off; all checks allow.
 */
class LimitedModeManager(context: Context) {

    /**
     * State is kept in SecurePrefs rather than plain SharedPreferences, under its own file name.
     */
    private val prefs: SharedPreferences = SecurePrefs.get(context, PREFS_NAME)

    companion object {
        private const val PREFS_NAME = "calvotra_limited_mode"
        private const val KEY_LIMITED_MODE = "limited_mode"
        // Several keys here are declared but not read or written by any method in this class.
        private const val KEY_LIMITED_MODE_DATE = "limited_mode_date"
        private const val KEY_LAST_REGISTRATION_TIME = "last_registration_time"
        private const val KEY_DAILY_SENT_COUNT = "daily_sent_count"
        private const val KEY_DAILY_SENT_DATE = "daily_sent_date"
        private const val KEY_DAILY_RECEIVED_MAP = "daily_received_map"

        // Date keys use the device's current time zone and default locale, so the day boundary
        // follows local time.
        private fun today(): String =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    /** Always clears the limited-mode flag, whatever is passed. */
    fun setLimitedMode(enabled: Boolean) {
        // The argument is ignored; the stored flag is always written as false.
        prefs.edit().putBoolean(KEY_LIMITED_MODE, false).apply()
    }

    /** Internet is always allowed. */
    fun isInternetAllowed(): Boolean = true

    /** Sending is always allowed. */
    fun canSendUserMessage(): Boolean = true

    /** Receiving is always allowed. */
    fun canReceiveUserMessage(senderSystemId: String): Boolean = true

    /** Whether the app is currently in limited mode. Always false. */
    fun isLimitedMode(): Boolean = false

    fun getLastRegistrationTime(): Long = prefs.getLong(KEY_LAST_REGISTRATION_TIME, 0L)
    /**
     * The registration timestamp is the only value this class actually persists and returns
     * unchanged.
     */
    fun setLastRegistrationTime(timestamp: Long) = prefs.edit().putLong(KEY_LAST_REGISTRATION_TIME, timestamp).apply()

    /** Nothing is recorded. */
    fun recordUserMessageSent() {
    }

    /** Nothing is recorded. */
    fun recordUserMessageReceived(senderSystemId: String) {
    }
}
