/*
 * Starts suspend blocks in the calling thread without dispatching them. startCoroutine hands the
 * block's value or thrown exception to the completion. executeInScope drives a ScopeCoroutine and,
 * when the block ends without suspending, returns its final state straight to the caller. The
 * Suppress gives access to the coroutine library's internal members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine.run

import coroutine.COMPLETING_RETRY
import coroutine.CompletedExceptionally
import coroutine.core.ScopeCoroutine
import coroutine.core.restoreThreadContext
import coroutine.core.updateThreadContext
import coroutine.unwrap
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// Starts the block in the current thread, without dispatching, inside the completion's context.
@Suppress("UNCHECKED_CAST")
internal fun <R, T> (suspend R.() -> T).startCoroutine(receiver: R, completion: Continuation<T>) {
    // The continuation returned by the probe, not completion, is the one that must be resumed.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // The context's thread-local elements stay installed only for the synchronous part; the
        // finally restores them even if the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw becomes the completion's failure; the return keeps the value from
        // also being resumed.
        actualCompletion.resumeWithException(e)
        return
    }
    // COROUTINE_SUSPENDED means the block will resume the completion itself later, so resuming
    // here would resume it twice.
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resume(value as T)
    }
}

// Runs the block undispatched and returns its final state, or COROUTINE_SUSPENDED.
internal fun <R, V> ScopeCoroutine<R>.executeInScope(receiver: V, block: suspend V.() -> R): Any? {
    var result: Any?
    try {
        result = block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (t: Throwable) {
        // A synchronous throw is turned into an exceptional state so it goes through the same
        // complete path.
        result = CompletedExceptionally(t)
    }
    if (result !== COROUTINE_SUSPENDED) {
        val state = complete(result)
        // COMPLETING_RETRY means the state is not final yet, so the result arrives later and
        // COROUTINE_SUSPENDED is returned.
        if (state !== COMPLETING_RETRY) {
            if (state is CompletedExceptionally) {
                // The failure is rethrown to the caller instead of being returned as a state.
                throw state.cause
            }
            return unwrap(state)
        }
    }
    return COROUTINE_SUSPENDED
}
