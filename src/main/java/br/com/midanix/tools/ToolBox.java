/*
 * Shows the main tool buttons in a horizontal scroll row. Each tool button puts its tool icon in
 * the action bar and adds a new tool fragment to the content_below_toolbox container, tagged with
 * its class name. The add-select toggle passes its state to both the document's select tool and
 * the document. Once the view exists, a ToolBar fragment is added to an inner frame, which stays
 * hidden until it is shown. initToolForm makes sure ToolForm is the fragment in
 * content_bottom_tools.
 */
package br.com.midanix.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdFragments;
import br.com.midanix.views.Documento;

import com.google.android.material.button.MaterialButton;

public class ToolBox extends Fragment {

    Documento mDocumento;
    HorizontalScrollView toolBox;
    /**
     * Set to true whenever ToolForm is opened from this class; nothing here sets it back to false.
     */
    public boolean selectedToolForm = false;

    private MainActivity mMainActivity;
    private ToolBar toolBar;
    private FrameLayout frameToolBar;
    private boolean isAddSelect = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tool_box, container, false);

        // getActivity can be null when the fragment is not attached. In that case the view is
        // returned with no listeners and the fields stay null.
        mMainActivity = (MainActivity) getActivity();
        if (mMainActivity != null) {
            mDocumento = mMainActivity.mDocumento;
            toolBox = view.findViewById(R.id.tool_box);

            frameToolBar = view.findViewById(R.id.content_tool_bar);
            // The toolbar frame starts hidden until showToolBar or showToolBox is called.
            frameToolBar.setVisibility(View.GONE);

            MaterialButton add_select = view.findViewById(R.id.add_select_toolbox);
            // The checked state is copied to the select tool and the document, and the action-bar
            // icon switches between add-select and plain select.
            add_select.addOnCheckedChangeListener((button, isChecked) -> {
                isAddSelect = isChecked;
                mDocumento.getToolSelect().setAddSelect(isAddSelect);
                mDocumento.setToolAddSelection(isAddSelect);
                if (isAddSelect) {
                    mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_add_select);

                } else {
                    mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_tool_select);
                }
            });

            //  Botão Tool forma
            MaterialButton tool_form = view.findViewById(R.id.tool_forma_toolbox);
            // Every tap makes a new ToolForm and adds it through addBackStack; the other tool
            // buttons below follow the same pattern.
            tool_form.setOnClickListener(v -> {
                ToolForm fTool = new ToolForm();
                mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_tool_forma);
                selectedToolForm = true;
                crdFragments.addBackStack(mMainActivity, R.id.content_below_toolbox, fTool, ToolForm.class.getSimpleName());
            });

            //  Botão Tool zoom
            MaterialButton tool_zoom = view.findViewById(R.id.tool_zoom_toolbox);
            tool_zoom.setOnClickListener(v -> {
                ToolZoom fToolZoom = new ToolZoom();
                mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_tool_zoom);
                crdFragments.addBackStack(mMainActivity, R.id.content_below_toolbox, fToolZoom, ToolZoom.class.getSimpleName());
            });

            //  Botão Draw Text
            MaterialButton tool_draw_text = view.findViewById(R.id.tool_text_toolbox);
            tool_draw_text.setOnClickListener(v -> {
                ToolText fToolText = new ToolText();
                mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_tool_text);
                crdFragments.addBackStack(mMainActivity, R.id.content_below_toolbox, fToolText, ToolText.class.getSimpleName());
            });

            //  Botão Tool Pen Drawing
            MaterialButton tool_pen_drawing = view.findViewById(R.id.tool_pen_toolbox);
            tool_pen_drawing.setOnClickListener(v -> {
                ToolPen fToolPen = new ToolPen();
                mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_tool_pen);
                crdFragments.addBackStack(mMainActivity, R.id.content_below_toolbox, fToolPen, ToolPen.class.getSimpleName());
            });

            //  Botão Tool Rectangle
            MaterialButton tool_rectangle = view.findViewById(R.id.tool_rectangle_toolbox);
            tool_rectangle.setOnClickListener(v -> {
                ToolRectangle fToolRectangle = new ToolRectangle();
                mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_tool_rectangle);
                crdFragments.addBackStack(mMainActivity, R.id.content_below_toolbox, fToolRectangle, ToolRectangle.class.getSimpleName());
            });

            //  Botão Tool Circle
            MaterialButton tool_circle = view.findViewById(R.id.tool_circle_toolbox);
            tool_circle.setOnClickListener(v -> {
                ToolCircle fToolCircle = new ToolCircle();
                mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_tool_circle);
                crdFragments.addBackStack(mMainActivity, R.id.content_below_toolbox, fToolCircle, ToolCircle.class.getSimpleName());
            });

            //  Botão Tool Polygon
            MaterialButton tool_polygon = view.findViewById(R.id.tool_polygon_toolbox);
            tool_polygon.setOnClickListener(v -> {
                ToolPolygon fToolPolygon = new ToolPolygon();
                mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_tool_polygon);
                crdFragments.addBackStack(mMainActivity, R.id.content_below_toolbox, fToolPolygon, ToolPolygon.class.getSimpleName());
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs after onCreateView, so mMainActivity is already set. A new ToolBar is
        // added to this fragment's content_tool_bar frame each time the view is created.
        toolBar = new ToolBar();
        crdFragments.add(mMainActivity, R.id.content_tool_bar, toolBar, ToolBar.class.getSimpleName());
    }

    public void initToolForm() {
        ToolForm fTool = new ToolForm();
        mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_tool_forma);
        selectedToolForm = true;
        // The fragment now in content_bottom_tools decides the step. If there is none, ToolForm is
        // added. If it is another fragment, a back press is dispatched and ToolForm replaces it.
        // If it is already a ToolForm, only the icon and flag change.
        Fragment fragmentRef = mMainActivity.getSupportFragmentManager().findFragmentById(R.id.content_bottom_tools);
        if (fragmentRef == null) {
            crdFragments.addBackStack(mMainActivity, R.id.content_bottom_tools, fTool, ToolForm.class.getSimpleName());
        } else if (!(fragmentRef instanceof ToolForm)) {
            mMainActivity.getOnBackPressedDispatcher().onBackPressed();
            crdFragments.replaceBackStack(mMainActivity, R.id.content_bottom_tools, fTool, ToolForm.class.getSimpleName());
        }
    }

    public ToolBar getToolBar() {
        return toolBar;
    }

    public void hideToolBar() {
        // The null check lets this be called before the view exists.
        if (frameToolBar != null) frameToolBar.setVisibility(View.GONE);
    }

    public void showToolBar() {
        // Needs onCreateView to have run, because frameToolBar is assigned there.
        frameToolBar.setVisibility(View.VISIBLE);
    }

    public void hideToolBox() {
        // Hides both the button row and the toolbar frame; showToolBox shows both again.
        toolBox.setVisibility(View.GONE);
        frameToolBar.setVisibility(View.GONE);
    }

    public void showToolBox() {
        toolBox.setVisibility(View.VISIBLE);
        frameToolBar.setVisibility(View.VISIBLE);
    }

    public FrameLayout getFrameToolBar() {
        return frameToolBar;
    }
}
