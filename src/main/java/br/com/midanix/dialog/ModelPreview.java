/*
 * Loads an image with Glide into a full-screen dialog for inspection. A pinch is handed to a
 * ScaleGestureDetector and scales the ImageView itself. A one-finger drag instead translates the
 * view's image matrix by the finger's movement divided by the current scale, so panning slows as
 * zoom grows. The touch listener and ScaleListener share mScaleFactor and the isTwoTouch flag. The
 * back button only dismisses. The download button calls loadInterstitialFull on the application,
 * then starts MainActivity with key 4 and the file URI, and dismisses.
 */
package br.com.midanix.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import br.com.midanix.MainActivity;
import br.com.midanix.MyApplication;
import br.com.midanix.R;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import java.util.Objects;

/**
 * Full-screen image preview with pinch zoom and one-finger pan; the download button opens
 * MainActivity with the file URI. Both URIs must be set before the dialog is shown; they are kept
 * in its saved state.
 */
public class ModelPreview extends DialogFragment {

    private String mImageURI;
    private String mFileURI;
    private ImageView PreviewImage;
    /**
     * Created in onViewCreated and fed only the multi-pointer events that the frame's touch
     * listener passes on.
     */
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Current zoom, held between 0.1 and 5.0 during a pinch and raised back to 1.0 when a pinch
     * ends below it; every pan step is divided by it.
     */
    private float mScaleFactor = 1.0f;
    /**
     * Raw screen coordinates of the last single-finger event, the base for the next move's offset.
     */
    private int lastX = 0, lastY = 0;
    private float scrollX = 0, scrollY = 0;
    /**
     * Set while more than one pointer is down, so the first single-pointer event after a pinch is
     * swallowed instead of panning.
     */
    private boolean isTwoTouch = false;

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog's window exists by onStart, so its layout can be stretched to fill the
            // whole screen here.
            Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With adjust-resize, the dialog's layout is fitted to the space left above the soft
        // keyboard when it opens.
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // A preview re-created by the system (rotation) gets its URIs back from its saved state.
        if (savedInstanceState != null) {
            mImageURI = savedInstanceState.getString("image_uri");
            mFileURI = savedInstanceState.getString("file_uri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("image_uri", mImageURI);
        outState.putString("file_uri", mFileURI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_model_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PreviewImage = view.findViewById(R.id.iv_model_preview_image);
        com.google.android.material.button.MaterialButton download = view.findViewById(R.id.btn_download_model_preview);
        FrameLayout f = view.findViewById(R.id.frame_model_preview_image);
        ImageButton ibBack = view.findViewById(R.id.ib_back_model_preview);

        // mImageURI is read only here, so a setImageUri call after the view exists does not change
        // the shown image.
        Glide.with(this).load(mImageURI).into(PreviewImage);

        mScaleGestureDetector = new ScaleGestureDetector(view.getContext(), new ScaleListener());

        // Two fingers zoom the preview; a single-finger drag pans the image matrix.
        f.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getPointerCount() > 1) {
                isTwoTouch = true;

                return mScaleGestureDetector.onTouchEvent(motionEvent);
            } else if (isTwoTouch) {
                isTwoTouch = false;
            } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = (int) motionEvent.getRawX();
                lastY = (int) motionEvent.getRawY();

            } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
                int offsetX, offsetY;
                offsetX = (int) motionEvent.getRawX() - lastX;
                offsetY = (int) motionEvent.getRawY() - lastY;

                // The earlier scrollX cancels out, so this reduces to -offsetX / mScaleFactor: a
                // 30-pixel drag at scale 2 gives -15, and the negation below moves the image 15
                // pixels in the drag's direction.
                scrollX = (scrollX - (scrollX + offsetX)) / mScaleFactor;
                scrollY = (scrollY - (scrollY + offsetY)) / mScaleFactor;

                // Panning edits the image matrix while zoom scales the whole view, so the two are
                // applied independently of each other.
                Matrix matrix = PreviewImage.getImageMatrix();
                matrix.postTranslate(scrollX * -1, scrollY * -1);
                PreviewImage.invalidate();

                // Storing the position after each move makes the next offset relative to this
                // event rather than to the initial touch.
                lastX = (int) motionEvent.getRawX();
                lastY = (int) motionEvent.getRawY();
            }

            return true;
        });

        download.setOnClickListener(v -> {
            ((MyApplication) requireActivity().getApplication()).loadInterstitialFull("ca-app-pub-0000000000000000/0000000000");
            Intent intent = new Intent(view.getContext(), MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("key", 4);
            bundle.putString("uri", mFileURI);
            intent.putExtras(bundle);
            startActivity(intent);
            dismiss();
        });

        ibBack.setOnClickListener(v -> dismiss());
    }

    public void setImageUri(String uri) {
        this.mImageURI = uri;
    }

    public void setFileUri(String uri) {
        this.mFileURI = uri;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Factors multiply across callbacks: starting at 1.0, steps of 1.2 and 1.5 give 1.8.
            mScaleFactor *= detector.getScaleFactor();

            mScaleFactor = Math.max(.1f, Math.min(mScaleFactor, 5.0f));

            PreviewImage.setScaleX(mScaleFactor);
            PreviewImage.setScaleY(mScaleFactor);

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);

            // A pinch may shrink the view to 0.1 while fingers are down, but on release anything
            // below 1.0 snaps back to normal size; values above 1.0 are kept.
            if (mScaleFactor < 1.0f) {
                mScaleFactor = 1.0f;
                PreviewImage.setScaleX(mScaleFactor);
                PreviewImage.setScaleY(mScaleFactor);
            }
        }
    }
}
