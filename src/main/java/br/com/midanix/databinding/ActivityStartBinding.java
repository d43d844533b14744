/*
 * Binds the activity_start layout to typed references for its seventeen required views: two frame
 * containers, a bottom navigation bar, five RecyclerViews, five section layouts and four text
 * views. Either inflate overload builds the tree and passes the root to bind. bind checks each id
 * in a fixed order and calls the private constructor only after all succeed. Fields are final and
 * set once, so the binding stays tied to the tree it was built from, and a new tree needs a fresh
 * inflate or bind. A missing view surfaces as a NullPointerException naming the first absent id.
 */
package br.com.midanix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.midanix.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout admobStart;

  @NonNull
  public final BottomNavigationView bnvMenuStart;

  @NonNull
  public final FrameLayout flProgressListFiles;

  /**
   * bind assigns each of the five gv views to RecyclerView, so the elements with those ids must be
   * RecyclerViews or subclasses.
   */
  @NonNull
  public final RecyclerView gvGuideRapid;

  @NonNull
  public final RecyclerView gvMarketing;

  @NonNull
  public final RecyclerView gvMockups;

  @NonNull
  public final RecyclerView gvRecentFiles;

  @NonNull
  public final RecyclerView gvSocialMedia;

  /**
   * Each section layout is looked up on its own by id; bind does not check that it contains the
   * matching RecyclerView or text view.
   */
  @NonNull
  public final LinearLayout layoutGuideRapid;

  @NonNull
  public final LinearLayout layoutListRecentProjects;

  @NonNull
  public final LinearLayout layoutMarketing;

  @NonNull
  public final LinearLayout layoutMockups;

  @NonNull
  public final LinearLayout layoutSocialMedia;

  @NonNull
  public final TextView tvOpenMoreMarketing;

  @NonNull
  public final TextView tvOpenMoreMockups;

  @NonNull
  public final TextView tvOpenMoreProjects;

  @NonNull
  public final TextView tvOpenMoreSocialmedia;

  /**
   * Private so every instance comes from bind with all seventeen views already verified non-null.
   */
  private ActivityStartBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout admobStart,
      @NonNull BottomNavigationView bnvMenuStart, @NonNull FrameLayout flProgressListFiles,
      @NonNull RecyclerView gvGuideRapid, @NonNull RecyclerView gvMarketing,
      @NonNull RecyclerView gvMockups, @NonNull RecyclerView gvRecentFiles,
      @NonNull RecyclerView gvSocialMedia, @NonNull LinearLayout layoutGuideRapid,
      @NonNull LinearLayout layoutListRecentProjects, @NonNull LinearLayout layoutMarketing,
      @NonNull LinearLayout layoutMockups, @NonNull LinearLayout layoutSocialMedia,
      @NonNull TextView tvOpenMoreMarketing, @NonNull TextView tvOpenMoreMockups,
      @NonNull TextView tvOpenMoreProjects, @NonNull TextView tvOpenMoreSocialmedia) {
    this.rootView = rootView;
    this.admobStart = admobStart;
    this.bnvMenuStart = bnvMenuStart;
    this.flProgressListFiles = flProgressListFiles;
    this.gvGuideRapid = gvGuideRapid;
    this.gvMarketing = gvMarketing;
    this.gvMockups = gvMockups;
    this.gvRecentFiles = gvRecentFiles;
    this.gvSocialMedia = gvSocialMedia;
    this.layoutGuideRapid = layoutGuideRapid;
    this.layoutListRecentProjects = layoutListRecentProjects;
    this.layoutMarketing = layoutMarketing;
    this.layoutMockups = layoutMockups;
    this.layoutSocialMedia = layoutSocialMedia;
    this.tvOpenMoreMarketing = tvOpenMoreMarketing;
    this.tvOpenMoreMockups = tvOpenMoreMockups;
    this.tvOpenMoreProjects = tvOpenMoreProjects;
    this.tvOpenMoreSocialmedia = tvOpenMoreSocialmedia;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching, so the root carries no
    // LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root itself, which is what bind must
    // receive; with true it would return parent instead.
    View root = inflater.inflate(R.layout.activity_start, parent, false);
    // parent must be non-null when attachToParent is true, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // id is reassigned before every lookup, so the break carries the id of the check that failed,
    // and one throw site serves all seventeen checks.
    missingId: {
      id = R.id.admob_start;
      FrameLayout admobStart = ViewBindings.findChildViewById(rootView, id);
      if (admobStart == null) {
        break missingId;
      }

      id = R.id.bnv_menu_start;
      BottomNavigationView bnvMenuStart = ViewBindings.findChildViewById(rootView, id);
      if (bnvMenuStart == null) {
        break missingId;
      }

      id = R.id.fl_progress_list_files;
      FrameLayout flProgressListFiles = ViewBindings.findChildViewById(rootView, id);
      if (flProgressListFiles == null) {
        break missingId;
      }

      id = R.id.gv_guide_rapid;
      RecyclerView gvGuideRapid = ViewBindings.findChildViewById(rootView, id);
      if (gvGuideRapid == null) {
        break missingId;
      }

      id = R.id.gv_marketing;
      RecyclerView gvMarketing = ViewBindings.findChildViewById(rootView, id);
      if (gvMarketing == null) {
        break missingId;
      }

      id = R.id.gv_mockups;
      RecyclerView gvMockups = ViewBindings.findChildViewById(rootView, id);
      if (gvMockups == null) {
        break missingId;
      }

      id = R.id.gv_recent_files;
      RecyclerView gvRecentFiles = ViewBindings.findChildViewById(rootView, id);
      if (gvRecentFiles == null) {
        break missingId;
      }

      id = R.id.gv_social_media;
      RecyclerView gvSocialMedia = ViewBindings.findChildViewById(rootView, id);
      if (gvSocialMedia == null) {
        break missingId;
      }

      id = R.id.layout_guide_rapid;
      LinearLayout layoutGuideRapid = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuideRapid == null) {
        break missingId;
      }

      id = R.id.layout_list_recent_projects;
      LinearLayout layoutListRecentProjects = ViewBindings.findChildViewById(rootView, id);
      if (layoutListRecentProjects == null) {
        break missingId;
      }

      id = R.id.layout_marketing;
      LinearLayout layoutMarketing = ViewBindings.findChildViewById(rootView, id);
      if (layoutMarketing == null) {
        break missingId;
      }

      id = R.id.layout_mockups;
      LinearLayout layoutMockups = ViewBindings.findChildViewById(rootView, id);
      if (layoutMockups == null) {
        break missingId;
      }

      id = R.id.layout_social_media;
      LinearLayout layoutSocialMedia = ViewBindings.findChildViewById(rootView, id);
      if (layoutSocialMedia == null) {
        break missingId;
      }

      // The four text views are checked last, so when an earlier view such as gv_mockups is also
      // missing, only that earlier id appears in the message.
      id = R.id.tv_open_more_marketing;
      TextView tvOpenMoreMarketing = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenMoreMarketing == null) {
        break missingId;
      }

      id = R.id.tv_open_more_mockups;
      TextView tvOpenMoreMockups = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenMoreMockups == null) {
        break missingId;
      }

      id = R.id.tv_open_more_projects;
      TextView tvOpenMoreProjects = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenMoreProjects == null) {
        break missingId;
      }

      id = R.id.tv_open_more_socialmedia;
      TextView tvOpenMoreSocialmedia = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenMoreSocialmedia == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups return non-null. The cast requires the root to be
      // a LinearLayout; any other root type fails here with ClassCastException rather than the
      // missing-view message.
      return new ActivityStartBinding((LinearLayout) rootView, admobStart, bnvMenuStart,
          flProgressListFiles, gvGuideRapid, gvMarketing, gvMockups, gvRecentFiles, gvSocialMedia,
          layoutGuideRapid, layoutListRecentProjects, layoutMarketing, layoutMockups,
          layoutSocialMedia, tvOpenMoreMarketing, tvOpenMoreMockups, tvOpenMoreProjects,
          tvOpenMoreSocialmedia);
    }
    // getResourceName converts the int id into its qualified package:type/entry name, so the
    // message shows an entry such as tv_open_more_projects rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
