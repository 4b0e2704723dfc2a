package app.result

/** Hands results on to its [listener]. */
class ResultDispatch(val listener: Listener) {
    fun interface Listener {
        fun deliver(index: Int, extra: Any?)
    }
}
