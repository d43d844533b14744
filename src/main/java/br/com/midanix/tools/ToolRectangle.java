/*
 * Lets the user draw rectangles on the shared Documento and edit the four corner roundings used
 * for new and selected shapes. onCreateView inflates the panel and wires the four corner fields.
 * Each field stores its value in cLeftTop, cRightTop, cRightBottom or cLeftBottom, then pushes it
 * to the document and to the current selection. onStart installs a touch listener on the document.
 * Touch-down records the start point and hit-tests existing Retangulo shapes. Move, once past a
 * minimum distance, redraws a preview path from pointsMove into data. Touch-up turns data into a
 * new Retangulo carrying the corner values, or reports a selection. A ToolBarSize view shows the
 * width and height and supplies the proportional and center-handle flags used while dragging.
 */
package br.com.midanix.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdMath;
import br.com.midanix.dialog.alertDialogs;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Retangulo;
import br.com.midanix.enums.enumDoc;
import br.com.midanix.views.Documento;
import br.com.midanix.views.WatcherInteger;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Objects;

import org.json.JSONException;

/**
 * Fragment holding the state of one rectangle gesture plus the corner percentages shared by the
 * edit fields, the preview and the created shapes.
 */
public class ToolRectangle extends Fragment {
    private MainActivity mMainActivity;
    private ToolBarSize toolBarSize;
    private Documento mDocumento;

    // Desenho
    private final Path pathNewDraw = new Path();
    /**
     * Index 0 is the touch-down point and index 1 the latest move point, both in canvas
     * coordinates after the matrix conversion; both are recreated on every unlocked touch-down.
     */
    private final PointF[] pointsMove = new PointF[2];
    /**
     * Bounds returned by crdMath.invertMove, read as left, top, right, bottom, e.g. {10, 20, 110,
     * 70} for a 100 by 50 box. It is reset to null on touch-down, so a tap that never passes the
     * move threshold creates no rectangle.
     */
    private float[] data;
    /**
     * Becomes true only after the finger has moved far enough on both axes; until then move events
     * only test the distance and draw nothing.
     */
    private boolean isMinDistMove = false;
    /**
     * Fixed at touch-down: true when any of the four corner values is above zero, so the preview
     * and the new shape are built with rounded corners.
     */
    private boolean isCorner = false;
    /**
     * Set when touch-down hits an existing Retangulo; on touch-up it triggers a selection
     * notification unless a new rectangle was drawn in the same gesture.
     */
    private boolean isFormaSelect = false;
    private EditText etCornerLeftTop;
    private EditText etCornerRightTop;
    private EditText etCornerRightBottom;
    private EditText etCornerLeftBottom;
    /**
     * Each field has one layout listener on the document, replaced on every tap of that field and
     * removed in onDestroy.
     */
    private View.OnLayoutChangeListener layoutLeftTop;
    private View.OnLayoutChangeListener layoutRightTop;
    private View.OnLayoutChangeListener layoutRightBottom;
    private View.OnLayoutChangeListener layoutLeftBottom;

    public ToolRectangle() {}

    /**
     * Set when touch-down lands on a locked layer, so the following moves are skipped; touch-up
     * clears it instead of drawing or selecting.
     */
    private boolean ignoreActions = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Main activity
        View rootView = inflater.inflate(R.layout.tool_rectangle, container, false);
        // Everything below, including init, runs only when the fragment is attached to a
        // MainActivity; otherwise the inflated view is returned unwired.
        mMainActivity = (MainActivity)getActivity();
        if (mMainActivity != null) {
            mDocumento = mMainActivity.mDocumento;

            // Inicializar as variáveis
            CheckBox cbProportionalCorners = rootView.findViewById(R.id.cb_proportional_corners);
            etCornerLeftTop = rootView.findViewById(R.id.et_rect_corner_left_top);
            etCornerRightTop = rootView.findViewById(R.id.et_rect_corner_right_top);
            etCornerRightBottom = rootView.findViewById(R.id.et_rect_corner_right_bottom);
            etCornerLeftBottom = rootView.findViewById(R.id.et_rect_corner_left_bottom);

            // WatcherInteger Left Top
            WatcherInteger watcherLeftTop = new WatcherInteger(etCornerLeftTop, 0, 100);
            // The watcher is constructed with the range 0 to 100, matching the percentage meaning
            // these values get in applyRoudedCorner.
            etCornerLeftTop.addTextChangedListener(watcherLeftTop);

            // Only the Next action commits the typed value; plain typing leaves cLeftTop unchanged
            // until this runs.
            etCornerLeftTop.setOnEditorActionListener((v, actionId, event) -> {
                if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    try {
                        // Empty or non-numeric text throws here, and the catch puts the last
                        // committed value back into the field.
                        cLeftTop = Integer.parseInt(String.valueOf(etCornerLeftTop.getText()));
                        // With proportional corners checked, the value just committed is copied
                        // into the other three fields and variables. The keyboard is hidden only
                        // in this case, since there is no next field left to fill.
                        if(cbProportionalCorners.isChecked()){
                            etCornerRightTop.setText(etCornerLeftTop.getText());
                            etCornerRightBottom.setText(etCornerLeftTop.getText());
                            etCornerLeftBottom.setText(etCornerLeftTop.getText());
                            cRightTop = cLeftTop;
                            cRightBottom = cLeftTop;
                            cLeftBottom = cLeftTop;

                            // Oculta a o teclado
                            InputMethodManager imm  = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mDocumento.getWindowToken(), 0);
                        }
                        // Sends the four values to the document first; applyCorner then changes
                        // only shapes that are currently selected.
                        mDocumento.setToolCorners(cLeftTop, cRightTop, cRightBottom, cLeftBottom);
                        applyCorner();
                    } catch (NumberFormatException e) {
                        etCornerLeftTop.setText(String.valueOf(cLeftTop));
                    }
                }
                // Returning false lets the default Next handling still move focus to the following
                // field.
                return false; // pass on to other listeners.
            });
            // Quando o layout do documento cresce (teclado fechado), restaura o valor e remove o foco
            etCornerLeftTop.setOnTouchListener((v, event) -> {
                switch ( event.getActionMasked() ) {
                    case MotionEvent.ACTION_DOWN :
                        // The previous listener is removed before a new one is added, so repeated
                        // taps on the field never stack several listeners on the document.
                        mDocumento.removeOnLayoutChangeListener(layoutLeftTop);
                        layoutLeftTop = (view1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                            if(etCornerLeftTop.isFocused()) {
                                // A bottom edge larger than before means the document grew; an
                                // edit that was never committed is discarded by restoring the
                                // stored value and dropping focus.
                                if (bottom > oldBottom){
                                    etCornerLeftTop.setText(String.valueOf(cLeftTop));
                                    etCornerLeftTop.clearFocus();
                                }
                            }
                        };
                        mDocumento.addOnLayoutChangeListener(layoutLeftTop);
                        break;
                }
                return false;
            });
            // On losing focus, only text that fails to parse, such as an empty field, is replaced
            // by the stored value. A valid number is left as typed without being stored in
            // cLeftTop.
            etCornerLeftTop.setOnFocusChangeListener((v, hasFocus) -> {
                if(!hasFocus)
                {
                    try {
                        Integer.parseInt(String.valueOf(etCornerLeftTop.getText()));
                    } catch (NumberFormatException e) {
                        etCornerLeftTop.setText(String.valueOf(cLeftTop));
                    }
                }
            });

            // Watcher Integer Right Top
            WatcherInteger watcherRightTop = new WatcherInteger(etCornerRightTop, 0, 100);
            etCornerRightTop.addTextChangedListener(watcherRightTop);

            // Same flow as the left-top field, but the committed value comes from the right-top
            // field and is copied to the others when proportional.
            etCornerRightTop.setOnEditorActionListener((v, actionId, event) -> {
                if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    try {
                        cRightTop = Integer.parseInt(String.valueOf(etCornerRightTop.getText()));
                        if(cbProportionalCorners.isChecked()){
                            etCornerLeftTop.setText(etCornerRightTop.getText());
                            etCornerRightBottom.setText(etCornerRightTop.getText());
                            etCornerLeftBottom.setText(etCornerRightTop.getText());
                            cLeftTop = cRightTop;
                            cRightBottom = cRightTop;
                            cLeftBottom = cRightTop;

                            // Oculta a o teclado
                            InputMethodManager imm  = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mDocumento.getWindowToken(), 0);
                        }
                        mDocumento.setToolCorners(cLeftTop, cRightTop, cRightBottom, cLeftBottom);
                        applyCorner();
                    } catch (NumberFormatException e) {
                        etCornerRightTop.setText(String.valueOf(cRightTop));
                    }
                }
                return false; // pass on to other listeners.
            });
            // Quando o layout do documento cresce (teclado fechado), restaura o valor e remove o foco
            etCornerRightTop.setOnTouchListener((v, event) -> {
                switch ( event.getActionMasked() ) {
                    case MotionEvent.ACTION_DOWN :
                        mDocumento.removeOnLayoutChangeListener(layoutRightTop);
                        layoutRightTop = (view1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                            if(etCornerRightTop.isFocused()) {
                                if (bottom > oldBottom){
                                    etCornerRightTop.setText(String.valueOf(cRightTop));
                                    etCornerRightTop.clearFocus();
                                }
                            }
                        };
                        mDocumento.addOnLayoutChangeListener(layoutRightTop);
                        break;
                }
                return false;
            });
            etCornerRightTop.setOnFocusChangeListener((v, hasFocus) -> {
                if(!hasFocus)
                {
                    try {
                        Integer.parseInt(String.valueOf(etCornerRightTop.getText()));
                    } catch (NumberFormatException e) {
                        etCornerRightTop.setText(String.valueOf(cRightTop));
                    }
                }
            });

            // Watcher Integer Right Bottom
            WatcherInteger watcherRightBottom = new WatcherInteger(etCornerRightBottom, 0, 100);
            etCornerRightBottom.addTextChangedListener(watcherRightBottom);

            // Same flow as the left-top field, for the right-bottom corner.
            etCornerRightBottom.setOnEditorActionListener((v, actionId, event) -> {
                if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    try {
                        cRightBottom = Integer.parseInt(String.valueOf(etCornerRightBottom.getText()));
                        if(cbProportionalCorners.isChecked()){
                            etCornerLeftTop.setText(etCornerRightBottom.getText());
                            etCornerRightTop.setText(etCornerRightBottom.getText());
                            etCornerLeftBottom.setText(etCornerRightBottom.getText());
                            cLeftTop = cRightBottom;
                            cRightTop = cRightBottom;
                            cLeftBottom = cRightBottom;

                            // Oculta a o teclado
                            InputMethodManager imm  = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mDocumento.getWindowToken(), 0);
                        }
                        mDocumento.setToolCorners(cLeftTop, cRightTop, cRightBottom, cLeftBottom);
                        applyCorner();
                    } catch (NumberFormatException e) {
                        etCornerRightBottom.setText(String.valueOf(cRightBottom));
                    }
                }
                return false; // pass on to other listeners.
            });
            // Quando o layout do documento cresce (teclado fechado), restaura o valor e remove o foco
            etCornerRightBottom.setOnTouchListener((v, event) -> {
                switch ( event.getActionMasked() ) {
                    case MotionEvent.ACTION_DOWN :
                        mDocumento.removeOnLayoutChangeListener(layoutRightBottom);
                        layoutRightBottom = (view1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                            if(etCornerRightBottom.isFocused()) {
                                if (bottom > oldBottom){
                                    etCornerRightBottom.setText(String.valueOf(cRightBottom));
                                    etCornerRightBottom.clearFocus();
                                }
                            }
                        };
                        mDocumento.addOnLayoutChangeListener(layoutRightBottom);
                        break;
                }
                return false;
            });
            etCornerRightBottom.setOnFocusChangeListener((v, hasFocus) -> {
                if(!hasFocus)
                {
                    try {
                        Integer.parseInt(String.valueOf(etCornerRightBottom.getText()));
                    } catch (NumberFormatException e) {
                        etCornerRightBottom.setText(String.valueOf(cRightBottom));
                    }
                }
            });

            // Watcher Integer Left Bottom
            WatcherInteger watcherLeftBottom = new WatcherInteger(etCornerLeftBottom, 0, 100);
            etCornerLeftBottom.addTextChangedListener(watcherLeftBottom);
            etCornerLeftBottom.setOnEditorActionListener((v, actionId, event) -> {
                // The last field commits on Done instead of Next, since it ends the sequence of
                // four fields.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        cLeftBottom = Integer.parseInt(String.valueOf(etCornerLeftBottom.getText()));
                        if(cbProportionalCorners.isChecked()){
                            etCornerLeftTop.setText(etCornerLeftBottom.getText());
                            etCornerRightTop.setText(etCornerLeftBottom.getText());
                            etCornerRightBottom.setText(etCornerLeftBottom.getText());
                            cLeftTop = cLeftBottom;
                            cRightTop = cLeftBottom;
                            cRightBottom = cLeftBottom;

                            // Oculta a o teclado
                            InputMethodManager imm  = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mDocumento.getWindowToken(), 0);
                        }
                        mDocumento.setToolCorners(cLeftTop, cRightTop, cRightBottom, cLeftBottom);
                        applyCorner();
                    } catch (NumberFormatException e) {
                        etCornerLeftBottom.setText(String.valueOf(cLeftBottom));
                    }
                }
                return false; // pass on to other listeners.
            });
            // Quando o layout do documento cresce (teclado fechado), restaura o valor e remove o foco
            etCornerLeftBottom.setOnTouchListener((v, event) -> {
                switch ( event.getActionMasked() ) {
                    case MotionEvent.ACTION_DOWN :
                        mDocumento.removeOnLayoutChangeListener(layoutLeftBottom);
                        layoutLeftBottom = (view1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                            if(etCornerLeftBottom.isFocused()) {
                                if (bottom > oldBottom){
                                    etCornerLeftBottom.setText(String.valueOf(cLeftBottom));
                                    etCornerLeftBottom.clearFocus();
                                }
                            }
                        };
                        mDocumento.addOnLayoutChangeListener(layoutLeftBottom);
                        break;
                }
                return false;
            });
            // Same parse check as the other fields: unparseable text on focus loss falls back to
            // cLeftBottom.
            etCornerLeftBottom.setOnFocusChangeListener((v, hasFocus) -> {
                if(!hasFocus)
                {
                    try {
                        Integer.parseInt(String.valueOf(etCornerLeftBottom.getText()));
                    } catch (NumberFormatException e) {
                        etCornerLeftBottom.setText(String.valueOf(cLeftBottom));
                    }
                }
            });

            // Inicializar alguns valores
            init();
        }
        return rootView;
    }

    /**
     * Corner percentages from 0 to 100, shared by the edit fields, the preview path and every
     * rectangle created here; updateCorner overwrites them from the selection or from the document
     * defaults.
     */
    int cLeftTop = 0;
    int cRightTop = 0;
    int cRightBottom = 0;
    int cLeftBottom = 0;

    /**
     * Recreates the size bar on each call and makes it the only child of the top tools container,
     * so the previous tool's bar disappears.
     */
    public void init() {
        toolBarSize = new ToolBarSize(mMainActivity);
        toolBarSize.setDocumento(mDocumento);

        // Remove todos os filhos do contentTopTrools
        mDocumento.getMainActivity().mainBinding.contentTopTools.removeAllViews();

        // Add toolbarSize
        mDocumento.getMainActivity().mainBinding.contentTopTools.addView(toolBarSize);
    }

    // Registra eventos de MOVE, DOWN e UP
    @SuppressLint({"ClickableViewAccessibility", "InvalidAnalyticsName"})
    private void registerOnTouchListener(){
        // These values are read once per onStart: the matrix object, the move threshold, stroke
        // width and touch distance. Changes made while the tool is active take effect only when
        // the listener is next registered.
        Matrix matrixCanvas = mDocumento.getMatrixCanvas();
        float dpi = getResources().getDisplayMetrics().density;
        // Minimum move in canvas units, one density unit divided by zoom; with density 2 and scale
        // factor 4 the finger must move more than 0.5 on both axes.
        float touchPathDist = dpi / mDocumento.getScaleFactor();
        // Get shared preferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        // Stroke width given to every rectangle created by this listener, defaulting to 1 when the
        // preference was never set.
        int strokeWidth = sharedPref.getInt("stroke_width", 1);

        // Get Distância de toque para ver se a forma foi selecionada
        int iDist = sharedPref.getInt("touch_select", 1);
        dpi = getResources().getDisplayMetrics().density;
        // Hit-test radius in screen pixels, e.g. a preference of 3 at density 2 gives 6; it is
        // divided by the current scale factor on each event.
        float dist = iDist * dpi;

        // Loads the fields and the size bar from the current selection before the first touch
        // arrives.
        updateFormaSelect();

        // Registrar os eventos de toque
        mDocumento.setOnTouchListener((v, event) -> {
            PointF pf = crdMath.convertPointsByMatrix(event.getX(), event.getY(), matrixCanvas);
            // Any event with more than one pointer goes to the scale detector and marks a
            // two-finger gesture, so drawing stops.
            if ( event.getPointerCount() > 1) {
                mDocumento.setTwoTouch( true );
                mDocumento.setScaleDetectorEvent( event );
            }
            else if ( mDocumento.getTwoTouch() )
            {
                // After a pinch, single-pointer events are ignored until the final pointer goes
                // up; then the UI is refreshed and the preview is cleared with an empty path.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP : // último touch finalizado
                        mDocumento.updateUI();
                        mDocumento.drawNewPath(new Path());
                        mDocumento.setTwoTouch(false);
                        break;
                }
            }
            else
            {
                FormasSelected formaSelect = mDocumento.getFormasSelected();
                // Recomputed per event so the hit radius stays constant on screen as the zoom
                // changes.
                float fDist = dist / mDocumento.getScaleFactor();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        isMinDistMove = false;
                        data = null;
                        // Drawing and hit-testing happen only on an unlocked selected layer; a
                        // locked layer shows a dialog and blocks the rest of the gesture.
                        if(!mDocumento.getLayers().getLayerSelect().isLocked()){
                            pointsMove[0] = new PointF();
                            pointsMove[1] = new PointF();
                            pointsMove[0].x = pf.x;
                            pointsMove[0].y = pf.y;

                            //Se a quina for maior que zero, então o desenhado têm cantos
                            if(cLeftTop > 0 || cRightTop > 0 || cRightBottom > 0 || cLeftBottom > 0){
                                isCorner = true;
                            }else isCorner = false;

                            // Verificar se é possível usar uma nova forma selecionada na lista
                            Formas formas = mDocumento.getLayers().getFormasInClipeAllLayers();
                            // Walks from the end of the list so the last matching rectangle wins.
                            // Only Retangulo instances are tested, and the selection is replaced
                            // at once, before it is known whether the gesture becomes a drag.
                            for (int i = formas.size() - 1; i >= 0 ; --i) { // selecionar a última forma
                                if(formas.get(i) instanceof Retangulo) {
                                    Forma forma = formas.get(i);
                                    if( forma.containForma(pf.x, pf.y, fDist) ) {
                                        formaSelect.reset();
                                        formaSelect.addForma( forma );
                                        //Forma inseriada na lista, atualizar view na seleção
                                        isFormaSelect = true;
                                        break;
                                    }
                                }
                            }
                        }else{
                            alertDialogs.alertDialogFormas(mMainActivity, mMainActivity.getString(R.string.add_forms_layer_blocked),
                                    mMainActivity.getString(R.string.layer_is_blocked));
                            ignoreActions = true;
                        }
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                        if(!ignoreActions) {
                            if (!isMinDistMove) // ainda não se moveu o minimo necessário, verificar se moveu
                            {
                                float deltaX = Math.abs(pf.x - pointsMove[0].x);
                                float deltaY = Math.abs(pf.y - pointsMove[0].y);
                                // Limitar o movimento mínimo para poder começar a desenhar
                                if (deltaX > touchPathDist && deltaY > touchPathDist) {
                                    // Both deltas must exceed the threshold: a purely horizontal
                                    // or vertical drag never starts drawing.
                                    isMinDistMove = true;
                                }
                            } else {
                                // After the threshold, every move updates the far corner and
                                // rebuilds the whole preview from the two points.
                                pointsMove[1].x = pf.x;
                                pointsMove[1].y = pf.y;
                                drawNewRectangle();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The touch-up that ends a blocked gesture only clears the flag, so the
                        // next gesture starts normally.
                        if(ignoreActions) ignoreActions = false;
                        else {
                            if (isMinDistMove) // Se a mínima distância já foi atendida
                            {
                                // A rectangle is created only if at least one preview was
                                // computed; its corners, when used, are the values captured at
                                // touch-down time through isCorner.
                                if(data != null) {
                                    Retangulo novaForma = new Retangulo(data);
                                    if(isCorner) novaForma.applyRoudedCorner(cLeftTop, cRightTop, cRightBottom, cLeftBottom);
                                    novaForma.setStrokeWidth(strokeWidth);
                                    crdApplyChange.applyAddForma(mDocumento, novaForma);
                                    mDocumento.getSaveEditions().setUndoX( 1 );
                                    isMinDistMove = false;
                                    // Clearing the flag here means a drag that started over an
                                    // existing rectangle creates a new shape instead of reporting
                                    // a selection.
                                    isFormaSelect = false;
                                }
                            }
                            // Reached by a tap, or a short move under the threshold, on a
                            // rectangle: the selection chosen on touch-down is announced.
                            if(isFormaSelect){
                                isFormaSelect = false;
                                // Enviar para a ação a seleção de uma forma (Selecionar Forma)
                                crdFormas.setFormaSelection(mDocumento);
                            }
                        }
                        break;
                }
            }
            // Consuming every event keeps the document receiving the rest of the gesture,
            // including moves and the final touch-up.
            return true;
        });
    }

    /**
     * With a selection, the last selected shape supplies the corners when it is a Retangulo or
     * Imagem, otherwise the document defaults are used. The bar shows the selection's size, and
     * with no selection the bar shows zero.
     */
    private void updateFormaSelect(){
        if(mDocumento.getFormasSelected().isSelected() ){
            Forma forma = mDocumento.getFormasSelected().getFormas().lastElement();
            if(forma instanceof Retangulo){
                Retangulo retangulo = ((Retangulo)forma);
                updateCorner(
                    retangulo.mLeftTop, retangulo.mRightTop,
                    retangulo.mRightBottom, retangulo.mLeftBottom);
            }
            else if(forma instanceof Imagem) {
                updateCorner(
                        ((Imagem) forma).mLeftTop, ((Imagem) forma).mRightTop,
                        ((Imagem) forma).mRightBottom, ((Imagem) forma).mLeftBottom);
            }else{
                updateCorner(mDocumento.getLeftTop(), mDocumento.getRightTop(), mDocumento.getRightBottom(), mDocumento.getLeftBottom());
            }
            // Width and height come from the whole selection, not only from the last shape used
            // for the corners.
            toolBarSize.setWidth(mDocumento.getFormasSelected().getWidth());
            toolBarSize.setHeight(mDocumento.getFormasSelected().getHeight());
        }
        else{
            updateCorner(mDocumento.getLeftTop(), mDocumento.getRightTop(), mDocumento.getRightBottom(), mDocumento.getLeftBottom());
            toolBarSize.setWidth(0);
            toolBarSize.setHeight(0);
        }
    }

    // Register event onTouch no documento
    @Override
    public void onStart() {
        super.onStart();
        // The touch listener and the selection listener are installed together, and onStop clears
        // the latter.
        registerOnTouchListener();
        crdFormas.addOnSelectFormaListener(formas -> {
            updateFormaSelect();
        });
    }

    // Remove o listener de seleção de formas
    @Override
    public void onStop() {
        super.onStop();
        // Passing null replaces the selection callback so updateFormaSelect no longer runs while
        // the fragment is stopped.
        crdFormas.addOnSelectFormaListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs only while the activity still holds a document; it empties the top tools
        // and hands touch handling back to the selection tool.
        if(mMainActivity.mDocumento != null)
        {
            mDocumento.getMainActivity().mainBinding.contentTopTools.removeAllViews();
            mDocumento.getToolSelect().registerTouch();
            // Removes the keyboard-close listeners added by the field taps, so they no longer hold
            // references to this fragment's fields.
            mDocumento.removeOnLayoutChangeListener(layoutLeftTop);
            mDocumento.removeOnLayoutChangeListener(layoutRightTop);
            mDocumento.removeOnLayoutChangeListener(layoutRightBottom);
            mDocumento.removeOnLayoutChangeListener(layoutLeftBottom);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateCorner(float leftTop, float rightTop, float rightBottom, float leftBottom){
        // Float corners from shapes are truncated to int, e.g. 33.7 becomes 33, before being shown
        // and stored.
        cLeftTop = (int) leftTop;
        cRightTop = (int) rightTop;
        cRightBottom = (int) rightBottom;
        cLeftBottom = (int) leftBottom;
        etCornerLeftTop.setText(String.valueOf(cLeftTop));
        etCornerRightTop.setText(String.valueOf(cRightTop));
        etCornerRightBottom.setText(String.valueOf(cRightBottom));
        etCornerLeftBottom.setText(String.valueOf(cLeftBottom));
        // Keeps the document's tool corners in step with the values just shown in the fields.
        mDocumento.setToolCorners(cLeftTop, cRightTop, cRightBottom, cLeftBottom);
    }

    private void applyCorner(){
        // Without a selection only the stored values and document defaults change; with one, the
        // corners are applied to it and one undo step is recorded.
        if(mDocumento.getFormasSelected().isSelected()){
            try {
                crdApplyChange.applyRoudedCorner(mDocumento, cLeftTop, cRightTop, cRightBottom, cLeftBottom);
                mMainActivity.mDocumento.getSaveEditions().setUndoX( 1);
            } catch (JSONException e) {
                // A JSON failure while applying the corners is logged and recorded, and the
                // selection is left as the call left it.
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    // Desenha o retângulo enquanto move
    private void drawNewRectangle( ) {
        // Atenção a ordem: Proporcional e ExpandirCentro
        data = crdMath.invertMove(pointsMove, toolBarSize.isProportional(), toolBarSize.isHandleCenter());
        pathNewDraw.reset();

        // data comes from invertMove, which orders the two points into bounds and applies the
        // proportional and center flags from the size bar; mData refers to the same array.
        float[] mData = data;
        // With corners the rounded outline is added by applyRoudedCorner; otherwise four straight
        // edges run clockwise from left-top.
        if( isCorner ) applyRoudedCorner(data);
        else {
            // exibição atualizada em conjunto com a forma
            pathNewDraw.moveTo(mData[0], mData[1]);
            pathNewDraw.lineTo(mData[2], mData[1]);
            pathNewDraw.lineTo(mData[2], mData[3]);
            pathNewDraw.lineTo(mData[0], mData[3]);
            pathNewDraw.close();
        }
        // The document displays this path as the temporary preview until touch-up or a pinch
        // replaces it.
        mDocumento.drawNewPath(pathNewDraw);

        // Atualizar a barra de dados
        float value = crdMath.convertUnit(enumDoc.Units.PX, mDocumento.getUnits(), mData[2] - mData[0]);
        // Sizes are computed in pixels and converted to the document unit before display.
        toolBarSize.setWidth(value);
        value = crdMath.convertUnit(enumDoc.Units.PX, mDocumento.getUnits(), mData[3] - mData[1]);
        toolBarSize.setHeight(value);
    }

    public void applyRoudedCorner(float[] data){
        // Builds the rounded outline into pathNewDraw, which the caller has already reset.
        RectF mRect = new RectF(data[0], data[1], data[2], data[3]);
        // Radii scale with the shorter side, so a corner of 100 gives a radius equal to half of it
        // and the corners stay within the box.
        float p = mRect.height()>mRect.width()?mRect.width():mRect.height();
        p /= 2;
        // For a 200 by 100 box, p is 100 / 2 / 100 = 0.5, so a left-top value of 40 gives a
        // 20-pixel radius on both axes.
        p /= 100;
        float[] radii = {
                cLeftTop * p, cLeftTop * p, // Top left radius in px
                cRightTop * p, cRightTop * p, // Top right radius in px
                cRightBottom * p, cRightBottom * p, // Bottom right radius in px
                cLeftBottom * p, cLeftBottom * p  // Bottom left radius in px
        };
        // Each corner uses the same x and y radius, giving circular arcs, and the path runs
        // clockwise like the straight-edged preview.
        pathNewDraw.addRoundRect(mRect, radii, Path.Direction.CW);
    }
}
