/*
 * Keeps a text field's integer entry between a minimum and a maximum, rewriting the text on each
 * change and moving the cursor to the end. Unparsable text, including values beyond int range,
 * becomes a default number set through setNumStandard, or 0 if it is never set.
 */
package br.com.midanix.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class WatcherInteger implements TextWatcher {
    private final TextView mTextView;
    private final int numMin, numMax;
    private String currentText;
    private int numStandard;

    public WatcherInteger(TextView textView, int _min, int _max){
        numStandard = 0;
        mTextView = textView;
        numMin = _min;
        numMax = _max;
        currentText = "0";
    }

    public void setNumStandard(int num){
        numStandard = num;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!s.toString().equals(currentText)) {
            String text = formatNumber(s.toString());
            currentText = text;
            mTextView.setText(text);
            if (mTextView instanceof EditText) {
                ((EditText) mTextView).setSelection(currentText.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private String formatNumber(String text) {
        if (!text.equals("-") && !text.isEmpty()) {
            try {
                int n = Integer.parseInt(text);
                // Zero and negatives under the minimum always snap to it.
                if (n < this.numMin && !(n > 0 && canReachRange(n))) {
                    text = String.valueOf(this.numMin);
                } else if (n > this.numMax) {
                    text = String.valueOf(this.numMax);
                }
            } catch (NumberFormatException e) {
                // não é um número válido, defina para o valor padrão
                text = String.valueOf(numStandard);
            }
        }

        // Remove os zeros à esquerda
        if (text.length() > 1) {
            // Keeps one last zero, so 007 becomes 7 and 000 becomes 0.
            text = text.replaceFirst("^0+(?!$)", "");
        }

        // retorna a string formatada
        return text;
    }

    /**
     * Each appended digit turns the reachable span [lo, hi] into [lo*10, hi*10+9]. With range 100
     * to 150, input 1 reaches 100..199 and passes. Input 2 reaches 20..29, then 200 exceeds 150,
     * so it fails. Using long keeps the multiplication from overflowing.
     */
    private boolean canReachRange(int n) {
        long lo = n, hi = n;
        while (lo <= this.numMax) {
            if (hi >= this.numMin) {
                return true;
            }
            lo = lo * 10;
            hi = hi * 10 + 9;
        }
        return false;
    }
}
