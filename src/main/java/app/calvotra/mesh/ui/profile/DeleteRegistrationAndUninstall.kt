/*
 * Asks the server to delete this account with a signed form POST, deletes pending outgoing
 * messages from the local database, then shows a dialog whose OK button starts uninstall. If
 * either step throws, an error dialog is shown first, and the finally block still shows the result
 * dialog on top of it. The network call blocks, and both dialogs are switched onto
 * Dispatchers.Main.
 */
package app.calvotra.mesh.ui.profile

import android.content.Context
import android.provider.Settings
import android.util.Base64
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.data.db.MeshDatabase
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun deleteRegistrationAndUninstall(ctx: Context, fragment: ProfileFragment) {
    try {
        // Server-side deletion, then local cleanup of pending outgoing messages
        val crypto = CryptoManager(ctx)
        val systemId = crypto.systemId
        // A null ANDROID_ID becomes an empty string, so the payload and the form keep the same
        // fields.
        val androidId = Settings.Secure.getString(
            ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val routingId = crypto.routingId
        // Unix time in seconds; for example, 12345678 ms becomes 12345.
        val ts = System.currentTimeMillis() / 1000

        // The signed string repeats the form values, joined by colons in this order, so changing
        // the order or the separator changes what gets signed.
        val payload = "DELETE_ACCOUNT:$routingId:$systemId:$androidId:$ts"
        val sig = Base64.encodeToString(
            crypto.sign(payload.toByteArray(Charsets.UTF_8)),
            Base64.NO_WRAP
        )
        val pubKeyB64 = Base64.encodeToString(
            crypto.publicKey,
            Base64.NO_WRAP
        )

        // Each value is URL-encoded as UTF-8, so the '+', '/' and '=' from Base64 reach the server
        // unchanged.
        val params = listOf(
            "routing_id" to routingId,
            "system_id" to systemId,
            "android_id" to androidId,
            "timestamp" to ts.toString(),
            "signature" to sig,
            "public_key" to pubKeyB64
        ).joinToString("&") { (k, v) ->
            "${k}=${URLEncoder.encode(v, "UTF-8")}"
        }

        val conn = (URL(
            "https://mesh-service.example/api.php?action=delete_account"
        ).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 15_000
            readTimeout = 15_000
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            setRequestProperty(
                "X-Calvotra-Key",
                SecretManager.APP_API_KEY
            )
            doOutput = true
        }
        conn.outputStream.use { it.write(params.toByteArray(Charsets.UTF_8)) }
        // Reading inputStream completes the request, and an HTTP error status makes it throw,
        // which skips the local cleanup and goes to the catch block.
        val resp = conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        Log.i("Profile/Delete", "Server response: $resp")

        val db = MeshDatabase.getInstance(ctx)
        // This runs only after the server answered, so a network failure leaves pending messages
        // in place.
        val pending = db.messageDao().getPendingOutgoingMessages()
        for (msg in pending) {
            db.messageDao().delete(msg.msgId)
        }
        Log.i("Profile/Delete", "Deleted ${pending.size} pending outgoing messages")
    } catch (e: Exception) {
        Log.w("Profile/Delete", "Server/local cleanup error: ${e.message}")
        withContext(Dispatchers.Main) {
            showCleanupError(ctx)
        }
    } finally {
        // Always show the result dialog, whether or not cleanup succeeded
        withContext(Dispatchers.Main) {
            showUninstallResult(fragment, ctx)
        }
    }
}

/**
 * The dialog can't be cancelled, so the user must press OK, which runs launchUninstall in the
 * fragment's lifecycleScope.
 */
private fun showUninstallResult(fragment: ProfileFragment, ctx: Context) {
    MaterialAlertDialogBuilder(ctx)
        .setTitle(R.string.delete_dialog_title)
        .setMessage(R.string.uninstall_result_message)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            fragment.lifecycleScope.launch { fragment.launchUninstall(ctx) }
        }
        .show()
}

/**
 * OK only closes this dialog, and the result dialog from finally is shown right after it.
 */
private fun showCleanupError(ctx: Context) {
    MaterialAlertDialogBuilder(ctx)
        .setTitle(R.string.delete_dialog_title)
        .setMessage(R.string.cleanup_error_message)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
