/*
 * With a server shared by the class, the test signs in and opens the articles screen by its tag.
 * It finds and taps titles anywhere on screen through Screens.shows and Screens.click, not within
 * the holder's views. A tall 400x1600dp configuration keeps more rows visible. Opening a category
 * is confirmed by its see-all row. A scroll then brings its subcategories into view, and tapping
 * one is checked through the page address of the started intent.
 */
package com.dordevan.articles.ui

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
 * The articles as the More menu opens them (FragmentHolderActivity, tag "ArticlesFragment"): the
 * server's categories are listed closed, a tapped category shows its subcategories, and a
 * subcategory opens its page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w400dp-h1600dp")
class ArticlesFragmentTest {

    @Test
    fun aCategoryOpensToItsSubcategoriesAndASubcategoryOpensItsPage() {
        Screens.signIn(server, "articles@example.com")
        val holder = Screens.open("ArticlesFragment")
        Screens.idleUntil("the categories") { Screens.shows("Labor and delivery") }
        assertTrue(Screens.shows("Your body"))
        // Nutrition is a subcategory, so it stays hidden while its category is closed.
        assertFalse(Screens.shows("Nutrition"))

        Screens.click("Your body")
        // The see-all row is the first sign that the category has opened. The subcategories below
        // it only show after the scroll.
        Screens.idleUntil("the see-all row") { Screens.shows("See all Your body") }
        Screens.scrollDown(400f)
        Screens.idleUntil("the subcategories") { Screens.shows("Nutrition") }
        assertTrue(Screens.shows("Sleep"))
        // Opening one category must not show another category's subcategories.
        assertFalse(Screens.shows("Signs of labor"))

        Screens.click("Nutrition")
        assertEquals("https://www.healthguide.example/articles/nutrition", Screens.pageUrl(shadowOf(holder).nextStartedActivity))
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
