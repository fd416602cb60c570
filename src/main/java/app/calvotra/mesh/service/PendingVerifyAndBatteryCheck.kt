package app.calvotra.mesh.service

/**
 * Retries queued verify responses and checks survival-mode battery.
 */
class PendingVerifyAndBatteryCheck(private val service: MeshService) {
    /**
     * The verify retry runs first, then the battery check, in sequence within the same coroutine.
     */
    suspend fun run() { service.retryPendingVerifyResponses(); service.checkSurvivalBattery() }
}
