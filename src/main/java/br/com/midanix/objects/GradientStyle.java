/*
 * Holds a gradient's parameters in final fields: colors with matching stop positions and middle
 * positions, an integer type, an angle, a radius and separate X and Y radii. The arrays are stored
 * and returned by reference, so any later change to them shows through the getters.
 */
package br.com.midanix.objects;

public class GradientStyle {

    private final int[] mColors;
    private final float[] mPositions;
    private final float[] mPosMiddle;
    private final int mType;
    private final float mAngle;
    private final float mRad;
    private final float mRadiusX;
    private final float mRadiusY;

    /**
     * Does no validation; the arrays are kept as given even if their lengths differ.
     */
    public GradientStyle(int[] colors, float[] poss, float[] posMiddle, int type, float angle, float rad, float radiusX, float radiusY) {
        mColors = colors;
        mPositions = poss;
        mPosMiddle = posMiddle;
        mType = type;
        mAngle = angle;
        mRad = rad;
        mRadiusX = radiusX;
        mRadiusY = radiusY;
    }

    public int[] getColors() {
        return mColors;
    }

    public float[] getPositions() {
        return mPositions;
    }

    public int getType() {
        return mType;
    }

    public float getAngle() {
        return mAngle;
    }
    public float getRadiusX() {
        return mRadiusX;
    }
    public float getRadiusY() {
        return mRadiusY;
    }

    public float getRad() {
        return mRad;
    }
    public float[] getPosMiddle() {
        return mPosMiddle;
    }
}
