/*
 * Paints a blurred black halo around the document's page rectangle in screen coordinates, which
 * gives the page a drop shadow. Nothing is drawn until setDocumento has been called.
 */
package br.com.midanix.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PageLayer extends View {

    private Documento mDocumento;
    private final Path pathPage = new Path();
    private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageLayer(Context context, AttributeSet attrs){
        super(context, attrs);
        paintPage.setStyle(Paint.Style.FILL_AND_STROKE);
        paintPage.setColor(Color.BLACK);
        // An OUTER blur of radius 10 leaves the inside unpainted, so only the glow beyond the page
        // edge shows.
        paintPage.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.OUTER));
	}

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

	   if (mDocumento != null){
	       // The path is rebuilt from the page rect on each draw and transformed by the current
	       // matrix, so it follows pan and zoom. Transforming the path instead of the canvas keeps
	       // the blur radius fixed in screen pixels.
	       pathPage.reset();
               pathPage.addRect(mDocumento.mPage, Path.Direction.CW);
               pathPage.transform(mDocumento.getMatrixCanvas());
               canvas.drawPath(pathPage, paintPage);

       }

    }

    public void setDocumento(Documento documento) {
        mDocumento = documento;
    }

    /**
     * Lets callers change the shadow's color or filter.
     */
    public Paint getPaintPage(){
        return paintPage;
    }

}
