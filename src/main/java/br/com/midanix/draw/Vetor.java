/*
 * Models an editable vector shape as a list of Caminho objects, each an ordered run of Ponto
 * objects that may be open or closed. update() turns that list into the inherited mPath. draw()
 * paints mPath with a shadow, fill, stroke and masks, or with an image clipped to mPath.
 * drawHandles() draws the editing handles and rebuilds the lists of selected points and visible
 * control points on every call. Hit tests such as containPonto, ContainSegment and
 * isPointStardOrEnd set the selection state that drawHandles and addPonto read later. After
 * editing points or Caminhos, update() must run before draw() shows the change.
 */
package br.com.midanix.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import br.com.midanix.crd.crdSerialize;

/**
 * Fields such as paintFill, paintStroke, paintShadow, mPath, matrixMain and mBounds are used here
 * without being declared, so they come from Forma.
 */
public class Vetor extends Forma {

    Paint paintText;

    /**
     * The geometry itself; update() rebuilds mPath from this list, and the transform setters
     * forward each matrix to every entry.
     */
    private Caminhos mCaminhos;
    /**
     * Scratch list that getPontos() clears and refills with the points of all Caminhos, so the
     * returned object is reused between calls.
     */
    private Pontos mPontos;
    /**
     * Rebuilt on each drawHandles call with the selected points in traversal order; control
     * handles are shown only when it holds exactly one point.
     */
    private Pontos mPontosSelect;
    /**
     * Holds the control points whose handles were drawn in the most recent drawHandles call,
     * cleared at the start of the next one.
     */
    private PontosControle mPontosControle;
    /**
     * When non-null, this bitmap replaces the colour fill and mask shapes, and transforms, fill
     * merge and alpha are forwarded to it.
     */
    public Imagem mImagem;

    private Pontos mPontosSegmentSelect;
    /**
     * Handle paints; their stroke widths are reset from the scale argument on every drawHandles
     * call, so the 1f set in the constructor is only the starting value.
     */
    private final Paint mControlFill;
    private final Paint mControlFillSelect;
    private final Paint mControlStroke;
    private final Paint mControlStrokeOutline;
    private final Paint mPontosFill;
    private final Paint mPontosFillSelect;
    private final Paint mPontosStroke;
    private final Paint mPontosStrokeSelect;

    /**
     * Position on a segment found by ContainSegment, drawn as a circle by drawHandles while
     * isPontoInSegmento is true.
     */
    public Ponto mPontoStrokeClick;
    /**
     * Set by ContainSegment through setPontoInSegmentoSelect and reset by both clear methods.
     */
    private boolean isPontoInSegmento = false;
    /**
     * The Caminho that addPonto appends to; set by isPointStardOrEnd or by the first addPonto on
     * an empty shape.
     */
    private Caminho mCaminhoSelect;


    @Override
    public String readData() {
        return crdSerialize.readVetor(this);
    }

    @Override
    public Forma copy() {
        // The copies returned by getCopy are re-linked to the new Vetor with setVetor, the same
        // link that setCaminhos and addPonto set up.
        Vetor vetor = new Vetor();

        vetor.mCaminhos = mCaminhos.getCopy();
        for (Caminho caminho:vetor.mCaminhos) {
            caminho.setVetor(vetor);
        }
        vetor.mPontos = mPontos.getCopy();
        vetor.mPontosSelect = mPontosSelect.getCopy();
        vetor.mPontosControle = mPontosControle.getCopy();
        vetor.mPontosSegmentSelect = mPontosSegmentSelect.getCopy();

        // The image is copied and the image-fill flag is raised, matching what setImagem does.
        if(mImagem != null){
            vetor.mImagem = (Imagem) mImagem.copy();
            vetor.isFillImage = true;
        }

        copyProperties(vetor);

        return vetor;
    }

    public Vetor() {

        // Text paint with size 25 and black colour; it is only configured here.
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setTextSize(25f);
        paintText.setColor(Color.BLACK);

        // Fill, stroke and shadow paints are inherited fields initialized here; the shadow paint
        // both fills and strokes its path.
        paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintShadow.setStyle(Paint.Style.FILL_AND_STROKE);
        mPath = new Path();

        // All point collections start empty, and update() returns at once on an empty list, so
        // mPath stays empty until Caminhos are added.
        mCaminhos = new Caminhos();
        mPontos = new Pontos();
        mPontosSelect = new Pontos();
        mPontosControle = new PontosControle();
        mPontosSegmentSelect = new Pontos();

        mControlFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        mControlFill.setStyle(Paint.Style.FILL);
        mControlFill.setColor(Color.rgb(0, 150, 200));

        mControlFillSelect = new Paint(Paint.ANTI_ALIAS_FLAG);
        mControlFillSelect.setStyle(Paint.Style.FILL);
        mControlFillSelect.setColor(Color.RED);

        mControlStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mControlStroke.setStyle(Paint.Style.STROKE);
        mControlStroke.setStrokeWidth(1f);
        mControlStroke.setColor(Color.rgb(0, 150, 200));

        mControlStrokeOutline = new Paint(Paint.ANTI_ALIAS_FLAG);
        mControlStrokeOutline.setStyle(Paint.Style.STROKE);
        mControlStrokeOutline.setStrokeWidth(1f);
        mControlStrokeOutline.setColor(Color.WHITE);

        mPontosFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPontosFill.setStyle(Paint.Style.FILL);
        mPontosFill.setColor(Color.WHITE);

        mPontosStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPontosStroke.setStyle(Paint.Style.STROKE);
        mPontosStroke.setStrokeWidth(1f);
        mPontosStroke.setColor(Color.BLUE);

        mPontosFillSelect = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPontosFillSelect.setStyle(Paint.Style.FILL);
        mPontosFillSelect.setColor(Color.BLUE);

        mPontosStrokeSelect = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPontosStrokeSelect.setStyle(Paint.Style.STROKE);
        mPontosStrokeSelect.setStrokeWidth(1f);
        mPontosStrokeSelect.setColor(Color.WHITE);

    }

    /**
     * Draws the shadow first. With mStrokePosition 0 the stroke goes down before the fill, so the
     * fill covers the inner half of the centred stroke; with any other value the stroke is drawn
     * last and shows at full width.
     */
    @Override
    public void draw(Canvas canvas) {

        // A shadow is drawn only when the shadow paint carries a mask filter.
        if(paintShadow.getMaskFilter() != null){
            if(mImagem != null) {

                int[] offset = new int[2];
                Bitmap bitmap_clip = getBitmapClip();
                // extractAlpha applies the paint's mask filter and writes into offset how far the
                // mask extends past the bitmap's top-left corner, which a blur can push negative.
                Bitmap bitmap_mask = bitmap_clip.extractAlpha(paintShadow,offset);
                Matrix matrix = new Matrix();
                // The post calls apply in order: mask offset, shadow offset times scaleShadow,
                // image scale about the bounds centre, then matrixMain, which places the mask in
                // canvas space.
                matrix.postTranslate(offset[0],offset[1]);
                matrix.postTranslate(getShadowPosX() * scaleShadow, getShadowPosY() * scaleShadow);
                matrix.postScale(mImagem.mScaleBmp,mImagem.mScaleBmp,getBounds().centerX(),getBounds().centerY());
                matrix.postConcat(matrixMain);
                canvas.drawBitmap(bitmap_mask,matrix,paintShadow);

                // Both bitmaps are created on every draw with an image shadow, so they are
                // recycled once drawn.
                bitmap_clip.recycle();
                bitmap_mask.recycle();

            }else {
                // Without an image the shadow uses mPathShadow, which is maintained outside this
                // class.
                canvas.drawPath(mPathShadow, paintShadow);
            }
        }

        if(mStrokePosition == 0){

            if (isStrokeColor){
                canvas.drawPath(mPath, paintStroke);
            }

            // save/restore keeps the clip to mPath from affecting later drawing; the bitmap is
            // placed with matrixMain.
            if(mImagem != null){
                canvas.save();
                canvas.clipPath(mPath);
                canvas.drawBitmap(mImagem.getBitmap(),matrixMain,mImagem.paintBimap);
                canvas.restore();
            }else{
                if(isFillColor){
                    canvas.drawPath(mPath, paintFill);
                }
                // Mask shapes are drawn after the fill and clipped to this shape's outline.
                if(!getFormasMask().isEmpty()){
                    canvas.save();
                    canvas.clipPath(mPath);
                    for (int i = 0; i < getFormasMask().size(); i++) {
                        getFormasMask().get(i).draw(canvas);
                    }
                    canvas.restore();
                }
            }

        }else{

            // Same fill step as above, but the stroke follows so it lies on top.
            if(mImagem != null){
                canvas.save();
                canvas.clipPath(mPath);
                canvas.drawBitmap(mImagem.getBitmap(),matrixMain,mImagem.paintBimap);
                canvas.restore();
            }else{
                if(isFillColor){
                    canvas.drawPath(mPath, paintFill);
                }
                if(!getFormasMask().isEmpty()){
                    canvas.save();
                    canvas.clipPath(mPath);
                    for (int i = 0; i < getFormasMask().size(); i++) {
                        getFormasMask().get(i).draw(canvas);
                    }
                    canvas.restore();
                }
            }

            if (isStrokeColor){
                canvas.drawPath(mPath, paintStroke);
            }

        }
    }

    /**
     * Returns a bitmap the size of the image holding only the pixels inside the shape. The canvas
     * uses the inverse of matrixMain and the bitmap is drawn with matrixMain, so the two cancel
     * for the pixels, while the clip path, given in shape space, is mapped back into bitmap space.
     */
    private Bitmap getBitmapClip(){

        Bitmap output = Bitmap.createBitmap(
                mImagem.getBitmap().getWidth(),
                mImagem.getBitmap().getHeight(),
                Bitmap.Config.ARGB_8888);

        Path clonePath = new Path(mPath);

        Matrix matrix = new Matrix();
        matrixMain.invert(matrix);

        Canvas canvas = new Canvas(output);
        canvas.setMatrix(matrix);
        canvas.clipPath(clonePath);
        canvas.drawBitmap(mImagem.getBitmap(), matrixMain, null);

        return output;

    }

    /**
     * Draws every point, marks the selected ones, and for a single selected point draws the
     * control handles of the segments touching it. Sizes grow with scale.
     */
    public void drawHandles(Canvas canvas, float scale) {

        mControlStrokeOutline.setStrokeWidth(scale);
        mPontosStroke.setStrokeWidth(scale);
        mPontosStrokeSelect.setStrokeWidth(scale);

        // The clicked position on a segment is drawn as a circle of radius 5 times scale, outline
        // first, then fill.
        if(isPontoInSegmento){
            mPontosStrokeSelect.setStrokeWidth(scale);
            mPontoStrokeClick.ResizeSelection(scale);
            canvas.drawCircle(mPontoStrokeClick.getX(),mPontoStrokeClick.getY(), 5f*scale,mPontosStrokeSelect);
            canvas.drawCircle(mPontoStrokeClick.getX(),mPontoStrokeClick.getY(), 5f*scale,mPontosFillSelect);
        }

        // Dash pattern for control lines; at scale 2 this gives 12 units drawn and 4 skipped.
        float dash = 6f * scale;
        float space = 2f * scale;

        float intervals[] = {dash, space};
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
        mControlStroke.setStrokeWidth(scale);
        mControlStroke.setPathEffect(dashPathEffect);

        // Both lists describe only the current frame, so getPontosSelect and getPontosControle
        // return what the latest drawHandles call found.
        mPontosSelect.clear();
        mPontosControle.clear();

        // Placeholder replaced by the Caminho that holds the first selected point.
        Caminho caminhoSelect = new Caminho();

        for (Caminho caminho:mCaminhos) {
            for (Ponto ponto:caminho.getPontos()) {

                ponto.ResizeSelection(scale);

                canvas.drawPath(ponto.getPoint(),mPontosStroke);
                canvas.drawPath(ponto.getPoint(), mPontosFill);

                if(ponto.isSelected()){
                    canvas.drawPath(ponto.getPoint(),mPontosStrokeSelect);
                    canvas.drawPath(ponto.getPoint(), mPontosFillSelect);
                    // caminhoSelect is taken from the first selected point only; later selected
                    // points do not change it.
                    if(mPontosSelect.isEmpty()){
                        caminhoSelect = caminho;
                    }
                    mPontosSelect.add(ponto);
                }
            }
        }

        // A segment from point j to j+1 is shaped by control point 1 of j and control point 2 of
        // j+1, as update() builds it, so each case below draws that pair for every curved segment
        // touching the point.
        if (mPontosSelect.size() == 1) {
            Ponto ponto = mPontosSelect.firstElement();

            // First point: the closing segment from the last point comes in, and the segment to
            // ID+1 goes out.
            if(ponto.equals(caminhoSelect.getPontos().firstElement())){

                if(caminhoSelect.isPathClosed() && caminhoSelect.getPontos().lastElement().isCurve()){
                    ponto.getControl_Point2().draw(canvas, mControlFill, mControlStroke, mControlStrokeOutline);
                    mPontosControle.add(ponto.getControl_Point2());
                    caminhoSelect.getPontos().lastElement().getControl_Point1().draw(canvas, mControlFill, mControlStroke, mControlStrokeOutline);
                    mPontosControle.add(caminhoSelect.getPontos().lastElement().getControl_Point1());
                }

                if(ponto.isCurve()){
                    ponto.getControl_Point1().draw(canvas, mControlFill, mControlStroke, mControlStrokeOutline);
                    mPontosControle.add(ponto.getControl_Point1());
                    // Indexing by ID+1 and ID-1 assumes ID equals the point's index in its
                    // Caminho, which setCaminhos keeps true through updateIDs.
                    if(caminhoSelect.getPontos().size() > 1) {
                        caminhoSelect.getPontos().elementAt(ponto.ID + 1).getControl_Point2().draw(canvas, mControlFill, mControlStroke, mControlStrokeOutline);
                        mPontosControle.add(caminhoSelect.getPontos().elementAt(ponto.ID + 1).getControl_Point2());
                    }
                }

            }else if(ponto.equals(caminhoSelect.getPontos().lastElement())){

                // Last point of a closed Caminho: its own curve runs to the first point, shaped by
                // its control point 1 and the first point's control point 2.
                if(caminhoSelect.isPathClosed() && ponto.isCurve()){
                    ponto.getControl_Point1().draw(canvas, mControlFill, mControlStroke, mControlStrokeOutline);
                    mPontosControle.add(ponto.getControl_Point1());
                    caminhoSelect.getPontos().firstElement().getControl_Point2().draw(canvas, mControlFill, mControlStroke, mControlStrokeOutline);
                    mPontosControle.add(caminhoSelect.getPontos().firstElement().getControl_Point2());
                }

                if(caminhoSelect.getPontos().elementAt(ponto.ID -1).isCurve()) {
                    ponto.getControl_Point2().draw(canvas, mControlFill, mControlStroke, mControlStrokeOutline);
                    mPontosControle.add(ponto.getControl_Point2());
                    caminhoSelect.getPontos().elementAt(ponto.ID-1).getControl_Point1().draw(canvas, mControlFill, mControlStroke, mControlStrokeOutline);
                    mPontosControle.add(caminhoSelect.getPontos().elementAt(ponto.ID-1).getControl_Point1());
                }
            }else{

                // Middle point: for points A, B, C with A and B curved and B selected, B.cp1 and
                // C.cp2 are drawn for the outgoing curve, then B.cp2 and A.cp1 for the incoming
                // one.
                if (ponto.isCurve()) {
                    ponto.getControl_Point1().draw(canvas, mControlFill, mControlStroke, mControlStrokeOutline);
                    mPontosControle.add(ponto.getControl_Point1());
                    caminhoSelect.getPontos().elementAt(ponto.ID + 1).getControl_Point2().draw(canvas, mControlFill, mControlStroke, mControlStrokeOutline);
                    mPontosControle.add(caminhoSelect.getPontos().elementAt(ponto.ID + 1).getControl_Point2());
                }
                if (caminhoSelect.getPontos().elementAt(ponto.ID -1).isCurve()){
                    ponto.getControl_Point2().draw(canvas, mControlFill, mControlStroke, mControlStrokeOutline);
                    mPontosControle.add(ponto.getControl_Point2());
                    caminhoSelect.getPontos().elementAt(ponto.ID -1).getControl_Point1().draw(canvas, mControlFill, mControlStroke, mControlStrokeOutline);
                    mPontosControle.add(caminhoSelect.getPontos().elementAt(ponto.ID -1).getControl_Point1());
                }

            }

            // The first selected control point among those drawn gets the red fill; break limits
            // this to one.
            for (PontoControle pontoControle: mPontosControle) {
                if(pontoControle.isSelected()){
                    canvas.drawPath(pontoControle.getPoint(), mControlFillSelect);
                    break;
                }
            }
        }
    }

    @Override
    public void drawMark(Canvas canvas, float scale, Paint paintFill, Paint paintStroke, Paint paintStrokeOutline) {

        // The third circle uses a copy of the outline paint recoloured red, so the caller's paint
        // is left unchanged.
        Paint paint_black = new Paint(paintStrokeOutline);
        paint_black.setColor(Color.RED);

        // Marks the centre of the bounds with circles of radius scale.
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), scale, paintFill);
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), scale, paintStroke);
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), scale, paint_black);

    }

    /**
     * Selects the first point in traversal order that contains the position and stores it in the
     * inherited pontoSelected. The labelled break leaves both loops, and earlier selections are
     * not cleared here.
     */
    @Override
    public boolean containPonto(float posx, float posy, float marcaHandles) {

        boolean in = false;

        caminho:for (Caminho caminho:mCaminhos) {
            for(Ponto ponto:caminho.getPontos()){
                if(ponto.containPonto(posx,posy,marcaHandles)){
                    in = true;
                    ponto.setSelected(true);
                    pontoSelected = ponto;
                    break caminho;
                }
            }
        }
        return in;
    }

    @Override
    public void clearSelectPontos() {
        // Clears the segment click flag, then selection at both the list level and inside each
        // Caminho.
        isPontoInSegmento = false;
        mCaminhos.clearSelectionAll();
        for (Caminho caminho:mCaminhos){
            caminho.clearSelectionsAll();
        }
    }

    public void clearSelectPontosControle(){
        isPontoInSegmento = false;
        for (Caminho caminho:mCaminhos){
            caminho.clearSelectedPontosControle();
        }
    }

    /**
     * Each transform reaches Forma first, then every Caminho through setMatrix with the same
     * matrix, then the image if present. The three setters below follow the same pattern.
     */
    @Override
    public void setTranslate(Matrix matrix) {
        super.setTranslate(matrix);
        for (Caminho caminho:mCaminhos){
            caminho.setMatrix(matrix);
        }
        if(mImagem != null){
            mImagem.setTranslate(matrix);
        }
    }

    @Override
    public void setScale(Matrix matrix) {
        super.setScale(matrix);
        for (Caminho caminho:mCaminhos){
            caminho.setMatrix(matrix);
        }
        if(mImagem != null){
            mImagem.setScale(matrix);
        }
    }

    @Override
    public void setRotate(Matrix matrix) {
        super.setRotate(matrix);
        for (Caminho caminho:mCaminhos){
            caminho.setMatrix(matrix);
        }
        if(mImagem != null){
            mImagem.setRotate(matrix);
        }
    }

    @Override
    public void setSkew(Matrix matrix) {
        super.setSkew(matrix);
        for (Caminho caminho:mCaminhos){
            caminho.setMatrix(matrix);
        }
        if(mImagem != null){
            mImagem.setSkew(matrix);
        }
    }

    @Override
    public void applyFillMerge(int i) {
        // With an image, the mode is recorded and passed to the image instead of the inherited
        // fill handling.
        if(mImagem != null){
            setFillMergeMode(i);
            mImagem.applyFillMerge(i);
        }else {
            super.applyFillMerge(i);
        }
    }

    @Override
    public void setFillAlfa(int i) {
        // Paint.setAlpha takes 0 to 255; the image paint gets the same value as the fill.
        super.setFillAlfa(i);
        if(mImagem != null){
            mImagem.paintBimap.setAlpha(i);
        }
    }

    /**
     * Replaces the current Caminhos with the given ones, which are added as they are, not copied.
     * Each is re-linked to this Vetor and has its point IDs renumbered, so ID matches list index,
     * before update() rebuilds mPath.
     */
    public void setCaminhos(Caminhos caminhos){
        mCaminhos.clear();
        for (Caminho caminho:caminhos){
            caminho.setVetor(this);
            caminho.getPontos().updateIDs();
            mCaminhos.addCaminho(caminho);
        }
        update();
    }
    public Caminhos getCaminhos() {
        return mCaminhos;
    }

    public PontosControle getPontosControle() {
        return mPontosControle;
    }

    public Pontos getPontosSelect() {
        return mPontosSelect;
    }

    public Pontos getPontos(){
        // Rebuilt on every call from all Caminhos in order.
        mPontos.clear();
        for (Caminho caminho:mCaminhos){
            mPontos.addAll(caminho.getPontos());
        }
        return mPontos;
    }

    public Vetor getVetorByCaminho(Caminho caminho){

        //retorna um novo vetor
        Vetor vetor = new Vetor();
        // Properties are copied before setCaminhos, whose update() then fills in the path and
        // bounds. The Caminho is not copied, so setCaminhos re-links it to the new Vetor.
        copyProperties(vetor);
        Caminhos caminhos = new Caminhos();
        caminhos.add(caminho);
        vetor.setCaminhos(caminhos);

        if(mImagem != null){
            Imagem imagem = (Imagem) mImagem.copy();
            vetor.setImagem(imagem);
        }

        return vetor;

    }

    /**
     * Rebuilds mPath from the Caminhos. For an open Caminho with A a line, B a curve and C: moveTo
     * A, lineTo B, cubicTo(B.cp1, C.cp2, C). Closing it adds a segment from C back to A, curved
     * with C.cp1 and A.cp2 when C is a curve.
     */
    public void update(){

        if(mCaminhos.isEmpty()){
            return;
        }

        mPath.reset();
        Path vetorPath = new Path();
        // Even-odd filling leaves uncovered any area enclosed by two sub-paths, so a Caminho
        // inside another shows as a hole.
        vetorPath.setFillType(Path.FillType.EVEN_ODD);

        for (Caminho caminho:mCaminhos){

            Pontos pontos = caminho.getPontos();

            Path caminhoPath = new Path();

            if(pontos.size() > 1){

                Ponto startPonto = pontos.firstElement();

                caminhoPath.moveTo(startPonto.getX(),startPonto.getY());

                // The type of segment j to j+1 depends only on point j.
                for (int j = 0; j < pontos.size() -1 ; ++j) {
                    if(pontos.get(j).isCurve()){
                        caminhoPath.cubicTo(
                                pontos.get(j).getControl_Point1().getX(),
                                pontos.get(j).getControl_Point1().getY(),
                                pontos.get(j + 1).getControl_Point2().getX(),
                                pontos.get(j + 1).getControl_Point2().getY(),
                                pontos.get(j + 1).getX(),
                                pontos.get(j + 1).getY()
                        );
                    }else{
                        caminhoPath.lineTo(pontos.get(j + 1).getX(), pontos.get(j + 1).getY());
                    }
                }

                if(caminho.isPathClosed()) {
                    Ponto startPoint = pontos.lastElement();
                    Ponto endPoint = pontos.firstElement();

                    if (startPoint.isCurve()) {
                        caminhoPath.cubicTo(
                                startPoint.getControl_Point1().getX(),
                                startPoint.getControl_Point1().getY(),
                                endPoint.getControl_Point2().getX(),
                                endPoint.getControl_Point2().getY(),
                                endPoint.getX(),
                                endPoint.getY()
                        );
                    } else {
                        caminhoPath.lineTo(endPoint.getX(), endPoint.getY());
                    }
                    // close() joins the contour, so the stroke meets at the start with a join
                    // rather than two end caps.
                    caminhoPath.close();
                }

                vetorPath.addPath(caminhoPath);

            }else if(pontos.size() == 1){
                caminhoPath.addRect(pontos.get(0).mPontoRect, Path.Direction.CW);
                vetorPath.addPath(caminhoPath);
            }

        }

        // set copies vetorPath into the inherited mPath, including its even-odd fill type.
        mPath.set(vetorPath);

        // Bounds are refreshed from the new path, and the layer, if any, is told that the item
        // with this ID changed.
        updateBounds();
        getBoundsWithStroke();

        if(getLayer() != null){
            getLayer().notifyItemChanged(ID);
        }

    }

    /**
     * Moves the input's Caminhos into this shape and renumbers them; the input keeps references to
     * the same objects. mPath is not rebuilt here, so update() must follow before drawing.
     */
    public void combineVector(Vetor inputVetor) {

        for (Caminho caminho:inputVetor.getCaminhos()){
            caminho.setVetor(this);
        }

        mCaminhos.addAll(inputVetor.getCaminhos());
        mCaminhos.updateIDs();

    }

    public Formas separateVector(){
        Formas formas = new Formas();
        // A shape with zero or one Caminho gives an empty result; otherwise each new Vetor takes
        // over one Caminho through getVetorByCaminho.
        if(mCaminhos.size() > 1){
            for (Caminho caminho:mCaminhos){
                formas.add(getVetorByCaminho(caminho));
            }
        }

        return formas;
    }

    /**
     * Hit test on segments. Each segment is widened by a stroke of radius times zoom, its bounding
     * box is checked cheaply, and then getValuePosInSegment searches for where the segment meets a
     * square window around the click. On the first hit both end points are selected and the
     * position on the segment is stored for drawHandles.
     */
    public boolean ContainSegment(float posx, float posy, float radius, float zoom) {

        boolean isFindPath = false;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(radius * zoom);

        Path path = new Path();

        // Square window with side 2 times radius; for radius 10 and a click at (100, 50) it spans
        // 90 to 110 by 40 to 60.
        RectF rectView = new RectF(
                posx - radius,
                posy - radius,
                posx + radius,
                posy + radius
        );

        listCaminhos:
        for (Caminho caminho : mCaminhos) {

            Pontos pontos = caminho.getPontos();

            // Each Caminho visited loses its selection before testing, so only the segment found
            // stays selected there.
            caminho.clearSelectionsAll();

            for (int j = 0; j < pontos.size() - 1; j++) {

                Ponto posStart = pontos.get(j);
                Ponto posEnd = pontos.get(j + 1);

                if(posStart.isLine()){

                    path.reset();
                    path.moveTo(posStart.getX(), posStart.getY());
                    path.lineTo(posEnd.getX(), posEnd.getY());

                }else if(posStart.isCurve()){

                    path.reset();
                    path.moveTo(posStart.getX(), posStart.getY());
                    path.cubicTo(
                            posStart.getControl_Point1().getX(),
                            posStart.getControl_Point1().getY(),
                            posEnd.getControl_Point2().getX(),
                            posEnd.getControl_Point2().getY(),
                            posEnd.getX(),
                            posEnd.getY()
                    );

                }

                Path dst = new Path();
                // getFillPath turns the thin segment into the outline of its stroke, giving a box
                // that has area even for straight horizontal or vertical lines.
                paint.getFillPath(path, dst);

                RectF boundDst = new RectF();
                dst.computeBounds(boundDst, true);

                // Quick rejection: the exact search only runs when the click lies inside the
                // widened segment's box.
                if(boundDst.contains(posx,posy)){

                    Path circlePath = new Path();
                    circlePath.addRect(rectView, Path.Direction.CW);

                    PathMeasure pathMeasure = new PathMeasure(path, false);

                    float valuePosInSegmento =  getValuePosInSegment(0, pathMeasure.getLength(), circlePath, pathMeasure,radius);

                    if (valuePosInSegmento >= 0) {

                        isFindPath = true;
                        posStart.setSelected(true);
                        posEnd.setSelected(true);
                        float[] pos = new float[2];
                        float[] tan = new float[2];
                        pathMeasure.getPosTan(valuePosInSegmento, pos, tan);
                        // The found distance is converted to coordinates with getPosTan, and a new
                        // Ponto is built there with the current zoom.
                        Ponto ponto = new Ponto(pos[0], pos[1], zoom);
                        setPontoInSegmento(ponto);
                        setPontoInSegmentoSelect(isFindPath);
                        break listCaminhos;
                    }

                }
            }

            // A closed Caminho has one more segment, from its last point back to the first, tested
            // in the same way.
            if(caminho.isPathClosed()) {

                Ponto startPoint = pontos.lastElement();
                Ponto endPoint = pontos.firstElement();

                if(startPoint.isLine()){

                    path.reset();
                    path.moveTo(startPoint.getX(), startPoint.getY());
                    path.lineTo(endPoint.getX(), endPoint.getY());

                }else if(startPoint.isCurve()){

                    path.reset();
                    path.moveTo(startPoint.getX(), startPoint.getY());
                    path.cubicTo(
                            startPoint.getControl_Point1().getX(),
                            startPoint.getControl_Point1().getY(),
                            endPoint.getControl_Point2().getX(),
                            endPoint.getControl_Point2().getY(),
                            endPoint.getX(),
                            endPoint.getY()
                    );

                }

                Path dst = new Path();
                paint.getFillPath(path, dst);

                RectF boundDst = new RectF();
                dst.computeBounds(boundDst, true);

                if(boundDst.contains(posx,posy)){

                    Path circlePath = new Path();
                    circlePath.addRect(rectView, Path.Direction.CW);

                    PathMeasure pathMeasure = new PathMeasure(path, false);

                    float valuePosInSegmento =  getValuePosInSegment(0, pathMeasure.getLength(), circlePath, pathMeasure,radius);

                    if (valuePosInSegmento >= 0) {

                        isFindPath = true;
                        startPoint.setSelected(true);
                        endPoint.setSelected(true);
                        float[] pos = new float[2];
                        float[] tan = new float[2];
                        pathMeasure.getPosTan(valuePosInSegmento, pos, tan);
                        Ponto ponto = new Ponto(pos[0], pos[1],zoom);
                        setPontoInSegmento(ponto);
                        setPontoInSegmentoSelect(isFindPath);
                        break listCaminhos;
                    }

                }

            }

        }

        return isFindPath;

    }

    // Samples the segment in ten steps and refines recursively around the first sample hitting the window
    private float getValuePosInSegment(float start, float end, Path window, PathMeasure pm,float radius) {

        // Returns the distance along the measured path where a square sample first meets the
        // window, refining in tenths until the step drops below 0.01. For a segment of length 200
        // the steps go 20, 2, 0.2, 0.02, 0.002, so the fifth call returns. A result of -1 means no
        // hit, and callers treat any value of 0 or more as a hit.
        Matrix matrix = new Matrix();

        float dx = (end - start) / 10;

        // The sample square is at least radius wide, so as refinement makes the steps small, the
        // samples still reach the window.
        float size = Math.max(dx,radius);

        RectF rectSample = new RectF(0, 0, size, size);

        Path sample = new Path();

        for (float i = start; i <= end; i += dx) {
            // The matrix moves the square's corner to the point at distance i and turns it along
            // the tangent there.
            pm.getMatrix(i, matrix, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
            sample.addRect(rectSample, Path.Direction.CW);
            sample.transform(matrix);
            // The sample is cut down to its overlap with the window; a non-empty result means this
            // step touches it.
            sample.op(window, Path.Op.INTERSECT);
            if (!sample.isEmpty()) {
                sample.rewind();
                if (dx < 0.01) {
                    return i;
                }
                // Searches only the interval from this hit to the next step with ten times finer
                // steps.
                return getValuePosInSegment(i, i + dx, window, pm, radius);
            }
            sample.rewind();
        }

        return -1;

    }

    public void setPontoInSegmento(Ponto ponto) {
        this.mPontoStrokeClick = ponto;
    }

    public void setPontoInSegmentoSelect(boolean pontoInSegmento) {
        isPontoInSegmento = pontoInSegmento;
    }

    public boolean isPontoInSegmento() {
        return isPontoInSegmento;
    }

    public Caminho getCaminhoSelect() {
        return mCaminhoSelect;
    }

    /**
     * Returns 0 when the first point of an open Caminho contains the position, 1 for its last
     * point, and -1 otherwise. Closed Caminhos are skipped, and the first match ends the search. A
     * one-point Caminho gives 0. On a match, mCaminhoSelect records the Caminho for later addPonto
     * calls.
     */
    public int isPointStardOrEnd(float posx, float posy,float radius) {

        int pos = -1;

        for (Caminho caminho:mCaminhos){
            if(caminho.isPathClosed()){
                continue;
            }
            if(caminho.getPontos().firstElement().containPonto(posx,posy,radius)){
                mCaminhoSelect = caminho;
                pos = 0;
                break;
            }
            if(caminho.getPontos().lastElement().containPonto(posx,posy,radius)){
                mCaminhoSelect = caminho;
                pos = 1;
                break;
            }
        }
        return pos;
    }

    /**
     * Calls invertPoints on every Caminho; mPath is not rebuilt here.
     */
    public void invertPathPoints() {
        for (Caminho caminho:mCaminhos){
            caminho.invertPoints();
        }
    }

    /**
     * On an empty shape, creates the first Caminho and makes it the target. Otherwise appends to
     * mCaminhoSelect, which must already be set by an earlier addPonto or isPointStardOrEnd.
     * update() is not called.
     */
    public void addPonto(Ponto ponto) {

        if(mCaminhos.isEmpty()){
            mCaminhoSelect = new Caminho();
            mCaminhoSelect.addPonto(ponto);
            mCaminhos.addCaminho(mCaminhoSelect);
            mCaminhoSelect.setVetor(this);
        }else{
            mCaminhoSelect.addPonto(ponto);
        }

    }

    /**
     * Raising isFillImage together with the image mirrors what copy() does for a copied image.
     */
    public void setImagem(Imagem imagem) {
        mImagem = imagem;
        isFillImage = true;
    }
}
