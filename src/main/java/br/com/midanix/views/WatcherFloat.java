/*
 * Keeps a text field's decimal entry between a minimum and a maximum by rewriting the text on each
 * change and moving the cursor to the end.
 */
package br.com.midanix.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

public class WatcherFloat implements TextWatcher {
    private final TextView mTextView;
    private final float numMin, numMax;
    /**
     * Last text this watcher wrote; setText re-enters onTextChanged, and the equality check ends
     * that second pass.
     */
    private String currentText;

    public WatcherFloat(TextView textView, float _min, float _max){
        mTextView = textView;
        numMin = _min;
        numMax = _max;
        currentText = "0";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!s.toString().equals(currentText)){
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
        // A lone minus sign or empty text is kept so typing can continue; in-range numbers keep
        // their typed form.
        if (!text.equals("-") && !text.isEmpty()) {
            try {
                float n = Float.parseFloat(text);
                // Abaixo do mínimo só é corrigido quando mais dígitos não podem alcançar o intervalo.
                if (n < this.numMin && (text.contains(".") || n <= 0)) {
                    text = String.format(Locale.US, "%.2f", this.numMin);
                } else if (n > this.numMax) {
                    text = String.format(Locale.US, "%.2f", this.numMax);
                }
            } catch (NumberFormatException e) {
                // não é um número válido, defina para o valor zero ou o limite mais próximo dele
                text = String.format(Locale.US, "%.2f", Math.max(this.numMin, Math.min(this.numMax, 0f)));
            }
        }
        // retorna a string formatada
        return text;
    }
}
