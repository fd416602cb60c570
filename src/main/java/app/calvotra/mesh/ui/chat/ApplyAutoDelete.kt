/*
 * Stores the chosen per-peer auto-delete minutes; if positive, it also gives existing messages an
 * expiry time. Then it refreshes the UI.
 */
package app.calvotra.mesh.ui.chat

import android.util.Log

internal suspend fun ChatActivity.applyAutoDelete(values: IntArray, which: Int) {
    settings.setAutoDeleteMinutesForPeer(chatId, values[which])
    // Meglévő üzenetekre is beállítja (nem csak az újakra)
    if (values[which] > 0) {
        try {
            // Converts minutes to milliseconds from now, e.g. 5 gives now + 300000 ms.
            val expiryTs = System.currentTimeMillis() + (values[which] * 60_000L)
            database.messageDao().setAutoDeleteForExistingMessages(chatId, expiryTs)
        } catch (e: Exception) {
            Log.w("Calvotra/Chat", "setAutoDeleteForExistingMessages error: ${e.message}")
        }
    }
    updateAutoDeleteUI()
}
