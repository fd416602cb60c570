/*
 * A single ARGB colour constant, kept in code for the profile's dialogs.
 */
package app.calvotra.mesh.ui.profile

/** Colours the profile's dialogs set in code: the theme's error red (values/colors.xml `error`). */
internal object MeshColors {
    val error: Int = 0xFFDC2626.toInt()
}
