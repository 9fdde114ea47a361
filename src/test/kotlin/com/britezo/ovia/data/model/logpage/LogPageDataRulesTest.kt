/*
 * Tests how the log page's server data is read and reshaped, using a Moshi built like the network
 * module's. Data point JSON is parsed through LogPageDataResponse, and the derived DataPoint
 * values are checked: valueType, castedValue, dateTime and serverBlockId. Summary points are moved
 * to their source block by createFromSummary or swapBlockIds. Section parsing through
 * BlockAdapter, the merging of button rows in Block.blockRows, InputRowItem limits and
 * LogDataSearchResponseAdapter are each checked on their own inputs. The tests share only the
 * immutable moshi.
 */
package com.britezo.ovia.data.model.logpage

import com.britezo.ovia.data.model.logpage.search.LogDataSearchResponse
import com.britezo.ovia.network.BlockAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Rules of the log page's server data: how saved data points are read back and converted, how
 * rows of a block are merged, and how the logged-data search answer is read.
 */
class LogPageDataRulesTest {

    // built like the app's network module: own adapters first, Kotlin reflection last
    private val moshi = Moshi.Builder().add(LogDataSearchResponseAdapter())
        .addLast(KotlinJsonAdapterFactory()).build()

    @Test
    fun dataPointsReadBackFromTheServerKeepTheirValueTypes() {
        // JSON numbers come back as doubles: whole ones count as integers, others stay decimal
        val json = """{"1144":[
            {"section_id":23,"block_id":4,"data_pid":85,"data_value":61.0,"datetime":"2024-03-05 08:00:00"},
            {"section_id":22,"block_id":2,"data_pid":18,"data_pid2":0,"data_value":37.25},
            {"section_id":13,"block_id":9,"data_pid":52,"data_pid2":7,"data_value":{"a":2.0,"b":"x"}},
            {"section_id":30,"block_id":1,"data_pid":1142,"data_value":"notes","extra":true}
        ]}"""
        // The outer object holds the list under one key. data gives the points in JSON order, and
        // the unknown "extra" key on the last point does not stop parsing.
        val points = moshi.adapter(LogPageDataResponse::class.java).fromJson(json)!!.data!!
        assertEquals(4, points.size)

        // 61.0 has no fraction, so it counts as an integer and castedValue is the Int 61, not the
        // Double 61.0.
        assertEquals(DataPoint.VALUE_TYPE_INTEGER, points[0].valueType)
        assertEquals(61, points[0].castedValue)
        assertEquals("2024-03-05 08:00:00", points[0].dateTime)
        // absent keys take the class defaults
        assertEquals(-1, points[0].dataPid2)
        // serverBlockId is not read from block_id, so a point parsed from JSON keeps its default
        // of -1.
        assertEquals(-1, points[0].serverBlockId)

        // 37.25 has a fraction, so it is decimal and castedValue stays the Double.
        assertEquals(DataPoint.VALUE_TYPE_DECIMAL, points[1].valueType)
        assertEquals(37.25, points[1].castedValue)
        // A data_pid2 of 0 reports no second id, while the 7 of the next point does.
        assertFalse(points[1].hasDataPid2())
        // With no datetime key, dateTime gives an empty string rather than null.
        assertEquals("", points[1].dateTime)

        assertTrue(points[2].hasDataPid2())
        // An object value is cast to key=value pairs joined by commas, and whole doubles are
        // printed without ".0" (2.0 becomes "2").
        assertEquals("a=2,b=x", points[2].castedValue)
        assertEquals("notes", points[3].castedValue)
    }

    @Test
    fun aSummaryDataPointBecomesAnEntryOfItsSourceBlock() {
        // The summary point carries the entry's text in dataValue and its number in
        // alternativeValue.
        val summary = DataPoint(sectionId = 13, blockId = 40, dataPid = 52, dataPid2 = 7,
            dataValue = "Headache", alternativeValue = 3.0, _dateTime = null)
        // createFromSummary moves the entry to block 9 and keeps the summary block 40 as
        // serverBlockId. The text "Headache" becomes summary, alternativeValue 3.0 becomes
        // castedValue 3, and the null date becomes "".
        val entry = DataPoint.createFromSummary(summary, sourceBlockId = 9)
        assertEquals(9, entry.blockId)
        assertEquals(40, entry.serverBlockId)
        assertEquals("Headache", entry.summary)
        assertEquals(3, entry.castedValue)
        assertEquals("", entry.dateTime)
    }

    @Test
    fun aMeterPointMovedToItsSummaryBlockKeepsItsNumberAsSummary() {
        val point = DataPoint(sectionId = 23, blockId = 40, dataPid = 85, dataValue = 61.0)
        // The point sits on summary block 40. After the swap it belongs to source block 9, and its
        // value 61.0 is written as the summary "61".
        point.swapBlockIds(summaryBlockId = 40, sourceBlockId = 9)
        assertEquals(9, point.blockId)
        assertEquals(40, point.serverBlockId)
        assertEquals("61", point.summary)
    }

    @Test
    fun aBlockWithAQuotedIdIsLeftOutAndTheSectionsAfterItAreRead() {
        // BlockAdapter has to get past the block whose block_id is a string without throwing, so
        // the reader stays aligned and the second section is still parsed.
        val sections = Moshi.Builder().add(BlockAdapter()).addLast(KotlinJsonAdapterFactory()).build()
            .adapter<List<Section>>(Types.newParameterizedType(List::class.java, Section::class.java))
            .fromJson(
                """[{"section_id":1,"section_title":"Mood","section_icon":"a","blocks":[{"block_id":"5","block_type":5}]},
                    {"section_id":2,"section_title":"Sleep","section_icon":"b","blocks":[{"block_id":6,"block_type":4}]}]"""
            )!!
        assertEquals(listOf("Mood", "Sleep"), sections.map { it.title })
        assertEquals(6, sections[1].blocks!!.single().blockId)
    }

    @Test
    fun horizontalButtonSetsMergeIntoOneRowAndDropOtherItems() {
        // A List<List<ButtonRowItem>> type makes Moshi read each inner array as buttons. The
        // result is typed List<List<Any>> so a SummaryItem row can be added to it.
        val rowItems = Types.newParameterizedType(List::class.java,
            Types.newParameterizedType(List::class.java, ButtonRowItem::class.java))
        val rows: List<List<Any>> = moshi.adapter<List<List<Any>>>(rowItems).fromJson(
            """[[{"data_value":1,"item_primary_text":"Mild"}],
                [{"data_value":2,"item_primary_text":"Severe","exclusive_selection":"section"}]]"""
        )!!
        // There are two one-button rows of block type 5 and one summary row. blockRows joins the
        // buttons into a single row and drops the summary row, which gives one row.
        val block = Block(blockId = 5, blockType = 5, rows = rows + listOf(listOf(SummaryItem("x"))))
        val merged = block.blockRows
        assertEquals(1, merged.size)
        assertEquals(listOf("Mild", "Severe"), merged[0].map { it.primaryText })
        // defaults of the values the server left out
        val severe = merged[0][1] as ButtonRowItem
        // iconPlacement was absent in the JSON and takes "left", while exclusiveSelection keeps
        // the "section" that was sent.
        assertEquals("left", severe.iconPlacement)
        assertEquals("section", severe.exclusiveSelection)
        // matchValue(2, 99) holds for the button whose data_value is 2.
        assertTrue(severe.matchValue(2, 99))

        // icons on top: each row stays a row of its own
        val vertical = Block(blockType = 5, rows = listOf(
            listOf(ButtonRowItem(1, iconPlacement = "top")), listOf(ButtonRowItem(2))))
        // With iconPlacement "top", the rows are not joined, so two rows stay two.
        assertEquals(2, vertical.blockRows.size)
        // A null _dataPid gives a dataPid of 0.
        assertEquals(0, Block(blockType = 5, _dataPid = null).dataPid)
    }

    @Test
    fun inputRowsTellTheirLimitsAndDecimals() {
        // Input type 2 with one decimal and only a maximum set.
        val item = moshi.adapter(InputRowItem::class.java).fromJson(
            """{"item_input_type":2,"item_input_n_decimals":1,"item_input_max_value":300}""")!!
        // A maximum alone is enough for hasLimits, while minValue keeps its default of -1.
        assertTrue(item.hasLimits())
        assertTrue(item.isDecimalInput())
        assertEquals(-1, item.minValue)
        // Type 2 counts as decimal input only when it has decimals: with none set, it is false.
        assertFalse(InputRowItem(inputType = 2).isDecimalInput())
        assertFalse(InputRowItem().hasLimits())
    }

    @Test
    fun logDataSearchAnswerIsReadIntoOneResultList() {
        val adapter = moshi.adapter(LogDataSearchResponse::class.java)
        // The adapter skips the "other" key and reads the object under the remaining key. Its
        // single inner key becomes pid, and that key's array becomes resultsList.
        val response = adapter.fromJson(
            """{"other":1,"1143":{"1700000000":[
                {"data_pid2":5,"name":"Headache","data_value":1},
                {"name":"Cramps","data_value":2,"unused":"x"}]}}""")!!
        assertEquals(1700000000, response.pid)
        assertEquals(listOf("Headache", "Cramps"), response.resultsList.map { it.name })
        // data_pid2 becomes id, and a result without it gets -1. The "unused" key is ignored.
        assertEquals(5, response.resultsList[0].id)
        assertEquals(-1, response.resultsList[1].id)
        // An inner object with no entries gives null, not an empty response.
        assertNull(adapter.fromJson("""{"1143":{}}"""))
    }
}
