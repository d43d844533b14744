/*
 * Edits the nodes and segments of selected vector shapes. Buttons built in onCreateView turn
 * selected nodes into lines, curves, free, soft or symmetric nodes, add or delete nodes, and
 * close, break, merge or separate paths; each goes through crdApplyChange on the whole document.
 * In onStart a touch listener is placed on the document and a selection listener is registered
 * with crdFormas. The touch listener picks a shape, then a node or control point, and drags it, or
 * draws a selection rectangle. It keeps the gesture state in the boolean fields and two matrices
 * across events, and commits a drag only on ACTION_UP. onDestroy gives touch handling back to the
 * select tool and clears the node selection.
 */
package br.com.midanix.tools;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdMath;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.PontoControle;
import br.com.midanix.draw.Vetor;
import br.com.midanix.views.Documento;

/**
 * Tratamento das formas:
 * mudar as formas de uma linha para curva, e vice versa
 */
public class ToolForm extends Fragment {

	/**
	 * Shown only when the last selected vector holds more than one caminho; updateVector and the
	 * tap-to-select branch of ACTION_UP toggle it.
	 */
	private Button btnSeparate;
	private Documento mDocumento;

	public Formas mVetoresSelect;
	/**
	 * The control point being dragged, replaced whenever a touch hits another one; starts at (0,
	 * 0) so it is never null once onCreateView has run.
	 */
	private PontoControle mControlPoint;
	/**
	 * Index 0 is the canvas point of ACTION_DOWN and index 1 the latest drag point; the two
	 * together define the selection rectangle.
	 */
	private final PointF[] pointsMove = new PointF[2];
	/**
	 * Offset between the touch-down point and the grabbed node or control, kept so the item does
	 * not jump under the finger. Touching at (105, 50) on a node at (100, 50) gives mX = 5.
	 */
	private float mX, mY;
	/**
	 * Translations from every ACTION_MOVE are concatenated here and handed to crdApplyChange on
	 * ACTION_UP, then reset; mtxMoveControl plays the same part for control points.
	 */
	private final Matrix mtxMovePontos = new Matrix();
	private final Matrix mtxMoveControl = new Matrix();

	public boolean selectedControle = false;
	public boolean selectedPonto = false;
	private boolean isMovePointControl = false;
	private boolean isMovePoint = false;
	/**
	 * Set once a rectangle is being dragged, so that ACTION_UP selects by rectangle instead of by
	 * tap.
	 */
	private boolean isRectangleSelection = false;
	/**
	 * Becomes true only after the finger has moved past min_dist_move on both axes; until then
	 * ACTION_MOVE starts no rectangle.
	 */
	private boolean isMinDistMove = false;
	/**
	 * Cleared when ACTION_DOWN selects a shape, so the ACTION_UP ending that same tap does no
	 * further selection work.
	 */
	private boolean isActionUp = true;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tool_form, container, false);
		MainActivity mainActivity = ((MainActivity) getActivity());
		// Without a MainActivity no listener is attached and mDocumento stays null, which
		// onDestroy checks for.
		if (mainActivity != null) {

			mDocumento = mainActivity.mDocumento;
			mVetoresSelect = new Formas();
			mControlPoint = new PontoControle(0, 0, 1f);// zerar tudo..

			Button btnSelectAll = view.findViewById(R.id.btn_select_nodes_all);
			// Rebuilds both selection lists from scratch, marking every node of every selected
			// Vetor; non-vector forms are skipped.
			btnSelectAll.setOnClickListener(v -> {
				if (mDocumento.getFormasSelected().isSelected()) {
					mDocumento.getFormasSelected().pontosSelected.clear();
					mDocumento.getFormasSelected().getFormasToolVector().clear();
					boolean selecionado = false;
					for (Forma forma : mDocumento.getFormasSelected().getFormas()) {
						if (forma instanceof Vetor vetorSelected) {
							for (Ponto ponto : vetorSelected.getPontos()) {
								ponto.setSelected(true);
							}
							vetorSelected.setPontoInSegmentoSelect(false);
							mDocumento.getFormasSelected().getFormasToolVector().add(vetorSelected);
							mDocumento.getFormasSelected().pontosSelected.addAll(vetorSelected.getPontos());

							selecionado = true;
						}
					}
					// Guards lastElement, which would fail on an empty list when no Vetor was
					// found.
					if (selecionado) {
						// adiciona o ultimo ponto para editar o controle
						mDocumento.getFormasSelected().pontoSelected = mDocumento.getFormasSelected().pontosSelected.lastElement();
						mDocumento.getFormasSelected().setPontoSelected(true);
						mDocumento.getMainLayer().setDrawFormasSelected(true);
						mDocumento.getMainLayer().invalidate();
					}
				}
			});
			// Each button below follows one pattern: act only while something is selected, apply
			// the change through crdApplyChange, then call setUndoX(1) on the save editions.
			Button btnLine = view.findViewById(R.id.btn_segment_line);
			btnLine.setOnClickListener(v -> {
				if (mDocumento.getFormasSelected().isSelected()) {
					crdApplyChange.applyPontosChangeToLine(mDocumento);
					mDocumento.getSaveEditions().setUndoX(1);
				}
			});
			Button btnCurve = view.findViewById(R.id.btn_segment_curve);
			btnCurve.setOnClickListener(v -> {
				if (mDocumento.getFormasSelected().isSelected()) {
					crdApplyChange.applyPontosChangeToCurve(mDocumento);
					mDocumento.getSaveEditions().setUndoX(1);
				}
			});

			Button btnFree = view.findViewById(R.id.btn_point_free);
			btnFree.setOnClickListener(v -> {

				// Unlike the other buttons, this one requires a selected node, not just a selected
				// shape.
				if (mDocumento.getFormasSelected().isPontoSelected) {
					crdApplyChange.applyPontosChangeToFree(mDocumento);
					mDocumento.getSaveEditions().setUndoX(1);
				}

			});
			Button btnSoft = view.findViewById(R.id.btn_point_soft);
			btnSoft.setOnClickListener(v -> {
				if (mDocumento.getFormasSelected().isSelected()) {
					crdApplyChange.applyPontosChangeToSoft(mDocumento);
					mDocumento.getSaveEditions().setUndoX(1);
				}
			});
			Button btnSymmetric = view.findViewById(R.id.btn_point_symmetric);
			btnSymmetric.setOnClickListener(v -> {
				if (mDocumento.getFormasSelected().isSelected()) {
					crdApplyChange.applyPontosChangeToSymmetric(mDocumento);
					mDocumento.getSaveEditions().setUndoX(1);
				}
			});
			Button btnClosedSegment = view.findViewById(R.id.btn_segment_closed);
			btnClosedSegment.setOnClickListener(v -> {
				if (mDocumento.getFormasSelected().isSelected()) {
					crdApplyChange.applyCaminhoClose(mDocumento);
					mDocumento.getSaveEditions().setUndoX(1);
				}
			});

			Button btnAddNode = view.findViewById(R.id.btn_tool_add_node);
			btnAddNode.setOnClickListener(v -> {
				if (mDocumento.getFormasSelected().isSelected()) {
					crdApplyChange.applyPontosAdd(mDocumento);
					mDocumento.getSaveEditions().setUndoX(1);
				}
			});
			Button btnExcNode = view.findViewById(R.id.btn_tool_delete_node);
			btnExcNode.setOnClickListener(v -> {
				if (mDocumento.getFormasSelected().isSelected()) {
					crdApplyChange.applyPontosDelete(mDocumento);
					mDocumento.getSaveEditions().setUndoX(1);
				}
			});

			Button btnBreak = view.findViewById(R.id.btn_segment_break);
			btnBreak.setOnClickListener(v -> {
				if (mDocumento.getFormasSelected().isSelected()) {
					crdApplyChange.applyCaminhoBreak(mDocumento);

					mDocumento.getSaveEditions().setUndoX(1);
					// Breaking a path changes how many caminhos the vector has, so updateVector
					// runs again to refresh the node list and the separate button.
					updateVector();
				}
			});
			Button btnMerger = view.findViewById(R.id.btn_segment_merger);
			btnMerger.setOnClickListener(v -> {
				if (mDocumento.getFormasSelected().isSelected()) {
					crdApplyChange.applyCaminhoMerger(mDocumento);
					mDocumento.getSaveEditions().setUndoX(1);
					// Merging can leave a single caminho, so the separate button may have to hide.
					updateVector();
				}
			});
			btnSeparate = view.findViewById(R.id.btn_separate_toolvector);
			btnSeparate.setOnClickListener(v -> {
				if (mDocumento.getFormasSelected().isSelected()) {
					crdApplyChange.applySeparateFormas(mDocumento);
					mDocumento.getSaveEditions().setUndoX(1);
				}
			});
		}
		return view;
	}
	
	/**
	 * Captura os eventos de clique
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void registerOnTouchListener() {
		
		// Brings the node selection and the separate button in line with the current selection
		// before the first touch arrives.
		updateVector();
		
		// Every touch point is converted through this matrix into document coordinates, so all hit
		// tests and moves below work in document units.
		Matrix mtxInverse = mDocumento.getMatrixCanvas();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mDocumento.getMainActivity());
		// A multiplier in dp for the hit radius; it is 1 when the preference is unset.
		int touch_select = prefs.getInt("touch_select", 1);

		// One dp in document units, fixed when the listener is registered. With density 2 and
		// scale 4 it is 0.5. min_dist_select, by contrast, is recomputed on each event.
		float min_dist_move = (1 * getResources().getDisplayMetrics().density) / mDocumento.getScaleFactor();
		float min_select = (touch_select * getResources().getDisplayMetrics().density);

		mDocumento.setOnTouchListener((v, event) -> {

			PointF pActual = crdMath.convertPointsByMatrix(event.getX(), event.getY(), mtxInverse);

			FormasSelected formasSelected = mDocumento.getFormasSelected();
			Formas formas = mDocumento.getFormas();

			// CONTROL TWO TOUCH EVENT
			if (event.getPointerCount() > 1) {
				mDocumento.setTwoTouch(true);
				mDocumento.setScaleDetectorEvent(event);// resizer canvas
				return true;
			} else {
				
				// ACTION UP .. IF ALL RETURN MOVE TOUCH IS FALSE
				if (mDocumento.getTwoTouch()) {
					switch (event.getActionMasked()) {
						case MotionEvent.ACTION_UP:
							if (isMovePoint) {
								isMovePoint = false;
								crdApplyChange.applyPontosMove(mDocumento, mtxMovePontos);
								mDocumento.getSaveEditions().setUndoX(1);
								mtxMovePontos.reset();
							} else if (isMovePointControl) {
								isMovePointControl = false;
								crdApplyChange.applyControlPointMove(mDocumento, mControlPoint, mtxMoveControl);
								mDocumento.getSaveEditions().setUndoX(1);
								mtxMoveControl.reset();
							}
							mDocumento.getMainLayer().setDrawFormasSelected(mDocumento.getFormasSelected().isSelected());
							mDocumento.updateUI();
							mDocumento.setTwoTouch(false);
							isRectangleSelection = false;
							isMinDistMove = false;
							isActionUp = true;
					}
					return true;
				}

				// raio de toque ajustado ao zoom atual
				float min_dist_select = min_select / mDocumento.getScaleFactor();

				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						// Both points are recreated on every press, so a rectangle never starts
						// from an earlier gesture.
						pointsMove[0] = new PointF();
						pointsMove[1] = new PointF();
						pointsMove[0].x = pActual.x;
						pointsMove[0].y = pActual.y;

						// Three cases: with no shape selected, a shape is picked; with a shape but
						// no node selected, the press may grab a node; otherwise it may grab a
						// control point, or else a node.
						if (!formasSelected.isSelected()) {
							// seleciona a forma mais acima que contem o toque
							for (int i = formas.size() - 1; i >= 0; i--) {
								Forma forma = formas.get(i);
								// A hit on a non-vector shape still ends the search and consumes
								// the tap, but selects nothing.
								if (forma.containForma(pActual.x, pActual.y, min_dist_select)) {
									if (forma instanceof Vetor) {
										formasSelected.addForma(forma);
										mDocumento.getMainLayer().setDrawFormasSelected(mDocumento.getFormasSelected().isSelected());
										crdFormas.setFormaSelection(mDocumento);
									}
									// ignora o proximo ACTION_UP
									isActionUp = false;
									break;
								}
							}
						} else if (!formasSelected.isPontoSelected) {
							for (Forma forma : formas) {
								// The node that was hit is then read from forma.pontoSelected, so
								// this check has to come first.
								if (forma.containPonto(pActual.x, pActual.y, min_dist_select)) {
									formasSelected.isPontoSelected = true;
									formasSelected.pontoSelected = forma.pontoSelected;
									mX = pointsMove[0].x - formasSelected.pontoSelected.getX();
									mY = pointsMove[0].y - formasSelected.pontoSelected.getY();
									mDocumento.getMainLayer().setDrawFormasSelected(mDocumento.getFormasSelected().isSelected());
									mDocumento.getMainLayer().invalidate();
									break;
								}
							}
						} else {
							// The break leaves only the inner loop, so a control point in a later
							// vector can still match and replace mControlPoint.
							for (Forma forma : formasSelected.getFormas()) {
								if (forma instanceof Vetor vetorSelected) {
									vetorSelected.setPontoInSegmentoSelect(false);
									for (PontoControle controle : vetorSelected.getPontosControle()) {
										if (controle.containPonto(pActual.x, pActual.y, min_dist_select)) {
											vetorSelected.clearSelectPontos();
											controle.setSelected(true);
											mControlPoint = controle;
											controle.getPonto().setSelected(true);
											selectedControle = true;
											break;
										}
									}
								}
							}
							// If no node is hit here, the offset is taken from the node that was
							// already selected.
							if (!selectedControle) {
								for (Forma forma : formas) {
									if (forma.containPonto(pActual.x, pActual.y, min_dist_select)) {
										forma.clearSelectPontos();
										formasSelected.removePontosSelected();
										formasSelected.isPontoSelected = true;
										formasSelected.pontoSelected = forma.pontoSelected;
										formasSelected.pontoSelected.setSelected(true);
										mDocumento.getMainLayer().setDrawFormasSelected(mDocumento.getFormasSelected().isSelected());
										mDocumento.getMainLayer().invalidate();
										break;
									}
								}
								mX = pointsMove[0].x - formasSelected.pontoSelected.getX();
								mY = pointsMove[0].y - formasSelected.pontoSelected.getY();
							} else {
								// Looks through every shape for the control point marked selected
								// and measures the offset from it.
								for (Forma forma : formas) {
									if (forma instanceof Vetor vetor) {
										for (PontoControle controle : vetor.getPontosControle()) {
											if (controle.isSelected()) {
												mControlPoint = controle;
												break;
											}
										}
									}
								}
								mX = pointsMove[0].x - mControlPoint.getX();
								mY = pointsMove[0].y - mControlPoint.getY();
							}
						}

						// Keeps the list of selected nodes in step with the flags just changed.
						if (formasSelected.isPontoSelected()) {
							formasSelected.updatePontosSelected();
						}
						break;

					case MotionEvent.ACTION_MOVE:
						if (selectedControle) {
							if (mControlPoint.isSelected()) {
								Matrix mtxMove = new Matrix();
								// The step is the finger position minus the item position minus
								// the stored offset. With the control at (100, 50), mX = 5 and the
								// finger at (115, 50), it moves by 10.
								mtxMove.postTranslate(pActual.x - mControlPoint.getX() - mX,
										pActual.y - mControlPoint.getY() - mY);
								mtxMoveControl.postConcat(mtxMove);
								Ponto ponto = mControlPoint.getPonto();
								// Only the handle that matches mControlPoint, either the first or
								// the second of its node, is moved.
								if (ponto.getControl_Point1().equals(mControlPoint)) {
									ponto.moveControlPoint1(mtxMove);
								} else if (ponto.getControl_Point2().equals(mControlPoint)) {
									ponto.moveControlPoint2(mtxMove);
								}
								formasSelected.updatePathVetor();
								isMovePointControl = true;
								mDocumento.getMainLayer().setDrawFormasSelected(mDocumento.getFormasSelected().isSelected());
								mDocumento.getMainLayer().invalidate();
							}
						} else if (formasSelected.isPontoSelected) {
							Matrix mtxMove = new Matrix();
							// The step is measured from the primary node, and every selected node
							// then moves by that same amount, so their layout relative to each
							// other is kept.
							mtxMove.postTranslate(pActual.x - formasSelected.pontoSelected.getX() - mX,
									pActual.y - formasSelected.pontoSelected.getY() - mY);
							for (Ponto ponto : formasSelected.pontosSelected) {
								ponto.moveSelection(mtxMove);
							}
							mtxMovePontos.postConcat(mtxMove);
							formasSelected.updatePathVetor();
							isMovePoint = true;
							mDocumento.getMainLayer().setDrawFormasSelected(mDocumento.getFormasSelected().isSelected());
							mDocumento.getMainLayer().invalidate();
						} else if (!isMinDistMove) {
							// so inicia a selecao por retangulo depois de um deslocamento minimo
							float distX = Math.abs(pActual.x - pointsMove[0].x);
							float distY = Math.abs(pActual.y - pointsMove[0].y);
							// Both axes must pass the threshold. With a threshold of 0.5, a drag
							// of 3 by 0.2 starts no rectangle.
							if (distX > min_dist_move && distY > min_dist_move) {
								isMinDistMove = true;
							}
						} else {
							pointsMove[1].x = pActual.x;
							pointsMove[1].y = pActual.y;
							drawRectSelection();
							isRectangleSelection = true;
						}
						break;

					case MotionEvent.ACTION_UP:
						// When false, the press that selected a shape also owns this release, so
						// only the flag reset below happens.
						if (isActionUp) {
							if (isMovePoint) {
								isMovePoint = false;
								crdApplyChange.applyPontosMove(mDocumento, mtxMovePontos);
								mDocumento.getSaveEditions().setUndoX(1);
								mtxMovePontos.reset();
							} else if (isMovePointControl) {
								isMovePointControl = false;
								crdApplyChange.applyControlPointMove(mDocumento, mControlPoint, mtxMoveControl);
								mDocumento.getSaveEditions().setUndoX(1);
								mtxMoveControl.reset();
							} else if (selectedControle) {
								selectedControle = false;
								for (Forma forma : formas) {
									if (forma instanceof Vetor vetor) {
										vetor.clearSelectPontosControle();
										for (PontoControle controle : vetor.getPontosControle()) {
											if (controle.containPonto(pActual.x, pActual.y, min_dist_select)) {
												mControlPoint.setSelected(false);
												controle.setSelected(true);
												mControlPoint = controle;
												controle.getPonto().setSelected(true);
												mControlPoint.setSelected(true);
												selectedControle = true;
												break;
											}
										}
									}
								}
								if (!selectedControle) {
									mControlPoint.setSelected(false);
								}
							} else if (formasSelected.isPontoSelected) {
								formasSelected.isPontoSelected = false;
								for (Forma forma : formas) {
									if (forma.containPonto(pActual.x, pActual.y, min_dist_select)) {
										forma.clearSelectPontos();
										formasSelected.pontoSelected = forma.pontoSelected;
										formasSelected.pontoSelected.setSelected(true);
										formasSelected.isPontoSelected = true;
										break;
									}
								}
								if (!formasSelected.isPontoSelected()) {
									boolean segmentFound = false;
									for (Forma forma : formas) {
										if (forma instanceof Vetor vetor) {
											vetor.clearSelectPontos();
											if (!segmentFound && vetor.ContainSegment(pActual.x, pActual.y, min_dist_select, mDocumento.mDipFactor)) {
												formasSelected.isPontoSelected = true;
												segmentFound = true;
											}
										}
									}
								}
							} else if (isRectangleSelection) {
								// An empty rectangle clears the drawn selection frame before the
								// nodes inside the real one are marked.
								mDocumento.drawRectSelection(new RectF());
								// The two touch points become the left, top, right and bottom of
								// the selection rectangle.
								float[] temp = crdMath.invertMove(pointsMove);
								RectF rectSelection = new RectF(temp[0], temp[1], temp[2], temp[3]);
								// Every Vetor in the document is tested, not only the selected
								// ones.
								for (Forma forma : formas) {
									if (forma instanceof Vetor vetor) {
										for (Ponto ponto : vetor.getPontos()) {
											if (ponto.containRect(rectSelection)) {
												ponto.setSelected(true);
												vetor.setPontoInSegmentoSelect(false);
												formasSelected.setPontoSelected(true);
											}
										}
									}
								}
							} else {
								// A plain tap: a segment hit is tried first. Failing that, the
								// selection switches to the topmost shape under the finger; a hit
								// on a non-vector shape ends the search with the selection
								// unchanged.
								boolean segmentFound = false;
								for (Forma forma : formas) {
									if (forma instanceof Vetor vetor) {
										vetor.clearSelectPontos();
										if (!segmentFound && vetor.ContainSegment(pActual.x, pActual.y, min_dist_select, mDocumento.mDipFactor)) {
											formasSelected.isPontoSelected = true;
											segmentFound = true;
										}
									}
								}
								if (!segmentFound) {
									// troca a selecao para a forma mais acima que contem o toque
									for (int i = formas.size() - 1; i >= 0; i--) {
										Forma forma = formas.get(i);
										if (forma.containForma(pActual.x, pActual.y, min_dist_select)) {
											if (forma instanceof Vetor vetor) {
												formasSelected.reset();
												formasSelected.addForma(forma);
												if (vetor.getCaminhos().size() > 1) {
													btnSeparate.setVisibility(View.VISIBLE);
												} else {
													btnSeparate.setVisibility(View.GONE);
												}
											}
											break;
										}
									}
								}
							}

							// With no node selected, every shape drops its node flags, so no stale
							// highlight is left behind.
							if (formasSelected.isPontoSelected()) {
								formasSelected.updatePontosSelected();
							} else {
								for (Forma forma : formas) {
									forma.clearSelectPontos();
								}
							}
							mDocumento.getMainLayer().setDrawFormasSelected(mDocumento.getFormasSelected().isSelected());
							mDocumento.updateUI();
						}
						// Reset on every release, including the one skipped through isActionUp, so
						// the next gesture starts clean.
						isRectangleSelection = false;
						isMinDistMove = false;
						isActionUp = true;
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Works only on the last selected form and does nothing when the selection is empty or that
	 * form is not a Vetor. It clears the form's node flags, rebuilds the selected list, redraws,
	 * and sets the separate button's visibility from the number of caminhos.
	 */
	private void updateVector() {
		if (!mDocumento.getFormasSelected().getFormas().isEmpty()) {
			Forma MapLayer = mDocumento.getFormasSelected().getFormas().lastElement();
			if (MapLayer instanceof Vetor myVector) {

				MapLayer.clearSelectPontos();

				mDocumento.getFormasSelected().updatePontosSelected();

				mDocumento.getMainLayer().setDrawFormasSelected(mDocumento.getFormasSelected().isSelected());
				mDocumento.getMainLayer().invalidate();

				if (myVector.getCaminhos().size() > 1) {
					btnSeparate.setVisibility(View.VISIBLE);

				} else {
					btnSeparate.setVisibility(View.GONE);
				}
			}
		}
	}

	private void drawRectSelection() {
		// The same corner ordering as the one used when the rectangle is applied on ACTION_UP, so
		// the frame drawn matches the area selected.
		float[] temp = crdMath.invertMove(pointsMove);
		RectF rectSelection = new RectF(temp[0], temp[1], temp[2], temp[3]);

		mDocumento.getMainLayer().setRectSelection(rectSelection,isRectangleSelection);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the listener is placed on the document each time the fragment
		// becomes visible again.
		registerOnTouchListener();
		// A selection changed elsewhere through crdFormas refreshes the node list and the separate
		// button here.
		crdFormas.addOnSelectFormaListener(v -> updateVector());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mDocumento != null) {
			// Calls registerTouch on the select tool and clears selectedToolForm on the toolbox,
			// so touches stop coming to this tool's listener.
			mDocumento.getToolSelect().registerTouch();
			mDocumento.getToolBox().selectedToolForm = false;
			mDocumento.getMainLayer().invalidate();

			if (mDocumento.getFormasSelected().isSelected()) {
				boolean selecionado = false;
				for (Forma forma : mDocumento.getFormasSelected().getFormas()) {
					if (forma instanceof Vetor vetorSelected) {

						// Every selected vector loses its selected nodes and segment flag, so no
						// node highlight carries over into other tools.
						vetorSelected.getPontosSelect().clear();
						vetorSelected.clearSelectPontos();
						vetorSelected.setPontoInSegmentoSelect(false);

						selectedPonto = false;
						selecionado = true;
					}
				}
				if (selecionado) {
					mDocumento.getMainLayer().setDrawFormasSelected(mDocumento.getFormasSelected().isSelected());
					mDocumento.getMainLayer().invalidate();
				}
			}
		}
	}
}
