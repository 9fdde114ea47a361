/*
 * Keeps the question list in a private myq.json file, seeded from a bundled asset when missing and
 * replaced whole by updateMyQuestions. Reads parse the file with MyQuestion.fromJson and cache the
 * parsed list, plus a category map built from it, in an LruCache; a successful update evicts both.
 * File reads and writes lock on the MYQ_JSON string. getAllMyQuestions returns a new list with
 * unanswered questions first and each group sorted by text, and its overloads move one question or
 * category to the front.
 */
package com.britezo.pregnancy.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.LruCache;

import com.britezo.pregnancy.application.Configuration;
import com.britezo.pregnancy.application.PregnancyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataRepository {

    private final static String MYQ_JSON = "myq.json";
    private static final int MYQ_ALL_QUESTIONS = 1;
    private static final int MYQ_CATEGORIES_MAP = 2;

    /**
     * Stores the parsed question list and the category map under the two keys above.
     */
    LruCache<Integer, Object> cache;
    int cacheSize = 10;


    /**
     * mContext is set before checkAssets because the asset copy needs it for the files directory
     * and the asset manager.
     */
    public DataRepository(Context context) {
        cache  = new LruCache<Integer, Object>(cacheSize);
        mContext = context;
        checkAssets();
    }

    private void checkAssets() {
        checkAndCreateMyQIfNeeded();
    }

    /**
     * Copies the bundled myq.json into the files directory only when no copy exists. readLine
     * drops line terminators and none are written back, so the copy joins the asset's lines
     * together. On an IOException both streams are closed and the partial file is deleted, so the
     * next construction tries again.
     */
    private void checkAndCreateMyQIfNeeded() {
        File myq = new File(mContext.getFilesDir(), MYQ_JSON);
        if (!myq.exists()) {
            AssetManager am = mContext.getAssets();
            BufferedReader in = null;
            FileOutputStream out = null;
            try {
                in = new BufferedReader(new InputStreamReader(am
                        .open(MYQ_JSON)));
                out = mContext.openFileOutput(MYQ_JSON, Context.MODE_PRIVATE);
                String line = null;
                while ((line = in.readLine()) != null) {
                    out.write(line.getBytes());
                }
                in.close();
                out.flush();
                out.close();
            } catch (IOException e) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ioe) {
                        //Ignore exception
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ioe) {
                        //Ignore exception
                    }
                }
                myq.delete();
            }
        }
    }

    /**
     * Writes jsonString to a temporary file and renames it over myq.json, under the same MYQ_JSON
     * lock that readers take, so a reader never sees a half-written file.
     */
    public void updateMyQuestions(String jsonString) {
        boolean isUpdated = false;
        synchronized (MYQ_JSON) {
            File tmp = new File(mContext.getFilesDir(), MYQ_JSON + ".tmp");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(tmp);
                out.write(jsonString.getBytes());
                out.flush();
                out.close();
                // A failed write or rename leaves the old file in place; the temporary file is
                // then deleted.
                isUpdated = tmp.renameTo(new File(mContext.getFilesDir(), MYQ_JSON));
            } catch (IOException e) {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ioe) {
                        //Ignore exception
                    }
                }
            }
            if (!isUpdated) {
                tmp.delete();
            } else {
                synchronized (cache){
                    // Evicting both cached entries forces the next read to reparse the new file
                    // and rebuild the category map from it.
                    cache.evictAll();
                }
            }
        }
        // The configuration flag is cleared only after a successful replace.
        if (isUpdated) {
            new Configuration(PregnancyApplication.getInstance()).setIsMyqSyncNeeded(false);
        }
    }

    /**
     * True while no questions can be read (no file yet, or content that does not parse). Reading
     * fills the cache, so a list saved by updateMyQuestions counts at once.
     */
    public boolean isCacheEmpty() {
        return getAllMyQuestions() == null;
    }

    private Object getFromCache(int key){
        synchronized (cache){
            return cache.get(key);
        }
    }

    /**
     * The cache keeps the parsed list unsorted, so every call, hit or miss, sorts it into a new
     * list. Returns null when the file is missing, lacks the "1021" key or fails to parse; a
     * "1021" value that is not an array gives an empty list.
     */
    public List<MyQuestion> getAllMyQuestions() {
        List<MyQuestion> result = null;
        Object cachedObject = getFromCache(MYQ_ALL_QUESTIONS);
        if (cachedObject!=null && cachedObject instanceof List<?>) {
            List<MyQuestion> list = (List<MyQuestion>) cachedObject;
            result = getSortedByAnsweredAndByName(list);
        } else {
            File myq = new File(mContext.getFilesDir(), MYQ_JSON);
            StringBuilder buf = new StringBuilder();
            if (myq.exists()) {
                synchronized (MYQ_JSON){
                    try (BufferedReader in = new BufferedReader(
                                new InputStreamReader(
                                        mContext.openFileInput(MYQ_JSON)))) {
                        String line = null;
                        while ((line = in.readLine()) != null) {
                            buf.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject json = new JSONObject(buf.toString());

                        List<MyQuestion> list = MyQuestion.fromJson(json);

                        synchronized (cache){
                            cache.put(MYQ_ALL_QUESTIONS, list);
                        }
                        result = getSortedByAnsweredAndByName(list);
                    } catch (JSONException e) {
                        // Unparsable content leaves the result null
                    }
                }
            }
        }

        return result;
    }

    public static class MyqCategoryTitleComparator implements Comparator<MyqCategory> {
        @Override
        public int compare(MyqCategory item1, MyqCategory item2) {
            return item1.getName().compareTo(item2.getName());
        }
    }

    /**
     * String.compareTo is case-sensitive, so uppercase initials sort before lowercase ones.
     */
    public static class MyQuestionTitleComparator implements Comparator<MyQuestion> {
        @Override
        public int compare(MyQuestion object1, MyQuestion object2) {
            return object1.getText().compareTo(object2.getText());
        }
    }

    /**
     * Orders unanswered questions before answered ones and treats two of the same kind as equal,
     * so a stable sort keeps their relative order.
     */
    public static class MyqIsAnsweredComparator implements Comparator<MyQuestion> {
        @Override
        public int compare(MyQuestion object1, MyQuestion object2) {
            boolean is1Answered = object1.isAnswered();
            boolean is2Answered = object2.isAnswered();
            int result = 0;
            if (!is1Answered && is2Answered) {
                result = -1;
            } else if (is1Answered && !is2Answered) {
                result = 1;
            }
            return result;
        }
    }

    /**
     * Moves the question at indexToBeFirst to the front of a copy; 0 or a negative index keeps the
     * order, and the index must be below the list size. Example: [A, B, C] with index 2 gives [C,
     * A, B].
     */
    public List<MyQuestion> getAllMyQuestions(int indexToBeFirst) {
        List<MyQuestion> all = getAllMyQuestions();
        List<MyQuestion> result = all == null ? null : new ArrayList<MyQuestion>(all);

        if (result != null && indexToBeFirst > 0) {
            MyQuestion first = result.remove(indexToBeFirst);
            result.add(0, first);
        }

        return result;
    }

    /**
     * Moves the first question whose id equals the parsed questionId to the front of a copy; a
     * null, empty, non-numeric or unmatched id keeps the default order.
     */
    public List<MyQuestion> getAllMyQuestions(String questionId) {
        List<MyQuestion> all = getAllMyQuestions();
        List<MyQuestion> result = all == null ? null : new ArrayList<MyQuestion>(all);

        boolean isFound = false;
        if (result != null && !result.isEmpty()
                && !TextUtils.isEmpty(questionId)) {
            try {
                int qId = Integer.parseInt(questionId);
                Iterator<MyQuestion> iterator = result.iterator();
                // The loop tests isFound before calling next again, so removing from the list on a
                // match never lets the iterator run on after the change.
                while (!isFound && iterator.hasNext()) {
                    MyQuestion myq = iterator.next();
                    if (myq.getId() == qId) {
                        isFound = true;
                        result.remove(myq);
                        result.add(0, myq);
                    }
                }
            } catch (NumberFormatException e) {
                // Not a numeric id; keep the default order
            }
        }

        return result;
    }

    /**
     * Counts only questions with a selected answer; 0 when nothing can be read.
     */
    public int getMyqTotal() {
        int result = 0;

        List<MyQuestion> myqs = getAllMyQuestions();
        if (myqs != null) {
            for (MyQuestion myq : myqs) {
                if (myq.isAnswered()) {
                    result++;
                }
            }
        }

        return result;
    }

    /**
     * Groups questions by category id, naming each MyqCategory after the first question seen in
     * it, and adds questions in the default sorted order. The map, empty when nothing can be read,
     * is cached and the same instance is returned until an update evicts it.
     */
    public Map<Integer, MyqCategory> getCategoryMap() {
        Map<Integer, MyqCategory> result = null;
        Object cachedObject = getFromCache(MYQ_CATEGORIES_MAP);
        if (cachedObject!=null && cachedObject instanceof Map<?, ?>) {
            result = (Map<Integer, MyqCategory>) cachedObject;
        } else {
            MyQuestion q = null;
            List<MyQuestion> qs = getAllMyQuestions();

            result = new HashMap<Integer, MyqCategory>();

            if (qs != null) {
                for (Iterator<MyQuestion> iter = qs.iterator(); iter.hasNext(); ) {
                    q = iter.next();
                    int id = q.getCategoryId();
                    MyqCategory category = result.get(id);
                    if (category == null) {
                        category = new MyqCategory(id,
                                q.getCategoryName());
                        result.put(id, category);
                    }
                    category.addQuestion(q);
                }
            }

            cache.put(MYQ_CATEGORIES_MAP, result);
        }

        return result;
    }

    public List<MyqCategory> getCategories() {
        Map<Integer, MyqCategory> categoryMap = getCategoryMap();
        List<MyqCategory> result = new ArrayList<MyqCategory>(
                categoryMap.values());
        Collections.sort(result, new MyqCategoryTitleComparator());

        return result;
    }

    public MyqCategory getCategory(int categoryId) {
        Map<Integer, MyqCategory> categories = getCategoryMap();
        return categories.get(categoryId);
    }

    /**
     * Expects categoryIdToBeFirst to name an existing category; that category's list for
     * questionToBeFirst comes first, followed by every other category's questions in name order.
     */
    public List<MyQuestion> getAllMyQuestions(int categoryIdToBeFirst,
                                              int questionToBeFirst) {
        MyqCategory category = getCategory(categoryIdToBeFirst);

        List<MyQuestion> result = new ArrayList<MyQuestion>(
                category.getMyQuestions(questionToBeFirst));

        List<MyqCategory> categories = getCategories();
        for (MyqCategory categ : categories) {
            if (categ.getId() != category.getId()) {
                result.addAll(categ.getMyQuestions());
            }
        }

        return result;
    }

    /**
     * Builds the default order: a stable sort moves unanswered questions ahead, idx finds the
     * first answered one, and each sublist view is sorted by text in place within result. Example:
     * [D*, C, A*, B] with * marking answered becomes [C, B, D*, A*], idx 2, then [B, C, A*, D*].
     */
    private List<MyQuestion> getSortedByAnsweredAndByName(
            List<MyQuestion> list) {
        List<MyQuestion> result = new ArrayList<MyQuestion>(list);
        Collections.sort(result, new MyqIsAnsweredComparator());

        int idx = 0;
        for (idx = 0; idx < result.size(); idx++) {
            if (result.get(idx).isAnswered()) {
                break;
            }
        }

        List<MyQuestion> notAnsweredQuestions = result.subList(0, idx);
        List<MyQuestion> answeredQuestions = result.subList(idx, result.size());

        Comparator<MyQuestion> comparator = new MyQuestionTitleComparator();
        Collections.sort(notAnsweredQuestions, comparator);
        Collections.sort(answeredQuestions, comparator);

        result = new ArrayList<MyQuestion>();

        result.addAll(notAnsweredQuestions);
        result.addAll(answeredQuestions);

        return result;
    }

    private final Context mContext;

}
