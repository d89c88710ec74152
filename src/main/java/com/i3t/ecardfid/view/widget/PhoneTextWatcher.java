/*
 * Masks an EditText as a phone number with a two-digit area code in parentheses, e.g. "(12)
 * 3456-7890" for ten digits and "(12) 34567-8901" for eleven. Parentheses, hyphens and spaces are
 * stripped, and the digits are reformatted and written back. lastValue makes the re-entrant
 * onTextChanged from setText return at once, and input beyond eleven digits reverts to the
 * previous text.
 */
package com.i3t.ecardfid.view.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneTextWatcher implements TextWatcher {

    private EditText editText;
    private String lastValue;

    public PhoneTextWatcher(EditText editText) {
        this.editText = editText;
        lastValue = editText.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!s.toString().equals(lastValue)) {
            String curValue = s.toString().replaceAll("[\\(\\)-]", "");
            String lastVal = lastValue.replaceAll("[\\(\\)-]", "");
            curValue = curValue.replaceAll(" ", "");
            lastVal = lastVal.replaceAll(" ", "");
            int origValSize = curValue.length();
            int selectionPosition = getSelectorPos(origValSize);
            // Equal digits mean only a mask character was deleted, so the cursor steps back two
            // places, or three for up to two digits. For example, deleting ")" in "(12) 3" gives 7
            // - 2 = 5, just before the 3.
            if (curValue.length() > 0 && curValue.equals(lastVal)) {
                selectionPosition--;
                selectionPosition--;
                if (origValSize <= 2)
                    selectionPosition--;
            }
            if (curValue.length() <= 11) {
                if (curValue.length() > 10) {
                    curValue = String.format("(%s) %s-%s", curValue.substring(0, 2), curValue.substring(2, 7), curValue.substring(7, 11));
                } else if (curValue.length() == 10) {
                    curValue = String.format("(%s) %s-%s", curValue.substring(0, 2), curValue.substring(2, 6), curValue.substring(6, 10));
                } else if (curValue.length() >= 6) {
                    curValue = String.format("(%s) %s-%s", curValue.substring(0, 2), curValue.substring(2, 6), curValue.substring(6, origValSize));
                } else if (curValue.length() > 2) {
                    curValue = String.format("(%s) %s", curValue.substring(0, 2), curValue.substring(2, origValSize));
                } else if (curValue.length() > 0) {
                    curValue = String.format("(%s)", curValue.substring(0, origValSize));
                }
                lastValue = curValue;
            }
            editText.setText(lastValue);
            //Sets cursor position
            if (selectionPosition >= lastValue.length())
                selectionPosition = lastValue.length();
            // With one digit the steps above give 2 - 3 = -1, and the selection is then left
            // alone.
            if (selectionPosition >= 0)
                editText.setSelection(selectionPosition);
        }
    }

    /**
     * Maps a digit count to a cursor target in the formatted text, and the caller clamps targets
     * past the end. For example, ten digits give 15, clamped to 14, the end of "(12) 3456-7890".
     */
    private int getSelectorPos(int origValSize) {
        if (origValSize < 1)
            return origValSize;
        else if (origValSize == 1)
            return 2;
        else if (origValSize < 6)
            return origValSize + 4;
        else if (origValSize <= 11)
            return origValSize + 5;
        else if (origValSize == 12)
            return origValSize + 3;
        else {
            return origValSize;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
