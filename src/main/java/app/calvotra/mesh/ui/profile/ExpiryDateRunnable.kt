package app.calvotra.mesh.ui.profile

import android.os.Handler

/**
 * Runnable that alternates between the date text and the registration text every 2 seconds
 */
class ExpiryDateRunnable(
    private val expiryText: android.widget.TextView,
    private val dateText: String,
    private val handler: Handler,
    private val regText: String
) : Runnable {
    /**
     * One cycle lasts 4 s: the date shows for 2 s, then the registration text for 2 s, then this
     * runnable is posted again.
     */
    override fun run() {
        expiryText.text = dateText
        expiryText.setTextColor(0xFFFF0000.toInt()) // Red
        handler.postDelayed({
            expiryText.text = regText
            expiryText.setTextColor(0xFFFF0000.toInt()) // Keeps red
            handler.postDelayed(this, 2000) // Toggle back to date text after 2s
        }, 2000) // Show date text for 2 seconds
    }
}
