/*
 * Two fixed limits for the feedback screenshot: its longest width in pixels and its JPEG
 * compression quality.
 */
package app.calvotra.mesh.ui.menu

/** The feedback dialog's screenshot: scaled to at most this width, then sent as JPEG of this quality. */
object FeedbackConstants {
    const val FEEDBACK_SCREENSHOT_MAX_PX = 1280
    const val FEEDBACK_SCREENSHOT_QUALITY = 80
}
