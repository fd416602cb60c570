/*
 * A settings row that shows a circular avatar in its widget slot and, when tapped, opens a dialog
 * to edit the display name. The caller supplies the image through setAvatar and a tap handler
 * through setOnAvatarClickListener, and each bind redraws that image as a circle. The dialog reads
 * the stored name from MenuRepository. On OK it updates the summary at once, while an IO coroutine
 * checks the length and reserved names before saving.
 */
package app.calvotra.mesh.ui.menu

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Toast
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.license.LicenseManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Custom preference combining a username edit dialog with avatar display
 */
class AvatarEditTextPreference : Preference {
    
    /**
     * Kept across rebinds so each onBindViewHolder can redraw it. While it is null, the ImageView
     * keeps whatever the widget layout gives it.
     */
    private var avatarBitmap: Bitmap? = null
    private var onAvatarClickListener: (() -> Unit)? = null
    
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Both constructors set this widget layout, so the image_avatar_widget view exists for
        // onBindViewHolder to find.
        widgetLayoutResource = R.layout.avatar_widget
    }
    
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) 
        : super(context, attrs, defStyleAttr) {
        widgetLayoutResource = R.layout.avatar_widget
    }
    
    fun setAvatar(bitmap: Bitmap) {
        avatarBitmap = bitmap
        // notifyChanged asks the list to rebind this row, which is what makes the new bitmap
        // appear.
        notifyChanged()
    }
    
    fun setOnAvatarClickListener(listener: () -> Unit) {
        onAvatarClickListener = listener
    }
    
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        
        // The as? cast yields null when the view is missing or is not an ImageView, and then
        // avatar setup is skipped.
        val avatarImageView = holder.findViewById(R.id.image_avatar_widget) as? ImageView
        avatarImageView?.let { imageView ->
            // Set avatar if available
            avatarBitmap?.let { bitmap ->
                // Make it circular
                val circularBitmap = createRoundedBitmap(bitmap)
                imageView.setImageBitmap(circularBitmap)
            }
            
            // Set click listener
            imageView.setOnClickListener {
                onAvatarClickListener?.invoke()
            }
        }
    }

    override fun onClick() {
        showUsernameEditDialog()
    }
    
    private fun showUsernameEditDialog() {
        val ctx = context
        val menuRepo = MenuRepository(ctx)
        // runBlocking holds the calling thread until displayName emits its first value. A null
        // value becomes an empty string.
        val currentName = runBlocking {
            menuRepo.displayName.first()
        } ?: ""

        // Inflate dialog_username_visibility layout
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_username_visibility, null)
        val editUsername = dialogView.findViewById<EditText>(R.id.edit_username)
        val radioGroupNameVisibility = dialogView.findViewById<RadioGroup>(R.id.radio_name_visibility)
        
        // Hide the name visibility selection in the settings menu
        radioGroupNameVisibility?.visibility = View.GONE

        editUsername.setText(currentName)

        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.username_title)
            .setView(dialogView)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val newName = editUsername.text.toString().trim()
                
                // Validate username length and reserved words in background
                CoroutineScope(Dispatchers.IO).launch {
                    // These license lookups and the checks below run on the IO dispatcher, off the
                    // main thread.
                    val licenseManager = LicenseManager.getInstance(ctx)
                    val isSysop = licenseManager.hasElevatedRole()
                    val minLength = licenseManager.getMinUsernameLength()
                    
                    // An empty name is neither checked nor saved, so the stored name stays
                    // unchanged.
                    if (newName.isNotEmpty()) {
                        // Check minimum length
                        if (newName.length < minLength) {
                            // Username too short - don't save
                            return@launch
                        }
                        
                        // Check reserved words
                        if (menuRepo.isReservedName(newName, null, isSysop)) {
                            // Reserved name - show error and don't save
                            withContext(Dispatchers.Main) {
                                // The Toast is shown on the main dispatcher, so the code switches
                                // there from IO.
                                Toast.makeText(ctx, R.string.onboarding_username_reserved, Toast.LENGTH_SHORT).show()
                            }
                            return@launch
                        }
                        
                        // Save the new name
                        menuRepo.setDisplayName(newName)
                    }
                }
                
                // Update summary immediately (will validate in background)
                val displayText = if (newName.isNotEmpty() && newName.length >= 3) newName else currentName
                // This runs right after launch without waiting for the coroutine, so the summary
                // reflects only the fixed length test above: "ab" keeps currentName, while "abcd"
                // is shown at once.
                summary = displayText
                notifyChanged()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
    
    private fun createRoundedBitmap(bitmap: Bitmap): Bitmap {
        // The side is the shorter dimension, so a 200x300 bitmap gives a 200x200 output.
        val size = minOf(bitmap.width, bitmap.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val shader = BitmapShader(
            bitmap,
            Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP
        )
        paint.shader = shader
        // The shader has no matrix, so the circle samples the source's top-left size-by-size
        // square. Pixels outside the circle stay transparent in the new ARGB_8888 bitmap.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return output
    }
}
