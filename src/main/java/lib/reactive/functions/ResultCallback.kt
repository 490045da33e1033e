package lib.reactive.functions

/**
 * A single-method callback that receives one item of type T.
 */
interface ResultCallback<T> {
    fun accept(item: T)
}
