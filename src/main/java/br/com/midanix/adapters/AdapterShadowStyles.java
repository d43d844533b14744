/*
 * Draws a preview square for each ShadowStyle in the given stack so a shadow look can be picked,
 * and passes the stack and the tapped position to an ItemClickListener. Each bind builds a shadow
 * Paint from the style through getPaint and draws a square offset with it. It then draws a cyan
 * square at the original spot on top, leaving only the shadow's offset and edges visible. Style
 * offsets, stroke width and blur-mask radius are all multiplied by half the preview size.
 */
package br.com.midanix.adapters;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.objects.ShadowStyle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Objects;
import java.util.Stack;

import org.json.JSONException;

public class AdapterShadowStyles extends RecyclerView.Adapter<AdapterShadowStyles.ViewHolder> {
    private final MainActivity mMainActivity;
    private final Stack<ShadowStyle> mStyles;
    private ItemClickListener mClickListener;
    /**
     * Preview side in pixels, taken from the dp_66 dimension.
     */
    int w, h;

    // constructor
    public AdapterShadowStyles(MainActivity mainActivity, Stack<ShadowStyle> styles) {
        mMainActivity = mainActivity;
        mStyles = styles;
        w = h = (int) mMainActivity.getResources().getDimension(R.dimen.dp_66);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mMainActivity);
        View view = mInflater.inflate(R.layout.list_shadow_styles_picker, parent, false);
        return new ViewHolder(view);
    }

    // binds the data for that row in the RecyclerView
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShadowStyle ss = mStyles.get(position);

        // Half the preview side, the unit for the style's offset, stroke and mask radius. Example:
        // a 132 px preview gives s = 66, so a posX of 0.2 shifts the shadow 13.2 px to the right.
        float s = w / 2.0f;
        float xto = s * ss.getPosX();
        float yto = s * ss.getPosY();

        // Matrix que translada para a posição da sombra
        Matrix m = new Matrix();
        m.setTranslate(xto, yto);

        //Objeto de desenho
        Paint paint = getPaint(ss, s);

        Paint paintFundo = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFundo.setColor(Color.CYAN);

        // A square of side s inset by s/2 sits exactly in the middle. With s = 66 it spans 33 to
        // 99 in a 132 px bitmap.
        float padding = s / 2.0f;
        Path pathFundo = new Path();
        pathFundo.addRect(new RectF(padding, padding, s + padding, s + padding), Path.Direction.CW);

        // The copy is made before the transform so that this square stays at the untranslated
        // spot; copying afterwards would put the cyan square exactly on top of the shadow.
        Path pathSombra = new Path(pathFundo);

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        int colorFundo = -1;
        canvas.drawColor(colorFundo);

        pathFundo.transform(m);
        // The shadow is drawn first and the cyan square second, so the square covers the part of
        // the shadow beneath it.
        canvas.drawPath(pathFundo, paint);
        canvas.drawPath(pathSombra, paintFundo);

        holder.imagePreview.setImageBitmap(bmp);
    }

    /**
     * Builds the shadow paint from the style: its colour, a stroke width scaled by s, an opacity
     * taken from alfa, and a blur mask whose kind is chosen by index.
     */
    private static Paint getPaint(ShadowStyle ss, float s) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(ss.getColor());
        paint.setStrokeWidth(ss.getStroke() * s);
        int alfa = ss.getAlfa();
        // alfa maps 0..100 onto opacity 255..0 by 255 - alfa * 2.55. Example: 40 gives 153 and 100
        // gives 0.
        paint.setAlpha(alfa == 0 ? 255 : (int) (255 - (alfa * 2.55)));
        if (ss.getBlurMode() == 0) {
            // Blur mode 0 also adds a shadow layer in the paint's own colour, using the radius
            // without the s scaling applied to the mask below.
            paint.setShadowLayer(ss.getRadius(), 0, 0, paint.getColor());
        }
        // The blur mode is used directly as an index into BlurMaskFilter.Blur.values(), so it must
        // lie in 0..3 or the lookup throws; 0 is NORMAL.
        paint.setMaskFilter(new BlurMaskFilter(s * ss.getRadius(), BlurMaskFilter.Blur.values()[ss.getBlurMode()]));
        return paint;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mStyles.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imagePreview;

        ViewHolder(View itemView) {
            super(itemView);
            imagePreview = itemView.findViewById(R.id.preview_shadow_style_picker);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                try {
                    // The whole stack is passed along with the position, so the listener reads the
                    // chosen ShadowStyle itself.
                    mClickListener.onItemClick(view, mStyles, getBindingAdapterPosition());
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, Stack<ShadowStyle> styles, int position) throws JSONException;
    }
}
