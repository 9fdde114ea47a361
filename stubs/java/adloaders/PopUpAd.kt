// Stand-in for the ads SDK's pop-up ad (the ads SDK is not part of this build): no pop-up ad is
// ever ready, so none is shown.
package adloaders

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Shows the pop-up ad over the screen named [screenName] when one is ready; none ever is here. */
@Suppress("UNUSED_PARAMETER")
fun Fragment.showPopUpAd(fragmentManager: FragmentManager, screenName: String, force: Boolean) = Unit
