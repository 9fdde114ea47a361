/*
 * With one PregnancyApiServer for the class, the test signs in and opens the search screen by its
 * tag. It waits for the search field to exist, then types a query and waits for a matching title.
 * A title that does not match must stay absent. The tap on the result is checked through the page
 * address of the intent it starts.
 */
package com.dordevan.articles.ui

import android.widget.EditText
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import toolstest.Screens

/**
 * Article search as the articles screen's search action opens it (FragmentHolderActivity, tag
 * "OviaArticleSearchFragment"): typed text finds the server's matching articles, and a result
 * opens its page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class ArticleSearchFragmentTest {

    @Test
    fun typedTextFindsTheMatchingArticlesAndAResultOpensItsPage() {
        Screens.signIn(server, "search@example.com")
        val holder = Screens.open("OviaArticleSearchFragment")
        // The field is looked up only after this wait, because the fragment's view may not be in
        // place right after open.
        Screens.idleUntil("the search field") { holder.findViewById<EditText>(R.id.search_field) != null }
        holder.findViewById<EditText>(R.id.search_field).setText("birth")
        // Results come back asynchronously. "birth" matches "Your birth plan" but not "Prenatal
        // yoga", so the wait is on the first and the check below is on the second.
        Screens.idleUntil("the results") { Screens.showsView(holder, "Your birth plan") }
        assertFalse(Screens.showsView(holder, "Prenatal yoga"))

        Screens.clickView(holder, "Your birth plan")
        assertEquals("https://www.healthguide.example/videos/birth-plan", Screens.pageUrl(shadowOf(holder).nextStartedActivity))
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
