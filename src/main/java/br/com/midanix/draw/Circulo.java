/*
 * Draws an oval, an open arc or a pie wedge inside a rectangle stored both as four edge values and
 * as mCircle. The create methods build mPath in the rectangle's own coordinates. updateCircle and
 * updateArc rebuild it from scratch, transform it by matrixMain, refresh the shadow when a mask
 * filter is set, and refresh the bounds. draw paints the shadow, fill, stroke and clipped mask
 * shapes in an order chosen by mStrokePosition. copy duplicates the geometry and hands the
 * remaining properties to copyProperties.
 */
package br.com.midanix.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import br.com.midanix.crd.crdSerialize;
import br.com.midanix.enums.enumFormas;

import org.json.JSONException;

public class Circulo extends Forma {
	private RectF mCircle;
	private enumFormas.CircleType mCircleType; // tipo do circulo
	public float mLeft,
				mTop,
				mRight,
				mBottom;
	public float mStartAngle;
	public float mSweepAngle;

 	public Circulo() {
		// instanciar os paints
		paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintShadow.setStyle(Paint.Style.FILL_AND_STROKE);
		mPath = new Path();
	}

	/**
	 * Expects at least four values in left, top, right, bottom order; unlike updateCircle, the new
	 * path is not transformed by matrixMain.
	 */
	public void createNewCircle(float pontos[]) {
		mLeft = pontos[0];
		mTop = pontos[1];
		mRight = pontos[2];
		mBottom = pontos[3];
		mCircle = new RectF(mLeft,mTop, mRight, mBottom);
		mBounds.set(mCircle);
		mCircleType = enumFormas.CircleType.CIRCLE;
		mPath = new Path(); // sem a transformação da Matriz.
		mPath.addOval(mLeft,mTop, mRight, mBottom, Path.Direction.CW);
	}
	public void updateCircle() {
		mCircle = new RectF(mLeft,mTop, mRight, mBottom);
		mBounds.set(mCircle);
		mCircleType = enumFormas.CircleType.CIRCLE;
		mPath = new Path();
		mPath.addOval(mLeft,mTop, mRight, mBottom, Path.Direction.CW);
		mPath.transform(matrixMain);
		if (paintShadow.getMaskFilter() != null) updateShadow();
		updateBounds();
	}
	// criar arco ou pizza o oval
	public void createArc(float pontos[], float startAngle, float sweepAngle, boolean pizza) {
		// mPath is appended to without a reset, so this expects the empty path from the
		// constructor; like createNewCircle, the result is not transformed by matrixMain.
		mLeft = pontos[0];
		mTop = pontos[1];
		mRight = pontos[2];
		mBottom = pontos[3];
		mCircle = new RectF(mLeft,mTop, mRight, mBottom);
		mBounds.set(mCircle);
		mStartAngle = startAngle;
		mSweepAngle = sweepAngle;
		if (pizza) {
			mCircleType = enumFormas.CircleType.PIZZA;
			// On an empty path, arcTo with forceMoveTo false starts at the arc's first point, and
			// the line to the centre plus close form the wedge. Example: rect 0,0,100,100 with
			// start 0 and sweep 90 runs from (100,50) clockwise to (50,100), then to (50,50) and
			// back.
			mPath.arcTo(mCircle, startAngle, sweepAngle, false);
			mPath.lineTo(mCircle.centerX(), mCircle.centerY());
			mPath.close();
		} else {
			mCircleType = enumFormas.CircleType.ARC;
			mPath.addArc(mCircle,startAngle,sweepAngle);
		}
		updateBounds();
	}

	/**
	 * Relies on mCircle already set by createArc, createNewCircle or setPoints; the pizza flag may
	 * switch the type between ARC and PIZZA on any call.
	 */
	public void updateArc(float startAngle, float sweepAngle, boolean pizza) {
		mStartAngle = startAngle;
		mSweepAngle = sweepAngle;
		// arcTo and addArc append, so without the reset the previous arc would stay in the path.
		mPath.reset();
		if (pizza) {
			mPath.arcTo(mCircle, startAngle, sweepAngle, false);
			mPath.lineTo(mCircle.centerX(), mCircle.centerY());
			mPath.close();
			mPath.transform(matrixMain);
			mCircleType = enumFormas.CircleType.PIZZA;
		} else {
			mPath.addArc(mCircle,startAngle,sweepAngle);
			mPath.transform(matrixMain);
			mCircleType = enumFormas.CircleType.ARC;
		}
		if (paintShadow.getMaskFilter() != null) updateShadow();
		updateBounds();
	}
	@Override
	public void clearSelectPontos() {

	}
	@Override
	public boolean containPonto(float _x, float _y, float _radius) {
		// Circles expose no editable points, so this point hit test returns false for every input.
		return false;
	}

	/**
	 * Only stores the rectangle; mPath and mBounds keep their old values until updateCircle or
	 * updateArc runs.
	 */
	public void setPoints(float pontos[]) {
		mLeft = pontos[0];
		mTop = pontos[1];
		mRight = pontos[2];
		mBottom = pontos[3];
		mCircle = new RectF(mLeft,mTop, mRight, mBottom);
	}
	public RectF getCircle() { return mCircle; }
	public float[] getPoints() { return new float[]{mLeft,mTop,mRight,mBottom}; }
	public enumFormas.CircleType getCircleType() {return mCircleType; }

	@Override
	public void draw(Canvas canvas) {
		// The shadow goes first so that every other layer paints over it.
		if (paintShadow.getMaskFilter() != null) canvas.drawPath(mPathShadow,paintShadow);

		// Position 0 draws the stroke before the fill, so the fill covers the stroke's inner half;
		// any other value puts the whole stroke on top.
		if (mStrokePosition == 0) {
			if (isStrokeColor) canvas.drawPath(mPath, paintStroke);
			// A shader counts as a fill even when isFillColor is false, so gradients still paint.
			if (isFillColor || paintFill.getShader() != null) canvas.drawPath(mPath,paintFill);
			// desenhar a máscara
			if (!getFormasMask().isEmpty()) {
				// save and restore limit the clip to the mask shapes, so later drawing is not
				// clipped.
				canvas.save();
				canvas.clipPath(mPath);
				for (int ii = 0; ii < getFormasMask().size(); ii++) {
					getFormasMask().get(ii).draw(canvas); // cada forma desenha a si mesma
				}
				canvas.restore();
			}
		}
		// Over
		else {
			if (isFillColor || paintFill.getShader() != null) canvas.drawPath(mPath,paintFill);
			if (!getFormasMask().isEmpty()) {
				canvas.save();
				canvas.clipPath(mPath);
				for (int ii = 0; ii < getFormasMask().size(); ii++) {
					getFormasMask().get(ii).draw(canvas); // cada forma desenha a si mesma
				}
				canvas.restore();
			}
			if (isStrokeColor) canvas.drawPath(mPath, paintStroke);
		}
	}

	@Override
	public void drawMark(Canvas canvas, float radius, Paint paint, Paint paintCenter,
						 Paint paintRect) {
		// Copying paintRect leaves the caller's paint unchanged while the copy is recoloured red.
		Paint paintDest = new Paint(paintRect);
		paintDest.setColor(Color.RED);
		// All three circles share the same centre and radius, so each later paint draws over the
		// earlier ones.
		canvas.drawCircle(mBounds.centerX(), mBounds.centerY(),radius,paint);
		canvas.drawCircle(mBounds.centerX(), mBounds.centerY(),radius,paintCenter);
		canvas.drawCircle(mBounds.centerX(), mBounds.centerY(),radius,paintDest);
	}
	@Override
	public String readData() {
		try {
			return crdSerialize.readCirculo(this);
		} catch (JSONException e) {
			// A serialisation failure yields an empty JSON object instead of an exception.
			return "{}";
		}
	}

	@Override
	public Forma copy() {
		Circulo copy = new Circulo();
		copy.mLeft = mLeft;
		copy.mTop = mTop;
		copy.mRight = mRight;
		copy.mBottom = mBottom;
		// A new RectF keeps the copy's rectangle independent of this one; mCircle must already be
		// set.
		copy.mCircle = new RectF(mCircle);
		copy.mStartAngle = mStartAngle;
		copy.mSweepAngle = mSweepAngle;
		copy.mCircleType = mCircleType;
		// copiar as propriedades em comuns das formas
		copyProperties(copy);
		return copy;
	}
}
