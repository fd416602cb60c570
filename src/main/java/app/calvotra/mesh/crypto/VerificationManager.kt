/*
 * Tracks identity verifications with remote peers inside a five-minute window. Starting a
 * verification or receiving a request stores a PendingVerification keyed by peer id and publishes
 * a VerificationState for that peer in an immutable map exposed as a StateFlow. A local or remote
 * confirmation checks the entry's age. If the window has passed, it publishes Failed and drops the
 * entry; otherwise it publishes Success. completeVerification or cancelVerification must then be
 * called to clear both the pending entry and the published state, because success alone leaves
 * them in place. The pending map is a plain mutable map with no locking.
 */
package app.calvotra.mesh.crypto

import android.util.Log

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Identity VERIFICATION Manager
 */
class VerificationManager {
    private val tag = "Calvotra/Verify"
    
    /**
     * Every update swaps in a whole new map rather than mutating one, so collectors receive a
     * fresh value on each change.
     */
    private val _verificationState = MutableStateFlow<Map<String, VerificationState>>(emptyMap())
    val verificationState: StateFlow<Map<String, VerificationState>> = _verificationState
    
    // Pending verification requests, keyed by peerSystemId
    private val pendingVerifications = mutableMapOf<String, PendingVerification>()
    
    companion object {
        // 5 × 60 × 1000 = 300000 ms. Only elapsed time strictly greater than this counts as
        // expired, so an entry exactly 300000 ms old is still valid.
        private const val CODE_VALIDITY_MS = 5 * 60 * 1000L  // 5 minutes
        const val MIN_RSSI_FOR_HANDSHAKE = -60       // dBm
    }
    
    /**
     * Initiate verification with remote peer
     */
    fun initiateVerification(peerSystemId: String, peerName: String?, mySystemId: String): Boolean {
        val verification = PendingVerification(
            peerSystemId = peerSystemId,
            peerName = peerName,
            mySystemId = mySystemId,
            createdAt = System.currentTimeMillis(),
            role = VerificationRole.INITIATOR
        )
        
        // A new request for the same peer overwrites any earlier entry and restarts its window.
        pendingVerifications[peerSystemId] = verification
        updateState(peerSystemId, VerificationState.RequestReceived(peerName, peerSystemId))
        return true
    }
    
    /**
     * Received a verification request from a remote device
     */
    fun onVerificationRequestReceived(requesterId: String, requesterName: String?) {
        val verification = PendingVerification(
            peerSystemId = requesterId,
            peerName = requesterName,
            mySystemId = "",
            createdAt = System.currentTimeMillis(),
            role = VerificationRole.RESPONDER
        )
        
        pendingVerifications[requesterId] = verification
        updateState(requesterId, VerificationState.RequestReceived(requesterName, requesterId))
    }
    
    /**
     * Confirm verification after user approval
     */
    fun confirmVerification(peerSystemId: String, mySystemId: String): Boolean {
        // Returns false with no state change when no entry exists, for example after an earlier
        // expiry already removed it.
        val verification = pendingVerifications[peerSystemId] ?: return false
        
        if (System.currentTimeMillis() - verification.createdAt > CODE_VALIDITY_MS) {
            Log.w(tag, "Verification expired: $peerSystemId")
            updateState(peerSystemId, VerificationState.Failed("Expired"))
            pendingVerifications.remove(peerSystemId)
            return false
        }
        
        // The pending entry is kept on success, so getPendingVerification and getRemainingSeconds
        // keep answering until completeVerification or cancelVerification runs.
        updateState(peerSystemId, VerificationState.Success(verification.peerName))
        return true
    }
    
    /**
     * Handle verification confirmation from remote peer
     */
    fun onVerifyConfirmReceived(peerSystemId: String) {
        // Unlike confirmVerification, an unknown peer here is only logged, and nothing is reported
        // back to the caller.
        val verification = pendingVerifications[peerSystemId]
        if (verification == null) {
            Log.w(tag, "Confirmation without pending verification: $peerSystemId")
            return
        }
        
        if (System.currentTimeMillis() - verification.createdAt > CODE_VALIDITY_MS) {
            Log.w(tag, "Verification expired: $peerSystemId")
            updateState(peerSystemId, VerificationState.Failed("Expired"))
            pendingVerifications.remove(peerSystemId)
            return
        }
        
        updateState(peerSystemId, VerificationState.Success(verification.peerName))
    }
    
    /**
     * Complete verification process
     */
    fun completeVerification(peerSystemId: String) {
        pendingVerifications.remove(peerSystemId)
        // Removing the key leaves the published map with no state at all for this peer, whether it
        // held Success or Failed.
        _verificationState.value = _verificationState.value - peerSystemId
    }
    
    /**
     * Cancel verification
     */
    fun cancelVerification(peerSystemId: String) {
        pendingVerifications.remove(peerSystemId)
        _verificationState.value = _verificationState.value - peerSystemId
    }
    
    /**
     * Get pending verification for peer
     */
    fun getPendingVerification(peerSystemId: String): PendingVerification? {
        return pendingVerifications[peerSystemId]
    }
    
    /**
     * Check if verification is pending
     */
    fun hasPendingVerification(peerSystemId: String): Boolean {
        return pendingVerifications.containsKey(peerSystemId)
    }
    
    /**
     * Get time remaining for verification
     */
    fun getRemainingSeconds(peerSystemId: String): Long {
        // For example, an entry created 120000 ms ago gives 300000 − 120000 = 180000 ms, returned
        // as 180. Integer division drops partial seconds, so 999 ms left reads as 0.
        val verification = pendingVerifications[peerSystemId] ?: return 0
        val remainingMs = CODE_VALIDITY_MS - (System.currentTimeMillis() - verification.createdAt)
        return if (remainingMs > 0) remainingMs / 1000 else 0
    }
    
    /**
     * Check if verification has expired
     */
    fun isExpired(peerSystemId: String): Boolean {
        // A missing entry counts as expired, so this also returns true after completion,
        // cancellation or an expiry removal.
        val verification = pendingVerifications[peerSystemId] ?: return true
        return System.currentTimeMillis() - verification.createdAt > CODE_VALIDITY_MS
    }
    
    private fun updateState(peerSystemId: String, state: VerificationState) {
        // Adding the pair replaces any earlier state for the same peer id while leaving other
        // peers' states untouched.
        _verificationState.value = _verificationState.value + (peerSystemId to state)
    }
    
    /**
     * Pending verification data
     */
    data class PendingVerification(
        val peerSystemId: String,
        val peerName: String?,
        val mySystemId: String,
        val createdAt: Long,
        val role: VerificationRole
    )
    
    enum class VerificationRole {
        INITIATOR,
        RESPONDER
    }
    
    /**
     * States for verification process
     */
    sealed class VerificationState {
        data class RequestReceived(val requesterName: String?, val requesterId: String) : VerificationState()
        data class Success(val peerName: String?) : VerificationState()
        data class Failed(val reason: String) : VerificationState()
    }
}
