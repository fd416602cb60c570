package app.calvotra.mesh.data.prefs

import android.content.Context

/**
 * Tombstone persistence for [MenuRepository], which constructs it; nothing reads or writes
 * tombstones through it yet.
 */
class TombstoneRepository(private val context: Context)
