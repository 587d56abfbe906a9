/*
 * A FrameLayout that wraps one MyWebView with JavaScript and DOM storage enabled. It forwards
 * loading, JavaScript bridges and lifecycle calls to that view, and signals the page on enter and
 * leave through window.systemEvent. File choosing takes three steps: onShowFileChooser stores the
 * page's callback, asks the host activity for a request code and starts the chooser intent; the
 * host later passes the result to onFileChoose, which answers the page and clears the callback.
 * setActivity must be called before a page asks for files, or the request is declined. getPath
 * turns a chosen Uri into a file path.
 */
package com.norrebex.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norrebex.cloudvideo.util.MyWebView;
import com.norrebex.util.eWebView.IFileChooserListener;

/**
 * H5 页面容器: 布局里放一个 EWebView, 里面是一个 MyWebView。
 * 页面要选文件时, 向宿主 activity (IFileChooserListener) 要一个请求码并启动选择界面,
 * 结果经 onFileChoose 回到页面。
 */
public class EWebView extends FrameLayout {
	private static final String TAG = "EWebView";
	private MyWebView webView;
	private Activity activity;
	private ValueCallback<Uri[]> filePathCallback;

	public EWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new MyWebView(context);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// 链接在本控件内打开, 不跳到浏览器
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
				// When no host is set, or the host does not implement IFileChooserListener, the
				// view declines the request by returning false.
				if (!(activity instanceof IFileChooserListener)) {
					return false;
				}
				// a callback that never gets a value blocks the next choice, so the old one is answered first
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
				}
				filePathCallback = callback;
				// The host hands out the request code and later routes the result carrying that
				// code back to onFileChoose.
				int requestCode = ((IFileChooserListener) activity).onStartChooseFile(EWebView.this);
				activity.startActivityForResult(params.createIntent(), requestCode);
				return true;
			}
		});
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public MyWebView getWebView() {
		return webView;
	}

	/**
	 * tag 只是页面的名字, 用于日志。
	 */
	public void loadPage(String url, String tag) {
		ELog.i(TAG, "loadPage " + tag + " " + url);
		webView.loadUrl(url);
	}

	public void addJavascriptInterface(Object object, String name) {
		webView.addJavascriptInterface(object, name);
	}

	/**
	 * 通知页面: 进入 (2001)。
	 */
	public void pageEnter() {
		webView.evaluateJavascript("window.systemEvent({'which': 2001, 'keyCode': 2001})", null);
	}

	public void showPage() {
		pageEnter();
	}

	/**
	 * 通知页面: 离开 (2000)。
	 */
	public void hidePage() {
		webView.evaluateJavascript("window.systemEvent({'which': 2000, 'keyCode': 2000})", null);
	}

	public void onBackKey() {
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	public void onPause(String tag) {
		ELog.i(TAG, "onPause " + tag);
		webView.onPause();
	}

	public void onResume(String tag) {
		ELog.i(TAG, "onResume " + tag);
		webView.onResume();
	}

	/**
	 * 宿主 activity 收到本控件请求码的结果时调用: 把选中的文件交给页面。
	 */
	public void onFileChoose(int requestCode, int resultCode, Intent data) {
		if (filePathCallback != null) {
			// parseResult gives null for a cancelled or failed pick, which tells the page that no
			// file was chosen; clearing the field lets the next request start fresh.
			filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
			filePathCallback = null;
		}
		((IFileChooserListener) activity).onFinishChooseFile(requestCode, this);
	}

	/**
	 * 把选择文件得到的 Uri 转成文件路径 (file Uri, 外部存储文档, 媒体文档, 带 _data 列的内容 Uri)。
	 * 找不到时返回 null。
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// Document ids are split at the colon; for example, "image:42" gives split[0] "image"
			// and split[1] "42".
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// The part after the colon is treated as a path relative to the external storage
				// root.
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				Uri contentUri;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else {
					// Any type other than image or audio is looked up among videos.
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				return getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
			}
		}
		// Other Uris, including documents from other providers, are queried for their _data column
		// directly.
		return getDataColumn(context, uri);
	}

	private static String getDataColumn(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null, and finally closes the cursor on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
