/*
 * Binds the insert_text_msg layout, a LinearLayout root with a single back ImageButton. inflate
 * produces the view and passes it to bind, which fails with an exception instead of returning a
 * binding with a missing button.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class InsertTextMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibBackInsertText;

  private InsertTextMsgBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibBackInsertText) {
    this.rootView = rootView;
    this.ibBackInsertText = ibBackInsertText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InsertTextMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent ends in a NullPointerException from parent.addView.
   */
  @NonNull
  public static InsertTextMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root that bind expects, even when the
    // caller wants it attached.
    View root = inflater.inflate(R.layout.insert_text_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The only required child is ib_back_insert_text; its absence throws NullPointerException with
   * that resource name, and a non-LinearLayout root throws ClassCastException.
   */
  @NonNull
  public static InsertTextMsgBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ib_back_insert_text;
      ImageButton ibBackInsertText = ViewBindings.findChildViewById(rootView, id);
      if (ibBackInsertText == null) {
        break missingId;
      }

      // Reached only after the button lookup succeeded.
      return new InsertTextMsgBinding((LinearLayout) rootView, ibBackInsertText);
    }
    // The ID left in id is the one that failed, turned into a package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
