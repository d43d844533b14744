/*
 * An overlay view drawn above the layers that paints editing feedback rather than the shapes
 * themselves. It draws an optional 5x zoom bitmap in screen space. Then, under the document
 * matrix, it draws the mask or group editing backdrop, the selection, the selection rectangle or
 * freehand path, the new-drawing path, a text arc and guide lines. setDocumento and
 * setMatrixCanvas must run before the first draw. Only setRectSelection and setDrawPenFree call
 * invalidate; after the other setters the caller must trigger the redraw.
 */
package br.com.midanix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Texto;

public class MainLayer extends View {


    private Documento mDocumento;
    private Paint paintFillMask, paintStrokeMask;
    private Matrix matrixCanvas;
    private Bitmap mBitmap;
    private boolean isDrawZoom;
    /**
     * Reset to a plain 5x scale on each zoomed draw, so any other transform a caller puts here is
     * overwritten.
     */
    public Matrix mtxBitmapPreview = new Matrix();
    private float guidLineX;
    private float guidLineY;
    private RectF mRectSelection = new RectF();
    private Path mPathDrawFree = new Path();
    private boolean isDrawFormasSelected = false;
    private boolean isRectSelection = false;
    private boolean isDrawPenFree = false;
    private boolean isVisibleLineVer = false;
    private boolean isVisibleLineHor = false;
    private boolean isDrawArcText = false;
    private Forma formaArcText;


    public MainLayer(Context context) {
        super(context);

    }


    public void setDocumento(Documento documento) {
        mDocumento = documento;
        paintFillMask = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFillMask.setStyle(Paint.Style.FILL);
        paintFillMask.setColor(0xFFFFFFFF);

        paintStrokeMask = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStrokeMask.setStyle(Paint.Style.FILL);
        // An OUTER blur of radius 20 paints only a soft halo outside the filled area, in the
        // paint's default color. It outlines the mask or group region.
        paintStrokeMask.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (isDrawZoom){
            // Drawn before the matrix is applied, so the zoom preview stays in screen coordinates
            // at 5x whatever the document's pan or zoom.
            mtxBitmapPreview.setScale(5f, 5f);
            if (mBitmap != null){
                canvas.drawBitmap(mBitmap, mtxBitmapPreview, new Paint(Paint.FILTER_BITMAP_FLAG));
            }
        }

        canvas.concat(matrixCanvas);

        if (mDocumento.isMaskEdit()) {
            // In mask mode, a grey veil covers everything. The mask shape is then filled white,
            // its content is drawn, and the halo goes around it.
            canvas.drawColor(Color.argb(180, 200, 200, 200));
            canvas.drawPath(mDocumento.getFormaMask().mPath, paintFillMask);
            mDocumento.getFormaMask().drawMask(canvas);
            canvas.drawPath(mDocumento.getFormaMask().mPath, paintStrokeMask);
            if (mDocumento.getFormasSelected().isSelected()) {
                mDocumento.getFormasSelected().draw(canvas);
            }
            canvas.drawPath(mDocumento.pathNewDraw, mDocumento.paintStrokeWhite);
            canvas.drawPath(mDocumento.pathNewDraw, mDocumento.paintNewDraw);
            // clipOutPath excludes the mask region, so the translucent white wash that follows
            // lightens only the area outside the mask. It must come after all other mask-mode
            // drawing.
            canvas.clipOutPath(mDocumento.getFormaMask().mPath);
            canvas.drawColor(Color.argb(100, 255, 255, 255));
        } else if (mDocumento.isGroupEdit()) {
            // In group mode, the group's bounds including stroke are shown as a white rectangle
            // with a halo over a grey veil. The group and the selection are drawn on top.
            RectF rectF = mDocumento.getFormaGroup().getBoundsWithStroke();
            canvas.drawColor(Color.argb(200, 200, 200, 200));
            canvas.drawRect(rectF, paintFillMask);
            canvas.drawRect(rectF, paintStrokeMask);
            mDocumento.getFormaGroup().draw(canvas);
            if (mDocumento.getFormasSelected().isSelected()) {
                mDocumento.getFormasSelected().draw(canvas);
            }
        } else {
            // Outside the edit modes, the selection is drawn only when enabled through
            // setDrawFormasSelected.
            if (isDrawFormasSelected)
                mDocumento.getFormasSelected().draw(canvas);
        }


        // A selection rectangle takes precedence, so the freehand path is drawn only when no
        // rectangle is.
        if (isRectSelection) {
            canvas.drawRect(mRectSelection, mDocumento.paintStrokeWhite);
            canvas.drawRect(mRectSelection, mDocumento.paintRectSelection);
        }else if (isDrawPenFree){
            // The white stroke under the colored paint gives an outline that stays visible on any
            // background. The same pairing is used for every path here.
            canvas.drawPath(mPathDrawFree, mDocumento.paintStrokeWhite);
            canvas.drawPath(mPathDrawFree, mDocumento.paintNewDraw);
        }
        canvas.drawPath(mDocumento.pathNewDraw, mDocumento.paintStrokeWhite);
        canvas.drawPath(mDocumento.pathNewDraw, mDocumento.paintNewDraw);

        if (isDrawArcText){
            if (formaArcText instanceof Texto){
                Texto texto = (Texto) formaArcText;

                canvas.drawPath(texto.getPathArc(), mDocumento.paintStrokeWhite);
                canvas.drawPath(texto.getPathArc(), mDocumento.paintNewDraw);

            }
        }

        if (isVisibleLineVer){
            // Integer.MIN_VALUE and MAX_VALUE as endpoints make the line span any visible area,
            // whatever the matrix.
            canvas.drawLine(guidLineX, Integer.MIN_VALUE, guidLineX, Integer.MAX_VALUE, mDocumento.paintGuidLine);
        }

        if (isVisibleLineHor){
            canvas.drawLine(Integer.MIN_VALUE, guidLineY, Integer.MAX_VALUE, guidLineY, mDocumento.paintGuidLine);
        }

    }

    public void setMatrixCanvas(Matrix matrix) {
        matrixCanvas = matrix;
    }

    public void setDrawFormasSelected(boolean drawFormas){
        isDrawFormasSelected = drawFormas;
    }

    public void setRectSelection(RectF rectSlection, boolean isDraw) {
        isRectSelection = isDraw;
        // The caller's rect is stored by reference, so later changes to it show on the next
        // redraw.
        mRectSelection = rectSlection;
        invalidate();
    }

    public void setDrawPenFree(Path pathPenFree, boolean isDraw) {
        isDrawPenFree = isDraw;
        mPathDrawFree = pathPenFree;
        invalidate();
    }


    public void setCanvasBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setDrawZoom(boolean isZoom) {
        isDrawZoom = isZoom;
    }

    public void setVisibleGuidLineHor(float y, Boolean isDraw){
        guidLineY = y;
        isVisibleLineHor = isDraw;
    }

    public void setVisibleGuidLineVer(float x, Boolean isDraw){
        guidLineX = x;
        isVisibleLineVer = isDraw;
    }

    public void setDrawArcText(boolean isText, Forma forma){
        isDrawArcText = isText;
        formaArcText = forma;
    }


}
