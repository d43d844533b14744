/*
 * Binds the list_item layout, whose root is itself a TextView. bind performs no child lookup, only
 * a null check and a cast, so rootView and tvListItem refer to the same view.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.midanix.R;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final TextView tvListItem;

  private ListItemBinding(@NonNull TextView rootView, @NonNull TextView tvListItem) {
    this.rootView = rootView;
    this.tvListItem = tvListItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException with message rootView on null input, and ClassCastException if the
   * view is not a TextView.
   */
  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No search happens: the root is the item's text view.
    TextView tvListItem = (TextView) rootView;

    return new ListItemBinding((TextView) rootView, tvListItem);
  }
}
