/*
 * Builds the shadow panel of the effects tool: a row of preset styles and an adjust form whose
 * values are written to the document's selection through crdApplyChange.applyShadow. Presets are
 * parsed from JSON resource strings in the constructor. Picking a preset, changing a dropdown,
 * confirming a field or choosing a colour fills the text fields and then calls applyShadow, which
 * reads the values back from that text, so the fields are what gets applied. Offsets, radius and
 * stroke are held as floats and shown in the form multiplied by 100. updateFormaSelect runs at
 * construction and through the callback registered with crdFormas, copying the selected shape's
 * shadow into the form.
 */
package br.com.midanix.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.adapters.AdapterShadowStyles;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdFragments;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.objects.ShadowStyle;
import br.com.midanix.views.WatcherInteger;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Objects;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolShadow extends LinearLayout {

  private final MainActivity mMainActivity;
  private final ToolEffects mToolEffects;
  /**
   * Default radius, shown as 50 in the radius field, whose allowed range is 1 to 100.
   */
  private final float RADIUS_MIN = 0.5f;

  private ImageButton btnBack;
  private final LinearLayout layoutAdjust;
  LinearLayout layoutStyles;
  private final TextInputEditText inputTextPosX;
  private final TextInputEditText inputTextPosY;
  private final TextInputEditText inputTextRadius;
  private final TextInputEditText inputTextAlfa;
  private final TextInputEditText inputTextStroke;
  private final ImageView btnColor;
  AutoCompleteTextView acBlur;
  AutoCompleteTextView acMerge;

  /**
   * Position in the blur dropdown, whose entries follow BlurMaskFilter.Blur's order NORMAL, SOLID,
   * OUTER, INNER, so the enum ordinal and the list position are the same number.
   */
  int mBlurMode = BlurMaskFilter.Blur.NORMAL.ordinal();
  /**
   * Position in the list_merge string array; it is also used directly as a dropdown index, so it
   * must stay below that array's length.
   */
  int mMergeMode = 1;
  /**
   * Values as passed to crdApplyChange.applyShadow; the form shows them multiplied by 100 and
   * rounded, e.g. 0.05 appears as 5.
   */
  float mPosX;
  float mPosY;
  float mRadius = RADIUS_MIN;
  /**
   * Transparency as a percent: 0 is fully opaque and 100 fully transparent, by the conversion in
   * applyShadow.
   */
  int mAlfa;
  float mStroke;
  /**
   * ARGB colour whose alpha travels with it, while the colour button always shows it opaque.
   */
  int mColor = 0xFF000000;
  static boolean isChange = false;
  /**
   * Each listener is added to the document view while its field is being edited and removed in
   * onDetachedFromWindow.
   */
  private View.OnLayoutChangeListener layoutListenerPosX, layoutListenerPosY, layoutListenerRadius,
    layoutListenerAlfa, layoutListenerStroke;

  public ToolShadow(final MainActivity context, final ToolEffects toolEffects) {
    super(context);
    this.mMainActivity = context;
    this.mToolEffects = toolEffects;
    LayoutInflater inflater =
      (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.tool_shadow, this, true);

    ImageView ivAdjust;
    ImageView ivRemove;

    layoutStyles = findViewById(R.id.layout_styles_toolshadow);
    layoutAdjust = findViewById(R.id.layout_adjust_toolshadow);
    acMerge = findViewById(R.id.ac_merge_mode_toolshadow);
    acBlur = findViewById(R.id.ac_blur_mode_toolshadow);
    inputTextPosX = findViewById(R.id.input_pos_x_toolshadow);
    inputTextPosY = findViewById(R.id.input_pos_y_toolshadow);
    inputTextRadius = findViewById(R.id.input_radius_toolshadow);
    inputTextAlfa = findViewById(R.id.input_alfa_toolshadow);
    inputTextStroke = findViewById(R.id.input_stroke_toolshadow);
    btnColor = findViewById(R.id.iv_color_toolshadow);
    ivAdjust = findViewById(R.id.iv_adjust_toolshadow);
    ivRemove = findViewById(R.id.iv_remove_toolshadow);
    // Switches to the adjust form and takes over the back button shared through ToolEffects,
    // rebinding it on every open so it leads to back() here.
    ivAdjust.setOnClickListener(
      v -> {
        layoutStyles.setVisibility(GONE);
        layoutAdjust.setVisibility(View.VISIBLE);
        btnBack = mToolEffects.getBtnBack();
        btnBack.setOnClickListener(vv -> back());
      }
    );

    // Presets are parsed into the same fields the form uses, so after the loop those fields hold
    // the last preset's values and seed the form below, unless updateFormaSelect replaces them.
    final Stack<ShadowStyle> shadowStyles = new Stack<>();
    TypedArray arrays = context.getResources().obtainTypedArray(R.array.shadow_style_list);
    for (int i = 0, r = arrays.length(); i < r; i++) {
      int item = arrays.getResourceId(i, 0);
      ShadowStyle shadowStyle;
      // A zero resource id yields no preset; list positions still match adapter rows because the
      // adapter is given this same stack.
      if (item > 0) {
        String sJson = context.getResources().getString(item);
        // If a key is missing, fields read before it keep their new values, the rest keep the
        // previous preset's, and a preset is still added.
        try {
          JSONObject jsonObject = new JSONObject(sJson);
          mBlurMode = jsonObject.getInt("b");
          mMergeMode = jsonObject.getInt("m");
          mPosX = (float) jsonObject.getDouble("x");
          mPosY = (float) jsonObject.getDouble("y");
          mRadius = (float) jsonObject.getDouble("r");
          mAlfa = jsonObject.getInt("a");
          mStroke = (float) jsonObject.getDouble("s");
          mColor = Color.parseColor("#" + jsonObject.getString("c"));
        } catch (JSONException ex) {
          System.out.print("Error styles shadow.");
        }
        shadowStyle =
          new ShadowStyle(
            mBlurMode,
            mMergeMode,
            mPosX,
            mPosY,
            mRadius,
            mAlfa,
            mStroke,
            mColor
          );
        shadowStyles.add(shadowStyle);
      }
    }
    arrays.recycle();

    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    RecyclerView rvStyles = findViewById(R.id.rv_styles_toolshadow);
    AdapterShadowStyles mAdapterShadowStyles = new AdapterShadowStyles(mMainActivity, shadowStyles);
    rvStyles.setAdapter(mAdapterShadowStyles);
    rvStyles.setLayoutManager(mLayoutManager);
    // All five text fields are filled before applyShadow because it parses them; numbers from
    // Math.round always parse, so no catch is needed here.
    mAdapterShadowStyles.setClickListener((view, nameStyle, position) -> {
      ShadowStyle shadowStyle = shadowStyles.get(position);
      inputTextPosX.setText(String.valueOf(Math.round(shadowStyle.getPosX() * 100)));
      inputTextPosY.setText(String.valueOf(Math.round(shadowStyle.getPosY() * 100)));
      inputTextRadius.setText(String.valueOf(Math.round(shadowStyle.getRadius() * 100)));
      inputTextAlfa.setText(String.valueOf(shadowStyle.getAlfa()));
      inputTextStroke.setText(String.valueOf(Math.round(shadowStyle.getStroke() * 100)));
      mBlurMode = shadowStyle.getBlurMode();
      mMergeMode = shadowStyle.getMergeMode();
      // getItem throws if the preset's mode is past the end of the dropdown list.
      acBlur.setText(acBlur.getAdapter().getItem(mBlurMode).toString(), false);
      acMerge.setText(acMerge.getAdapter().getItem(mMergeMode).toString(), false);
      mColor = shadowStyle.getColor();
      // Only the swatch is forced opaque; mColor keeps its alpha and is passed along with the
      // separate alpha taken from the alfa field.
      btnColor.setBackgroundColor(ColorUtils.setAlphaComponent(mColor, 0xff));
      applyShadow();
    });

    String[] blurMode =
      new String[] {
        context.getString(R.string.blur),
        context.getString(R.string.solid),
        context.getString(R.string.external),
        context.getString(R.string.internal),
      };

    ArrayAdapter<String> adapterBlur = new ArrayAdapter<>(context, R.layout.list_item, blurMode);
    acBlur.setAdapter(adapterBlur);
    acBlur.setText(adapterBlur.getItem(mBlurMode).toString(), false);
    // Re-applies only when the position really changes; a NumberFormatException from an empty
    // field is swallowed, leaving the new mode stored but unapplied until the next successful
    // apply.
    acBlur.setOnItemClickListener((adapter, view, position, id) -> {
      if (mBlurMode != position) {
          isChange = true;
        mBlurMode = position;
        try {
          applyShadow();
        } catch (NumberFormatException ignored) {
        }
      }
    });

    String[] mergeMode = getResources().getStringArray(R.array.list_merge);

    ArrayAdapter<String> adapterMerge = new ArrayAdapter<>(context, R.layout.list_item, mergeMode);
    acMerge.setAdapter(adapterMerge);
    acMerge.setText(adapterMerge.getItem(mMergeMode).toString(), false);
    acMerge.setOnItemClickListener((adapter, view, position, id) -> {
      if (mMergeMode != position) {
        isChange = true;
        mMergeMode = position;
        try {
          applyShadow();
        } catch (NumberFormatException ignored) {
        }
      }
    });

    // The range is in hundredths: -999 to 999 covers offsets from -9.99 to 9.99.
    inputTextPosX.addTextChangedListener(new WatcherInteger(inputTextPosX, -999, 999));
    inputTextPosX.setText(String.valueOf(Math.round(mPosX * 100)));
    // NEXT confirms the value; if the text can't be parsed the field is reset from mPosX.
    // Returning false lets the IME's default next-field move still happen.
    inputTextPosX.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_NEXT) {
        try {
          applyShadow();
        } catch (NumberFormatException ignored) {
          inputTextPosX.setText(String.valueOf(Math.round(mPosX * 100)));
        }
      }
      return false;
    });
    // When the document view's bottom edge moves down while this field has focus, the edit is
    // abandoned: focus is cleared and the text reset to the last applied value, so unconfirmed
    // typing does not linger.
    layoutListenerPosX = (home, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
      if (inputTextPosX.isFocused() && bottom > oldBottom) {
        inputTextPosX.clearFocus();
        inputTextPosX.setText(String.valueOf(Math.round(mPosX * 100)));
      }
    };
    // Registers the layout listener on touch down; removing it first keeps repeated touches from
    // stacking duplicates. Returning false leaves the touch to the field itself.
    inputTextPosX.setOnTouchListener((v, event) -> {
      final int action = event.getActionMasked();
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          mMainActivity.mDocumento.removeOnLayoutChangeListener(layoutListenerPosX);
          mMainActivity.mDocumento.addOnLayoutChangeListener(layoutListenerPosX);
          break;
      }
      return false;
    });

    // Same confirm, revert and layout handling as the X offset, applied to the Y offset.
    inputTextPosY.addTextChangedListener(new WatcherInteger(inputTextPosY, -999, 999));
    inputTextPosY.setText(String.valueOf(Math.round(mPosY * 100)));
    inputTextPosY.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_NEXT) {
        try {
          applyShadow();
        } catch (NumberFormatException ignored) {
          inputTextPosY.setText(String.valueOf(Math.round(mPosY * 100)));
        }
      }
      return false;
    });
    layoutListenerPosY = (home, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
      if (inputTextPosY.isFocused() && bottom > oldBottom) {
        inputTextPosY.clearFocus();
        inputTextPosY.setText(String.valueOf(Math.round(mPosY * 100)));
      }
    };
    inputTextPosY.setOnTouchListener((v, event) -> {
      final int action = event.getActionMasked();
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          mMainActivity.mDocumento.removeOnLayoutChangeListener(layoutListenerPosY);
          mMainActivity.mDocumento.addOnLayoutChangeListener(layoutListenerPosY);
          break;
      }
      return false;
    });

    // A range of 1 to 100 means a radius from 0.01 to 1.00.
    inputTextRadius.addTextChangedListener(new WatcherInteger(inputTextRadius, 1, 100));
    inputTextRadius.setText(String.valueOf(Math.round(mRadius * 100)));
    inputTextRadius.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_NEXT) {
        try {
          applyShadow();
        } catch (NumberFormatException ignored) {
          inputTextRadius.setText(String.valueOf(Math.round(mRadius * 100)));
        }
      }
      return false;
    });
    layoutListenerRadius = (home, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
      if (inputTextRadius.isFocused() && bottom > oldBottom) {
        inputTextRadius.clearFocus();
        inputTextRadius.setText(String.valueOf(Math.round(mRadius * 100)));
      }
    };
    inputTextRadius.setOnTouchListener((v, event) -> {
      final int action = event.getActionMasked();
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          mMainActivity.mDocumento.removeOnLayoutChangeListener(layoutListenerRadius);
          mMainActivity.mDocumento.addOnLayoutChangeListener(layoutListenerRadius);
          break;
      }
      return false;
    });

    // Alfa is a plain percent, not scaled by 100.
    inputTextAlfa.addTextChangedListener(new WatcherInteger(inputTextAlfa, 0, 100));
    inputTextAlfa.setText(String.valueOf(mAlfa));
    inputTextAlfa.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_NEXT) {
        try {
          applyShadow();
        } catch (NumberFormatException ignored) {
          inputTextAlfa.setText(String.valueOf(mAlfa));
        }
      }
      return false;
    });
    layoutListenerAlfa = (home, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
      if (inputTextAlfa.isFocused() && bottom > oldBottom) {
        inputTextAlfa.clearFocus();
        inputTextAlfa.setText(String.valueOf(mAlfa));
      }
    };
    inputTextAlfa.setOnTouchListener((v, event) -> {
      final int action = event.getActionMasked();
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          mMainActivity.mDocumento.removeOnLayoutChangeListener(layoutListenerAlfa);
          mMainActivity.mDocumento.addOnLayoutChangeListener(layoutListenerAlfa);
          break;
      }
      return false;
    });

    inputTextStroke.addTextChangedListener(new WatcherInteger(inputTextStroke, 0, 100));
    inputTextStroke.setText(String.valueOf(Math.round(mStroke * 100)));
    inputTextStroke.setOnEditorActionListener((v, actionId, event) -> {
      // This field confirms on DONE rather than NEXT and clears its own focus afterwards.
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        try {
          applyShadow();
        } catch (NumberFormatException ignored) {
          inputTextStroke.setText(String.valueOf(Math.round(mStroke * 100)));
        }
        inputTextStroke.clearFocus();
      }
      return false;
    });
    layoutListenerStroke = (home, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
      if (inputTextStroke.isFocused() && bottom > oldBottom) {
        inputTextStroke.clearFocus();
        inputTextStroke.setText(String.valueOf(Math.round(mStroke * 100)));
      }
    };
    inputTextStroke.setOnTouchListener((v, event) -> {
      final int action = event.getActionMasked();
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          mMainActivity.mDocumento.removeOnLayoutChangeListener(layoutListenerStroke);
          mMainActivity.mDocumento.addOnLayoutChangeListener(layoutListenerStroke);
          break;
      }
      return false;
    });

    btnColor.setOnClickListener(v -> initColorPicker());

    // Removes the shadow by applying radius 0 and alpha 0 with the other current values; the form
    // fields are left as they were.
    ivRemove.setOnClickListener(v -> {
      try {
        crdApplyChange.applyShadow(mMainActivity.mDocumento, 0f, mPosX, mPosY, mStroke, mBlurMode, mMergeMode, mColor, 0);
        mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
      } catch (JSONException ex) {
        FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(ex.getMessage()));
        FirebaseCrashlytics.getInstance().recordException(ex);
      }
    });

    // Fills the form from the current selection first, then registers so later selection changes
    // refill it.
    updateFormaSelect();
    registerSelectFormaListener();
  }

  public LinearLayout getLayoutAdjust() {
    return layoutAdjust;
  }

  /**
   * Reads every value from the text fields, not from the fields of this class. Empty or
   * non-numeric text throws NumberFormatException before anything is applied. Its callers catch
   * it, except the style presets, which fill every field first.
   */
  public void applyShadow() {
    // Text is in hundredths: "12" becomes 0.12.
    mPosX = Float.parseFloat(String.valueOf(inputTextPosX.getText())) / 100;
    mPosY = Float.parseFloat(String.valueOf(inputTextPosY.getText())) / 100;
    mRadius = Float.parseFloat(String.valueOf(inputTextRadius.getText())) / 100;
    mAlfa = Integer.parseInt(String.valueOf(inputTextAlfa.getText()));
    mStroke = Float.parseFloat(String.valueOf(inputTextStroke.getText())) / 100;
    // Percent to 0..255 alpha, inverted: 40 gives 255 - 102 = 153, 100 gives 0, and 0 gives 255.
    int alfa255 = mAlfa == 0 ? 255 : (int) (255 - (mAlfa * 2.55));

    try {
      crdApplyChange.applyShadow(mMainActivity.mDocumento, mRadius, mPosX, mPosY, mStroke, mBlurMode, mMergeMode, mColor, alfa255);
      mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
    } catch (JSONException ex) {
      FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(ex.getMessage()));
      FirebaseCrashlytics.getInstance().recordException(ex);
    }
  }

  public void registerSelectFormaListener() {
    crdFormas.addOnSelectFormaListener(listener -> updateFormaSelect());
  }

  public void updateFormaSelect() {
    // Only a non-empty selection is read; the last selected shape is used, and for a group its
    // last member, which must exist.
    if (mMainActivity.mDocumento.getFormasSelected().isSelected()) {
      Forma forma = mMainActivity.mDocumento.getFormasSelected().getFormas().lastElement();
      if (forma instanceof GroupForma) {
        forma = ((GroupForma) forma).mFormas.lastElement();
      }

      // Shapes without a shadow paint leave the form on its previous values.
      if (forma.paintShadow != null) {
        mBlurMode = forma.getShadowBlurMode();
        mMergeMode = forma.getShadowMergeMode();
        mPosX = forma.getShadowPosX();
        mPosY = forma.getShadowPosY();
        mRadius = forma.getShadowRadius();
        // Reverse of applyShadow's alpha mapping: alpha 153 gives 153 * 0.392 ≈ 60, so mAlfa
        // becomes 40.
        mAlfa = (int) (100 - forma.paintShadow.getAlpha() * 0.39215686274509803);
        mStroke = forma.getShadowStroke();
        mColor = forma.paintShadow.getColor();

        // getItem throws if the shape's stored mode is outside the dropdown list.
        acBlur.setText(acBlur.getAdapter().getItem(mBlurMode).toString(), false);
        acMerge.setText(acMerge.getAdapter().getItem(mMergeMode).toString(), false);
        inputTextPosX.setText(String.valueOf(Math.round(mPosX * 100)));
        inputTextPosY.setText(String.valueOf(Math.round(mPosY * 100)));
        inputTextRadius.setText(String.valueOf(Math.round(mRadius * 100)));
        inputTextAlfa.setText(String.valueOf(mAlfa));
        inputTextStroke.setText(String.valueOf(Math.round(mStroke * 100)));
        btnColor.setBackgroundColor(ColorUtils.setAlphaComponent(mColor, 0xff));
      }
    }
  }

  public void back() {
    InputMethodManager inputManager = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.hideSoftInputFromWindow(getWindowToken(), 0);

    // Back first closes the adjust form; only from the presets view does it pass on to the
    // activity's back handling.
    if(layoutAdjust.getVisibility() == View.VISIBLE) {
      layoutAdjust.setVisibility(GONE);
      layoutStyles.setVisibility(VISIBLE);
    } else {
      mMainActivity.getOnBackPressedDispatcher().onBackPressed();
    }
  }

  /**
   * Hands null to the same crdFormas registration that registerSelectFormaListener used.
   */
  public void close() {
    crdFormas.addOnSelectFormaListener(null);
  }

  public void initColorPicker() {
    // A new picker is built on each call, seeded with mColor including its alpha, and shown in the
    // layout_color_picker_toolshadow container through the back stack.
    ToolColorPicker toolEffectsColor = new ToolColorPicker(mMainActivity, layoutAdjust, 0);
    int colorCurrent = mColor;
    toolEffectsColor.show(colorCurrent);
    crdFragments.addBackStack(mMainActivity, R.id.layout_color_picker_toolshadow, toolEffectsColor, "ToolColorPicker");

    toolEffectsColor.OnSelectColorListener(color -> {
      mColor = color;
      btnColor.setBackgroundColor(ColorUtils.setAlphaComponent(color, 0xff));
      // The picked colour's alpha becomes the alfa field's percent, so applyShadow, which reads
      // the field, uses it: alpha 255 gives 0 and alpha 0 gives 100.
      double alfa = 100 - Color.alpha(mColor) * 0.39215686274509803;
      inputTextAlfa.setText(String.valueOf((int) alfa));
      try {
        applyShadow();
      } catch (NumberFormatException ignored) {
      }
    });
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The listeners live on the document view, which outlives this panel; removing one that was
    // never added does nothing.
    mMainActivity.mDocumento.removeOnLayoutChangeListener(layoutListenerPosX);
    mMainActivity.mDocumento.removeOnLayoutChangeListener(layoutListenerPosY);
    mMainActivity.mDocumento.removeOnLayoutChangeListener(layoutListenerRadius);
    mMainActivity.mDocumento.removeOnLayoutChangeListener(layoutListenerAlfa);
    mMainActivity.mDocumento.removeOnLayoutChangeListener(layoutListenerStroke);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Consumes every touch so it does not fall through to views beneath the panel.
    return true;
  }
}
