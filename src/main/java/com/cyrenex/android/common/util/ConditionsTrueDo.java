/*
 * Holds incoming values in a bounded list until a flag is set, then hands them to a listener in
 * arrival order. While the flag is false, add only buffers. After setFlag(true), the next add
 * first drains every buffered value to the listener and then passes on the new one, so nothing is
 * delivered before that next add.
 */
package com.cyrenex.android.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ConditionsTrueDo<Param> {
	public interface ConditionsTrueListener<Param> {
		void getParam(Param param);
	}

	/**
	 * Buffer limit: a full list drops its oldest value on each add. The list constructor leaves
	 * this at 1000 and uses the caller's list directly.
	 */
	int maxCounter = 1000;
	List<Param> mList;
	ConditionsTrueListener<Param> mListener;
	boolean mFlag;

	public ConditionsTrueDo(int counter, ConditionsTrueListener<Param> listener) {
		// A negative counter keeps the default of 1000.
		if (counter >= 0)
			maxCounter = counter;
		mListener = listener;
		mList = Collections.synchronizedList(new LinkedList<Param>());
	}

	public ConditionsTrueDo(List<Param> list, ConditionsTrueListener<Param> listener) {
		if (list == null)
			mList = Collections.synchronizedList(new ArrayList<Param>());
		else
			mList = list;
		mListener = listener;
	}

	
	public ConditionsTrueDo(ConditionsTrueListener<Param> listener) {
		this(1000, listener);
	}
	 
	public void add(Param param) {
		if (param == null) // do not add null object to the list.
			return;

		if (!mFlag) {
			if (mList.size() >= maxCounter) // drop the oldest element once the limit is reached
				mList.remove(0);  
			mList.add(param);
		} else {
			if (mListener != null) {
				dispatchParam();
				mListener.getParam(param);
			} else {
				if (mList.size() >= maxCounter)
					mList.remove(0);
				mList.add(param);
			}
		}
	}

	private void dispatchParam() {
		if (mList.isEmpty() || mListener == null)  // nothing to dispatch or nobody to receive it
			return;

		Iterator<Param> iterator = mList.iterator();
		while (iterator.hasNext()) {
			Param param = iterator.next();
			iterator.remove();
			mListener.getParam(param);
		}
	}

	public void setFlag(boolean flag) {
		mFlag = flag;
	}

	public void clear(){
		mList.clear();  // clear all elements in the list;
	}
	
}
