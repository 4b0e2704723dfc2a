package app.iter

class GeneratorIterator<T : Any>(private val sequence: GeneratorSequence<T>) : Iterator<T> {
    /**
     * -2 means nothing computed yet, -1 means the last item was taken, 0 means the sequence ended,
     * and 1 means nextItem is ready.
     */
    private var nextState = -2
    private var nextItem: T? = null

    override fun hasNext(): Boolean {
        if (nextState < 0) {
            computeNext()
        }
        return nextState == 1
    }

    override fun next(): T {
        if (nextState < 0) {
            computeNext()
        }

        if (nextState == 0)
            throw NoSuchElementException()
        val result = nextItem as T
        nextState = -1
        return result
    }

    /**
     * Computes the next element from the initial value (first call) or from the previous element,
     * stores it in [nextItem] and marks it as ready, or as done when there is no next element.
     */
    fun computeNext() {
        // Later calls derive from the taken item, which is non-null because it was only returned
        // in state 1.
        val next = if (nextState == -2) sequence.getInitialValue() else sequence.getNextValue(nextItem!!)
        nextItem = next
        nextState = if (nextItem == null) 0 else 1
    }
}
