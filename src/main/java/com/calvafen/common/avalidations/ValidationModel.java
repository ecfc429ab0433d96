/*
 * Pairs one input with the ValidationExecutor that checks it; the input is either an EditText,
 * read when asked, or a fixed string.
 */
package com.calvafen.common.avalidations;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * One input for EditTextValidator: an EditText, or a plain text, with the check it must pass.
 */
public class ValidationModel {

    private EditText editText;
    private String text;
    private ValidationExecutor validationExecutor;

    public ValidationModel(EditText editText, ValidationExecutor validationExecutor) {
        this.editText = editText;
        this.validationExecutor = validationExecutor;
    }

    public ValidationModel(String text, ValidationExecutor validationExecutor) {
        this.text = text;
        this.validationExecutor = validationExecutor;
    }

    public EditText getEditText() {
        return editText;
    }

    public ValidationExecutor getValidationExecutor() {
        return validationExecutor;
    }

    /**
     * Each constructor sets only one of editText and text, so this returns the field's current
     * text when there is a field; isTextEmpty treats null and "" alike.
     */
    public String getText() {
        return editText != null ? editText.getText().toString() : text;
    }

    public boolean isTextEmpty() {
        return TextUtils.isEmpty(getText());
    }
}
