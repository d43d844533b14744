package br.com.midanix.threads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import br.com.midanix.MainActivity;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;

import java.util.Objects;

public class BitmapsThread extends Thread {

    private final MainActivity mainActivity;
    /**
     * This thread's own handler, so the requests of an activity reach the thread that draws its
     * document. It is null until run() has set it.
     */
    private Handler handler;
    /** This thread's own Looper, set in run(); quit() ends it. */
    private Looper looper;

    private int MESSAGE_BMP_PREVIEW = 0;

    public BitmapsThread(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void run() {
        Looper.prepare();
        looper = Looper.myLooper();
        handler = new Handler(Objects.requireNonNull(Looper.myLooper())) {
            @Override
            public void handleMessage(Message msg) {
                processBmpZoomPreview();
                // Reset to 0 instead of decremented, so after each rebuild two new requests are
                // accepted again.
                synchronized (BitmapsThread.this) {
                    MESSAGE_BMP_PREVIEW = 0;
                }
            }
        };
        Looper.loop();

    }

    /**
     * Ends this thread's loop once the messages already queued are handled. MainActivity calls it
     * when it is destroyed, so the thread does not keep the old activity alive.
     */
    public void quit() {
        looper.quitSafely();
    }

    public synchronized void createBmpZoomPreview(){
        // Both branches do the same thing: up to two requests are queued, and any beyond that are
        // dropped.
        if(MESSAGE_BMP_PREVIEW == 0) {
            MESSAGE_BMP_PREVIEW++;
            handler.sendEmptyMessage(MESSAGE_BMP_PREVIEW);
        } else if(MESSAGE_BMP_PREVIEW == 1) {
            MESSAGE_BMP_PREVIEW++;
            handler.sendEmptyMessage(MESSAGE_BMP_PREVIEW);
        }
    }

    private void processBmpZoomPreview() {
        Rect bounds = new Rect();
        Bitmap bitmapNew = Bitmap.createBitmap(
                mainActivity.mDocumento.getWidth() / 5,
                mainActivity.mDocumento.getHeight() / 5,
                Bitmap.Config.ARGB_8888);
        // Copied so the scale does not change the document's own matrix.
        Matrix clMatrix = new Matrix(mainActivity.mDocumento.getMatrixCanvas());
        clMatrix.postScale(0.2f,0.2f,0,0);
        // Canvas
        Canvas canvasNew = new Canvas(bitmapNew);
        Path path = new Path();
        path.addRect(mainActivity.mDocumento.mPage, Path.Direction.CW);
        // Transform Canvas
        path.transform(clMatrix);
        // The page path is already transformed, so it is drawn before concat. Drawing it after
        // concat would apply the matrix twice.
        canvasNew.drawPath(path,mainActivity.mDocumento.getPageLayer().getPaintPage());
        canvasNew.concat(clMatrix);
        // After concat, the clip bounds are in document coordinates. The shape culling below
        // relies on that.
        canvasNew.getClipBounds(bounds);
        // Desenhando
        Formas formas = crdFormas.selectAllFormasInVisibleLayers(mainActivity.mDocumento);
        // quickReject(RectF) without an EdgeType exists only from API 30. Older versions test
        // against the integer clip rectangle instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (Forma forma:formas){
                if (!canvasNew.quickReject(forma.getBoundsFull()))  {
                    forma.draw(canvasNew);
                }
            }
        } else {
            for (Forma forma:formas){
                if (Rect.intersects(bounds, forma.getBoundsFullRect()))  {
                    forma.draw(canvasNew);
                }
            }
        }
        this.mainActivity.mDocumento.mBitmapZoom = bitmapNew;
        this.mainActivity.mDocumento.mMainLayer.setCanvasBitmap(this.mainActivity.mDocumento.mBitmapZoom);
        this.mainActivity.isSaving = false;
    }

}
