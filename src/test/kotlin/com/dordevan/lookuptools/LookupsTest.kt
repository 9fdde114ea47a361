/*
 * Tests the food and symptom lookup view models over an AccountTestNetwork and an in-memory Room
 * database. repository() builds a fresh LookupRepository for each view model, but within one test
 * all of them share the same database. That shared database is how the symptom test still gets the
 * table after the network stops. Each test waits with awaitMain for the screen state to settle,
 * then reads it through content(). tearDown closes the database and stops the network.
 */
package com.dordevan.lookuptools

import androidx.room.Room
import com.britezo.ovia.network.AccountTestNetwork
import com.britezo.ovia.network.AccountTestNetwork.Companion.awaitMain
import com.britezo.ovia.network.IGearRestService
import com.britezo.ovia.network.IOviaRestService
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.lookuptools.data.caching.LookupDatabase
import com.dordevan.lookuptools.data.repository.LookupRepository
import com.dordevan.lookuptools.data.repository.LookupRestService
import com.dordevan.lookuptools.viewmodel.FoodItems
import com.dordevan.lookuptools.viewmodel.FoodLookupViewModel
import com.dordevan.lookuptools.viewmodel.SymptomEmptyState
import com.dordevan.lookuptools.viewmodel.SymptomListState
import com.dordevan.lookuptools.viewmodel.SymptomLookupViewModel
import com.dordevan.pregnancy.services.network.PregnancyNetworkInfoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The food and symptom lookups: the tables come from the stand-in server, are cached, then searched. */
@RunWith(RobolectricTestRunner::class)
class LookupsTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var network: AccountTestNetwork
    /**
     * Built for each test instance, so every test starts with an empty cache.
     * allowMainThreadQueries stops Room from rejecting queries run on the test's main thread.
     */
    private val database = Room.inMemoryDatabaseBuilder(context, LookupDatabase::class.java)
        .allowMainThreadQueries().build()

    /** The app's lookup repository over the test network and the in-memory lookup database. */
    private fun repository() = LookupRepository(
        LookupRestService(
            network.preferences,
            network.retrofit,
            PregnancyNetworkInfoProvider(context, network.preferences),
            network.retrofit.create(IOviaRestService::class.java),
            network.retrofit.create(IGearRestService::class.java),
        ),
        database.lookupDao(),
    )

    /**
     * The cast is unchecked, so calling this while the state is loading or an error fails with a
     * ClassCastException; callers wait for ContentState first.
     */
    private fun content(viewModel: com.britezo.ovia.viewmodel.AbstractViewModel) =
        (viewModel.state.value as ScreenState.ContentState).type

    @After
    fun tearDown() {
        database.close()
        // runCatching covers a network that a test already stopped, and also a lateinit network
        // that was never set because a test failed before assigning it.
        runCatching { network.stop() }
    }

    @Test
    fun symptomsAreFetchedCachedAndSearched() {
        network = AccountTestNetwork(context, "sam@example.com")
        val viewModel = SymptomLookupViewModel(network.preferences, repository())
        awaitMain { viewModel.state.value is ScreenState.ContentState }
        val all = content(viewModel) as SymptomListState
        assertEquals(listOf("Back pain", "Heartburn", "Morning sickness", "Swollen feet"), all.symptoms.map { it.name })
        assertTrue(all.symptoms[1].url.endsWith("/heartburn"))

        // Matching ignores case, so "HEART" finds "Heartburn".
        viewModel.filterSymptoms("HEART")
        assertEquals(listOf("Heartburn"), (content(viewModel) as SymptomListState).symptoms.map { it.name })
        viewModel.filterSymptoms("toothache")
        // When nothing matches, the state is the empty-state object rather than an empty list.
        assertEquals(SymptomEmptyState, content(viewModel))

        // With the server gone, the cached table still answers.
        network.stop()
        // A new view model over a new repository, but on the same database; with the network
        // stopped, four symptoms can only come from the cache.
        val again = SymptomLookupViewModel(network.preferences, repository())
        // Waits for any state other than loading, because an error state here would fail the cast
        // below.
        awaitMain { again.state.value !is ScreenState.LoadingState }
        assertEquals(4, (content(again) as SymptomListState).symptoms.size)
    }

    @Test
    fun foodsAreGroupedByLetterWithTheirNutrients() {
        network = AccountTestNetwork(context, "fay@example.com")
        val viewModel = FoodLookupViewModel(repository())
        awaitMain { viewModel.state.value is ScreenState.ContentState }
        val foods = content(viewModel) as FoodItems
        // Keys come in letter order, one for each first letter among the food names.
        assertEquals(listOf('A', 'B', 'L', 'S', 'Y'), foods.mappedFoods.keys.toList())
        val brie = foods.mappedFoods.getValue('B').first { it.name == "Brie" }
        assertEquals("Soft cheeses may carry listeria.", brie.categoryText)
        val broccoli = foods.mappedFoods.getValue('B').first { it.name == "Broccoli" }
        // nutrients is nullable, and the !! makes the test fail if Broccoli has none.
        assertEquals(listOf("Folate", "Calcium"), broccoli.nutrients!!.map { it.name })
        assertTrue(foods.alphaIndexes.first().selected)
    }

    @Test
    fun aSignedOutUserGetsTheErrorScreen() {
        // No email is given, so the network has no signed-in user and the view model ends in
        // ErrorState.
        network = AccountTestNetwork(context)
        val viewModel = SymptomLookupViewModel(network.preferences, repository())
        awaitMain { viewModel.state.value is ScreenState.ErrorState }
    }
}
