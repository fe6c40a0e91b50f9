package coroutine.core

import coroutine.handleCoroutineException
import kotlin.coroutines.CoroutineContext

// Cancellation handler that hands the undelivered element to its handler.
internal fun <T> wrapUndeliveredHandler(
    handler: (T) -> Unit,
    value: T,
    context: CoroutineContext
): (Throwable) -> Unit = { callUndeliveredHandler(handler, value, context) }

internal fun <T> callUndeliveredHandler(handler: (T) -> Unit, value: T, context: CoroutineContext) {
    val ex = invokeHandlerSafely(handler, value)
    if (ex != null) {
        // Reached only when the handler threw; the failure goes to the context's exception handler
        // instead of the caller.
        context.handleCoroutineException(ex)
    }
}

// Runs the handler; a failure is wrapped, or added as suppressed to an already pending exception.
internal fun <T> invokeHandlerSafely(
    handler: (T) -> Unit,
    value: T,
    cause: UndeliveredElementException? = null
): UndeliveredElementException? {
    try {
        handler(value)
    } catch (t: Throwable) {
        when {
            // A throwable that is already the pending exception's cause is not added again as
            // suppressed; a new wrapper is returned instead.
            cause == null || cause.cause === t -> return UndeliveredElementException("Exception in undelivered element handler for $value", t)
            else -> cause.addSuppressed(t)
        }
    }
    // With no failure, the incoming cause passes through unchanged, possibly null.
    return cause
}
