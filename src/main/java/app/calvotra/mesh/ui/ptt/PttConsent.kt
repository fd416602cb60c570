/*
 * Keeps four boolean flags per peer in one private SharedPreferences file, under keys made of a
 * prefix and the peer id. Each getter returns false when its key was never written.
 */
package app.calvotra.mesh.ui.ptt

import android.content.Context
import android.content.SharedPreferences

/**
 * Per-peer PTT flags, stored in SharedPreferences:
 *   - receive (rx)
 *   - transmit (tx)
 *   - pending
 *   - mute
 */
object PttConsent {
    private const val PREFS = "calvotra_ptt"
    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun isReceiveAllowed(ctx: Context, peerId: String): Boolean =
        prefs(ctx).getBoolean("rx_$peerId", false)

    /**
     * apply() writes to disk in the background, but reads through these preferences see the new
     * value at once.
     */
    fun setReceiveAllowed(ctx: Context, peerId: String, allowed: Boolean) {
        prefs(ctx).edit().putBoolean("rx_$peerId", allowed).apply()
    }

    fun mayTransmit(ctx: Context, peerId: String): Boolean =
        prefs(ctx).getBoolean("tx_$peerId", false)

    /**
     * Clears the pending flag in the same edit, so a recorded answer never leaves the request
     * marked pending.
     */
    fun setTransmitConsent(ctx: Context, peerId: String, granted: Boolean) {
        prefs(ctx).edit()
            .putBoolean("tx_$peerId", granted)
            .putBoolean("pending_$peerId", false)
            .apply()
    }

    fun isPending(ctx: Context, peerId: String): Boolean =
        prefs(ctx).getBoolean("pending_$peerId", false)

    fun setPending(ctx: Context, peerId: String, pending: Boolean) {
        prefs(ctx).edit().putBoolean("pending_$peerId", pending).apply()
    }

    fun isMuted(ctx: Context, peerId: String): Boolean =
        prefs(ctx).getBoolean("mute_$peerId", false)

    fun setMuted(ctx: Context, peerId: String, muted: Boolean) {
        prefs(ctx).edit().putBoolean("mute_$peerId", muted).apply()
    }
}
