/*
 * Lets the user pick a color from RGB fields, a hex string, a transparency percentage, a hue
 * square and bar, or a pixel sampled from a screenshot of the document, and reports it as an ARGB
 * int. Every input path funnels into setExitColor, which splits the color into mRed/mGreen/mBlue,
 * joins them with the alpha kept in nAlfa to form alfaColor, and rewrites the fields.
 * applyColorChange then hands alfaColor to the registered selectColorListener. setInitColor has to
 * be called before the view is created, because init ends by calling open with that color. While
 * the fragment is started, selecting a shape reopens the picker with that shape's stroke or fill
 * color.
 */
package br.com.midanix.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.views.ColorHueBar;
import br.com.midanix.views.ColorHueView;
import br.com.midanix.views.Documento;
import br.com.midanix.views.WatcherInteger;

import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

public class ToolColorHue extends Fragment {

    /**
     * Receives alfaColor, which includes the alpha, each time applyColorChange runs.
     */
    public interface selectColorListener {
        void onSelect(int pColor);
    }

    private TextView inputRed;
    private TextView inputGreen;
    private TextView inputBlue;
    private View viewColor;
    private Slider sliderAlfa;
    /**
     * Root of the inflated layout; close checks its visibility.
     */
    private View mView;
    private selectColorListener mSelectColorListener;
    /**
     * Color shown when the view is first built; it is read only once, by open at the end of init.
     */
    private int initColor;

    // RGB
    private int mRed;
    private int mGreen;
    private int mBlue;

    /**
     * Alpha from 0 (clear) to 255 (opaque), kept as a double because it is computed from the 0–100
     * transparency value; it is cast to int wherever a color is built.
     */
    private double nAlfa;
    /**
     * Final ARGB color delivered to the listener; only setExitColor writes it.
     */
    private int alfaColor;
    private TextInputEditText inputAlfa;
    private TextInputEditText inputHexa;
    /**
     * Last canonical hex text written by the code; it restores the field when an edit is abandoned
     * or left as a bare "#".
     */
    private String mHexa;

    private ToolColors mToolColors;

    private ColorHueView colorHueView;
    private ColorHueBar colorHueBar;
    private CheckBox checkHexAlfa;

    // CORES
    private int entryColor;
    private int exitColor;

    private Documento mDocumento;
    private CheckBox cbDropperColor;
    /**
     * Last sampled pixel position, kept between touch events so ACTION_UP reads the same pixel the
     * preview last showed.
     */
    private final PointF mPointTarget = new PointF();
    /**
     * The single layout listener currently attached to the document view, remembered so it can be
     * removed before the next one is added.
     */
    private View.OnLayoutChangeListener mLayoutListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tool_color_hue,container,false);

        // Without a MainActivity the layout is returned unwired, so init and open never run.
        MainActivity main = (MainActivity) getActivity();
        if(main == null)
            return mView;

        mDocumento = main.mDocumento;
        mToolColors = (ToolColors) main.getSupportFragmentManager().findFragmentByTag("ToolColors");

        init();

        return mView;
    }

    @SuppressLint({"DefaultLocale", "ClickableViewAccessibility"})
    private void init(){

        // Consumes every touch on the panel's root so touches don't pass through to views beneath
        // it.
        mView.setOnTouchListener((v, event) -> true);

        colorHueView = mView.findViewById(R.id.color_hue_view);
        colorHueView.setToolColorHue(this);

        colorHueBar = mView.findViewById(R.id.color_hue_bar);
        // The bar drives the hue view; both get the same updateColorEntry calls elsewhere so they
        // stay in sync.
        colorHueBar.setMatizColorView(colorHueView);

        viewColor = mView.findViewById(R.id.view_color_toolcolorhue);
        inputRed = mView.findViewById(R.id.input_red_toolcolorhue);
        inputGreen = mView.findViewById(R.id.input_green_toolcolorhue);
        inputBlue = mView.findViewById(R.id.input_blue_toolcolorhue);
        sliderAlfa = mView.findViewById(R.id.slider_alfa_toolcolorhue);
        inputAlfa = mView.findViewById(R.id.input_alta_toolcolorhue);
        inputHexa = mView.findViewById(R.id.input_hexa_toolcolorhue);
        checkHexAlfa = mView.findViewById(R.id.check_hexalfa_toolcolorhue);
        cbDropperColor = mView.findViewById(R.id.ib_dropper_color);

        viewColor.setOnClickListener(v -> applyColorChange());

        // Only user drags are handled; programmatic setValue calls from open and the hex watcher
        // report fromUser false and are ignored here. The slider shows transparency, so 0 gives
        // alpha 255 and 40 gives 255 - 102 = 153.
        sliderAlfa.addOnChangeListener((slider, value, fromUser) -> {
            if (fromUser) {
                inputAlfa.setText(String.valueOf((int) value));
                nAlfa = 255 - (value * 2.55);
                if (value == 0)
                    nAlfa = 255;
                // Recomputes alfaColor with the new alpha and the current RGB. The listener isn't
                // told until the drag ends.
                setExitColor(exitColor);
            }
        });

        sliderAlfa.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                applyColorChange();
            }
        });

        WatcherInteger watcherInteger = new WatcherInteger(inputAlfa, 0, 100);
        inputAlfa.addTextChangedListener(watcherInteger);

        inputAlfa.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                int transparency;
                try {
                    transparency = Integer.parseInt(String.valueOf(inputAlfa.getText()));
                } catch (NumberFormatException e) {
                    // Unparsable text, such as an empty field, is replaced by the transparency
                    // derived from the current nAlfa, so the field never keeps a value the color
                    // doesn't use.
                    inputAlfa.setText(String.valueOf((int) (100 - (nAlfa * 0.39215686274509803))));
                    inputAlfa.clearFocus();
                    return false;
                }
                nAlfa = 255 - (transparency * 2.55);
                if (transparency == 0)
                    nAlfa = 255;
                setExitColor(exitColor);
                inputAlfa.clearFocus();
                // Keeps the slider in step with the typed value; setValue does not count as a user
                // change, so the slider listener doesn't recompute nAlfa a second time.
                sliderAlfa.setValue(transparency);
                applyColorChange();
            }

            return false;
        });

        inputAlfa.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Installed on each press. If the document view's bottom edge moves down while
                // this field still has focus, the typing is dropped and the field shows the
                // transparency of the current alpha again.
                setLayoutListener((v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (inputAlfa.isFocused()) {
                        if (bottom > oldBottom) {
                            inputAlfa.clearFocus();
                            double transparency = 100 - (nAlfa * 0.39215686274509803);
                            inputAlfa.setText(String.valueOf((int) transparency));
                        }
                    }
                });
            }
            return false;
        });

        WatcherInteger wi1 = new WatcherInteger(inputRed, 0, 255);
        inputRed.addTextChangedListener(wi1);

        inputRed.setOnEditorActionListener((v, actionId, event) -> {
            // Red and green confirm on the keyboard's Next action, blue on Done. Each confirm
            // rebuilds an opaque RGB color from all three stored channels and moves the hue views
            // to it before notifying the listener.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {

                try {
                    mRed = Integer.parseInt(Objects.requireNonNull(inputRed.getText()).toString());
                    setExitColor(Color.rgb(mRed,
                            mGreen,
                            mBlue));
                    colorHueView.updateColorEntry(exitColor);
                    colorHueBar.updateColorEntry(exitColor);
                    applyColorChange();
                } catch (NumberFormatException e) {
                    // Bad input restores the last accepted channel value.
                    inputRed.setText(String.valueOf(mRed));
                }
            }
            return false;
        });

        inputRed.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Same revert-on-resize rule as the alpha field: an unconfirmed red value is
                // discarded and the stored mRed shown again.
                setLayoutListener((v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (inputRed.isFocused()) {
                        if (bottom > oldBottom) {
                            inputRed.clearFocus();
                            inputRed.setText(String.valueOf(mRed));
                        }
                    }
                });
            }
            return false;
        });

        WatcherInteger wi2 = new WatcherInteger(inputGreen, 0, 255);
        inputGreen.addTextChangedListener(wi2);

        inputGreen.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                try {
                    mGreen = Integer.parseInt(Objects.requireNonNull(inputGreen.getText()).toString());
                    setExitColor(Color.rgb(mRed,
                            mGreen,
                            mBlue));
                    colorHueView.updateColorEntry(exitColor);
                    colorHueBar.updateColorEntry(exitColor);
                    applyColorChange();
                } catch (NumberFormatException e) {
                    inputGreen.setText(String.valueOf(mGreen));
                }
            }
            return false;
        });

        inputGreen.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                setLayoutListener((v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (inputGreen.isFocused()) {
                        if (bottom > oldBottom) {
                            inputGreen.clearFocus();
                            inputGreen.setText(String.valueOf(mGreen));
                        }
                    }
                });
            }
            return false;
        });

        WatcherInteger wi3 = new WatcherInteger(inputBlue, 0, 255);
        inputBlue.addTextChangedListener(wi3);

        inputBlue.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    mBlue = Integer.parseInt(Objects.requireNonNull(inputBlue.getText()).toString());
                    setExitColor(Color.rgb(mRed,
                            mGreen,
                            mBlue));
                    colorHueView.updateColorEntry(exitColor);
                    colorHueBar.updateColorEntry(exitColor);
                    applyColorChange();
                } catch (NumberFormatException e) {
                    inputBlue.setText(String.valueOf(mBlue));
                }
                // Unlike red and green, blue is the last field, so it clears focus after both a
                // valid and an invalid entry.
                inputBlue.clearFocus();
            }
            return false;
        });

        inputBlue.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                setLayoutListener((v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (inputBlue.isFocused()) {
                        if (bottom > oldBottom) {
                            inputBlue.clearFocus();
                            inputBlue.setText(String.valueOf(mBlue));
                        }
                    }
                });
            }
            return false;
        });

        inputHexa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // The watcher detaches itself while it edits the text. Otherwise text.replace and
                // the setText calls in setExitColor would fire it again recursively.
                inputHexa.removeTextChangedListener(this);

                // All '#' characters are stripped and a single one put in front, so pasting "##FF"
                // still gives "#FF".
                String textStart = text.toString().replaceAll("#", "");

                text.replace(0, text.length(), "#" + textStart);

                StringBuilder stringBuilder = new StringBuilder();
                // Zeros are added only to the string that gets parsed, not to the field. With six
                // digits expected, "#F0" is parsed as "#F00000" while the user keeps typing.
                int countMax = checkHexAlfa.isChecked() ? 8 : 6;
                if (textStart.length() < countMax) {
                    int i = 0;
                    int countFill = countMax - textStart.length();
                    while (i < countFill) {
                        stringBuilder.append("0");
                        i++;
                    }
                }

                try {
                    // With the alpha box checked, the eight digits are read as AARRGGBB, so the
                    // leading pair becomes the new alpha and the slider and alpha field follow it.
                    int color = Color.parseColor(text.toString() + stringBuilder);
                    if (checkHexAlfa.isChecked()) {
                        nAlfa = Color.alpha(color);
                        double transparency = 100 - (nAlfa * 0.39215686274509803);
                        inputAlfa.setText(String.valueOf((int) transparency));
                        sliderAlfa.setValue((float) ((int) transparency));
                    }
                    // Updates the hue views and the exit color. setExitColor rewrites the hex text
                    // only when it already has its full length, so partial input is left as typed.
                    addColorDropper(color);

                } catch (IllegalArgumentException ex) {
                    // invalid hex text is ignored until it can be parsed
                }

                inputHexa.addTextChangedListener(this);
            }
        });

        inputHexa.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // A field holding only "#" is treated as cancelled and the last canonical hex is
                // restored.
                if (Objects.requireNonNull(inputHexa.getText()).toString().equals("#")) {
                    inputHexa.setText(mHexa);
                } else {
                    // Any other text is padded out to canonical form before the color is reported.
                    updateInputHexCheck();
                    applyColorChange();
                }

                inputHexa.clearFocus();
            }
            return false;
        });

        inputHexa.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                setLayoutListener((v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (inputHexa.isFocused()) {
                        if (bottom > oldBottom) {
                            inputHexa.clearFocus();
                            inputHexa.setText(mHexa);
                        }
                    }
                });
            }
            return false;
        });

        checkHexAlfa.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // The limit counts the '#', giving room for 8 hex digits with alpha and 6 without.
                inputHexa.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
            } else {
                inputHexa.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
            }
            // Reformats the field to the new length right away, adding or dropping the alpha pair.
            updateInputHexCheck();
        });

        open(initColor);
    }

    /**
     * Keeps at most one of these listeners on the document view. Each press on a field replaces
     * the previous field's listener instead of adding another.
     */
    private void setLayoutListener(View.OnLayoutChangeListener listener) {
        mDocumento.removeOnLayoutChangeListener(mLayoutListener);
        mLayoutListener = listener;
        mDocumento.addOnLayoutChangeListener(listener);
    }

    @SuppressLint("DefaultLocale")
    private void updateInputHexCheck(){
        // Rewrites the field only when its length is wrong for the current mode, such as after the
        // box is toggled or after a short entry is confirmed. A full-length entry is left alone.
        if (checkHexAlfa.isChecked()) {
            if (inputHexa.length() != 9) {
                mHexa = String.format("#%02X%02X%02X%02X", (int) nAlfa, mRed, mGreen, mBlue);
                inputHexa.setText(mHexa);
            }
        } else if (inputHexa.length() != 7) {
            mHexa = String.format("#%02X%02X%02X", mRed, mGreen, mBlue);
            inputHexa.setText(mHexa);
        }
    }

    @SuppressLint({"DefaultLocale", "ClickableViewAccessibility"})
    public void open(@ColorInt int color){
        if(color != 0){
            nAlfa = Color.alpha(color);
            double transparency = 100 - (nAlfa * 0.39215686274509803);
            inputAlfa.setText(String.valueOf((int) transparency));
            sliderAlfa.setValue((float) ((int) transparency));

            mRed = Color.red(color);
            mGreen = Color.green(color);
            mBlue = Color.blue(color);
            inputHexa.setText(checkHexAlfa.isChecked()
                    ? String.format("#%02X%02X%02X%02X", (int) nAlfa, mRed, mGreen, mBlue)
                    : String.format("#%02X%02X%02X", mRed, mGreen, mBlue));
            color = Color.rgb(mRed, mGreen, mBlue);
        } else {
            nAlfa = 255;
            inputAlfa.setText("0");
            sliderAlfa.setValue(0);
        }

        // The hue views are updated only after they report isInit.
        if(colorHueView.isInit()){
            colorHueView.updateColorEntry(color);
            colorHueBar.updateColorEntry(color);
        }

        setEntryColor(color);
        setExitColor(color);

        // The dropper listener is registered again on every open, replacing the previous one.
        cbDropperColor.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mDocumento.getMainActivity().mainBinding.contentBottomTools.setVisibility(View.GONE);
                mDocumento.getMainActivity().mainBinding.cvPreviewColorDrop.setVisibility(View.VISIBLE);
                mDocumento.getMainActivity().mainBinding.fabPreviewColorDrop.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setImageResource(R.drawable.ic_colorize);
                // The screenshot is taken once, when the dropper is switched on, and each touch
                // afterwards samples that fixed bitmap.
                mDocumento.setScreenshot();
                Bitmap bitmap = mDocumento.getBitmap();
                final float bitmapWidth = bitmap.getWidth();
                final float bitmapHeight = bitmap.getHeight();

                mDocumento.setOnTouchListener((v, event) -> {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN: {
                            mPointTarget.x = event.getX();
                            mPointTarget.y = event.getY();

                            int colorTouch = bitmap.getPixel((int) mPointTarget.x, (int) mPointTarget.y);

                            // A fully transparent pixel reads as 0 and is shown as white instead.
                            if (colorTouch == 0)
                                colorTouch = Color.WHITE;

                            mDocumento.getMainActivity().mainBinding.fabPreviewColorDrop.setBackgroundTintList(ColorStateList.valueOf(colorTouch));
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // During a drag the point is clamped to the bitmap, so a finger past
                            // the right edge of a 1080-pixel-wide bitmap samples x = 1079.
                            if ((int) event.getX() >= bitmapWidth) {
                                mPointTarget.x = bitmapWidth - 1;
                            } else if ((int) event.getX() < 0) {
                                mPointTarget.x = 0;
                            } else {
                                mPointTarget.x = event.getX();
                            }

                            if ((int) event.getY() >= bitmapHeight) {
                                mPointTarget.y = bitmapHeight - 1;
                            } else if ((int) event.getY() < 0) {
                                mPointTarget.y = 0;
                            } else {
                                mPointTarget.y = event.getY();
                            }

                            int colorTouch = bitmap.getPixel((int) mPointTarget.x, (int) mPointTarget.y);

                            if (colorTouch == 0)
                                colorTouch = Color.WHITE;

                            mDocumento.getMainActivity().mainBinding.fabPreviewColorDrop.setBackgroundTintList(ColorStateList.valueOf(colorTouch));
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setImageResource(R.drawable.ic_palette_colors);
                            int colorTouch = bitmap.getPixel((int) mPointTarget.x, (int) mPointTarget.y);

                            if (colorTouch == 0)
                                colorTouch = Color.WHITE;
                            // The sampled pixel's own alpha is not used: setExitColor keeps the
                            // current nAlfa. Unchecking the box runs its listener, which gives
                            // document touches back before the color is reported.
                            addColorDropper(colorTouch);
                            cbDropperColor.setChecked(false);
                            applyColorChange();
                            mDocumento.getMainActivity().mainBinding.cvPreviewColorDrop.setVisibility(View.GONE);
                            mDocumento.getToolSelect().registerTouch();
                            break;
                        }
                    }
                    return true;
                });

            } else {
                // Returns false so touches reach the document view's normal handling again.
                mDocumento.setOnTouchListener((v, motionEvent) -> false);
            }
        });
    }

    /**
     * Entry point for colors coming from outside the number fields, such as the hex watcher and
     * the dropper. It moves the hue views only once they are initialised, then sets the exit
     * color.
     */
    public void addColorDropper(@ColorInt int color){
        if(colorHueView.isInit()){
            colorHueView.updateColorEntry(color);
            colorHueBar.updateColorEntry(color);
        }

        setExitColor(color);
    }

    /**
     * Reports alfaColor, which includes the alpha, and shows the bottom tools again, which the
     * dropper hides.
     */
    public void applyColorChange(){
        if(mSelectColorListener != null)
            mSelectColorListener.onSelect(alfaColor);

        mDocumento.getMainActivity().mainBinding.contentBottomTools.setVisibility(View.VISIBLE);
    }

    @SuppressLint("DefaultLocale")
    public void setExitColor(int color) {
        exitColor = color;
        mRed = Color.red(exitColor);
        mGreen = Color.green(exitColor);
        mBlue = Color.blue(exitColor);
        alfaColor = Color.argb((int) nAlfa, mRed, mGreen, mBlue);
        viewColor.setBackgroundColor(alfaColor);
        inputRed.setText(String.valueOf(mRed));
        inputGreen.setText(String.valueOf(mGreen));
        inputBlue.setText(String.valueOf(mBlue));

        // The hex field is rewritten only when it already has the full length for its mode (9 with
        // alpha, 7 without), so text the user is still typing is not overwritten.
        if (checkHexAlfa.isChecked()) {
            if (inputHexa.length() == 9) {
                mHexa = String.format("#%02X%02X%02X%02X", (int) nAlfa, mRed, mGreen, mBlue);
                inputHexa.setText(mHexa);
            }
        } else {
            if (inputHexa.length() == 7) {
                mHexa = String.format("#%02X%02X%02X", mRed, mGreen, mBlue);
                inputHexa.setText(mHexa);
            }
        }
    }

    /**
     * Records the starting color and fills the RGB fields. It does not touch alfaColor or the hex
     * field; open follows it with setExitColor for those.
     */
    public void setEntryColor(int color){
        entryColor = color;
        mRed = Color.red(entryColor);
        mGreen = Color.green(entryColor);
        mBlue = Color.blue(entryColor);
        inputRed.setText(String.valueOf(mRed));
        inputGreen.setText(String.valueOf(mGreen));
        inputBlue.setText(String.valueOf(mBlue));
    }

    public int getEntryColor() {
        return entryColor;
    }

    public void onSelectColorListener(selectColorListener listener){
        mSelectColorListener = listener;
    }

    /**
     * Has effect only when called before onCreateView.
     */
    public void setInitColor(@ColorInt int color){
        initColor = color;
    }

    /**
     * Whichever field has focus loses it and the soft keyboard is hidden for that field's window.
     */
    private void clearAllFocus(){
        if(inputRed.isFocused()){
            InputMethodManager imm = (InputMethodManager) mDocumento.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputRed.getWindowToken(), 0);
            inputRed.clearFocus();
        }

        if(inputGreen.isFocused()){
            InputMethodManager imm = (InputMethodManager) mDocumento.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputGreen.getWindowToken(), 0);
            inputGreen.clearFocus();
        }

        if(inputBlue.isFocused()){
            InputMethodManager imm = (InputMethodManager) mDocumento.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputBlue.getWindowToken(), 0);
            inputBlue.clearFocus();
        }

        if(inputHexa.isFocused()){
            InputMethodManager imm = (InputMethodManager) mDocumento.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputHexa.getWindowToken(), 0);
            inputHexa.clearFocus();
        }

        if(inputAlfa.isFocused()){
            InputMethodManager imm = (InputMethodManager) mDocumento.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputAlfa.getWindowToken(), 0);
            inputAlfa.clearFocus();
        }
    }

    /**
     * With at least one shape selected, the last selected shape supplies the color. Fill type 1
     * picks its stroke color, any other type its fill color. Nothing happens while the ToolColors
     * fragment can't be found.
     */
    private void updateData() {
        FormasSelected formasSelected = mDocumento.getFormasSelected();
        if (formasSelected.isSelected()) {
            Forma forma = formasSelected.getFormas().lastElement();

            if (mToolColors != null) {

                if (mToolColors.getTypeFill() == 1)
                    open(forma.getStrokeColorSolid());
                else
                    open(forma.getFillColorSolid());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shape-selection listener is installed while the fragment is started; onStop passes
        // null to the same registration call.
        crdFormas.addOnSelectFormaListener(selected -> updateData());
    }

    @Override
    public void onStop() {
        super.onStop();
        crdFormas.addOnSelectFormaListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the last field's layout listener so it no longer fires on document resizes
        // after this fragment is gone.
        if (mDocumento != null)
            mDocumento.removeOnLayoutChangeListener(mLayoutListener);
        close();
    }

    /**
     * Resets the panel. If the panel's view is hidden, the tool box, document touch handling and
     * dropper preview are restored first. It always clears the alpha-hex box, which also cuts the
     * hex field back to six digits, and drops focus from every field.
     */
    public void close(){
        if(mDocumento != null){
            if(mView.getVisibility() == View.GONE){
                mDocumento.getToolBox().showToolBox();
                mDocumento.getToolSelect().registerTouch();
                mDocumento.getMainActivity().mainBinding.cvPreviewColorDrop.setVisibility(View.GONE);
            }

            checkHexAlfa.setChecked(false);
            clearAllFocus();
        }
    }
}
