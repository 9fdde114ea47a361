/*
 * loadDataList stores a list and regroups it through the Categorizer into groups that keep
 * categories in first-seen order and items in list order. flatten turns those groups into one list
 * of header, data and optional divider entries, either forward or fully reversed, for display in a
 * single list. Grouping is recomputed only on load, so later changes to the stored list show up
 * only after it is loaded again.
 */
package com.britezo.pregnancy.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is responsible for grouping data items in a dataset by their Category.
 */
public class CategorizedList<DataType> {

    /**
     * Insertion order is kept, so categories come out in the order their first item appeared.
     */
    private LinkedHashMap<String, List<DataType>> itemsMap;
    private Categorizer<DataType> categorizer;
    private List<DataType> dataList;

    public CategorizedList(Categorizer<DataType> categorizer) {
        this.categorizer = categorizer;
        itemsMap = new LinkedHashMap<>();
    }

    /**
     * For example, items a(X), b(Y), c(X) give X:[a,c], Y:[b].
     */
    private void updateCategories() {
        itemsMap.clear();

        // Null or empty input leaves the map empty, so flatten then returns an empty list.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        for (DataType dataItem : dataList) {
            // The category string is the map key, so equal strings merge. A null category is
            // allowed and forms its own group.
            String category = categorizer.getCategory(dataItem);
            if (itemsMap.containsKey(category)) {
                itemsMap.get(category).add(dataItem);
            } else {
                itemsMap.put(category, new ArrayList<>());
                itemsMap.get(category).add(dataItem);
            }
        }
    }

    /**
     * With X:[a,c], Y:[b] and dividers on, forward order gives X,a,c,div,Y,b,div and reversed
     * order gives Y,b,div,X,c,a,div. A header always precedes its items, and a divider follows
     * every group, including the last.
     */
    public List<FlattenedItem<DataType>> flatten(boolean addDividers, boolean reverseOrder) {
        List<FlattenedItem<DataType>> flattenedList = new ArrayList<>();
        if(reverseOrder) {
            // The entries are copied into a list because the map's entry set can't be walked
            // backward by index.
            List<Map.Entry<String, List<DataType>>> entries = new ArrayList<>(itemsMap.entrySet());
            for(int i = entries.size() - 1; i >= 0; i--) {
                Map.Entry<String, List<DataType>> entry = entries.get(i);
                CategoryFlattenedItem<DataType> category = new CategoryFlattenedItem<>(entry.getKey());
                flattenedList.add(category);
                for(int j = entry.getValue().size() - 1; j >= 0; j--) {
                    DataFlattenedItem<DataType> dataItem = new DataFlattenedItem<>(entry.getValue().get(j));
                    flattenedList.add(dataItem);
                }
                if(addDividers) {
                    flattenedList.add(new DividerFlattenedItem<DataType>());
                }
            }
        } else {
            for (Map.Entry<String, List<DataType>> entry : itemsMap.entrySet()) {
                CategoryFlattenedItem<DataType> category = new CategoryFlattenedItem<>(entry.getKey());
                flattenedList.add(category);
                for (DataType dataItem : entry.getValue()) {
                    flattenedList.add(new DataFlattenedItem<>(dataItem));
                }
                if(addDividers) {
                    flattenedList.add(new DividerFlattenedItem<DataType>());
                }
            }
        }
        return flattenedList;
    }



    /**
     * This reads the stored list, not the grouped map.
     */
    public boolean isEmpty() {
        return dataList == null || dataList.isEmpty();
    }

    /**
     * The list is kept by reference, and grouping is recomputed only here.
     */
    public void loadDataList(List<DataType> data) {
        dataList = data;
        updateCategories();
    }

    /**
     * getItemType returns one of the three constants. Only headers carry a category and only data
     * entries carry an item; the other getters return null.
     */
    public interface FlattenedItem<DataType> {

        int TYPE_CATEGORY = 0;

        int TYPE_DATA = 1;
        
        int TYPE_DIVIDER = 2;

        String getCategory();

        DataType getDataItem();

        int getItemType();
    }

    public interface Categorizer<DataType> {

        String getCategory(DataType item);

    }

    private static class CategoryFlattenedItem<DataType> implements FlattenedItem<DataType> {

        private String mCategory;

        CategoryFlattenedItem(String category) {
            mCategory = category;
        }

        @Override
        public String getCategory() {
            return mCategory;
        }

        @Override
        public DataType getDataItem() {
            return null;
        }

        @Override
        public int getItemType() {
            return TYPE_CATEGORY;
        }

    }

    private static class DividerFlattenedItem<DataType> implements FlattenedItem<DataType> {
        @Override
        public String getCategory() {
            return null;
        }

        @Override
        public DataType getDataItem() {
            return null;
        }

        @Override
        public int getItemType() {
            return TYPE_DIVIDER;
        }
    }

    private static class DataFlattenedItem<DataType> implements FlattenedItem<DataType> {

        private DataType mDataItem;

        DataFlattenedItem(DataType dataItem) {
            mDataItem = dataItem;
        }

        @Override
        public String getCategory() {
            return null;
        }

        @Override
        public DataType getDataItem() {
            return mDataItem;
        }

        @Override
        public int getItemType() {
            return TYPE_DATA;
        }

    }

}
