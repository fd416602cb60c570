package app.calvotra.mesh.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ReplacementSpan
import android.text.style.SuperscriptSpan

/**
 * Renders user names with a verified badge: a superscript mark appended to the
 * name, drawn at a smaller size inside a thin ring whose colour tracks the
 * peer's status.
 */
object VerifiedBadge {

    private const val VERIFIED_SYMBOL = "N"
    private const val COLOR_ONLINE = 0xFF2196F3.toInt()
    private const val COLOR_IDLE = 0xFFFF9800.toInt()
    private const val COLOR_OFFLINE = 0xFF9E9E9E.toInt()
    private const val COLOR_RESTRICTED = 0xFF2196F3.toInt()

    enum class BadgeStatus { OFFLINE, ONLINE, IDLE, RESTRICTED }

    /**
     * Return [name] with the verified mark appended when [isVerified], styled with a
     * ring coloured by [status]. Non-verified or empty names are returned unchanged.
     */
    fun formatName(
        name: String,
        isVerified: Boolean,
        status: BadgeStatus = BadgeStatus.ONLINE
    ): CharSequence {
        // Unverified or empty names come back as the same String with no spans, so callers must
        // not assume a Spannable result.
        if (!isVerified || name.isEmpty()) return name
        val sb = SpannableStringBuilder(name)
        // The mark's span range starts where the name ends, so both spans cover only the appended
        // symbol.
        val start = sb.length
        sb.append(VERIFIED_SYMBOL)
        val end = sb.length
        // Exclusive-exclusive bounds keep the spans from spreading onto text later inserted at
        // either edge.
        sb.setSpan(SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val color = when (status) {
            BadgeStatus.OFFLINE -> COLOR_OFFLINE
            BadgeStatus.ONLINE -> COLOR_ONLINE
            BadgeStatus.IDLE -> COLOR_IDLE
            BadgeStatus.RESTRICTED -> COLOR_RESTRICTED
        }
        // This replacement span takes over drawing of the range, so it, not the superscript,
        // decides where the mark appears.
        sb.setSpan(BlueRingSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sb
    }

    private class BlueRingSpan(private val color: Int) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            // Both getSize and draw use 55% of the host size; with 40px text the mark is drawn at
            // 22px. The two must stay equal or the reserved width will not match what is drawn.
            val smallSize = paint.textSize * 0.55f
            val smallPaint = Paint(paint).apply { textSize = smallSize }
            // measure the same slice that draw() draws, plus room for the ring
            return (smallPaint.measureText(text, start, end) + 11).toInt()
        }
        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val smallSize = paint.textSize * 0.55f
            val smallPaint = Paint(paint).apply {
                color = this@BlueRingSpan.color
                textSize = smallSize
                isAntiAlias = true
            }
            val sym = text?.toString() ?: ""
            val w = smallPaint.measureText(sym, start, end)
            // draw the mark smaller, shifted right by 7px and raised above the baseline
            val topPadding = (paint.textSize - smallSize) * 0.4f
            val verticalOffset = 13f
            // The 7px shift plus the ring extending 4px past the mark on each side stays inside
            // the 11px added in getSize only when the mark is at least 1px wide.
            val nx = x + 7f
            canvas.drawText(sym, start, end, nx, y - topPadding - verticalOffset, smallPaint)
            // ring centred on the mark horizontally, raised by the same offset
            val ringPaint = Paint(paint).apply {
                color = this@BlueRingSpan.color
                style = Paint.Style.STROKE
                strokeWidth = 1.2f
                isAntiAlias = true
            }
            // The ring leaves 4px on each side of the mark; a 12px mark gives radius 10.
            val radius = (w + 8) / 2f
            // The ring is centred on the line box, not the baseline, so it and the text are raised
            // by the same 13px but from different starting points.
            val cy = (top + bottom) / 2f
            canvas.drawCircle(nx + w / 2, cy - verticalOffset, radius, ringPaint)        }
    }
}
