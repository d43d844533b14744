/*
 * Hosts the drawing editor as a FrameLayout that stacks the layers view, a MainLayer on top of it
 * and a hidden EditText, and holds the state the drawing code shares. That state covers the page
 * rectangle, the zoom/scroll matrix, the selection, mask and group edit mode, and the helper
 * paints. Almost everything is built in init(), so most methods (setScaleFactor, the gesture
 * handlers, Undo/Redo, getFormas) depend on init() having run first. Two-finger gestures go
 * through the scale and scroll detectors, which change matrixCanvas in place; MainLayer holds the
 * same Matrix object, so it sees every change. Each zoom change goes through setScaleFactor, which
 * rescales the helper strokes so they keep the same width on screen.
 */
package br.com.midanix.views;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdList;
import br.com.midanix.crd.crdMath;
import br.com.midanix.draw.BitmapID;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Texto;
import br.com.midanix.enums.enumDoc;
import br.com.midanix.objects.saveUndoRedo;
import br.com.midanix.tools.ToolBox;
import br.com.midanix.tools.ToolFillMerge;
import br.com.midanix.tools.ToolLayers;
import br.com.midanix.tools.ToolSelect;
import br.com.midanix.tools.ToolShadow;
import br.com.midanix.tools.ToolStrokeMerger;
import br.com.midanix.tools.ToolTransparency;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Stack;

public class Documento extends FrameLayout {

	private final MainActivity mMainActivity;
	private enumDoc.Units mUnits;

	/**
	 * Both collections are final and created empty; callers fill and clear them through
	 * getFormasCopy and getFormasImported.
	 */
	private final Formas FormasCopy = new Formas();
	private final Formas FormasImported = new Formas();
	/**
	 * Changing this through setModelPage also invalidates the page layer, so the page is redrawn
	 * with the new model.
	 */
	public int modelPage = 0;
	public RectF mPage;
	public Paint paintNewDraw, paintRectSelection, paintStrokeWhite, paintGuidLine;
	public float mDipFactor;
	public FormasSelected mFormasSelected;
	private saveUndoRedo mSaveEditions;
	private RectF rectSelection = new RectF();
	public Path pathNewDraw = new Path();
	private float pageWidth, pageHeight;
	public Bitmap mBitmapZoom;
	private Bitmap mBitmap;
	public EditText mEditText;
	public Texto mTextSelect = new Texto();
	/**
	 * Grows only through addBitmaps; nothing shown here pops or clears it.
	 */
	public Stack<BitmapID> mBitmaps = new Stack<>();
	private String mTitle;
	/**
	 * These flags and the four corner values are stored and returned exactly as given; no value
	 * range is checked here.
	 */
	private int isMagnetic = 0;
	private int isStopMove = 0;
	private int mLeftTop = 0;
	private int mRightTop = 0;
	private int mRightBottom = 0;
	private int mLeftBottom = 0;

	/**
	 * scaleFactor is the live zoom. factorBack is the zoom at the end of the last pinch or frame
	 * operation, and onScale uses it as the base for the cumulative pinch ratio.
	 */
	public float scaleFactor = 1.0f;
	public float factorBack = 1.0f;
	/**
	 * Base dash and gap lengths; setScaleFactor multiplies them by the current stroke size so the
	 * dash pattern keeps its on-screen length.
	 */
	private final float[] intervalDashSelect = new float[]{10, 7};
	private Matrix matrixCanvas;//Matrix total zoom and scroll
	private PageLayer mPageLayer;
	public MainLayer mMainLayer;
	private Layers mLayers;
	private ToolLayers toolLayers;
	private ToolSelect toolSelect;
	private ToolBox toolBox;
	private boolean isSaved = true;
	private boolean isInit = false;
	public boolean isTwoTouch = false;
	public boolean isRectSeleciton = false;
	private boolean mIsAddSelection;
	private Forma formaMask;
	private GroupForma formaGroup;
	private boolean isMaskEdit = false;
	private boolean isGroupEdit = false;
	/**
	 * Keeps each mask or group form entered during the current edit at most once, in entry order;
	 * closeMaskGroupEdit empties it.
	 */
	private Stack<Forma> groupFormasEdition;
	private boolean isDuplicate = false;
	/**
	 * Read from default preferences in init, with 50 used when the key is absent.
	 */
	public int undo_steps;

	/**
	 * Only stores the activity; child views, paints and the matrix do not exist until init() is
	 * called.
	 */
	public Documento(@NonNull MainActivity mainActivity) {
		super(mainActivity);
		mMainActivity = mainActivity;
	}

	/**
	 * Order matters here. mLayers must exist before createNewLayer adds to it, and FrameLayout
	 * draws later children on top, so MainLayer is drawn above the layers and the EditText above
	 * both.
	 */
	public void init() {
		isInit = true;
		mMainActivity.ibUndo.setVisibility(View.VISIBLE);
		mMainActivity.ibRedo.setVisibility(View.VISIBLE);
		mMainActivity.ibSave.setVisibility(View.GONE);
		mLayers = new Layers(mMainActivity);
		addView(mLayers.getLayoutLayers());
		createNewLayer();
		mMainLayer = new MainLayer(mMainActivity);
		mMainLayer.setDocumento(this);
		addView(mMainLayer);

		File fDir = new File(mMainActivity.getFilesDir(), "files_temp/file/");
		if (!(fDir.exists())) {
			try {
				Files.createDirectory(Paths.get(fDir.getPath()));
			} catch (IOException e) {
				// A failed directory creation is only logged to Crashlytics, and init carries on.
				FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
		setFocusableInTouchMode(true);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		undo_steps = sharedPreferences.getInt("undo_steps", 50);
		mEditText = new EditText(mMainActivity);
		// The EditText starts with zero size, so it takes keyboard input without covering the
		// canvas; each change is copied into mTextSelect and MainLayer is redrawn.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
		mEditText.setLayoutParams(params);
		mEditText.setGravity(Gravity.TOP);
		mEditText.setBackgroundColor(Color.WHITE);
		addView(mEditText);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mTextSelect != null) {
					mTextSelect.setText(s.toString());
					mMainLayer.invalidate();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		mPage = new RectF();
		mFormasSelected = new FormasSelected(this);
		mMainLayer.setCanvasBitmap(mBitmapZoom);

		groupFormasEdition = new Stack<>();
		mDipFactor = getResources().getDisplayMetrics().density;

		// The stroke width of 4 set on these helper paints is overwritten by setScaleFactor the
		// first time the zoom is set.
		paintNewDraw = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintNewDraw.setStyle(Paint.Style.STROKE);
		paintNewDraw.setColor(Color.BLUE);
		paintNewDraw.setStrokeWidth(4);

		paintRectSelection = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintRectSelection.setStyle(Paint.Style.STROKE);
		paintRectSelection.setColor(Color.RED);
		paintRectSelection.setStrokeWidth(4);
		DashPathEffect dash = new DashPathEffect(intervalDashSelect, 0);
		paintRectSelection.setPathEffect(dash);

		paintStrokeWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintStrokeWhite.setStyle(Paint.Style.STROKE);
		paintStrokeWhite.setColor(Color.WHITE);
		paintStrokeWhite.setStrokeWidth(4);

		paintGuidLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintGuidLine.setStyle(Paint.Style.STROKE);
		paintGuidLine.setColor(Color.BLUE);
		paintGuidLine.setStrokeWidth(4);

		mSaveEditions = new saveUndoRedo(this);

		matrixCanvas = new Matrix();
		mMainLayer.setMatrixCanvas(matrixCanvas);

		// The detectors exist only after this point; setScaleDetectorEvent called before init
		// would dereference null fields.
		mScaleDetector = new ScaleGestureDetector(getContext(), scaleTwoTouch);
		mScrollDetector = new GestureDetector(getContext(), scrollTwoTouch);

		toolLayers = new ToolLayers();

		mPageLayer = mMainActivity.mainBinding.layoutPage;
		mPageLayer.setDocumento(this);

		toolBox = new ToolBox();
		FragmentManager manager = mMainActivity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.content_bottom_tool_box, toolBox, "ToolBox");
		// After the activity has saved its state, commit() throws IllegalStateException, so the
		// transaction falls back to commitAllowingStateLoss.
		if (mMainActivity.getSupportFragmentManager().isStateSaved()) {
			transaction.commitAllowingStateLoss();
		} else {
			transaction.commit();
		}
		toolSelect = new ToolSelect(mMainActivity);
	}

	/**
	 * Does nothing when the undo list is empty. Otherwise it marks the save state, restores the
	 * step, redraws page, layers and main layer, and then flags the document as edited, which
	 * triggers a save. Redo below follows the same sequence on the redo list.
	 */
	public void Undo() {
		if (!mSaveEditions.getUndoList().isEmpty()) {
			mMainActivity.setSavedCorrect(0);
			mSaveEditions.Undo();
			updateUI();
			isEditionChange();
		}
	}

	public void Redo() {
		if (!mSaveEditions.getRedoList().isEmpty()) {
			mMainActivity.setSavedCorrect(0);
			mSaveEditions.Redo();
			updateUI();
			isEditionChange();
		}
	}

	/**
	 * @param totalBounds -> not null
	 * @param mode        -> mode 0 for all formas, mode 1 for formas selected
	 * @return -> return Bitmap with 800 px //else null
	 */
	public Bitmap createBitmapPreviewExport(@NonNull RectF totalBounds, int mode, boolean fill) {
		// The export area is the union of each form's stroke bounds, grown by its shadow, added
		// into the caller's totalBounds. Mode 0 measures and draws forms from all layers; mode 1
		// measures and draws a copy of the selection sorted by layer. With any other mode,
		// totalBounds stays as passed in, and the forms of all layers are drawn into it.
		Formas formas = mLayers.getFormasAllLayers();
		if (!formas.isEmpty()) {
			if (mode == 0) {
				for (int i = 0; i < formas.size(); i++) {
					Forma forma = formas.get(i);

					RectF bounds = formas.get(i).getBoundsWithStroke();
						// Shadow margins differ by type. An Imagem uses extractAlpha with the
						// shadow paint only to get the blur offsets in storage; the alpha bitmap
						// is recycled at once. Other forms grow the shadow path bounds by
						// min(width, height) × radius × 1.6 on each side, so a 100×50 path with
						// radius 0.1 gains 8 units per side.
						if (forma.paintShadow.getMaskFilter() != null) {
							RectF recShadow = new RectF();
							if (forma instanceof Imagem) {
								Imagem imagem = (Imagem) forma;
								Bitmap mBitmapAlpha;
								int[] storage = new int[2];
								mBitmapAlpha = imagem.mBitmapID.getBitmap().extractAlpha(imagem.paintShadow, storage);
								mBitmapAlpha.recycle();
								forma.mPath.computeBounds(recShadow, true);
								crdMath.resizeBoundShadow(recShadow, storage);
							} else {
								forma.mPathShadow.computeBounds(recShadow, true);
								float size = Math.min(recShadow.width(), recShadow.height()) * (forma.getShadowRadius() * 1.6f);
								recShadow.set(recShadow.left - size, recShadow.top - size, recShadow.right + size, recShadow.bottom + size);
							}
							bounds.union(recShadow);
						}
						totalBounds.union(bounds);
					}
			} else if (mode == 1) {
				formas = new Formas(mFormasSelected.getFormas());
				crdList.setFormasLayersInOrderCrescent(formas, mLayers);
				for (int i = 0; i < formas.size(); i++) {
					Forma forma = formas.get(i);
					RectF bounds = formas.get(i).getBoundsWithStroke();
					if (forma.paintShadow.getMaskFilter() != null) {
						RectF recShadow = new RectF();
						if (forma instanceof Imagem) {
							Imagem imagem = (Imagem) forma;
							Bitmap mBitmapAlpha;
							int[] storage = new int[2];
							mBitmapAlpha = imagem.mBitmapID.getBitmap().extractAlpha(imagem.paintShadow, storage);
							mBitmapAlpha.recycle();
							forma.mPath.computeBounds(recShadow, true);
							crdMath.resizeBoundShadow(recShadow, storage);
						} else {
							forma.mPathShadow.computeBounds(recShadow, true);
							float size = Math.min(recShadow.width(), recShadow.height()) * (forma.getShadowRadius() * 1.6f);
							recShadow.set(recShadow.left - size, recShadow.top - size, recShadow.right + size, recShadow.bottom + size);
						}
						bounds.union(recShadow);
					}
					totalBounds.union(bounds);
				}
			}
			// The longer side is capped at 800 px while the aspect ratio is kept. For example,
			// 1600×400 gives factor 0.5 and a 800×200 bitmap, while 300×500 stays at factor 1.
			// Math.max(1, …) keeps sides below one pixel from reaching createBitmap as 0.
			if (totalBounds.width() > 0 && totalBounds.height() > 0) {
				float w = totalBounds.width();
				float h = totalBounds.height();
				float factor = 1f;
				if (w > h) {
					if (w > 800) {
						factor = 800 / w;
						w *= factor;
						h *= factor;
					}
				} else {
					if (h > 800) {
						factor = 800 / h;
						w *= factor;
						h *= factor;
					}
				}
				Bitmap bmp = Bitmap.createBitmap(Math.max(1, (int) w), Math.max(1, (int) h), Bitmap.Config.ARGB_8888);
				Matrix matrix = new Matrix();
				// The translation runs before the scale, so the top-left corner of totalBounds
				// lands on pixel (0,0) and the factor then shrinks everything about that origin.
				matrix.postTranslate(totalBounds.left * -1, totalBounds.top * -1);
				matrix.postScale(factor, factor, 0, 0);
				Canvas canvas = new Canvas(bmp);
				canvas.setMatrix(matrix);
				// With fill false the preview gets a white background; with fill true the
				// unpainted pixels stay transparent.
				if (!fill) {
					canvas.drawColor(Color.WHITE);
				}
				for (Forma forma : formas) {
					forma.draw(canvas);
				}
				return bmp;
			}
		}
		return null;
	}

	public void setScreenshot() {
		// Uses the measured size, so this must run after layout; createBitmap rejects a width or
		// height of zero.
		mBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(mBitmap);
		draw(c);
	}

	public void drawNewPath(Path path) {
		// Stores the caller's Path object itself, so later changes the caller makes to it show on
		// the next redraw.
		pathNewDraw = path;
		mMainLayer.invalidate();
	}

	public void drawRectSelection(RectF rec) {
		rectSelection = rec;
		mMainLayer.setRectSelection(rectSelection, isRectSeleciton);
	}

	public void isEditionChange() {
		// A document without an open/save URI is marked as a temporary project before it is
		// flagged unsaved and the activity is asked to save.
		if (mMainActivity.getUriOpenSave() == null) {
			mMainActivity.setProjectTemp(0);
		}
		isSaved = false;
		mMainActivity.isSaving = true;
		mMainActivity.ibSave.setVisibility(VISIBLE);
		mMainActivity.saveDocument();
	}

	public boolean isSaved() {
		return isSaved;
	}

	public void setSaved(boolean saved) {
		isSaved = saved;
	}

	// return all formas draw in mainLayers clipe [true]
	public Formas getFormas() {
		// Mask editing is checked first, so it wins if both flags were ever set through the
		// boolean setters.
		if (isMaskEdit) {
			return formaMask.getFormasMask().getFormas();
		}
		if (isGroupEdit) {
			return formaGroup.getFormas();
		}
		return this.mLayers.getFormasInClipeAllLayers();
	}

	public MainActivity getMainActivity() {
		return mMainActivity;
	}

	public Matrix getMatrixCanvas() {
		return matrixCanvas;
	}

	public void setPageSize(float width, float height) {
		pageWidth = width;
		pageHeight = height;
		mPage = new RectF(0, 0, pageWidth, pageHeight);
	}

	/**
	 * The page is centred in rect by a translation posted onto the current matrix, which is not
	 * reset, and is then scaled about the centre of rect to fit with a 0.9 margin. For a 1000×800
	 * rect and a 500×400 page the translation is (250, 200) and the scale pivot is (500, 400).
	 */
	public void setPageSize(float width, float height, Rect rect) {
		pageWidth = width;
		pageHeight = height;
		mPage = new RectF(0, 0, pageWidth, pageHeight);
		matrixCanvas.postTranslate((rect.centerX() - (pageWidth / 2.0f)), (rect.centerY() - (pageHeight / 2.0f)));
		float factor = crdMath.frameBoundsFactor(pageWidth, pageHeight, rect, 0.9f);
		setScaleFactor(factor);
		factorBack = scaleFactor;
		matrixCanvas.postScale(scaleFactor, scaleFactor, rect.centerX(), rect.centerY());
		mPageLayer.invalidate();
	}

	public void setZoomFrameMore(float w, float h, float x, float y) {
		// Resets the matrix, moves the centre of the frame (x, y, w, h) to the centre of the
		// document view, and zooms to fit it. The zoom is capped at 10000, the same upper limit
		// that onScale enforces.
		Rect rec = new Rect(0, 0, mMainActivity.mainBinding.layoutDocument.getMeasuredWidth(), mMainActivity.mainBinding.layoutDocument.getMeasuredHeight());
		matrixCanvas.reset();
		float dx = rec.centerX() - (w / 2.0f);
		float dy = rec.centerY() - (h / 2.0f);
		matrixCanvas.postTranslate(dx - x, dy - y);
		float factor = Math.min(crdMath.frameBoundsFactor(w, h, rec, 1.0f), 10000f);
		setScaleFactor(factor);
		factorBack = scaleFactor;
		matrixCanvas.postScale(scaleFactor, scaleFactor, rec.centerX(), rec.centerY());
	}

	public void setZoomFrameLess(float w, float h, float x, float y) {
		Rect rec = new Rect(0, 0, mMainActivity.mainBinding.layoutDocument.getMeasuredWidth(), mMainActivity.mainBinding.layoutDocument.getMeasuredHeight());
		matrixCanvas.reset();
		float dx = rec.centerX() - (w / 2.0f);
		float dy = rec.centerY() - (h / 2.0f);
		matrixCanvas.postTranslate(dx - x, dy - y);
		// The new zoom is derived from factorBack instead of a fresh fit, with a floor of 0.02.
		// For w=500 and h=400 in a 1000×800 view with factorBack 2: fw = fh = 1, so the factor is
		// 1 × 2 = 2.
		float fw = (w * factorBack) / rec.width();
		float fh = (h * factorBack) / rec.height();
		float factor = Math.max(Math.min(fw, fh) * factorBack, 0.02f);
		setScaleFactor(factor);
		factorBack = scaleFactor;
		matrixCanvas.postScale(scaleFactor, scaleFactor, rec.centerX(), rec.centerY());
	}

	public float getPageWidth() {
		return pageWidth;
	}

	public float getPageHeight() {
		return pageHeight;
	}

	public void setModelPage(int model) {
		modelPage = model;
		mPageLayer.invalidate();
	}

	public int getModelPage() {
		return modelPage;
	}

	public void setUnits(enumDoc.Units units) {
		mUnits = units;
	}

	public enumDoc.Units getUnits() {
		return mUnits;
	}

	public saveUndoRedo getSaveEditions() {
		return mSaveEditions;
	}

	public FormasSelected getFormasSelected() {
		return mFormasSelected;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public MainLayer getMainLayer() {
		return mMainLayer;
	}

	public ToolBox getToolBox() {
		return toolBox;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public void setScaleFactor(float factor) {
		// Needs init() to have created the paints and mFormasSelected. For example, at scaleFactor
		// 2 with density 3 the stroke is 1.5 document units (3 px on screen), and the dash pattern
		// becomes 15 on, 10.5 off.
		scaleFactor = factor;
		// keeps helper strokes at a constant on-screen width regardless of zoom
		float strokeSize = (1.0f / scaleFactor) * mDipFactor;
		paintNewDraw.setStrokeWidth(strokeSize);
		paintRectSelection.setStrokeWidth(strokeSize);
		paintStrokeWhite.setStrokeWidth(strokeSize * 1.5f);
		paintGuidLine.setStrokeWidth(strokeSize * 2);
		mFormasSelected.setStrokeWidth(strokeSize);

		float[] interval = new float[2];
		interval[0] = intervalDashSelect[0] * strokeSize;
		interval[1] = intervalDashSelect[1] * strokeSize;
		DashPathEffect dash = new DashPathEffect(interval, 0);
		paintRectSelection.setPathEffect(dash);
	}

	public void setPageWidth(float w) {
		pageWidth = w;
	}

	public void setPageHeight(float h) {
		pageHeight = h;
	}

	public void addBitmaps(BitmapID imgID) {
		mBitmaps.add(imgID);
	}

	/**
	 * Redraws the page, every layer in index order, and finally the main layer on top.
	 */
	public void updateUI() {
		mPageLayer.invalidate();
		for (int i = 0; i < mLayers.size(); i++) {
			mLayers.get(i).invalidate();
		}
		mMainLayer.invalidate();
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * While the gesture lasts, the layers view and the page are hidden and MainLayer draws the
	 * zoom preview instead; setTwoTouch(false) restores them. Every event goes to both detectors,
	 * so one two-finger move can zoom and pan at once.
	 */
	public void setScaleDetectorEvent(MotionEvent event) {
		mMainLayer.setDrawZoom(true);
		mMainLayer.setDrawFormasSelected(mFormasSelected.isSelected());
		mLayers.getLayoutLayers().setVisibility(GONE);
		mPageLayer.setVisibility(GONE);
		mScaleDetector.onTouchEvent(event);
		mScrollDetector.onTouchEvent(event);
	}

	public ScaleGestureDetector mScaleDetector;
	public GestureDetector mScrollDetector;
	ScaleGestureDetector.OnScaleGestureListener scaleTwoTouch = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		@Override
		public boolean onScale(@NonNull ScaleGestureDetector detector) {
			// Returning false from onScale lets the detector keep accumulating, so newFactor is
			// the span ratio since the pinch began. values[0] is the current matrix scale (only
			// scale and translation are applied here). For example, factorBack 2 and a pinch ratio
			// of 1.5 target a zoom of 3; with the matrix at 2.4 the step is 1.25. Steps that would
			// leave the open range (0.02, 10000) are skipped.
			float newFactor = detector.getScaleFactor();
			float[] values = new float[9];
			matrixCanvas.getValues(values);
			float obj = values[0];
			float factor = (factorBack * newFactor) / obj;
			if ((scaleFactor * factor) > 0.02f && (scaleFactor * factor) < 10000.0f) {
				matrixCanvas.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setScaleFactor(scaleFactor * factor);
				mMainActivity.bitmapsThread.createBmpZoomPreview();
				mMainLayer.invalidate();
			}
			return false;
		}

		@Override
		public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
			// Fixes the base for the next pinch at the zoom reached, so the next gesture's
			// cumulative ratio starts from here.
			factorBack = scaleFactor;
		}
	};

	GestureDetector.OnGestureListener scrollTwoTouch = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(@NonNull MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
			// The distances are the previous position minus the current one, so they are negated
			// to make the canvas follow the fingers.
			if (e2.getActionMasked() == MotionEvent.ACTION_MOVE) {
				matrixCanvas.postTranslate(-distanceX, -distanceY);
				mMainActivity.bitmapsThread.createBmpZoomPreview();
				mMainLayer.invalidate();
			}
			return false;
		}
	};

	public void setTwoTouch(boolean status) {
		// Leaving two-touch mode shows the layers and the page again, ends the zoom preview, and
		// replaces the selection rectangle with an empty one.
		if (!status) {
			mLayers.getLayoutLayers().setVisibility(VISIBLE);
			mPageLayer.setVisibility(VISIBLE);
			mMainLayer.setDrawZoom(false);
			drawRectSelection(new RectF());
		}
		isTwoTouch = status;
	}

	public void setRectSelection(RectF rec) {
		rectSelection = rec;
	}

	public boolean getTwoTouch() {
		return isTwoTouch;
	}

	public Layers getLayers() {
		return mLayers;
	}

	public ToolLayers getToolLayers() {
		return toolLayers;
	}

	public void initLayers() {
		// Replaces the layer container with a new one that holds a single fresh layer; the number
		// returned by createNewLayer is not kept.
		mLayers = new Layers(mMainActivity);
		createNewLayer();
	}

	public int createNewLayer() {
		Layer layer = new Layer(this);
		return mLayers.addLayer(layer);
	}

	public void setToolAddSelection(boolean isAddSelection) {
		mIsAddSelection = isAddSelection;
	}

	public boolean getIsAddSelection() {
		return mIsAddSelection;
	}

	public Formas getFormasCopy() {
		return FormasCopy;
	}

	public Formas getFormasImported() {
		return FormasImported;
	}

	public PageLayer getPageLayer() {
		return mPageLayer;
	}

	/**
	 * Entering mask edit turns group edit off; the form is pushed only if it is not already in the
	 * edition stack.
	 */
	public void setMaskEdit(Forma forma) {
		formaMask = forma;
		isMaskEdit = true;
		isGroupEdit = false;
		if (!groupFormasEdition.contains(forma)) groupFormasEdition.add(forma);
	}

	public void setGroupEdit(Forma forma) {
		// Forms that are not a GroupForma are ignored, leaving the edit state unchanged.
		if (forma instanceof GroupForma) {
			formaGroup = (GroupForma) forma;
			isMaskEdit = false;
			isGroupEdit = true;
			if (!groupFormasEdition.contains(forma)) groupFormasEdition.add(forma);
		}
	}

	public Forma getFormaMask() {
		return formaMask;
	}

	public void setFormaMask(Forma formaMask) {
		this.formaMask = formaMask;
	}

	public boolean isMaskEdit() {
		return isMaskEdit;
	}

	public void setMaskEdit(boolean maskEdit) {
		isMaskEdit = maskEdit;
	}

	public boolean isGroupEdit() {
		return isGroupEdit;
	}

	public void setGroupEdit(boolean groupEdit) {
		isGroupEdit = groupEdit;
	}

	public void closeMaskGroupEdit() {
		// Clears the flags and the edition stack but keeps the formaMask and formaGroup
		// references.
		isMaskEdit = false;
		isGroupEdit = false;
		groupFormasEdition.clear();
	}

	public GroupForma getFormaGroup() {
		return formaGroup;
	}

	public void setFormaGroup(GroupForma formaGroup) {
		this.formaGroup = formaGroup;
	}

	public Stack<Forma> getGroupFormasEdition() {
		return groupFormasEdition;
	}

	public Formas getFormasInEdit() {
		// Outside mask or group editing this returns a new empty Formas, unlike getFormas, which
		// then returns the clipped forms of all layers.
		if (isMaskEdit) return formaMask.getFormasMask().getFormas();
		if (isGroupEdit) return formaGroup.mFormas;
		return new Formas();
	}

	public int getIsMagnetic() {
		return isMagnetic;
	}

	public void setIsMagnetic(int isMagnetic) {
		this.isMagnetic = isMagnetic;
	}

	public int getIsStopMove() {
		return isStopMove;
	}

	public void setIsStopMove(int isStopMove) {
		this.isStopMove = isStopMove;
	}

	public boolean isDuplicate() {
		return isDuplicate;
	}

	public void setDuplicate(boolean duplicate) {
		isDuplicate = duplicate;
	}

	public void setToolCorners(int leftTop, int rightTop, int rightBottom, int leftBottom) {
		mLeftTop = leftTop;
		mRightTop = rightTop;
		mRightBottom = rightBottom;
		mLeftBottom = leftBottom;
	}

	public int getLeftTop() {
		return mLeftTop;
	}

	public int getRightTop() {
		return mRightTop;
	}

	public int getRightBottom() {
		return mRightBottom;
	}

	public int getLeftBottom() {
		return mLeftBottom;
	}

	public ToolSelect getToolSelect() {
		return toolSelect;
	}

	/**
	 * Becomes true on the first line of init() and is never reset in this class.
	 */
	public boolean isInit() {
		return isInit;
	}

	public ToolFillMerge getToolFillMerge() {
		return null;
	}

	public ToolTransparency getToolFillTransparency() {
		return null;
	}

	public ToolShadow getToolShadow() {
		return null;
	}

	public ToolStrokeMerger getToolStrokeMerge() {
		return null;
	}
}
