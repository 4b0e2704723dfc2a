package app.result

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import androidx.lifecycle.E_2
import d.h_2

/**
 * Deferred work item whose [kind] selects what runs:
 * - [KIND_DELIVER] : `(ResultDispatch).listener.deliver(index, extra)`.
 * - [KIND_DISPATCH_RESULT] : hands the value held by `extra` to the callback
 *                    registered for the request code [index], or stores it as
 *                    a pending result when no callback is registered.
 * - any other value : dispatches a cancelled result for [index] whose intent
 *                    carries the SendIntentException held by `extra`.
 */
class ActivityResultTask(
    val target: Any,
    val index: Int,
    val extra: Any?,
    val kind: Int,
) : Runnable {

    /**
     * The casts below throw ClassCastException when target or extra does not match the type its
     * kind expects.
     */
    override fun run() {
        when (kind) {
            KIND_DELIVER -> {
                val dispatch = target as ResultDispatch
                dispatch.listener.deliver(index, extra)
            }
            KIND_DISPATCH_RESULT -> {
                val registry = target as h_2
                val data = (extra as E_2).a
                // An index with no mapped key ends the task and delivers nothing.
                val key = registry.a_4[index] ?: return
                val callback = registry.e[key]?.a
                if (callback == null) {
                    registry.g.remove(key)
                    registry.f[key] = data
                } else if (registry.d.remove(key)) {
                    callback.a(data)
                }
            }
            else -> {
                val registry = target as h_2
                val exc = extra as IntentSender.SendIntentException
                val intent = Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exc)
                // Reported under request code index as RESULT_CANCELED; the exception travels as
                // an intent extra instead of being thrown.
                registry.a(index, Activity.RESULT_CANCELED, intent)
            }
        }
    }

    companion object {
        const val KIND_DELIVER = 0
        const val KIND_DISPATCH_RESULT = 1
        // any other value dispatches the SendIntentException result.
    }
}
