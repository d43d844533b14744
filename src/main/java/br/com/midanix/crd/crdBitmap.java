package br.com.midanix.crd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import br.com.midanix.MainActivity;
import br.com.midanix.draw.BitmapID;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.Imagem;
import br.com.midanix.views.Documento;
import br.com.midanix.views.Layer;
import br.com.midanix.views.Layers;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Objects;

/**
 * Bitmaps made from formas: previews, exports and images converted from shapes, plus the helpers
 * that load bitmaps of the document.
 */
public class crdBitmap {

    // Side of the square layer and forma previews, in pixels.
    private static final int SIZE_LAYER_PREVIEW = 128;
    // Longer side of a project's preview.jpg, in pixels.
    private static final int SIZE_FILE_PREVIEW = 512;
    // A converted image is drawn at 300 dpi, its longer side at most 2048 pixels.
    private static final float DPI_IMAGE = 300f;
    private static final int SIZE_MAX_IMAGE = 2048;
    // Longest side that a bitmap held in memory is sampled down to, as everywhere in the app.
    private static final int SIZE_SAMPLED = 800;

    /**
     * Smallest power of two that brings both sides within reqWidth x reqHeight. For example,
     * 3200x2400 into 800x800 gives 4 (800x600). Unknown sizes (-1) give 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / inSampleSize > reqWidth || options.outHeight / inSampleSize > reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap getBitmapLayerPreview(Forma forma) {
        Formas formas = new Formas();
        // add, not addForma, so the forma keeps its ID.
        formas.add(forma);
        return getBitmapLayerPreview(formas);
    }

    /**
     * A white square with the formas fitted in its middle; without formas it stays blank.
     */
    public static Bitmap getBitmapLayerPreview(Formas formas) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE_LAYER_PREVIEW, SIZE_LAYER_PREVIEW, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        RectF bounds = getBoundsPreview(formas);
        float side = Math.max(bounds.width(), bounds.height());
        if (side > 0) {
            // 5% margin on each side.
            float scale = SIZE_LAYER_PREVIEW * 0.9f / side;
            canvas.translate(SIZE_LAYER_PREVIEW / 2f, SIZE_LAYER_PREVIEW / 2f);
            canvas.scale(scale, scale);
            canvas.translate(-bounds.centerX(), -bounds.centerY());
            for (Forma forma : formas) {
                forma.draw(canvas);
            }
        }
        return bitmap;
    }

    /**
     * True when (x, y) is a pixel of the bitmap, so getPixel can be called with it.
     */
    public static boolean isGetPixelVal(Bitmap bitmap, int x, int y) {
        return bitmap != null && !bitmap.isRecycled()
                && x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight();
    }

    /**
     * Draws the formas (the selection, whose area is measured) into a new image, adds its bitmap to
     * the document and returns an Imagem that covers the same area; the caller adds it. The full
     * image is written to bitmaps/<id>, which the project file takes along, and a copy sampled to
     * 800 px, decoded the way opening the project decodes it, is held in memory. Not transparent
     * means a white background. Returns null when there is nothing to draw or the image cannot be
     * made.
     */
    public static Imagem CreateImagem(MainActivity activity, Formas formas, boolean transparent) {
        Documento documento = activity.mDocumento;
        if (formas.isEmpty()) return null;

        // Bottom layer first, then by place in the layer, as the document draws them.
        Formas formasDraw = new Formas(formas);
        formasDraw.sort(Comparator.comparingInt((Forma f) -> f.getLayer() != null ? f.getLayer().ID : 0)
                .thenComparingInt(f -> f.ID));

        RectF bounds = getBoundsExport(documento, 1);
        // A dashed stroke bounds only its dashes, so the shapes' own bounds are added.
        for (Forma forma : formasDraw) {
            bounds.union(forma.getBounds());
        }
        if (bounds.width() <= 0 || bounds.height() <= 0) return null;

        float scale = Math.min(DPI_IMAGE / 72f, SIZE_MAX_IMAGE / Math.max(bounds.width(), bounds.height()));
        int width = Math.max(1, Math.round(bounds.width() * scale));
        int height = Math.max(1, Math.round(bounds.height() * scale));

        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        if (!transparent) {
            canvas.drawColor(Color.WHITE);
        }
        canvas.scale(scale, scale);
        canvas.translate(-bounds.left, -bounds.top);
        for (Forma forma : formasDraw) {
            forma.draw(canvas);
        }

        // Next ID = highest existing ID + 1, as importBitmapFile gives it.
        int highestID = -1;
        for (BitmapID bitmapID : documento.mBitmaps)
            if (highestID < bitmapID.ID) highestID = bitmapID.ID;
        int id = highestID + 1;

        File fileFolder = new File(activity.getFilesDir(), "files_temp/file/bitmaps/");
        File fileBmp = new File(fileFolder, String.valueOf(id));
        try {
            Files.createDirectories(fileFolder.toPath());
            try (OutputStream outputStream = Files.newOutputStream(fileBmp.toPath())) {
                // PNG keeps the transparency; an opaque image is stored as JPEG.
                bitmap.compress(transparent ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
            bitmap.recycle();
            return null;
        }
        bitmap.recycle();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileBmp.getPath(), options);
        options.inSampleSize = calculateInSampleSize(options, SIZE_SAMPLED, SIZE_SAMPLED);
        options.inJustDecodeBounds = false;
        Bitmap bitmapSampled = BitmapFactory.decodeFile(fileBmp.getPath(), options);
        if (bitmapSampled == null) return null;

        BitmapID bitmapID = new BitmapID(bitmapSampled);
        // Document units per pixel of the sampled copy.
        bitmapID.setScaleOrigBmp(options.inSampleSize / scale);
        bitmapID.ID = id;
        documento.addBitmaps(bitmapID);

        Imagem imagem = new Imagem();
        imagem.createBitmap(bitmapID);
        Matrix matrix = new Matrix();
        matrix.setScale(bitmapID.getScaleOrigBmp(), bitmapID.getScaleOrigBmp());
        imagem.setScale(matrix);
        matrix = new Matrix();
        matrix.setTranslate(bounds.left, bounds.top);
        imagem.setTranslate(matrix);
        return imagem;
    }

    /**
     * Draws every forma (type 0) or the selection (type 1) at dpi / 72 pixels per document unit,
     * over the area Documento.createBitmapPreviewExport measures for the export dialogs. The size
     * is taken from the whole units of that area, as the dialogs count it, so the caller needs no
     * rescaling. Images are drawn from their original files. Not transparent means a white
     * background. Returns null for another type, an empty area or a bitmap too large to make.
     */
    public static Bitmap createBitmap(Documento documento, int type, boolean transparent, int dpi) {
        Formas formas;
        if (type == 0) {
            formas = documento.getLayers().getFormasAllLayers();
        } else if (type == 1) {
            formas = new Formas(documento.getFormasSelected().getFormas());
            crdList.setFormasLayersInOrderCrescent(formas, documento.getLayers());
        } else {
            return null;
        }
        RectF bounds = getBoundsExport(documento, type);
        if (bounds.width() <= 0 || bounds.height() <= 0) return null;

        float scale = dpi / 72f;
        int width = (int) ((int) bounds.width() * scale);
        int height = (int) ((int) bounds.height() * scale);
        if (width <= 0 || height <= 0) return null;

        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        if (!transparent) {
            canvas.drawColor(Color.WHITE);
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bounds.left, -bounds.top);
        matrix.postScale(width / bounds.width(), height / bounds.height());
        canvas.concat(matrix);
        for (Forma forma : formas) {
            if (forma instanceof Imagem && ((Imagem) forma).mBitmapID != null) {
                drawImagemOrig(documento.getMainActivity(), (Imagem) forma, canvas);
            } else {
                forma.draw(canvas);
            }
        }
        return bitmap;
    }

    /**
     * Loads the original image of the given bitmap ID from files_temp/file/bitmaps/<id>, at full
     * size. Its scaleOrigBmp is the original width over the width of the sampled copy with that ID
     * in the document, so drawing it at 1 / scaleOrigBmp matches that copy. The caller recycles it.
     * Returns null when the file is missing or cannot be decoded.
     */
    public static BitmapID getBitmapIDOrig(MainActivity activity, int id) {
        File fileBmp = new File(activity.getFilesDir(), "files_temp/file/bitmaps/" + id);
        if (!fileBmp.exists()) return null;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(fileBmp.getPath());
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null) return null;

        BitmapID bitmapID = new BitmapID(bitmap);
        bitmapID.ID = id;
        float scale = 0;
        for (BitmapID b : activity.mDocumento.mBitmaps) {
            if (b.ID == id) {
                scale = (float) bitmap.getWidth() / b.getWidth();
                break;
            }
        }
        if (scale == 0) {
            // No copy in the document: the sample size it would be decoded with.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = bitmap.getWidth();
            options.outHeight = bitmap.getHeight();
            scale = calculateInSampleSize(options, SIZE_SAMPLED, SIZE_SAMPLED);
        }
        bitmapID.setScaleOrigBmp(scale);
        return bitmapID;
    }

    /**
     * The preview.jpg of a project: the formas of the visible layers fitted to 512 pixels on the
     * longer side, over a transparent background (the recent files list shows it on white).
     * Returns null when nothing visible is drawn.
     */
    public static Bitmap saveFilePreview(Formas formas, Layers layers) {
        Formas formasVisible = new Formas();
        for (Layer layer : layers) {
            if (layer.getVisibility() != View.VISIBLE) continue;
            for (Forma forma : formas) {
                if (forma.getLayer() == layer) formasVisible.add(forma);
            }
        }
        RectF bounds = getBoundsPreview(formasVisible);
        float side = Math.max(bounds.width(), bounds.height());
        if (side <= 0) return null;

        float scale = SIZE_FILE_PREVIEW / side;
        int width = Math.max(1, Math.round(bounds.width() * scale));
        int height = Math.max(1, Math.round(bounds.height() * scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        canvas.translate(-bounds.left, -bounds.top);
        for (Forma forma : formasVisible) {
            forma.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Draws a copy of the Imagem with its original bitmap, so the shape in the document keeps its
     * own. Without the original file the Imagem is drawn as it is.
     */
    private static void drawImagemOrig(MainActivity activity, Imagem imagem, Canvas canvas) {
        BitmapID bitmapIDOrig = getBitmapIDOrig(activity, imagem.mBitmapID.ID);
        if (bitmapIDOrig == null) {
            imagem.draw(canvas);
            return;
        }
        Imagem copy = (Imagem) imagem.copy();
        copy.mBitmapID = bitmapIDOrig;
        copy.mScaleBmp = 1 / bitmapIDOrig.getScaleOrigBmp();
        copy.draw(canvas);
        bitmapIDOrig.getBitmap().recycle();
    }

    /**
     * The area Documento.createBitmapPreviewExport measures for all formas (mode 0) or the
     * selection (mode 1): stroke bounds, widened by the shadow where there is one.
     */
    private static RectF getBoundsExport(Documento documento, int mode) {
        RectF totalBounds = new RectF();
        Bitmap preview = documento.createBitmapPreviewExport(totalBounds, mode, true);
        if (preview != null) preview.recycle();
        return totalBounds;
    }

    /**
     * Bounds of the formas with room for a drawn stroke, read without rebuilding any path, as
     * previews are also made off the UI thread.
     */
    private static RectF getBoundsPreview(Formas formas) {
        RectF totalBounds = new RectF();
        for (Forma forma : formas) {
            RectF bounds = new RectF(forma.getBounds());
            if (forma.isStrokeColor) {
                float stroke = forma.paintStroke.getStrokeWidth();
                bounds.inset(-stroke, -stroke);
            }
            totalBounds.union(bounds);
        }
        return totalBounds;
    }

}
