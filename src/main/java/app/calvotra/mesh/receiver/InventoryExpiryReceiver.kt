/*
 * Checks the family-plan inventory for items expiring soon and posts a notification about them.
 * schedule sets an inexact repeating RTC_WAKEUP alarm that broadcasts back to this receiver.
 * onReceive then runs checkAndNotify on an IO coroutine, with goAsync keeping the broadcast alive.
 * The database query decides which items count, and the receiver only picks the wording and posts
 * the notification, which opens FamilyPlanActivity.
 */
package app.calvotra.mesh.receiver

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import app.calvotra.mesh.CalvotraApp
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.ui.family.FamilyPlanActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Napi egyszer fut.
 * Ha van olyan készlet elem, aminek 14 napon belül lejár a szavatossága,
 * értesítés küld: egy elemnél a termék nevét, többnél a darabszámot. Ha nincs: semmi.
 */
class InventoryExpiryReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "Calvotra/InvExpiry"
        private const val REQUEST_CODE = 1313817641
        private const val NOTIFICATION_ID = 1313817642
        private const val INTERVAL_MS = 24L * 60 * 60 * 1000 // 24 óra

        /**
         * The PendingIntent always has the same request code and FLAG_UPDATE_CURRENT, so calling
         * schedule again replaces the existing alarm instead of adding a second one. The first run
         * comes one full interval after scheduling, not immediately.
         */
        fun schedule(context: Context) {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, InventoryExpiryReceiver::class.java)
            val pi = PendingIntent.getBroadcast(
                context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            try {
                am.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + INTERVAL_MS,
                    INTERVAL_MS,
                    pi
                )
            } catch (e: Exception) {
                Log.w(TAG, "Schedule failed: ${e.message}")
            }
        }

        private fun checkAndNotify(context: Context) {
            // The cutoff is an absolute epoch-millisecond timestamp: now plus 1,209,600,000 ms.
            // How it is compared against stored dates is up to getExpiringItems.
            val fourteenDaysMs = System.currentTimeMillis() + (14L * 24 * 60 * 60 * 1000)
            val dao = MeshDatabase.getInstance(context).familyPlanDao()
            val expiring = dao.getExpiringItems(fourteenDaysMs)

            if (expiring.isEmpty()) return // Ha nincs, semmi

            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val text = if (expiring.size == 1) {
                context.getString(R.string.inventory_expiry_text_single, expiring.first().name)
            } else {
                context.getString(R.string.inventory_expiry_text_multi, expiring.size)
            }

            val intent = Intent(context, FamilyPlanActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // The activity PendingIntent always uses request code 0 with FLAG_UPDATE_CURRENT, so
            // repeated notifications reuse and refresh the same intent.
            val pi = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val notification = NotificationCompat.Builder(context, CalvotraApp.modulesChannelId(context))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.inventory_expiry_title))
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build()

            // Because the ID is fixed, each day's notification replaces the previous one rather
            // than stacking.
            nm.notify(NOTIFICATION_ID, notification)
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // goAsync lets the work outlive onReceive's return. finish sits in the finally block so
        // the broadcast is released whether the check succeeds or throws.
        val pr = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                checkAndNotify(context)
            } catch (e: Exception) {
                Log.w(TAG, "Expiry check failed: ${e.message}")
            } finally {
                pr.finish()
            }
        }
    }
}
