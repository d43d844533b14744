/*
 * Composite shape that holds child Forma objects and acts as one. Children added through addForma
 * receive their list index as groupID and the group's layer, while the group's mPath becomes the
 * boolean union of their outlines and its bounds the union of theirs. Drawing, style setters and
 * transforms are forwarded to each child; most setters update the group's own state through Forma
 * first, but setTranslate does so last. Point editing does nothing for a group, and readData
 * serializes it through crdSerialize.
 */
package br.com.midanix.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import br.com.midanix.crd.crdSerialize;
import br.com.midanix.enums.enumTools;
import br.com.midanix.views.Layer;

import org.json.JSONException;

public class GroupForma extends Forma {

    /**
     * Children in draw order; their groupID values match positions in this list once addForma,
     * updateAll or updateGroupIDs has run.
     */
    public Formas mFormas;

    public GroupForma() {
        mFormas = new Formas();
        mPath = new Path();

        paintFill = new Paint(Paint.ANTI_ALIAS_FLAG) ;
        paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintShadow.setStyle(Paint.Style.FILL_AND_STROKE);

    }

    @Override
    public void draw(Canvas canvas) {
        // Children draw in list order, so later ones appear on top of earlier ones.
        for (int i = 0; i < mFormas.size(); i++) {
            mFormas.get(i).draw(canvas);
        }
    }

    /**
     * A group exposes no editable points, so there is nothing to clear.
     */
    @Override
    public void clearSelectPontos() {

    }

    /**
     * No point is ever hit inside a group, whatever the coordinates.
     */
    @Override
    public boolean containPonto(float mX, float mY, float _mStrokeWidth) {
        return false;
    }

    @Override
    public void drawMark(Canvas canvas, float _mStrokeWidth, Paint paintStrokeWhite, Paint paintHandle, Paint paintPath) {

        // Marks only the group's centre with a red dot; the colour is set on a copy so the
        // caller's paintPath keeps its colour for other marks.
        Paint paintPathRed = new Paint(paintPath);
        paintPathRed.setColor(Color.RED);

        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), _mStrokeWidth, paintStrokeWhite);
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), _mStrokeWidth, paintHandle);
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), _mStrokeWidth, paintPathRed);
    }

    @Override
    public String readData() {
        // A JSONException yields "{}", an empty JSON object, instead of propagating.
        try {
            return crdSerialize.readGroupForma(this);
        }catch (JSONException ex){
            return "{}";
        }
    }

    @Override
    public Forma copy() {
        // Bounds and path get new objects and each child is copied through its own copy(), while
        // the copy shares this group's Layer. Children are appended with add, not addForma, so
        // their groupID is not reassigned here.
        GroupForma forma = new GroupForma();
        forma.mBounds =  new RectF(mBounds);
        forma.mBoundsStroke =  new RectF(mBoundsStroke);
        forma.mPath = new Path(mPath);

        for (Forma fCopy: this.mFormas){
            forma.mFormas.add(fCopy.copy());
        }

        forma.setLayer(this.getLayer());
        return forma;
    }


    /**
     * The new child's groupID is its index. For the first child, the group's mask list is cleared
     * when that child has masks, and the group path is replaced by the child's. Each later child
     * is merged with Path.op UNION, so overlapping areas become one outline. Both bound rectangles
     * grow to include the child.
     */
    public void addForma(Forma forma) {
        forma.groupID = mFormas.size();
        forma.setLayer(getLayer());
        mFormas.add(forma);
        if (mFormas.size() == 1) {
            forma.copyProperties(this);
            if (!forma.getFormasMask().isEmpty())
                getFormasMask().clear();

            mPath.reset();
            mPath.set(forma.mPath);

        } else {
            mPath.op(forma.mPath, Path.Op.UNION);
        }
        mBounds.union(forma.mBounds);
        mBoundsStroke.union(forma.mBoundsStroke);
    }

    public void addFormas(Formas _formas) {
        for (int i = 0; i < _formas.size(); i++) {
            addForma(_formas.get(i));
        }
    }

    public Formas getFormas() {
        return mFormas;
    }

    /**
     * Renumbers groupID to match current list positions.
     */
    public void updateGroupIDs() {
        for(int i=0;i<mFormas.size();i++){
            mFormas.get(i).groupID = i;
        }
    }

    /**
     * Rebuilds groupIDs and the union path from the current children; the bounds are unioned onto
     * their current values without being reset first, and updateBounds runs last. With no children
     * the path ends empty.
     */
    public void updateAll() {
        mPath.reset();
        for (int i = 0; i < mFormas.size(); i++) {
            Forma forma = mFormas.get(i);
            forma.groupID = i;
            mBounds.union(forma.mBounds);
            mBoundsStroke.union(forma.mBoundsStroke);
            if (i == 0) {
                mPath.set(forma.mPath);
            } else {
                mPath.op(forma.mPath, Path.Op.UNION);
            }
        }
        updateBounds();
    }

    @Override

    public void setFillColorSolid(int color) {
        // Each setter updates the group through Forma and then repeats the same call on every
        // child, so nested groups pass it further down.
        super.setFillColorSolid(color);
        for (Forma forma : mFormas) {
            forma.setFillColorSolid(color);
        }
    }

    @Override

    public void setStrokeColorSolid(int color) {
        super.setStrokeColorSolid(color);
        for (Forma forma : mFormas) {
            forma.setStrokeColorSolid(color);
        }
    }

    @Override

    public void applyFillMerge(int color) {
        super.applyFillMerge(color);
        for (Forma forma : mFormas) {
            forma.applyFillMerge(color);
        }
    }

    @Override

    public void applyStrokeMerge(int color) {
        super.applyStrokeMerge(color);
        for (Forma forma : mFormas) {
            forma.applyStrokeMerge(color);
        }
    }

    @Override

    public void setFillAlfa(int alfa) {
        super.setFillAlfa(alfa);
        for (Forma forma : mFormas) {
            forma.setFillAlfa(alfa);
        }
    }

    @Override

    public void setStrokeAlfa(int alfa) {
        super.setStrokeAlfa(alfa);
        for (Forma forma : mFormas) {
            forma.setStrokeAlfa(alfa);
        }
    }

    @Override

    public void setFillGradientLinear(ColorsMiddle colorsMiddle, int difuseColor, enumTools.GradientType gradientType) {
        super.setFillGradientLinear(colorsMiddle, difuseColor, gradientType);
        for (Forma forma : mFormas) {
            forma.setFillGradientLinear(colorsMiddle, difuseColor, gradientType);
        }
    }

    @Override

    public void setFillGradientRadial(float centerX, float centerY, float radius, ColorsMiddle colorsMiddle, enumTools.GradientType gradientType) {
        super.setFillGradientRadial(centerX, centerY, radius, colorsMiddle, gradientType);
        for (Forma forma : mFormas) {
            forma.setFillGradientRadial(centerX, centerY, radius, colorsMiddle, gradientType);
        }
    }

    @Override

    public void setFillGradientSweep(float centerX, float centerY, ColorsMiddle colorsMiddle, enumTools.GradientType gradientType) {
        super.setFillGradientSweep(centerX, centerY, colorsMiddle, gradientType);
        for (Forma forma : mFormas) {
            forma.setFillGradientSweep(centerX, centerY, colorsMiddle, gradientType);
        }
    }

    @Override

    public void setStrokeGradientLinear(ColorsMiddle colorsMiddle, int difuseColor, enumTools.GradientType gradientType) {
        super.setStrokeGradientLinear(colorsMiddle, difuseColor, gradientType);
        for (Forma forma : mFormas) {
            forma.setStrokeGradientLinear(colorsMiddle, difuseColor, gradientType);
        }
    }

    @Override

    public void setStrokeGradientRadial(float centerX, float centerY, float radius, ColorsMiddle colorsMiddle, enumTools.GradientType gradientType) {
        super.setStrokeGradientRadial(centerX, centerY, radius, colorsMiddle, gradientType);
        for (Forma forma : mFormas) {
            forma.setStrokeGradientRadial(centerX, centerY, radius, colorsMiddle, gradientType);
        }
    }

    @Override

    public void setStrokeGradientSweep(float centerX, float centerY, ColorsMiddle colorsMiddle, enumTools.GradientType gradientType) {
        super.setStrokeGradientSweep(centerX, centerY, colorsMiddle, gradientType);
        for (Forma forma : mFormas) {
            forma.setStrokeGradientSweep(centerX, centerY, colorsMiddle, gradientType);
        }
    }

    @Override

    public void setTranslate(Matrix matrix) {
        // Unlike the other setters, children are translated before the group's own state.
        for (Forma forma : mFormas) {
            forma.setTranslate(matrix);
        }
        super.setTranslate(matrix);
    }

    @Override

    public void setScale(Matrix matrix) {
        super.setScale(matrix);
        for (Forma forma : mFormas) {
            forma.setScale(matrix);
        }
    }

    @Override

    public void setRotate(Matrix matrix) {
        super.setRotate(matrix);
        for (Forma forma : mFormas) {
            forma.setRotate(matrix);
        }
    }

    @Override

    public void setSkew(Matrix matrix) {
        super.setSkew(matrix);
        for (Forma forma : mFormas) {
            forma.setSkew(matrix);
        }
    }

    @Override

    public void setStrokeWidth(float _mStrokeWidth) {
        // Every child gets the same width, whatever width it had before.
        super.setStrokeWidth(_mStrokeWidth);
        for (Forma forma : mFormas) {
            forma.setStrokeWidth(_mStrokeWidth);
        }
    }

    @Override
    public void setFilterStyleID(int id) {
        super.setFilterStyleID(id);
        for (Forma forma : mFormas) {
            forma.setFilterStyleID(id);
        }

    }
    @Override
    public void setColorMatrixStyles(ColorMatrix colorMatrix) {
        super.setColorMatrixStyles(colorMatrix);
        for (Forma forma : mFormas) {
            forma.setColorMatrixStyles(colorMatrix);
        }
    }

    @Override

    public void setLayer(Layer layer) {
        // Children follow the group into the new layer.
        super.setLayer(layer);
        for (Forma forma : mFormas) {
            forma.setLayer(layer);
        }
    }
}
