/*
 * Robolectric tests that drive the drawing editor through inherited touch, tool and document
 * helpers, then check the resulting shapes, selection, view matrix and undo history. Each test
 * opens a new page, simulates taps, drags, pinches or typed tool fields, and reads the shapes back
 * from every layer by index in the order they were drawn. After each saved change a test calls
 * awaitSaved before it undoes, redoes or moves on, so the undo steps it counts line up with the
 * changes it made. Private helpers type values into tool fields, find bottom sheets by tag, tap
 * inside a shape's filled area and map page rectangles to the screen.
 */
package br.com.midanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import br.com.midanix.dialog.BottomSheetMainMenu;
import com.google.android.material.tabs.TabLayout;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import br.com.midanix.draw.Caminho;
import br.com.midanix.draw.Circulo;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Poligono;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumFormas;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.Retangulo;
import br.com.midanix.draw.Texto;
import br.com.midanix.adapters.AdapterListFonts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs D1 to D8: drawing, text, node editing, navigation and selection on the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingJobsTest extends EditorTestSupport {
    /**
     * Tolerance of half a unit for positions that come from float geometry, used by assertRect,
     * assertPonto and the centre checks.
     */
    private static final float EPS = 0.5f;

    /**
     * Shapes from all layers in one list, so the tests can index them without knowing which layer
     * holds each shape.
     */
    private Formas shapes() {
        return doc().getLayers().getFormasAllLayers();
    }

    /** Types a value into a field of the open tool and sends the IME action the field listens for. */
    private void type(int id, String value, int imeAction) {
        // The value reaches the tool only through the editor action, so a plain setText is not
        // enough; frame() then lets the resulting UI work run before the caller asserts.
        EditText et = activity.findViewById(id);
        et.setText(value);
        et.onEditorAction(imeAction);
        frame();
    }

    /**
     * Compares each edge separately within EPS; arguments follow RectF order: left, top, right,
     * bottom.
     */
    private static void assertRect(float l, float t, float r, float b, RectF rect) {
        assertEquals(l, rect.left, EPS);
        assertEquals(t, rect.top, EPS);
        assertEquals(r, rect.right, EPS);
        assertEquals(b, rect.bottom, EPS);
    }

    @Test
    public void d1RectangleWithRoundedCornersDrawnChangedAndUndone() throws Exception {
        openNewProject(500, 400);
        clickTool(R.id.tool_rectangle_toolbox);
        // The corner is typed before the drag, so the rectangle is created with a 20 unit top-left
        // corner and the other corners stay at 0.
        type(R.id.et_rect_corner_left_top, "20", EditorInfo.IME_ACTION_NEXT);
        drag(100, 100, 300, 250);

        assertEquals(1, shapes().size());
        Retangulo r = (Retangulo) shapes().get(0);
        assertSame(doc().getLayers().getLayerSelect(), r.getLayer());
        assertRect(100, 100, 300, 250, r.mRect);
        assertEquals(20f, r.mLeftTop, 0f);
        assertEquals(0f, r.mRightTop, 0f);
        assertEquals(Color.BLACK, r.getPaintStroke().getColor());
        // One saved line each for the document, the layer and the single rectangle.
        assertEquals(3, savedDataLines().size()); // document, layer, rectangle

        // change after: tap it, give every corner 50 in the last field with "same" checked
        tap(200, 100);
        assertTrue(doc().getFormasSelected().getFormas().contains(r));
        ((android.widget.CheckBox) activity.findViewById(R.id.cb_proportional_corners)).setChecked(true);
        // With the proportional box checked, DONE on the last corner field writes 50 to every
        // corner, not only the bottom-left one.
        type(R.id.et_rect_corner_left_bottom, "50", EditorInfo.IME_ACTION_DONE);
        Retangulo changed = (Retangulo) shapes().get(0);
        assertEquals(50f, changed.mRightBottom, 0f);
        assertEquals(50f, changed.mLeftTop, 0f);
        awaitSaved();

        // The first undo brings back the 20/0 corners; the second removes the rectangle itself.
        undo();
        assertEquals(20f, ((Retangulo) shapes().get(0)).mLeftTop, 0f);
        assertEquals(0f, ((Retangulo) shapes().get(0)).mRightBottom, 0f);
        awaitSaved();
        undo();
        assertEquals(0, shapes().size());
        awaitSaved();
    }

    @Test
    public void d1ShortDragAfterARectangleAddsNoCopy() {
        openNewProject(500, 400);
        clickTool(R.id.tool_rectangle_toolbox);
        drag(100, 100, 300, 250);
        // one move past the threshold and lift: no preview was drawn, so nothing is added
        drag(350, 300, 400, 350, 1);
        // The rectangle drawn first stays the only shape.
        assertEquals(1, shapes().size());
    }

    @Test
    public void d2EllipsePieAndArcDrawnChangedAndUndone() throws Exception {
        openNewProject(500, 400);
        clickTool(R.id.tool_circle_toolbox);
        drag(50, 50, 150, 110);
        Circulo ellipse = (Circulo) shapes().get(0);
        assertEquals(enumFormas.CircleType.CIRCLE, ellipse.getCircleType());
        assertRect(50, 50, 150, 110, ellipse.getCircle());

        // Pie mode with a 90 degree sweep starting at 0; both values are set before the drag that
        // creates the pie.
        activity.findViewById(R.id.btn_pizza_toolcircle).performClick();
        type(R.id.input_sweep_angle_toolcircle, "90", EditorInfo.IME_ACTION_NEXT);
        type(R.id.input_start_angle_toolcircle, "0", EditorInfo.IME_ACTION_DONE);
        drag(200, 100, 400, 300);
        Circulo pie = (Circulo) shapes().get(1);
        assertEquals(enumFormas.CircleType.PIZZA, pie.getCircleType());
        assertEquals(0f, pie.mStartAngle, 0f);
        assertEquals(90f, pie.mSweepAngle, 0f);
        // a quarter pie: from the centre to the right and bottom edges
        RectF b = new RectF();
        pie.mPath.computeBounds(b, true);
        // The drag from (200,100) to (400,300) gives centre (300,200) and radius 100; a sweep from
        // 0 to 90 degrees in y-down coordinates runs from x=400 down to y=300, so the bounds are
        // 300..400 by 200..300.
        assertRect(300, 200, 400, 300, b);
        assertEquals(2, shapes().size());
        awaitSaved();

        // change after: tap the pie on its radius, make it an arc starting at 30
        tap(350, 200);
        // (350,200) lies on the pie's straight edge from the centre (300,200) to (400,200).
        assertTrue(doc().getFormasSelected().getFormas().contains(pie));
        activity.findViewById(R.id.btn_arc_toolcircle).performClick();
        type(R.id.input_start_angle_toolcircle, "30", EditorInfo.IME_ACTION_DONE);
        Circulo arc = (Circulo) shapes().get(1);
        assertEquals(enumFormas.CircleType.ARC, arc.getCircleType());
        assertEquals(30f, arc.mStartAngle, 0f);
        awaitSaved();

        undo();
        // One undo restores both the pie type and the start angle of 0.
        assertEquals(enumFormas.CircleType.PIZZA, ((Circulo) shapes().get(1)).getCircleType());
        assertEquals(0f, ((Circulo) shapes().get(1)).mStartAngle, 0f);
        awaitSaved();
        undo(); // the change took one step: the next undo takes the pie away
        assertEquals(1, shapes().size());
        awaitSaved();
    }

    @Test
    public void d3PolygonWithSidesDrawnChangedAndUndone() throws Exception {
        openNewProject(500, 400);
        clickTool(R.id.tool_polygon_toolbox);
        // Five sides are set before the drag; the drag box 100..300 gives centre (200,200) and
        // radius 100.
        type(R.id.et_polygon_sides, "5", EditorInfo.IME_ACTION_DONE);
        drag(100, 100, 300, 300);
        Poligono p = (Poligono) shapes().get(0);
        assertEquals(5, p.mSides);
        assertEquals(200, p.pointX, EPS);
        assertEquals(200, p.pointY, EPS);
        RectF b = new RectF();
        p.mPath.computeBounds(b, true);
        // first vertex straight above the centre, the bottom two at cos(36 deg) below it
        assertEquals(100, b.top, EPS);
        // With the first vertex at the top, the lower vertices sit at 54 and 126 degrees, so the
        // bottom edge is at 200 + 100·cos(36°) ≈ 280.9.
        assertEquals(200 + 100 * Math.cos(Math.PI / 5), b.bottom, EPS);
        awaitSaved();

        // (200,100) is the top vertex, which selects the polygon.
        tap(200, 100);
        assertTrue(doc().getFormasSelected().getFormas().contains(p));
        // The new side count changes the selected polygon in place, so the shape count stays at
        // one.
        type(R.id.et_polygon_sides, "8", EditorInfo.IME_ACTION_DONE);
        assertEquals(8, ((Poligono) shapes().get(0)).mSides);
        assertEquals(1, shapes().size());
        awaitSaved();

        undo();
        assertEquals(5, ((Poligono) shapes().get(0)).mSides);
        awaitSaved();
        undo();
        assertEquals(0, shapes().size());
        awaitSaved();
    }

    // D3: a side count typed key by key whose first digit is below the minimum of 3
    @Test
    public void d3PolygonSidesTypedKeyByKey() throws Exception {
        openNewProject(500, 400);
        clickTool(R.id.tool_polygon_toolbox);
        EditText et = activity.findViewById(R.id.et_polygon_sides);
        et.setText("");
        // Appending digit by digit passes through "1", which is below three, before reaching 12;
        // the final count must be 12, not a raised intermediate value.
        et.append("1");
        et.append("2");
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        frame();
        drag(100, 100, 300, 300);
        assertEquals(12, ((Poligono) shapes().get(0)).mSides);
        // A count left below three sides when typing ends is raised to three.
        et.setText("");
        et.append("2");
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The shape just drawn receives the raised count, and the field is rewritten to match.
        assertEquals(3, ((Poligono) shapes().get(0)).mSides);
        assertEquals("3", et.getText().toString());
        awaitSaved();
    }

    // D5: a text sheet open when the activity is re-created (rotation) closes instead of crashing
    @Test
    public void d5TextSheetsOpenWhenActivityIsRecreated() throws Exception {
        // Parallel arrays: tags[i] is the fragment tag under which the sheet opened by buttons[i]
        // is shown.
        int[] buttons = {R.id.btn_font_size_tooledittext, R.id.btn_font_format_tooledittext,
                R.id.btn_spacing_tooledittext, R.id.btn_arc_text_tooledittext, R.id.btn_font_type_tooledittext};
        String[] tags = {"Tamanho da fonte", "Formatar fonte", "Espaçamento fonte", "Arc Text", "Lista de fontes"};
        for (int i = 0; i < buttons.length; i++) {
            // Each pass starts a new project so that every sheet is opened on a fresh text.
            openNewProject(800, 600);
            addText("Hello", 100, 150);
            click(buttons[i]);
            assertNotNull(tags[i], activity.getSupportFragmentManager().findFragmentByTag(tags[i]));
            awaitSaved();
            controller.recreate();
            // recreate() replaces the activity, so the field must be reassigned before any later
            // lookup.
            activity = controller.get();
            frame();
            // the arc sheet hides itself (its own no-text path); the others are dismissed
            if (buttons[i] != R.id.btn_arc_text_tooledittext) {
                assertNull(tags[i], activity.getSupportFragmentManager().findFragmentByTag(tags[i]));
            }
            awaitSaved();
        }
    }

    /**
     * Compares a node's coordinates within EPS.
     */
    private static void assertPonto(float x, float y, Ponto p) {
        assertEquals(x, p.getX(), EPS);
        assertEquals(y, p.getY(), EPS);
    }

    @Test
    public void d4PenNodeByNodeClosedContinuedAndFreehand() throws Exception {
        openNewProject(500, 400);
        clickTool(R.id.tool_pen_toolbox);
        // an open path ended with the button, then continued from its last node
        tap(300, 50);
        tap(400, 50);
        activity.findViewById(R.id.btn_pen_end_path).performClick();
        frame();
        // Tapping on the last node of the ended path continues that path, giving three nodes
        // (300,50), (400,50), (400,150) in one shape.
        tap(400, 50);
        tap(400, 150);
        assertEquals(1, shapes().size());
        Caminho open = ((Vetor) shapes().get(0)).getCaminhos().get(0);
        assertEquals(3, open.getPontos().size());
        assertPonto(300, 50, open.getPontos().get(0));
        assertPonto(400, 150, open.getPontos().lastElement());
        assertFalse(open.isPathClosed);
        activity.findViewById(R.id.btn_pen_end_path).performClick();
        awaitSaved();

        // node by node, closed on the first node
        tap(100, 100);
        tap(200, 100);
        tap(200, 200);
        // Tapping the first node closes the path without storing it again, so three nodes remain.
        tap(100, 100);
        assertEquals(2, shapes().size());
        Caminho c = ((Vetor) shapes().get(1)).getCaminhos().get(0);
        assertEquals(3, c.getPontos().size());
        assertPonto(200, 100, c.getPontos().get(1));
        assertPonto(200, 200, c.getPontos().get(2));
        assertTrue(c.isPathClosed);
        awaitSaved();
        tap(10, 10); // the tap after a close only ends the segment

        // freehand: a drag makes a vector that follows the finger
        drag(50, 300, 250, 380, 20);
        assertEquals(3, shapes().size());
        Vetor free = (Vetor) shapes().get(2);
        RectF b = free.getBounds();
        assertTrue(free.getCaminhos().get(0).getPontos().size() >= 2);
        // the reader samples the stroke every 10 units
        assertEquals(50, b.left, 10);
        // Each edge is checked within 10 units to allow for that sampling.
        assertEquals(250, b.right, 10);
        assertEquals(300, b.top, 10);
        assertEquals(380, b.bottom, 10);
        awaitSaved();

        // The first undo removes the freehand vector.
        undo();
        assertEquals(2, shapes().size());
        awaitSaved();
        undo(); // the close
        // Undoing the close reopens the path and keeps its three nodes.
        assertFalse(((Vetor) shapes().get(1)).getCaminhos().get(0).isPathClosed);
        assertEquals(3, ((Vetor) shapes().get(1)).getCaminhos().get(0).getPontos().size());
        awaitSaved();
    }

    @Test
    public void d2d3QuickDragOfOneMoveAddsTheShape() {
        openNewProject(500, 400);
        // a drag of a single MOVE still adds the shape it previewed
        clickTool(R.id.tool_circle_toolbox);
        // A single MOVE between DOWN and UP; the circle's box must still equal the drag box.
        drag(50, 50, 150, 110, 1);
        assertRect(50, 50, 150, 110, ((Circulo) shapes().get(0)).getCircle());
        clickTool(R.id.tool_polygon_toolbox);
        drag(200, 100, 400, 300, 1);
        // The polygon's centre x is the midpoint of 200 and 400.
        assertEquals(300, ((Poligono) shapes().get(1)).pointX, EPS);
    }

    @Test
    public void d2d3d4PinchAfterADragThenTapAddsNoStaleShape() {
        openNewProject(500, 400);
        int[] tools = {R.id.tool_circle_toolbox, R.id.tool_polygon_toolbox, R.id.tool_pen_toolbox};
        for (int tool : tools) {
            clickTool(tool);
            // A drag is started and moved but not lifted before a second finger starts a pinch.
            touch(MotionEvent.ACTION_DOWN, 50, 50);
            touch(MotionEvent.ACTION_MOVE, 100, 90);
            touch(MotionEvent.ACTION_MOVE, 150, 110);
            // The pinch interrupts the unfinished drag; the following tap must not add the shape
            // that drag previewed.
            pinch(200, 200, 50, 50, 0, 0, 3);
            tap(300, 300);
        }
        // only the pen's tap leaves something: a one-node vector
        assertEquals(1, shapes().size());
        // The pen tap leaves a vector with only one node.
        assertEquals(1, ((Vetor) shapes().get(0)).getCaminhos().get(0).getPontos().size());
    }

    /** The root view of a dialog fragment (bottom sheet) shown under the given tag. */
    private View sheet(String tag) {
        // frame() runs before the lookup so that a sheet shown by the last click is present; an
        // unknown tag makes f null and requireView throws.
        frame();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f.requireView();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        frame();
    }

    /** Taps a point of the shape's filled area (a glyph of a text), found on a grid over its bounds. */
    private void tapOn(Forma f) {
        // Scans the shape's bounds on a 2 unit grid and taps the first point whose right and lower
        // neighbours are also filled, so the tap at +1,+1 lands inside a glyph and not in the gaps
        // between glyphs.
        RectF b = f.getBounds();
        // The clip is one unit larger than the bounds on every side so that edge pixels are kept
        // when the path is turned into a region.
        Region clip = new Region((int) b.left - 1, (int) b.top - 1, (int) b.right + 1, (int) b.bottom + 1);
        Region fill = new Region();
        fill.setPath(f.mPath, clip);
        for (float y = b.top; y <= b.bottom; y += 2) {
            for (float x = b.left; x <= b.right; x += 2) {
                if (fill.contains((int) x, (int) y) && fill.contains((int) x + 2, (int) y) && fill.contains((int) x, (int) y + 2)) {
                    tap(x + 1, y + 1);
                    return;
                }
            }
        }
        // Reached only when no 2x2 filled block exists, for example when the path is empty.
        throw new AssertionError("no filled point in " + b);
    }

    /** Text tool: a new text typed at (x, y) on an empty page. */
    private Texto addText(String text, float x, float y) {
        clickTool(R.id.tool_text_toolbox);
        click(R.id.add_new_text_tooledittext);
        // A DOWN and UP at the same point place the new text at (x, y).
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
        ((EditText) activity.findViewById(R.id.edit_text_toolblock)).setText(text);
        click(R.id.apply_edit_text_toolblock);
        // Returns the first shape, which is the new text only because the page was empty.
        return (Texto) shapes().get(0);
    }

    @Test
    public void d5TextAddedEditedStyledArcedAndSplit() throws Exception {
        openNewProject(800, 600);
        Texto t = addText("Hello", 100, 150);
        assertEquals("Hello", t.getText());
        // A new text starts at font size 50.
        assertEquals(50f, t.getFontSize(), 0f);
        assertEquals(100, t.getBounds().left, 10);
        awaitSaved();

        tapOn(t);
        assertTrue(doc().getFormasSelected().getFormas().contains(t));
        click(R.id.edit_text_tooledittext);
        ((EditText) activity.findViewById(R.id.edit_text_toolblock)).setText("Hi\nthere");
        click(R.id.apply_edit_text_toolblock);
        assertEquals("Hi\nthere", t.getText());
        awaitSaved();

        // every font of the list, chosen in turn
        click(R.id.btn_font_type_tooledittext);
        RecyclerView fonts = sheet("Lista de fontes").findViewById(R.id.rv_list_fonts);
        int count = fonts.getAdapter().getItemCount();
        // The list has one row per field of R.font, that is, one per font resource.
        assertEquals(R.font.class.getFields().length, count);
        // Rows are visited from last to first; scrollToPosition plus an explicit 480x800 measure
        // and layout make the row's view holder exist before findViewHolderForAdapterPosition is
        // called.
        for (int i = count - 1; i >= 0; i--) {
            fonts.scrollToPosition(i);
            fonts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            fonts.layout(0, 0, 480, 800);
            View row = fonts.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.tv_font_list);
            row.performClick();
            frame();
            // The row's hint holds the font's name, and its typeface must be the one now set on
            // the text's fill paint.
            assertEquals(name.getHint().toString(), t.getNameFont());
            assertEquals(name.getTypeface(), t.getPaintFill().getTypeface());
            awaitSaved();
        }
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Lista de fontes")).dismiss();
        frame();

        click(R.id.btn_font_size_tooledittext);
        EditText size = sheet("Tamanho da fonte").findViewById(R.id.input_font_size_choosefontsize);
        type(size, "80", EditorInfo.IME_ACTION_DONE);
        frame();
        assertEquals(80f, t.getFontSize(), 0f);
        awaitSaved();

        click(R.id.btn_font_format_tooledittext);
        View format = sheet("Formatar fonte");
        // Bold, underline and centre alignment are set in one visit; italic is left off.
        format.findViewById(R.id.btn_bold_font_format).performClick();
        format.findViewById(R.id.btn_underline_font_format).performClick();
        format.findViewById(R.id.btn_align_center_font_format).performClick();
        frame();
        assertTrue(t.getFontBold());
        assertTrue(t.getFontUnderLine());
        assertFalse(t.getFontItalic());
        assertEquals(Paint.Align.CENTER, t.getAlignTexto());
        awaitSaved();

        click(R.id.btn_spacing_tooledittext);
        View spacing = sheet("Espaçamento fonte");
        EditText letter = spacing.findViewById(R.id.input_letter_spacingfont);
        type(letter, "50", EditorInfo.IME_ACTION_NEXT); // percent of the em
        EditText line = spacing.findViewById(R.id.input_line_spacingfont);
        type(line, "20", EditorInfo.IME_ACTION_DONE);
        frame();
        // 50 percent becomes a Paint letter spacing of 0.5 em, while the line spacing is kept as
        // the typed 20.
        assertEquals(0.5f, t.getPaintFill().getLetterSpacing(), 0.001f);
        assertEquals(20f, t.getLineSpacing(), 0.001f);
        awaitSaved();

        click(R.id.btn_arc_text_tooledittext);
        // Invert switches the text onto an arc; the undo after it brings back the straight text in
        // one step.
        sheet("Arc Text").findViewById(R.id.btn_inverter_arctext).performClick();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Arc Text")).dismiss();
        frame();
        assertTrue(t.isArc());
        assertFalse(t.getPathArc().isEmpty());
        awaitSaved();
        undo();
        assertFalse(((Texto) shapes().get(0)).isArc());
        awaitSaved();

        // The shape is fetched again because the undo may have replaced the object the list holds.
        tapOn(shapes().get(0));
        click(R.id.btn_separate_tooledittext);
        assertEquals(2, shapes().size());
        // The first part is trimmed because it keeps its line break; the second part keeps the 80
        // font size.
        assertEquals("Hi", ((Texto) shapes().get(0)).getText().trim()); // a line keeps its line break
        assertEquals("there", ((Texto) shapes().get(1)).getText());
        assertEquals(80f, ((Texto) shapes().get(1)).getFontSize(), 0f);
        awaitSaved();
        // One undo joins the parts back into the original two-line text.
        undo();
        assertEquals(1, shapes().size());
        assertEquals("Hi\nthere", ((Texto) shapes().get(0)).getText());
        awaitSaved();
    }

    @Test
    public void d5ArcRadiusUndoneInPlaceInOneStep() throws Exception {
        openNewProject(800, 600);
        Texto t = addText("Hello", 100, 150);
        // Copied so the straight bounds can be compared after the arc is undone.
        RectF straight = new RectF(t.getBounds());
        awaitSaved();

        tapOn(t);
        click(R.id.btn_arc_text_tooledittext);
        // Two radii typed in one visit, with an invert between them: still one step back to the straight text.
        View arc = sheet("Arc Text");
        EditText radius = arc.findViewById(R.id.input_radius_arctext);
        type(radius, "150", EditorInfo.IME_ACTION_NEXT);
        arc.findViewById(R.id.btn_inverter_arctext).performClick();
        type(radius, "120", EditorInfo.IME_ACTION_NEXT);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Arc Text")).dismiss();
        frame();
        // The last typed radius, 120, is kept as 1.2, the typed value divided by 100.
        assertEquals(1.2f, t.getArcRadius(), 0.001f);
        RectF arced = new RectF(t.getBounds());
        awaitSaved();

        // One undo undoes both radii and the invert, and puts the text back in its straight
        // bounds.
        undo();
        assertFalse(t.isArc());
        assertRect(straight.left, straight.top, straight.right, straight.bottom, t.getBounds());
        awaitSaved();
        // Redo restores exactly the arced bounds.
        redo();
        assertRect(arced.left, arced.top, arced.right, arced.bottom, t.getBounds());
        awaitSaved();
        undo();
        undo(); // the text's adding, a step of its own
        assertEquals(0, shapes().size());
        awaitSaved();
    }

    @Test
    public void d5TextSplitIntoLinesKeepsEachLineInPlace() throws Exception {
        openNewProject(800, 600);
        Texto t = addText("Hi\nthere", 100, 150);
        // the second line's glyphs: the outline below the middle of the text's box
        RectF b = t.getBounds();
        Path below = new Path();
        // The lower half of the text's box, intersected with the glyph outline, gives the bounds
        // of the second line alone.
        below.addRect(b.left - 1, b.centerY(), b.right + 1, b.bottom + 1, Path.Direction.CW);
        below.op(t.mPath, Path.Op.INTERSECT);
        RectF line2 = new RectF();
        below.computeBounds(line2, true);
        awaitSaved();

        tapOn(t);
        click(R.id.btn_separate_tooledittext);
        assertEquals(2, shapes().size());
        RectF there = shapes().get(1).getBounds();
        // After the split, the second text must sit exactly where its line was drawn inside the
        // original text.
        assertRect(line2.left, line2.top, line2.right, line2.bottom, there);
        awaitSaved();
    }

    /**
     * Maps a page rectangle to view coordinates through the document's canvas matrix; the input is
     * copied and left unchanged.
     */
    private RectF onScreen(RectF page) {
        RectF r = new RectF(page);
        doc().getMatrixCanvas().mapRect(r);
        return r;
    }

    @Test
    public void d7PinchZoomPanAndZoomTool() {
        openNewProject(500, 400);
        clickTool(R.id.tool_rectangle_toolbox);
        drag(100, 100, 300, 250);
        activity.getOnBackPressedDispatcher().onBackPressed();
        frame();
        float s0 = doc().getScaleFactor();
        View area = activity.mainBinding.layoutDocument;
        float cx = area.getWidth() / 2f, cy = area.getHeight() / 2f;

        // pinch: fingers moving apart zoom in about their centre (from the span at which the
        // detector starts, one touch slop in)
        float[] centre = {cx, cy};
        Matrix inverse = new Matrix();
        // The view centre is mapped back to page coordinates, so after the pinch toView of that
        // page point must land on the view centre again, which shows that the zoom is anchored
        // there.
        doc().getMatrixCanvas().invert(inverse);
        inverse.mapPoints(centre);
        pinch(cx, cy, 60, 120, 0, 0, 10);
        float s2 = doc().getScaleFactor();
        // The span doubles from 60 to 120, but the detector starts one touch slop in, so only a
        // gain above 1.25 is required.
        assertTrue(s2 > 1.25f * s0);
        float[] back = toView(centre[0], centre[1]);
        assertEquals(cx, back[0], 0.5f);
        assertEquals(cy, back[1], 0.5f);
        float[] values = new float[9];
        doc().getMatrixCanvas().getValues(values);
        // values[0] is the matrix's x scale; it equals the scale factor only while the matrix
        // holds no rotation or skew.
        assertEquals(doc().getScaleFactor(), values[0], 1e-4f);
        // two fingers moved together pan the page
        float[] p0 = toView(250, 200);
        pinch(cx, cy, 60, 60, 40, 30, 10);
        float[] p1 = toView(250, 200);
        // A pan with equal spans leaves the scale within 0.1 percent of s2.
        assertEquals(s2, doc().getScaleFactor(), 1e-3f * s2);
        assertTrue(p1[0] > p0[0] + 20 && p1[1] > p0[1] + 15);

        // zoom tool: a tap zooms in by 10 % about the finger
        clickTool(R.id.tool_zoom_toolbox);
        float s1 = doc().getScaleFactor();
        float[] under = toView(200, 175);
        tap(200, 175);
        // One tap multiplies the scale by 1.1, and the page point under the finger stays at the
        // same view position.
        assertEquals(1.1f * s1, doc().getScaleFactor(), 1e-3f);
        float[] still = toView(200, 175);
        assertEquals(under[0], still[0], 0.5f);
        assertEquals(under[1], still[1], 0.5f);

        // a frame drawn with the tool fills the view (now shorter: the tool's panel is below it)
        cx = area.getMeasuredWidth() / 2f;
        cy = area.getMeasuredHeight() / 2f;
        drag(150, 150, 250, 200);
        RectF framed = onScreen(new RectF(150, 150, 250, 200));
        assertEquals(cx, framed.centerX(), 2);
        assertEquals(cy, framed.centerY(), 2);
        // The frame fills the view in at least one direction, width or height, within 3 units,
        // depending on which side limits the fit.
        assertTrue(Math.abs(framed.width() - area.getMeasuredWidth()) < 3 || Math.abs(framed.height() - area.getMeasuredHeight()) < 3);

        // fit all: the rectangle fills the view
        click(R.id.btn_zoom_frame_all);
        RectF all = onScreen(new RectF(100, 100, 300, 250));
        assertEquals(cx, all.centerX(), 2);
        assertEquals(cy, all.centerY(), 2);
        // The 200 by 150 rectangle is checked against the view's measured width, which is the
        // limiting side here.
        assertEquals(area.getMeasuredWidth(), all.width(), 3);
    }

    /** Ticks a box of the editor's main menu (magnet, axis lock). */
    private void mainMenuCheck(int id, boolean checked) {
        // Opens the main menu and takes the last BottomSheetMainMenu among the fragments; if none
        // is shown, menu stays null and the next line throws.
        activity.mainBinding.actionbar.icMainMenu.performClick();
        frame();
        BottomSheetMainMenu menu = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof BottomSheetMainMenu) menu = (BottomSheetMainMenu) f;
        ((android.widget.CompoundButton) menu.requireView().findViewById(id)).setChecked(checked);
        // The sheet is dismissed so later taps reach the page.
        menu.dismiss();
        frame();
    }

    private java.util.List<Forma> selected() {
        return doc().getFormasSelected().getFormas();
    }

    @Test
    public void d8SelectMoveWithMagnetAndAxisLockDuplicate() throws Exception {
        openNewProject(500, 400);
        clickTool(R.id.tool_rectangle_toolbox);
        drag(50, 50, 150, 150);
        drag(250, 50, 350, 150);
        activity.getOnBackPressedDispatcher().onBackPressed();
        frame();
        Forma a = shapes().get(0), b = shapes().get(1);

        // x=150 is a's right edge.
        tap(150, 100); // on a's right side
        assertEquals(java.util.List.of(a), selected());
        tap(250, 100);
        assertEquals(java.util.List.of(b), selected());
        // add mode: a tap adds
        click(R.id.add_select_toolbox);
        tap(150, 100);
        assertEquals(2, selected().size());
        // A second click turns add mode off, and a tap on empty page at (450,300) then clears the
        // selection.
        click(R.id.add_select_toolbox);
        tap(450, 300);
        assertEquals(0, selected().size());
        // a rectangle around both selects both
        drag(20, 20, 380, 180);
        assertEquals(2, selected().size());
        // Clears the selection before the magnet part begins.
        tap(450, 300);

        // magnet: a's left side lands on b's left side when dropped 3 units short of it
        mainMenuCheck(R.id.checkbox_magnetic_mainmenu, true);
        tap(150, 100);
        // Moving a's left edge from 50 by 197 leaves it at 247, 3 units short of b's left edge at
        // 250, so the magnet snaps a to 250..350.
        drag(150, 100, 347, 100, 10);
        assertRect(250, 50, 350, 150, shapes().get(0).getBounds());
        awaitSaved();
        undo();
        assertRect(50, 50, 150, 150, shapes().get(0).getBounds());
        awaitSaved();

        // axis lock: a mostly sideways drag moves along x only
        mainMenuCheck(R.id.checkbox_magnetic_mainmenu, false);
        mainMenuCheck(R.id.checkbox_stop_movement_mainmenu, true);
        tap(150, 100);
        // The drag moves 80 across and 30 down; with axis lock only x changes, so a goes from
        // 50..150 to 130..230 and stays at y 50..150.
        drag(150, 100, 230, 130);
        assertRect(130, 50, 230, 150, shapes().get(0).getBounds());
        awaitSaved();
        mainMenuCheck(R.id.checkbox_stop_movement_mainmenu, false);

        // duplicate on move (ToolBar > adjusts > move tab): the copy moves, a stays
        tap(130, 100);
        click(R.id.btn_adjusts_toolbar);
        TabLayout tabs = activity.findViewById(R.id.tablayout_tooladjusts);
        // Tab index 3 is the move tab, which holds the duplicate box.
        tabs.getTabAt(3).select();
        frame();
        ((android.widget.CheckBox) activity.findViewById(R.id.cb_duplicate_toolmove)).setChecked(true);
        // A 200 unit drag down moves only the copy, added as the third shape at y 250..350, while
        // a keeps its bounds.
        drag(130, 100, 130, 300);
        assertEquals(3, shapes().size());
        assertRect(130, 50, 230, 150, a.getBounds());
        assertRect(130, 250, 230, 350, shapes().get(2).getBounds());
        awaitSaved();
        // Undo removes the copy and leaves a where it was.
        undo();
        assertEquals(2, shapes().size());
        assertRect(130, 50, 230, 150, shapes().get(0).getBounds());
        awaitSaved();
    }
}
