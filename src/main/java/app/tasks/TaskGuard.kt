package app.tasks

/** Held while guarded work runs; [drop] releases it. */
class TaskGuard {
    var dropped = false
        private set

    fun drop() {
        dropped = true
    }
}
