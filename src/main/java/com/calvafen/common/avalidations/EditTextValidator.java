/*
 * Keeps an ordered list of ValidationModel entries and a button view, both set through chained
 * calls that return this. validate() walks the models in insertion order, runs each model's
 * ValidationExecutor on its text and stops at the first failure. execute() attaches a TextWatcher
 * to each model's EditText, and setEnabled() turns the button off when any model reports empty
 * text.
 */
package com.calvafen.common.avalidations;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;

/**
 * 用于验证多输入框
 */
public class EditTextValidator {

    /**
     * Models in the order added; validate, setEnabled and execute all scan in this order.
     */
    private ArrayList<ValidationModel> validationModels;

    /**
     * View whose enabled state setEnabled changes; when null, setEnabled leaves everything as it
     * is.
     */
    private View button;

    public EditTextValidator(View button) {
        init(button);
    }

    private void init(View button) {
        this.button = button;
        validationModels = new ArrayList<>();
    }

    public EditTextValidator setButton(View button) {
        this.button = button;
        return this;
    }

    public View getButton() {
        return button;
    }

    /**
     * Appends without checking for duplicates, so a model added twice is checked twice.
     */
    public EditTextValidator add(ValidationModel validationModel) {
        validationModels.add(validationModel);
        return this;
    }


    /**
     * Each call adds another watcher to every EditText, so calling it twice doubles the listeners.
     */
    public EditTextValidator execute() {
        for (ValidationModel model : validationModels) {
            // A model without an EditText ends the loop, so models after it get no watcher.
            if (model.getEditText() == null) {
                return this;

            }
            model.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        return this;
    }

    /**
     * Enables the button only if every model has text. Example: models A with text "x" and B
     * empty: A enables the button, then B disables it and stops the scan. An empty list leaves the
     * button unchanged.
     */
    protected void setEnabled() {

        for (ValidationModel model : this.validationModels) {
            // A null button stops the scan before any model is read.
            if (button == null) {
                break;
            }
            if (model.isTextEmpty()) {
                button.setEnabled(false);
                break;
            } else {
                if (!button.isEnabled()) {
                    button.setEnabled(true);
                }
            }
        }
    }

    /**
     * Checks models in the order added and returns false at the first failure. A model lacking an
     * executor or an EditText is read through getText() and ends the scan either way; empty text
     * there, or no executor, counts as passing.
     */
    public boolean validate() {
        String editTextValue;
        for (ValidationModel model : this.validationModels) {
            if (model.getValidationExecutor() != null && model.getEditText() != null) {
                editTextValue = model.getEditText().getText().toString();
                if (!model.getValidationExecutor().doValidate(editTextValue)) {
                    return false;
                }
            } else {
                // Reached when the executor or the EditText is missing; the model's own getText()
                // value is used instead.
                editTextValue = model.getText();
                if (TextUtils.isEmpty(editTextValue)) {
                    break;
                } else {
                    if (model.getValidationExecutor() != null && !model.getValidationExecutor().doValidate(editTextValue)) {
                        return false;
                    }
                }
                // 非输入框的模型检查后即结束
                break;
            }
        }

        // Reached when the list is empty, when every EditText model passes, or when the scan ends
        // at a non-EditText model.
        return true;
    }
}
