/*
 * Describes one gradient segment with a start, middle and end color placed at positions along the
 * gradient, and derives the middle color from the two ends. Every setter that changes a color or a
 * position calls setColorsTransition, which recomputes the RGB caches and mColorMiddle, so the
 * middle color keeps in step with the ends. Moving the start or the end also shifts the middle
 * position proportionally. ColorsMiddle collects these segments into the arrays a gradient needs.
 */
package br.com.midanix.draw;

import android.graphics.Color;

// A class responsável por criar o gradiente de múltiplas cores - um middle point

public class ColorMiddle {
    /**
     * Positions share the gradient's scale; mPosMiddle also serves as the blend weight in
     * setColorsTransition.
     */
    public float mPosStart;
    public float mPosMiddle;
    public float mPosEnd;
    public int mColorStart;
    public int mColorMiddle;
    public int mColorEnd;

    /**
     * Channel caches written only by setColorsTransition and copied as they are by getCopy.
     */
    private float rStart;
    private float gStart;
    private float bStart;

    private float rMiddle;
    private float gMiddle;
    private float bMiddle;

    private float rDiffer;
    private float gDiffer;
    private float bDiffer;

    private float rEnd;
    private float gEnd;
    private float bEnd;

    /**
     * Used by getCopy, which fills every field itself.
     */
    private ColorMiddle() {}

    // construtores
    public ColorMiddle(int ColorStart, int ColorEnd, float PosStart, float PosEnd) {
        mColorStart = ColorStart;
        mColorEnd = ColorEnd;
        mPosStart = PosStart;
        mPosEnd = PosEnd;
        // Puts the middle halfway between the ends; for example, start 0.2 and end 0.6 give 0.4.
        mPosMiddle = ((mPosEnd - mPosStart) / 2) + mPosStart;
        setColorsTransition();
    }
    public ColorMiddle(int ColorStart, int ColorEnd, float PosStart, float PosEnd, float PosMiddle) {
        mColorStart = ColorStart;
        mColorEnd = ColorEnd;
        mPosStart = PosStart;
        mPosEnd = PosEnd;
        mPosMiddle = PosMiddle;
        setColorsTransition();
    }
    /**
     * Both branches of each channel compute start + (end - start) * mPosMiddle. Example: red 200
     * to 100 with mPosMiddle 0.25 gives 100 * 0.75 + 100 = 175. The weight is mPosMiddle itself,
     * not its relative place between mPosStart and mPosEnd.
     */
    private void setColorsTransition() {
        // separando as cores em componentes RGB
        rStart = Color.red(mColorStart);
        gStart = Color.green(mColorStart);
        bStart = Color.blue(mColorStart);
        rEnd = Color.red(mColorEnd);
        gEnd = Color.green(mColorEnd);
        bEnd = Color.blue(mColorEnd);
        rDiffer = Math.abs(rStart - rEnd);
        gDiffer = Math.abs(gStart - gEnd);
        bDiffer = Math.abs(bStart - bEnd);
        if (rStart > rEnd) {
            rMiddle = (rDiffer * (1 - mPosMiddle)) + rEnd;
        } else {
            rMiddle = (rDiffer * mPosMiddle) + rStart;
        }
        if (gStart > gEnd){
            gMiddle = (gDiffer * (1 - mPosMiddle)) + gEnd;
        } else {
            gMiddle = (gDiffer * mPosMiddle) + gStart;
        }
        if (bStart > bEnd){
            bMiddle = (bDiffer * (1 - mPosMiddle)) + bEnd;
        } else {
            bMiddle = (bDiffer * mPosMiddle) + bStart;
        }
        // The casts truncate fractions, and Color.rgb makes the middle fully opaque whatever alpha
        // the end colors carry.
        mColorMiddle = Color.rgb((int)rMiddle,(int)gMiddle,(int)bMiddle);
    }

    //****** get/set **********
    public int getColorStart() { return mColorStart;}
    public void setColorStart(int mColor) {
        mColorStart = mColor;
        setColorsTransition();
    }
    public int getColorMiddle() {return mColorMiddle;}
    public int getColorEnd() {return mColorEnd;}
    public void setColorEnd(int mColor) {
        mColorEnd = mColor;
        setColorsTransition();
    }
    public float getPosStart() {return mPosStart;}
    /**
     * The middle keeps its relative place in the range. For example, start 0, end 1, middle 0.5
     * and a new start of 0.4 give 0.4+0.6*0.5 = 0.7. A zero-width range falls back to the
     * midpoint.
     */
    public void setPosStart(float position) {
        if ((mPosEnd - mPosStart) > 0) {
            mPosMiddle = position + ((mPosEnd - position) * ((mPosMiddle - mPosStart) / (mPosEnd - mPosStart)));
        } else {
            mPosMiddle = ((mPosEnd - position) / 2) + position;
        }
        mPosStart = position;
        setColorsTransition();
    }
    public float getPosMiddle() {return mPosMiddle;}
    /**
     * The value is not clamped to the start and end; only the derived colors are recomputed.
     */
    public void setPosMiddle(float position) {mPosMiddle = position; setColorsTransition();}
    public float getPosEnd() {return mPosEnd;}
    /**
     * The middle keeps its relative place in the range. For example, start 0, middle 0.3 with
     * end 0.6 moved to 0.9 gives 0.45.
     */
    public void setPosEnd(float position) {
        // fazer o ajuste proporcional do mPosMiddle
        if ((mPosEnd - mPosStart) > 0) {
            mPosMiddle = mPosStart + ((position - mPosStart) * ((mPosMiddle - mPosStart) / (mPosEnd - mPosStart)));
        } else {
            // A zero or reversed range has no ratio to keep, so the middle goes halfway to the new
            // end; for example, start and end 0.5 with a new end of 0.9 give 0.7.
            mPosMiddle = ((position - mPosStart) / 2) + mPosStart;
        }
        mPosEnd = position;
        setColorsTransition();
    }
    public ColorMiddle getCopy() {
        // The derived caches are copied directly rather than recomputed, so the copy matches the
        // source exactly, even where its public fields were changed without a recalculation.
        ColorMiddle copy = new ColorMiddle();
        copy.mColorStart = mColorStart;
        copy.mColorEnd = mColorEnd;
        copy.mColorMiddle = mColorMiddle;
        copy.mPosStart = mPosStart;
        copy.mPosEnd = mPosEnd;
        copy.mPosMiddle = mPosMiddle;
        copy.rStart = rStart;
        copy.gStart = gStart;
        copy.bStart = bStart;
        copy.rMiddle = rMiddle;
        copy.gMiddle = gMiddle;
        copy.bMiddle = bMiddle;
        copy.rDiffer = rDiffer;
        copy.gDiffer = gDiffer;
        copy.bDiffer = bDiffer;
        copy.rEnd = rEnd;
        copy.gEnd = gEnd;
        copy.bEnd = bEnd;
        return copy;
    }
}
