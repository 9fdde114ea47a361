/*
 * Base for view models that publish screen state and progress-dialog state as StateFlows, each
 * backed by a protected MutableStateFlow that subclasses write. The safeLaunch overloads all
 * funnel into the CoroutineScope extension. It runs the progress indicator, launches the suspend
 * call, sends any non-cancellation exception to an error handler and runs cleanup in finally. By
 * default, the indicator sets LoadingState, and onError sets ErrorState wrapping the exception in
 * RestError before reporting it. safeNetworkCall applies the same catching inside a coroutine that
 * is already running.
 */
package com.britezo.ovia.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.utils.ExceptionReporter
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Base class for ViewModels exposing screen state and progress state as flows
 */
abstract class AbstractViewModel(
    defaultState: ScreenState = ScreenState.LoadingState
) : ViewModel() {

    protected val mutableState = MutableStateFlow(defaultState)

    /**
     * Typed as StateFlow so that outside callers cannot assign values through this reference.
     */
    val state: StateFlow<ScreenState> = mutableState

    protected val mutableProgress = MutableStateFlow<DialogState>(DialogState.IdleProgress)

    val progress: StateFlow<DialogState> = mutableProgress

    /**
     * The default indicator changes the screen state, not the progress flow.
     */
    private fun progressIndicator() {
        mutableState.value = ScreenState.LoadingState
    }

    /**
     * Only resets progress. Within this class, nothing sets mutableProgress to any other value.
     */
    fun hideProgress() {
        mutableProgress.value = DialogState.IdleProgress
    }

    protected open fun onError(e: Exception, errorType: BaseErrorType? = null) {
        mutableState.value = ScreenState.ErrorState(
            error = RestError(e), type = errorType
        )
        ExceptionReporter.report(e)
    }

    protected fun CoroutineScope.safeLaunch(
        context: CoroutineContext = EmptyCoroutineContext,
        progressIndicator: (() -> Unit)? = this@AbstractViewModel::progressIndicator,
        errorType: BaseErrorType? = null,
        onError: ((Exception, BaseErrorType?) -> Unit) = { e, type ->
            this@AbstractViewModel.onError(e, type)
        },
        cleanup: (() -> Unit)? = null,
        call: suspend () -> Unit
    ): Job {
        // Runs on the calling thread before launch, so the loading state is set before the
        // coroutine starts.
        progressIndicator?.invoke()
        return launch(context) {
            try {
                call()
            } catch (e: CancellationException) {
                Timber.d("CancellationException is caught")
            } catch (e: Exception) {
                Timber.e(e)
                onError(e, errorType)
            } finally {
                // Runs after success, error and cancellation alike.
                cleanup?.invoke()
            }
        }
    }

    /**
     * safeLaunch in scope, the view model's own scope unless one is given.
     */
    @JvmName("safeLaunchIn")
    protected fun safeLaunch(
        scope: CoroutineScope = viewModelScope,
        context: CoroutineContext = EmptyCoroutineContext,
        progressIndicator: (() -> Unit)? = this::progressIndicator,
        errorType: BaseErrorType? = null,
        onError: ((Exception, BaseErrorType?) -> Unit) = { e, type -> this.onError(e, type) },
        cleanup: (() -> Unit)? = null,
        call: suspend () -> Unit
    ): Job = scope.safeLaunch(context, progressIndicator, errorType, onError, cleanup, call)

    /**
     * safeLaunch with onLoading as its progress indicator and onComplete as its cleanup.
     */
    protected fun CoroutineScope.safeLaunch(
        onLoading: () -> Unit,
        onComplete: (() -> Unit)? = null,
        call: suspend () -> Unit
    ): Job = safeLaunch(progressIndicator = onLoading, cleanup = onComplete, call = call)

    protected suspend fun safeNetworkCall(
        call: suspend () -> Unit
    ) {
        try {
            call()
        } catch (e: CancellationException) {
            Timber.d("CancellationException is caught")
        } catch (e: Exception) {
            Timber.e(e)
            // Always calls the overridable onError with a null error type, because no
            // caller-supplied handler exists here.
            onError(e)
        }
    }
}
