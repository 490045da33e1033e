/*
 * A stateless Consumer of Long that ignores every value it receives.
 */
package app.ui.dialog

import io.reactivex.functions.Consumer

object NoOpLongConsumer : Consumer<Long> {
    override fun accept(any: Long) {
    }
}
