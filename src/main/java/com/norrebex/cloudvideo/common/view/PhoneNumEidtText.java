/*
 * An EditText that regroups typed digits with spaces in a 3-4-4-4 pattern, and getPhoneNum returns
 * the digits with the spaces removed. The watcher's three callbacks share state in order.
 * beforeTextChanged records the old length and space count, onTextChanged copies the new text into
 * the buffer and decides whether to reformat, and afterTextChanged rebuilds the spacing and writes
 * it back with setText. That setText runs the watcher again inside the outer call.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class PhoneNumEidtText extends EditText {

    /**
     * 按 3-4-4-4 分段插入空格的输入监听
     */
    TextWatcher textWatcher = new TextWatcher() {
        // 变化前的长度
        int beforeTextLength = 0;
        // 变化后的长度
        int onTextLength = 0;
        // 是否改变了
        boolean isChanged = false;
        // 变化的光标位置索引
        int location = 0;
        // Holds the result of every reformat.
        private char[] tempChar;
        //输入的内容
        private StringBuffer buffer = new StringBuffer();
        // 变化前的空格数目
        int konggeNumberB = 0;
        // 变化后的空格数目
        int konggeNumberBCopy = 0;

        // The buffer is cleared here so each edit starts from an empty copy.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        	
            // 遍历当前 s 中空格数目
            beforeTextLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            konggeNumberB = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    konggeNumberB++;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            //遍历改变后的字符串 s 中的空格数目
        	konggeNumberBCopy = 0;
        	for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                	konggeNumberBCopy++;
                }
            }
        	
            onTextLength = s.length();
            buffer.append(s.toString());
            //一旦空格减少，连同空格前的一个字符一起删除
            if (konggeNumberBCopy < konggeNumberB) {
                if (start == 3 || start == 8  || start == 13 || start == 18) {
                    buffer.deleteCharAt(start - 1);
                    //光标前移一位
                    Editable etable = getText();
                    Selection.setSelection(etable, start - 1);
                }
            }
            // The !isChanged test stops the loop caused by the setText in afterTextChanged. During
            // that nested pass isChanged is still true, so it is reset to false and the nested
            // afterTextChanged does nothing. Text of 3 characters or fewer never needs a space.
            if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                isChanged = true;
            } else {
                isChanged = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (isChanged) {
                // The cursor is read before the rewrite so it can be restored relative to the new
                // spacing.
                location = getSelectionEnd();
                int index = 0;
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ') {
                        buffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }

                index = 0;
                int konggeNumberC = 0;
                while (index < buffer.length()) {
                    // After inserting at 3, the index steps past the space, so the next space
                    // lands 5 later (8, 13, 18). For example, "12345678" becomes "123 4567 8".
                    if (index == 3 || index == 8 || index == 13 || index == 18) {
                        buffer.insert(index, ' ');
                        konggeNumberC++;
                    }
                    index++;
                }

                // Typing "1234" after "123" puts the cursor at 4 and adds 1 space, so the cursor
                // moves to 5, after the "4" in "123 4". Clamping keeps it inside the new text.
                if (konggeNumberC > konggeNumberB) {
                    location += (konggeNumberC - konggeNumberB);
                }

                tempChar = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), tempChar, 0);
                String str = buffer.toString();
                if (location > str.length()) {
                    location = str.length();
                } else if (location < 0) {
                    location = 0;
                }

                setText(str);
                Editable etable = getText();
                Selection.setSelection(etable, location);
                // Reset only after setText, so the nested watcher pass sees isChanged as true.
                isChanged = false;
            }
        }
    };

	/**
	 * Every constructor registers the same watcher, so formatting applies however the view is
	 * created.
	 */
	public PhoneNumEidtText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 addTextChangedListener(textWatcher);
	}

	public PhoneNumEidtText(Context context, AttributeSet attrs) {
		super(context, attrs);
		 addTextChangedListener(textWatcher);
	}

	public PhoneNumEidtText(Context context) {
		super(context);
		 addTextChangedListener(textWatcher);
	}
    /**
     * @return
     * 获取去除空格的电话号码方法
     */
    public String getPhoneNum()
    {
    	// Returns null only when there is no Editable. Otherwise it trims the text, splits it on
    	// single spaces and joins the parts, so runs of spaces produce empty parts that add
    	// nothing.
    	Editable editable = getText();
    	if(editable==null)
    		return null;
    	String editStr = editable.toString().trim();
    	String []parts = editStr.split(" ");
    	String message = "";
        for(int j=0;j<parts.length;j++)
        {
        	message+=parts[j];
        }
        return message;
    }
    

}
