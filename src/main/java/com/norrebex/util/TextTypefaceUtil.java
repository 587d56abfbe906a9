package com.norrebex.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 给标题、按钮、输入框等文字统一设置字体。代码里没有指定字体文件, 所以用系统默认字体。
 */
public class TextTypefaceUtil {

	public static void TextTypeFZBIAOYSJW(TextView... views) {
		// A caller may pass a null view (SCMyFragment passes btn_title, which it never assigns): it is skipped.
		for (TextView view : views) {
			if (view != null) {
				view.setTypeface(Typeface.DEFAULT);
			}
		}
	}
}
