/*
 * Draws a rounded shape and a centred word from values read once in inflate. Later calls only
 * change three things: setState sets the fill colour and the faded flag, and setAlpha sets the
 * opacity. draw derives one scale factor from bounds against the intrinsic size and applies it to
 * the corner radius and the text. Density stays 1 until inflate sets it.
 */
package app.calvotra.mesh.ui.common

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import org.xmlpull.v1.XmlPullParser

/**
 * Placeholder art for a button that has none: one solid rounded shape in its colour with the button's
 * word on it, in black or white, whichever reads better on that colour. Written in res/drawable as
 * `<drawable class="app.calvotra.mesh.ui.common.WordDrawable" android:color="…" android:text="@string/…"/>`.
 * The colour may be a selector, so a control's states show; a disabled control's shape is faded. Tints
 * and colour filters are not taken, so the word stays readable on a tinted button. Its natural size is
 * 24dp high and as wide as the word; in a smaller space the word shrinks with the shape.
 */
class WordDrawable : Drawable() {
    private var colors = ColorStateList.valueOf(Color.GRAY)
    private var word = ""
    private var fill = Color.GRAY
    private var faded = false
    /**
     * Set by setAlpha, 0–255. It scales both the shape's alpha and the text's alpha.
     */
    private var opacity = 255
    private var dp = 1f
    private val shape = Paint(Paint.ANTI_ALIAS_FLAG)
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; isFakeBoldText = true }

    override fun inflate(r: Resources, parser: XmlPullParser, attrs: AttributeSet, theme: Resources.Theme?) {
        super.inflate(r, parser, attrs, theme)
        // With a theme, theme attributes in the XML resolve; without one, plain resource
        // attributes are read.
        val a = theme?.obtainStyledAttributes(attrs, ATTRS, 0, 0) ?: r.obtainAttributes(attrs, ATTRS)
        word = a.getString(0).orEmpty()
        // A missing colour keeps the grey default.
        a.getColorStateList(1)?.let { colors = it }
        a.recycle()
        dp = r.displayMetrics.density
        text.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, r.displayMetrics)
        // The first fill comes from whatever state the drawable already has.
        fill = colors.getColorForState(state, colors.defaultColor)
    }

    override fun getIntrinsicHeight() = (24 * dp).toInt()

    /**
     * The width is never less than the height. For a word 20px wide at density 2, 20+24=44 is
     * below 48, so the width is 48.
     */
    override fun getIntrinsicWidth() = maxOf(intrinsicHeight, (text.measureText(word) + 12 * dp).toInt())

    override fun draw(canvas: Canvas) {
        val b = bounds
        // The scale is capped at 1, so the drawable shrinks but never enlarges. 24×24 bounds
        // against a 48×48 intrinsic size give 0.5.
        val scale = minOf(1f, b.width().toFloat() / intrinsicWidth, b.height().toFloat() / intrinsicHeight)
        shape.color = fill
        // Fading and alpha multiply. A faded shape at opacity 128 gets 110*128/255 = 55.
        shape.alpha = (if (faded) 110 else 255) * opacity / 255
        canvas.drawRoundRect(RectF(b), 6 * dp * scale, 6 * dp * scale, shape)
        // A luminance above 0.18 gets black text; darker fills get white.
        text.color = if (Color.luminance(fill) > 0.18f) Color.BLACK else Color.WHITE
        text.alpha = opacity
        canvas.save()
        canvas.scale(scale, scale, b.exactCenterX(), b.exactCenterY())
        // Subtracting half of descent+ascent puts the text's vertical middle on the centre line.
        canvas.drawText(word, b.exactCenterX(), b.exactCenterY() - (text.descent() + text.ascent()) / 2, text)
        canvas.restore()
    }

    override fun isStateful() = true

    // setState, not onStateChange: a disabled view's first state may equal the empty one a drawable starts with
    override fun setState(stateSet: IntArray): Boolean {
        val before = fill to faded
        fill = colors.getColorForState(stateSet, colors.defaultColor)
        // The shape is faded whenever state_enabled is absent, including in an empty state set.
        faded = android.R.attr.state_enabled !in stateSet
        // It redraws if the base class reports a change or the colour or faded flag moved.
        val changed = super.setState(stateSet) || before != (fill to faded)
        if (changed) invalidateSelf()
        return changed
    }

    override fun setAlpha(alpha: Int) {
        opacity = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    private companion object {
        // sorted by attribute id, as obtainAttributes needs
        val ATTRS = intArrayOf(android.R.attr.text, android.R.attr.color)
    }
}
