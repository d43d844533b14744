/*
 * Gives typed, non-null access to four views of the tool_stroke_color layout. inflate creates the
 * layout and passes its root to bind, which checks each required child by id, builds the instance
 * only when all are found, and otherwise throws naming the first missing one. getRoot returns the
 * bound LinearLayout.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class ToolStrokeColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibApplyToolstroke;

  @NonNull
  public final ImageButton ibCloseToolstroke;

  @NonNull
  public final LinearLayout layoutBarLayer;

  @NonNull
  public final FrameLayout toolStrokePage;

  private ToolStrokeColorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibApplyToolstroke, @NonNull ImageButton ibCloseToolstroke,
      @NonNull LinearLayout layoutBarLayer, @NonNull FrameLayout toolStrokePage) {
    this.rootView = rootView;
    this.ibApplyToolstroke = ibApplyToolstroke;
    this.ibCloseToolstroke = ibCloseToolstroke;
    this.layoutBarLayer = layoutBarLayer;
    this.toolStrokePage = toolStrokePage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolStrokeColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolStrokeColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching is done next and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tool_stroke_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolStrokeColorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out of this block with id holding the missing view's id; only four
    // successful lookups reach the constructor call.
    missingId: {
      id = R.id.ib_apply_toolstroke;
      ImageButton ibApplyToolstroke = ViewBindings.findChildViewById(rootView, id);
      if (ibApplyToolstroke == null) {
        break missingId;
      }

      id = R.id.ib_close_toolstroke;
      ImageButton ibCloseToolstroke = ViewBindings.findChildViewById(rootView, id);
      if (ibCloseToolstroke == null) {
        break missingId;
      }

      id = R.id.layout_bar_layer;
      LinearLayout layoutBarLayer = ViewBindings.findChildViewById(rootView, id);
      if (layoutBarLayer == null) {
        break missingId;
      }

      id = R.id.tool_stroke_page;
      FrameLayout toolStrokePage = ViewBindings.findChildViewById(rootView, id);
      if (toolStrokePage == null) {
        break missingId;
      }

      // Casting rootView requires the root to be a LinearLayout; any other class fails here with a
      // ClassCastException.
      return new ToolStrokeColorBinding((LinearLayout) rootView, ibApplyToolstroke,
          ibCloseToolstroke, layoutBarLayer, toolStrokePage);
    }
    // getResourceName turns the id into package:type/entry form, so with only tool_stroke_page
    // missing the message ends in :id/tool_stroke_page.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
