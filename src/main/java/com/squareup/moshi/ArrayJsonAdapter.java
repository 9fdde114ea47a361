/*
 * Reads and writes JSON arrays for Java array types by handing each element to the adapter Moshi
 * resolves for the component type. The factory declines non-array types and annotated requests,
 * and wraps the adapter with nullSafe so that a JSON null maps to a null array. Reading collects
 * elements in a list first, because the length is unknown until endArray. Writing walks the array
 * reflectively.
 */
package com.squareup.moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Converts Java arrays to JSON arrays containing their converted contents. This supports both
 * primitive and object arrays.
 */
final class ArrayJsonAdapter extends JsonAdapter<Object> {
  public static final JsonAdapter.Factory FACTORY =
      new JsonAdapter.Factory() {
        @Override
        public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
          Type elementType = Types.arrayComponentType(type);
          if (elementType == null) return null;
          // Returning null for annotated requests lets Moshi try its other factories.
          if (!annotations.isEmpty()) return null;
          Class<?> rawType = Types.getRawType(elementType);
          JsonAdapter<Object> elementAdapter = moshi.adapter(elementType);
          return new ArrayJsonAdapter(rawType, elementAdapter).nullSafe();
        }
      };
  private final Class<?> elementClass;
  private final JsonAdapter<Object> elementAdapter;

  ArrayJsonAdapter(Class<?> elementClass, JsonAdapter<Object> elementAdapter) {
    this.elementClass = elementClass;
    this.elementAdapter = elementAdapter;
  }

  @Override
  public Object fromJson(JsonReader reader) throws IOException {
    List<Object> list = new ArrayList<>();
    reader.beginArray();
    while (reader.hasNext()) {
      list.add(elementAdapter.fromJson(reader));
    }
    reader.endArray();
    // Array.newInstance with the raw element class yields an int[] for int elements, and Array.set
    // then unboxes each Integer into it.
    Object array = Array.newInstance(elementClass, list.size());
    for (int i = 0; i < list.size(); i++) {
      Array.set(array, i, list.get(i));
    }
    return array;
  }

  @Override
  public void toJson(JsonWriter writer, Object value) throws IOException {
    writer.beginArray();
    for (int i = 0, size = Array.getLength(value); i < size; i++) {
      elementAdapter.toJson(writer, Array.get(value, i));
    }
    writer.endArray();
  }

  @Override
  public String toString() {
    return elementAdapter + ".array()";
  }
}
