/*
 * Renders a grid of letter-A swatches, one for each JSON text style in the given array, each drawn
 * on the theme colour so a style can be picked. One Matrix, built in the constructor from a
 * reference glyph, centres and shrinks every swatch. onBindViewHolder builds a fresh Texto for
 * each row, applies that row's style through crdReadDataFile.applyModelStyle, and draws it into a
 * new square bitmap. Taps are forwarded to the ItemClickListener, and a JSONException it throws is
 * logged to Crashlytics instead of propagating.
 */
package br.com.midanix.adapters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdReadDataFile;
import br.com.midanix.draw.ColorsMiddle;
import br.com.midanix.draw.Texto;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class AdapterModelStyles extends RecyclerView.Adapter<AdapterModelStyles.ViewHolder> {
    private final MainActivity mMainActivity;
    private final JSONArray mStyles;
    private final ColorsMiddle mColorsMiddle;
    Typeface mTypeFace;
    private ItemClickListener mClickListener;
    private final int mColorTheme;
    private final Matrix mMatrix;
    /**
     * Side of the square swatch in pixels, taken from the dp_68 dimension.
     */
    int w, h;

    // constructor
    public AdapterModelStyles(MainActivity mainActivity, JSONArray styles, int colorTheme) {
        mMainActivity = mainActivity;
        mStyles = styles;
        mColorsMiddle = new ColorsMiddle();
        mTypeFace = ResourcesCompat.getFont(mainActivity, R.font.blinker_bold);
        mColorTheme = colorTheme;

        w = h = (int) mMainActivity.getResources().getDimension(R.dimen.dp_68);

        float s = w / 2.0f;
        float xto = s;
        float yto = s;

        Texto t = new Texto();
        // The reference glyph is built with the same text, typeface, alignment and size as each
        // row's glyph, and its bounds size the shared matrix.
        t.createNewTexto("A", mTypeFace, Paint.Align.CENTER, 100, false, false, false);

        //Matrix para centralizar e reduzir o texto
        float xScale = w / t.getBounds().width();
        // Ratio of swatch size to glyph bounds, halved below so the letter fills about half the
        // swatch. Example: a 136 px swatch and 68 px wide bounds give 2, which is applied as 1.
        float yScale = h / t.getBounds().height();

        xto = xto - t.getBounds().centerX();
        yto = yto - t.getBounds().centerY();
        mMatrix = new Matrix();

        // Translating first moves the centre of the bounds onto the swatch centre. postScale then
        // scales about that same point (s, s), so the letter stays centred as it shrinks;
        // reversing the order would also scale the offset.
        mMatrix.postTranslate(xto, yto);
        mMatrix.postScale(xScale * 0.5f, yScale * 0.5f, s, s);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mMainActivity);
        View view = mInflater.inflate(R.layout.list_model_styles_picker, parent, false);
        return new ViewHolder(view);
    }

    // binds the data for that row in the RecyclerView
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Texto texto = new Texto();
        texto.createNewTexto("A", mTypeFace, Paint.Align.CENTER, 100, false, false, false);
        try {
            // A malformed style entry is skipped silently, leaving that swatch with the default
            // unstyled look.
            crdReadDataFile.applyModelStyle(texto, mStyles.getJSONObject(position), true);
        } catch (JSONException ignored) {
        }

        texto.setScale(mMatrix);

        // A new bitmap is allocated on each bind and filled with the theme colour before the glyph
        // is drawn over it.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(mColorTheme);
        texto.draw(canvas);
        holder.imagePreview.setImageBitmap(bmp);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mStyles.length();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imagePreview;

        ViewHolder(View itemView) {
            super(itemView);
            imagePreview = itemView.findViewById(R.id.preview_model_style_picker);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                try {
                    mClickListener.onItemClick(view, getBindingAdapterPosition());
                } catch (JSONException e) {
                    // Objects.requireNonNull throws if the exception carries no message.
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
        void onItemClick(View view, int position) throws JSONException;
    }
}
