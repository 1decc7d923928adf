/*
 * Caps an EditText at maxLen characters by deleting anything past that length after each edit.
 */
package com.cn.lanritec.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框的最大字数,超出部分截掉
 */
public class MaxLengthWatcher implements TextWatcher {
	private int maxLen;
	private EditText editText;

	public MaxLengthWatcher(int maxLen, EditText editText) {
		this.maxLen = maxLen;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Deleting fires this watcher again, but the nested call sees exactly maxLen characters
		// and does nothing.
		if (s.length() > maxLen) {
			s.delete(maxLen, s.length());
			// Puts the cursor at the end of the kept text.
			editText.setSelection(maxLen);
		}
	}
}
