/*
 * Parses a fixed member-data JSON with Moshi's reflective Kotlin adapter. It then checks the
 * pathway built from that data and how applyUpdate sends a task result only to the goal that holds
 * the task.
 */
package com.dordevan.pathways

import com.dordevan.pathways.remote.model.MemberData
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import model.TaskUpdateResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The pathway as read from the server, and a task change applied to its goal. */
class PathwaysModelTest {
    /**
     * "Move more" has one of its two tasks done and "Rest" has all of its tasks done; the test
     * expects the finished goal to start collapsed and the unfinished one expanded.
     */
    private val json = """
        {"pages":[
          {"title":"Pregnancy","goals":[
            {"title":"Move more","progress":{"current":1,"target":2},"tasks":[
              {"id":7,"complete":true,"content":"Walk"},{"id":8,"complete":false,"content":"Swim"}]},
            {"title":"Rest","progress":{"current":2,"target":2},"tasks":[{"id":9,"complete":true,"content":"Nap"}]}
          ]}
        ]}
    """.trimIndent()

    @Test
    fun taskUpdateMovesTheProgressOfTheGoalThatHoldsTheTask() {
        val data = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            .adapter(MemberData::class.java).fromJson(json)!!
        assertFalse(data.isError)
        val pathway = data.pathway
        assertEquals(listOf("Pregnancy"), pathway.tabs)
        val (move, rest) = pathway.pages[0].goals
        assertFalse(move.isCollapsed)
        assertTrue(rest.isCollapsed)

        // Task 8 is in "Move more", so its current becomes 2 and its label becomes "2/2"; "Rest"
        // keeps its own 2.
        pathway.applyUpdate(TaskUpdateResult(taskId = 8, taskProgress = 100, current = 2, target = 2))
        assertEquals(2, move.current)
        assertEquals("2/2", move.getProgressLabel())
        assertEquals(2, rest.current)
        // an unknown task changes nothing
        pathway.applyUpdate(TaskUpdateResult(taskId = 99, current = 0, target = 5))
        // Had the update for task 99 been applied, target would read 5 here.
        assertEquals(2, move.target)
    }
}
