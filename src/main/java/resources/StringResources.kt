package resources

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource as composeStringResource

/**
 * Looks up app strings from composables by resource id, with optional format arguments.
 */
object StringResources {
    @Composable
    fun getString(@StringRes id: Int, vararg args: Any): String = composeStringResource(id, *args)

    @Composable
    fun stringResource(@StringRes id: Int): String = composeStringResource(id)

    @Composable
    fun getMobileDisplayText(@StringRes id: Int): String = composeStringResource(id)
}
