package com.norrebex.util.eWebView;

import android.content.Intent;

import com.norrebex.util.EWebView;

/**
 * Implemented by the activity that hosts an EWebView: it hands out a request code when the page
 * asks for a file, and routes the activity result back to that view (see FileChooserWrapper).
 */
public interface IFileChooserListener {

	boolean onFileChooseActivityResult(int requestCode, int resultCode, Intent data);

	int onStartChooseFile(EWebView view);

	boolean onFinishChooseFile(int requestCode, EWebView view);
}
