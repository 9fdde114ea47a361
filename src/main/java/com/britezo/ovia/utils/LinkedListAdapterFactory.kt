/*
 * Lets Moshi read and write LinkedList values by reusing its adapter for a List of the same
 * element type. The factory builds that adapter, and the inner adapter converts between List and
 * LinkedList in each direction.
 */
package com.britezo.ovia.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import java.util.LinkedList

class LinkedListAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null for any other raw type lets Moshi try its remaining factories.
        if (Types.getRawType(type) == LinkedList::class.java) {
            val elementType = Types.collectionElementType(type, LinkedList::class.java)
            val listType = Types.newParameterizedType(List::class.java, elementType)
            val listAdapter = moshi.adapter<List<*>>(listType)
            return LinkedListAdapter(listAdapter)
        }
        return null
    }

    class LinkedListAdapter(
        private val listAdapter: JsonAdapter<List<*>>
    ) : JsonAdapter<LinkedList<*>>() {

        override fun fromJson(reader: JsonReader): LinkedList<*>? {
            val list = listAdapter.fromJson(reader)
            // If the list adapter yields null, null is returned rather than an empty LinkedList.
            return list?.let { LinkedList(it) }
        }

        override fun toJson(writer: JsonWriter, value: LinkedList<*>?) {
            listAdapter.toJson(writer, value?.toList())
        }
    }
}
