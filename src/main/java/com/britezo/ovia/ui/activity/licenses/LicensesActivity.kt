/*
 * Shows the app's open-source license screen. onCreate reads a bundled JSON resource into a
 * Dependencies model with Moshi, puts an Apache License entry first, then draws a toolbar page
 * around a two-route navigation graph. The list route shows every dependency. The indexed route
 * shows one dependency's licenses and opens a chosen URL in a browser.
 */
package com.britezo.ovia.ui.activity.licenses

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.webview.BrowserFallback
import com.dordevan.branding.theme.views.PageWithToolbar
import com.britezo.ovia.R
import com.britezo.ovia.theme.AppTheme
import com.squareup.moshi.Moshi
import okio.Buffer
import java.io.IOException
import javax.inject.Inject

class LicensesActivity : HiltLicensesActivity() {

    @Inject
    lateinit var moshi: Moshi

    /**
     * Assigned in onCreate before setContent, so both routes can read it. Any read before that
     * throws.
     */
    private lateinit var model: Dependencies

    @Composable
    private fun ScreenNavHost() {
        val navController = rememberNavController()
        NavHost(
            navController = navController,
            startDestination = "dependencies",
            exitTransition = { ExitTransition.None },
            enterTransition = { EnterTransition.None },
        ) {
            composable("dependencies") {
                DependencyList(model, navController)
            }
            composable("dependencies/{index}") {
                // The !! throws if the route has no index argument.
                val index = it.arguments?.getString("index")!!
                // The index is a position in model.dependencies, so 0 selects the Apache entry
                // inserted in loadDependencies.
                LicenseList(model.dependencies[Integer.parseInt(index)]) { url ->
                    BrowserFallback.openInBrowser(this@LicensesActivity, url)
                }
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private fun loadDependencies(): Dependencies {
        // Falls back to an empty list when the bundled resource can't be read or parsed
        var dependencies = Dependencies()
        try {
            val adapter = moshi.adapter(Dependencies::class.java)
            resources.openRawResource(R.raw.dependencies).use {
                // A null parse result is turned into an IOException. The catch below handles it,
                // and the empty default stays in place.
                dependencies = adapter.fromJson(Buffer().readFrom(it))
                    ?: throw IOException("Unable to parse dependencies")
            }
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
        // Runs even after a failed load, so the list always holds at least this entry. Later
        // entries shift up by one.
        dependencies.dependencies.add(
            0,
            Dependency(
                "Apache license",
                listOf(
                    ModuleLicense(
                        "Various software components are licensed under the Apache License, Version 2.0",
                        "http://www.apache.org/licenses/LICENSE-2.0"
                    )
                )
            )
        )
        return dependencies
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContent, because composition reads model.
        model = loadDependencies()
        setContent {
            AppTheme {
                PageWithToolbar(
                    screenTitle = stringResource(R.string.licenses_title),
                    closePage = { onBackPressedDispatcher.onBackPressed() },
                ) {
                    ScreenNavHost()
                }
            }
        }
    }
}
