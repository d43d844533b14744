/*
 * Runs import and export jobs of the drawing on one background thread that has its own Looper, so
 * the UI thread is not blocked while files are read or encoded. Each public entry point stores its
 * arguments in instance fields and posts a message whose obj is a format keyword; the handler on
 * this thread matches that keyword and calls the private worker of the same name, which reads
 * those fields. The workers write PNG, JPEG, PDF or SVG output to a document created through
 * DocumentsContract. Each worker then posts back to a view to hide the progress bar, and most also
 * show a full-screen interstitial. run() must have started before any entry point is called,
 * because the handler only exists once the loop is prepared.
 */
package br.com.midanix.threads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.annotation.NonNull;

import br.com.midanix.MainActivity;
import br.com.midanix.MyApplication;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdBitmap;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdList;
import br.com.midanix.crd.crdMath;
import br.com.midanix.draw.BitmapID;
import br.com.midanix.draw.Circulo;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Vetor;
import br.com.midanix.views.Documento;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;
import java.util.zip.CRC32;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Comment;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

/**
 * A Thread that serves a message queue: after run() starts, the only work it does is what the
 * handler receives.
 */
public class ImportExportThread extends Thread {

    /**
     * Static, so it is shared by every instance; starting another ImportExportThread replaces it
     * and the entry points of all instances then post to the newest thread.
     */
    private static Handler handler;
    /** This thread's own Looper, set in run(); quit() ends it. */
    private Looper looper;

    /**
     * Parameters of the job being queued; an entry point writes them on the caller's thread and
     * the matching private worker reads them later on this thread.
     */
    private  String mFileName;
    /**
     * mSelectType picks the shapes to export: 0 means every shape on every layer and 1 means the
     * current selection. mResolution is in dots per inch, and mWidth and mHeight are scaled by
     * mResolution/72.
     */
    private int mSelectType, mWidth, mHeight, mResolution, mQuality;
    private boolean mAlfa;
    private Uri mUri;

    /**
     * Activity that owns the document, progress bar and content resolver used by every job.
     */
    private final MainActivity mainActivity;

    public ImportExportThread(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void  run() {
        // Prepare must come before myLooper() and before the Handler is built, or there would be
        // no Looper bound to this thread.
        Looper.prepare();
        looper = Looper.myLooper();
        // Created inside run(), so handleMessage is called on this thread; the message what codes
        // are not read, and only the obj string picks the job.
        handler = new Handler(Objects.requireNonNull(Looper.myLooper())) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Compared with equals on msg.obj, so the obj must be a non-null String; an
                // unknown keyword matches no branch and the message is dropped.
                if (msg.obj.equals("import")) {
                    Import();
                } else if (msg.obj.equals("png")) {
                    exportPNG();
                } else if (msg.obj.equals("jpg")) {
                    exportJPG();
                } else if (msg.obj.equals("pdf")) {
                    exportPDF();
                } else if (msg.obj.equals("svg")) {
                    exportSVG();
                }
            }
        };
        // Blocks here and handles messages until quit() ends the loop.
        Looper.loop();
    }

    /**
     * Ends this thread's loop once the messages already queued are handled. MainActivity calls it
     * when it is destroyed, so the thread does not keep the old activity alive.
     */
    public void quit() {
        looper.quitSafely();
    }

    /**
     * Posts the import job; handler is null if run() has not yet run, so this must be called after
     * the thread has started.
     */
    public void importFiles() {
        Message msg = handler.obtainMessage(0, "import");
        handler.sendMessage(msg);
    }

    /**
     * Runs mainActivity.importFiles() on this thread, then applies the result on the UI thread
     * through a posted Runnable.
     */
    private void Import() {
        if (mainActivity.importFiles()) {
            // Posting to the document view moves the UI and document changes to the main thread,
            // which owns those views.
            mainActivity.mDocumento.post (() -> {
                mainActivity.mProgressBar.setVisibility(View.GONE);
                mainActivity.isSaving = false;
                ((MyApplication) mainActivity.getApplication()).showInterstitialFull(mainActivity);
                // When the import produced shapes, they are added to the selection, recorded as an
                // added change, and the imported list is cleared so the same shapes are not added
                // again by a later import.
                if (!mainActivity.mDocumento.getFormasImported().isEmpty()) {
                    mainActivity.mDocumento.getFormasSelected().addFormas(mainActivity.mDocumento.getFormasImported());
                    crdFormas.setFormaSelection(mainActivity.mDocumento);
                    crdApplyChange.applyAddFormas(mainActivity.mDocumento, mainActivity.mDocumento.getFormasImported());
                    mainActivity.mDocumento.getFormasImported().clear();
                    // Marks the undo state after the added shapes have been recorded.
                    mainActivity.mDocumento.getSaveEditions().setUndoX(1);
                    // Zoom frame is the union of every shape's mBounds across all layers, not only
                    // the imported ones, so the whole drawing fits on screen afterwards.
                    Formas formasAll = mainActivity.mDocumento.getLayers().getFormasAllLayers();
                    if (!formasAll.isEmpty()) {
                        RectF bounds = new RectF();
                        for (Forma f: formasAll) {
                            bounds.union(f.mBounds);
                        }
                        // Passes width and height first and then the left and top of the union, as
                        // setZoomFrameMore expects them.
                        mainActivity.mDocumento.setZoomFrameMore(bounds.width(), bounds.height(), bounds.left, bounds.top);
                        mainActivity.mDocumento.updateUI();
                    }
                }
            });
        } else {
            // On a failed import only the progress bar is hidden and no interstitial is shown;
            // isSaving is cleared straight from this thread.
            mainActivity.mProgressBar.post(() -> mainActivity.mProgressBar.setVisibility(View.GONE));
            mainActivity.isSaving = false;
        }
    }

    /**
     * The background flag is stored in mAlfa and passed on to crdBitmap.createBitmap; the job is
     * queued with the keyword png.
     */
    public void exportPNG(Uri uri, String filename, int type, int width, int height, int resolution, boolean background) {
        mUri = uri;
        mFileName = filename;
        mSelectType = type;
        mWidth = width;
        mHeight = height;
        mResolution = resolution;
        mAlfa = background;
        Message msg = handler.obtainMessage(1, "png");
        handler.sendMessage(msg);
    }

    /**
     * Renders the chosen shapes to a bitmap, encodes it as PNG, inserts a pHYs chunk carrying the
     * resolution just before IEND, and writes the bytes to a new document.
     */
    private void exportPNG() {
        try {
            // The document is created before rendering, so a file already exists in the target
            // folder even when createBitmap returns null and nothing is written to it.
            Uri fileUri = DocumentsContract.createDocument(mainActivity.getContentResolver(), mUri, "image/png", mFileName);
            Bitmap bitmap = crdBitmap.createBitmap(mainActivity.mDocumento, mSelectType, mAlfa, mResolution);
            if (bitmap != null) {
                // Requested size is in points at 72 per inch. At 144 dpi the scale is 2, so an 800
                // by 600 request aims at 1600 by 1200 pixels; a bitmap of 1597 width is off by 3,
                // which exceeds the 2 pixel tolerance and is rescaled.
                float scale = mResolution/72.0f;
                float scaleX = Math.abs(mWidth*scale - bitmap.getWidth());
                float scaleY = Math.abs(mHeight*scale - bitmap.getHeight());
                if ((scaleX > 2) || (scaleY > 2)) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(mWidth*scale), Math.round(mHeight*scale), true);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                // Recycled as soon as it is encoded, so the pixel memory is freed before the
                // larger byte arrays are built.
                bitmap.recycle();
                byte[] array = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();

                // Find IEND
                int iendPos = 0;
                // Scans for the four bytes of the IEND chunk type; iendPos is the offset of the
                // type, and its length field sits 4 bytes before it.
                for (int i = 0; i < array.length - 3; i++) {
                    int value = (array[i] & 0xFF) << 24 | (array[i+1] & 0xFF) << 16 | (array[i+2] & 0xFF) << 8 | (array[i+3] & 0xFF);
                    if (value == 0x49454E44) { // IEND
                        iendPos = i;
                        break;
                    }
                }

                // Create pHYs chunk
                int newArrayLength = array.length + 21; // size of the pHYs chunk
                // The 21 extra bytes are 4 for the length, 4 for the type, 9 of data and 4 of CRC.
                byte[] newArray = new byte[newArrayLength];

                // Copy everything before the 4 length bytes of IEND
                int startPos = iendPos - 4;
                // startPos is where the new chunk begins, so every byte before the IEND length
                // field is copied unchanged.
                if (startPos >= 0) {
                    System.arraycopy(array, 0, newArray, 0, startPos);
                }

                // Add pHYs chunk length before IEND
                byte[] pHYs = new byte[] { 0, 0, 0, 9 };
                // The length field counts only the 9 data bytes, big endian, as PNG chunks
                // require.
                System.arraycopy(pHYs, 0, newArray, startPos, pHYs.length);

                // Although named dpi, this holds pixels per metre, because pHYs unit 1 is the
                // metre: 300 dpi gives 300/0.0254 = 11811.02, rounded to 11811.
                int dpi = Math.round(mResolution/0.0254f);
                byte [] pHYs_data = new byte[13]; // chunk type and data
                pHYs_data[0] = 0x70; // pHYs chunk
                pHYs_data[1] = 0x48; // pHYs chunk
                pHYs_data[2] = 0x59; // pHYs chunk
                pHYs_data[3] = 0x73; // pHYs chunk
                pHYs_data[4] = (byte)((dpi >> 24) & 0xFF); // X pixels per metre
                pHYs_data[5] = (byte)((dpi >> 16) & 0xFF); // X pixels per metre
                pHYs_data[6] = (byte)((dpi >> 8) & 0xFF); // X pixels per metre
                pHYs_data[7] = (byte)(dpi & 0xFF); // X pixels per metre
                pHYs_data[8] = (byte)((dpi >> 24) & 0xFF); // Y pixels per metre
                pHYs_data[9] = (byte)((dpi >> 16) & 0xFF); // Y pixels per metre
                pHYs_data[10] = (byte)((dpi >> 8) & 0xFF); // Y pixels per metre
                pHYs_data[11] = (byte)(dpi & 0xFF); // Y pixels per metre
                pHYs_data[12] = 1; // Unit is metre

                // Type and data start at iendPos, which is startPos plus the 4 length bytes just
                // written.
                System.arraycopy(pHYs_data,0, newArray, iendPos, pHYs_data.length);

                // Calculate pHYs chunk CRC
                CRC32 crc = new CRC32();
                // PNG chunk CRCs cover the type and the data but not the length, which is why only
                // the 13 bytes of pHYs_data are fed in.
                crc.update(pHYs_data, 0, pHYs_data.length); // CRC of chunk type and data
                int pHYs_CRC = (int)crc.getValue();
                // Split big endian into four bytes; the casts keep the low 8 bits of each shift.
                byte[] pHYs_CRC_bytes = new byte[] { (byte)(pHYs_CRC >> 24), (byte)(pHYs_CRC >> 16), (byte)(pHYs_CRC >> 8), (byte)pHYs_CRC };
                // Add CRC after pHYs_data
                System.arraycopy(pHYs_CRC_bytes, 0, newArray, iendPos+pHYs_data.length, pHYs_CRC_bytes.length);

                // Add IEND
                int posIEND = iendPos+pHYs_data.length+pHYs_CRC_bytes.length;
                // lengthIEND equals array.length minus startPos, so the original IEND length, type
                // and CRC are copied after the new chunk; for a PNG whose last 12 bytes are IEND
                // this is 12 bytes.
                int lengthIEND = newArrayLength - posIEND;
                if (lengthIEND >= 0) {
                    System.arraycopy(array, startPos, newArray, posIEND, lengthIEND);
                }
                // Mode w opens the created document for writing; try-with-resources closes the
                // stream even if write throws.
                try (OutputStream outputStream = mainActivity.getContentResolver().openOutputStream(fileUri, "w")) {
                    outputStream.write(newArray);
                }
            }
        } catch (IOException e) {
            // I/O failures are logged to Crashlytics and not rethrown, so the code below still
            // hides the progress bar.
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Runs on the UI thread whether the export succeeded, failed or produced no bitmap.
        mainActivity.mProgressBar.post(() -> {
            mainActivity.mProgressBar.setVisibility(View.GONE);
            ((MyApplication) mainActivity.getApplication()).showInterstitialFull(mainActivity);
        });
    }

    /**
     * Stores the JPEG job parameters, including quality for the encoder, and queues the job with
     * the keyword jpg.
     */
    public void exportJPG(Uri uri, int width, int height, int resolution, int quality, String filename, int type) {
        mUri = uri;
        mWidth = width;
        mHeight = height;
        mResolution = resolution;
        mQuality = quality;
        mFileName = filename;
        mSelectType = type;
        Message msg = handler.obtainMessage(1, "jpg");
        handler.sendMessage(msg);
    }

    /**
     * Same render and rescale path as PNG, but without transparency, and the density is written
     * into the JFIF header bytes in place instead of adding a chunk.
     */
    private void exportJPG() {
        try {
            Uri fileUri = DocumentsContract.createDocument(mainActivity.getContentResolver(), mUri, "image/jpeg", mFileName);
            // Passes false for the background flag, since JPEG has no alpha channel.
            Bitmap bitmap = crdBitmap.createBitmap(mainActivity.mDocumento, mSelectType, false, mResolution);
            if (bitmap != null) {
                float scale = mResolution/72.0f;
                float scaleX = Math.abs(mWidth*scale - bitmap.getWidth());
                float scaleY = Math.abs(mHeight*scale - bitmap.getHeight());
                if ((scaleX > 2) || (scaleY > 2)) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(mWidth*scale), Math.round(mHeight*scale), true);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // mQuality is passed to the encoder as is, which takes 0 to 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, byteArrayOutputStream);
                bitmap.recycle();
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                // Must run after toByteArray and before writing, because it edits the copied bytes
                // that are then written.
                setDpiJPG(byteArray, mResolution);

                try (OutputStream outputStream = mainActivity.getContentResolver().openOutputStream(fileUri, "w")) {
                    outputStream.write(byteArray);
                }
            }
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        mainActivity.mProgressBar.post(() -> {
            mainActivity.mProgressBar.setVisibility(View.GONE);
            ((MyApplication) mainActivity.getApplication()).showInterstitialFull(mainActivity);
        });
    }

    /**
     * Writes into fixed offsets of a JFIF APP0 segment: after the SOI marker, APP0 marker, segment
     * length, JFIF identifier and version, byte 13 is the units field and bytes 14 to 17 are X and
     * Y density as big-endian 16-bit values. For 300 dpi each density becomes 0x01, 0x2C; values
     * above 65535 keep only their low 16 bits. The array must start with that header.
     */
    public void setDpiJPG(byte[] array, int dpi) {
        array[13] = 1; // density unit: 1 = dots per inch
        array[14] = (byte) (dpi >> 8); // dpi xdensity
        array[15] = (byte) dpi;
        array[16] = (byte) (dpi >> 8); // dpi ydensity
        array[17] = (byte) dpi;
    }

    /**
     * Stores target folder, file name and selection type, then queues the job with the keyword
     * pdf.
     */
    public void exportPDF(Uri uri, String filename, int type) {
        mUri = uri;
        mFileName = filename;
        mSelectType = type;
        Message msg = handler.obtainMessage(1, "pdf");
        handler.sendMessage(msg);
    }

    /**
     * Measures the chosen shapes including stroke and shadow, makes a single PDF page of exactly
     * that size, and draws each shape onto it translated so the top-left of the bounds is the page
     * origin.
     */
    private void exportPDF() {
        try {
            // Any exception, not only I/O, is caught below, so a failure while drawing still
            // reaches the progress bar update at the end.
            Uri fileUri = DocumentsContract.createDocument(mainActivity.getContentResolver(), mUri, "application/pdf", mFileName);
            Documento documento = mainActivity.mDocumento;
            Formas formas = documento.getLayers().getFormasAllLayers();
            // With no shapes in any layer nothing is measured or written, and the created document
            // stays empty.
            if (!formas.isEmpty()) {
                // The interstitial is posted to the UI thread before drawing starts, unlike PNG
                // and JPEG where it is shown after writing.
                mainActivity.mProgressBar.post(() -> ((MyApplication) mainActivity.getApplication()).showInterstitialFull(mainActivity));
                RectF bounds = new RectF();
                // For a type other than 0 or 1 the bounds stay empty and the size check below
                // skips writing.
                if (mSelectType == 0) {
                    for (int i = 0; i < formas.size(); i++) {
                        Forma f = formas.get(i);
                        RectF b = formas.get(i).getBoundsWithStroke();
                        // Shadow area is added only when the shadow paint has a mask filter, since
                        // that blur can reach past the stroked bounds.
                        if (f.paintShadow.getMaskFilter() != null) {
                            RectF r = new RectF();
                            if (f instanceof Imagem) {
                                Imagem img = (Imagem) f;
                                int[] offset = new int[2];
                                // extractAlpha is called only to fill offset with how far the
                                // blurred shadow reaches; the alpha bitmap itself is recycled at
                                // once.
                                Bitmap bmpAlpha = img.mBitmapID.getBitmap().extractAlpha(img.paintShadow, offset);
                                bmpAlpha.recycle();
                                f.mPath.computeBounds(r, true);
                                crdMath.resizeBoundShadow(r, offset);
                            } else {
                                // For non-image shapes the shadow box grows on every side by the
                                // shorter side times radius times 1.6: a 100 by 50 shadow path
                                // with radius 0.1 gives 50 times 0.16, so 8 units per side.
                                f.mPathShadow.computeBounds(r, true);
                                float md = Math.min(r.width(), r.height());
                                float offx = md * (f.getShadowRadius() * 1.6f);
                                float offy = md * (f.getShadowRadius() * 1.6f);
                                r.set(r.left - offx, r.top - offy, r.right + offx, r.bottom + offy);
                            }
                            b.union(r);
                        }
                        bounds.union(b);
                    }
                } else if (mSelectType == 1) {
                    // Copies the selected shapes into a new Formas and orders them with the
                    // layers, so they are drawn below in the order that
                    // crdList.setFormasLayersInOrderCrescent gives.
                    formas = new Formas(documento.getFormasSelected().getFormas());
                    crdList.setFormasLayersInOrderCrescent(formas, documento.getLayers());
                    for (int i = 0; i < formas.size(); i++) {
                        Forma f = formas.get(i);
                        RectF b = formas.get(i).getBoundsWithStroke();
                        if (f.paintShadow.getMaskFilter() != null) {
                            RectF r = new RectF();
                            if (f instanceof Imagem) {
                                Imagem img = (Imagem) f;
                                int[] offset = new int[2];
                                Bitmap bmpAlpha = img.mBitmapID.getBitmap().extractAlpha(img.paintShadow, offset);
                                bmpAlpha.recycle();
                                f.mPath.computeBounds(r, true);
                                crdMath.resizeBoundShadow(r, offset);
                            } else {
                                f.mPathShadow.computeBounds(r, true);
                                float md = Math.min(r.width(), r.height());
                                float offx = md * (f.getShadowRadius() * 1.6f);
                                float offy = md * (f.getShadowRadius() * 1.6f);
                                r.set(r.left - offx, r.top - offy, r.right + offx, r.bottom + offy);
                            }
                            b.union(r);
                        }
                        bounds.union(b);
                    }

                }
                // A zero or negative width or height would make an invalid page, so nothing is
                // written in that case.
                if ((bounds.width() > 0) && (bounds.height() > 0)) {
                    PdfDocument document = new PdfDocument();
                    // Page size in PDF points is the rounded size of the bounds, so one drawing
                    // unit maps to one point.
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(Math.round(bounds.width()), Math.round(bounds.height()), 1).create(); // page number 1
                    PdfDocument.Page page = document.startPage(pageInfo);
                    Canvas canvas = page.getCanvas();
                    Matrix matrix = new Matrix();
                    // Shifts all drawing by minus left and minus top, so a shape at the bounds'
                    // top-left is drawn at the page corner.
                    matrix.postTranslate(bounds.left * -1, bounds.top * -1);
                    canvas.setMatrix(matrix);
                    for (int i = 0; i < formas.size(); i++) {
                        Forma f = formas.get(i);
                        if (f instanceof Imagem) {
                            Imagem img = (Imagem) f;
                            int id = img.mBitmapID.ID;
                            // Loads the original full-size bitmap for this ID, so the PDF gets the
                            // source pixels rather than the reduced copy held for display.
                            BitmapID bmpID = crdBitmap.getBitmapIDOrig(documento.getMainActivity(), id);
                            if (bmpID != null) {
                                // mScaleBmp is set to the inverse of the original's scale so the
                                // larger bitmap is drawn at the same size on the page.
                                float scope = 1 / bmpID.getScaleOrigBmp();
                                img.mBitmapID = bmpID;
                                img.mScaleBmp = scope;
                                img.draw(canvas);
                                // After drawing, the scale is reset to 1 and the BitmapID with the
                                // same ID is taken back from documento.mBitmaps, so the shape on
                                // screen uses its display bitmap again.
                                img.mScaleBmp = 1;
                                for (BitmapID bi : documento.mBitmaps) {
                                    if (bi.ID == id) {
                                        img.mBitmapID = bi;
                                        break;
                                    }
                                }
                                // The original bitmap is recycled only after the shape points at
                                // its display bitmap again.
                                bmpID.getBitmap().recycle();
                            } else {
                                // If no original is found, the shape is drawn with the bitmap it
                                // already holds.
                                img.draw(canvas);
                            }
                        } else if (f instanceof Vetor) {
                            // A Vetor that holds an image gets the same swap of its inner image's
                            // bitmap; a Vetor without one is drawn as is.
                            if (((Vetor) f).mImagem != null) {
                                Vetor v = (Vetor) f;
                                int id = v.mImagem.mBitmapID.ID;
                                // Here the scale is read from the current BitmapID before the swap
                                // and used without inversion.
                                float scope = v.mImagem.mBitmapID.getScaleOrigBmp();
                                BitmapID bmpID = crdBitmap.getBitmapIDOrig(documento.getMainActivity(), id);
                                if (bmpID != null) {
                                    v.mImagem.mBitmapID = bmpID;
                                    v.mImagem.mScaleBmp = scope;
                                    v.draw(canvas);
                                    v.mImagem.mScaleBmp = 1;
                                    for (BitmapID bi : documento.mBitmaps) {
                                        if (bi.ID == id) {
                                            v.mImagem.mBitmapID = bi;
                                            break;
                                        }
                                    }
                                    bmpID.getBitmap().recycle();
                                } else {
                                    v.draw(canvas);
                                }
                            } else {
                                f.draw(canvas);
                            }
                        } else {
                            f.draw(canvas);
                        }
                    }
                    document.finishPage(page);
                    try (OutputStream outputStream = mainActivity.getContentResolver().openOutputStream(fileUri, "w")) {
                        document.writeTo(outputStream);
                    } finally {
                        document.close();
                    }
                }
            }
        } catch (Exception e) {
            // Logs to Crashlytics and goes on, so the progress bar is hidden after a failed PDF
            // export too.
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Only the progress bar is hidden here, since the interstitial was already posted before
        // drawing.
        mainActivity.mProgressBar.post(() -> mainActivity.mProgressBar.setVisibility(View.GONE));
    }

    /**
     * Stores target folder, file name and selection type, then queues the job with the keyword
     * svg.
     */
    public void exportSVG(Uri uri, String filename, int type) {
        mUri = uri;
        mFileName = filename;
        mSelectType = type;
        Message msg = handler.obtainMessage(1, "svg");
        handler.sendMessage(msg);
    }

    /**
     * Uses the same bounds measure as the PDF export, then builds an SVG DOM whose root is sized
     * to those bounds and serialises it with a DOCTYPE and indentation.
     */
    private void exportSVG() {
        try {
            Uri fileUri = DocumentsContract.createDocument(mainActivity.getContentResolver(), mUri, "image/svg+xml", mFileName);
            Documento documento = mainActivity.mDocumento;
            Formas formas = documento.getLayers().getFormasAllLayers();
            // As with PDF, no shapes means the created document gets no content.
            if (!formas.isEmpty()) {
                RectF bounds = new RectF();
                // Bounds add each shape's stroked box and, when its shadow paint has a mask
                // filter, the shadow box, just as in the PDF export.
                if (mSelectType == 0) {
                    for (int i = 0; i < formas.size(); i++) {
                        Forma f = formas.get(i);
                        RectF b = formas.get(i).getBoundsWithStroke();
                        if (f.paintShadow.getMaskFilter() != null) {
                            RectF r = new RectF();
                            if (f instanceof Imagem) {
                                Imagem img = (Imagem) f;
                                int[] offset = new int[2];
                                Bitmap bitmapAlpha = img.mBitmapID.getBitmap().extractAlpha(img.paintShadow, offset);
                                bitmapAlpha.recycle();
                                f.mPath.computeBounds(r, true);
                                crdMath.resizeBoundShadow(r, offset);
                            } else {
                                f.mPathShadow.computeBounds(r, true);
                                float md = Math.min(r.width(), r.height());
                                float offx = md * (f.getShadowRadius() * 1.6f);
                                float offy = md * (f.getShadowRadius() * 1.6f);
                                r.set(r.left - offx, r.top - offy, r.right + offx, r.bottom + offy);
                            }
                            b.union(r);
                        }
                        bounds.union(b);
                    }
                } else if (mSelectType == 1) {
                    formas = new Formas(documento.getFormasSelected().getFormas());
                    crdList.setFormasLayersInOrderCrescent(formas, documento.getLayers());
                    for (int i = 0; i < formas.size(); i++) {
                        Forma f = formas.get(i);
                        RectF b = formas.get(i).getBoundsWithStroke();
                        if (f.paintShadow.getMaskFilter() != null) {
                            RectF r = new RectF();
                            if (f instanceof Imagem) {
                                Imagem img = (Imagem) f;
                                int[] offset = new int[2];
                                Bitmap bitmapAlpha = img.mBitmapID.getBitmap().extractAlpha(img.paintShadow, offset);
                                bitmapAlpha.recycle();
                                f.mPath.computeBounds(r, true);
                                crdMath.resizeBoundShadow(r, offset);
                            } else {
                                f.mPathShadow.computeBounds(r, true);
                                float md = Math.min(r.width(), r.height());
                                float offx = md * (f.getShadowRadius() * 1.6f);
                                float offy = md * (f.getShadowRadius() * 1.6f);
                                r.set(r.left - offx, r.top - offy, r.right + offx, r.bottom + offy);
                            }
                            b.union(r);
                        }
                        bounds.union(b);
                    }

                }
                // An empty or inverted bounds box writes nothing, so the root is never given a
                // zero size.
                if ((bounds.width() > 0) && (bounds.height() > 0)) {
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document svgDoc = builder.newDocument();
                    // The comment node is added before the root, so it comes before the svg
                    // element in the output.
                    Comment comment = svgDoc.createComment("Creator: Lumen Sketch 2024 (Android)");
                    svgDoc.appendChild(comment);
                    Element svgElement = svgDoc.createElement("svg");
                    svgElement.setAttribute("xmlns", "http://www.w3.org/2000/svg");
                    // Width and height are written as float strings with no unit, such as 120.5.
                    svgElement.setAttribute ("width", String.valueOf(bounds.width())); //Width
                    svgElement.setAttribute ("height", String.valueOf(bounds.height())); //Height
                    svgDoc.appendChild(svgElement);

                    // Same translation as the PDF page, so the top-left of the bounds becomes the
                    // SVG origin.
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(bounds.left * -1, bounds.top * -1);
                    // Of the shapes in the list, a Circulo becomes an ellipse element; the loop
                    // appends nothing for other types.
                    for (Forma f: formas) {
                        if (f instanceof Circulo) {
                            Circulo c = (Circulo) f;
                            // Copies the circle's own matrix before concatenating the translation,
                            // so the shape's matrixMain is not changed by the export.
                            Matrix mx = new Matrix(c.matrixMain);
                            mx.postConcat(matrix);
                            // Reads the 3 by 3 matrix in row order; SVG needs only the six affine
                            // values, picked below in the order matrix(a b c d e f) expects.
                            float[] values = new float[9];
                            mx.getValues(values);
                            StringBuilder sb = new StringBuilder();
                            // 0 = scaleX, 3 = skewY, 1 = skewX, 4 = scaleY, 2 = transX, 5 = transY
                            sb.append("matrix(").append(values[0]).append(" ").append(values[3]).append(" ").append(values[1]).append(" ").append(values[4]).append(" ").append(values[2]).append(" ").append(values[5]).append(")");
                            String mx_register = sb.toString();

                            Element ellipse = svgDoc.createElement("ellipse");
                            // Centre and radii are taken from the untransformed circle rectangle,
                            // and the transform attribute then maps them into place.
                            ellipse.setAttribute("cx", String.valueOf(c.getCircle().centerX()));
                            ellipse.setAttribute("cy", String.valueOf(c.getCircle().centerY()));
                            ellipse.setAttribute("rx", String.valueOf(c.getCircle().width()* 0.5f));
                            ellipse.setAttribute("ry", String.valueOf(c.getCircle().height()* 0.5f));
                            ellipse.setAttribute ("transform", mx_register);
                            // Colours are written as lowercase #rrggbb, so their alpha is not
                            // carried into the fill or stroke.
                            String fillValue = String.format("#%02x%02x%02x", Color.red(c.getFillColorSolid()), Color.green(c.getFillColorSolid()), Color.blue(c.getFillColorSolid()));
                            String strokeValue = String.format("#%02x%02x%02x", Color.red(c.getStrokeColorSolid()), Color.green(c.getStrokeColorSolid()), Color.blue(c.getStrokeColorSolid()));
                            ellipse.setAttribute ("stroke", strokeValue);
                            ellipse.setAttribute("stroke-width", String.valueOf(c.getStrokeWidth()));
                            ellipse.setAttribute("fill", fillValue);
                            svgElement.appendChild(ellipse);
                        }
                    }
                    // The stream closes when the try block ends, after transform has written the
                    // whole document.
                    try (OutputStream outputStream = mainActivity.getContentResolver().openOutputStream(fileUri, "w")) {
                        StreamResult result = new StreamResult(outputStream);
                        DOMSource source = new DOMSource(svgDoc);

                        DOMImplementation svgDOM = svgDoc.getImplementation();
                        // The DocumentType is built only to carry the SVG 1.1 public and system
                        // identifiers to the transformer; it is not added to the DOM.
                        DocumentType doctype = svgDOM.createDocumentType("svg", "-//W3C//DTD SVG 1.1//EN", "http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd");

                        Transformer transformer = TransformerFactory.newInstance().newTransformer();
                        transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
                        transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
                        // Indentation adds line breaks and spaces between elements.
                        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

                        transformer.transform(source, result);
                    }
                }
            }
        } catch (Exception e) {
            // Logs any exception to Crashlytics instead of passing it on, so the UI update below
            // always runs.
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Hides the progress bar and shows the interstitial on the UI thread whether or not
        // anything was written.
        mainActivity.mProgressBar.post(() -> {
            mainActivity.mProgressBar.setVisibility(View.GONE);
            ((MyApplication) mainActivity.getApplication()).showInterstitialFull(mainActivity);
        });
    }


}
