package br.com.midanix;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;


import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Vetor;
import br.com.midanix.views.Layers;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs T1 to T6, L1 and H1: transform, arrange, group, mask, layers and their undo / redo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArrangeJobsTest extends EditorTestSupport {

    /** Draws every layer once, as the screen would: touches only hit the shapes drawn last time. */
    private void render() {
        for (int i = 0; i < doc().getLayers().size(); i++) {
            View l = doc().getLayers().get(i);
            Bitmap b = Bitmap.createBitmap(Math.max(1, l.getWidth()), Math.max(1, l.getHeight()), Bitmap.Config.ARGB_8888);
            l.draw(new Canvas(b));
            b.recycle();
        }
    }

    @Override
    protected void tap(float x, float y) {
        render();
        super.tap(x, y);
    }

    @Override
    protected void drag(float x0, float y0, float x1, float y1) {
        render();
        super.drag(x0, y0, x1, y1);
    }

    private void back() {
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    /** Draws a rectangle with the rectangle tool, then closes the tool; the new shape stays selected. */
    private Forma rect(float x0, float y0, float x1, float y1) {
        clickTool(R.id.tool_rectangle_toolbox);
        drag(x0, y0, x1, y1);
        back();
        return all().lastElement();
    }

    private Formas all() {
        return doc().getLayers().getFormasAllLayers();
    }

    private Formas selected() {
        return doc().getFormasSelected().getFormas();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private void toolBar(int id) {
        click(doc().getToolBox().getToolBar().requireView(), id);
    }

    private void toolBarAux(int id) {
        click(doc().getToolBox().getToolBar().getToolBarAux(), id);
    }

    private View fragment(String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f.requireView();
    }

    private void mainMenu(int id) {
        activity.mainBinding.actionbar.icMainMenu.performClick();
        idle();
        click(fragment(activity.getString(R.string.main_menu)), id);
    }

    private static RectF bounds(Forma f) {
        return new RectF(f.getBounds());
    }

    private static void assertRect(RectF want, RectF got) {
        assertRect(want, got, 0.1f);
    }

    private static void assertRect(RectF want, RectF got, float delta) {
        String m = want + " != " + got;
        assertEquals(m, want.left, got.left, delta);
        assertEquals(m, want.top, got.top, delta);
        assertEquals(m, want.right, got.right, delta);
        assertEquals(m, want.bottom, got.bottom, delta);
    }

    @Test
    public void t1ResizeProportionalAndMoveByArrows() {
        openNewProject(500, 400);
        Forma a = rect(50, 50, 150, 100);
        RectF before = bounds(a);
        toolBar(R.id.btn_adjusts_toolbar);
        View adj = fragment("ToolAdjusts");
        ((CheckBox) adj.findViewById(R.id.cb_proportional_toolresize)).setChecked(true);
        float w = doc().getFormasSelected().getWidth();
        type(adj.findViewById(R.id.input_width_toolresize), String.valueOf(w * 2), EditorInfo.IME_ACTION_NEXT);
        click(adj, R.id.btn_apply_toolresize);
        RectF doubled = new RectF(50, 50, 250, 150);
        assertRect(doubled, bounds(a));
        undo();
        assertRect(before, bounds(a));
        redo();
        assertRect(doubled, bounds(a));

        // Move tab: 10 mm to the right by the arrow.
        ((TabLayout) adj.findViewById(R.id.tablayout_tooladjusts)).getTabAt(3).select();
        idle();
        type(adj.findViewById(R.id.input_x_toolmove), "25.4", EditorInfo.IME_ACTION_NEXT);
        click(adj, R.id.btn_right_toolmove);
        RectF moved = new RectF(doubled);
        moved.offset(72, 0);
        assertRect(moved, bounds(a));
        undo();
        assertRect(doubled, bounds(a));
        redo();
        assertRect(moved, bounds(a));
    }

    /** Opens the adjust panel on the given tab (0 resize, 1 rotate, 2 skew, 3 move, 4 mirror, 5 position). */
    private View adjustTab(int tab) {
        if (activity.getSupportFragmentManager().findFragmentByTag("ToolAdjusts") == null) toolBar(R.id.btn_adjusts_toolbar);
        View adj = fragment("ToolAdjusts");
        ((TabLayout) adj.findViewById(R.id.tablayout_tooladjusts)).getTabAt(tab).select();
        idle();
        return adj;
    }

    @Test
    public void t1RotateAndSkewByFields() {
        openNewProject(500, 400);
        Forma a = rect(50, 50, 150, 100);
        View adj = adjustTab(1);
        type(adj.findViewById(R.id.input_angle_toolrotate), "90", EditorInfo.IME_ACTION_NEXT);
        click(adj, R.id.btn_apply_toolrotate);
        RectF turned = new RectF(75, 25, 125, 125);
        assertRect(turned, bounds(a));
        assertEquals(90, a.getAngle(), 0.1);
        undo();
        assertRect(new RectF(50, 50, 150, 100), bounds(a));
        redo();
        assertRect(turned, bounds(a));
        undo();

        // Skew X by 45 degrees about the centre: the top edge slides 25 left, the bottom 25 right.
        adj = adjustTab(2);
        type(adj.findViewById(R.id.input_angle_x_toolrotate), "45", EditorInfo.IME_ACTION_NEXT);
        type(adj.findViewById(R.id.input_angle_y_toolrotate), "0", EditorInfo.IME_ACTION_DONE);
        click(adj, R.id.btn_apply_toolskew);
        float k = (float) Math.tan(Math.toRadians(45)) * 25;
        RectF skewed = new RectF(50 - k, 50, 150 + k, 100);
        assertRect(skewed, bounds(a), 0.5f);
        RectF exact = bounds(a);
        undo();
        assertRect(new RectF(50, 50, 150, 100), bounds(a));
        redo();
        assertRect(exact, bounds(a));
        // Reopened on the skewed shape, the tab shows its angles: applying them as shown changes nothing.
        float[] m = new float[9];
        a.matrixSkew.getValues(m);
        float kx = m[Matrix.MSKEW_X];
        adj = adjustTab(2);
        click(adj, R.id.btn_apply_toolskew);
        a.matrixSkew.getValues(m);
        assertEquals(kx, m[Matrix.MSKEW_X], 0.001f);
    }

    @Test
    public void t1PositionAndMirror() {
        openNewProject(500, 400);
        Forma a = rect(50, 50, 150, 100);
        View adj = adjustTab(5);
        // 25.4 mm = 72 px, 12.7 mm = 36 px.
        type(adj.findViewById(R.id.input_x_toolposition), "25.4", EditorInfo.IME_ACTION_NEXT);
        type(adj.findViewById(R.id.input_y_toolposition), "12.7", EditorInfo.IME_ACTION_DONE);
        click(adj, R.id.btn_apply_toolposition);
        RectF placed = new RectF(72, 36, 172, 86);
        assertRect(placed, bounds(a));
        undo();
        assertRect(new RectF(50, 50, 150, 100), bounds(a));
        redo();
        assertRect(placed, bounds(a));
        back();

        // Mirror two shapes about the centre of the selection: they swap sides.
        Forma b = rect(300, 300, 340, 340);
        drag(5, 5, 495, 395);
        adj = adjustTab(4);
        click(adj, R.id.btn_horizontal_toolmirror);
        RectF aFlipped = new RectF(240, 36, 340, 86);
        assertRect(aFlipped, bounds(a));
        assertRect(new RectF(72, 300, 112, 340), bounds(b));
        undo();
        assertRect(placed, bounds(a));
        redo();
        assertRect(aFlipped, bounds(a));
        click(adj, R.id.btn_vertical_toolmirror);
        assertRect(new RectF(240, 290, 340, 340), bounds(a));
        assertRect(new RectF(72, 36, 112, 76), bounds(b));
        undo();
        assertRect(aFlipped, bounds(a));
    }

    @Test
    public void t1ResizeByDraggingHandle() {
        openNewProject(500, 400);
        Forma a = rect(50, 50, 150, 150);
        adjustTab(0);
        // Right of the box: the right handle; the left edge stays.
        drag(160, 100, 210, 100);
        RectF wide = new RectF(50, 50, 200, 150);
        assertRect(wide, bounds(a));
        undo();
        assertRect(new RectF(50, 50, 150, 150), bounds(a));
        redo();
        assertRect(wide, bounds(a));
        // Above and left of the box: the top-left corner; the bottom-right stays.
        drag(40, 40, 20, 30);
        assertRect(new RectF(30, 40, 200, 150), bounds(a));
        undo();
        assertRect(wide, bounds(a));
    }

    @Test
    public void t1ResizeProportionalTwiceAndTapWithDuplicate() {
        openNewProject(500, 400);
        Forma a = rect(50, 50, 150, 100);
        View adj = adjustTab(0);
        ((CheckBox) adj.findViewById(R.id.cb_proportional_toolresize)).setChecked(true);
        EditText width = adj.findViewById(R.id.input_width_toolresize);
        float w = doc().getFormasSelected().getWidth();
        type(width, String.valueOf(w * 2), EditorInfo.IME_ACTION_NEXT);
        click(adj, R.id.btn_apply_toolresize);
        // a second, smaller width change still drives the size
        type(width, String.valueOf(w * 2.2f), EditorInfo.IME_ACTION_NEXT);
        click(adj, R.id.btn_apply_toolresize);
        assertRect(new RectF(50, 50, 270, 160), bounds(a));
        // a tap with duplicate on resizes nothing, so it copies nothing
        ((CheckBox) adj.findViewById(R.id.cb_duplicate_toolresize)).setChecked(true);
        tap(400, 300);
        assertEquals(1, all().size());
    }

    @Test
    public void t1RotateTypedAngleWithNothingSelected() {
        openNewProject(500, 400);
        rect(50, 50, 150, 100);
        View adj = adjustTab(1);
        // the undo takes the rectangle away, and the selection with it
        undo();
        assertFalse(doc().getFormasSelected().isSelected());
        type(adj.findViewById(R.id.input_angle_toolrotate), "45", EditorInfo.IME_ACTION_NEXT);
        click(adj, R.id.btn_apply_toolrotate);
        assertEquals(0, all().size());
    }

    @Test
    public void t2CopyPasteDuplicateDeleteSelectAllCentre() {
        openNewProject(500, 400);
        Forma a = rect(50, 50, 150, 100);
        toolBar(R.id.ib_copy_toolbar);
        toolBar(R.id.ib_past_toolbar);
        assertEquals(2, all().size());
        undo();
        assertEquals(1, all().size());
        redo();
        assertEquals(2, all().size());

        toolBar(R.id.ib_duplicate);
        assertEquals(3, all().size());
        toolBar(R.id.ib_delete);
        assertEquals(2, all().size());
        undo();
        assertEquals(3, all().size());
        redo();
        assertEquals(2, all().size());

        mainMenu(R.id.btn_select_all_mainmenu);
        assertEquals(2, selected().size());
        mainMenu(R.id.btn_page_center_mainmenu);
        RectF c = doc().getFormasSelected().getBounds();
        assertEquals(250, c.centerX(), 0.1f);
        assertEquals(200, c.centerY(), 0.1f);
        assertEquals(250, a.getBounds().centerX(), 0.1f);
        undo();
        assertEquals(100, a.getBounds().centerX(), 0.1f);
        redo();
        assertEquals(250, a.getBounds().centerX(), 0.1f);
    }

    @Test
    public void t3OrderAndAlign() {
        openNewProject(500, 400);
        Forma a = rect(50, 50, 150, 100);
        Forma b = rect(100, 200, 300, 300);
        tap(50, 75);
        assertEquals(a, selected().lastElement());
        toolBar(R.id.ib_order);
        click(fragment("ToolOrder"), R.id.btn_order_front);
        assertEquals(a, all().lastElement());
        undo();
        assertEquals(b, all().lastElement());
        redo();
        assertEquals(a, all().lastElement());
        back();

        drag(5, 5, 495, 395);
        assertEquals(2, selected().size());
        toolBarAux(R.id.btn_tool_align);
        // The first shape picked (a, on top) is the one the others align to.
        click(fragment("ToolAlign"), R.id.btn_align_right);
        assertEquals(150, a.getBounds().right, 0.1f);
        assertEquals(150, b.getBounds().right, 0.1f);
        undo();
        assertEquals(300, b.getBounds().right, 0.1f);
        redo();
        assertEquals(150, b.getBounds().right, 0.1f);
        // Between Left and Right, "Center" lines the centres up across; between Top and Bottom, "Middle" up and down.
        View align = fragment("ToolAlign");
        TextView across = next(align.findViewById(R.id.btn_align_left));
        TextView upDown = next(align.findViewById(R.id.btn_align_top));
        across.performClick();
        assertEquals(100, b.getBounds().centerX(), 0.1f);
        assertEquals(250, b.getBounds().centerY(), 0.1f);
        upDown.performClick();
        assertEquals(100, b.getBounds().centerX(), 0.1f);
        assertEquals(75, b.getBounds().centerY(), 0.1f);
        assertEquals("Center", across.getText().toString());
        assertEquals("Middle", upDown.getText().toString());
    }

    /** The view after v in its parent. */
    private static TextView next(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        return (TextView) parent.getChildAt(parent.indexOfChild(v) + 1);
    }

    @Test
    public void t5UngroupUndoneBesideAnotherShape() {
        // A and C grouped past B, ungrouped, each undone and redone: on the layer, in a group and in a mask being edited.
        openNewProject(500, 400);
        fourShapes();
        groupUngroupAC("ABCD", "B(AC)D", "BACD");
        controller.pause().stop().destroy();
        openNewProject(500, 400);
        fourShapesInGroupEdit();
        groupUngroupAC("ABCD", "B(AC)D", "BACD");
        controller.pause().stop().destroy();
        openNewProject(500, 400);
        fourShapesInMaskEdit();
        groupUngroupAC("CAB", "(CA)B", "CAB");
    }

    /** Groups A and C, Undo, Redo; then Ungroup, Undo, Undo, Redo, Redo: each step gives the list before or after it. */
    private void groupUngroupAC(String before, String grouped, String ungrouped) {
        pick(0, 2);
        toolBarAux(R.id.btn_tool_group_formas);
        assertEquals(grouped, order());
        undo();
        assertEquals(before, order());
        redo();
        assertEquals(grouped, order());
        toolBarAux(R.id.btn_tool_ungroup_formas);
        assertEquals(ungrouped, order());
        undo();
        assertEquals(grouped, order());
        undo();
        assertEquals(before, order());
        redo();
        assertEquals(grouped, order());
        redo();
        assertEquals(ungrouped, order());
    }

    /** A (rectangle 150,150-350,250), B (ellipse 200,150-300,250), C (rectangle 220,50-280,350), D (rectangle 240,190-260,210). */
    private java.util.List<Forma> four;

    /** Points on the outline of A, B, C and D where a tap picks that shape alone. */
    private static final float[][] AT = {{150, 200}, {250, 250}, {220, 100}, {240, 200}};

    /** Draws A, B, C and D in that order. */
    private void fourShapes() {
        rect(150, 150, 350, 250);
        clickTool(R.id.tool_circle_toolbox);
        drag(200, 150, 300, 250);
        back();
        rect(220, 50, 280, 350);
        rect(240, 190, 260, 210);
        four = new java.util.ArrayList<>(all());
    }

    /** Picks the given shapes (0 = A ... 3 = D) one after another, with "Add" on. */
    private void pick(int... shapes) {
        View add = doc().getToolBox().requireView().findViewById(R.id.add_select_toolbox);
        tap(5, 5);
        add.performClick();
        for (int i : shapes) tap(AT[i][0], AT[i][1]);
        add.performClick();
        idle();
    }

    /** The list being worked on: the layer's, or that of the group or mask being edited. */
    private java.util.List<Forma> editing() {
        return doc().isMaskEdit() ? doc().getFormaMask().getFormasMask()
                : doc().isGroupEdit() ? doc().getFormaGroup().getFormas() : all();
    }

    /** The shapes of editing(), e.g. "B(AC)D", "*" for a new shape. */
    private String order() {
        StringBuilder b = new StringBuilder();
        for (Forma f : editing()) {
            int i = four.indexOf(f);
            if (i >= 0) b.append("ABCD".charAt(i));
            else if (f instanceof GroupForma) {
                b.append('(');
                for (Forma g : ((GroupForma) f).getFormas()) b.append("ABCD".charAt(four.indexOf(g)));
                b.append(')');
            } else b.append('*');
        }
        return b.toString();
    }

    /** fourShapes, all grouped, then Edit group. */
    private void fourShapesInGroupEdit() {
        fourShapes();
        drag(5, 5, 495, 395);
        toolBarAux(R.id.btn_tool_group_formas);
        toolBarAux(R.id.btn_tool_edit_group);
        assertTrue(doc().isGroupEdit());
    }

    /** fourShapes, then C, A and B put into D's mask in that order, then Edit mask. */
    private void fourShapesInMaskEdit() {
        fourShapes();
        for (int i : new int[] {2, 0, 1}) {
            pick(i);
            toolBar(R.id.btn_insert_mask);
            tap(AT[3][0], AT[3][1]);
        }
        toolBarAux(R.id.btn_edit_mask);
        assertTrue(doc().isMaskEdit());
    }

    @Test
    public void t4UnionAndCombine() {
        openNewProject(500, 400);
        rect(50, 50, 150, 150);
        rect(100, 100, 200, 200);
        drag(5, 5, 495, 395);
        toolBarAux(R.id.btn_tool_match);
        click(fragment("ToolMatch"), R.id.btn_match_union);
        assertEquals(1, all().size());
        assertRect(new RectF(50, 50, 200, 200), bounds(all().get(0)));
        undo();
        assertEquals(2, all().size());
        redo();
        assertEquals(1, all().size());
        undo();
        back();

        drag(5, 5, 495, 395);
        toolBarAux(R.id.btn_tool_combine_forms);
        assertEquals(1, all().size());
        assertRect(new RectF(50, 50, 200, 200), bounds(all().get(0)));
        undo();
        assertEquals(2, all().size());
        redo();
        assertEquals(1, all().size());

        // Union, Merge, Front, Back, Up and Duplicate on A and C: on the layer, in group edit, in mask edit.
        controller.pause().stop().destroy();
        openNewProject(500, 400);
        fourShapes();
        toolsOnAandC("B*D/c", "*BD/c", "BDAC/", "ACBD/", "BADC/", "ABCD**/ac", "*BD/c", "B*D/c");
        controller.pause().stop().destroy();
        openNewProject(500, 400);
        fourShapesInGroupEdit();
        toolsOnAandC("B*D/c", "*BD/c", "BDAC/", "ACBD/", "BADC/", "ABCD**/ac", "*BD/c", "B*D/c");
        controller.pause().stop().destroy();
        openNewProject(500, 400);
        fourShapesInMaskEdit();
        toolsOnAandC("*B/c", "*B/c", "BCA/", "CAB/", "BCA/", "CAB**/ca", "*B/c", "*B/c");
    }

    /**
     * Union, Merge, Front, Back, Up and Duplicate on A and C picked in that order, then Union and Merge on C and A:
     * the lists wanted after each, as seen() gives them.
     */
    private void toolsOnAandC(String... after) {
        Runnable union = () -> {
            toolBarAux(R.id.btn_tool_match);
            click(fragment("ToolMatch"), R.id.btn_match_union);
            back();
        };
        Runnable merge = () -> toolBarAux(R.id.btn_tool_combine_forms);
        onAandC(0, 2, union, after[0]);
        onAandC(0, 2, merge, after[1]);
        for (int i = 0; i < 3; i++) {
            int button = new int[] {R.id.btn_order_front, R.id.btn_order_back, R.id.btn_order_up}[i];
            onAandC(0, 2, () -> {
                toolBar(R.id.ib_order);
                click(fragment("ToolOrder"), button);
                back();
            }, after[2 + i]);
        }
        onAandC(0, 2, () -> toolBar(R.id.ib_duplicate), after[5]);
        onAandC(2, 0, union, after[6]);
        onAandC(2, 0, merge, after[7]);
    }

    /**
     * With the two shapes picked, the tool, Undo, Redo and Undo give the list after, before, after, before (only the
     * first when it changed nothing); after the Redo, Delete takes exactly the new shapes and its Undo brings them back.
     */
    private void onAandC(int first, int second, Runnable tool, String after) {
        String before = seen();
        pick(first, second);
        tool.run();
        assertEquals("tool", after, seen());
        if (after.equals(before)) return;
        undo();
        assertEquals("undo", before, seen());
        redo();
        assertEquals("redo", after, seen());
        if (after.contains("*")) {
            toolBar(R.id.ib_delete);
            assertEquals("delete after redo", after.replaceAll("\\*|/.*", "") + "/", seen());
            undo();
            assertEquals("undo delete", after, seen());
        }
        undo();
        assertEquals("undo again", before, seen());
    }

    /** order(), then "/" and the new shapes bottom to top: a if wide as A, c if tall as C. */
    private String seen() {
        StringBuilder b = new StringBuilder(order()).append('/');
        for (Forma f : editing())
            if (!four.contains(f)) b.append(bounds(f).width() > bounds(f).height() ? 'a' : 'c');
        return b.toString();
    }

    @Test
    public void t4CutAndIntersection() {
        openNewProject(500, 400);
        Forma a = rect(50, 50, 150, 150);
        Forma b = rect(100, 100, 200, 200);
        drag(5, 5, 495, 395);
        toolBarAux(R.id.btn_tool_match);
        View match = fragment("ToolMatch");
        // The last picked shape cuts the other and stays whole; the cut one is replaced without the overlap.
        Forma cutter = selected().lastElement();
        Forma other = cutter == a ? b : a;
        click(match, R.id.btn_match_cut);
        assertEquals(2, all().size());
        assertTrue(all().contains(cutter));
        assertFalse(all().contains(other));
        Forma cut = all().get(1 - all().indexOf(cutter));
        assertFalse(contains(cut, 125, 125));
        assertTrue(contains(cutter, 125, 125));
        assertTrue(contains(cut, other == a ? 75 : 175, other == a ? 75 : 175));
        undo();
        assertTrue(all().contains(a) && all().contains(b));
        assertTrue(contains(other, 125, 125));
        redo();
        assertEquals(2, all().size());
        assertFalse(contains(all().get(1 - all().indexOf(cutter)), 125, 125));
        undo();

        // Intersection keeps both and adds the overlap as a new shape.
        drag(5, 5, 495, 395);
        click(match, R.id.btn_match_intersection);
        assertEquals(3, all().size());
        assertRect(new RectF(100, 100, 150, 150), bounds(all().lastElement()));
        undo();
        assertEquals(2, all().size());
        redo();
        assertEquals(3, all().size());
        assertRect(new RectF(100, 100, 150, 150), bounds(all().lastElement()));
    }

    private static boolean contains(Forma f, float x, float y) {
        RectF r = new RectF(f.getBounds());
        android.graphics.Region clip = new android.graphics.Region((int) r.left - 1, (int) r.top - 1, (int) r.right + 1, (int) r.bottom + 1);
        android.graphics.Region reg = new android.graphics.Region();
        reg.setPath(f.mPath, clip);
        return reg.contains((int) x, (int) y);
    }

    @Test
    public void t5GroupUngroupAndEditInside() {
        openNewProject(500, 400);
        Forma a = rect(50, 50, 150, 100);
        Forma b = rect(200, 200, 300, 300);
        drag(5, 5, 495, 395);
        toolBarAux(R.id.btn_tool_group_formas);
        assertEquals(1, all().size());
        GroupForma g = (GroupForma) all().get(0);
        assertEquals(2, g.getFormas().size());
        undo();
        assertEquals(2, all().size());
        redo();
        assertEquals(1, all().size());

        // Ungroup, undo, redo, undo.
        tap(50, 75);
        toolBarAux(R.id.btn_tool_ungroup_formas);
        assertEquals(2, all().size());
        undo();
        assertEquals(1, all().size());
        redo();
        assertEquals(2, all().size());
        undo();
        assertEquals(1, all().size());
        assertTrue(all().get(0) instanceof GroupForma);

        // Edit inside the group: move one member by the move tab, undo it there.
        tap(50, 75);
        toolBarAux(R.id.btn_tool_edit_group);
        assertTrue(doc().isGroupEdit());
        GroupForma g2 = (GroupForma) all().get(0);
        tap(50, 75);
        assertEquals(1, selected().size());
        Forma inner = selected().get(0);
        RectF before = bounds(inner);
        drag(50, 75, 80, 75);
        RectF moved = new RectF(before);
        moved.offset(30, 0);
        assertRect(moved, bounds(inner));
        assertEquals(2, g2.getFormas().size());
        undo();
        assertRect(before, bounds(inner));
        redo();
        assertRect(moved, bounds(inner));

        // The layers button while editing the group shows the group's layers.
        activity.mainBinding.actionbar.ibLayersActionbar.performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ToolGroupLayers"));
    }

    @Test
    public void t6InsertEditAndExtractMask() {
        openNewProject(500, 400);
        Forma a = rect(50, 50, 150, 150);
        Forma b = rect(300, 300, 340, 340);
        toolBar(R.id.btn_insert_mask);
        tap(50, 100);
        assertEquals(1, all().size());
        assertEquals(1, a.getFormasMask().size());
        RectF inMask = new RectF(80, 80, 120, 120);
        assertRect(inMask, bounds(b));
        undo();
        assertEquals(2, all().size());
        assertTrue(a.getFormasMask().isEmpty());
        assertRect(new RectF(300, 300, 340, 340), bounds(b));
        redo();
        assertEquals(1, all().size());
        assertEquals(1, a.getFormasMask().size());

        // Edit the mask: move the inner shape, undo and redo it there.
        tap(50, 100);
        toolBarAux(R.id.btn_edit_mask);
        assertTrue(doc().isMaskEdit());
        tap(80, 100);
        Forma inner = selected().get(0);
        assertEquals(40, inner.getBounds().width(), 0.1f);
        drag(80, 100, 90, 100);
        RectF moved = new RectF(inMask);
        moved.offset(10, 0);
        assertRect(moved, bounds(inner));
        undo();
        assertRect(inMask, bounds(doc().getFormaMask().getFormasMask().get(0)));
        redo();
        assertRect(moved, bounds(doc().getFormaMask().getFormasMask().get(0)));

        // Leave the edit, then extract.
        click(fragment("ToolMask"), R.id.btn_apply_edit_mask);
        assertFalse(doc().isMaskEdit());
        assertEquals(a, selected().get(0));
        toolBarAux(R.id.btn_extract_mask);
        assertEquals(2, all().size());
        assertTrue(a.getFormasMask().isEmpty());
        undo();
        assertEquals(1, all().size());
        assertEquals(1, a.getFormasMask().size());
        redo();
        assertEquals(2, all().size());
    }

    @Test
    public void t6MaskInsertedAfterAPinchMovesWithItsShape() {
        openNewProject(500, 400);
        Forma a = rect(50, 50, 150, 150);
        Forma b = rect(300, 300, 340, 340);
        toolBar(R.id.btn_insert_mask);
        // a pinch first: the tap after it still inserts the mask
        float[] c = toView(250, 200);
        pinch(c[0], c[1], 60, 60, 0, 0, 3);
        tap(50, 100);
        assertEquals(1, all().size());
        assertEquals(1, a.getFormasMask().size());
        assertRect(new RectF(80, 80, 120, 120), bounds(b));
        // the shapes in the mask move with their shape, and back on undo
        tap(50, 100);
        drag(50, 100, 100, 100);
        assertRect(new RectF(100, 50, 200, 150), bounds(a));
        assertRect(new RectF(130, 80, 170, 120), bounds(a.getFormasMask().get(0)));
        undo();
        assertRect(new RectF(80, 80, 120, 120), bounds(a.getFormasMask().get(0)));
    }

    /** Two open pen lines, (100,100)-(200,100) and (250,100)-(350,100), combined into one vector. */
    private Vetor twoOpenPaths() {
        clickTool(R.id.tool_pen_toolbox);
        tap(100, 100);
        tap(200, 100);
        click(activity.findViewById(android.R.id.content), R.id.btn_pen_end_path);
        tap(250, 100);
        tap(350, 100);
        click(activity.findViewById(android.R.id.content), R.id.btn_pen_end_path);
        back();
        drag(5, 5, 495, 150);
        toolBarAux(R.id.btn_tool_combine_forms);
        Vetor v = (Vetor) all().lastElement();
        assertEquals(2, v.getCaminhos().size());
        return v;
    }

    /** With the node tool, boxes the two facing ends (x0 and x1 at height y) of v, joins them, undoes, redoes. */
    private void joinEnds(Vetor v, float x0, float x1, float y) {
        clickTool(R.id.tool_forma_toolbox);
        drag(x0 - 10, y - 30, x1 + 10, y + 30);
        click(fragment("ToolForm"), R.id.btn_segment_merger);
        assertEquals(1, v.getCaminhos().size());
        assertEquals(3, v.getCaminhos().get(0).getPontos().size());
        assertEquals((x0 + x1) / 2, v.getCaminhos().get(0).getPontos().get(1).getX(), 0.1f);
        undo();
        assertEquals(2, v.getCaminhos().size());
        assertEquals(2, v.getCaminhos().get(0).getPontos().size());
        assertEquals(2, v.getCaminhos().get(1).getPontos().size());
        redo();
        assertEquals(1, v.getCaminhos().size());
        assertEquals(3, v.getCaminhos().get(0).getPontos().size());
        back();
    }

    @Test
    public void h1JoinPathsInsideMaskAndGroupUndo() {
        openNewProject(500, 400);
        // Inside a mask: the lines move to the centre of the container, (250, 275).
        rect(50, 160, 450, 390);
        twoOpenPaths();
        toolBar(R.id.btn_insert_mask);
        tap(50, 300);
        assertEquals(1, all().size());
        toolBarAux(R.id.btn_edit_mask);
        assertTrue(doc().isMaskEdit());
        drag(110, 265, 390, 285);
        joinEnds((Vetor) selected().get(0), 225, 275, 275);
        click(fragment("ToolMask"), R.id.btn_apply_edit_mask);
        assertFalse(doc().isMaskEdit());

        // Inside a group.
        twoOpenPaths();
        drag(5, 5, 495, 395);
        toolBarAux(R.id.btn_tool_group_formas);
        toolBarAux(R.id.btn_tool_edit_group);
        assertTrue(doc().isGroupEdit());
        drag(90, 90, 360, 110);
        joinEnds((Vetor) selected().get(0), 200, 250, 100);
    }

    private RecyclerView.ViewHolder row(RecyclerView rv, int pos) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos, h);
        return h;
    }

    @Test
    public void l1LayersPanelAndMenu() {
        openNewProject(500, 400);
        Forma a = rect(50, 50, 150, 150);
        activity.mainBinding.actionbar.ibLayersActionbar.performClick();
        idle();
        View panel = fragment("ToolLayers");
        Toolbar bar = panel.findViewById(R.id.toolbar_layers);
        bar.getMenu().performIdentifierAction(R.id.mi_new_layer, 0);
        idle();
        Layers layers = doc().getLayers();
        assertEquals(2, layers.size());
        undo();
        assertEquals(1, layers.size());
        redo();
        assertEquals(2, layers.size());

        // Rename the new (top) layer.
        RecyclerView rv = panel.findViewById(R.id.recycler_view_layers);
        idle();
        EditText title = row(rv, 1).itemView.findViewById(R.id.tv_title_layer);
        title.requestFocus();
        type(title, "Top", EditorInfo.IME_ACTION_DONE);
        assertEquals("Top", layers.get(1).getName());

        // Select the bottom layer by touching its row, then duplicate it from the layer menu.
        press(row(rv, 0).itemView);
        assertEquals(0, layers.getIndexLayerSelect());
        bar.getMenu().performIdentifierAction(R.id.mi_sheet_menu_layers, 0);
        idle();
        click(fragment("Menu Layers"), R.id.tv_duplicate_layers);
        assertEquals(3, layers.size());
        assertEquals(1, layers.get(2).getFormas().size());
        assertNotSame(a, layers.get(2).getFormas().get(0));

        // Hide, lock and retract the bottom layer (shown expanded while it was active), then expand all.
        View bottom = row(rv, 0).itemView;
        click(bottom, R.id.cb_viewer_layer);
        click(bottom, R.id.cb_locked_layer);
        click(bottom, R.id.cb_collapse_layer);
        assertEquals(View.GONE, layers.get(0).getVisibility());
        assertTrue(layers.get(0).isLocked());
        assertFalse(layers.get(0).getIsCollapse());
        assertEquals(View.GONE, bottom.findViewById(R.id.recycler_view_formas_layer).getVisibility());
        bar.getMenu().performIdentifierAction(R.id.mi_sheet_menu_layers, 0);
        idle();
        click(fragment("Menu Layers"), R.id.tv_expand_all_layer);
        for (int i = 0; i < layers.size(); i++) assertTrue(layers.get(i).getIsCollapse());

        // Select the top layer, scroll its row out of sight, touch another row: both bars are recoloured.
        rv.scrollToPosition(2);
        frame();
        press(row(rv, 2).itemView);
        rv.scrollToPosition(0);
        frame();
        assertNull(rv.findViewHolderForAdapterPosition(2));
        press(row(rv, 1).itemView);
        assertEquals(1, layers.getIndexLayerSelect());
        assertEquals(activity.getColor(R.color.SeaGreen), barColour(rv, 1));
        rv.scrollToPosition(2);
        frame();
        assertEquals(activity.getColor(R.color.Gray30), barColour(rv, 2));
    }

    @Test
    public void l1RetractAndExpandAllWithMoreLayersThanShown() {
        openNewProject(500, 400);
        rect(50, 50, 150, 150);
        for (int i = 0; i < 12; i++) layersMenu(R.id.mi_new_layer);
        RecyclerView rv = fragment("ToolLayers").findViewById(R.id.recycler_view_layers);
        frame();
        rv.scrollToPosition(12);
        frame();
        assertNull(rv.findViewHolderForAdapterPosition(0));
        Layers layers = doc().getLayers();
        layersMenu(R.id.mi_sheet_menu_layers);
        click(fragment("Menu Layers"), R.id.tv_retract_all_layer);
        frame();
        for (int i = 0; i < 12; i++) assertFalse(layers.get(i).getIsCollapse());
        RecyclerView.ViewHolder shown = rv.findViewHolderForAdapterPosition(11);
        assertEquals(View.GONE, shown.itemView.findViewById(R.id.recycler_view_formas_layer).getVisibility());
        layersMenu(R.id.mi_sheet_menu_layers);
        click(fragment("Menu Layers"), R.id.tv_expand_all_layer);
        frame();
        rv.scrollToPosition(0);
        frame();
        for (int i = 0; i < layers.size(); i++) assertTrue(layers.get(i).getIsCollapse());
        assertEquals(View.VISIBLE, row(rv, 0).itemView.findViewById(R.id.recycler_view_formas_layer).getVisibility());
    }

    /** Puts a finger down on the view, as on a layer row to select its layer. */
    private void press(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        v.dispatchTouchEvent(down);
        down.recycle();
        idle();
    }

    /** The colour of the bar of a layer's row. */
    private int barColour(RecyclerView rv, int pos) {
        return ((android.graphics.drawable.ColorDrawable) row(rv, pos).itemView.findViewById(R.id.layout_bar_layer).getBackground()).getColor();
    }

    @Test
    public void l1LayersPanelBackButtonAndLook() {
        openNewProject(500, 400);
        rect(50, 50, 150, 150);
        rect(200, 50, 300, 150);
        tap(450, 350);
        activity.mainBinding.actionbar.ibLayersActionbar.performClick();
        frame();
        View panel = fragment("ToolLayers");
        // Bounded as the other tool panels: a third of the page at least stays in view.
        assertTrue(panel.getHeight() < activity.findViewById(R.id.frame_main_documento).getHeight() * 2 / 3);
        RecyclerView chips = row(panel.findViewById(R.id.recycler_view_layers), 0).itemView.findViewById(R.id.recycler_view_formas_layer);
        View chip = row(chips, 0).itemView;
        int text = ((android.widget.TextView) chip.findViewById(R.id.tv_title_forma_layer)).getCurrentTextColor();
        int ground = ((android.graphics.drawable.ColorDrawable) chip.getBackground()).getColor();
        assertTrue(Math.abs(android.graphics.Color.luminance(text) - android.graphics.Color.luminance(ground)) > 0.5f);
        // The next shape's chip keeps apart from this one's name.
        TextView name = chip.findViewById(R.id.tv_title_forma_layer);
        assertTrue(row(chips, 1).itemView.getLeft() > chip.getLeft() + name.getRight());

        // The panel's own back button closes it as Back does: the layers button opens it again.
        click(panel, R.id.btn_back_toollayers);
        assertFalse(doc().getToolLayers().isAdded());
        activity.mainBinding.actionbar.ibLayersActionbar.performClick();
        idle();
        assertTrue(doc().getToolLayers().isAdded());
    }

    /** Picks an item of the layers panel's menu, opening the panel first when it is closed. */
    private void layersMenu(int item) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("ToolLayers");
        if (f == null || !f.isAdded()) {
            activity.mainBinding.actionbar.ibLayersActionbar.performClick();
            idle();
        }
        Toolbar bar = fragment("ToolLayers").findViewById(R.id.toolbar_layers);
        bar.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    @Test
    public void l1PasteIntoLayerAndDeleteLayer() {
        openNewProject(500, 400);
        Forma a = rect(50, 50, 150, 150);
        toolBar(R.id.ib_copy_toolbar);
        layersMenu(R.id.mi_new_layer);
        Layers layers = doc().getLayers();
        assertEquals(1, layers.getIndexLayerSelect());

        // Paste into the new (selected) layer from the layer menu.
        layersMenu(R.id.mi_sheet_menu_layers);
        click(fragment("Menu Layers"), R.id.tv_paste_formas_in_layer);
        assertEquals(1, layers.get(0).getFormas().size());
        assertEquals(1, layers.get(1).getFormas().size());
        Forma pasted = layers.get(1).getFormas().get(0);
        assertNotSame(a, pasted);
        assertRect(bounds(a), bounds(pasted));
        undo();
        assertTrue(layers.get(1).getFormas().isEmpty());
        redo();
        assertEquals(1, layers.get(1).getFormas().size());

        // Delete the selected layer with its shape; the one below becomes active.
        layersMenu(R.id.mi_sheet_menu_layers);
        click(fragment("Menu Layers"), R.id.tv_delete_layer);
        assertEquals(1, layers.size());
        assertEquals(0, layers.getIndexLayerSelect());
        assertEquals(1, all().size());
        assertEquals(a, all().get(0));
        undo();
        assertEquals(2, layers.size());
        assertEquals(1, layers.get(1).getFormas().size());
        assertEquals(2, all().size());
        redo();
        assertEquals(1, layers.size());
        assertEquals(1, all().size());
    }

    @Test
    public void h1UndoStepsLimit() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putInt("undo_steps", 2).commit();
        openNewProject(500, 400);
        Forma a = rect(50, 50, 100, 100);
        // A colour on "Both" is one step of two records; the limit drops whole steps.
        toolBar(R.id.ib_fill_color);
        click(fragment("ToolColors"), R.id.cp_all_toolcolors);
        RecyclerView rv = fragment("ToolColorPalette").findViewById(R.id.bar_fill_colors_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, 2000);
        row(rv, 5).itemView.performClick();
        idle();
        int colour = activity.getResources().getIntArray(R.array.colors)[5];
        assertEquals(colour, a.getStrokeColorSolid());
        back();
        rect(150, 50, 200, 100);
        undo();
        undo();
        undo();
        assertEquals(1, all().size());
        assertFalse(a.isFillColor);
        assertEquals(0xFF000000, a.getStrokeColorSolid());
        redo();
        redo();
        assertEquals(2, all().size());
        assertEquals(colour, a.getFillColorSolid());
    }

    private void styleModel() {
        toolBar(R.id.ib_effects_toolbar);
        RecyclerView rv = fragment("ToolEffects").findViewById(R.id.rv_light_toolmodelstyles);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 300);
        rv.getChildAt(0).performClick();
        idle();
        back();
    }

    /** The fill and stroke a style model sets on a shape: each off, or its colour or gradient. */
    private static String look(Forma f) {
        return (f.isFillColor ? f.paintFill.getColor() + " " + (f.paintFill.getShader() != null) : "no fill") + " "
                + (f.isStrokeColor ? f.paintStroke.getColor() + " " + (f.paintStroke.getShader() != null) : "no stroke");
    }

    @Test
    public void h1StyleModelInsideMaskAndGroupUndo() throws Exception {
        openNewProject(500, 400);
        Forma a = rect(50, 50, 150, 150);
        rect(300, 300, 340, 340);
        toolBar(R.id.btn_insert_mask);
        tap(50, 100);
        toolBarAux(R.id.btn_edit_mask);
        tap(80, 100);
        Forma inner = selected().get(0);
        String plain = look(inner);
        styleModel();
        String styled = look(inner);
        assertNotEquals(plain, styled);
        undo();
        Forma now = doc().getFormaMask().getFormasMask().get(0);
        assertEquals(plain, look(now));
        redo();
        now = doc().getFormaMask().getFormasMask().get(0);
        assertEquals(styled, look(now));
        click(fragment("ToolMask"), R.id.btn_apply_edit_mask);

        // The same inside a group.
        rect(300, 300, 340, 340);
        drag(5, 5, 495, 395);
        toolBarAux(R.id.btn_tool_group_formas);
        tap(300, 320);
        toolBarAux(R.id.btn_tool_edit_group);
        tap(300, 320);
        inner = selected().get(0);
        plain = look(inner);
        styleModel();
        styled = look(inner);
        assertNotEquals(plain, styled);
        undo();
        now = selected().get(0);
        assertEquals(plain, look(now));
        redo();
        now = selected().get(0);
        assertEquals(styled, look(now));
    }
}
