/*
 * A lazily created singleton holding a stack of activities, which callers push and pop;
 * getActivity looks one up by its exact class. popOneActivity removes the given activity wherever
 * it sits in the stack, not only from the top.
 */
package utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open activities, so that a screen can reach another one still open.
 */
public class ActivityUtil {
	private static ActivityUtil instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized ActivityUtil getInstance() {
		if (instance == null) {
			instance = new ActivityUtil();
		}
		return instance;
	}

	public void pushOneActivity(Activity activity) {
		activityStack.push(activity);
	}

	public void popOneActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * The most recently opened activity of the class, or null when none is open.
	 */
	public Activity getActivity(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			// Comparing with equals on the class means a subclass of cls never matches.
			if (activityStack.get(i).getClass().equals(cls)) {
				return activityStack.get(i);
			}
		}
		return null;
	}
}
