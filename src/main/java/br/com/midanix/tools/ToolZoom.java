/*
 * Provides a zoom tool: a panel with a zoom-in/zoom-out radio choice, two buttons that frame
 * either the selected shapes or the bounds of all shapes, and a touch handler installed on the
 * shared Documento view. onCreateView takes the Documento from MainActivity, onStart installs the
 * touch listener, and onDestroy hands touch back to the select tool. A single-finger tap scales
 * the canvas around the tap point by a step that grows with each tap. A drag past a small
 * threshold draws a selection rectangle that is framed on release, and two fingers go to the
 * document's scale detector.
 */
package br.com.midanix.tools;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdMath;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.views.Documento;

public class ToolZoom extends Fragment {

	/**
	 * Drag start and current corner in document coordinates; both are recreated on every
	 * ACTION_DOWN, so ACTION_MOVE relies on a down event having come first.
	 */
	private final PointF[] pointsMove = new PointF[2];
	/**
	 * Set once a drag passes minDistMove; until then moves are ignored, so a tap with slight
	 * jitter still counts as a tap.
	 */
	private boolean isMinDistMove = false;
	/**
	 * Per-tap multiplier that grows across taps: zoom-in taps apply 1.1, then 1.2, so from
	 * scaleFactor 1 two taps reach 1.1 × 1.2 = 1.32; it goes back to 1 when the mode changes, a
	 * rectangle is framed, or a pinch ends.
	 */
	private float zoomFactor = 1.0f;
	private Documento mDocumento;
	private RectF rectSelection;
	private RadioGroup rgZoom;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.tool_zoom, container, false);
		final MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			mDocumento = activity.mDocumento;
			rgZoom = v.findViewById(R.id.grb_tool_zoom);
			rgZoom.setOnCheckedChangeListener((group, checkedId) -> zoomFactor = 1f);
			final Button bnZoomFrameSelect = v.findViewById(R.id.btn_zoom_frame_select);
			bnZoomFrameSelect.setOnClickListener(v12 -> {
				final FormasSelected formasSelected = mDocumento.getFormasSelected();
				if (formasSelected.isSelected()) {
					final RectF bounds = formasSelected.getBounds();
					mDocumento.setZoomFrameMore(bounds.width(), bounds.height(), bounds.left, bounds.top);
					mDocumento.updateUI();
				}
			});
			final Button bnZoomFrameAll = v.findViewById(R.id.btn_zoom_frame_all);
			bnZoomFrameAll.setOnClickListener(v1 -> {
				final Formas formasAllLayers = mDocumento.getLayers().getFormasAllLayers();
				if (!formasAllLayers.isEmpty()) {
					// Starting from an empty RectF works because union copies the first non-empty
					// bounds instead of stretching from the origin.
					RectF rect = new RectF();
					for (final Forma forma : formasAllLayers) {
						rect.union(forma.mBounds);
					}
					mDocumento.setZoomFrameMore(rect.width(), rect.height(), rect.left, rect.top);
					mDocumento.updateUI();
				}
			});
		}
		return v;
	}

	public void registerOnTouchListener() {
		final Matrix matrixCanvas = mDocumento.getMatrixCanvas();
		// Threshold in document units equal to density screen pixels at the scale in effect when
		// the listener is installed; later zooms do not recompute it.
		final float minDistMove = getResources().getDisplayMetrics().density / mDocumento.getScaleFactor();
		zoomFactor = 1.0f;
		mDocumento.setOnTouchListener((view, event) -> {
			final PointF pt = crdMath.convertPointsByMatrix(event.getX(), event.getY(), matrixCanvas);
			// Any extra finger turns the gesture into a pinch for the rest of the touch sequence.
			if (event.getPointerCount() > 1) {
				mDocumento.setTwoTouch(true);
				mDocumento.setScaleDetectorEvent(event);
			} else {
				// After a pinch, single-finger events are swallowed until the last finger lifts,
				// so releasing a pinch is not taken as a tap.
				if (mDocumento.getTwoTouch()) {
					final int action = event.getActionMasked();
					if (action == MotionEvent.ACTION_UP) {
						zoomFactor = 1.0f;
						mDocumento.updateUI();
						mDocumento.setTwoTouch(false);
					}
				} else {
					final int action = event.getActionMasked();
					switch (action) {
						case MotionEvent.ACTION_UP -> {

							// A drag ended: erase the drawn rectangle and frame its area in the
							// chosen direction; with neither radio checked the rectangle is only
							// erased.
							if (mDocumento.isRectSeleciton) {
								mDocumento.drawRectSelection(new RectF());
								mDocumento.isRectSeleciton = false;
								if (rgZoom.getCheckedRadioButtonId() == R.id.rb_tool_zoom_more) {
									mDocumento.setZoomFrameMore(rectSelection.width(), rectSelection.height(), rectSelection.left, rectSelection.top);
								} else if (rgZoom.getCheckedRadioButtonId() == R.id.rb_tool_zoom_less) {
									mDocumento.setZoomFrameLess(rectSelection.width(), rectSelection.height(), rectSelection.left, rectSelection.top);
								}
								zoomFactor = 1f;
							} else {
								if (rgZoom.getCheckedRadioButtonId() == R.id.rb_tool_zoom_more) {
									zoomFactor += 0.1f;
								} else if (rgZoom.getCheckedRadioButtonId() == R.id.rb_tool_zoom_less) {
									// Zoom-out steps go 0.9, 0.8 and stop at 0.1, so the factor
									// never reaches zero or turns negative.
									zoomFactor = Math.max(zoomFactor - 0.1f, 0.1f);
								}
								// The step is applied only if the resulting scale stays strictly
								// between 0.02 and 10000; otherwise the canvas keeps its scale.
								if (((mDocumento.scaleFactor * zoomFactor) > 0.02f) && ((mDocumento.scaleFactor * zoomFactor) < 10000f)) {
									mDocumento.getMatrixCanvas().postScale(zoomFactor, zoomFactor, event.getX(), event.getY());
									mDocumento.setScaleFactor(mDocumento.scaleFactor * zoomFactor);
								}
								mDocumento.factorBack = mDocumento.scaleFactor;
							}
							mDocumento.updateUI();
							isMinDistMove = false;
						}
						case MotionEvent.ACTION_DOWN -> {
							pointsMove[0] = new PointF();
							pointsMove[1] = new PointF();
							pointsMove[0].x = pt.x;
							pointsMove[0].y = pt.y;
						}
						case MotionEvent.ACTION_MOVE -> {
							if (!isMinDistMove) {
								final float x = Math.abs(pt.x - pointsMove[0].x);
								final float y = Math.abs(pt.y - pointsMove[0].y);
								// Both axes must move past the threshold, so a purely horizontal
								// or vertical drag never starts a rectangle.
								if (x > minDistMove && y > minDistMove) {
									isMinDistMove = true;
								}
							} else {
								pointsMove[1].x = pt.x;
								pointsMove[1].y = pt.y;
								drawRectSelection();
								mDocumento.isRectSeleciton = true;
							}
						}
					}
				}
			}
			// Consuming every event keeps MOVE and UP arriving at this listener.
			return true;
		});
	}

	private void drawRectSelection() {
		// The four values from crdMath.invertMove become left, top, right and bottom, and the
		// rectangle is kept in rectSelection for the release handler.
		float[] points = crdMath.invertMove(pointsMove);
		rectSelection = new RectF(points[0], points[1], points[2], points[3]);
		mDocumento.drawRectSelection(rectSelection);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onStart() {
		super.onStart();
		registerOnTouchListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when the view was created without a MainActivity; otherwise touch input returns to
		// the select tool.
		if (mDocumento != null)
			mDocumento.getToolSelect().registerTouch();
	}
}
