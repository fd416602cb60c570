/*
 * Defines fixed location-sharing durations in milliseconds, each computed from minutes or hours.
 */
package app.calvotra.mesh.location

/**
 * Tartózkodási hely megosztási időtartamok (ms-ben).
 */
object LocationShareDurations {
    /**
     * 15 * 60 * 1000 = 900000 ms; the L suffix makes the product a Long.
     */
    const val FIFTEEN_MINUTES = 15L * 60 * 1000
    const val ONE_HOUR = 60L * 60 * 1000
    const val THREE_HOURS = 3L * 60 * 60 * 1000
    const val SIX_HOURS = 6L * 60 * 60 * 1000
}
