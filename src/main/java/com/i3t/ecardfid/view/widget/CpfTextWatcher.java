/*
 * Masks an EditText as the user types, turning up to 11 digits into the pattern ddd.ddd.ddd-dd and
 * putting the cursor back after each rewrite. onTextChanged strips dots and hyphens, reformats the
 * digits, writes the result with setText and records it in lastValue. That setText fires
 * onTextChanged again, and the inner call stops at once because the text now equals lastValue.
 */
package com.i3t.ecardfid.view.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CpfTextWatcher implements TextWatcher {

    private EditText editText;
    private String lastValue;

    public CpfTextWatcher(EditText editText) {
        this.editText = editText;
        lastValue = editText.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!s.toString().equals(lastValue)) {
            String curValue = s.toString().replaceAll("[\\.-]", "");
            String lastVal = lastValue.replaceAll("[\\.-]", "");
            int origValSize = curValue.length();
            // The cursor target is the digit count plus one separator per full three digits, e.g.
            // 7 digits give 7 + 2 = 9, the end of "123.456.7".
            int selectionPosition = curValue.length() + origValSize / 3;
            // Unchanged digits mean only a separator was deleted, e.g. deleting the dot in "123.4"
            // gives a target of 5 - 1 = 4, just before the "4".
            if (curValue.equals(lastVal) && selectionPosition > 0)
                selectionPosition--;
            // More than 11 digits skips both formatting and lastValue, so the previous text is
            // written back and the extra input is dropped.
            if (curValue.length() <= 11) {
                if (curValue.length() >= 11) {
                    curValue = String.format("%s.%s.%s-%s", curValue.substring(0, 3), curValue.substring(3, 6), curValue.substring(6, 9), curValue.substring(9, 11));
                } else if (curValue.length() >= 9) {
                    curValue = String.format("%s.%s.%s-%s", curValue.substring(0, 3), curValue.substring(3, 6), curValue.substring(6, 9), curValue.substring(9, origValSize));
                } else if (curValue.length() >= 6) {
                    curValue = String.format("%s.%s.%s", curValue.substring(0, 3), curValue.substring(3, 6), curValue.substring(6, origValSize));
                } else if (curValue.length() >= 3) {
                    curValue = String.format("%s.%s", curValue.substring(0, 3), curValue.substring(3, origValSize));
                }
                lastValue = curValue;
            }

            editText.setText(lastValue);
            //Sets cursor position
            if (selectionPosition >= lastValue.length()) {
                selectionPosition = lastValue.length();
            }
            editText.setSelection(selectionPosition);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
