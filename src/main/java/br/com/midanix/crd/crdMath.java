/*
 * Holds stateless numeric helpers for drawing: rounding floats, fitting a document into a frame,
 * converting lengths between units, turning two dragged corner points into a rectangle, and
 * mapping screen points back through a translate-and-scale matrix. It also measures the vertex
 * angles of a closed polygon, pads bounds to make room for a shadow, and decides whether the
 * device counts as a tablet. isTablet combines two private checks and needs both a large screen
 * layout and a physical diagonal of at least 7 inches.
 */
package br.com.midanix.crd;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import br.com.midanix.enums.enumDoc;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class crdMath {

    public static float round(float number, int digits) {
        // The pattern gives no grouping separators, and lowering the maximum fraction digits below
        // the pattern's two also lowers the minimum, so digits sets the exact precision, e.g.
        // round(1.25f, 1) gives "1.2" under HALF_EVEN.
        DecimalFormat DecimalFormat = new DecimalFormat("0.00");

        DecimalFormat.setMaximumFractionDigits(digits);
        DecimalFormat.setRoundingMode(RoundingMode.HALF_EVEN);
        // Commas become dots so the text parses even when the default locale writes the decimal
        // separator as a comma.
        return Float.parseFloat(DecimalFormat.format(number).replaceAll(",", "."));
    }

    public static float frameBoundsFactor(float docWidth, float docHeight, Rect frameBounds, float factor) {
        // Picks the smaller of the width and height ratios so the whole document fits the frame,
        // e.g. frame 1000x500, doc 200x200, factor 1 gives min(5, 2.5) = 2.5.
        return Math.min(frameBounds.width() * factor / docWidth, frameBounds.height() * factor / docHeight);
    }

    /**
     * Converts the value to inches first, then from inches to the new unit.
     */
    public static float convertUnit(enumDoc.Units originalUnits, enumDoc.Units newUnits, float value) {
        // PX counts 72 per inch; an unmatched source unit sets the value to 0, e.g. 254 MM becomes
        // 10 in and then 720 PX.
        switch (originalUnits) {
            case MM:
                value = value / 25.4f;
                break;
            case CM:
                value = value / 2.54f;
                break;
            case IN:
                break;
            case PX:
                value = value / 72f;
                break;
            default:
                value = 0;
                break;
        }
        // IN and any unmatched target unit return the value still in inches.
        switch (newUnits) {
            case MM:
                return value * 25.4f;
            case CM:
                return value * 2.54f;
            case IN:
                break;
            case PX:
                return value * 72f;
        }
        return value;
    }

    /**
     * Sorts the two corner points into {left, bottom, right, top} with left <= right and bottom <=
     * top, where bottom is the smaller y.
     */
    public static float[] invertMove(PointF pointF[]) {
        float left, right;
        float bottom, top;
        if (pointF[0].x > pointF[1].x) {
            left = pointF[1].x;
            right = pointF[0].x;
        } else {
            left = pointF[0].x;
            right = pointF[1].x;
        }

        if (pointF[0].y > pointF[1].y) {
            bottom = pointF[1].y;
            top = pointF[0].y;
        } else {
            bottom = pointF[0].y;
            top = pointF[1].y;
        }

        return new float[]{left, bottom, right, top};
    }

    public static float[] invertMove(PointF pointF[], boolean proportional, boolean fromOrigin) {
        float left, right;
        float bottom, top;
        int indexLeft, indexBottom;

        if (pointF[0].x > pointF[1].x) {
            left = pointF[1].x;
            right = pointF[0].x;
            indexLeft = 1;
        } else {
            left = pointF[0].x;
            right = pointF[1].x;
            indexLeft = 0;
        }

        if (pointF[0].y > pointF[1].y) {
            bottom = pointF[1].y;
            top = pointF[0].y;
            indexBottom = 1;
        } else {
            bottom = pointF[0].y;
            top = pointF[1].y;
            indexBottom = 0;
        }

        // Squares the box by lengthening its shorter side at the end that belongs to pointF[1], so
        // pointF[0] stays fixed, e.g. p0 (0,0), p1 (4,2): height is 2 less than width and
        // indexBottom is 0, so top grows to 4.
        if (proportional) {
            float width_ = right - left;
            float height_ = top - bottom;

            if (width_ > height_) {
                if (indexBottom != 0) bottom -= (width_ - height_);
                else top += (width_ - height_);
            } else {
                if (indexLeft != 0) left -= (height_ - width_);
                else right += (height_ - width_);
            }
        }
        // Extends the side owned by pointF[0] by the current width and height, centring the box on
        // pointF[0], e.g. box {0,0,4,4} with p0 at (0,0) becomes {-4,-4,4,4}.
        if (fromOrigin) {
            float twidth_ = right - left;
            float theight_ = top - bottom;
            if (indexLeft != 0) right += twidth_;
            else left -= twidth_;
            if (indexBottom != 0) top += theight_;
            else bottom -= theight_;
        }
        return new float[]{left, bottom, right, top};
    }

    /**
     * Reads only the translation and scale entries, undoing x' = x*scale + trans, e.g. scale 2 and
     * translate 10 map x = 30 back to (30 - 10) / 2 = 10.
     */
    public static PointF convertPointsByMatrix(float x, float y, Matrix matrix) {
        float[] mValues = new float[9];
        matrix.getValues(mValues);
        float traX = mValues[Matrix.MTRANS_X] * -1;
        float traY = mValues[Matrix.MTRANS_Y] * -1;
        float scaleX = mValues[Matrix.MSCALE_X];
        float scaleY = mValues[Matrix.MSCALE_Y];

        PointF pt = new PointF();
        pt.x = (x + traX) / scaleX;
        pt.y = (y + traY) / scaleY;
        return pt;
    }

    public static double calcAngle(PointF left, PointF mid, PointF right) {
        PointF ma = new PointF(left.x - mid.x, left.y - mid.y);
        PointF mb = new PointF(right.x - mid.x, right.y - mid.y);

        // The difference of the two atan2 directions, in radians and not normalized, so it can
        // fall anywhere in (-2π, 2π).
        return (Math.atan2(ma.y, ma.x) - Math.atan2(mb.y, mb.x));
    }

    public static double[] calcAngles(PointF... pts) {
        // Fewer than three points give an empty array; otherwise angles[k] is the angle at vertex
        // k+1, wrapping around the closed polygon.
        if (pts.length < 3) return new double[]{};
        double[] angles = new double[pts.length];
        int i;
        for (i = 0; i < pts.length - 2; i++) {
            angles[i] = calcAngle(pts[i], pts[i + 1], pts[i + 2]);
        }
        // The loop stops at i = n-2, so these two calls handle the wraparound, e.g. for three
        // points angles[2] is the angle at pts[0].
        angles[i] = calcAngle(pts[i], pts[i + 1], pts[0]);
        angles[i + 1] = calcAngle(pts[i + 1], pts[0], pts[1]);

        return angles;
    }

    public static boolean isTablet(Context context) {
        if (isTabletSize(context)) return getDevice57Inch(context);
        return false;
    }

    public static void resizeBoundShadow(RectF bounds, int[] shadow) {
        // Grows each side by a quarter of the absolute shadow offset, with shadow[0] for x and
        // shadow[1] for y, e.g. {8,-4} widens by 2 and heightens by 1 on each side; bounds is
        // changed in place.
        float dx = (float) Math.abs(shadow[0]) / 4f;
        float dy = (float) Math.abs(shadow[1]) / 4f;
        bounds.set(bounds.left - dx, bounds.top - dy, bounds.right + dx, bounds.bottom + dy);
    }

    private static boolean isTabletSize(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static boolean getDevice57Inch(Context context) {
        boolean device_is_large = false;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Pixels divided by dots per inch give physical inches; any exception leaves the
            // result false.
            float yInches = dm.heightPixels / dm.ydpi;
            float xInches = dm.widthPixels / dm.xdpi;
            double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
            if (diagonalInches >= 7) device_is_large = true;
        } catch (Exception e) {
        }
        return device_is_large;
    }
}
