/*
 * Exposes the crypto manager's systemId as a suspend call, returning it unchanged.
 */
package app.calvotra.mesh.ui.main

import app.calvotra.mesh.crypto.CryptoManager

internal suspend fun systemIdOf(cryptoManager: CryptoManager): String =
    cryptoManager.systemId
