/*
 * Turns an editable string into one vector outline so the text can be filled, stroked, shadowed
 * and masked like any other shape. Text is laid out either in lines or bent around an ellipse.
 * Every setter that changes the text or its style updates the fill paint or a field and then calls
 * updatePath. updatePath rebuilds the glyph outline in mPath and one bounding rectangle per
 * character in listRectBoundChar, then applies matrixMain and refreshes bounds, shadow and
 * gradient. separateTexto and copy read those per-character rectangles, so they reflect the most
 * recent rebuild. Arc settings live in an ArcTextData that stays null until setTextArc or
 * setArcTextData supplies one.
 */
package br.com.midanix.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import br.com.midanix.crd.crdFormas;
import br.com.midanix.crd.crdSerialize;
import br.com.midanix.crd.crdString;
import br.com.midanix.objects.ArcTextData;
import br.com.midanix.views.Documento;

import java.util.Scanner;
import java.util.Stack;

import org.json.JSONException;

/**
 * Shape whose geometry is the outline of its characters; mPath is regenerated from mText and the
 * paint settings rather than edited directly.
 */
public class Texto extends Forma {
    public String nameFont = "";
    public Typeface mTypeFace;
    public StaticLayout mStaticLayout;
    private StringBuilder mText;
    /**
     * One rectangle per character of mText, in the same order, in layout space before matrixMain.
     * Line layout adds an empty rectangle for each '\n' so indexes still match characters. The
     * list stays empty when the text is empty.
     */
    private final Stack<RectF> listRectBoundChar;
    private Align mAlingTexto;
    private float mFontSize = 0;
    private float mWidth = 0;
    /**
     * Percent of the font spacing added between lines: with spacing 20 and a value of 50,
     * baselines are 30 apart.
     */
    public float mLineSpacing = 0;
    /**
     * Index in mText where insertText inserts; setText and createNewTexto move it to the end.
     */
    private int mCursorCurrent = 0;
    private int mCursorEnd = 0;
    public int mIdFont = 0;
    private boolean isBold = false;
    private boolean isItalic = false;
    private boolean isUnderline = false;
    /**
     * Running horizontal offset adjusted by updatePath when centered or right-aligned text changes
     * width; it is reset to 0 when the text becomes empty.
     */
    public float leftOrig = 0;
    /**
     * Widest line width from the previous line layout, used to measure how far the alignment point
     * moved; 0 until the first layout with text.
     */
    private float widthOrigBack = 0;
    /**
     * Guide ellipse from the last arc layout, already passed through matrixMain; null until an arc
     * layout runs.
     */
    private Path pathArc;
    /**
     * A null value, or one whose isArc() is false, selects line layout.
     */
    private ArcTextData arcTextData;

    private Documento mDocumento;

    public Texto() {
        super();
        mPath = new Path();
        mText = new StringBuilder();
        mAlingTexto = Align.LEFT;
        paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        setFillColorSolid(Color.BLACK);
        isFillColor = true;
        paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStroke.setStyle(Paint.Style.STROKE);
        isStrokeColor = false;

        paintShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintShadow.setStyle(Paint.Style.FILL_AND_STROKE);

        listRectBoundChar = new Stack<>();
    }

    /**
     * Replaces the text and every style setting at once, configures the fill paint to match, and
     * puts the cursor at the end before rebuilding. Italic is a horizontal skew of -0.25 on the
     * paint, not a separate typeface.
     */
    public void createNewTexto(String text, Typeface mTypeFace, Align alignTexto, float tamLetras, boolean modBold, boolean modItalic, boolean modUnderLine) {
        this.mText = new StringBuilder(text);
        this.mTypeFace = mTypeFace;
        this.mAlingTexto = alignTexto;
        this.mFontSize = tamLetras;
        this.isBold = modBold;
        this.isItalic = modItalic;
        this.isUnderline = modUnderLine;
        mCursorCurrent = mText.length();

        getPaintFill().setTypeface(this.mTypeFace);
        getPaintFill().setTextAlign(this.mAlingTexto);
        getPaintFill().setTextSize(this.mFontSize);

        getPaintFill().setFakeBoldText(this.isBold);
        if (isItalic) {
            getPaintFill().setTextSkewX(-0.25f);
        } else {
            getPaintFill().setTextSkewX(0);
        }

        updatePath();
    }

    /**
     * Rebuilds mPath and listRectBoundChar from scratch. It chooses arc layout or line layout, and
     * handles empty text separately.
     */
    public void updatePath() {
        mPath.reset();
        listRectBoundChar.clear();

        getPaintFill().setTextAlign(this.mAlingTexto);
        // Works on a copy of the fill paint so the arc branch can force left alignment without
        // changing the paint later used for drawing.
        TextPaint textPaint = new TextPaint(getPaintFill());

        final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        if (mText.length() > 0 ) {

            final float tamLetra = textPaint.getFontSpacing();
            // Line pitch is font spacing times (1 + mLineSpacing/100); for example, 20 and 25 give
            // 25.
            final float tamLinha = tamLetra + (mLineSpacing / 100 * tamLetra);

            if (arcTextData != null && arcTextData.isArc()) {
                String tmpText = mText.toString();
                float sizeText = textPaint.measureText(tmpText);
                float sizeTextHalf = sizeText * .5f;

                // Zero-width text leaves mPath empty and returns before bounds, shadow and
                // gradient are refreshed.
                if (sizeText <= 0) return;

                // Left alignment with a layout exactly as wide as the text places character
                // rectangles from x = 0 across the text, so their x values are distances along the
                // arc.
                textPaint.setTextAlign(Paint.Align.LEFT);
                mStaticLayout = StaticLayout.Builder.obtain(tmpText, 0, tmpText.length(), textPaint, (int) sizeText).build();

                pathArc = new Path();

                // Radius scales with half the text width: for text 200 wide and an arc radius of
                // 1.5, the radius is 150.
                float radius = arcTextData.getArcRadius() * sizeTextHalf;
                // The inverter only reverses the contour direction, so the characters run the
                // other way around the circle.
                if (arcTextData.isInverter()) {
                    pathArc.addCircle(0, 0, radius, Path.Direction.CCW);
                } else {
                    pathArc.addCircle(0, 0, radius, Path.Direction.CW);
                }

                Matrix matrix = new Matrix();

                // Turns the circle by -90 degrees to move where its contour starts, then stretches
                // it into an ellipse by the arc width and height factors.
                matrix.postRotate(-90, 0, 0);
                matrix.postScale(arcTextData.getArcWidth(), arcTextData.getArcHeight(), 0, 0);

                pathArc.transform(matrix);

                // Glyphs are placed along a copy enlarged by (distanceArc + 1), so a distance of 0
                // uses the guide itself and 0.2 a contour 20% larger. pathArc keeps the unenlarged
                // ellipse.
                Path pathScale = new Path(pathArc);
                matrix.setScale(arcTextData.getDistanceArc() + 1, arcTextData.getDistanceArc() + 1, 0, 0);
                pathScale.transform(matrix);

                PathMeasure pathMeasureScale = new PathMeasure(pathScale, true);
                float scaleSize = pathMeasureScale.getLength();
                // Contour distance where the text's x = 0 lands, chosen so the text is centered on
                // the fraction arcAnglePos of the length. For a length of 1000, a position of 0.25
                // and text 200 wide, the start is 150 and the text spans 150 to 350.
                float scaleStart = (arcTextData.getArcAnglePos() * scaleSize) - sizeTextHalf;

                // Here iLine is a character index, not a line index.
                for (int iLine = 0; iLine < tmpText.length(); iLine++) {

                    Path path = new Path();
                    mStaticLayout.getSelectionPath(iLine, iLine + 1, path);

                    RectF rectF = new RectF();
                    path.computeBounds(rectF, true);
                    listRectBoundChar.add(rectF);

                    Path pathChar = new Path();
                    // Outline of the single character drawn at the origin with its baseline on y =
                    // 0, ready to be rotated and then moved.
                    textPaint.getTextPath(tmpText, iLine, iLine + 1, 0, 0, pathChar);

                    float midScaleAdjust = rectF.centerX() + scaleStart;

                    // A negative distance is wrapped once around the closed contour. With a start
                    // of -100, a center at x = 20 gives -80, which becomes 920 on a 1000-long
                    // contour.
                    if (midScaleAdjust < 0) {
                        midScaleAdjust += scaleSize;
                    }

                    // rotate the glyph to the tangent at its center, then move it to its left edge on the arc
                    pathMeasureScale.getMatrix(midScaleAdjust, matrix, PathMeasure.TANGENT_MATRIX_FLAG);
                    pathChar.transform(matrix);

                    // The left edge uses the same start offset and wrap. The angle therefore comes
                    // from the character's center while its origin sits at its left edge.
                    float lMetricsScale = (rectF.left + scaleStart);

                    if (lMetricsScale < 0) {
                        lMetricsScale += scaleSize;
                    }

                    pathMeasureScale.getMatrix(lMetricsScale, matrix, PathMeasure.POSITION_MATRIX_FLAG);
                    pathChar.transform(matrix);


                    mPath.addPath(pathChar);
                }


                // Both the guide and the glyphs follow the shape's own transform.
                pathArc.transform(matrixMain);
                mPath.transform(matrixMain);


            } else {
                Matrix matrix;

                float sizeTop = 0;

                float ascentDif = (fontMetrics.descent - fontMetrics.ascent);
                float lineHeight = (fontMetrics.ascent - fontMetrics.top) + (sizeTop * ascentDif);
                float descent = 0;

                float top = lineHeight +  0;
                float baseline = (sizeTop * tamLinha) + descent - fontMetrics.top;
                float bottom = top + (ascentDif + descent);

                // Layout width is the widest '\n'-separated line, so no line wraps.
                Scanner scanner = new Scanner(mText.toString());
                float sizeWidth = 0;
                while (scanner.hasNextLine()) {
                    float width = textPaint.measureText(scanner.nextLine());
                    if (width > sizeWidth) {
                        sizeWidth = width;
                    }
                }

                float sizeTextTop = 0;

                // The first layout records its own width, so the first alignment shift is zero.
                if (widthOrigBack == 0) {
                    widthOrigBack = sizeWidth;
                }

                // Rounded up so a fractional widest line still fits without wrapping.
                StaticLayout.Builder builder = StaticLayout.Builder.obtain(mText, 0, mText.length(), textPaint, (int) Math.ceil(sizeWidth));
                // Matches the layout alignment to the paint alignment so the selection rectangles
                // sit where the glyphs will be drawn.
                if (mAlingTexto == Align.LEFT) {
                    builder.setAlignment(Alignment.ALIGN_NORMAL);
                } else if (mAlingTexto == Align.CENTER) {
                    builder.setAlignment(Alignment.ALIGN_CENTER);
                } else if (mAlingTexto == Align.RIGHT) {
                    builder.setAlignment(Alignment.ALIGN_OPPOSITE);
                }
                mStaticLayout = builder.build();

                for (int iLine = 0; iLine < mText.length(); iLine++) {
                    // A line break adds an empty rectangle to keep indexes matching mText. It then
                    // advances the line counter and recomputes the band and baseline for the next
                    // line without drawing anything.
                    if (mText.charAt(iLine) == '\n') {
                        RectF rectF = new RectF();
                        listRectBoundChar.add(rectF);
                        /************** quebra a linha ********************/
                        sizeTextTop += 1;

                        lineHeight = (fontMetrics.ascent - fontMetrics.top) + (sizeTextTop * ascentDif);
                        descent = 0;

                        top = lineHeight + 0;
                        baseline = (sizeTextTop * tamLinha) + descent - fontMetrics.top;
                        bottom = top + (ascentDif + descent);

                        continue;
                    }

                    Path path = new Path();
                    mStaticLayout.getSelectionPath(iLine, iLine + 1, path);
                    RectF rectF = new RectF();
                    path.computeBounds(rectF, true);

                    // Keeps the layout's horizontal extent but replaces the vertical extent with
                    // the band computed for the current line.
                    rectF.set(rectF.left, top, rectF.right, bottom);

                    listRectBoundChar.add(rectF);

                    // The fill paint carries the same alignment, so the glyph anchor must be the
                    // matching rectangle edge. With center alignment and a rectangle from 40 to
                    // 52, the glyph is drawn centered at x = 46.
                    float deltaX = 0;
                    if (mAlingTexto == Align.LEFT) {
                        deltaX = rectF.left;
                    } else if (mAlingTexto == Align.CENTER) {
                        deltaX = rectF.centerX();
                    } else if (mAlingTexto == Align.RIGHT) {
                        deltaX = rectF.right;
                    }

                    Path pathCharInfo = new Path();
                    getPaintFill().getTextPath(mText.toString(), iLine, iLine + 1, deltaX, baseline, pathCharInfo);

                    mPath.addPath(pathCharInfo);

                    // Underline height comes from the outline of '_' at the same anchor and
                    // baseline. Its width is replaced by the character's advance, so a character
                    // 18 wide gets an 18-wide bar starting at the underscore's left edge.
                    if (isUnderline) {
                        Path pathUnder = new Path();
                        getPaintFill().getTextPath("_", 0, 1, deltaX, baseline, pathUnder);
                        RectF boundsUnder = new RectF();
                        pathUnder.computeBounds(boundsUnder, true);
                        float width = textPaint.measureText(mText.substring(iLine, iLine + 1));
                        boundsUnder.set(boundsUnder.left, boundsUnder.top, boundsUnder.left + width, boundsUnder.bottom);
                        mPath.addRect(boundsUnder, Path.Direction.CW);
                    }
                }

                matrix = new Matrix();
                // Moves leftOrig by how far the alignment point shifted when the widest line
                // changed. With a previous width of 100 and a new width of 80, centered text adds
                // 10 and right-aligned text adds 20.
                if (mAlingTexto == Align.CENTER) {
                    float rest = (widthOrigBack / 2) - (sizeWidth / 2);

                    leftOrig += rest;

                } else if (mAlingTexto == Align.RIGHT) {
                    float rest = widthOrigBack - sizeWidth;
                    leftOrig += rest;
                }

                mPath.transform(matrix);

                mPath.transform(matrixMain);

                // Stored so the next rebuild measures the width change against this layout.
                widthOrigBack = sizeWidth;

            }

        }else { /** sem texto **/
            // With no text, the offset and width history are reset and a zero-width layout is
            // built. listRectBoundChar stays empty.
            final float ascentDif = (fontMetrics.descent - fontMetrics.ascent);
            final float lineHeight = (fontMetrics.ascent - fontMetrics.top);

            leftOrig = 0;
            float sizeWidth = 0;
            widthOrigBack = sizeWidth;

            mStaticLayout = StaticLayout.Builder.obtain(mText, 0, mText.length(), textPaint, (int) sizeWidth).build();
            Path path = new Path();
            mStaticLayout.getCursorPath(0, path, mText.toString());
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);
            rectF.set(rectF.left, lineHeight, rectF.right, ascentDif + lineHeight);
        }

        // Runs after either layout branch. The shadow is rebuilt only when a blur mask filter is
        // set on the shadow paint.
        updateBounds();

        if (paintShadow.getMaskFilter() != null) {
            updateShadow();
        }
        
        crdFormas.updateGradientTexto(this);
    }

    public void setIdFont(int lIdFont) {
        mIdFont = lIdFont;
    }

    public float getFontSize() {
        return mFontSize;
    }

    /**
     * Like every style setter here, it changes the fill paint and then rebuilds, because the
     * outline is baked into mPath.
     */
    public void setFontBold(boolean Bold) {
        isBold = Bold;
        getPaintFill().setFakeBoldText(isBold);
        updatePath();
    }

    public boolean getFontBold() {
        return this.isBold;
    }

    public void setFontItalic(boolean Italic) {
        isItalic = Italic;
        if (isItalic) {
            getPaintFill().setTextSkewX(-0.25f);
        } else {
            getPaintFill().setTextSkewX(0);
        }

        updatePath();
    }

    public boolean getFontItalic() {
        return this.isItalic;
    }

    public void setFontUnderLine(boolean UnderLine) {
        isUnderline = UnderLine;
        getPaintFill().setUnderlineText(isUnderline);
        updatePath();
    }

    public boolean getFontUnderLine() {
        return this.isUnderline;
    }

    public void setFontSize(float tamLetras) {
        mFontSize = tamLetras;
        getPaintFill().setTextSize(mFontSize);
        updatePath();
    }

    /**
     * The value goes directly to Paint.setLetterSpacing, which Android measures in ems. It is kept
     * only on the paint, and copy() reads it back from there.
     */
    public void setLetterSpacing(float percent) {
        getPaintFill().setLetterSpacing(percent);
        updatePath();
    }

    public void setLineSpacing(float percent) {
        mLineSpacing = percent;
        updatePath();
    }

    public float getLineSpacing() {
        return mLineSpacing;
    }

    public Align getAlignTexto() {
        return mAlingTexto;
    }

    public void setAlingText(Align align) {
        mAlingTexto = align;
        updatePath();
    }

    public void setText(String text) {
        mText = new StringBuilder(text);
        mCursorCurrent = text.length();
        updatePath();
    }

    /**
     * Inserts at the cursor and moves the cursor past the new text. The cursor must lie between 0
     * and the text length, or StringBuilder throws.
     */
    public void insertText(String text) {
        mText.insert(mCursorCurrent, text);
        mCursorCurrent += text.length();
        updatePath();
    }

    public void setTypeFace(Typeface TypeFace, String nameTypFace, int idFont) {
        getPaintFill().setTypeface(TypeFace);
        this.nameFont = nameTypFace;
        mIdFont = idFont;
        this.mTypeFace = TypeFace;
        updatePath();
    }

    /**
     * Returns the live list, so changes made by callers alter what separateTexto indexes.
     */
    public Stack<RectF> getListRectBoundChar() {
        return listRectBoundChar;
    }

    public String getText() {
        return mText.toString();
    }

    @Override
    public void clearSelectPontos() {

    }

    @Override
    public void draw(Canvas canvas) {

        if (paintShadow.getMaskFilter() != null) {
            canvas.drawPath(mPathShadow, paintShadow);
        }

        if (mStrokePosition == 0) {
            if (isStrokeColor) {
                canvas.drawPath(mPath, paintStroke);
            }

            if (isFillColor || (paintFill.getShader() != null)) {
                canvas.drawPath(mPath, paintFill);
            }

            if(!getFormasMask().isEmpty()){
                canvas.save();
                canvas.clipPath(mPath);
                for (int i = 0; i < getFormasMask().size(); i ++)
                    getFormasMask().get(i).draw(canvas);
                canvas.restore();
            }

        } else {
            if (isFillColor || (paintFill.getShader() != null)) {
                canvas.drawPath(mPath, paintFill);
            }
            if(!getFormasMask().isEmpty()){
                canvas.save();
                canvas.clipPath(mPath);
                for (int i = 0; i < getFormasMask().size(); i ++)
                    getFormasMask().get(i).draw(canvas);
                canvas.restore();
            }
            if (isStrokeColor) {
                canvas.drawPath(mPath, paintStroke);
            }
        }
    }

    @Override
    public void drawMark(Canvas canvas, float scale, Paint paintMark, Paint paintStroke, Paint paintTmp) {

        Paint paintTmpLocal = new Paint(paintTmp);
        paintTmpLocal.setColor(0xFFFF0000);
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), scale, paintMark);
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), scale, paintStroke);
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), scale, paintTmpLocal);
    }

    @Override
    public boolean containPonto(float x, float y, float scale) {
        return false;
    }

    @Override
    public String readData() {
        try {
            return crdSerialize.readTexto(this);
        } catch (JSONException ex) {
            return "{}";
        }
    }

    @Override
    public Forma copy() {

        Texto tmp = new Texto();
        tmp.mDocumento = this.mDocumento;

        tmp.mText = new StringBuilder(mText);

        for (RectF aListRectBoundChar : this.listRectBoundChar) {
            RectF rectF = new RectF(aListRectBoundChar);
            tmp.listRectBoundChar.add(rectF);
        }

        tmp.nameFont = this.nameFont;
        tmp.mTypeFace = this.mTypeFace;
        tmp.mAlingTexto = this.mAlingTexto;
        tmp.mFontSize = this.mFontSize;
        tmp.mWidth = this.mWidth;
        tmp.mCursorCurrent = this.mCursorCurrent;
        tmp.mCursorEnd = this.mCursorEnd;
        tmp.mIdFont = this.mIdFont;
        tmp.isBold = this.isBold;
        tmp.isItalic = this.isItalic;
        tmp.isUnderline = this.isUnderline;
        tmp.paintFill.setLetterSpacing(this.paintFill.getLetterSpacing());
        tmp.mLineSpacing = this.mLineSpacing;

        this.copyProperties(tmp);

        if (this.isArc()) {
            tmp.arcTextData = this.arcTextData.getCopy();
            tmp.updatePath();
        }

        return tmp;
    }

    public void setDocumento(Documento lDocumento) {
        mDocumento = lDocumento;
    }

    /**
     * Splits the text into separate shapes: by line if there are several lines, otherwise by word
     * if there are several words, otherwise by character. Each piece's first character is moved to
     * where that character was in the original.
     */
    public Formas separateTexto() {
        Formas formas = new Formas();

        String[] strings = crdString.arrayOfLines(mText.toString());
        if (strings.length > 1) {
            int index = 0;
            for (String s : strings) {
                /**
                 * setando a matain na rect
                 */
                Path tmpA = new Path();
                // Original screen position of the piece's first character. The running index
                // selects it from listRectBoundChar.
                tmpA.addRect(listRectBoundChar.get(index), Path.Direction.CW);
                tmpA.transform(matrixMain);

                RectF rectA = new RectF();
                tmpA.computeBounds(rectA, true);

                Texto copy = (Texto) this.copy();
                // Lays the copy out with only this piece, so its first rectangle marks where the
                // piece currently starts.
                copy.createNewTexto(s, copy.mTypeFace, copy.mAlingTexto, copy.mFontSize, copy.isBold, copy.isItalic, copy.isUnderline);

                /**
                 * setando a matain na rect
                 */
                Path tmpB = new Path();
                tmpB.addRect(copy.listRectBoundChar.get(0), Path.Direction.CW);
                tmpB.transform(matrixMain);

                RectF rectB = new RectF();
                tmpB.computeBounds(rectB, true);

                Matrix matrix = new Matrix();
                // Shifts the copy by the gap between the two first-character rectangles. If the
                // original is at (120, 40) and the copy at (0, 0), the shift is (120, 40).
                matrix.postTranslate((rectA.left - rectB.left), (rectA.top - rectB.top));
                copy.setTranslate(matrix);

                formas.add(copy);

                index += s.length();
            }
        } else {
            strings = crdString.arrayOfWord(mText.toString());
            if (strings.length > 1) {

                int index = 0;
                for (String s : strings) {
                    /**
                     * setando a matain na rect
                     */
                    Path tmpA = new Path();
                    tmpA.addRect(listRectBoundChar.get(index), Path.Direction.CW);
                    tmpA.transform(matrixMain);

                    RectF rectA = new RectF();
                    tmpA.computeBounds(rectA, true);

                    Texto copy = (Texto) this.copy();
                    copy.createNewTexto(s, copy.mTypeFace, copy.mAlingTexto, copy.mFontSize, copy.isBold, copy.isItalic, copy.isUnderline);

                    /**
                     * setando a matain na rect
                     */
                    Path tmpB = new Path();
                    tmpB.addRect(copy.listRectBoundChar.get(0), Path.Direction.CW);
                    tmpB.transform(matrixMain);

                    RectF rectB = new RectF();
                    tmpB.computeBounds(rectB, true);

                    Matrix matrix = new Matrix();
                    matrix.postTranslate((rectA.left - rectB.left), (rectA.top - rectB.top));
                    copy.setTranslate(matrix);

                    formas.add(copy);

                    index += s.length();
                }

            } else {
               // A single word is split into characters. The index i directly matches
               // listRectBoundChar because there are no line breaks.
               strings = crdString.arrayOfChar(strings[0]);

                for (int i = 0; i < strings.length; i++) {

                    /**
                     * setando a matain na rect
                     */
                    Path tmpA = new Path();
                    tmpA.addRect(listRectBoundChar.get(i), Path.Direction.CW);
                    tmpA.transform(matrixMain);

                    RectF rectA = new RectF();
                    tmpA.computeBounds(rectA, true);

                    Texto copy = (Texto) this.copy();
                    copy.setText(strings[i]);

                    /**
                     * setando a matain na rect
                     */
                    Path tmpB = new Path();
                    tmpB.addRect(copy.listRectBoundChar.get(0), Path.Direction.CW);
                    tmpB.transform(matrixMain);

                    RectF rectB = new RectF();
                    tmpB.computeBounds(rectB, true);

                    Matrix matrix = new Matrix();
                    matrix.postTranslate((rectA.left - rectB.left), (rectA.top - rectB.top));
                    copy.setTranslate(matrix);

                    formas.add(copy);
                }

            }
        }

        return formas;
    }

    public String getNameFont() {
        return nameFont;
    }

    public void setNameFont(String nameFont) {
        this.nameFont = nameFont;
    }

    public boolean isArc() {
        if (arcTextData != null) {
            return arcTextData.isArc();
        }

        return false;
    }

    /**
     * Creates the arc data on first use. Turning the arc on shifts the shape by the radius (half
     * the text width times the arc radius) on both axes, and turning it off shifts it back. For
     * text 200 wide and a radius of 1.5, that is 150. The path is not rebuilt here.
     */
    public void setTextArc(boolean textArc) {

        if (arcTextData == null) {
            arcTextData = new ArcTextData();
        }

        if (!arcTextData.isArc() && textArc) {
            float sizeTextHalf = getPaintFill().measureText(mText.toString()) * 0.5f;
            float midr = sizeTextHalf * arcTextData.getArcRadius();

            Matrix matrix = new Matrix();
            matrix.postTranslate(midr, midr);
            setTranslate(matrix);
        } else if (!textArc) {
            float sizeTextHalf = getPaintFill().measureText(mText.toString()) * 0.5f;
            float midr = sizeTextHalf * arcTextData.getArcRadius();

            Matrix matrix = new Matrix();
            matrix.postTranslate(-midr, -midr);
            setTranslate(matrix);
        }

        // Stored last so the check above compares against the previous state.
        arcTextData.setTextArc(textArc);
    }

    /**
     * Like the other arc setters below, it only writes into arcTextData and needs it to be
     * non-null. The caller must rebuild the path to see the change.
     */
    public void setArcInverter(boolean inverter) {
        arcTextData.setInverter(inverter);
    }

    public boolean isArcInverter() {
        return arcTextData.isInverter();
    }

    public void setArcWidth(float arcWidth) {
        arcTextData.setArcWidth(arcWidth);
    }

    public float getArcWidth() {
        return arcTextData.getArcWidth();
    }

    public void setArcHeight(float arcHeight) {
        arcTextData.setArcHeight(arcHeight);
    }

    public float getArcHeight() {
        return arcTextData.getArcHeight();
    }

    public void setArcAnglePos(float arcAnglePos) {
        arcTextData.setArcAnglePos(arcAnglePos);
    }

    public float getArcAnglePos() {
        return arcTextData.getArcAnglePos();
    }

    public void setDistanceArc(float distanceArc) {
        arcTextData.setDistanceArc(distanceArc);
    }

    public float getDistanceArc() {
        return arcTextData.getDistanceArc();
    }

    public void setArcRadius(float arcRadius) {
        arcTextData.setArcRadius(arcRadius);
    }

    public float getArcRadius() {
        return arcTextData.getArcRadius();
    }

    public Path getPathArc() {
        return pathArc;
    }

    public void resetArc() {
        arcTextData.resetArc();
    }

    public ArcTextData getArcTextData() {
        return arcTextData;
    }

    /**
     * Replaces the arc settings by reference without rebuilding the path.
     */
    public void setArcTextData(ArcTextData arcTextData) {
        this.arcTextData = arcTextData;
    }

}
