package com.lanrenix.modslsg.badsegsgsg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Subclasses start their work through launchTask, so it ends when the ViewModel is cleared.
 */
open class BaseViewModel : ViewModel() {

    /**
     * Runs the block in a coroutine that is cancelled when this ViewModel is cleared.
     */
    fun launchTask(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch { block() }
}
