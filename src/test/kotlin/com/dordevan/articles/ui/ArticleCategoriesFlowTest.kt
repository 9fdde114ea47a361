/*
 * The test runs against a PregnancyApiServer that is started once for the class. It signs in
 * through Screens, opens the categories screen by its fragment tag, and waits for the list before
 * checking which titles show. The holder's next started intent checks the tap on a category. That
 * intent is then launched as a new FragmentHolderActivity, which lists the category's articles.
 * The tap on an article is checked only through the page address that its intent carries.
 */
package com.dordevan.articles.ui

import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import toolstest.Screens

/**
 * The video categories as the More menu opens them (FragmentHolderActivity, tag
 * "ArticleCategoriesFragment"): only the server's video categories are listed, a category opens
 * its articles (tag "ArticlesByCategoryFragment") under its title, and an article opens its page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class ArticleCategoriesFlowTest {

    @Test
    fun aVideoCategoryOpensItsArticlesAndAnArticleItsPage() {
        Screens.signIn(server, "categories@example.com")
        val holder = Screens.open("ArticleCategoriesFragment")
        // The list arrives asynchronously, so the test waits for one known title before it asserts
        // the others. Nutrition must be absent because it is not one of the video categories.
        Screens.idleUntil("the categories") { Screens.showsView(holder, "Birth Videos") }
        assertTrue(Screens.showsView(holder, "Pregnancy Videos"))
        assertFalse(Screens.showsView(holder, "Nutrition"))

        Screens.clickView(holder, "Birth Videos")
        // Robolectric does not launch the next activity. The intent is taken from the shadow and
        // built by hand, so its extras reach the new holder.
        val next = shadowOf(holder).nextStartedActivity
        assertEquals("ArticlesByCategoryFragment", next.getStringExtra("fragmentTag"))
        val articles = Robolectric.buildActivity(FragmentHolderActivity::class.java, next).setup().get()
        Screens.idleUntil("the articles") { Screens.showsView(articles, "Your birth plan") }
        assertTrue(Screens.showsView(articles, "Packing your hospital bag"))
        assertFalse(Screens.showsView(articles, "Prenatal yoga"))
        // The chosen category's name becomes the new activity's title.
        assertEquals("Birth Videos", articles.title.toString())

        Screens.clickView(articles, "Your birth plan")
        // pageUrl reads the address out of the started intent. The page itself is never opened.
        assertEquals("https://www.healthguide.example/videos/birth-plan", Screens.pageUrl(shadowOf(articles).nextStartedActivity))
    }

    /**
     * One server serves every test in the class, and startForApp and stopForApp bracket them.
     */
    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
