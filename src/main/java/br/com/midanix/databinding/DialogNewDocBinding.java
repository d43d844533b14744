/*
 * Holds typed references to the nine widgets of the dialog_new_doc layout, whose root is a
 * CoordinatorLayout. These are the page-type and unit spinners and text fields, the width and
 * height fields, the create and cancel buttons and the title, so callers skip their own ID
 * lookups. An instance comes either from inflate, which builds the layout and then hands the root
 * to bind, or from bind on a view inflated elsewhere. The constructor is private, so bind is the
 * only place a binding is created, and only after every widget has been found.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

public final class DialogNewDocBinding implements ViewBinding {
  /**
   * Top view of the layout; getRoot returns it typed as a CoordinatorLayout, so bind requires the
   * layout's root to be one.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AutoCompleteTextView acPageNewDoc;

  @NonNull
  public final AutoCompleteTextView acUnitNewDoc;

  @NonNull
  public final EditText etPageHeight;

  @NonNull
  public final EditText etPageWidth;

  @NonNull
  public final ImageButton ibCancelNewDoc;

  @NonNull
  public final ImageButton ibCreateNewDoc;

  @NonNull
  public final Spinner spPageType;

  @NonNull
  public final Spinner spUnitMeasure;

  @NonNull
  public final TextView tvTitleDialognewdoc;

  /**
   * Reached only from bind, after all nine lookups succeeded, so no field can hold null.
   */
  private DialogNewDocBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AutoCompleteTextView acPageNewDoc,
      @NonNull AutoCompleteTextView acUnitNewDoc, @NonNull EditText etPageHeight,
      @NonNull EditText etPageWidth, @NonNull ImageButton ibCancelNewDoc,
      @NonNull ImageButton ibCreateNewDoc, @NonNull Spinner spPageType,
      @NonNull Spinner spUnitMeasure, @NonNull TextView tvTitleDialognewdoc) {
    this.rootView = rootView;
    this.acPageNewDoc = acPageNewDoc;
    this.acUnitNewDoc = acUnitNewDoc;
    this.etPageHeight = etPageHeight;
    this.etPageWidth = etPageWidth;
    this.ibCancelNewDoc = ibCancelNewDoc;
    this.ibCreateNewDoc = ibCreateNewDoc;
    this.spPageType = spPageType;
    this.spUnitMeasure = spUnitMeasure;
    this.tvTitleDialognewdoc = tvTitleDialognewdoc;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes from the XML are not turned into layout
   * parameters, since there is no container to interpret them.
   */
  @NonNull
  public static DialogNewDocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because parent.addView is then called on it
   * directly.
   */
  @NonNull
  public static DialogNewDocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, even when attaching. When asked to attach, LayoutInflater returns the
    // parent rather than the layout's root, and bind must receive the root. The parent still
    // supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.dialog_new_doc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each required widget under rootView in a fixed order and builds the binding only if all
   * nine exist. Otherwise it throws a NullPointerException naming the first absent one. A root
   * that is not a CoordinatorLayout fails the cast with a ClassCastException.
   */
  @NonNull
  public static DialogNewDocBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Every failed lookup leaves its ID in id and jumps past the return, so the code after this
    // block runs only on failure.
    missingId: {
      id = R.id.ac_page_new_doc;
      AutoCompleteTextView acPageNewDoc = ViewBindings.findChildViewById(rootView, id);
      if (acPageNewDoc == null) {
        break missingId;
      }

      id = R.id.ac_unit_new_doc;
      AutoCompleteTextView acUnitNewDoc = ViewBindings.findChildViewById(rootView, id);
      if (acUnitNewDoc == null) {
        break missingId;
      }

      id = R.id.et_page_height;
      EditText etPageHeight = ViewBindings.findChildViewById(rootView, id);
      if (etPageHeight == null) {
        break missingId;
      }

      id = R.id.et_page_width;
      EditText etPageWidth = ViewBindings.findChildViewById(rootView, id);
      if (etPageWidth == null) {
        break missingId;
      }

      id = R.id.ib_cancel_new_doc;
      ImageButton ibCancelNewDoc = ViewBindings.findChildViewById(rootView, id);
      if (ibCancelNewDoc == null) {
        break missingId;
      }

      id = R.id.ib_create_new_doc;
      ImageButton ibCreateNewDoc = ViewBindings.findChildViewById(rootView, id);
      if (ibCreateNewDoc == null) {
        break missingId;
      }

      id = R.id.sp_page_type;
      Spinner spPageType = ViewBindings.findChildViewById(rootView, id);
      if (spPageType == null) {
        break missingId;
      }

      id = R.id.sp_unit_measure;
      Spinner spUnitMeasure = ViewBindings.findChildViewById(rootView, id);
      if (spUnitMeasure == null) {
        break missingId;
      }

      id = R.id.tv_title_dialognewdoc;
      TextView tvTitleDialognewdoc = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleDialognewdoc == null) {
        break missingId;
      }

      return new DialogNewDocBinding((CoordinatorLayout) rootView, acPageNewDoc, acUnitNewDoc,
          etPageHeight, etPageWidth, ibCancelNewDoc, ibCreateNewDoc, spPageType, spUnitMeasure,
          tvTitleDialognewdoc);
    }
    // getResourceName gives package:type/entry, so if et_page_height and every later view were
    // absent the message would end in ...:id/et_page_height, the earliest in search order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
