/*
 * Masks an EditText as a dd/mm/yyyy date, inserting slashes as digits arrive and setting an error
 * message on a full date that fails validation. Deletions are kept as typed; growing input is
 * reduced to digits and dots, cut to eight characters, reformatted and written back, with
 * lastValue ending the re-entrant onTextChanged call.
 */
package com.i3t.ecardfid.view.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.i3t.ecardfid.R;
import com.i3t.ecardfid.util.ValidateDate;

public class DateTextWatcher implements TextWatcher {

    private EditText editText;
    private String lastValue;

    public DateTextWatcher(EditText editText) {
        this.editText = editText;
        lastValue = editText.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!s.toString().equals(lastValue)) {
            // Shorter text counts as a deletion and stays unformatted, so the user can back over
            // slashes without them being put back.
            if (s.toString().length() < lastValue.length()) {
                lastValue = s.toString();
                editText.setText(lastValue);
                editText.setSelection(lastValue.length());
                return;
            }
            // Slashes are stripped here, so text that is already formatted is rebuilt from
            // scratch.
            String curValue = s.toString().replaceAll("[^\\d.]", "");
            boolean valid = true;

            if (curValue.length() > 8)
                curValue = curValue.substring(0, 8);
            // Only a full eight-character value is validated, e.g. "01022000" becomes
            // "01/02/2000"; shorter values clear any error.
            if (curValue.length() == 8) {
                curValue = String.format("%s/%s/%s", curValue.substring(0, 2), curValue.substring(2, 4), curValue.substring(4, 8));
                valid = ValidateDate.validateDate(curValue);
            } else if (curValue.length() >= 4) {
                curValue = String.format("%s/%s/%s", curValue.substring(0, 2), curValue.substring(2, 4), curValue.substring(4, curValue.length()));
            } else if (curValue.length() >= 2) {
                curValue = String.format("%s/%s", curValue.substring(0, 2), curValue.substring(2, curValue.length()));
            }

            if (!valid) {
                editText.setError(editText.getContext().getString(R.string.enter_a_valid_date));
            } else {
                editText.setError(null);
            }

            lastValue = curValue;

            editText.setText(curValue);
            editText.setSelection(curValue.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
