/*
 * Keeps one shared registry of open activities in two independent stores. A map keyed by name
 * serves the name-based put, remove and close methods. An ordered list is appended to by
 * BaseActivity in onCreate and trimmed in finish. Changing one store never touches the other, so
 * an activity can sit in the list without being in the map. Only getInstance is synchronized.
 */
package com.welnovio.csc.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ActivityTaskManager {
	private static ActivityTaskManager activityTaskManager = null;
	private HashMap<String, Activity> activityMap = null;
	private ArrayList<Activity> activityList=null;

	private ActivityTaskManager() {
		activityMap = new HashMap<String, Activity>();
		activityList = new ArrayList<Activity>();
	}

	public static synchronized ActivityTaskManager getInstance() {
		if (activityTaskManager == null) {
			activityTaskManager = new ActivityTaskManager();
		}
		return activityTaskManager;
	}

	public Activity putActivity(String name, Activity activity) {
		// Keeps the first activity stored under a name and ignores later ones; the result is null
		// either way, since put only runs when the name has no mapping.
		return !containsName(name) ? activityMap.put(name, activity) : null;
	}

	public Activity getActivity(String name) {
		return activityMap.get(name);
	}

	public boolean isEmpty(){
		return activityMap.isEmpty();
	}
	
	public int size(){
		return activityMap.size();
	}
	
	public boolean containsName(String name) {
		return activityMap.containsKey(name);
	}

	public boolean containsActivity(Activity activity) {
		return activityMap.containsValue(activity);
	}

	/**
	 * 关闭所有的Activity，程序退出
	 */
	public void closeAllActivity() {	
		Set<String> activityNames = activityMap.keySet();
		Iterator iterator = activityNames.iterator();
		while (iterator.hasNext()) {
			// Finishing a BaseActivity only edits the list, so walking the map's keys here is not
			// disturbed.
			finisActivity(activityMap.get(iterator.next()));
		}
		activityMap.clear();
	}
	
	/**
	 * 除去保留的Activity，其余删除
	 * @param nameSpecified 保留的Activity
	 */
	public void closeAllActivityExceptOne(String nameSpecified) {	
		Set<String> activityNames = activityMap.keySet();
		Activity activitySpecified = activityMap.get(nameSpecified);
		Iterator iterator = activityNames.iterator();
		String name = null;
		while (iterator.hasNext()) {
			name = (String) iterator.next();
			if (!name.equals(nameSpecified)) {
				finisActivity(activityMap.get(name));
			}
		}
		activityMap.clear();
		// Example: with {A, B, C} and "B" kept, A and C are finished and the map becomes {B};
		// keeping an absent "D" finishes all three and leaves {D=null}.
		activityMap.put(nameSpecified, activitySpecified);
	}

	public void removeActivity(String name) {
		if (containsName(name)) {
			Activity activity = activityMap.remove(name);
			finisActivity(activity);
		}
	}

	public void removeActivity(Activity activity) {
		// Looks up by simple class name, so it only matches an activity registered under that
		// name.
		removeActivity(activity.getClass().getSimpleName());
	}

	public ArrayList<Activity> getAllActivity() {
		ArrayList<Activity> activitys = new ArrayList<Activity>();
		// Builds a new list whose order follows HashMap iteration, not registration order.
		Iterator<Map.Entry<String, Activity>> it = activityMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Activity> entry = it.next();
			activitys.add(entry.getValue());
		}
		return activitys;
	}
	
	private final void finisActivity(Activity activity){
		if(activity!=null){
			activity.finish();
		}
	}
	/**
	 * 添加Activity，将该Activity纳入列表
	 * @param activity 
	 */
	public void putActivity(Activity activity){
		activityList.add(activity);
	}
	/**
	 * 删除指定的Activity
	 * @param activity
	 */
	public void minuActivity(Activity activity){
		activityList.remove(activity);
	}
	
	/**
	 * 返回栈顶的Activity
	 */
	public Activity getFirstActivity(){
		// The last element is the most recently added activity still listed; an empty list throws
		// IndexOutOfBoundsException.
		return activityList.get(activityList.size()-1);
	}
}
