/*
 * Collects typed references to the five children of the dialog_model_preview layout: a
 * MaterialButton, a FrameLayout, an ImageButton, an ImageView and a TextView. inflate creates the
 * tree and passes its root to bind. bind finds each child by ID in a fixed order and builds the
 * instance only if all are present; otherwise it throws with the name of the first missing ID.
 * getRoot returns the LinearLayout root.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.button.MaterialButton;

public final class DialogModelPreviewBinding implements ViewBinding {
  /**
   * Set from bind's argument after a cast to LinearLayout; a different root type throws
   * ClassCastException in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnDownloadModelPreview;

  @NonNull
  public final FrameLayout frameModelPreviewImage;

  @NonNull
  public final ImageButton ibBackModelPreview;

  @NonNull
  public final ImageView ivModelPreviewImage;

  @NonNull
  public final TextView tvFileNameModelPreview;

  private DialogModelPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDownloadModelPreview,
      @NonNull FrameLayout frameModelPreviewImage, @NonNull ImageButton ibBackModelPreview,
      @NonNull ImageView ivModelPreviewImage, @NonNull TextView tvFileNameModelPreview) {
    this.rootView = rootView;
    this.btnDownloadModelPreview = btnDownloadModelPreview;
    this.frameModelPreviewImage = frameModelPreviewImage;
    this.ibBackModelPreview = ibBackModelPreview;
    this.ivModelPreviewImage = ivModelPreviewImage;
    this.tvFileNameModelPreview = tvFileNameModelPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModelPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is neither attached nor given container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModelPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since the view is added with addView after
    // inflating.
    View root = inflater.inflate(R.layout.dialog_model_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModelPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves the exact failing ID for
    // the message below; findChildViewById looks only below rootView.
    missingId: {
      id = R.id.btn_download_model_preview;
      MaterialButton btnDownloadModelPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadModelPreview == null) {
        break missingId;
      }

      id = R.id.frame_model_preview_image;
      FrameLayout frameModelPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (frameModelPreviewImage == null) {
        break missingId;
      }

      id = R.id.ib_back_model_preview;
      ImageButton ibBackModelPreview = ViewBindings.findChildViewById(rootView, id);
      if (ibBackModelPreview == null) {
        break missingId;
      }

      id = R.id.iv_model_preview_image;
      ImageView ivModelPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (ivModelPreviewImage == null) {
        break missingId;
      }

      id = R.id.tv_file_name_model_preview;
      TextView tvFileNameModelPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvFileNameModelPreview == null) {
        break missingId;
      }

      return new DialogModelPreviewBinding((LinearLayout) rootView, btnDownloadModelPreview,
          frameModelPreviewImage, ibBackModelPreview, ivModelPreviewImage, tvFileNameModelPreview);
    }
    // For example, if iv_model_preview_image is missing, the first three lookups pass and the
    // message ends in id/iv_model_preview_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
