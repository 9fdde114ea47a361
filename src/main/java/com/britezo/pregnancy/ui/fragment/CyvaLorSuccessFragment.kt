/*
 * Shows a scrollable congratulations screen: an animated GIF, centered messages, an app icon with
 * a download prompt, and a tappable store badge. The Compose content comes from ComposableContent,
 * which stacks three private composables in order. Back presses, whether from the system or the
 * toolbar's done item, end in the same place: a callback that finishes the hosting activity
 * instead of returning to an earlier screen. The callback is registered in onAttach, and the menu
 * provider in onViewCreated.
 */
package com.britezo.pregnancy.ui.fragment

import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import coil.size.Size
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.cyvalor.ui.CyvaLorSuccessHiltBaseFragment
import com.britezo.ovia.utils.Utils
import com.britezo.pregnancy.R

class CyvaLorSuccessFragment : CyvaLorSuccessHiltBaseFragment() {

    /**
     * Enabled from construction, so it takes over back handling as soon as it is registered. It
     * switches itself off before finishing the activity, so further back presses that arrive while
     * the activity closes fall through to other handlers instead of running finish again.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isEnabled = false
            requireActivity().finish()
        }
    }

    /**
     * The loader and the request are built inside the composable body, so each recomposition
     * builds them again. The painter loads the GIF asynchronously and draws nothing until decoding
     * finishes.
     */
    @Composable
    private fun CongratsGif() {
        val context = requireContext()
        // Animated GIF decoding: ImageDecoder on API 28+, GifDecoder otherwise
        val imageLoader = ImageLoader.Builder(context)
            .components {
                if (SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
        // Size.ORIGINAL decodes the GIF at its own pixel size instead of the layout size. The Crop
        // scale below then fills the full width and trims whatever overflows the bounds.
        val imageRequest = ImageRequest.Builder(requireContext())
            .data(R.drawable.congrats)
            .size(Size.ORIGINAL)
            .build()
        val painter = rememberAsyncImagePainter(
            model = imageRequest,
            imageLoader = imageLoader
        )
        // A null contentDescription marks the animation as decorative, so screen readers skip it.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Sizes.imageTopPadding()),
            contentScale = ContentScale.Crop,
        )
    }

    /**
     * Takes the parent ColumnScope because align(Alignment.CenterHorizontally) only exists inside
     * a Column scope. The parent column aligns children to Start, so each child here centers
     * itself.
     */
    @Composable
    private fun DescriptiveText(scope: ColumnScope) {
        with(scope) {
            Text(
                text = stringResource(R.string.congratulations_on_new_arrival),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        start = Sizes.horizontalPadding(),
                        top = Sizes.verticalPadding(),
                        end = Sizes.horizontalPadding()
                    ),
                color = BrandColorNames.primaryTextColor(),
                fontSize = Sizes.textSize(),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )

            // Secondary message, drawn in the secondary color with normal weight, below the bold
            // headline.
            Text(
                text = stringResource(R.string.congrats_try_app),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        horizontal = Sizes.horizontalPadding(),
                        vertical = Sizes.textVerticalPadding(),
                    ),
                color = BrandColorNames.secondaryTextColor(),
                fontSize = Sizes.textSize(),
                textAlign = TextAlign.Center,
            )

            // Puts the app icon beside the bold download prompt. Both are centered vertically, and
            // itemSpacing sets the gap between them.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Sizes.itemSpacing()),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        horizontal = Sizes.rowHorizontalPadding(),
                        vertical = Sizes.verticalPadding(),
                    ),
            ) {
                // Fixed at 72 dp regardless of the vector's own size, and decorative like the GIF.
                Image(
                    painter = painterResource(R.drawable.ic_app_par_vector),
                    contentDescription = null,
                    modifier = Modifier.size(72.dp),
                )

                Text(
                    text = stringResource(R.string.download_parenting_app),
                    color = BrandColorNames.secondaryTextColor(),
                    fontSize = Sizes.textSize(),
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }

    /**
     * The Box is the tap target and the badge image only supplies visuals. The Button role makes
     * accessibility services announce it as a button. The image's contentDescription gives it a
     * spoken label.
     */
    @Composable
    private fun GooglePlayButton(scope: ColumnScope) {
        with(scope) {
            Box(
                modifier = Modifier
                    .padding(vertical = Sizes.verticalPadding())
                    .align(Alignment.CenterHorizontally)
                    .height(75.dp)
                    .semantics {
                        role = Role.Button
                    }
                    .clickable {
                        // Passes the fragment's context and two fixed strings to the shared
                        // store-link helper, which decides how they are used.
                        Utils.openStoreLink(context, "vEeL", "4595f92e")
                    },
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(R.drawable.img_google_play_badge),
                    contentDescription = stringResource(
                        R.string.download_parenting_on_google_play
                    ),
                )
            }
        }
    }

    /**
     * Fixed name the base fragment can read to identify this screen.
     */
    override fun getScreenName() = "CyvaLorSuccessFragment"

    @Composable
    override fun ComposableContent() {
        // Vertical scrolling keeps the badge reachable on screens too short for the GIF plus the
        // text.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Call order is the top-to-bottom order on screen. The two scope-taking helpers
            // receive this column's scope.
            CongratsGif()
            DescriptiveText(this)
            GooglePlayButton(this)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering with the fragment as lifecycle owner means the callback only handles back
        // presses while the fragment is at least STARTED, and it is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            backPressCallback,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Sets the activity's title, so the toolbar shows it while this fragment is visible.
        requireActivity().title = getString(R.string.congratulations)

        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) =
                menuInflater.inflate(R.menu.done_menu, menu)

            override fun onMenuItemSelected(item: MenuItem): Boolean {
                return when (item.itemId) {
                    R.id.done_menu_item -> {
                        // Sends the tap through the dispatcher instead of calling finish directly,
                        // so backPressCallback handles it just like a system back press. Returning
                        // true marks the item as consumed. Any other item returns false and is
                        // left to other handlers.
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                        true
                    }

                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    companion object {

    }
}
