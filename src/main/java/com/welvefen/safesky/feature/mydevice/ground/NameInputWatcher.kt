/*
 * Applies the same rule as AltitudeInputWatcher. It clears errors on every change and trims a
 * single insertion longer than counterMaxLength back to that length, cutting from the end of the
 * inserted text.
 */
package com.welvefen.safesky.feature.mydevice.ground

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * 名称输入监听
 * @param layout 输入框布局
 * @param text 输入框
 */
class NameInputWatcher(
    private val layout: TextInputLayout,
    private val text: TextInputEditText
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * 输入改变
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        layout.error = ""
        layout.isErrorEnabled = false
        if (count > layout.counterMaxLength) {
            val end = start + count
            // Example: max 5, an empty field and 6 characters pasted at 0 give end 6 and excess 1,
            // so 5..6 is deleted. coerceAtLeast keeps the cut inside the newly inserted text.
            val excess = (text.text?.length ?: end) - layout.counterMaxLength
            text.text?.delete((end - excess).coerceAtLeast(start), end) // 如果超过设置的输入长度，截断输入字符串
        }
    }
}
