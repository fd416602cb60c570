package app.calvotra.mesh.phone

/**
 * Состояние отправки SMS.
 */
enum class SmsSent {
    /** Статус ещё не известен. */
    PENDING,
    /** SMS отправлено. */
    SENT,
    /** Отправка не удалась. */
    FAILED;
}
