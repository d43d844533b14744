/*
 * Shows a square color field for one hue and lets the user pick a color from it by touch. onDraw
 * stacks three full-canvas layers: a solid hue fill, a horizontal gradient from white to
 * transparent, and a vertical gradient from transparent to black. The same drawing is copied into
 * mBitmap so touches can read back the color of the pixel under the finger. The ToolColorHue must
 * be attached with setToolColorHue before the first measure pass, because init reads its entry
 * color then, and picked colors are reported back through setExitColor. init, updateColorEntry and
 * updateColorBackGround each re-render mBitmap; the first two also search it for the entry color
 * to place the round marker, while the background update keeps the marker in place and re-reads
 * the color under it.
 */
package br.com.midanix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import br.com.midanix.crd.crdBitmap;
import br.com.midanix.tools.ToolColorHue;

public class ColorHueView  extends View {

    /**
     * mPaintBackground holds the hue fill; mPaintCorSelect and mPaintBlack only get their gradient
     * shaders in init.
     */
    private Paint mPaintBackground;
    private Paint mPaintCorSelect;
    private Paint mPaintBlack;
    /**
     * mPaintTarget fills the marker with the picked color, and the two stroke paints outline it.
     */
    private Paint mPaintTarget;
    private Paint mPaintTargetStroke1;
    private Paint mPaintTargetStroke2;

    private Path mPathTarget;
    /**
     * The marker center in view pixels, which is also the sampling position in mBitmap because the
     * bitmap is created at the view's measured size.
     */
    private PointF mPointTarget;
    private PointF mPointColorBack;
    private PointF mPointColorChange;
    /**
     * The current color of the view, replaced on ACTION_UP, by updateColorEntry and by
     * updateColorBackGround.
     */
    private int colorEntry;
    /**
     * Channel values after normalization: the largest is forced to 255 and the smallest to 0. The
     * tuning loops in isColorExist rebuild the background from the two channels they do not tune.
     */
    private int mRed;
    private int mGreen;
    private int mBlue;

    private int mWidth;
    private int mHeight;
    /**
     * Pixels per dp; it scales the stroke widths, the marker radius and the gradient end points.
     */
    private float mDP;

    /**
     * An offscreen copy of the layers without the marker, created once in init and drawn into
     * again by every later update.
     */
    private Bitmap mBitmap;
    private ToolColorHue mToolColorHue;
    /**
     * Kept false while drawing into mBitmap, so the marker never ends up in the sampled pixels.
     */
    boolean isTargetPrint = false;
    /**
     * Makes sure init runs only on the first onMeasure.
     */
    private boolean isInit = false;

    public ColorHueView(Context context) {
        this(context, null);
    }

    public ColorHueView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDP = getResources().getDisplayMetrics().density;

        mPaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaintCorSelect = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaintBlack = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaintTarget = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaintTargetStroke1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The black 3dp stroke is drawn first and the white 2dp stroke over it, which gives a
        // white ring with a black rim. At density 2 the widths are 6px and 4px.
        mPaintTargetStroke1.setStyle(Paint.Style.STROKE);
        mPaintTargetStroke1.setColor(Color.WHITE);
        mPaintTargetStroke1.setStrokeWidth(2 * mDP);

        mPaintTargetStroke2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTargetStroke2.setStyle(Paint.Style.STROKE);
        mPaintTargetStroke2.setColor(Color.BLACK);
        mPaintTargetStroke2.setStrokeWidth(3 * mDP);

        mPathTarget = new Path();
        mPointTarget = new PointF();

        mPointColorBack = new PointF();
        mPointColorChange = new PointF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layer order matters: the hue goes first, the white fade second and the black fade last.
        // So the top-left corner is white, the bottom edge is black and the top-right corner shows
        // the pure hue.
        canvas.drawPaint(mPaintBackground);
        canvas.drawPaint( mPaintCorSelect);
        canvas.drawPaint(mPaintBlack);
        if(isTargetPrint){
            mPathTarget.reset();
            // The 7dp circle is rebuilt at the current position on every frame. The fill is drawn
            // last, so it covers the inner half of both strokes.
            mPathTarget.addCircle(mPointTarget.x, mPointTarget.y, 7*mDP, Path.Direction.CW);
            canvas.drawPath(mPathTarget, mPaintTargetStroke2);
            canvas.drawPath(mPathTarget, mPaintTargetStroke1);
            canvas.drawPath(mPathTarget, mPaintTarget);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPointTarget.x = event.getX();
                mPointTarget.y = event.getY();
                // Returning false on ACTION_DOWN means Android delivers no further events of this
                // gesture to the view.
                if(!crdBitmap.isGetPixelVal(mBitmap,(int) mPointTarget.x,(int) mPointTarget.y)){
                    return false;
                }
                // The color is read from mBitmap, not from the screen, so the marker itself is
                // never picked. The tool is told about the color on every move so it can preview
                // it.
                mPaintTarget.setColor(mBitmap.getPixel((int) mPointTarget.x, (int) mPointTarget.y));
                mToolColorHue.setExitColor(mPaintTarget.getColor());
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // The drag is clamped into the bitmap, so the finger can leave the view while the
                // color keeps updating. For example, with a width of 300, x=320 becomes 299 and
                // x=-5 becomes 0.
                if( ((int) event.getX()) >= mWidth){
                    mPointTarget.x = mWidth -1 ;
                }else if( ((int) event.getX()) < 0){
                    mPointTarget.x = 0 ;
                }else{
                    mPointTarget.x = event.getX();
                }
                if( ((int) event.getY()) >= mHeight){
                    mPointTarget.y = mHeight -1;
                }else if( ((int) event.getY()) < 0){
                    mPointTarget.y = 0 ;
                }else{
                    mPointTarget.y = event.getY();
                }
                if(!crdBitmap.isGetPixelVal(mBitmap,(int) mPointTarget.x,(int) mPointTarget.y)){
                    return false;
                }
                mPaintTarget.setColor(mBitmap.getPixel((int) mPointTarget.x, (int) mPointTarget.y));
                mToolColorHue.setExitColor(mPaintTarget.getColor());
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger commits the last color picked by DOWN or MOVE and asks the
                // tool to apply it.
                colorEntry = mPaintTarget.getColor();
                mToolColorHue.setExitColor(mPaintTarget.getColor());
                mToolColorHue.applyColorChange();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // init runs after super.onMeasure, so getMeasuredWidth and getMeasuredHeight are valid by
        // then.
        if(!isInit) {
            isInit = true;
            init();
        }
    }

    private void init(){
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        // Throws if setToolColorHue has not been called before the first measure pass.
        colorEntry = mToolColorHue.getEntryColor();

        // mColorOrder[0] receives the index of the largest channel and mColorOrder[1] the index of
        // the smallest, with 1 = red, 2 = green and 3 = blue. For example, (200,100,50) gives blue
        // as the minimum, so blue becomes 0 and order[1] = 3. Red is the maximum, so red becomes
        // 255 and order[0] = 1. The background becomes rgb(255,100,0), and green is tuned later in
        // isColorExist.
        int[] mColorOrder = new int[2];
        /** Definindo a ordem das cores **/
        mRed = Color.red(colorEntry);
        mGreen = Color.green(colorEntry);
        mBlue = Color.blue(colorEntry);
        // Ties are settled in this first block. For (100,200,200), red becomes 0 and green and
        // blue both become 255, giving order [2,1]. The second block then matches nothing, because
        // no channel is strictly largest.
        if(mRed < mGreen && mRed < mBlue ){
            mColorOrder[1] = 1;
            mRed = 0;
            if(mGreen == mBlue ){
                mColorOrder[0] = 2;
                mGreen = 255;
                mBlue = 255;
            }
        }else if(mGreen < mBlue && mGreen < mRed){
            mColorOrder[1] = 2;
            mGreen = 0 ;
            if(mBlue == mRed){
                mColorOrder[0] = 3;
                mBlue = 255;
                mRed = 255;
            }
        }else if(mBlue < mGreen && mBlue < mRed){
            mColorOrder[1] = 3;
            mBlue = 0;
            if(mGreen == mRed){
                mColorOrder[0] = 2;
                mGreen = 255;
                mRed = 255;
            }
        }
        if(mRed > mGreen && mRed > mBlue){
            mColorOrder[0] = 1;
            mRed = 255;
            if(mGreen == mBlue){
                mColorOrder[1] = 2;
                mGreen = 0;
                mBlue = 0;
            }
        }else if(mGreen > mBlue && mGreen > mRed){
            mColorOrder[0] = 2;
            mGreen = 255;
            if(mRed == mBlue){
                mColorOrder[1] = 1;
                mRed = 0;
                mBlue = 0;
            }
        }else if(mBlue > mGreen && mBlue > mRed ){
            mColorOrder[0] = 3;
            mBlue = 255;
            if(mRed == mGreen){
                mColorOrder[1] = 1;
                mRed = 0;
                mGreen = 0;
            }
        }
        // For a gray input no branch above matches, so the order falls back to [1,2] and the
        // background to red.
        if(mRed == mGreen && mRed == mBlue){
            mColorOrder[0] = 1;
            mColorOrder[1] = 2;
            mPaintBackground.setColor(Color.RED);
        }else{
            mPaintBackground.setColor(Color.rgb(mRed, mGreen, mBlue));
        }

        // The white fade ends one dp short of the right edge. CLAMP keeps that last strip fully
        // transparent, so it shows the pure background; with a width of 400 and density 2, the
        // fade ends at x=398.
        final LinearGradient mShaderSelect = new LinearGradient(0, 0,
                mWidth - mDP, 0,
                Color.WHITE , Color.argb(0, 255, 255, 255), Shader.TileMode.CLAMP);

        // The black fade likewise ends one dp above the bottom, and everything below that is solid
        // black.
        final LinearGradient mShaderBlack = new LinearGradient(0, 0,
                0, mHeight - mDP,
                Color.argb(0, 0, 0, 0), Color.BLACK, Shader.TileMode.CLAMP);

        mPaintCorSelect.setShader(mShaderSelect);

        mPaintBlack.setShader(mShaderBlack);

        // createBitmap throws if the measured width or height is zero.
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        isTargetPrint = false;
        // this.draw runs onDraw onto the bitmap canvas; the marker is off for the duration.
        Canvas canvas = new Canvas(mBitmap);
        this.draw(canvas);
        isTargetPrint = true;

        mPaintTarget.setColor(colorEntry);

        // findTwoColors may retune the background and redraw mBitmap. It returns -1 coordinates
        // when the color is not found.
        Point mPoint = findTwoColors(mColorOrder, colorEntry);

        mPointTarget.x = mPoint.x;
        mPointTarget.y = mPoint.y;

        mPointColorBack.x = mPoint.x;
        mPointColorBack.y = mPoint.y;

        mPointColorChange.x = mPoint.x;
        mPointColorChange.y = mPoint.y;

        invalidate();
    }

    /**
     * Repeats init's normalization for a new color. It needs init to have run, because it draws
     * into the existing mBitmap, and it does not report the color to the tool.
     */
    public void updateColorEntry(int color){
        colorEntry = color;

        int[] mColorOrder = new int[2];
        /** Definindo a ordem das cores **/
        mRed = Color.red(colorEntry);
        mGreen = Color.green(colorEntry);
        mBlue = Color.blue(colorEntry);
        if(mRed < mGreen && mRed < mBlue ){
            mColorOrder[1] = 1;
            mRed = 0;
            if(mGreen == mBlue ){
                mColorOrder[0] = 2;
                mGreen = 255;
                mBlue = 255;
            }
        }else if(mGreen < mBlue && mGreen < mRed){
            mColorOrder[1] = 2;
            mGreen = 0 ;
            if(mBlue == mRed){
                mColorOrder[0] = 3;
                mBlue = 255;
                mRed = 255;
            }
        }else if(mBlue < mGreen && mBlue < mRed){
            mColorOrder[1] = 3;
            mBlue = 0;
            if(mGreen == mRed){
                mColorOrder[0] = 2;
                mGreen = 255;
                mRed = 255;
            }
        }
        if(mRed > mGreen && mRed > mBlue){
            mColorOrder[0] = 1;
            mRed = 255;
            if(mGreen == mBlue){
                mColorOrder[1] = 2;
                mGreen = 0;
                mBlue = 0;
            }
        }else if(mGreen > mBlue && mGreen > mRed){
            mColorOrder[0] = 2;
            mGreen = 255;
            if(mRed == mBlue){
                mColorOrder[1] = 1;
                mRed = 0;
                mBlue = 0;
            }
        }else if(mBlue > mGreen && mBlue > mRed ){
            mColorOrder[0] = 3;
            mBlue = 255;
            if(mRed == mGreen){
                mColorOrder[1] = 1;
                mRed = 0;
                mGreen = 0;
            }
        }
        if(mRed == mGreen && mRed == mBlue){
            mColorOrder[0] = 1;
            mColorOrder[1] = 2;
            mPaintBackground.setColor(Color.RED);
        }else{
            mPaintBackground.setColor(Color.rgb(mRed, mGreen, mBlue));
        }

        // The bitmap is redrawn with the new hue before it is searched.
        isTargetPrint = false;
        Canvas canvas = new Canvas(mBitmap);
        this.draw(canvas);
        isTargetPrint = true;

        mPaintTarget.setColor(colorEntry);

        Point mPoint = findTwoColors(mColorOrder, colorEntry);

        mPointTarget.x = mPoint.x;
        mPointTarget.y = mPoint.y;

        mPointColorBack.x = mPoint.x;
        mPointColorBack.y = mPoint.y;

        mPointColorChange.x = mPoint.x;
        mPointColorChange.y = mPoint.y;

        invalidate();
    }

    /**
     * Swaps the hue but keeps the marker spot, so the same whitening and darkening are applied to
     * the new hue. The resulting color is then reported to the tool.
     */
    public void updateColorBackGround(int color){
        mPaintBackground.setColor(color);

        isTargetPrint = false;
        Canvas cBitmap = new Canvas(mBitmap);
        this.draw(cBitmap);
        isTargetPrint = true;

        // If the stored position fails the crdBitmap check, the marker keeps its previous color,
        // and that color is reported.
        if(crdBitmap.isGetPixelVal(mBitmap,(int) mPointTarget.x,(int) mPointTarget.y)){
            mPaintTarget.setColor(mBitmap.getPixel((int)mPointTarget.x, (int) mPointTarget.y));
        }

        colorEntry = mPaintTarget.getColor();
        mToolColorHue.setExitColor(mPaintTarget.getColor());
        invalidate();
    }

    /**
     * The leftmost column holds grays, because the white fade is fully opaque at x=0 with black
     * layered over it, so each row's channel value encodes brightness. Each matching row
     * overwrites line and column, so the last match wins, and isColorExist runs for every match.
     */
    private Point findTwoColors(int[] colorOrder, int colorEntry ){
        int column= -1;
        int line = -1;
        if(colorOrder[0] == 1) {
            /** Red na primeira coluna da imagem salva **/
            int colorRedMin = Color.red(colorEntry);
            for (int i = 0; i < mBitmap.getHeight(); i++) {
                if (colorRedMin == Color.red(mBitmap.getPixel(0, i))) {
                    line = i;
                    column = isColorExist(colorOrder, i, colorEntry);
                }
            }
        }else if(colorOrder[0] == 2){
            /** Green na primeira coluna da imagem salva **/
            int colorGreenMin = Color.green(colorEntry);
            for (int i = 0; i < mBitmap.getHeight(); i++) {
                if (colorGreenMin == Color.green(mBitmap.getPixel(0, i))) {
                    line = i;
                    System.out.println("------> Green in Line: "+line);
                    column = isColorExist(colorOrder, i, colorEntry);
                }
            }
        }else if(colorOrder[0] == 3){
            /** Blue na primeira coluna da imagem salva **/
            int colorBlueMin = Color.blue(colorEntry);
            for (int i = 0; i < mBitmap.getHeight(); i++) {
                if (colorBlueMin == Color.blue(mBitmap.getPixel(0,i))) {
                    line = i;
                    System.out.println("------> Blue in Line: "+line);
                    column = isColorExist(colorOrder, i, colorEntry);
                }
            }
        }

        // Both coordinates stay -1 when no row matches.
        Point point = new Point();
        point.x = column;
        point.y = line;
        return point;
    }

    /**
     * Walks row i from the left and stops at the first column whose smallest channel equals the
     * entry's. It then steps the background's middle channel one unit at a time until the pixel at
     * that spot shows the entry's middle value. It returns that column, or -1 if none matches.
     */
    private int isColorExist(int[] colorArray,int i, int colorEntry) {
        int color = -1;
        int loop = 0;
        if (colorArray[1] == 1) {
            /** Red Min - Pos 0 **/
            int colorRedMin = Color.red(colorEntry);
            for (int j = 0; j < mBitmap.getWidth(); j++) {
                if (colorRedMin == Color.red(mBitmap.getPixel(j, i))) {
                    System.out.println("------> Red in Col: " + j);
                    if (colorArray[0] == 2) {
                        loop = 0;
                        int target = Color.blue(colorEntry);
                        int val = target;
                        // Adjust the background until the pixel matches the target component
                        do {
                            isTargetPrint = false;
                            Canvas cBitmap = new Canvas(mBitmap);
                            this.draw(cBitmap);
                            isTargetPrint = true;
                            int pixel = mBitmap.getPixel(j, i);
                            if (target < Color.blue(pixel)) {
                                val--;
                                mPaintBackground.setColor(Color.rgb(mRed, mGreen, val));
                            } else if (target > Color.blue(pixel)) {
                                val++;
                                mPaintBackground.setColor(Color.rgb(mRed, mGreen, val));
                            } else {
                                loop = 1;
                            }
                        }while (loop == 0);
                    }else if (colorArray[0] == 3) {
                        loop = 0;
                        int target = Color.green(colorEntry);
                        int val = target;
                        do {
                            isTargetPrint = false;
                            Canvas cBitmap = new Canvas(mBitmap);
                            this.draw(cBitmap);
                            isTargetPrint = true;
                            int pixel = mBitmap.getPixel(j, i);
                            if (target < Color.green(pixel)) {
                                val--;
                                mPaintBackground.setColor(Color.rgb(mRed, val, mBlue));
                            } else if (target > Color.green(pixel)) {
                                val++;
                                mPaintBackground.setColor(Color.rgb(mRed, val, mBlue));
                            } else {
                                loop = 1;
                            }
                        }while (loop == 0);
                    }
                    // The row scan ends at the first matching column.
                    return j;
                }

            }
        } else if (colorArray[1] == 2) {
            /** Green - Pos 1 **/
            int colorGreenMin = Color.green(colorEntry);
            for (int j = 0; j < mBitmap.getWidth(); j++) {
                if (colorGreenMin == Color.green(mBitmap.getPixel(j, i))) {
                    System.out.println("------> Green in Col: " + j);
                    if (colorArray[0] == 1) {
                        loop = 0;
                        int target = Color.blue(colorEntry);
                        int val = target;
                        do {
                            isTargetPrint = false;
                            Canvas cBitmap = new Canvas(mBitmap);
                            this.draw(cBitmap);
                            isTargetPrint = true;
                            int pixel = mBitmap.getPixel(j, i);
                            if (target < Color.blue(pixel)) {
                                val--;
                                mPaintBackground.setColor(Color.rgb(mRed, mGreen, val));
                            } else if (target > Color.blue(pixel)) {
                                val++;
                                mPaintBackground.setColor(Color.rgb(mRed, mGreen, val));
                            } else {
                                loop = 1;
                            }
                        }while (loop == 0);
                    }else if (colorArray[0] == 3) {
                        loop = 0;
                        int target = Color.red(colorEntry);
                        int val = target;
                        do {
                            isTargetPrint = false;
                            Canvas cBitmap = new Canvas(mBitmap);
                            this.draw(cBitmap);
                            isTargetPrint = true;
                            int pixel = mBitmap.getPixel(j, i);
                            if (target < Color.red(pixel)) {
                                val--;
                                mPaintBackground.setColor(Color.rgb(val, mGreen, mBlue));
                            } else if (target > Color.red(pixel)) {
                                val++;
                                mPaintBackground.setColor(Color.rgb(val, mGreen, mBlue));
                            } else {
                                loop = 1;
                            }
                        }while (loop == 0);
                    }
                    return j;
                }
            }
        }else if (colorArray[1] == 3) {
            /** Blue - Pos 2 **/
            int colorBlueMin = Color.blue(colorEntry);
            for (int j = 0; j < mBitmap.getWidth(); j++) {
                if (colorBlueMin == Color.blue(mBitmap.getPixel(j, i))) {
                    System.out.println("------> Blue in Col: " + j);
                    if (colorArray[0] == 1) {
                        loop = 0;
                        int target = Color.green(colorEntry);
                        int val = target;
                        do {
                            isTargetPrint = false;
                            Canvas cBitmap = new Canvas(mBitmap);
                            this.draw(cBitmap);
                            isTargetPrint = true;
                            int pixel = mBitmap.getPixel(j, i);
                            if (target < Color.green(pixel)) {
                                val--;
                                mPaintBackground.setColor(Color.rgb(mRed, val, mBlue));
                            } else if (target > Color.green(pixel)) {
                                val++;
                                mPaintBackground.setColor(Color.rgb(mRed, val, mBlue));
                            } else {
                                loop = 1;
                            }
                        } while (loop == 0);
                    }else if (colorArray[0] == 2) {
                        loop = 0;
                        int target = Color.red(colorEntry);
                        int val = target;
                        do {
                            isTargetPrint = false;
                            Canvas cBitmap = new Canvas(mBitmap);
                            this.draw(cBitmap);
                            isTargetPrint = true;
                            int pixel = mBitmap.getPixel(j, i);
                            if (target < Color.red(pixel)) {
                                val--;
                                mPaintBackground.setColor(Color.rgb(val, mGreen, mBlue));
                            } else if (target > Color.red(pixel)) {
                                val++;
                                mPaintBackground.setColor(Color.rgb(val, mGreen, mBlue));
                            } else {
                                loop = 1;
                            }
                        }while (loop == 0);
                    }
                    return j;
                }
            }
        }
        return color;
    }
    /**
     * This must be called before the view is first measured.
     */
    public void setToolColorHue(ToolColorHue colorHue){
        this.mToolColorHue = colorHue;
    }
    public ToolColorHue getToolColorHue(){
        return this.mToolColorHue;
    }

    public int getColorEntry() {
        return colorEntry;
    }
    /**
     * Reports whether init has run. The update methods depend on it, because they draw into
     * mBitmap.
     */
    public boolean isInit(){
        return isInit;
    }
}
