package br.com.midanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.midanix.draw.Caminho;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.PontoControle;
import br.com.midanix.draw.Retangulo;
import br.com.midanix.draw.Vetor;

import android.graphics.RectF;

import androidx.fragment.app.Fragment;
import br.com.midanix.dialog.BottomSheetMainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job D6: node editing with the form tool. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NodeEditingJobsTest extends EditorTestSupport {
    private static final float EPS = 0.5f;

    private Formas shapes() {
        return doc().getLayers().getFormasAllLayers();
    }

    private Caminho path(int shape, int i) {
        return ((Vetor) shapes().get(shape)).getCaminhos().get(i);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        frame();
    }

    private static void assertPonto(float x, float y, PontoControle p) {
        assertEquals(x, p.getX(), EPS);
        assertEquals(y, p.getY(), EPS);
    }

    private static void assertPonto(float x, float y, Ponto p) {
        assertEquals(x, p.getX(), EPS);
        assertEquals(y, p.getY(), EPS);
    }

    /** A rectangle drawn with the rectangle tool, which is then closed. */
    private void rectangle(float x0, float y0, float x1, float y1) {
        clickTool(R.id.tool_rectangle_toolbox);
        drag(x0, y0, x1, y1);
        activity.getOnBackPressedDispatcher().onBackPressed();
        frame();
    }

    /** An open pen path through the given page points, then the form tool chosen from the ToolBox. */
    private void penPathThenFormTool(float... xy) {
        clickTool(R.id.tool_pen_toolbox);
        for (int i = 0; i < xy.length; i += 2) tap(xy[i], xy[i + 1]);
        click(R.id.btn_pen_end_path);
        activity.getOnBackPressedDispatcher().onBackPressed();
        frame();
        clickTool(R.id.tool_forma_toolbox);
    }

    @Test
    public void moveNodeCurveAddDeleteNodeTypesAndHandles() throws Exception {
        openNewProject(500, 400);
        penPathThenFormTool(100, 100, 300, 100, 300, 300);
        Caminho c = path(0, 0);
        assertEquals(3, c.getPontos().size());
        awaitSaved();

        // first tap selects the vector, the next the node; a drag then moves it
        tap(100, 100);
        tap(100, 100);
        drag(100, 100, 120, 140);
        assertPonto(120, 140, path(0, 0).getPontos().get(0));
        assertPonto(300, 100, path(0, 0).getPontos().get(1));
        awaitSaved();

        // a tap on the segment (300,100)-(300,300) selects its two nodes; the segment becomes a
        // curve whose handles sit on the thirds of the old line
        tap(300, 200);
        click(R.id.btn_segment_curve);
        c = path(0, 0);
        Ponto p1 = c.getPontos().get(1);
        assertTrue(p1.isCurve());
        assertFalse(p1.isLine());
        assertPonto(300, 150, p1.getControl_Point1());
        assertPonto(300, 250, c.getPontos().get(2).getControl_Point2());
        awaitSaved();

        // a node added on the segment splits the curve, and is deleted again
        tap(300, 200);
        click(R.id.btn_tool_add_node);
        c = path(0, 0);
        assertEquals(4, c.getPontos().size());
        Ponto added = c.getPontos().get(2);
        assertEquals(300, added.getX(), EPS);
        assertTrue(added.getY() > 150 && added.getY() < 250);
        assertTrue(added.isSelected);
        awaitSaved();
        tap(300, 200);
        click(R.id.btn_tool_delete_node);
        c = path(0, 0);
        assertEquals(3, c.getPontos().size());
        assertPonto(300, 300, c.getPontos().get(2));
        awaitSaved();

        // with (120,140)-(300,100) a curve too, the middle node made symmetric: its handles mirror
        // each other about it, also when one is dragged; made free, a handle moves alone
        tap(210, 120);
        click(R.id.btn_segment_curve);
        tap(300, 100);
        click(R.id.btn_point_symmetric);
        p1 = path(0, 0).getPontos().get(1);
        assertTrue(p1.isSymmetric());
        PontoControle h1 = p1.getControl_Point1(), h2 = p1.getControl_Point2();
        assertPonto(600 - h1.getX(), 200 - h1.getY(), h2);
        awaitSaved();
        float hx = h1.getX(), hy = h1.getY();
        drag(hx, hy, hx + 40, hy);
        assertPonto(hx + 40, hy, h1);
        assertPonto(560 - hx, 200 - hy, h2);
        awaitSaved();
        click(R.id.btn_point_free);
        assertFalse(p1.isSymmetric());
        drag(hx + 40, hy, hx + 40, hy + 30);
        assertPonto(hx + 40, hy + 30, h1);
        assertPonto(560 - hx, 200 - hy, h2);
        awaitSaved();

        // undo every step: handle, free, handle, symmetric, curve, delete, add, curve, move
        undo();
        p1 = path(0, 0).getPontos().get(1);
        assertPonto(hx + 40, hy, p1.getControl_Point1());
        awaitSaved();
        undo();
        assertTrue(path(0, 0).getPontos().get(1).isSymmetric());
        awaitSaved();
        undo();
        assertPonto(hx, hy, path(0, 0).getPontos().get(1).getControl_Point1());
        awaitSaved();
        undo();
        assertFalse(path(0, 0).getPontos().get(1).isSymmetric());
        awaitSaved();
        undo();
        assertFalse(path(0, 0).getPontos().get(0).isCurve());
        awaitSaved();
        undo();
        assertEquals(4, path(0, 0).getPontos().size());
        awaitSaved();
        undo();
        assertEquals(3, path(0, 0).getPontos().size());
        assertTrue(path(0, 0).getPontos().get(1).isCurve());
        awaitSaved();
        undo();
        assertTrue(path(0, 0).getPontos().get(1).isLine());
        awaitSaved();
        undo();
        assertPonto(100, 100, path(0, 0).getPontos().get(0));
        awaitSaved();
    }

    @Test
    public void segmentTapWithJitterAfterBoxing() throws Exception {
        openNewProject(500, 400);
        penPathThenFormTool(100, 100, 300, 100, 300, 300);
        // after a box drawn on empty page, a tap with a slight jitter on a segment selects its nodes
        drag(400, 300, 450, 350);
        touch(android.view.MotionEvent.ACTION_DOWN, 300, 200);
        touch(android.view.MotionEvent.ACTION_MOVE, 300.1f, 200.1f);
        touch(android.view.MotionEvent.ACTION_UP, 300.1f, 200.1f);
        frame();
        assertTrue(path(0, 0).getPontos().get(1).isSelected);
        assertTrue(path(0, 0).getPontos().get(2).isSelected);
    }

    /** Clicks a button of the editor's main menu. */
    private void mainMenu(int id) {
        activity.mainBinding.actionbar.icMainMenu.performClick();
        frame();
        BottomSheetMainMenu menu = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof BottomSheetMainMenu) menu = (BottomSheetMainMenu) f;
        menu.requireView().findViewById(id).performClick();
        frame();
    }

    /** The nodes of a path as x, y pairs. */
    private static float[] xy(Caminho c) {
        float[] r = new float[c.getPontos().size() * 2];
        for (int i = 0; i < c.getPontos().size(); i++) {
            r[2 * i] = c.getPontos().get(i).getX();
            r[2 * i + 1] = c.getPontos().get(i).getY();
        }
        return r;
    }

    private static void assertPath(boolean closed, Caminho c, float... expected) {
        assertEquals(closed, c.isPathClosed);
        assertArrayEquals(expected, xy(c), EPS);
    }

    @Test
    public void convertBreakCloseJoinSeparateAndStroke() throws Exception {
        openNewProject(500, 400);
        rectangle(100, 100, 300, 250);
        tap(200, 100);
        mainMenu(R.id.btn_convert_to_vector_mainmenu);
        assertEquals(1, shapes().size());
        assertPath(true, path(0, 0), 100, 100, 300, 100, 300, 250, 100, 250);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_bottom_tools)
                instanceof br.com.midanix.tools.ToolForm);
        awaitSaved();

        // break at a node: the closed path opens there, the node doubled at both ends; close again
        tap(300, 100);
        click(R.id.btn_segment_break);
        assertPath(false, path(0, 0), 300, 100, 300, 250, 100, 250, 100, 100, 300, 100);
        awaitSaved();
        click(R.id.btn_segment_closed);
        assertTrue(path(0, 0).isPathClosed);
        awaitSaved();
        undo();
        assertFalse(path(0, 0).isPathClosed);
        awaitSaved();

        // a second break splits the open path in two, which separate makes two vectors
        tap(100, 250);
        click(R.id.btn_segment_break);
        assertEquals(2, ((Vetor) shapes().get(0)).getCaminhos().size());
        assertPath(false, path(0, 0), 300, 100, 300, 250, 100, 250);
        assertPath(false, path(0, 1), 100, 250, 100, 100, 300, 100);
        awaitSaved();
        click(R.id.btn_separate_toolvector);
        assertEquals(2, shapes().size());
        assertPath(false, path(0, 0), 300, 100, 300, 250, 100, 250);
        assertPath(false, path(1, 0), 100, 250, 100, 100, 300, 100);
        awaitSaved();
        undo();
        assertEquals(1, shapes().size());
        assertEquals(2, ((Vetor) shapes().get(0)).getCaminhos().size());
        awaitSaved();
        undo();
        assertPath(false, path(0, 0), 300, 100, 300, 250, 100, 250, 100, 100, 300, 100);
        awaitSaved();

        // join: both end nodes chosen with a selection rectangle are merged into one, closing the path
        drag(290, 90, 310, 110);
        click(R.id.btn_segment_merger);
        assertPath(true, path(0, 0), 300, 100, 300, 250, 100, 250, 100, 100);
        awaitSaved();
        undo();
        assertPath(false, path(0, 0), 300, 100, 300, 250, 100, 250, 100, 100, 300, 100);
        awaitSaved();

        // object from stroke: a new closed vector, the outline of the line's width
        float half = shapes().get(0).getPaintStroke().getStrokeWidth() / 2;
        assertTrue(half > 0);
        mainMenu(R.id.btn_create_object_stroke_mainmenu);
        assertEquals(2, shapes().size());
        Vetor outline = (Vetor) shapes().get(1);
        assertTrue(outline.getCaminhos().get(0).isPathClosed);
        RectF b = outline.getBounds();
        assertEquals(100 - half, b.left, 0.01f);
        assertEquals(100 - half, b.top, 0.01f);
        assertEquals(300 + half, b.right, 0.01f);
        assertEquals(250 + half, b.bottom, 0.01f);
        awaitSaved();
        undo();
        assertEquals(1, shapes().size());
        awaitSaved();

        // undo back to the rectangle
        undo();
        undo();
        assertTrue(shapes().get(0) instanceof Retangulo);
        awaitSaved();
    }

    @Test
    public void convertToVectorAfterACutThatLeftNothing() throws Exception {
        openNewProject(500, 400);
        // two equal squares: the cut leaves nothing of the one cut
        rectangle(50, 50, 100, 100);
        rectangle(50, 50, 100, 100);
        drag(5, 5, 150, 150);
        doc().getToolBox().getToolBar().getToolBarAux().findViewById(R.id.btn_tool_match).performClick();
        frame();
        click(R.id.btn_match_cut);
        awaitSaved();

        // a later rectangle still converts to its four corners
        rectangle(200, 100, 400, 250);
        tap(300, 100);
        mainMenu(R.id.btn_convert_to_vector_mainmenu);
        Vetor v = (Vetor) shapes().lastElement();
        assertPath(true, v.getCaminhos().get(0), 200, 100, 400, 100, 400, 250, 200, 250);
        awaitSaved();
    }
}
