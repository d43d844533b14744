/*
 * Shows the shapes of the group or mask being edited as a horizontal strip that can be reordered
 * by dragging, and wires a second horizontal list to its own adapter. A touch-down on an item
 * records its position and arms long-press drag. A touch-up that was not preceded by a scroll
 * changes the document's selection, either toggling the shape in add-selection mode or replacing
 * the selection with it. During a drag, onMove swaps shapes in the mask's or group's list. When
 * the drag ends, clearView updates the selection, refreshes the views and applies the order change
 * from the stored start and end positions; the fields posForma, isScroll, fromMoveForma and
 * toMoveForma carry state between these callbacks.
 */
package br.com.midanix.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.adapters.AdapterGroupFormasLayer;
import br.com.midanix.adapters.AdapterListGroupFormasLayer;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormasSelected;

import java.util.Collections;
import java.util.Objects;

public class ToolGroupLayers extends Fragment {

    private MainActivity mMainActivity;
    private View view;
    private RecyclerView rvGroupLayers;
    /**
     * Position of the item last touched down; the touch-up handler uses it to find the tapped
     * shape.
     */
    private int posForma;
    /**
     * Cleared on each touch-down and set on any scroll state change, so a touch-up that ends a
     * scroll is not treated as a tap.
     */
    private boolean isScroll;
    /**
     * Drag start position and latest target position; both are set to the same value when a drag
     * begins, so a drop without any move passes equal positions.
     */
    private int fromMoveForma = 0, toMoveForma = 0;
    private AdapterGroupFormasLayer mAdapterGroupFormasLayer;
    private AdapterListGroupFormasLayer mAdapterListGroupFormasLayer;
    /**
     * True only between a touch-down on an item and the next touch-up; the drag callback reads it
     * to allow long-press dragging.
     */
    public boolean enableLongPressLayer = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tool_group_layer, container, false);
        mMainActivity = (MainActivity) getActivity();

        // Without a MainActivity, the inflated layout is returned with no adapters or listeners
        // attached.
        if (mMainActivity == null) {
            return view;
        }

        // Must be looked up before the adapter is created, because the new adapter receives this
        // RecyclerView.
        rvGroupLayers = view.findViewById(R.id.rv_group_formas_layer);

        //CRIAR O ADAPTER
        createAdapterGroupFormasLayer();

        rvGroupLayers.setAdapter(mAdapterGroupFormasLayer);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                mMainActivity, LinearLayoutManager.HORIZONTAL, false);
        rvGroupLayers.setLayoutManager(mLayoutManager);

        // The callback allows dragging toward START and END (horizontal only) and no swipe
        // directions.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleCallbackFormas);
        mItemTouchHelper.attachToRecyclerView(rvGroupLayers);

        ImageButton ibBackGroupFormasToLayers = view.findViewById(R.id.ib_back_groupformas_to_layers);
        // The back button removes just this fragment with a plain transaction.
        ibBackGroupFormasToLayers.setOnClickListener(v -> {
            FragmentTransaction ft = mMainActivity.getSupportFragmentManager().beginTransaction();
            ft.remove(ToolGroupLayers.this);
            ft.commit();
        });

        // Clears the document's selection each time the view is built, so the strip opens with
        // nothing selected.
        mMainActivity.mDocumento.getFormasSelected().reset();

        rvGroupLayers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every state change, including the return to idle, marks the gesture as a scroll
                // until the next touch-down resets the flag.
                isScroll = true;
            }
        });
        rvGroupLayers.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Only touch-up is examined, and false is always returned, so the RecyclerView and
                // ItemTouchHelper still receive every event.
                if (e.getActionMasked() == MotionEvent.ACTION_UP) {

                    enableLongPressLayer = false;

                    if (!isScroll) {

                        FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();
                        Forma formaSelected = mAdapterGroupFormasLayer.getFormas().get(posForma);

                        // In add-selection mode, a tapped shape that is already selected is
                        // removed unless it is the only one, so a tap never empties the selection;
                        // e.g. with {A,B}, tapping A leaves {B}, and tapping B then keeps {B}.
                        if (mMainActivity.mDocumento.getIsAddSelection()) {
                            if (formasSelected.getFormas().contains(formaSelected)) {
                                if (formasSelected.getFormas().size() > 1) {
                                    formasSelected.removeForma(formaSelected);
                                }
                            } else {
                                formasSelected.addForma(formaSelected);
                            }
                        } else {
                            // Outside add-selection mode, the tap replaces the whole selection
                            // with the single tapped shape.
                            formasSelected.reset();
                            formasSelected.addForma(formaSelected);
                        }

                        crdFormas.setFormaSelection(mMainActivity.mDocumento);

                    }

                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        return view;
    }

    ItemTouchHelper.SimpleCallback simpleCallbackFormas = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.START | ItemTouchHelper.END,
            0) {
        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press drag starts only while a finger is down on an item, as set by the
            // adapter's touch listener.
            return enableLongPressLayer;
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // When a drag starts, the item is tinted and its position is stored as both the start
            // and the current target.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.red_50t));
                fromMoveForma = viewHolder.getBindingAdapterPosition();
                toMoveForma = fromMoveForma;
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();
            // After the swaps in onMove, the holder's position is where the dragged shape ended
            // up.
            Forma formaSelected = mAdapterGroupFormasLayer.getFormas().get(viewHolder.getBindingAdapterPosition());

            // Same toggle as a tap, except that a lone selected shape has its selection flag set
            // again rather than being left as it is.
            if (mMainActivity.mDocumento.getIsAddSelection()) {
                if (formasSelected.getFormas().contains(formaSelected)) {
                    if (formasSelected.getFormas().size() > 1) {
                        formasSelected.removeForma(formaSelected);
                    } else {
                        formaSelected.setSelection(true);
                    }
                } else {
                    formasSelected.addForma(formaSelected);
                }
            } else {
                mMainActivity.mDocumento.getFormasSelected().reset();
                mMainActivity.mDocumento.getFormasSelected().addForma(formaSelected);
            }

            // Only the last item of the second list is redrawn.
            mAdapterListGroupFormasLayer.notifyItemChanged(mAdapterListGroupFormasLayer.getItemCount() - 1, null);

            mMainActivity.mDocumento.getMainLayer().invalidate();

            // The layer ID is read from the first element of the group being edited.
            int idLayer = mMainActivity.mDocumento.getGroupFormasEdition().firstElement().getLayer().ID;
            // Dragging from 0 to 2 gives {0, 2}; a drop in place gives {n, n}.
            int[] fromAndTo = new int[]{fromMoveForma, toMoveForma};

            crdApplyChange.applyChangeOrder(
                    mMainActivity.mDocumento,
                    idLayer,
                    fromAndTo);

            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);

        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder target) {

            // ItemTouchHelper calls this once per position crossed, and each call swaps two
            // entries. Dragging A from 0 to 2 in [A,B,C] calls (0,1) and then (1,2), giving
            // [B,A,C] and then [B,C,A]; toMoveForma ends at 2.
            int posFrom = viewHolder.getBindingAdapterPosition();
            toMoveForma = target.getBindingAdapterPosition();

            // In mask editing, both the mask list and the adapter's list are swapped; in group
            // editing, only the group's list is swapped; otherwise, only the view moves.
            if (mMainActivity.mDocumento.isMaskEdit()) {

                Collections.swap(
                        mMainActivity.mDocumento.getFormaMask().getFormasMask(),
                        posFrom,
                        toMoveForma);

                Collections.swap(mAdapterGroupFormasLayer.getFormas(), posFrom, toMoveForma);

            } else if (mMainActivity.mDocumento.isGroupEdit()) {
                Collections.swap(
                        mMainActivity.mDocumento.getFormaGroup().getFormas(),
                        posFrom,
                        toMoveForma);
            }

            Objects.requireNonNull(recyclerView.getAdapter()).notifyItemMoved(posFrom, toMoveForma);
            mMainActivity.mDocumento.getMainLayer().invalidate();
            // Returning false makes ItemTouchHelper skip onMoved; the adapter has already been
            // notified above.
            return false;
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
        }
    };

    /**
     * Rebuilds both adapters and their touch listener, then attaches the new one; rvGroupLayers
     * must already have been set by onCreateView.
     */
    public void updateAdapterGroupForma() {
        createAdapterGroupFormasLayer();
        rvGroupLayers.setAdapter(mAdapterGroupFormasLayer);
    }

    /**
     * The list adapter is built first so it can be handed to the new strip adapter.
     */
    private void createAdapterGroupFormasLayer() {

        //CRIAR RECYCLER VIEW DAS FORMAS
        createAdapterListGroupFormasLayer();

        mAdapterGroupFormasLayer = new AdapterGroupFormasLayer(mMainActivity, rvGroupLayers);

        mAdapterGroupFormasLayer.setAdapterListGroupFormasLayer(mAdapterListGroupFormasLayer);

        mAdapterGroupFormasLayer.setOnTouchListener((viewHolder, motionEvent, pos) -> {

            // Touch-down resets the scroll flag, remembers the position and arms drag; returning
            // false leaves the event to be handled as usual.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {

                isScroll = false;
                posForma = pos;
                enableLongPressLayer = true;

            }
            return false;
        });

    }

    /**
     * Each call creates a fresh adapter and layout manager for the second list.
     */
    private void createAdapterListGroupFormasLayer() {
        RecyclerView rvListFormasLayer = view.findViewById(R.id.rv_list_group_formas_layer);
        mAdapterListGroupFormasLayer = new AdapterListGroupFormasLayer(mMainActivity);
        rvListFormasLayer.setAdapter(mAdapterListGroupFormasLayer);
        rvListFormasLayer.setLayoutManager(new LinearLayoutManager(mMainActivity, RecyclerView.HORIZONTAL, false));
    }

    public AdapterGroupFormasLayer getAdapterGroupFormasLayer() {
        return mAdapterGroupFormasLayer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands touch handling back to the document's select tool, skipped when there is no
        // document.
        if (mMainActivity.mDocumento != null) {
            mMainActivity.mDocumento.getToolSelect().registerTouch();
        }
    }
}
