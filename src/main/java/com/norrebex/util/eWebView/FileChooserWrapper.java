/*
 * Gives out request codes for file choosing started from EWebView views, and turns a returned code
 * back into its view. onStartChooseFile reuses the code already given to a view, or creates one
 * and stores it with its activity. getEWebView returns the view only if the same activity instance
 * asks with that code. All methods lock on the wrapper instance.
 */
package com.norrebex.util.eWebView;

import android.app.Activity;

import com.norrebex.util.EWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileChooserWrapper {
	private static final int FILE_CHOOSE_REQUEST_CODE_PREFIX = 1;
	private HashMap<Integer, FileChooseItem> map = new HashMap<Integer, FileChooserWrapper.FileChooseItem>();

	public synchronized EWebView getEWebView(int requestCode,Activity activity) {
		FileChooseItem item = map.get(requestCode);
		// The activity check uses reference identity, so a new instance with the same code gets
		// null.
		if(item != null && item.activity == activity) {
			return item.view;
		}
		return null;
	}

	public synchronized int onStartChooseFile(Activity activity,
			EWebView view) {
		Iterator<Map.Entry<Integer, FileChooseItem>> iter = map.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, FileChooseItem> entry = iter.next();
			// The view match is by reference, so a view already in the map gets its earlier code.
			if (entry.getValue().view == view) {
				return entry.getValue().requestCode;
			}
		}
		// The code is 4096 ORed with the map size plus one. The first code is 4097, and after
		// three entries the next is 4100.
		int requestCode = FILE_CHOOSE_REQUEST_CODE_PREFIX << 12 | (map.size() + 1);
		FileChooseItem item = new FileChooseItem(requestCode, activity, view);
		map.put(requestCode, item);
		return requestCode;
	}

	public synchronized boolean onFinishChooseFile(int requestCode,
			Activity activity, EWebView view) {
		return true;
	}

	private class FileChooseItem {

		private int requestCode;
		private Activity activity;
		private EWebView view;

		public FileChooseItem(int requestCode, Activity activity,
				EWebView view) {
			this.requestCode = requestCode;
			this.activity = activity;
			this.view = view;
		}

	}

}
