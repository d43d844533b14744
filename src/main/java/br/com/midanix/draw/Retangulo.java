/*
 * Draws an Android rectangle shape, optionally with rounded corners. The array constructor builds
 * the paints, the rectangle, the bounds and a plain closed path. applyRoudedCorner rebuilds that
 * path as a rounded rectangle transformed by matrixMain. draw then paints the shadow, fill,
 * clipped mask shapes and stroke from those paths, and copy duplicates the geometry before
 * copyProperties.
 */
package br.com.midanix.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import br.com.midanix.crd.crdSerialize;

import org.json.JSONException;

public class Retangulo extends Forma{
	public float mLeft, mTop, mRight, mBottom;
	public RectF mRect;
	
	public float mLeftTop, mRightTop, mRightBottom, mLeftBottom; //Parâmetros de arredondamento dos cantos esquerdo superior, direito superior, direito inferior, esquerdo inferior.
	/***
	 * Use for rounded corners; each value is a percentage of half the smaller side
	 * @param pLeftTop
	 * @param pRightTop
	 * @param pRightBottom
	 * @param pLeftBottom
	 */
	public void applyRoudedCorner(float pLeftTop, float pRightTop, float pRightBottom, float pLeftBottom){
		// Radius unit is half the smaller side over 100. For example, width 200 and height 100
		// give 50/100 = 0.5, so a 20 percent corner gets radius 10 and 100 percent gives a full
		// half-side.
		float pDelta = 0.0f;
		if(mRect.height()>mRect.width()){
			pDelta=mRect.width()/2;
		}else{
			pDelta=mRect.height()/2;
		}
		pDelta/=100;
		mLeftTop = pLeftTop; 
		mRightTop = pRightTop; 
		mRightBottom = pRightBottom; 
		mLeftBottom = pLeftBottom;
		// Path.addRoundRect takes an x,y radius pair per corner, clockwise from top-left; equal
		// pairs give circular corners.
		float[] pRadius = {pDelta*pLeftTop, pDelta*pLeftTop, pDelta*pRightTop, pDelta*pRightTop, 
				pDelta*pRightBottom, pDelta*pRightBottom, pDelta*pLeftBottom, pDelta*pLeftBottom}; //Esses valores replicam como vieram
		// Reset first so repeated calls replace the outline instead of adding another one.
		mPath.reset();
		mPath.addRoundRect(mRect, pRadius,  Path.Direction.CW);
		// mRect stays in untransformed coordinates; only the path carries matrixMain.
		mPath.transform(matrixMain);
		
		// The shadow path depends on mPath, so it is rebuilt under the same mask-filter condition
		// that draw uses.
		if(this.paintShadow.getMaskFilter()!=null){
			updateShadow();					
		}
	}
	public Retangulo(){
		super();
	}
	/**
	 * PPoints must hold at least four values: left, top, right, bottom, the order getPoints
	 * returns.
	 */
	public Retangulo(float[] PPoints){
		super();

		paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);			
		paintStroke.setStyle(Paint.Style.STROKE);		
		
		paintShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintShadow.setStyle(Paint.Style.FILL_AND_STROKE);
		
		this.mLeft=PPoints[0];
		this.mTop=PPoints[1];
		this.mRight=PPoints[2];
		this.mBottom=PPoints[3];
		this.mRect = new RectF(this.mLeft, this.mTop, this.mRight, this.mBottom);
		this.mBounds.set(mRect);
		
		// The initial outline is square-cornered and not yet transformed.
		mPath = new Path();
		mPath.moveTo(this.mLeft,this.mTop);
		mPath.lineTo(this.mRight,this.mTop);
		mPath.lineTo(this.mRight,this.mBottom);
		mPath.lineTo(this.mLeft,this.mBottom);
		mPath.close();		
	}
	
	public float[] getPoints(){
		float[] PPoints = new float[4];
		PPoints[0]=this.mLeft;
		PPoints[1]=this.mTop;
		PPoints[2]=this.mRight;
		PPoints[3]=this.mBottom;
		return(PPoints);
	}
	public float[] getCorners(){
		float[] PPoints = new float[4];
		PPoints[0]=this.mLeftTop;
		PPoints[1]=this.mRightTop;
		PPoints[2]=this.mRightBottom;
		PPoints[3]=this.mLeftBottom;
		return(PPoints);
	}
	@Override
	public void draw(Canvas canvas) {
        //Draw shadow PART
        if(this.paintShadow.getMaskFilter()!=null){
            canvas.drawPath(mPathShadow, paintShadow);
        }

        //Draw form PART: stroke last unless the stroke position is 0
		if(this.mStrokePosition!=0){
			// A shader, such as a gradient, fills even when no fill color is enabled.
			if (isFillColor||paintFill.getShader()!=null) {
				canvas.drawPath(mPath, paintFill);
			}
			if(!getFormasMask().isEmpty()){
				// Save and restore limit the clip to the mask shapes, so it does not affect later
				// drawing.
				canvas.save();
				canvas.clipPath(this.mPath);
				for(int i=0;i<getFormasMask().size();i++){
					getFormasMask().get(i).draw(canvas);
				}
				canvas.restore();
			}

			if (isStrokeColor) {
				canvas.drawPath(mPath, paintStroke);
			}
		}else{
			if (isStrokeColor) {
				canvas.drawPath(mPath, paintStroke);
			}			
			if (isFillColor||paintFill.getShader()!=null) {
				canvas.drawPath(mPath, paintFill);
			}			
			if(!getFormasMask().isEmpty()){
				canvas.save();
				canvas.clipPath(this.mPath);
				for(int i=0;i<getFormasMask().size();i++){
					getFormasMask().get(i).draw(canvas);
				}
				canvas.restore();
			}
		}
		
	}
	@Override
	public void clearSelectPontos() {
		
	}
	@Override
	public void drawMark(Canvas pCanvas, float pRadius, Paint pPaintStrokeMark, Paint pPaintStroke, Paint pPaintFill) {
		// The paint is copied so that turning it red leaves the caller's fill paint unchanged.
		Paint pCenterPaint = new Paint(pPaintFill);
		pCenterPaint.setColor(Color.RED);
		pCanvas.drawCircle(mBounds.centerX(),mBounds.centerY(), pRadius, pPaintStrokeMark);
		pCanvas.drawCircle(mBounds.centerX(),mBounds.centerY(), pRadius, pPaintStroke);
		pCanvas.drawCircle(mBounds.centerX(),mBounds.centerY(), pRadius, pCenterPaint);
	}
	@Override
	public boolean containPonto(float pX, float pY,
			float pTouchTolerance) {
		return false;
	}
	public String readData(){
		try{
			return crdSerialize.readRetangulo(this);
		}catch(JSONException e){
			// A serialization failure yields an empty JSON object instead of an exception.
			return "{}";
		}
	}
	public Forma copy(){
		Retangulo pRetanguloClone = new Retangulo();
		// A new RectF keeps the clone's rectangle independent of this one.
		pRetanguloClone.mRect = new RectF(this.mRect);
		pRetanguloClone.mLeft = this.mLeft;
		pRetanguloClone.mTop = this.mTop;
		pRetanguloClone.mRight = this.mRight;
		pRetanguloClone.mBottom = this.mBottom;
		pRetanguloClone.mLeftTop = this.mLeftTop;
		pRetanguloClone.mRightTop = this.mRightTop;
		pRetanguloClone.mRightBottom = this.mRightBottom;
		pRetanguloClone.mLeftBottom = this.mLeftBottom;
		copyProperties(pRetanguloClone);
		return pRetanguloClone;
	}
}
