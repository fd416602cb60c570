package app.calvotra.mesh.crypto

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import java.security.MessageDigest

/**
 * Default avatars drawn from a SHA-256 hash of a seed (a system id): a mirrored 5×5 grid in a
 * colour taken from the hash. Admins get a gold frame, the server a dark blue field.
 */
object IdenticonGenerator {
    private const val SIZE = 160
    private const val GRID = 5

    fun generate(seed: String): Bitmap = draw(seed, background = Color.rgb(240, 240, 240), frame = null)

    fun generateAdminAvatar(systemId: String): Bitmap = draw(systemId, background = Color.rgb(255, 248, 225), frame = Color.rgb(212, 160, 23))

    fun generateServerAvatar(systemId: String): Bitmap = draw(systemId, background = Color.rgb(21, 39, 84), frame = null)

    private fun draw(seed: String, background: Int, frame: Int?): Bitmap {
        val hash = MessageDigest.getInstance("SHA-256").digest(seed.toByteArray(Charsets.UTF_8))
        val hue = ((hash[0].toInt() and 0xff) * 360f) / 256f
        val colour = Color.HSVToColor(floatArrayOf(hue, 0.55f, 0.75f))
        val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(background)
        val paint = Paint().apply { color = colour; isAntiAlias = false }
        val margin = SIZE / 10f
        val cell = (SIZE - 2 * margin) / GRID
        for (row in 0 until GRID) {
            for (col in 0 until (GRID + 1) / 2) {
                // one bit of the hash per cell of the left half; the right half mirrors it
                val bit = row * 3 + col
                if ((hash[1 + bit / 8].toInt() shr (bit % 8)) and 1 == 1) {
                    for (c in setOf(col, GRID - 1 - col)) {
                        val left = margin + c * cell
                        val top = margin + row * cell
                        canvas.drawRect(left, top, left + cell, top + cell, paint)
                    }
                }
            }
        }
        if (frame != null) {
            val stroke = Paint().apply { color = frame; style = Paint.Style.STROKE; strokeWidth = margin / 2 }
            canvas.drawRect(margin / 4, margin / 4, SIZE - margin / 4, SIZE - margin / 4, stroke)
        }
        return bitmap
    }
}
