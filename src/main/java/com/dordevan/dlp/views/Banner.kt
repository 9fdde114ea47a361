// Stand-in for the log page's section banner ad (the ads SDK is not part of this build): the
// banner that AdLoader would fill is never loaded, so it takes no space and shows nothing.
package com.dordevan.dlp.views

import androidx.compose.runtime.Composable

@Composable
fun Banner() {
}
