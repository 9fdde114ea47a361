// Stand-in for androidx.hilt:hilt-navigation-compose (served only by Google's repository): the view
// model of the given owner, made by the owner's default factory (a Hilt activity's factory
// injects it).
package androidx.hilt.navigation.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

@Composable
inline fun <reified VM : ViewModel> hiltViewModel(viewModelStoreOwner: ViewModelStoreOwner): VM =
    ViewModelProvider(viewModelStoreOwner)[VM::class.java]
