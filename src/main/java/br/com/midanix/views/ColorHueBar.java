/*
 * Draws a horizontal hue strip (red, yellow, green, cyan, blue, magenta, back to red) with a
 * movable marker, and reports the hue under the finger to a ColorHueView. The first measure with a
 * nonzero width runs init, which renders the strip into a bitmap used for pixel lookups, fills
 * PixelMap with matching color ramps and places the marker for the view's entry color. Touches
 * read colors from the bitmap; setColorEntry and updateColorEntry go the other way, reducing any
 * color to a pure hue and finding its position in PixelMap. setMatizColorView must come before the
 * first measure, because init and the move and release handlers call colorHueView.
 */
package br.com.midanix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import br.com.midanix.crd.crdBitmap;

import java.util.Stack;

public class ColorHueBar extends View {

	/**
	 * Ordered list of the 1536 colors from six 256-step ramps; a color's index divided by the size
	 * gives its fraction along the strip. Colors at ramp boundaries, such as yellow, appear twice
	 * and indexOf finds the first.
	 */
	Stack<Integer> PixelMap;
	private final float mDP;
	private final Paint mPaintBackground;
	private final Paint mPaintTarget;
	private final PointF mPointTarget;
	private final Paint mPaintTargetStroke1;
	private final Paint mPaintTargetStroke2;
	private final Path mPathTarget;
	private Bitmap mBitmap;
	private int mWidth;
	private int mHeight;
	private int colorEntry;
	/**
	 * False until init finishes, so only the background is drawn while the marker has no position
	 * yet.
	 */
	boolean isTargetPrint = false;
	/**
	 * Gradient stops follow the same order as the ramps in setPixelMap, which keeps PixelMap
	 * positions in line with the drawn strip.
	 */
	int[] colors = new int[7];
	private int mRed, mGreen, mBlue;
	private ColorHueView colorHueView;
	private boolean isInit = false;

	public ColorHueBar(Context c, AttributeSet attrs) {
		super(c, attrs);

		mDP = getResources().getDisplayMetrics().density;

		mPaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);

		mPaintTarget = new Paint(Paint.ANTI_ALIAS_FLAG);

		mPaintTargetStroke1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintTargetStroke1.setStyle(Paint.Style.STROKE);
		mPaintTargetStroke1.setColor(Color.WHITE);
		mPaintTargetStroke1.setStrokeWidth(2 * mDP);

		mPaintTargetStroke2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintTargetStroke2.setStyle(Paint.Style.STROKE);
		mPaintTargetStroke2.setColor(Color.BLACK);
		mPaintTargetStroke2.setStrokeWidth(3 * mDP);

		mPathTarget = new Path();

		mPointTarget = new PointF();
		colors[0] = 0xFFFF0000;
		colors[1] = 0xFFFFFF00;
		colors[2] = 0xFF00FF00;
		colors[3] = 0xFF00FFFF;
		colors[4] = 0xFF0000FF;
		colors[5] = 0xFFFF00FF;
		colors[6] = 0xFFFF0000;

	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawPaint(mPaintBackground);

		if (isTargetPrint) {

			mPathTarget.reset();
			mPathTarget.addRect(
					mPointTarget.x,
					2 * mDP,
					mPointTarget.x + 8 * mDP,
					mHeight - 2 * mDP,
					Path.Direction.CW
			);

			// The marker is an 8dp-wide bar inset 2dp top and bottom; the 3dp black stroke goes
			// down first so the 2dp white stroke sits on top of it, then the fill shows the chosen
			// hue.
			canvas.drawPath(mPathTarget, mPaintTargetStroke2);
			canvas.drawPath(mPathTarget, mPaintTargetStroke1);
			canvas.drawPath(mPathTarget, mPaintTarget);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getActionMasked()) {

			case MotionEvent.ACTION_DOWN:

				mPointTarget.x = event.getX();
				mPointTarget.y = event.getY();
				// The check uses the touch point but the color is read from the middle row, since
				// each column of the strip has one color; returning false on the down event means
				// this view gets no further events from that gesture.
				if (crdBitmap.isGetPixelVal(mBitmap, (int) mPointTarget.x, (int) mPointTarget.y)) {
					mPaintTarget.setColor(mBitmap.getPixel((int) mPointTarget.x, mHeight / 2));
					invalidate();
				} else return false;
				break;

			case MotionEvent.ACTION_MOVE:

				// Moves are clamped to x between 1 and mWidth - 1, so dragging past either edge
				// keeps the marker on the strip's end colors.
				if ((int) event.getX() >= mWidth) {
					mPointTarget.x = mWidth - 1;
				} else if ((int) event.getX() <= 0) {
					mPointTarget.x = 1;
				} else {
					mPointTarget.x = event.getX();
				}

				if (crdBitmap.isGetPixelVal(mBitmap, (int) mPointTarget.x, (int) mPointTarget.y)) {
					mPaintTarget.setColor(mBitmap.getPixel((int) mPointTarget.x, mHeight / 2));
					// Moves only update the preview; applyColorChange runs on release.
					colorHueView.updateColorBackGround(mPaintTarget.getColor());
					invalidate();
				} else return false;
				break;

			case MotionEvent.ACTION_UP:
				if (crdBitmap.isGetPixelVal(mBitmap, (int) mPointTarget.x, (int) mPointTarget.y)) {
					colorHueView.updateColorBackGround(mPaintTarget.getColor());
					colorHueView.getToolColorHue().applyColorChange();
				} else return false;
				break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs init once, on the first pass with a real width, since the gradient and bitmap need
		// the final size.
		if (!isInit && getMeasuredWidth() > 0) {
			isInit = true;
			init();
		}
	}

	private void init() {
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();

		// The gradient spans mDP to mWidth - mDP; CLAMP fills the outer dp on each side with red.
		LinearGradient linearGradient = new LinearGradient(
				mDP, 0,
				mWidth - mDP, 0,
				colors, null, Shader.TileMode.CLAMP
		);
		mPaintBackground.setShader(linearGradient);
		mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);
		// Rendering onDraw into the bitmap gives touch handling the exact pixels on screen;
		// isTargetPrint is still false here, so no marker is captured.
		ColorHueBar.this.draw(canvas);
		// This overwrites any value passed to setColorEntry before init.
		colorEntry = colorHueView.getColorEntry();

		PixelMap = new Stack<>();
		// PixelMap has to be filled before setColorEntry, which looks the color up in it.
		setPixelMap();
		setColorEntry(colorEntry);
		isTargetPrint = true;
	}

	public void setColorEntry(int colorEntry) {
		this.colorEntry = colorEntry;
		// Before init the color is only stored, and init applies the entry color later.
		if (!isInit) return;

		mRed = Color.red(colorEntry);
		mGreen = Color.green(colorEntry);
		mBlue = Color.blue(colorEntry);

		// The weakest channel drops to 0 and the strongest rises to 255, and the middle channel
		// keeps its value as the position within a ramp. For (100, 150, 200): red is lowest and
		// becomes 0, blue is highest and becomes 255, giving (0, 150, 255) on the cyan-to-blue
		// ramp. The equality branches cover ties, so (200, 200, 100) becomes yellow.
		if (mRed < mGreen && mRed < mBlue) {
			mRed = 0;
			if (mGreen == mBlue) {
				mGreen = 255;
				mBlue = 255;
			}
		} else if (mGreen < mBlue && mGreen < mRed) {
			mGreen = 0;
			if (mBlue == mRed) {
				mBlue = 255;
				mRed = 255;
			}
		} else if (mBlue < mGreen && mBlue < mRed) {
			mBlue = 0;
			if (mGreen == mRed) {
				mGreen = 255;
				mRed = 255;
			}
		}
		if (mRed > mGreen && mRed > mBlue) {
			mRed = 255;
			if (mGreen == mBlue) {
				mGreen = 0;
				mBlue = 0;
			}
		} else if (mGreen > mBlue && mGreen > mRed) {
			mGreen = 255;
			if (mRed == mBlue) {
				mRed = 0;
				mBlue = 0;
			}
		} else if (mBlue > mGreen && mBlue > mRed) {
			mBlue = 255;
			if (mRed == mGreen) {
				mRed = 0;
				mGreen = 0;
			}
		}
		// A color with all channels equal, such as (128, 128, 128), has no hue and falls back to
		// red at the start of the strip.
		boolean isGray = false;
		if (mRed == mGreen && mRed == mBlue)
			isGray = true;

		int color = Color.rgb(mRed, mGreen, mBlue);

		if (isGray) {
			mPaintTarget.setColor(Color.RED);
			color = Color.RED;
		} else {
			mPaintTarget.setColor(color);
		}

		updateColor(color);
	}

	/**
	 * Applies the same hue reduction as setColorEntry.
	 */
	public void updateColorEntry(int colorEntry) {

		this.colorEntry = colorEntry;
		if (!isInit) return;

		mRed = Color.red(colorEntry);
		mGreen = Color.green(colorEntry);
		mBlue = Color.blue(colorEntry);

		if (mRed < mGreen && mRed < mBlue) {
			mRed = 0;
			if (mGreen == mBlue) {
				mGreen = 255;
				mBlue = 255;
			}
		} else if (mGreen < mBlue && mGreen < mRed) {
			mGreen = 0;
			if (mBlue == mRed) {
				mBlue = 255;
				mRed = 255;
			}
		} else if (mBlue < mGreen && mBlue < mRed) {
			mBlue = 0;
			if (mGreen == mRed) {
				mGreen = 255;
				mRed = 255;
			}
		}
		if (mRed > mGreen && mRed > mBlue) {
			mRed = 255;
			if (mGreen == mBlue) {
				mGreen = 0;
				mBlue = 0;
			}
		} else if (mGreen > mBlue && mGreen > mRed) {
			mGreen = 255;
			if (mRed == mBlue) {
				mRed = 0;
				mBlue = 0;
			}
		} else if (mBlue > mGreen && mBlue > mRed) {
			mBlue = 255;
			if (mRed == mGreen) {
				mRed = 0;
				mGreen = 0;
			}
		}
		boolean isGray = false;
		if (mRed == mGreen && mRed == mBlue)
			isGray = true;

		int color = Color.rgb(mRed, mGreen, mBlue);

		if (isGray) {
			mPaintTarget.setColor(Color.RED);
			color = Color.RED;
		} else {
			mPaintTarget.setColor(color);
		}

		updateColor(color);
	}

	public void updateColor(int color) {

		// Marker x is the color's index scaled to the bitmap width: pure green is first pushed at
		// index 511, so on a 300 px bar x = 300 / 1536 × 511 ≈ 99.8.
		int index = PixelMap.indexOf(color);
		mPointTarget.x = (((float) mBitmap.getWidth() / PixelMap.size()) * index);

		mPaintTarget.setColor(color);
		invalidate();
	}

	/**
	 * Six ramps of 256 steps each change one channel at a time, in the order of the gradient
	 * stops.
	 */
	public void setPixelMap() {

		int color;

		// de vermelho para amarelo
		for (int i = 0; i <= 255; i++) {
			color = Color.rgb(255, i, 0);
			PixelMap.push(color);
		}
		// do amarelo para o verde
		for (int i = 255; i >= 0; i--) {
			color = Color.rgb(i, 255, 0);
			PixelMap.push(color);
		}
		// do verde para o Ciano
		for (int i = 0; i <= 255; i++) {
			color = Color.rgb(0, 255, i);
			PixelMap.push(color);
		}
		// do Ciano para o Azul
		for (int i = 255; i >= 0; i--) {
			color = Color.rgb(0, i, 255);
			PixelMap.push(color);
		}
		// do Azul para o Magenta
		for (int i = 0; i <= 255; i++) {
			color = Color.rgb(i, 0, 255);
			PixelMap.push(color);
		}
		// do Magenta para o vermelho
		for (int i = 255; i >= 0; i--) {
			color = Color.rgb(255, 0, i);
			PixelMap.push(color);
		}
	}

	/**
	 * Must be called before the first measure, because init and the touch handlers use
	 * colorHueView without a null check.
	 */
	public void setMatizColorView(ColorHueView colorHueView) {
		this.colorHueView = colorHueView;
	}
}
