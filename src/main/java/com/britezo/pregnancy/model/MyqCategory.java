/*
 * Holds one question category: an id, a name and a mutable list of questions that can be read back
 * in sorted order, optionally with one entry moved to the front.
 */
package com.britezo.pregnancy.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyqCategory {
	private int mId;
	private String mName;
	private List<MyQuestion> mItems;
	
	public MyqCategory(int id, String name) {
		this(id, name, new ArrayList<MyQuestion>());
	}
	/**
	 * The list is kept by reference, so addQuestion and the in-place sort also change the caller's
	 * list.
	 */
	public MyqCategory(int id, String name, List<MyQuestion> items) {
		mId = id;
		mName = name;
		mItems = items;
	}
	public int getId() {
		return mId;
	}
	public String getName() {
		return mName;
	}
	public void addQuestion(MyQuestion question) {
		mItems.add(question);
	}
	public List<MyQuestion> getMyQuestions(){
		// The sort happens in place on the stored list, so every later reader sees the reordered
		// list.
		Collections.sort(mItems, new DataRepository.MyqIsAnsweredComparator());
		return mItems;
	}
	public List<MyQuestion> getMyQuestions(int firstAvailableQuestionId) {
		List<MyQuestion> res = new ArrayList<MyQuestion>(getMyQuestions());
		if(firstAvailableQuestionId > 0){
			// moves the question at this index to the front
			MyQuestion firstAvailableQuestion = res.remove(firstAvailableQuestionId);
			res.add(0, firstAvailableQuestion);
		}
		return res;
	}
	

}
