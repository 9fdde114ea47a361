/*
 * Renders two lazily scrolled Compose lists for a licenses screen: the dependency modules, and the
 * licenses of one module. DependencyList passes each dependency with its list position to
 * DependencyItem, and a tap on that row navigates to a route built from the position alone.
 * LicenseList shows one dependency's licenses, and a tap on a license URL goes to the caller's
 * openUrl callback.
 */
package com.britezo.ovia.ui.activity.licenses

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.NavController
import com.dordevan.branding.theme.AppTypography
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.views.Divider

@Composable
internal fun DependencyList(dependencies: Dependencies, navController: NavController) {
    LazyColumn {
        // itemsIndexed supplies the position that becomes the navigation argument, so filtering or
        // reordering the list here would change which dependency an index refers to.
        itemsIndexed(dependencies.dependencies) { index, dependency ->
            DependencyItem(dependency = dependency, index = index, navController = navController)
        }
    }
}

@Composable
private fun DependencyItem(dependency: Dependency, index: Int, navController: NavController) {
    Column(
        modifier = Modifier
            .clickable { navController.navigate("dependencies/$index") }
    ) {
        Text(
            text = dependency.moduleName,
            modifier = Modifier
                .padding(PaddingValues(horizontal = 16.dp, vertical = 12.dp))
        )
        Divider()
    }
}

@Composable
internal fun LicenseList(dependency: Dependency, openUrl: (String) -> Unit) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth()
    ) {
        items(dependency.moduleLicenses) { license ->
            LicenseItem(license = license, openUrl = openUrl)
        }
    }
}

@Composable
private fun LicenseItem(license: ModuleLicense, openUrl: (String) -> Unit) {
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        // When the license name is null, its Text is skipped and only the spacer and URL show.
        license.moduleLicense?.let { Text(text = it) }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = AnnotatedString(license.moduleLicenseUrl),

            modifier = Modifier
                .clickable {
                    // The URL is passed unchanged, and the callback decides how it is opened.
                    openUrl(license.moduleLicenseUrl)
                },
            style = AppTypography.headlineStyle()
        )
    }
}
