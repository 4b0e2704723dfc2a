package app.iter

/** Starts with [initialValue] and derives each next value from the one before, up to a null. */
class GeneratorSequence<T : Any>(
    private val initialValue: () -> T?,
    private val nextValue: (T) -> T?,
) : Sequence<T> {
    fun getInitialValue(): T? = initialValue()

    fun getNextValue(value: T): T? = nextValue(value)

    override fun iterator(): Iterator<T> = GeneratorIterator(this)
}
