/*
 * Renders each GradientStyle of a stack as a small square preview bitmap in a color picker row. On
 * every bind, updateColors rebuilds the shared ColorsMiddle from the style's colors, stop
 * positions and midpoints. A linear, radial or sweep shader, chosen by the style's type, then
 * paints a new w by h bitmap. Row clicks pass the whole style stack and the row position to the
 * listener. A JSONException thrown there is logged and recorded with Crashlytics instead of
 * propagating.
 */
package br.com.midanix.adapters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.draw.ColorMiddle;
import br.com.midanix.draw.ColorsMiddle;
import br.com.midanix.enums.enumTools;
import br.com.midanix.objects.GradientStyle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Objects;
import java.util.Stack;

import org.json.JSONException;

public class AdapterGradientStyles extends RecyclerView.Adapter<AdapterGradientStyles.ViewHolder> {

    private final Stack<GradientStyle> mStyles;
    /**
     * One buffer reused by every bind; updateColors clears it first, so no stops from the previous
     * row remain.
     */
    private final ColorsMiddle mColorsMiddle;

    private final MainActivity mMainActivity;
    private ItemClickListener mClickListener;
    /**
     * Side of the square preview in pixels; both values come from the color_picker_inter
     * dimension.
     */
    int w, h;
    // data is passed into the constructor
    public AdapterGradientStyles(MainActivity activity,
                                 Stack<GradientStyle> listStyles) {
        super();
        this.mMainActivity = activity;
        this.mStyles = listStyles;
        mColorsMiddle = new ColorsMiddle();

        h = (int) activity.getResources().getDimension(R.dimen.color_picker_inter);
        w = h;

    }

    // inflates the row layout from xml when needed
    @Override
    public AdapterGradientStyles.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mMainActivity);
        View view = layoutInflater.inflate(R.layout.list_color_picker, parent, false);
        return new AdapterGradientStyles.ViewHolder(view);
    }

    // draws the gradient preview in each row
    @Override
    public void onBindViewHolder(AdapterGradientStyles.ViewHolder holder, int position) {

        GradientStyle style = mStyles.get(position);
        // The shader coordinates below are scaled from w (with w = 100, centerPos is 50), so the
        // style's radius and center values act as fractions of the preview side.
        float posX = w, posY = w;
        int rightPos = w;
        int centerPos = w / (2);

        float angle = style.getAngle();
        float rad = style.getRad();
        float radiusX = style.getRadiusX();
        float radiusY = style.getRadiusY();

            // gradient styles
        Shader viewGradient = null;
        Matrix matrix = new Matrix();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        updateColors(style.getColors(), style.getPositions(), style.getPosMiddle());

        if (style.getType() == enumTools.GradientType.LINEAR.getValor()) {

            // Builds a horizontal gradient across the middle row, from x 0 to w at y w/2. It is
            // then rotated by angle degrees about the preview center (w/2, w/2).
            viewGradient = new LinearGradient(0, centerPos, rightPos, centerPos, mColorsMiddle.getColors(), mColorsMiddle.getPositions(), Shader.TileMode.CLAMP);
            matrix.setRotate(angle, centerPos, centerPos);
            viewGradient.setLocalMatrix(matrix);

        } else if (style.getType() == enumTools.GradientType.RADIAL.getValor()) {

            // The center is (w*radiusX, w*radiusY) and the radius is rad*w. With w = 100, radiusX
            // = radiusY = 0.5 and rad = 0.5, the gradient is centered at (50, 50) with radius 50.
            viewGradient = new RadialGradient(posX * radiusX, posY * radiusY, rad * posX,
                    mColorsMiddle.getColors(),
                    mColorsMiddle.getPositions(), Shader.TileMode.CLAMP);

        } else if(style.getType() == enumTools.GradientType.SWEEP.getValor()) {

            // The sweep uses the same scaled center as the radial case; it has no radius.
            viewGradient = new SweepGradient(posX * radiusX, posY * radiusY,
                    mColorsMiddle.getColors(), mColorsMiddle.getPositions());
        }


        // When the type matches none of the three cases, viewGradient stays null and the bitmap is
        // filled with the paint's plain color.
        paint.setShader(viewGradient);

        // A new bitmap is created on each bind, sized w by h to match the square preview.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPaint(paint);

        holder.imagePreview.setImageBitmap(bitmap);
        System.out.println("Holder -----> "+position);
    }

    @Override
    public int getItemCount() {
        return mStyles.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imagePreview;

        ViewHolder(View itemView) {
            super(itemView);
            imagePreview = itemView.findViewById(R.id.preview_color_picker);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                if (mClickListener != null)
                    mClickListener.onItemClick(view, mStyles, getBindingAdapterPosition());
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    // allows clicks events to be caught
    public void setClickListener(AdapterGradientStyles.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Turns n colors into n-1 ColorMiddle segments. Segment i joins colors i and i+1 between
     * positions i and i+1, with midpoint posMiddle[i]; three colors give two segments. positions
     * needs n entries and posMiddle n-1. With fewer than two colors the loop does not run and the
     * buffer stays empty.
     */
    private void updateColors(int[] colors, float[] positions, float[] posMiddle) {
        mColorsMiddle.clear();

        for (int i = 0; i < colors.length - 1; i++) {
            ColorMiddle color = new ColorMiddle(colors[i], colors[i + 1], positions[i], positions[i + 1], posMiddle[i]);
            mColorsMiddle.add(color);
        }
    }

    // implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, Stack<GradientStyle> styles, int pos) throws JSONException;
    }
}
