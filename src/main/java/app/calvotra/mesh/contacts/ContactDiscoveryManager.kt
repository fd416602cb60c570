/*
 * Provides one lazily created ContactDiscoveryManager per process, which holds only the
 * application context.
 */
package app.calvotra.mesh.contacts

import android.content.Context

class ContactDiscoveryManager private constructor(private val context: Context) {

    companion object {
        @Volatile private var instance: ContactDiscoveryManager? = null

        fun getInstance(context: Context): ContactDiscoveryManager {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing callers from each
                // building an instance, and only the application context is kept, not the context
                // passed in.
                instance ?: ContactDiscoveryManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
