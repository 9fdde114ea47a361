package savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Wraps one SavedStateRegistry per owner; instances come only from the Factory, because the
 * constructor is private.
 */
class SavedStateController private constructor(private val owner: SavedStateRegistryOwner) {

    private val registry = SavedStateRegistry()

    /**
     * Set by performAttach, so performRestore attaches at most once before restoring.
     */
    private var restored = false

    /**
     * Get the `SavedStateRegistry` of this object.
     *
     */
    val savedStateRegistry: SavedStateRegistry
        get() = registry

    /**
     * Call this when [SavedStateRegistryOwner] to which this object is attached to is
     * firstly created.
     * It would bind a receiver to correspond [Lifecycle].
     *
     * @throws IllegalStateException if the owner's lifecycle is no longer in the INITIALIZED state
     */
    fun performAttach() {
        val lifecycle = owner.lifecycle
        // Checked before anything is bound, so a late call throws and leaves the lifecycle
        // untouched.
        check(lifecycle.currentState === Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.a(Recreator(owner))
        registry.performAttach(lifecycle)
        // Marked only after the registry is attached, so a failed check leaves a later
        // performRestore free to retry.
        restored = true
    }

    /**
     * Call this method during on restore stage according to the [SavedStateRegistryOwner].
     * The method should be called with values previously obtained in [performSave].
     * Attaches first if [performAttach] was not called yet.
     *
     * @param savedState The state previously saved by [performSave]
     * @throws IllegalStateException if the owner's lifecycle is already at least STARTED
     */
    fun performRestore(savedState: Bundle?) {
        // Restoring without a prior attach still attaches first, which requires the lifecycle to
        // still be INITIALIZED.
        if (!restored) {
            performAttach()
        }
        val lifecycle = owner.lifecycle
        // Restoring is allowed only before STARTED. CREATED passes, and so does INITIALIZED.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        registry.f(savedState)
    }

    /**
     * Call this method during the specific save stage according to the [SavedStateRegistryOwner].
     * It writes the registry's state into [outBundle], which should later be given back
     * to [performRestore].
     */
    fun performSave(outBundle: Bundle) {
        registry.g(outBundle)
    }

    companion object Factory {

        /**
         * Instantiate a new [SavedStateController] of the given `owner`.
         *
         * @param owner The owner of this `SavedStateController`.
         * @return an instance of `SavedStateController`
         */
        @JvmStatic
        fun create(owner: SavedStateRegistryOwner): SavedStateController {
            return SavedStateController(owner)
        }
    }
}
