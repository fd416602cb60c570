package app.calvotra.mesh.call

import android.util.Log

import app.calvotra.mesh.proto.ConferenceControlBody
import app.calvotra.mesh.proto.ConferenceRosterBody

import java.util.UUID

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Singleton that holds SIP call infrastructure.
 */
object CallManager {

    private const val TAG = "CallManager"

    /**
     * Accessing sip before init() throws; check isInitialized first.
     */
    lateinit var sip: SipCallStateMachine
        private set

    val isInitialized: Boolean get() = initialized

    @Volatile private var initialized = false
    @Volatile private var transport: SipTransport? = null

    /**
     * Initialize CallManager with the mesh transport. Subsequent calls are ignored.
     */
    fun init(transport: SipTransport) {
        // The first transport wins; later calls cannot replace the machine.
        if (initialized) return
        this.sip = SipCallStateMachine(transport)
        this.transport = transport
        initialized = true
        Log.i(TAG, "CallManager initialized (SIP state machine)")
    }

    /**
     * Returns the SipCallStateMachine that owns [callId].
     * Checks conference legs first, then falls back to the main machine.
     */
    fun smForCallId(callId: String): SipCallStateMachine {
        // Copied to a local so a concurrent clearConference cannot null it between the check and
        // use.
        val conf = conference
        if (conf != null) {
            val leg = conf.smForCallId(callId)
            if (leg != null) return leg
        }
        return sip
    }

    fun isConferenceLegPeer(peerId: String): Boolean {
        val conf = conference
        return conf != null && conf.hasLeg(peerId)
    }

    // ── Conference state ─────────────────────────────────────────────────────

    @Volatile
    var conference: ConferenceManager? = null

    // ── Browse-and-join state (UI-level, survives activity recreation) ────────

    /** conf_id of the conference we have currently joined as a guest, or empty. */
    @Volatile var joinedConfId: String = ""
        private set

    /** Guest: set true when the host kicked us. */
    @Volatile var kickedByHost: Boolean = false
        private set

    /** Guest: set true when the host ended the conference for all. */
    @Volatile var conferenceEndedByHost: Boolean = false
        private set

    /** Guest: participant roster received from the host. */
    private val _remoteRoster = MutableStateFlow<List<ConferenceManager.ConfPeer>>(emptyList())
    val remoteRoster: StateFlow<List<ConferenceManager.ConfPeer>> = _remoteRoster.asStateFlow()

    /**
     * Creates a ConferenceManager for the current active call, or returns the existing one.
     */
    fun startConference(confTransport: ConferenceManager.ConfTransport, hostPeerId: String): ConferenceManager? {
        if (!initialized) return null
        // Returns the running conference rather than creating a second one.
        if (conference != null) return conference
        // A conference can only be built on a confirmed main call, which becomes its first leg.
        if (sip.state != SipCallStateMachine.CallState.CONFIRMED) {
            Log.w(TAG, "Cannot start conference — main call state=${sip.state}")
            return null
        }
        val txport = transport ?: return null
        val confId = UUID.randomUUID().toString()
        val mgr = ConferenceManager(txport, confTransport, confId, hostPeerId)
        mgr.addExistingLeg(sip)
        conference = mgr
        // Logs only the first 8 characters of the UUID.
        Log.i(TAG, "Conference started: ${mgr.confId.take(8)}")
        return mgr
    }

    fun clearConference() {
        conference = null
        _remoteRoster.value = emptyList()
    }

    // ── Browse-and-join helpers ───────────────────────────────────────────────

    /** Record that we have joined a conference as a guest. */
    fun markJoinedConference(confId: String) {
        // Joining resets kick/end flags and the roster so no state from an earlier conference
        // carries over.
        joinedConfId = confId
        kickedByHost = false
        conferenceEndedByHost = false
        _remoteRoster.value = emptyList()
    }

    fun handleConfRoster(body: ConferenceRosterBody) {
        // Rosters are ignored unless we joined as a guest and the conference id matches.
        if (joinedConfId.isEmpty() || body.confId != joinedConfId) return
        _remoteRoster.value = body.participantsList.map { pp ->
            ConferenceManager.ConfPeer(pp.peerId, pp.peerName, pp.isHost, pp.state)
        }
    }

    // Action 0 kicks the target peer, action 1 ends the conference for all
    fun handleConfControl(body: ConferenceControlBody, myId: String) {
        // Messages for other conferences are ignored; an empty joinedConfId only matches an empty
        // body id.
        if (body.confId != joinedConfId) return
        when (body.action) {
            1 -> conferenceEndedByHost = true
            // A kick sets the flag only when it targets this peer.
            0 -> if (body.targetId == myId) kickedByHost = true
            else -> {}
        }
    }

    /** Clears all conference state (keeps machines running). */
    fun resetConferenceState() {
        conference = null
        joinedConfId = ""
        kickedByHost = false
        conferenceEndedByHost = false
        _remoteRoster.value = emptyList()
    }

    /**
     * Shuts down everything.
     */
    fun shutdown() {
        if (!initialized) return
        // Legs are ended before the reference is dropped so no call is left running.
        conference?.endAll()
        conference = null
        resetConferenceState()
        sip.shutdown()
        // Cleared after the machine shuts down so init() can rebuild it later.
        initialized = false
        transport = null
        Log.i(TAG, "CallManager shutdown")
    }
}
