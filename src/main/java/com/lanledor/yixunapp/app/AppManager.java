package com.lanledor.yixunapp.app;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * The stack of live activities: each BaseActivity adds itself on create and leaves on destroy.
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** Removes the activity from the stack and finishes it unless it is finishing or being destroyed already. */
	public void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		activityStack.remove(activity);
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			activity.finish();
		}
	}

	/** Finishes every live activity of the given class. */
	public void finishActivity(Class<?> cls) {
		for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
			Activity activity = it.next();
			if (activity.getClass().equals(cls)) {
				it.remove();
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}
}
