/*
 * Edits the width and height of the selected shapes, showing each value with two decimals in the
 * document's units. Typing only reformats a box; the selection is resized when a box loses focus.
 * At that point the text is parsed and the size applied, keeping the aspect ratio when
 * "proportional" is checked. The anchor is the centre when "symmetric" is checked and the left-top
 * corner otherwise. Touching a box adds a layout listener to the document that clears the box's
 * focus when the document's bottom edge moves down, which runs the same resize step. Both
 * listeners are removed when the bar leaves the window.
 */
package br.com.midanix.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdValues;
import br.com.midanix.views.Documento;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

public class ToolBarSize extends LinearLayout {

    private final MainActivity mMainActivity;
    private Documento mDocumento;
    /**
     * isHandleCenter picks the anchor for proportional resizes. The resize code reads the
     * proportional checkbox directly, not isProportional.
     */
    private boolean isProportional = false, isHandleCenter = false;
    /**
     * These are the last parsed values. When the text cannot be parsed, the box is reset to them
     * and nothing is resized.
     */
    private float mWidth = 0, mHeight = 0;
    private final EditText inputWidth, inputHeight;
    /**
     * Kept in fields so the same instances can be removed on a later touch or on detach.
     */
    private final View.OnLayoutChangeListener widthLayoutListener, heightLayoutListener;

    public ToolBarSize(MainActivity context) {
        super(context);
        mMainActivity = context;
        mDocumento = mMainActivity.mDocumento;
        // Locale.ROOT makes the lowercase suffix independent of the device language.
        String suffix = String.valueOf(mMainActivity.mDocumento.getUnits()).toLowerCase(Locale.ROOT);

        LayoutInflater inflater = (LayoutInflater) mMainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tool_bar_size, this, true);

        inputWidth = findViewById(R.id.input_width_toolbarsize);
        inputHeight = findViewById(R.id.input_height_toolbarsize);

        TextInputLayout inputLayoutW = findViewById(R.id.inputLayout_width_toolbarsize);
        TextInputLayout inputLayoutH = findViewById(R.id.inputLayout_height_toolbarsize);

        inputLayoutW.setSuffixText(suffix);
        inputLayoutH.setSuffixText(suffix);

        CheckBox symmetric = findViewById(R.id.cb_symmetric_toolbarsize);
        symmetric.setOnCheckedChangeListener((buttonView, isChecked) -> isHandleCenter = isChecked);

        CheckBox proportional = findViewById(R.id.cb_proportional_size);
        proportional.setOnCheckedChangeListener((buttonView, isChecked) -> isProportional = isChecked);

        // The Next action only parses and reformats the width. Returning false lets the default
        // action go on, and the resize happens when focus leaves.
        inputWidth.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                try {
                    // For example, "12.5" becomes 12.5 and is shown as "12.50". "abc" throws, and
                    // the previous value is shown again.
                    mWidth = Float.parseFloat(String.valueOf(inputWidth.getText()));
                    String str_width = String.format(Locale.US, "%.2f", mWidth);
                    inputWidth.setText(str_width);
                } catch (NumberFormatException e) {
                    String str_width = String.format(Locale.US, "%.2f", mWidth);
                    inputWidth.setText(str_width);
                }
            }
            return false;
        });

        // When the width box has focus and the document's bottom edge moves down, focus is
        // cleared, which makes the focus listener apply the width.
        widthLayoutListener = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (inputWidth.isFocused()) {
                if (bottom > oldBottom) {
                    inputWidth.clearFocus();
                }
            }
        };
        inputWidth.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Removing before adding keeps repeated taps from adding the listener more than
                // once.
                mMainActivity.mDocumento.removeOnLayoutChangeListener(widthLayoutListener);
                mMainActivity.mDocumento.addOnLayoutChangeListener(widthLayoutListener);
            }

            // Returns false so the tap still reaches the text box for focus and cursor handling.
            return false;
        });

        // On losing focus, this applies the parsed width to the selection.
        inputWidth.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                try {
                    mWidth = Float.parseFloat(String.valueOf(inputWidth.getText()));
                    String str_width = String.format(Locale.US, "%.2f", mWidth);
                    inputWidth.setText(str_width);

                    // A selection of zero width cannot be scaled to a width, so it is left as it
                    // is.
                    if (mDocumento.getFormasSelected().isSelected() && mDocumento.getFormasSelected().getWidth() != 0) {
                        if (proportional.isChecked() && mDocumento.getFormasSelected().getHeight() != 0) {
                            // Keeps the aspect ratio of the selection's current size. For example,
                            // 100 x 50 gives 0.5, so a new width of 80 yields a height of 40. A
                            // zero height has no ratio to keep, so only the width is set.
                            float ratio = mDocumento.getFormasSelected().getHeight() / mDocumento.getFormasSelected().getWidth();
                            float newH = (mWidth * ratio);
                            if (isHandleCenter) {
                                // With "symmetric" checked, the size changes around the
                                // selection's centre; otherwise the left-top corner stays fixed.
                                mDocumento.getFormasSelected().setSize(mWidth, newH, crdValues.SRC_POINT_CENTER);

                            } else {
                                mDocumento.getFormasSelected().setSize(mWidth, newH, crdValues.SRC_POINT_LEFT_TOP);
                            }
                            // The new height is shown unformatted, for example "40.0", unlike the
                            // two-decimal text elsewhere.
                            inputHeight.setText(String.valueOf(newH));

                        } else {
                            // Without proportional scaling, only the width changes and the height
                            // is left as it is.
                            mDocumento.getFormasSelected().setWidth(mWidth);
                        }
                        // Runs only when a resize happened, so the document redraws with the new
                        // size.
                        mDocumento.updateUI();
                    }

                } catch (NumberFormatException e) {
                    String str_width = String.format(Locale.US, "%.2f", mWidth);
                    inputWidth.setText(str_width);
                }
            }
        });

        // Done reformats the height and then clears focus. Clearing focus runs the focus listener,
        // which applies the height.
        inputHeight.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    mHeight = Float.parseFloat(String.valueOf(inputHeight.getText()));
                    String str_height = String.format(Locale.US, "%.2f", mHeight);
                    inputHeight.setText(str_height);

                } catch (NumberFormatException e) {
                    String str_height = String.format(Locale.US, "%.2f", mHeight);
                    inputHeight.setText(str_height);
                }
                // Focus is cleared even when parsing failed, in which case the focus listener
                // finds the restored old value.
                inputHeight.clearFocus();
            }
            return false;
        });

        // Works like the width listener, but for the height box.
        heightLayoutListener = (v12, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (inputHeight.isFocused()) {
                if (bottom > oldBottom)
                    inputHeight.clearFocus();
            }
        };
        inputHeight.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mMainActivity.mDocumento.removeOnLayoutChangeListener(heightLayoutListener);
                mMainActivity.mDocumento.addOnLayoutChangeListener(heightLayoutListener);
            }
            return false;
        });

        inputHeight.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                try {
                    mHeight = Float.parseFloat(String.valueOf(inputHeight.getText()));
                    String str_height = String.format(Locale.US, "%.2f", mHeight);
                    inputHeight.setText(str_height);

                    // A selection with zero height is not resized. A zero width skips the ratio,
                    // so only the height is set.
                    if (mDocumento.getFormasSelected().isSelected() && mDocumento.getFormasSelected().getHeight() != 0) {
                        if (proportional.isChecked() && mDocumento.getFormasSelected().getWidth() != 0) {
                            // The ratio is width over height. For example, 100 x 50 gives 2, so a
                            // new height of 30 yields a width of 60.
                            float ratio = mDocumento.getFormasSelected().getWidth() / mDocumento.getFormasSelected().getHeight();
                            float newW = (mHeight * ratio);
                            if (isHandleCenter) {
                                mDocumento.getFormasSelected().setSize(newW, mHeight, crdValues.SRC_POINT_CENTER);

                            } else {
                                mDocumento.getFormasSelected().setSize(newW, mHeight, crdValues.SRC_POINT_LEFT_TOP);
                            }
                            // Shown unformatted, like the proportional height above.
                            inputWidth.setText(String.valueOf(newW));

                        } else {
                            mDocumento.getFormasSelected().setHeight(mHeight);
                        }
                        mDocumento.updateUI();
                    }

                } catch (NumberFormatException e) {
                    String str_height = String.format(Locale.US, "%.2f", mHeight);
                    inputHeight.setText(str_height);
                }
            }
        });

        // Without a selection, both boxes show "0.00".
        if (mDocumento.getFormasSelected().isSelected()) {
            mWidth = mDocumento.getFormasSelected().getWidth();
            mHeight = mDocumento.getFormasSelected().getHeight();
        }
        String str_width = String.format(Locale.US, "%.2f", mWidth);
        inputWidth.setText(str_width);

        String str_height = String.format(Locale.US, "%.2f", mHeight);
        inputHeight.setText(str_height);
    }

    /**
     * This changes the document used by the resize code. The layout listeners and the units suffix
     * still use the activity's document.
     */
    public void setDocumento(Documento documento) {
        mDocumento = documento;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes both listeners from the document they were added to, if the activity still has
        // one.
        if (mMainActivity.mDocumento != null) {
            mMainActivity.mDocumento.removeOnLayoutChangeListener(widthLayoutListener);
            mMainActivity.mDocumento.removeOnLayoutChangeListener(heightLayoutListener);
        }
    }

    public boolean isProportional() {
        return isProportional;
    }

    public boolean isHandleCenter() {
        return isHandleCenter;
    }

    /**
     * Updates only the stored value and the text. Setting text does not change focus, so the
     * selection is not resized here.
     */
    public void setWidth(float width) {
        mWidth = width;
        String str_width = String.format(Locale.US, "%.2f", mWidth);
        inputWidth.setText(str_width);
    }

    /**
     * Same as setWidth, for the height.
     */
    public void setHeight(float height) {
        mHeight = height;
        String str_height = String.format(Locale.US, "%.2f", mHeight);
        inputHeight.setText(str_height);
    }

}
