package app.calvotra.mesh

import app.calvotra.mesh.data.db.MeshDatabase
import stubs.androidkeystore.AndroidKeyStoreProvider

/** What the host (a device, here Robolectric) provides before the app runs, and the resets between tests. */
object TestHost {
    fun installKeystore() = AndroidKeyStoreProvider.install()

    /** Closes the app's database singleton, so the next getInstance opens it again from its files. */
    fun closeDatabase() {
        val field = MeshDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as MeshDatabase?)?.close()
        field.set(null, null)
    }
}
