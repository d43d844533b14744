/*
 * Edits one color stop of a gradient built from consecutive segments, each with start, middle and
 * end positions and a start and end color. The stop index given at construction selects the
 * segments touching that stop: the first segment's start, the junction of two neighbours, or the
 * last segment's end. Two sliders move the stop and a segment's midpoint as percentages of the
 * range each may cover. Dragging calls previewChange on the gradient tool and releasing a slider
 * calls applyChange. A picked color is written into every segment edge at the stop, and delete
 * merges the stop's segments and refreshes the tool.
 */
package br.com.midanix.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdFragments;
import br.com.midanix.draw.ColorMiddle;
import br.com.midanix.draw.ColorsMiddle;
import br.com.midanix.tools.ToolColorPicker;
import br.com.midanix.tools.ToolGradient;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

public class AdjustGradientColor extends Fragment {

    MainActivity mMainActivity;
    private LinearLayout layoutAdjustGradient;
    /**
     * Earlier of the two segments around the stop, or the first segment when posColor is 0; null
     * when posColor is 2.
     */
    private ColorMiddle mColorMiddleStart;
    /**
     * Later of the two segments around the stop, or the last segment when posColor is 2; null when
     * posColor is 0.
     */
    private ColorMiddle mColorMiddleEnd;
    private MaterialButton btnColor;
    private int mColor;
    /**
     * 0 for the first stop, 1 for a stop between two segments, 2 for the last stop; every listener
     * branches on it.
     */
    private int posColor;
    /**
     * Stop index: with n segments there are n+1 stops, numbered 0 to n, and any index of n or more
     * is treated as the gradient's end.
     */
    private final int mPosition;
    /**
     * When set before the view is created, onCreateView opens the color picker at once and then
     * clears the flag.
     */
    private boolean isNewColor = false;
    private selectColorListener mSelectColorListener;
    private final ToolGradient mToolGradient;
    private final ColorsMiddle mColorsMiddle;


    public AdjustGradientColor(MainActivity mainActivity, ToolGradient toolGradient, ColorsMiddle colorsMiddle, int position) {
        mMainActivity = mainActivity;
        mToolGradient = toolGradient;
        mColorsMiddle = colorsMiddle;
        mPosition = position;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.adjust_gradient_color, container, false);

        TextInputEditText edtInputColorPosition = view.findViewById(R.id.input_color_position_adjustgradientcolor);

        TextInputEditText edtInputMiddlePosition = view.findViewById(R.id.input_middle_position_adjustgradientcolor);

        Slider sliderPosColor = view.findViewById(R.id.slider_pos_color_adjustgradientcolor);

        Slider sliderMiddlePosition = view.findViewById(R.id.slider_middle_position_adjustgradientcolor);

        btnColor = view.findViewById(R.id.btn_color_adjustgradientcolor);

        MaterialButton btnDelete = view.findViewById(R.id.btn_delete_adjustgradientcolor);

        ImageButton btnBack = view.findViewById(R.id.back_adjustgradientcolor);

        layoutAdjustGradient = view.findViewById(R.id.layout_adjustgradientcolor);

        sliderPosColor.addOnChangeListener((slider, value, fromUser) -> {
            if (fromUser) {
                // The first stop slides between 0 and its segment's end: with posEnd 0.4, a value
                // of 25 gives posStart 0.1.
                if (posColor == 0) {
                    float step = mColorMiddleStart.getPosEnd() / 100 * value;
                    mColorMiddleStart.setPosStart(step);
                } else if (posColor == 1) {
                    // A junction moves within the span from the earlier segment's start to the
                    // later one's end, and both segments get the same value so they stay joined.
                    // With posStart 0.2 and posEnd 0.6, a value of 50 gives 0.4.
                    float pos = mColorMiddleStart.getPosStart() + (mColorMiddleEnd.getPosEnd() - mColorMiddleStart.getPosStart()) / 100 * value;
                    mColorMiddleStart.setPosEnd(pos);
                    mColorMiddleEnd.setPosStart(pos);
                } else if (posColor == 2) {
                    // The last stop moves between the last segment's start and 1, so positions are
                    // fractions of the whole gradient.
                    float pos = mColorMiddleEnd.getPosStart() + (1 - mColorMiddleEnd.getPosStart()) / 100 * value;
                    mColorMiddleEnd.setPosEnd(pos);
                }
                edtInputColorPosition.setText(String.valueOf((int) value));

                // Each drag step only previews; the touch listener below commits once the finger
                // lifts.
                mToolGradient.previewChange();

            }
        });

        sliderPosColor.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {

            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {

                mToolGradient.applyChange();

            }
        });

        sliderMiddlePosition.addOnChangeListener((slider, value, fromUser) -> {
            if (fromUser) {

                // The midpoint slider works within one segment: the first segment for the first
                // stop, otherwise the later segment, which is the only one set for the last stop.
                if (posColor == 0) {
                    float pos = mColorMiddleStart.getPosStart() + (mColorMiddleStart.getPosEnd() - mColorMiddleStart.getPosStart()) / 100 * value;
                    mColorMiddleStart.setPosMiddle(pos);
                } else {
                    float pos = mColorMiddleEnd.getPosStart() + (mColorMiddleEnd.getPosEnd() - mColorMiddleEnd.getPosStart()) / 100 * value;
                    mColorMiddleEnd.setPosMiddle(pos);
                }
                edtInputMiddlePosition.setText(String.valueOf((int) value));

                mToolGradient.previewChange();
            }
        });

        sliderMiddlePosition.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {

            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {

                mToolGradient.applyChange();

            }
        });

        btnColor.setOnClickListener(v -> initColorPicker(mColor));

        // Chooses the segments around the stop; an index at or past the segment count falls into
        // the last-stop case.
        if (mPosition == 0) {
            mColorMiddleStart = mColorsMiddle.get(mPosition);
            posColor = 0;

        } else if (mPosition < mColorsMiddle.size()) {
            mColorMiddleStart = mColorsMiddle.get(mPosition - 1);
            mColorMiddleEnd = mColorsMiddle.get(mPosition);
            posColor = 1;

        } else {
            mColorMiddleEnd = mColorsMiddle.lastElement();
            posColor = 2;

        }

        // Inverts the slider mappings above to get the starting percent, and reads the stop's
        // color from the segment edge that lies on it. For a junction at 0.4 between posStart 0.2
        // and posEnd 0.6, cem is 0.004 and pos is 100 - 50 = 50.
        float pos;
        if (posColor == 0) {
            float cem = mColorMiddleStart.getPosEnd() / 100;
            pos = mColorMiddleStart.getPosStart() / cem;
            mColor = mColorMiddleStart.getColorStart();

        } else if (posColor == 1) {
            float cem = (mColorMiddleEnd.getPosEnd() - mColorMiddleStart.getPosStart()) / 100;
            pos = mColorMiddleStart.getPosEnd() / cem - mColorMiddleStart.getPosStart() / cem;
            mColor = mColorMiddleEnd.getColorStart();
        } else {
            float cem = (1 - mColorMiddleEnd.getPosStart()) / 100;
            pos = (mColorMiddleEnd.getPosEnd() - mColorMiddleEnd.getPosStart()) / cem;
            mColor = mColorMiddleEnd.getColorEnd();
        }

        btnColor.setBackgroundColor(mColor);
        // Rounded and clamped to 0..100, the range the listeners treat as percent.
        int progress = Math.round(pos);
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        // A programmatic setValue has fromUser false, so no preview runs during setup.
        sliderPosColor.setValue(progress);
        edtInputColorPosition.setText(String.valueOf(progress));

        progress = Math.round(getSliderPosMiddle());
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        edtInputMiddlePosition.setText(String.valueOf(progress));
        sliderMiddlePosition.setValue(progress);

        btnBack.setOnClickListener(v -> mMainActivity.getOnBackPressedDispatcher().onBackPressed());

        btnDelete.setOnClickListener(v -> {
            // Deletion needs at least two segments. The stop is removed from the tool's color list
            // by the same index, and then the segment list is merged to match.
            if (mColorsMiddle.size() > 1) {

                mToolGradient.getListCores().remove(mPosition);
                // First stop: the second segment takes over the first segment's start position,
                // and the first segment is dropped.
                if (mPosition == 0) {
                    mColorsMiddle.get(1).setPosStart(mColorsMiddle.get(0).getPosStart());
                    mColorsMiddle.remove(0);

                } else if (mPosition < mColorsMiddle.size()) {
                    // Junction: the earlier segment takes the removed segment's end color. If
                    // another segment follows, that one takes the removed segment's start
                    // position; otherwise the earlier segment extends to the removed one's end.
                    mColorsMiddle.get(mPosition - 1).setColorEnd(mColorsMiddle.get(mPosition).getColorEnd());
                    if (mPosition + 1 < mColorsMiddle.size()) {
                        mColorsMiddle.get(mPosition + 1).setPosStart(mColorsMiddle.get(mPosition).getPosStart());
                    } else {
                        mColorsMiddle.get(mPosition - 1).setPosEnd(mColorsMiddle.get(mPosition).getPosEnd());
                    }
                    mColorsMiddle.remove(mPosition);


                } else {
                    // Last stop: the second-to-last segment extends to the last segment's end, and
                    // the last segment is removed.
                    mColorsMiddle.get(mColorsMiddle.size() - 2).setPosEnd(mColorsMiddle.get(mColorsMiddle.size() - 1).getPosEnd());
                    mColorsMiddle.remove(mColorsMiddle.size() - 1);
                }

                // After the list changes, the tool's bar data, previews and committed state are
                // refreshed in this order.
                mToolGradient.updateDataBarColors();

                mToolGradient.updatePreviews();

                mToolGradient.applyChange();
            }
        });

        // Consumes every touch on the panel so it does not reach views underneath.
        view.setOnTouchListener((v, event) -> true);

        if (isNewColor) {
            initColorPicker(mColor);
            isNewColor = false;
        }

        return view;
    }

    public LinearLayout getLayoutAdjustGradient() {
        return layoutAdjustGradient;
    }

    /**
     * Inverse of the midpoint slider: the midpoint's offset into its segment as a percent of the
     * segment length. With start 0.2, end 0.6 and middle 0.3, the result is 25. A segment of zero
     * or negative length gives 0 instead of dividing by it.
     */
    private float getSliderPosMiddle() {
        float position;
        float sliderPosMiddle;
        if (posColor == 0) {

            sliderPosMiddle = mColorMiddleStart.getPosEnd() - mColorMiddleStart.getPosStart();
            if (sliderPosMiddle > 0) {

                position = mColorMiddleStart.getPosMiddle();

                position -= mColorMiddleStart.getPosStart();

                return position / sliderPosMiddle * 100;
            }
            return 0;
        }
        sliderPosMiddle = mColorMiddleEnd.getPosEnd() - mColorMiddleEnd.getPosStart();
        if (sliderPosMiddle > 0) {
            position = mColorMiddleEnd.getPosMiddle();
            position -= mColorMiddleEnd.getPosStart();
            return position / sliderPosMiddle * 100;
        }
        return 0;
    }

    /**
     * Only takes effect when called before onCreateView runs.
     */
    public void setNewColor(boolean newColor) {
        isNewColor = newColor;
    }

    /**
     * Opens a ToolColorPicker in this fragment's container and adds it to the back stack.
     * layoutAdjustGradient is assigned in onCreateView, so a call made before that passes null.
     */
    public void initColorPicker(int mColor) {
        this.mColor = mColor;

        ToolColorPicker fragment = new ToolColorPicker(mMainActivity, layoutAdjustGradient, 1);
        fragment.show(this.mColor);

        crdFragments.addBackStack(mMainActivity, R.id.container_ajustgradientcolor, fragment, "ToolColorPicker");

        // A picked color goes to each segment edge at the stop (both segments at a junction),
        // repaints the button, and is forwarded to the optional listener.
        fragment.OnSelectColorListener(color -> {
            this.mColor = color;
            if (posColor == 0) {
                mColorMiddleStart.setColorStart(color);
                btnColor.setBackgroundColor(this.mColor);
            } else if (posColor == 1) {
                mColorMiddleStart.setColorEnd(color);
                mColorMiddleEnd.setColorStart(this.mColor);
                btnColor.setBackgroundColor(this.mColor);
            } else if (posColor == 2) {
                mColorMiddleEnd.setColorEnd(color);
                btnColor.setBackgroundColor(this.mColor);
            }
            if (mSelectColorListener != null) {
                mSelectColorListener.onSelect(this.mColor);
            }
        });
    }

    public interface selectColorListener {
        void onSelect(int color);
    }

    public void onSelectColorListener(selectColorListener listener) {
        this.mSelectColorListener = listener;
    }

    /**
     * Once this fragment is destroyed, show is called on the gradient tool's effects object.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        mToolGradient.getToolEffects().show();
    }

}
