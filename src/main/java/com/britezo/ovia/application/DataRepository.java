/*
 * Keeps the raw "my questions" JSON response in a private app file and serves parsed questions and
 * their categories from a two-entry in-memory LRU cache. saveMyQuestions writes the file through a
 * temp file and a rename, then reloads the cache; the getters reload lazily from the file whenever
 * an entry is missing. Key 1 holds the question list and key 2 the category map built from it.
 * Queries hand out lists ordered for display: unanswered before answered, each by text, or with
 * one question or category moved to the front. File access is serialised on the interned
 * "myq.json" literal and cache access on the cache object.
 */
package com.britezo.ovia.application;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britezo.ovia.model.MyQuestion;
import com.britezo.ovia.model.MyqCategory;
import com.britezo.ovia.model.ResponseMyQuestion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataRepository {

    /**
     * Capacity 2 fits exactly the question list (key 1) and the category map (key 2), which
     * loadCache always puts together.
     */
    private final LruCache<Integer, Object> cache;
    private final Gson gson;
    private final Context context;

    public DataRepository(Context context) {
        this.context = context;
        this.cache = new LruCache<>(2);
        this.gson = new Gson();
    }

    public void saveMyQuestions(String response, final OviaConfiguration configuration) {
        boolean writeSuccess = false;
        // The interned literal is the same lock loadCache takes around its read, so within the
        // process a read cannot overlap this write and rename.
        synchronized ("myq.json") {
            // Writing to a temp file first means an I/O failure leaves the previous myq.json in
            // place instead of a partly written one.
            File tmp = new File(context.getFilesDir(), "myq.json.tmp");
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(tmp);
                // getBytes uses the platform default charset, the same one the InputStreamReader
                // in loadCache decodes with.
                outputStream.write(response.getBytes());
                outputStream.flush();
                outputStream.close();
                // writeSuccess becomes true only if both the write and the rename succeed; any
                // other outcome reaches the delete below.
                writeSuccess = tmp.renameTo(new File(context.getFilesDir(), "myq.json"));
            } catch (IOException e) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            if (!writeSuccess) {
                tmp.delete();
            }
        }

        // The cache is refreshed and the sync flag cleared only after a successful write; on
        // failure the flag is left as it was.
        if (writeSuccess) {
            synchronized (cache) {
                loadCache();
            }
            configuration.setMyqNeedsSync(false);
        }
    }

    public boolean isCacheEmpty() {
        synchronized (cache) {
            // True if either entry is missing, for example after clearCache; this check does not
            // touch the file.
            return cache.get(1) == null || cache.get(2) == null;
        }
    }

    /**
     * On a miss, both entries are reloaded from the file; the result is still null when the file
     * does not exist, because loadCache then puts nothing.
     */
    private Object getCached(int key) {
        synchronized (cache) {
            if (cache.get(key) == null) {
                loadCache();
            }

            return cache.get(key);
        }
    }

    public List<MyQuestion> getQuestions() {
        // Unchecked cast, which holds because loadCache only ever stores a List<MyQuestion> under
        // key 1.
        final List<MyQuestion> questions = (List<MyQuestion>) getCached(1);
        // Callers always get a new list: an empty one when nothing is cached, otherwise a sorted
        // copy, so the cached list itself keeps its original order.
        return questions == null ? new ArrayList<MyQuestion>() : sortByAnswered(questions);
    }

    public Map<Integer, MyqCategory> getCategories() {
        Map<Integer, MyqCategory> categories = (Map<Integer, MyqCategory>) getCached(2);
        // Unlike getQuestions, this returns the cached map itself, so changes made by a caller
        // change the cache.
        return categories == null ? new HashMap<Integer, MyqCategory>() : categories;
    }

    private void loadCache() {
        final File myqFile = new File(context.getFilesDir(), "myq.json");
        StringBuilder builder = new StringBuilder();
        // Without the file nothing is cached, so getters return empty results and each later miss
        // checks the file again.
        if (myqFile.exists()) {
            synchronized ("myq.json") {
                // Line breaks are dropped when the lines are joined; JSON parsing does not depend
                // on them.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput("myq.json")))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            // The file holds a JSON array of responses and only the first element's data is used;
            // an empty array makes get(0) throw IndexOutOfBoundsException.
            List<ResponseMyQuestion> responses = gson.fromJson(
                    builder.toString(), new TypeToken<List<ResponseMyQuestion>>() {
                    }.getType());

            List<MyQuestion> questions = responses.get(0).getData();

            // Categories are formed by grouping questions on categoryId, and the first question
            // seen for an id supplies the category name. For example, questions in categories 3,
            // 5, 3 give two categories, with category 3 holding its two questions in list order.
            Map<Integer, MyqCategory> categories = new HashMap<>();

            if (questions != null) {
                for (MyQuestion question : questions) {
                    final int categoryId = question.getCategoryId();
                    MyqCategory category = categories.get(categoryId);
                    if (category == null) {
                        categories.put(
                                categoryId, category
                                        = new MyqCategory(categoryId, question.getCategoryName()));
                    }

                    category.addQuestion(question);
                }
            }

            synchronized (cache) {
                // Both entries are put under one lock so isCacheEmpty sees them together; a null
                // data list is stored as an empty list so key 1 is still present.
                cache.put(1, questions != null ? questions : new ArrayList<MyQuestion>());
                cache.put(2, categories);
            }
        }
    }

    /**
     * Promotes the question with the given index to the 0 position.
     */
    public List<MyQuestion> promoteByIndex(int idx) {
        // Works on a copy of the display-ordered list, so idx counts positions in that sorted
        // order. An empty list returns null rather than an empty list, an idx of 0 or less leaves
        // the order unchanged, and an idx at or past the size throws. For example, [A,B,C] with
        // idx 2 gives [C,A,B].
        List<MyQuestion> result = new ArrayList<>(getQuestions());
        if (result.isEmpty()) {
            result = null;
        } else {
            if (idx > 0) {
                MyQuestion oldQuestion = result.remove(idx);
                result.add(0, oldQuestion);
            }
        }

        return result;
    }

    public List<MyQuestion> promoteById(String id) {
        // Like promoteByIndex, an empty list returns null, but a null or empty id returns the
        // sorted copy unchanged.
        List<MyQuestion> result = new ArrayList<>(getQuestions());
        if (result.isEmpty()) {
            result = null;
        } else if (!TextUtils.isEmpty(id)) {
            try {
                // An id that is not numeric is logged and the unchanged copy is returned, as is an
                // id that matches no question.
                final int _id = Integer.parseInt(id);
                for (final MyQuestion question : result) {
                    if (question.getId() == _id) {
                        result.remove(question);
                        result.add(0, question);
                        // Breaking right after changing the list ends the for-each before its
                        // iterator can throw ConcurrentModificationException.
                        break;
                    }
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }


    /**
     * Puts the questions of the category with the given ID first,
     * followed by the questions of all other categories.
     */

    public List<MyQuestion> getQuestionsPrioritized(int categoryId, int slice) {
        //get category pos by id, take it and put first
        final MyqCategory category = getCategory(categoryId);
        // getCategory returns null for an unknown id, and the next line then fails, so the
        // category must exist.
        final List<MyqCategory> categories = getSortedCategories();
        // The chosen category contributes getMyQuestions(slice); every other category follows in
        // name order with its full getMyQuestions() list.
        List<MyQuestion> result = new ArrayList<>(category.getMyQuestions(slice));

        for (final MyqCategory cat : categories) {
            if (cat.getId() != category.getId()) {
                result.addAll(cat.getMyQuestions());
            }
        }

        return result;
    }

    public int countAnswered() {
        // Counts over the sorted copy; when nothing is cached the result is 0.
        final List<MyQuestion> questions = getQuestions();
        int answered = 0;
        for (final MyQuestion question : questions) {
            answered = question.isAnswered() ? answered + 1 : answered;
        }

        return answered;
    }

    public List<MyqCategory> getSortedCategories() {
        List<MyqCategory> result = new ArrayList<>(getCategories().values());
        // The map's values have no useful order of their own; Collections.sort is stable, so
        // categories with equal names keep their HashMap iteration order.
        Collections.sort(result, new MyqCategoryTitleComparator());
        return result;
    }

    public MyqCategory getCategory(int id) {
        return getCategories().get(id);
    }

    private List<MyQuestion> sortByAnswered(final List<MyQuestion> original) {
        // Copying keeps the cached list from being reordered.
        List<MyQuestion> result = new ArrayList<>(original);

        // The stable sort puts unanswered questions before answered ones and keeps their original
        // order within each group.
        Collections.sort(result, new MyqIsAnsweredComparator());

        int answeredQuestionsStartPos = 0;
        // Finds the first answered question; if there is none, the index ends at size and the
        // answered sublist is empty. For example, [u,u,a,a] gives 2.
        for (answeredQuestionsStartPos = 0; answeredQuestionsStartPos < result.size();
             answeredQuestionsStartPos++) {
            if (result.get(answeredQuestionsStartPos).isAnswered()) {
                break;
            }
        }

        // Both subList calls return views backed by result, so sorting a view sorts that range of
        // result in place.
        List<MyQuestion> unansweredQuestions = result
                .subList(0, answeredQuestionsStartPos);
        List<MyQuestion> answeredQuestions = result
                .subList(answeredQuestionsStartPos, result.size());

        Collections.sort(unansweredQuestions, new MyQuestionTitleComparator());
        Collections.sort(answeredQuestions, new MyQuestionTitleComparator());

        // Copies the two sorted ranges into a new list, giving unanswered questions by text
        // followed by answered questions by text.
        result = new ArrayList<>();

        result.addAll(unansweredQuestions);
        result.addAll(answeredQuestions);

        return result;
    }

    public void clearCache() {
        // The next getter misses and reloads both entries from the file.
        cache.evictAll();
    }

    /**
     * Raw Comparator that orders questions by their text in case-sensitive natural String order; a
     * non-MyQuestion argument throws ClassCastException.
     */
    public static class MyQuestionTitleComparator extends Object implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            return compareByText((MyQuestion) object1, (MyQuestion) object2);
        }

        public int compareByText(MyQuestion object1, MyQuestion object2) {
            return object1.getText().compareTo(object2.getText());
        }
    }

    public static class MyqIsAnsweredComparator extends Object implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            return compareByAnswered((MyQuestion) object1, (MyQuestion) object2);
        }

        public int compareByAnswered(MyQuestion object1, MyQuestion object2) {
            boolean answered1 = object1.isAnswered();
            boolean answered2 = object2.isAnswered();

            final int result;

            // Returns -1 so unanswered questions sort first; equal answered states compare as 0,
            // so the stable sort keeps their order.
            if (!answered1 && answered2) {
                result = -1;
            } else if (answered1 && !answered2) {
                result = 1;
            } else {
                result = 0;
            }

            return result;
        }
    }

    /**
     * Raw Comparator that orders categories by name in natural String order, used by
     * getSortedCategories.
     */
    public static class MyqCategoryTitleComparator extends Object implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            return compareByName((MyqCategory) object1, (MyqCategory) object2);
        }

        public int compareByName(MyqCategory object1, MyqCategory object2) {
            return object1.getName().compareTo(object2.getName());
        }
    }
}
