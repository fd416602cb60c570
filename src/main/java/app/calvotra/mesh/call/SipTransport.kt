/*
 * Declares the outgoing signalling and media operations a call needs, leaving delivery to
 * implementations; each signalling message names a peer, a call ID and a sequence number.
 */
package app.calvotra.mesh.call

import app.calvotra.mesh.transport.rtp.RtpPacket

interface SipTransport {
    fun sendInvite(peerId: String, peerName: String, callId: String, cseq: Int, codec: Int, sampleRate: Int, reconnect: Boolean, confId: String = "")
    fun sendTrying(peerId: String, callId: String, cseq: Int)
    fun sendRinging(peerId: String, callId: String, cseq: Int)
    fun sendOk(peerId: String, callId: String, cseq: Int, codec: Int, sampleRate: Int)
    fun sendReject(peerId: String, callId: String, cseq: Int, reason: Int)
    fun sendCancel(peerId: String, callId: String, cseq: Int)
    fun sendAck(peerId: String, callId: String, cseq: Int)
    fun sendBye(peerId: String, callId: String, cseq: Int)
    /**
     * Media packets are addressed by peer only, with no call ID or sequence number.
     */
    fun sendRtp(peerId: String, packet: RtpPacket)
    /** Inform the caller of voicemail recording progress. */
    fun sendVoicemailNotify(peerId: String, callId: String, cseq: Int, phase: Int)
}
