package app.calvotra.mesh.util

import android.content.Context
import android.content.res.Configuration
import app.calvotra.mesh.ui.theme.ThemeManager
import java.util.Locale

/** The app's own language and font size, chosen in the appearance settings and applied to each activity's context. */
object LocaleManager {
    private const val PREFS = "locale_prefs"
    private const val KEY_LANGUAGE = "app_language"

    fun getLanguage(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null)
            ?: Locale.getDefault().language

    fun setLanguage(context: Context, code: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, code).apply()
    }

    /** For attachBaseContext: the context with the chosen language as its locale and the font size's scale. */
    fun wrapContext(context: Context): Context {
        val locale = Locale(getLanguage(context))
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        config.fontScale = ThemeManager.getFontScale(context)
        return context.createConfigurationContext(config)
    }

    /** The language's name in itself, e.g. "Magyar" for "hu". */
    fun getLanguageDisplayName(code: String): String {
        val locale = Locale(code)
        return locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }
    }
}
