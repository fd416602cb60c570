package app.calvotra.mesh.call

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.telecom.DisconnectCause
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log

import app.calvotra.mesh.call.SipCallStateMachine.CallEndReason

/**
 * Singleton for Calvotra mesh calls via the Telecom ConnectionService path.
 *
 * Responsibilities:
 * - Registers a Calvotra PhoneAccount with the Telecom framework.
 * - Reports incoming calls via TelecomManager.addNewIncomingCall() when the
 *   READ_PHONE_NUMBERS permission is granted. The peer's name, or its ID when
 *   the name is empty, is used as the display address.
 * - Exposes a [fallbackNotifier] hook, called when the ConnectionService fails
 *   to create the incoming connection so the notification path can be used.
 * - Relays call lifecycle updates to the active
 *   [CalvotraConnection.setActive/setDisconnected] so the framework UI stays in sync.
 */
object TelecomCallManager {

    /**
     * The extra keys are shared with CalvotraConnectionService, which reads the same bundle back.
     */
    private const val TAG = "TelecomCallManager"
    const val EXTRA_PEER_ID = "calvotra_telecom_peer_id"
    const val EXTRA_PEER_NAME = "calvotra_telecom_peer_name"
    const val EXTRA_CODEC = "calvotra_telecom_codec"
    const val EXTRA_SAMPLE_RATE = "calvotra_telecom_sample_rate"

    /** Lets the ConnectionService fall back to the notification path if the
     *  framework path fails. Signature:
     *  fun(peerId, peerName, codec, sampleRate) */
    @Volatile var fallbackNotifier: ((String, String, Int, Int) -> Unit)? = null

    /** The currently-active ringing CalvotraConnection, if any. Created by
     *  CalvotraConnectionService.onCreateIncomingConnection() and cleared when
     *  the call ends. */
    @Volatile var activeConnection: CalvotraConnection? = null

    /**
     * The account ID is fixed, so every registration and lookup resolves to the same handle.
     */
    fun phoneAccountHandle(context: Context): PhoneAccountHandle =
        PhoneAccountHandle(
            ComponentName(context, CalvotraConnectionService::class.java),
            "calvotra_mesh_calls"
        )

    /** Register the PhoneAccount with the system. */
    fun register(context: Context) {
        try {
            val tm = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            val handle = phoneAccountHandle(context)
            // Self-managed accounts make this app handle its own call UI and audio rather than the
            // system dialer.
            val account = PhoneAccount.builder(handle, "Calvotra")
                .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
                .build()
            tm.registerPhoneAccount(account)
            Log.i(TAG, "PhoneAccount registered (enabled=${account.isEnabled})")
        } catch (e: Exception) {
            Log.w(TAG, "PhoneAccount registration failed: ${e.message}")
        }
    }

    /**
     * Attempt to report an incoming call through the Telecom framework.
     * Returns `true` if the call was handed to Telecom; returns `false` if the
     * caller should fall back to the notification path.
     */
    fun reportIncomingCall(
        context: Context,
        peerId: String,
        peerName: String,
        codec: Int,
        sampleRate: Int,
    ): Boolean {
        try {
            // Gate: require READ_PHONE_NUMBERS.
            if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_NUMBERS)
                != android.content.pm.PackageManager.PERMISSION_GRANTED
            ) {
                Log.w(TAG, "READ_PHONE_NUMBERS not granted — notification fallback")
                return false
            }
            // Registration runs again on every report so the account exists even if it was not
            // registered at startup.
            register(context)
            val tm = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            val handle = phoneAccountHandle(context)
            val account = tm.getPhoneAccount(handle)
            // A missing or disabled account returns false so the caller uses notifications
            // instead.
            if (account == null || !account.isEnabled) {
                Log.w(TAG, "PhoneAccount disabled — falling back to notification")
                return false
            }
            val displayName = peerName.ifEmpty { peerId }
            val extras = Bundle().apply {
                putParcelable(
                    TelecomManager.EXTRA_INCOMING_CALL_ADDRESS,
                    Uri.fromParts("tel", displayName, null)
                )
                putString(EXTRA_PEER_ID, peerId)
                putString(EXTRA_PEER_NAME, peerName)
                putInt(EXTRA_CODEC, codec)
                putInt(EXTRA_SAMPLE_RATE, sampleRate)
            }
            // Any exception here, including SecurityException, returns false rather than
            // propagating.
            tm.addNewIncomingCall(handle, extras)
            Log.i(TAG, "Incoming call reported to Telecom: $displayName")
            return true
        } catch (e: Exception) {
            Log.w(TAG, "addNewIncomingCall failed: ${e.message}")
            return false
        }
    }

    /** Notify the framework the connection is now in the active (answered) state. */
    fun onCallConfirmed() {
        // Does nothing when no connection is active.
        try { activeConnection?.setActive() } catch (_: Exception) {}
    }

    /** Notify the framework the call ended. */
    fun onCallEnded(reason: CallEndReason) {
        // Returns early when no connection exists, so repeated end events are harmless.
        val conn = activeConnection ?: return
        try {
            val cause = when (reason) {
                CallEndReason.REJECTED -> DisconnectCause(DisconnectCause.REJECTED)
                // Busy is reported as REJECTED; unmapped reasons become ERROR.
                CallEndReason.BUSY -> DisconnectCause(DisconnectCause.REJECTED)
                CallEndReason.NO_ANSWER -> DisconnectCause(DisconnectCause.MISSED)
                CallEndReason.CANCELLED -> DisconnectCause(DisconnectCause.MISSED)
                CallEndReason.NORMAL -> DisconnectCause(DisconnectCause.LOCAL)
                else -> DisconnectCause(DisconnectCause.ERROR)
            }
            // setDisconnected is skipped on a connection already disconnected; destroy always
            // follows.
            if (conn.state != android.telecom.Connection.STATE_DISCONNECTED) {
                conn.setDisconnected(cause)
            }
            conn.destroy()
        } catch (e: Exception) {
            Log.w(TAG, "onCallEnded cleanup failed: ${e.message}")
        } finally {
            // Cleared even if cleanup throws, so a failed teardown cannot leave a stale connection
            // for the next call.
            activeConnection = null
        }
    }
}
