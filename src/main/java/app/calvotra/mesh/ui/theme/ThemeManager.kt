/*
 * Stores the theme, font-colour and font-size choices in one SecurePrefs store, and applies the
 * first two to an activity. applyTheme sets the Light or Dark base style and then layers an
 * optional colour overlay style on top. Font size is kept as an index, and getFontScale turns it
 * into a scale factor. Nothing here applies that scale to views.
 */
package app.calvotra.mesh.ui.theme

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SecurePrefs

/**
 * Manages theme selection (Light/Dark), font colour and font size.
 * Persists choice in SecurePrefs.
 */
object ThemeManager {

    private const val PREFS_NAME = "calvotra_theme"
    private const val KEY_THEME_ID = "theme_id"
    private const val KEY_FONT_COLOR = "font_color_index"

    const val THEME_LIGHT = 0
    const val THEME_DARK = 1

    /** Font size indices into FONT_SCALES. */
    const val FONT_SIZE_SMALL = 0
    const val FONT_SIZE_NORMAL = 1
    const val FONT_SIZE_LARGE = 2
    const val FONT_SIZE_XLARGE = 3

    private const val KEY_FONT_SIZE = "font_size"
    /**
     * Entries line up with the FONT_SIZE_* indices: small 0.85, normal 1.0, large 1.15, extra
     * large 1.3.
     */
    private val FONT_SCALES = floatArrayOf(0.85f, 1.0f, 1.15f, 1.3f)

    /**
     * Apply stored theme to the given Activity **before** setContentView().
     */
    fun applyTheme(activity: AppCompatActivity) {
        // FLAG_SECURE is set on every call, whatever theme is stored, and keeps the window out of
        // screenshots and non-secure displays.
        activity.window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_SECURE,
            android.view.WindowManager.LayoutParams.FLAG_SECURE
        )
        val themeId = getActiveThemeId(activity)
        // Any stored value other than THEME_DARK, including unknown numbers, falls back to the
        // Light theme.
        if (themeId == THEME_DARK) {
            activity.setTheme(R.style.Theme_Calvotra_Dark)
        } else {
            activity.setTheme(R.style.Theme_Calvotra_Light)
        }

        // Apply font colour overlay on top of base theme (0 = default, 1-12 = custom colours)
        val fontIdx = getFontColorIndex(activity)
        // An index of 0, or one outside 1..12, keeps the base theme's text colours.
        if (fontIdx in 1..12) {
            val overlayRes = when (fontIdx) {
                1 -> R.style.Theme_Calvotra_FontColor1
                2 -> R.style.Theme_Calvotra_FontColor2
                3 -> R.style.Theme_Calvotra_FontColor3
                4 -> R.style.Theme_Calvotra_FontColor4
                5 -> R.style.Theme_Calvotra_FontColor5
                6 -> R.style.Theme_Calvotra_FontColor6
                7 -> R.style.Theme_Calvotra_FontColor7
                8 -> R.style.Theme_Calvotra_FontColor8
                9 -> R.style.Theme_Calvotra_FontColor9
                10 -> R.style.Theme_Calvotra_FontColor10
                11 -> R.style.Theme_Calvotra_FontColor11
                12 -> R.style.Theme_Calvotra_FontColor12
                else -> 0
            }
            if (overlayRes != 0) {
                // force = true lets the overlay's attributes replace the values already set by the
                // base theme.
                activity.theme.applyStyle(overlayRes, true)
            }
        }
    }

    /**
     * Returns Dark when no theme has been saved yet.
     */
    fun getActiveThemeId(context: Context): Int =
        SecurePrefs.get(context, PREFS_NAME).getInt(KEY_THEME_ID, THEME_DARK)

    fun setActiveThemeId(context: Context, themeId: Int) {
        SecurePrefs.get(context, PREFS_NAME).edit()
            .putInt(KEY_THEME_ID, themeId)
            .apply()
    }

    fun getFontColorIndex(context: Context): Int =
        SecurePrefs.get(context, PREFS_NAME).getInt(KEY_FONT_COLOR, 0)

    fun setFontColorIndex(context: Context, index: Int) {
        SecurePrefs.get(context, PREFS_NAME).edit()
            .putInt(KEY_FONT_COLOR, index)
            .apply()
    }

    fun getFontSizeIndex(context: Context): Int =
        SecurePrefs.get(context, PREFS_NAME).getInt(KEY_FONT_SIZE, FONT_SIZE_NORMAL)

    /**
     * The index is stored without a range check; getFontScale clamps it when it is read.
     */
    fun setFontSizeIndex(context: Context, index: Int) {
        SecurePrefs.get(context, PREFS_NAME).edit()
            .putInt(KEY_FONT_SIZE, index)
            .apply()
    }

    fun getFontScale(context: Context): Float {
        // Clamping keeps bad stored values in range: 7 becomes 3 and gives 1.3f, while -1 becomes
        // 0 and gives 0.85f.
        val idx = getFontSizeIndex(context).coerceIn(0, FONT_SCALES.size - 1)
        return FONT_SCALES[idx]
    }
}
