/*
 * Gives typed access to the controls of the tool_form layout: twelve buttons and one inner
 * LinearLayout below a LinearLayout root. inflate builds the view tree from R.layout.tool_form and
 * hands the root to bind; bind can also wrap a tree that was inflated elsewhere. bind resolves all
 * thirteen child views by id, one after another. The first one it cannot find aborts construction
 * with an exception naming that id, so a caller either gets a fully populated binding or none.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

/**
 * The fields are all final and are assigned only in the private constructor, so they cannot be
 * repointed after bind returns.
 */
public final class ToolFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPointFree;

  @NonNull
  public final Button btnPointSoft;

  @NonNull
  public final Button btnPointSymmetric;

  @NonNull
  public final Button btnSegmentBreak;

  @NonNull
  public final Button btnSegmentClosed;

  @NonNull
  public final Button btnSegmentCurve;

  @NonNull
  public final Button btnSegmentLine;

  @NonNull
  public final Button btnSegmentMerger;

  @NonNull
  public final Button btnSelectNodesAll;

  @NonNull
  public final Button btnSeparateToolvector;

  @NonNull
  public final Button btnToolAddNode;

  @NonNull
  public final Button btnToolDeleteNode;

  /**
   * This is found among the root's descendants by id, so it is a separate LinearLayout from
   * rootView even though both have the same type.
   */
  @NonNull
  public final LinearLayout layoutToolVector;

  /**
   * Parameters arrive in the order bind finds them; because most are Button, they are matched by
   * position only, and reordering one side without the other would silently swap buttons.
   */
  private ToolFormBinding(@NonNull LinearLayout rootView, @NonNull Button btnPointFree,
      @NonNull Button btnPointSoft, @NonNull Button btnPointSymmetric,
      @NonNull Button btnSegmentBreak, @NonNull Button btnSegmentClosed,
      @NonNull Button btnSegmentCurve, @NonNull Button btnSegmentLine,
      @NonNull Button btnSegmentMerger, @NonNull Button btnSelectNodesAll,
      @NonNull Button btnSeparateToolvector, @NonNull Button btnToolAddNode,
      @NonNull Button btnToolDeleteNode, @NonNull LinearLayout layoutToolVector) {
    this.rootView = rootView;
    this.btnPointFree = btnPointFree;
    this.btnPointSoft = btnPointSoft;
    this.btnPointSymmetric = btnPointSymmetric;
    this.btnSegmentBreak = btnSegmentBreak;
    this.btnSegmentClosed = btnSegmentClosed;
    this.btnSegmentCurve = btnSegmentCurve;
    this.btnSegmentLine = btnSegmentLine;
    this.btnSegmentMerger = btnSegmentMerger;
    this.btnSelectNodesAll = btnSelectNodesAll;
    this.btnSeparateToolvector = btnSeparateToolvector;
    this.btnToolAddNode = btnToolAddNode;
    this.btnToolDeleteNode = btnToolDeleteNode;
    this.layoutToolVector = layoutToolVector;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means the root's layout_ attributes have no container to resolve
   * against.
   */
  @NonNull
  public static ToolFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when a parent is given: the parent still supplies
    // layout params, and attaching here would make inflate return the parent, which bind cannot
    // use as the root.
    View root = inflater.inflate(R.layout.tool_form, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolFormBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so on a break it holds the id of the first missing view.
    // Lookups stop there, and a layout missing two buttons reports only the earlier one in this
    // order.
    missingId: {
      id = R.id.btn_point_free;
      // The generic lookup casts to the declared type, so a view of another class under this id
      // fails with ClassCastException rather than returning null.
      Button btnPointFree = ViewBindings.findChildViewById(rootView, id);
      if (btnPointFree == null) {
        break missingId;
      }

      id = R.id.btn_point_soft;
      Button btnPointSoft = ViewBindings.findChildViewById(rootView, id);
      if (btnPointSoft == null) {
        break missingId;
      }

      id = R.id.btn_point_symmetric;
      Button btnPointSymmetric = ViewBindings.findChildViewById(rootView, id);
      if (btnPointSymmetric == null) {
        break missingId;
      }

      id = R.id.btn_segment_break;
      Button btnSegmentBreak = ViewBindings.findChildViewById(rootView, id);
      if (btnSegmentBreak == null) {
        break missingId;
      }

      id = R.id.btn_segment_closed;
      Button btnSegmentClosed = ViewBindings.findChildViewById(rootView, id);
      if (btnSegmentClosed == null) {
        break missingId;
      }

      id = R.id.btn_segment_curve;
      Button btnSegmentCurve = ViewBindings.findChildViewById(rootView, id);
      if (btnSegmentCurve == null) {
        break missingId;
      }

      id = R.id.btn_segment_line;
      Button btnSegmentLine = ViewBindings.findChildViewById(rootView, id);
      if (btnSegmentLine == null) {
        break missingId;
      }

      id = R.id.btn_segment_merger;
      Button btnSegmentMerger = ViewBindings.findChildViewById(rootView, id);
      if (btnSegmentMerger == null) {
        break missingId;
      }

      id = R.id.btn_select_nodes_all;
      Button btnSelectNodesAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectNodesAll == null) {
        break missingId;
      }

      id = R.id.btn_separate_toolvector;
      Button btnSeparateToolvector = ViewBindings.findChildViewById(rootView, id);
      if (btnSeparateToolvector == null) {
        break missingId;
      }

      id = R.id.btn_tool_add_node;
      Button btnToolAddNode = ViewBindings.findChildViewById(rootView, id);
      if (btnToolAddNode == null) {
        break missingId;
      }

      id = R.id.btn_tool_delete_node;
      Button btnToolDeleteNode = ViewBindings.findChildViewById(rootView, id);
      if (btnToolDeleteNode == null) {
        break missingId;
      }

      id = R.id.layout_tool_vector;
      LinearLayout layoutToolVector = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolVector == null) {
        break missingId;
      }

      // This line is only reached once all thirteen lookups have returned non-null views.
      return new ToolFormBinding((LinearLayout) rootView, btnPointFree, btnPointSoft,
          btnPointSymmetric, btnSegmentBreak, btnSegmentClosed, btnSegmentCurve, btnSegmentLine,
          btnSegmentMerger, btnSelectNodesAll, btnSeparateToolvector, btnToolAddNode,
          btnToolDeleteNode, layoutToolVector);
    }
    // For example, if btn_segment_curve were absent, the five earlier lookups pass and the message
    // ends with br.com.midanix:id/btn_segment_curve, the package:type/entry name from
    // getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
