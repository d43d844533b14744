/*
 * Holds one shadow's parameters, set once in the constructor: blur and merge mode codes, X and Y
 * position, radius, alpha, stroke and color.
 */
package br.com.midanix.objects;

public class ShadowStyle {

    private final int mBlurMode;
    private final int mMergeMode;
    private final float mPosX;
    private final float mPosY;
    private final float mRadius;
    private final int mAlfa;
    private final float mStroke;
    private final int mColor;

    /**
     * Parameter names differ from the fields: rad fills mRadius and stke fills mStroke. No value
     * is range-checked, so alfa is stored even outside 0 to 255.
     */
    public ShadowStyle(int blurMode, int mergeMode, float posx, float posy, float rad, int alfa, float stke, int color) {
        mBlurMode = blurMode;
        mMergeMode = mergeMode;
        mPosX = posx;
        mPosY = posy;
        mRadius = rad;
        mAlfa = alfa;
        mStroke = stke;
        mColor = color;
    }

    public int getBlurMode() {return mBlurMode;}

    public int getMergeMode() {return mMergeMode;}

    public float getPosX() {
        return mPosX;
    }

    public float getPosY() {
        return mPosY;
    }

    public float getRadius() {
        return mRadius;
    }

    public int getAlfa() {
        return mAlfa;
    }

    public int getColor() {
        return mColor;
    }

    public float getStroke() {
        return mStroke;
    }

}
