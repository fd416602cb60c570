/*
 * Turns an incoming-call request from the Telecom framework into a ringing connection, or into a
 * call to the notification fallback when the framework reports failure. Both callbacks read the
 * same four extras with the same defaults. The success path publishes the new connection through
 * TelecomCallManager.activeConnection before returning it, so later call updates can reach it.
 */
package app.calvotra.mesh.call

import android.os.Bundle
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log

/**
 * Framework ConnectionService for Calvotra mesh calls. It is referenced by the
 * PhoneAccount so that `addNewIncomingCall()` is accepted by the Telecom
 * framework, and creates the ringing [CalvotraConnection] for each incoming call,
 * handing it to [TelecomCallManager].
 */
class CalvotraConnectionService : ConnectionService() {

    companion object {
        private const val TAG = "CalvotraConnService"
    }

    override fun onCreateIncomingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?,
    ): Connection {
        val extras = request?.extras ?: Bundle()
        // A missing peer ID or name becomes an empty string, never null; codec falls back to 0 and
        // sample rate to 16000 when the extras lack them.
        val peerId = extras.getString(TelecomCallManager.EXTRA_PEER_ID) ?: ""
        val peerName = extras.getString(TelecomCallManager.EXTRA_PEER_NAME) ?: ""
        val codec = extras.getInt(TelecomCallManager.EXTRA_CODEC, 0)
        val sampleRate = extras.getInt(TelecomCallManager.EXTRA_SAMPLE_RATE, 16000)
        Log.i(TAG, "onCreateIncomingConnection: $peerName ($peerId)")

        val conn = CalvotraConnection(
            appContext = applicationContext,
            peerId = peerId,
            peerName = peerName,
            codec = codec,
            sampleRate = sampleRate,
        )
        conn.setAddress(request?.address ?: android.net.Uri.EMPTY, TelecomManager.PRESENTATION_ALLOWED)
        // An empty peer name makes the caller display fall back to the peer ID.
        conn.setCallerDisplayName(peerName.ifEmpty { peerId }, TelecomManager.PRESENTATION_ALLOWED)
        conn.setRinging()
        TelecomCallManager.activeConnection = conn
        return conn
    }

    override fun onCreateIncomingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?,
    ) {
        val extras = request?.extras ?: Bundle()
        val peerId = extras.getString(TelecomCallManager.EXTRA_PEER_ID) ?: ""
        val peerName = extras.getString(TelecomCallManager.EXTRA_PEER_NAME) ?: ""
        val codec = extras.getInt(TelecomCallManager.EXTRA_CODEC, 0)
        val sampleRate = extras.getInt(TelecomCallManager.EXTRA_SAMPLE_RATE, 16000)
        Log.w(TAG, "onCreateIncomingConnectionFailed — notification fallback")
        // If no fallback notifier is set, the failure is only logged and no notification is shown.
        TelecomCallManager.fallbackNotifier?.invoke(peerId, peerName, codec, sampleRate)
    }
}
