/*
 * Gives out request codes for file choosing started from AgentWebUtil views, and maps a returned
 * code back to its view. onStartChooseFile returns the existing code if the view is already
 * registered; otherwise it makes a new code and stores it with the activity. getAgentWebView
 * returns the view only when the same activity instance asks with that code. Every method
 * synchronizes on the wrapper.
 */
package com.norrebex.util.agentWebView;

import android.app.Activity;

import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileChooserAgentWrapper {
	private static final int FILE_CHOOSE_REQUEST_CODE_PREFIX = 1;
	private HashMap<Integer, FileChooseItem> map = new HashMap<Integer, FileChooserAgentWrapper.FileChooseItem>();

	public synchronized AgentWebUtil getAgentWebView(int requestCode,Activity activity) {
		FileChooseItem item = map.get(requestCode);
		// Activities are compared by reference, so a different instance gets null even if the code
		// matches.
		if(item != null && item.activity == activity) {
			return item.view;
		}
		return null;
	}

	public synchronized int onStartChooseFile(Activity activity,
			AgentWebUtil view) {
		Iterator<Map.Entry<Integer, FileChooseItem>> iter = map.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, FileChooseItem> entry = iter.next();
			// Views are compared by reference, so the same view always gets back the code it was
			// first given.
			if (entry.getValue().view == view) {
				return entry.getValue().requestCode;
			}
		}
		// 1 << 12 is 4096, and the OR adds the entry count plus one. With two entries stored, the
		// next code is 4096 | 3 = 4099.
		int requestCode = FILE_CHOOSE_REQUEST_CODE_PREFIX << 12 | (map.size() + 1);
		FileChooseItem item = new FileChooseItem(requestCode, activity, view);
		map.put(requestCode, item);
		return requestCode;
	}

	public synchronized boolean onFinishChooseFile(int requestCode,
			Activity activity, AgentWebUtil view) {
		return true;
	}

	private class FileChooseItem {

		private int requestCode;
		private Activity activity;
		private AgentWebUtil view;

		public FileChooseItem(int requestCode, Activity activity,
				AgentWebUtil view) {
			this.requestCode = requestCode;
			this.activity = activity;
			this.view = view;
		}

	}

}
