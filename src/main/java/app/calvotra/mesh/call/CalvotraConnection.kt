/*
 * A self-managed Telecom connection that turns system call actions into calls on the SIP state
 * machine held by CallManager. Answering accepts the SIP call, marks the connection active, and
 * opens the in-call screen. Rejecting and disconnecting stop the ringtone, end the SIP side, set a
 * disconnect cause, destroy the connection, and clear TelecomCallManager.activeConnection. Every
 * SIP call is skipped when CallManager has not been initialized.
 */
package app.calvotra.mesh.call

import android.content.Context
import android.content.Intent
import android.telecom.Connection
import android.telecom.DisconnectCause
import android.util.Log

import app.calvotra.mesh.audio.SoundManager
import app.calvotra.mesh.ui.call.CallActivity

/**
 * Single call representation in the Android call stack.
 */
class CalvotraConnection(
    private val appContext: Context,
    val peerId: String,
    val peerName: String,
    val codec: Int,
    val sampleRate: Int
) : Connection() {

    companion object {
        private const val TAG = "CalvotraConnection"
    }

    init {
        connectionProperties = PROPERTY_SELF_MANAGED
    }

    override fun onAnswer() {
        Log.i(TAG, "onAnswer — SIP acceptCall")
        try {
            // If acceptCall throws, setActive and the activity launch are skipped and only a
            // warning is logged.
            if (CallManager.isInitialized) CallManager.sip.acceptCall()
            setActive()
            // NEW_TASK is required because the activity is started from an application context
            // rather than an activity.
            val intent = CallActivity.createIncomingIntent(
                appContext, peerId, peerName, codec, sampleRate
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(intent)
        } catch (e: Exception) {
            Log.w(TAG, "onAnswer failed: ${e.message}")
        }
    }

    override fun onReject() {
        Log.i(TAG, "onReject — SIP rejectCall")
        SoundManager.stopCallRingtone()
        try {
            if (CallManager.isInitialized) CallManager.sip.rejectCall()
        } catch (e: Exception) {
            Log.w(TAG, "onReject SIP failed: ${e.message}")
        }
        setDisconnected(DisconnectCause(DisconnectCause.REJECTED))
        destroy()
        TelecomCallManager.activeConnection = null
    }

    override fun onDisconnect() {
        Log.i(TAG, "onDisconnect")
        SoundManager.stopCallRingtone()
        try {
            if (CallManager.isInitialized) {
                // An EARLY call has not been answered yet, so it is rejected rather than hung up.
                when (CallManager.sip.state) {
                    SipCallStateMachine.CallState.EARLY -> CallManager.sip.rejectCall()
                    else -> CallManager.sip.hangup()
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "onDisconnect SIP failed: ${e.message}")
        }
        setDisconnected(DisconnectCause(DisconnectCause.LOCAL))
        destroy()
        TelecomCallManager.activeConnection = null
    }

    override fun onAbort() {
        Log.i(TAG, "onAbort")
        // Telecom-side teardown only; the SIP machine and the ringtone are left as they are.
        setDisconnected(DisconnectCause(DisconnectCause.CANCELED))
        destroy()
        TelecomCallManager.activeConnection = null
    }
}
