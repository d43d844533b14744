/*
 * Drives the editor under Robolectric the way a person would and checks the paint of a rectangle
 * after each appearance tool: fill and stroke colour, stroke options, gradients, shadow, filters,
 * transparency and blend mode, and model styles. Every test starts from selectedRect, which draws
 * one 200 by 150 rectangle at (100, 100) and leaves it selected. The helpers here then open
 * ToolBar buttons, Effects tabs, RecyclerView rows and Sliders, while the base class supplies the
 * project, touch, typing, idle and undo steps. Most tests end by undoing step by step, so each
 * checked value also proves that the change made exactly one undo step.
 */
package br.com.midanix;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SweepGradient;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.crd.crdReadDataFile;
import br.com.midanix.draw.Forma;
import br.com.midanix.enums.enumTools;
import br.com.midanix.tools.ToolColorHue;
import br.com.midanix.tools.ToolTransparency;
import br.com.midanix.views.GradientView;

import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Appearance jobs A1..A7: a rectangle drawn with the rectangle tool, then the ToolBar button that
 * opens the tool, the person's pick, the shape's paint, and the undo button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppearanceJobsTest extends EditorTestSupport {

    /** New project with one rectangle drawn by the rectangle tool, left selected. */
    private Forma selectedRect() {
        // The drag from (100, 100) to (300, 250) gives a rectangle 200 wide and 150 high; the
        // offsets and tap points in the tests below rely on these bounds.
        openNewProject(500, 400);
        clickTool(R.id.tool_rectangle_toolbox);
        drag(100, 100, 300, 250);
        // Back leaves the rectangle tool, and the assertion requires that the new shape is still
        // the selection the ToolBar acts on.
        back();
        assertTrue(doc().getFormasSelected().isSelected());
        return doc().getFormasSelected().getFormas().lastElement();
    }

    private void back() {
        // Goes through the back dispatcher, so any registered back callback handles it as it would
        // for the system key, and the main looper is then run idle.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    /** Clicks a ToolBar button (shown for a selection). */
    private void clickBar(int id) {
        // The ToolBar is a fragment held by the ToolBox, so requireView throws if it is not
        // attached, for example when nothing is selected.
        doc().getToolBox().getToolBar().requireView().findViewById(id).performClick();
        idle();
    }

    private Fragment fragment(String tag) {
        // Tools are looked up by their fragment tag, so a renamed tag fails here with the tag as
        // the message rather than with a null later.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f;
    }

    /** The row at position of a RecyclerView, laid out first. */
    private static View row(RecyclerView rv, int position) {
        // The list is measured and laid out at 2000 by 2000 so that it creates view holders for
        // every row a test reaches; findViewHolderForAdapterPosition returns null for rows that
        // are not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, 2000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position, h);
        return h.itemView;
    }

    /** Clicks the item at position of a RecyclerView, laying it out first. */
    private static void clickItem(RecyclerView rv, int position) {
        // Clicks the row's itemView, so this only reaches click listeners set on the whole row,
        // not those on child views.
        row(rv, position).performClick();
        idle();
    }

    @Test
    public void a1SolidFillFromPalette() {
        Forma f = selectedRect();
        // A new rectangle starts with no fill, so the palette pick is what turns the fill on.
        assertFalse(f.isFillColor);
        clickBar(R.id.ib_fill_color);
        int[] colors = activity.getResources().getIntArray(R.array.colors);
        RecyclerView rv = fragment("ToolColorPalette").requireView().findViewById(R.id.bar_fill_colors_list);
        clickItem(rv, 5);
        assertTrue(f.isFillColor);
        assertEquals(colors[5], f.getFillColorSolid());
        // One undo takes back both the colour and the fill flag.
        undo();
        assertFalse(f.isFillColor);
    }

    @Test
    public void a3StrokeOptions() {
        Forma f = selectedRect();
        clickBar(R.id.btn_stroke_options_toolbar);
        View tool = fragment("ToolStrokeOptions").requireView();
        // preset 3 of stroke_style_list: {"w":3,"c":1,"d":[1,2]}
        clickItem(tool.findViewById(R.id.rv_stroke_styles), 3);
        assertEquals(3f, f.getStrokeWidth(), 0f);
        assertEquals(Paint.Cap.ROUND, f.getPaintStroke().getStrokeCap());
        assertArrayEquals(new float[]{1, 2}, f.mIntervalDash, 0f);
        assertTrue(f.getPaintStroke().getPathEffect() instanceof DashPathEffect);
        // the adjust page: typed width, join, position
        tool.findViewById(R.id.cp_adjust_toolstrokeoptions).performClick();
        idle();
        EditText width = tool.findViewById(R.id.input_stroke_width_toolstrokeoptions);
        // The width is typed with the done action, so the change is applied on the editor action
        // and not on each keystroke.
        type(width, "7.5", EditorInfo.IME_ACTION_DONE);
        assertEquals(7.5f, f.getPaintStroke().getStrokeWidth(), 0f);
        // the dash is rescaled to the typed width: 7.5 on, 15 off, so round caps leave x 15 bare
        assertTrue(bareAt(f.getPaintStroke(), 15));
        tool.findViewById(R.id.btn_stroke_join_bevel).performClick();
        idle();
        assertEquals(Paint.Join.BEVEL, f.getPaintStroke().getStrokeJoin());
        // Before the back button is pressed, the stroke position reads 1, and after it, 0; the two
        // undos that follow take these steps back in reverse order.
        assertEquals(1, f.mStrokePosition);
        tool.findViewById(R.id.btn_stroke_back).performClick();
        idle();
        assertEquals(0, f.mStrokePosition);
        undo();
        assertEquals(1, f.mStrokePosition);
        undo();
        assertEquals(Paint.Join.MITER, f.getPaintStroke().getStrokeJoin());
        undo();
        assertEquals(3f, f.getPaintStroke().getStrokeWidth(), 0f);
        // the dash is drawn at width 3 again (3 on, 6 off), also when a removed width comes back
        assertTrue(bareAt(f.getPaintStroke(), 6));
        tool.findViewById(R.id.iv_remove_toolstrokeoptions).performClick();
        idle();
        assertEquals(0f, f.getStrokeWidth(), 0f);
        undo();
        assertTrue(bareAt(f.getPaintStroke(), 6));
    }

    @Test
    public void a3StrokeJoinInsideMaskRedo() {
        // Builds a mask: a second, smaller rectangle is drawn, and with the mask button and the
        // tap the two shapes become a masked group whose inner shape is then edited.
        Forma a = selectedRect();
        clickTool(R.id.tool_rectangle_toolbox);
        drag(350, 300, 390, 340);
        back();
        clickBar(R.id.btn_insert_mask);
        tap(100, 150);
        doc().getToolBox().getToolBar().getToolBarAux().findViewById(R.id.btn_edit_mask).performClick();
        idle();
        tap(180, 175);
        // After edit mask, the tap selects the shape inside the mask, and the assertion ties it to
        // the first entry of the masked rectangle's mask list.
        Forma inner = doc().getFormasSelected().getFormas().lastElement();
        assertSame(a.getFormasMask().get(0), inner);
        Paint.Cap cap = inner.getPaintStroke().getStrokeCap();
        clickBar(R.id.btn_stroke_options_toolbar);
        View tool = fragment("ToolStrokeOptions").requireView();
        tool.findViewById(R.id.cp_adjust_toolstrokeoptions).performClick();
        idle();
        tool.findViewById(R.id.btn_stroke_join_bevel).performClick();
        idle();
        assertEquals(Paint.Join.BEVEL, inner.getPaintStroke().getStrokeJoin());
        undo();
        // inner is read again from doc().getFormaMask() after each undo and redo instead of being
        // kept, so the check sees whatever shape the mask holds after that step.
        inner = doc().getFormaMask().getFormasMask().get(0);
        assertEquals(Paint.Join.MITER, inner.getPaintStroke().getStrokeJoin());
        redo();
        inner = doc().getFormaMask().getFormasMask().get(0);
        assertEquals(Paint.Join.BEVEL, inner.getPaintStroke().getStrokeJoin());
        // Redo of the join must leave the cap as it was before the edit.
        assertEquals(cap, inner.getPaintStroke().getStrokeCap());
    }

    /** Whether the paint leaves point (x, 0) of a line from (0, 0) to (200, 0) uncovered. */
    private static boolean bareAt(Paint paint, int x) {
        Path line = new Path();
        line.lineTo(200, 0);
        Path out = new Path();
        // getFillPath turns the stroked line into its outline with this paint's width, cap, join
        // and path effect, so the dash gaps show up as holes in the outline.
        paint.getFillPath(line, out);
        Region r = new Region();
        // The clip region from -100 to 300 on x and -100 to 100 on y holds the 200-long line
        // together with any cap or width, so nothing of the outline is clipped away.
        r.setPath(out, new Region(-100, -100, 300, 100));
        return !r.contains(x, 0);
    }

    @Test
    public void a3WidthSliderUndo() {
        Forma f = selectedRect();
        float before = f.getStrokeWidth();
        clickBar(R.id.btn_stroke_options_toolbar);
        View tool = fragment("ToolStrokeOptions").requireView();
        tool.findViewById(R.id.cp_adjust_toolstrokeoptions).performClick();
        frame();
        // frame() comes before slide so that the adjust page has a laid-out width, which slide
        // asserts.
        slide(tool.findViewById(R.id.slider_stroke_width_toolstrokeoptions), 20);
        // A tolerance of 1 allows for the rounding of a finger position to a slider value.
        assertEquals(20f, f.getPaintStroke().getStrokeWidth(), 1f);
        undo();
        assertEquals(before, f.getPaintStroke().getStrokeWidth(), 0f);
    }

    @Test
    public void a3CustomDash() {
        Forma f = selectedRect();
        clickBar(R.id.btn_stroke_options_toolbar);
        View tool = fragment("ToolStrokeOptions").requireView();
        tool.findViewById(R.id.cp_adjust_toolstrokeoptions).performClick();
        idle();
        ((CompoundButton) tool.findViewById(R.id.cb_dash_outline)).setChecked(true);
        idle();
        // Turning the dash on starts with the intervals {1, 1}.
        assertArrayEquals(new float[]{1, 1}, f.mIntervalDash, 0f);
        // the dash entry opens its sheet: trace 4, space 2
        clickItem(tool.findViewById(R.id.rv_stroke_dash), 0);
        View sheet = fragment("Ajuste do Tracejado").requireView();
        EditText trace = sheet.findViewById(R.id.input_trace_width_adjuststrokedash);
        EditText space = sheet.findViewById(R.id.input_space_width_adjuststrokedash);
        // a lone "." left in either field changes nothing, and the field shows the width again
        trace.requestFocus();
        trace.setText(".");
        space.requestFocus();
        // The space field gets the lone "." and the done action, while trace keeps a lone "."
        // without an action; the checks that follow show that neither one changes the dash and
        // that trace shows its width again.
        type(space, ".", EditorInfo.IME_ACTION_DONE);
        assertArrayEquals(new float[]{1, 1}, f.mIntervalDash, 0f);
        assertEquals("1", trace.getText().toString());
        // The next action applies the trace value just as done does, so each field applied is its
        // own undo step: {4, 1}, then {4, 2}.
        type(trace, "4", EditorInfo.IME_ACTION_NEXT);
        assertArrayEquals(new float[]{4, 1}, f.mIntervalDash, 0f);
        type(space, "2", EditorInfo.IME_ACTION_DONE);
        assertArrayEquals(new float[]{4, 2}, f.mIntervalDash, 0f);
        undo();
        assertArrayEquals(new float[]{4, 1}, f.mIntervalDash, 0f);
        undo();
        assertArrayEquals(new float[]{1, 1}, f.mIntervalDash, 0f);
        undo();
        // The third undo takes back the checkbox itself, so the stroke has no path effect at all.
        assertNull(f.getPaintStroke().getPathEffect());
    }

    private View effectsTab(int tab) {
        // ToolEffects is opened only when its fragment is not there yet; clicking the bar button
        // again while it is open might toggle it away.
        if (activity.getSupportFragmentManager().findFragmentByTag("ToolEffects") == null) clickBar(R.id.ib_effects_toolbar);
        View tool = fragment("ToolEffects").requireView();
        TabLayout tabs = tool.findViewById(R.id.tablayout_tooleffects);
        // Tabs by position, as the tests use them: 0 model styles, 1 filters, 2 gradient, 3
        // shadow, 4 transparency.
        tabs.getTabAt(tab).select();
        idle();
        // The tab's panel is the first child of the container, and each test casts or searches it
        // as that tab's view.
        return ((ViewGroup) tool.findViewById(R.id.containers_tooleffects)).getChildAt(0);
    }

    @Test
    public void a4TransparencyAndBlend() {
        Forma f = selectedRect();
        View panel = effectsTab(4);
        assertTrue(panel instanceof ToolTransparency);
        panel.findViewById(R.id.cp_stroke_tooltransparency).performClick();
        idle();
        // The invalidated flag of the top layer is cleared here, so the assertion after typing
        // shows that the change itself redrew the layer.
        shadowOf(doc().getLayers().lastElement()).clearWasInvalidated();
        EditText alfa = panel.findViewById(R.id.input_alfa_tooltransparency);
        type(alfa, "40", EditorInfo.IME_ACTION_DONE);
        // Worked number: 40 % transparency leaves 60 % of 255 as alpha, 255 x 0.6 = 153.
        assertEquals(153, f.getPaintStroke().getAlpha());
        assertTrue("redrawn", shadowOf(doc().getLayers().lastElement()).wasInvalidated());
        // Both, typed 40 again: only the fill changes, one step
        panel.findViewById(R.id.cp_all_tooltransparency).performClick();
        idle();
        // With Both chosen, typing 40 again changes only the fill, because the stroke already has
        // 153; the undos below show that this adds only one step.
        type(alfa, "40", EditorInfo.IME_ACTION_DONE);
        assertEquals(153, f.getPaintFill().getAlpha());
        // blend mode 12 of list_merge: Multiply
        clickItem(panel.findViewById(R.id.rv_merge_tooltransparency), 12);
        // Row 12 of the merge list is stored as blend mode 12 and set on the stroke paint as a
        // PorterDuffXfermode; undo leaves the paint with no xfermode.
        assertEquals(12, f.getStrokeMergeMode());
        assertTrue(f.getPaintStroke().getXfermode() instanceof PorterDuffXfermode);
        undo();
        assertNull(f.getPaintStroke().getXfermode());
        undo();
        assertEquals(255, f.getPaintFill().getAlpha());
        assertEquals(153, f.getPaintStroke().getAlpha());
        undo();
        assertEquals(255, f.getPaintStroke().getAlpha());
    }

    @Test
    public void a4UnchangedValueAddsNoStep() {
        Forma f = selectedRect();
        View panel = effectsTab(4);
        panel.findViewById(R.id.cp_all_tooltransparency).performClick();
        idle();
        EditText alfa = panel.findViewById(R.id.input_alfa_tooltransparency);
        // Both fill and stroke go to 153 in this single step.
        type(alfa, "40", EditorInfo.IME_ACTION_DONE);
        // the fill's value again, then the stroke's blend mode already in use: no steps
        panel.findViewById(R.id.cp_fill_tooltransparency).performClick();
        idle();
        // The done action is sent with the fill's current text unchanged, so it tries to apply the
        // same value again.
        alfa.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        panel.findViewById(R.id.cp_stroke_tooltransparency).performClick();
        idle();
        // Picks the row at the index of the stroke's current blend mode, which is the same mode
        // again.
        clickItem(panel.findViewById(R.id.rv_merge_tooltransparency), f.getStrokeMergeMode());
        // one undo takes back the whole step of both
        undo();
        assertEquals(255, f.getPaintFill().getAlpha());
        assertEquals(255, f.getPaintStroke().getAlpha());
    }

    /** Drags a Slider's thumb to value with the finger, as a person does (down, move, up). */
    private static void slide(Slider slider, float value) {
        // Checks for a laid-out slider, because with width zero the x computed below would land at
        // the padding whatever the value.
        assertTrue("slider laid out", slider.getWidth() > 0);
        // Maps the value to a pixel on the track, for example a value 20 on a 0 to 100 slider
        // lands at the side padding plus 0.2 of the track width.
        float x = slider.getTrackSidePadding()
            + (value - slider.getValueFrom()) / (slider.getValueTo() - slider.getValueFrom()) * slider.getTrackWidth();
        float y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger starts 100 px away from the target, toward the middle of the slider, so that
        // the moves make a real drag that stays within the slider's width.
        float x0 = x > slider.getWidth() / 2f ? x - 100 : x + 100;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at the start, a move halfway, a move onto the target, and up on the target, each 20
        // ms after the one before.
        float[] xs = {x0, (x0 + x) / 2, x, x};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20L, actions[i], xs[i], y, 0);
            slider.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    @Test
    public void a5Shadow() {
        Forma f = selectedRect();
        View panel = effectsTab(3);
        // preset 2 of shadow_style_list: solid blur, gold, radius 0.15
        clickItem(panel.findViewById(R.id.rv_styles_toolshadow), 2);
        assertEquals(1, f.getShadowBlurMode());
        assertEquals(0.15f, f.getShadowRadius(), 1e-6f);
        assertEquals(0xFFFFD700, f.paintShadow.getColor());
        assertTrue(f.paintShadow.getMaskFilter() instanceof BlurMaskFilter);
        // the adjust page: offset typed, blur from its list, colour from the palette
        panel.findViewById(R.id.iv_adjust_toolshadow).performClick();
        idle();
        EditText posX = panel.findViewById(R.id.input_pos_x_toolshadow);
        type(posX, "20", EditorInfo.IME_ACTION_NEXT);
        // The typed offset is a percentage: 20 gives 0.2.
        assertEquals(0.2f, f.getShadowPosX(), 1e-6f);
        AutoCompleteTextView blur = panel.findViewById(R.id.ac_blur_mode_toolshadow);
        // a tap on the list's row 3 (internal)
        blur.getOnItemClickListener().onItemClick(null, null, 3, 3);
        idle();
        assertEquals(3, f.getShadowBlurMode());
        panel.findViewById(R.id.iv_color_toolshadow).performClick();
        idle();
        int[] colors = activity.getResources().getIntArray(R.array.colors);
        clickItem(fragment("ToolColorPicker").requireView().findViewById(R.id.bar_fill_colors_list), 7);
        // Only the RGB parts are compared, because the shadow paint may keep an alpha of its own
        // that differs from the palette colour.
        assertEquals(colors[7] & 0xFFFFFF, f.paintShadow.getColor() & 0xFFFFFF);
        // remove, then undo brings it back
        panel.findViewById(R.id.iv_remove_toolshadow).performClick();
        idle();
        assertNull(f.paintShadow.getMaskFilter());
        undo();
        assertTrue(f.paintShadow.getMaskFilter() instanceof BlurMaskFilter);
        assertEquals(colors[7] & 0xFFFFFF, f.paintShadow.getColor() & 0xFFFFFF);
        undo();
        // The second undo takes back the palette colour, and the shadow is gold again.
        assertEquals(0xFFD700, f.paintShadow.getColor() & 0xFFFFFF);
    }

    @Test
    public void a5BlurPickedWithAFieldClearedAndTransparencyField() {
        Forma f = selectedRect();
        View panel = effectsTab(3);
        panel.findViewById(R.id.iv_adjust_toolshadow).performClick();
        idle();
        EditText posX = panel.findViewById(R.id.input_pos_x_toolshadow);
        // The x offset field is left empty before the blur is picked, which is the case under
        // test.
        posX.setText("");
        AutoCompleteTextView blur = panel.findViewById(R.id.ac_blur_mode_toolshadow);
        blur.getOnItemClickListener().onItemClick(null, null, 2, 2);
        idle();
        // the picked blur goes on with the next value typed
        type(posX, "20", EditorInfo.IME_ACTION_NEXT);
        // Both the blur picked while the field was empty and the newly typed offset end up on the
        // shape.
        assertEquals(2, f.getShadowBlurMode());
        assertEquals(0.2f, f.getShadowPosX(), 1e-6f);

        // an opaque fill is 0 % transparent; text that does not parse puts that back in the field
        panel = effectsTab(4);
        EditText alfa = panel.findViewById(R.id.input_alfa_tooltransparency);
        type(alfa, "", EditorInfo.IME_ACTION_DONE);
        // Empty text does not parse, so the field shows the fill's current value again, 0 % for an
        // alpha of 255, and the alpha stays.
        assertEquals("0", alfa.getText().toString());
        assertEquals(255, f.getPaintFill().getAlpha());
    }

    @Test
    public void a6Filters() {
        Forma f = selectedRect();
        View panel = effectsTab(1);
        // preset 1 of list_filters: Grayscale
        clickItem(panel.findViewById(R.id.rv_styles_toolfilters), 1);
        // Row 1 of the filter styles is stored as style id 1 and set as a ColorMatrixColorFilter
        // on the fill paint.
        assertEquals(1, f.getFilterStyleID());
        assertTrue(f.paintFill.getColorFilter() instanceof ColorMatrixColorFilter);
        // the style strength slider at 50
        slide(panel.findViewById(R.id.slider_style_toolfilters), 50);
        assertEquals(50f, f.getAdjustFilterStyle(), 0.5f);
        // brightness +40
        panel.findViewById(R.id.btn_adjust_toolfilters).performClick();
        // The adjust button and the radio button are clicked without idling between them, and only
        // one idle follows before the slider is used.
        panel.findViewById(R.id.rb_brightness).performClick();
        idle();
        slide(panel.findViewById(R.id.slider_brightness_toolfilters), 40);
        // Worked number: brightness 40 on the slider is stored as 0.4 x 255 = 102 on the colour
        // scale, within 2.
        assertEquals(0.4f * 255, f.mBrightness, 2f);
        undo();
        assertEquals(0f, f.mBrightness, 0f);
        undo();
        // Undoing the brightness and then the strength slider puts the style strength back at its
        // 100 that came with the preset.
        assertEquals(100f, f.getAdjustFilterStyle(), 0f);
        undo();
        assertEquals(0, f.getFilterStyleID());
        undo();
        // The fourth undo goes past the filter and removes the drawn rectangle, so no layer holds
        // any shape.
        assertTrue(doc().getLayers().getFormasAllLayers().isEmpty());
    }

    @Test
    public void a6SliderTouchedWithoutMovingKeepsTheColours() {
        Forma f = selectedRect();
        View panel = effectsTab(1);
        panel.findViewById(R.id.btn_adjust_toolfilters).performClick();
        panel.findViewById(R.id.rb_contrast).performClick();
        idle();
        // a touch on the thumb at 0 and a release, with no move in between
        Slider contrast = panel.findViewById(R.id.slider_contrast_toolfilters);
        // The x of value 0 on the track, computed as in slide.
        float x = contrast.getTrackSidePadding()
            + (0 - contrast.getValueFrom()) / (contrast.getValueTo() - contrast.getValueFrom()) * contrast.getTrackWidth();
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one time and one point, so the slider sees a touch with no move in
            // between.
            MotionEvent e = MotionEvent.obtain(t, t, action, x, contrast.getHeight() / 2f, 0);
            contrast.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
        // Contrast is a multiplier with the slider at 0, so 1 means unchanged; a touch with no
        // move must not apply it.
        assertEquals(1f, f.mContrast, 0.01f);
    }

    /** The rectangle as the autosaved file rebuilds it. */
    private Forma reopened() throws Exception {
        // Parses the third line of the autosaved data, reads its Rectangle object and rebuilds a
        // Forma from it as opening the file would.
        return crdReadDataFile.createRetangulo(activity, new JSONObject(savedDataLines().get(2)).getJSONObject("Rectangle"));
    }

    @Test
    public void a7ModelStyles() throws Exception {
        Forma f = selectedRect();
        // The gold shadow preset is set first, so that model style entry 0 has a shadow to remove.
        clickItem(effectsTab(3).findViewById(R.id.rv_styles_toolshadow), 2);
        View panel = effectsTab(0);
        panel.findViewById(R.id.cp_dark_toolmodelstyles).performClick();
        idle();
        // models_dark entry 0 has no shadow: it removes it, and the saved file has none either
        clickItem(panel.findViewById(R.id.rv_dark_toolmodelstyles), 0);
        assertNull(f.paintShadow.getMaskFilter());
        // The shadow must be gone from the saved file as well as from the live paint.
        assertNull(reopened().paintShadow.getMaskFilter());
        // models_dark entry 3: black fill, white stroke, dash 2 1
        clickItem(panel.findViewById(R.id.rv_dark_toolmodelstyles), 3);
        assertTrue(f.isFillColor);
        assertEquals(0xFF000000, f.getFillColorSolid());
        assertEquals(0xFFFFFFFF, f.getStrokeColorSolid());
        assertArrayEquals(new float[]{2, 1}, f.mIntervalDash, 0f);
        undo();
        // One undo takes back the whole model style: the fill goes back to white, the dash to none
        // and the shadow stays off.
        assertEquals(0xFFFFFFFF, f.getFillColorSolid());
        assertNull(f.getPaintStroke().getPathEffect());
        assertNull(f.paintShadow.getMaskFilter());
        // models_light entry 4: a shadow offset by 0.05 of the 150 high rectangle
        panel.findViewById(R.id.cp_light_toolmodelstyles).performClick();
        idle();
        clickItem(panel.findViewById(R.id.rv_light_toolmodelstyles), 4);
        RectF shape = new RectF(), shadow = new RectF();
        f.mPath.computeBounds(shape, true);
        f.mPathShadow.computeBounds(shadow, true);
        // Worked number: an offset of 0.05 of the 150 high rectangle is 7.5 px, and it is checked
        // on both axes within 2 px.
        assertEquals(7.5f, shadow.centerX() - shape.centerX(), 2f);
        assertEquals(7.5f, shadow.centerY() - shape.centerY(), 2f);
    }

    /** Opens ToolColors, picks the target chip and the palette's first entry (the hue view). */
    private ToolColorHue openHue(int chip) {
        clickBar(R.id.ib_fill_color);
        // The chip picks whether the colours apply to fill or stroke before the palette is shown.
        fragment("ToolColors").requireView().findViewById(chip).performClick();
        idle();
        // Palette row 0 opens the hue view instead of setting a colour, and the returned fragment
        // is cast to ToolColorHue.
        clickItem(fragment("ToolColorPalette").requireView().findViewById(R.id.bar_fill_colors_list), 0);
        return (ToolColorHue) fragment("ToolColorHue");
    }

    @Test
    public void a1StrokeFromHexInHueView() {
        Forma f = selectedRect();
        View hue = openHue(R.id.cp_stroke_toolcolors).requireView();
        EditText hex = hue.findViewById(R.id.input_hexa_toolcolorhue);
        type(hex, "#3366CC", EditorInfo.IME_ACTION_DONE);
        // The hex text sets the stroke to 0xFF3366CC, the fill stays off, and undo gives back the
        // black stroke.
        assertEquals(0xFF3366CC, f.getStrokeColorSolid());
        assertFalse(f.isFillColor);
        undo();
        assertEquals(0xFF000000, f.getStrokeColorSolid());
    }

    // A1: pure red (no exact pixel in the hue view), then a new hue dragged on the hue bar
    @Test
    public void a1HueBarAfterHexWithoutExactPixel() {
        Forma f = selectedRect();
        View hue = openHue(R.id.cp_stroke_toolcolors).requireView();
        type(hue.findViewById(R.id.input_hexa_toolcolorhue), "#FF0000", EditorInfo.IME_ACTION_DONE);
        assertEquals(0xFFFF0000, f.getStrokeColorSolid());
        View bar = hue.findViewById(R.id.color_hue_bar);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down, move and up all at one third of the bar's width, so the hue is set from a
            // single point and not from a drag.
            MotionEvent e = MotionEvent.obtain(t, t, action, bar.getWidth() / 3f, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
        // The test only requires that the hue view is still shown after pure red was followed by a
        // new hue.
        assertTrue(hue.isShown());
    }

    @Test
    public void a1EmptyTransparencyKeepsTheColour() {
        Forma f = selectedRect();
        View hue = openHue(R.id.cp_stroke_toolcolors).requireView();
        EditText alfa = hue.findViewById(R.id.input_alta_toolcolorhue);
        type(alfa, "", EditorInfo.IME_ACTION_DONE);
        // Empty transparency text puts 0 back in the field and leaves the opaque black stroke as
        // it was.
        assertEquals("0", alfa.getText().toString());
        assertEquals(0xFF000000, f.getStrokeColorSolid());
    }

    @Test
    public void a1EyedropperPicksShapeColour() {
        Forma a = selectedRect();
        clickBar(R.id.ib_fill_color);
        int[] colors = activity.getResources().getIntArray(R.array.colors);
        // The first rectangle gets palette colour 5 as its fill, so the dropper has a known colour
        // to pick.
        clickItem(fragment("ToolColorPalette").requireView().findViewById(R.id.bar_fill_colors_list), 5);
        back();
        // a second rectangle, selected alone, takes the picked colour as its fill
        clickTool(R.id.tool_rectangle_toolbox);
        drag(320, 280, 450, 370);
        back();
        Forma b = doc().getFormasSelected().getFormas().lastElement();
        assertNotSame(a, b);
        // The second rectangle is selected alone, so the dropped colour goes only to it.
        assertEquals(1, doc().getFormasSelected().getFormas().size());
        View hue = openHue(R.id.cp_fill_toolcolors).requireView();
        hue.findViewById(R.id.ib_dropper_color).performClick();
        idle();
        // While the dropper waits for a tap, the bottom tools are hidden; after the pick they are
        // visible again.
        assertEquals(View.GONE, activity.mainBinding.contentBottomTools.getVisibility());
        // (200, 175) lies inside the first rectangle, whose bounds are 100 to 300 on x and 100 to
        // 250 on y, and outside the second one, which starts at (320, 280).
        tap(200, 175);
        assertTrue(b.isFillColor);
        assertEquals(colors[5], b.getFillColorSolid());
        assertEquals(colors[5], b.getPaintFill().getColor());
        assertEquals(View.VISIBLE, activity.mainBinding.contentBottomTools.getVisibility());
        undo();
        assertFalse(b.isFillColor);
        // Undo takes back only the second rectangle's fill, and the first one keeps the colour it
        // was given.
        assertEquals(colors[5], a.getFillColorSolid());
    }

    @Test
    public void a2GradientsFillAndStroke() {
        Forma f = selectedRect();
        View panel = effectsTab(2);
        // preset 3 of gradient_style_list: radial, white to green
        clickItem(panel.findViewById(R.id.rv_styles_toolgradient), 3);
        assertTrue(f.getPaintFill().getShader() instanceof RadialGradient);
        assertEquals(enumTools.GradientType.RADIAL, f.getFillGradientType());
        // The preset's parts are read through getFillColorsMiddle, and the first part starts with
        // white.
        assertEquals(0xFFFFFFFF, f.getFillColorsMiddle().firstElement().mColorStart);
        // stroke: sweep from the adjust page, then the first colour stop from the palette
        panel.findViewById(R.id.cp_stroke_toolgradient).performClick();
        panel.findViewById(R.id.iv_adjust_toolgradient).performClick();
        idle();
        panel.findViewById(R.id.btn_gradient_sweep_toolgradient).performClick();
        idle();
        // Choosing sweep on the stroke page puts a SweepGradient on the stroke paint.
        assertTrue(f.getPaintStroke().getShader() instanceof SweepGradient);
        clickItem(panel.findViewById(R.id.rv_colors_bar_toolgradient), 0);
        fragment("AdjustGradientColor").requireView().findViewById(R.id.btn_color_adjustgradientcolor).performClick();
        idle();
        int[] colors = activity.getResources().getIntArray(R.array.colors);
        clickItem(fragment("ToolColorPicker").requireView().findViewById(R.id.bar_fill_colors_list), 5);
        // The palette colour becomes the start colour of the stroke's first part, and the stroke
        // keeps its sweep shader.
        assertEquals(colors[5], f.getStrokeColorsMiddle().firstElement().mColorStart);
        assertTrue(f.getPaintStroke().getShader() instanceof SweepGradient);
        // Three undos take back, in turn, the stop colour, the stroke gradient and the fill
        // gradient.
        undo();
        assertEquals(0xFFFFFFFF, f.getStrokeColorsMiddle().firstElement().mColorStart);
        undo();
        assertNull(f.getPaintStroke().getShader());
        undo();
        assertNull(f.getPaintFill().getShader());
    }

    private static int[] pixels(Forma f) {
        // Draws the shape onto a new 400 by 300 ARGB_8888 bitmap and returns its pixels row by
        // row, so two shapes can be compared pixel for pixel.
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        f.draw(new Canvas(b));
        int[] px = new int[400 * 300];
        b.getPixels(px, 0, 400, 0, 0, 400, 300);
        return px;
    }

    /**
     * The gradient tab with preset 1 of gradient_style_list (linear at 90, stops at 0, 0.5 and 1)
     * on the selection, then the adjust sheet of stop {@code stop} with its position slider at 20.
     */
    private View gradientStopSlidTo20(int stop) {
        // Preset 1 has three stops, which form two parts; index 1 is the middle stop and index 2
        // the end stop.
        View panel = effectsTab(2);
        clickItem(panel.findViewById(R.id.rv_styles_toolgradient), 1);
        panel.findViewById(R.id.iv_adjust_toolgradient).performClick();
        idle();
        clickItem(panel.findViewById(R.id.rv_colors_bar_toolgradient), stop);
        // frame() lays out the AdjustGradientColor sheet so that its slider has a width before
        // slide drags it.
        frame();
        slide(fragment("AdjustGradientColor").requireView().findViewById(R.id.slider_pos_color_adjustgradientcolor), 20);
        return panel;
    }

    @Test
    public void a2GradientGesturesUndo() throws Exception {
        Forma f = selectedRect();
        // the middle stop's position slider at 20
        View panel = gradientStopSlidTo20(1);
        // The middle stop at 20 moves the start of the second part from 0.5 to 0.2.
        assertEquals(0.2f, f.getFillColorsMiddle().get(1).mPosStart, 0.02f);
        // the file reopens as it was shown
        assertArrayEquals(pixels(f), pixels(reopened()));
        undo();
        assertEquals(0.5f, f.getFillColorsMiddle().get(1).mPosStart, 0f);
        back();
        // a drag on the preview square turns the angle
        GradientView square = panel.findViewById(R.id.gradient_view_toolgradient);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            // A touch on the preview square at (5, 60), all three events at one point, is enough
            // to change the angle away from 90.
            MotionEvent e = MotionEvent.obtain(t, t, action, 5, 60, 0);
            square.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
        assertNotEquals(90, f.getFillAngleGradient());
        undo();
        assertEquals(90, f.getFillAngleGradient());
        // a new stop from the palette, then Apply
        panel.findViewById(R.id.btn_add_new_color_toolgradient).performClick();
        idle();
        // The new stop takes palette colour 5, and the Apply button below puts it on the shape.
        clickItem(fragment("ToolColorPicker").requireView().findViewById(R.id.bar_fill_colors_list), 5);
        panel.findViewById(R.id.btn_apply_gradient_toolgradient).performClick();
        idle();
        // Three parts after Apply, and one undo gets back to two, so adding and applying together
        // are one step.
        assertEquals(3, f.getFillColorsMiddle().size());
        undo();
        assertEquals(2, f.getFillColorsMiddle().size());
    }

    @Test
    public void a2GradientEndStopMovedAndMiddleStopDeleted() {
        Forma f = selectedRect();
        // the end stop's slider at 20 puts it at 0.6; the second part's middle stays inside it
        View panel = gradientStopSlidTo20(2);
        assertEquals(0.6f, f.getFillColorsMiddle().get(1).mPosEnd, 0.02f);
        // The middle of the second part sits inside it, between 0.5 and the new end 0.6, at 0.55.
        assertEquals(0.55f, f.getFillColorsMiddle().get(1).mPosMiddle, 0.02f);
        back();
        // the middle stop deleted: one part from 0 to the end stop is left
        clickItem(panel.findViewById(R.id.rv_colors_bar_toolgradient), 1);
        frame();
        // Deleting the middle stop joins the two parts, leaving one part from 0 to the end at 0.6.
        fragment("AdjustGradientColor").requireView().findViewById(R.id.btn_delete_adjustgradientcolor).performClick();
        idle();
        assertEquals(1, f.getFillColorsMiddle().size());
        assertEquals(0f, f.getFillColorsMiddle().get(0).mPosStart, 0f);
        assertEquals(0.6f, f.getFillColorsMiddle().get(0).mPosEnd, 0.02f);
        // two colours added: the parts shrink to make room and each middle keeps its place in its part
        for (int i = 0; i < 2; i++) {
            // Back closes the open sheet before each add button click.
            back();
            panel.findViewById(R.id.btn_add_new_color_toolgradient).performClick();
            idle();
        }
        back();
        panel.findViewById(R.id.btn_apply_gradient_toolgradient).performClick();
        idle();
        // After two new colours, the second part starts at 0.2 and its middle is at 0.43, as the
        // assertions require, each within 0.01.
        assertEquals(0.2f, f.getFillColorsMiddle().get(1).mPosStart, 0.01f);
        assertEquals(0.43f, f.getFillColorsMiddle().get(1).mPosMiddle, 0.01f);
    }

    @Test
    public void a8PanelsReadable() {
        selectedRect();
        // the names of the blend modes and of the filters against their black rows
        int[][] lists = {{4, R.id.rv_merge_tooltransparency, R.id.tv_title_merge}, {1, R.id.rv_styles_toolfilters, R.id.title_image_picker}};
        for (int[] list : lists) {
            RecyclerView rv = effectsTab(list[0]).findViewById(list[1]);
            View item = row(rv, 1);
            TextView name = item.findViewById(list[2]);
            // The name text against the row's solid background must reach a contrast ratio of at
            // least 4.5, the WCAG level for normal text.
            assertTrue(ColorUtils.calculateContrast(name.getCurrentTextColor(), ((ColorDrawable) item.getBackground()).getColor()) >= 4.5);
            // and apart from the next name
            assertTrue(row(rv, 2).getLeft() - item.getLeft() - name.getRight() >= 4);
        }
        back();
        // the palette leaves most of the page in view
        clickBar(R.id.ib_fill_color);
        frame();
        int page = activity.findViewById(R.id.frame_main_documento).getHeight();
        // The ToolColors view must take less than half of the main document frame's height.
        assertTrue(fragment("ToolColors").requireView().getHeight() < page / 2);
    }
}
