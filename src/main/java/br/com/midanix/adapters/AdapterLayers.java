/*
 * Binds each layer of a Layers list to a row that shows its name, a preview bitmap, check boxes
 * for hidden, locked and collapse, and a nested horizontal list of the layer's formas driven by an
 * AdapterFormasLayer. A touch-down on a row or on one of its formas selects that layer and turns
 * its bar green, greying the row whose index setLayerSelect returns. The same touch-down decides
 * whether long-press dragging is allowed, and both ItemTouchHelper callbacks read that flag.
 * Dragging a row vertically swaps layers; dragging a forma horizontally swaps formas in the
 * selected layer, and on drop the forma is selected and crdApplyChange is given the start and end
 * positions. The fields posForma, isScroll, fromMoveForma and toMoveForma are shared by all rows
 * and carry state from a touch-down to the later tap or drop.
 */
package br.com.midanix.adapters;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.crd.crdBitmap;
import br.com.midanix.crd.crdFormas;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.tools.ToolLayers;
import br.com.midanix.views.InsertText;
import br.com.midanix.views.Layer;
import br.com.midanix.views.Layers;

import java.util.Objects;

public class AdapterLayers extends RecyclerView.Adapter<AdapterLayers.ViewHolderLayer> {

    private final MainActivity mMainActivity;
    /**
     * Set true by a touch-down on an unlocked layer's row or forma, false by one on a locked layer
     * and again after every drag ends. Both callbacks return it from isLongPressDragEnabled, so a
     * drag can start only after such a touch-down.
     */
    public boolean enableLongPressLayer = false;
    /**
     * Index of the forma last touched down on, set by the nested adapter's listener and read on
     * ACTION_UP to pick the forma to select; one value shared by every row.
     */
    private int posForma;
    /**
     * Cleared on each forma touch-down in an unlocked layer and set by any scroll state change in
     * any nested list, so an ACTION_UP that ends a scroll selects nothing.
     */
    private boolean isScroll;
    private final Layers mLayers;
    private final RecyclerView mRecyclerViewLayers;
    private final ToolLayers mToolLayers;
    /**
     * Start and last target positions of the current forma drag. They are set equal when the drag
     * starts, so a drop with no move passes the same index twice.
     */
    private int fromMoveForma = 0;
    private int toMoveForma = 0;
    public AdapterLayers(MainActivity context, ToolLayers toolLayers, @NonNull Layers layers, RecyclerView recyclerViewLayers) {
        mToolLayers = toolLayers;
        mLayers = layers;
        mMainActivity = context;
        // One helper serves the outer list for the adapter's life; each row attaches its own
        // helper for its nested formas list in the holder constructor.
        ItemTouchHelper layerTouchHelper = new ItemTouchHelper(simpleCallbackLayers);
        mRecyclerViewLayers = recyclerViewLayers;
        layerTouchHelper.attachToRecyclerView(recyclerViewLayers);
    }

    @NonNull
    @Override
    public ViewHolderLayer onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mMainActivity).inflate(R.layout.list_layers_picker, parent,false);
        return new ViewHolderLayer(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderLayer holder, final int position) {
        final Layer layer = mLayers.get(position);
        // A new AdapterFormasLayer is built on every bind and handed to the layer together with
        // this row's preview ImageView, so the layer keeps the views of the row it was last bound
        // to.
        AdapterFormasLayer adapterFormasLayer = new AdapterFormasLayer(mMainActivity, layer.getFormas(), holder.recyclerViewFormas);
        layer.setAdapterFormasLayer(adapterFormasLayer);
        layer.setImagePreview(holder.imagePreview);
        holder.titleLayer.setText(layer.getName());
        holder.imagePreview.setImageBitmap(crdBitmap.getBitmapLayerPreview(layer.getFormas()));
        holder.recyclerViewFormas.setAdapter(adapterFormasLayer);
        LinearLayoutManager verticalLayoutManager
                = new LinearLayoutManager(mMainActivity, LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerViewFormas.setLayoutManager(verticalLayoutManager);

        // The active layer is forced to collapse true before getIsCollapse is read below, so its
        // formas list is shown whenever its row is bound.
        if(layer.isActive()){
            holder.layoutBarLayer.setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.SeaGreen));
            layer.setCollapse(true);
        }else{
            holder.layoutBarLayer.setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.Gray30));
        }

        // The row position is read at touch time. Returning false leaves the event to
        // scrolling and the drag helper.
        adapterFormasLayer.setOnTouchListener((v, event, posForma)  -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if(layer.isLocked()){
                        enableLongPressLayer = false;
                    }else{
                        isScroll = false;
                        AdapterLayers.this.posForma = posForma;
                        enableLongPressLayer = true;
                        int layerPos = holder.getBindingAdapterPosition();
                        // The index setLayerSelect returns is compared with this row: when they
                        // differ, this bar turns green and the other row is greyed.
                        int prevIndex = mLayers.setLayerSelect(layerPos);
                        if(prevIndex != layerPos){
                            holder.layoutBarLayer.setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.SeaGreen));
                            greyBar(prevIndex);
                        }
                    }
            }
            return false;
        });

        // The box is checked when the layer is not VISIBLE, so "checked" means hidden; the click
        // listener maps checked back to GONE.
        holder.viewerLayer.setChecked(layer.getVisibility() != View.VISIBLE);
        holder.collapseLayer.setChecked(layer.getIsCollapse());

        // Collapse true shows the formas list and false hides it with GONE, so the hidden list
        // takes no space.
        if(layer.getIsCollapse()){
            holder.recyclerViewFormas.setVisibility(View.VISIBLE);
        }else{
            holder.recyclerViewFormas.setVisibility(View.GONE);
        }

        holder.lockedLayer.setChecked(layer.isLocked());

    }

    /** Greys the bar of the row at position; a row out of sight takes its colour when it is bound again. */
    private void greyBar(int position) {
        ViewHolderLayer row = (ViewHolderLayer) mRecyclerViewLayers.findViewHolderForAdapterPosition(position);
        if (row != null) {
            row.layoutBarLayer.setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.Gray30));
        } else {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return mLayers.size();
    }

    /**
     * An inner class, so its listeners reach the adapter's shared fields and the formas callback.
     * Every listener is set once here and finds its layer through getBindingAdapterPosition when
     * the event arrives, not at bind time.
     */
    public class ViewHolderLayer extends RecyclerView.ViewHolder {
        ImageView imagePreview;
        InsertText titleLayer;
        CheckBox viewerLayer;
        CheckBox lockedLayer;
        public CheckBox collapseLayer;
        LinearLayout layoutBarLayer;
        public RecyclerView recyclerViewFormas;
        /**
         * One instance per holder, so the same object can be removed and re-added on the document
         * view. Example: if the bottom goes from 800 to 1200 while the title has focus, focus is
         * cleared.
         */
        private final View.OnLayoutChangeListener titleLayoutListener = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if(titleLayer.isFocused() && (bottom > oldBottom)){
                titleLayer.clearFocus();
            }
        };

        public ViewHolderLayer(View itemView) {
            super(itemView);
            imagePreview = itemView.findViewById(R.id.iv_preview_layer);
            titleLayer = itemView.findViewById(R.id.tv_title_layer);
            viewerLayer = itemView.findViewById(R.id.cb_viewer_layer);
            lockedLayer = itemView.findViewById(R.id.cb_locked_layer);
            collapseLayer = itemView.findViewById(R.id.cb_collapse_layer);
            layoutBarLayer = itemView.findViewById(R.id.layout_bar_layer);
            recyclerViewFormas = itemView.findViewById(R.id.recycler_view_formas_layer);

            // Each row's nested list gets its own helper, but all of them share
            // simpleCallbackFormas and with it the drag fields of the adapter.
            ItemTouchHelper formasTouchHelper = new ItemTouchHelper(simpleCallbackFormas);
            formasTouchHelper.attachToRecyclerView(recyclerViewFormas);

            // Selects the layer in the same way as the forma touch listener, but leaves isScroll
            // and posForma alone; returning true consumes the whole gesture on the row itself.
            itemView.setOnTouchListener((v, event) -> {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if(mLayers.get(getBindingAdapterPosition()).isLocked()){
                            enableLongPressLayer = false;
                        }else{
                            int prevIndex = mLayers.setLayerSelect(getBindingAdapterPosition());
                            enableLongPressLayer = true; // liberar somente se a camada nao estiver travada

                            if(prevIndex != getBindingAdapterPosition()){
                                layoutBarLayer.setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.SeaGreen));
                                greyBar(prevIndex);
                            }
                        }
                        break;
                }
                return true;
            });

            titleLayer.setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each touch registers one listener per row, removed when the title loses
                        // focus. When the document's bottom edge grows (the keyboard closing) while
                        // the title has focus, the focus is cleared so the focus listener saves the name.
                        mMainActivity.mDocumento.removeOnLayoutChangeListener(titleLayoutListener);
                        mMainActivity.mDocumento.addOnLayoutChangeListener(titleLayoutListener);
                        break;
                }
                return false;
            });

            // Done only stores the name when the title has already lost focus; otherwise clearing
            // focus hands the save to the focus listener. An empty title never replaces the name.
            titleLayer.setOnEditorActionListener((v, actionId, event) -> {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if(!titleLayer.hasFocus()){
                        if(!String.valueOf(titleLayer.getText()).isEmpty()){
                            mLayers.get(getBindingAdapterPosition()).setName(String.valueOf(titleLayer.getText()));
                        }
                    }else{
                        titleLayer.clearFocus();
                    }
                }
                return false;
            });

            titleLayer.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    // Losing focus removes the layout listener added on touch, so the document
                    // view stops watching for this row.
                    mMainActivity.mDocumento.removeOnLayoutChangeListener(titleLayoutListener);
                }
                if (!hasFocus && !String.valueOf(titleLayer.getText()).isEmpty()) {
                    int index = getBindingAdapterPosition();
                    // NO_POSITION (-1) is skipped.
                    if(index > -1 && index < mLayers.size()){
                        mLayers.get(getBindingAdapterPosition()).setName(String.valueOf(titleLayer.getText()));
                    }
                }
            });

            // The visibility is written to the layer before isEditionChange is called on the
            // document.
            viewerLayer.setOnClickListener(v -> {
                if(viewerLayer.isChecked()){
                    mLayers.get(getBindingAdapterPosition()).setVisibility(View.GONE);
                }else {
                    mLayers.get(getBindingAdapterPosition()).setVisibility(View.VISIBLE);
                }
                mMainActivity.mDocumento.isEditionChange();
            });

            lockedLayer.setOnClickListener(v -> {
                mLayers.get(getBindingAdapterPosition()).setLocked(lockedLayer.isChecked());
                mMainActivity.mDocumento.isEditionChange();
            });

            // Model and list visibility are changed together here, without rebinding the row.
            collapseLayer.setOnClickListener(v -> {
                if(collapseLayer.isChecked()){
                    mLayers.get(getBindingAdapterPosition()).setCollapse(true);
                    recyclerViewFormas.setVisibility(View.VISIBLE);
                }else {
                    mLayers.get(getBindingAdapterPosition()).setCollapse(false);
                    recyclerViewFormas.setVisibility(View.GONE);
                }
            });

            // Any state change, idle included, sets the flag; only the next forma touch-down in an
            // unlocked layer clears it.
            recyclerViewFormas.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    isScroll = true;
                }
            });

            // Selection happens on ACTION_UP while intercepting; returning false leaves every
            // event to the nested list and its children.
            recyclerViewFormas.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv,@NonNull MotionEvent e) {
                    // With add-selection on, a tapped forma toggles in the selection, but the last
                    // selected forma is never removed. Example: with {A, B} selected, tapping A
                    // leaves {B}, and tapping B then keeps {B}. With add-selection off, the
                    // selection becomes the tapped forma alone.
                    if(!isScroll && e.getActionMasked() == MotionEvent.ACTION_UP) {
                        Forma forma;
                        FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();
                        Layer layerRecyclerView = mLayers.get(getBindingAdapterPosition());
                        if (!layerRecyclerView.isLocked()) {
                            forma = layerRecyclerView.getFormas().get(posForma);
                            // se o botao de adicionar seleção estiver ativo;
                            if (mMainActivity.mDocumento.getIsAddSelection()) {
                                // se ja existir na lista remover
                                if (formasSelected.getFormas().contains(forma)) {
                                    // se ja existir e a lista maior que 1, então removemos a forma;
                                    if (formasSelected.getFormas().size() > 1) {
                                        formasSelected.removeForma(forma);
                                    }
                                } else {
                                    formasSelected.addForma(forma);
                                }
                            } else {
                                formasSelected.reset();
                                formasSelected.addForma(forma);
                            }

                            // caso selecione uma imagem, podemos alterar os menus
                            if (mMainActivity.mDocumento.getFormasSelected().getFormas().size() == 1) {
                                forma = formasSelected.getFormas().get(0);
                                if (!forma.getFormasMask().isEmpty()) {
                                    mToolLayers.setShowItensMenu(1);
                                }else if(forma instanceof GroupForma){
                                    mToolLayers.setShowItensMenu(2);
                                }else{
                                    mToolLayers.setShowItensMenu(0);
                                }
                            } else {
                                mToolLayers.setShowItensMenu(0);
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
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
            });
        }
    }

    /**
     * Vertical drag only; swipe flags are 0, so onSwiped is never reached.
     */
    ItemTouchHelper.SimpleCallback simpleCallbackLayers = new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP|ItemTouchHelper.DOWN, 0) {
        @Override
        public boolean isLongPressDragEnabled() {
            return enableLongPressLayer;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // The dragged row is tinted red; clearView paints it green again, since the touch-down
            // that allowed the drag also selected this layer.
            if(actionState == ItemTouchHelper.ACTION_STATE_DRAG){
                ((ViewHolderLayer) viewHolder).layoutBarLayer
                        .setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.red_50t));
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            ((ViewHolderLayer) viewHolder).layoutBarLayer
                    .setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.SeaGreen));
            // Resetting the flag means every drag needs a new touch-down on an unlocked layer.
            enableLongPressLayer = false;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getBindingAdapterPosition();
            int toPosition = target.getBindingAdapterPosition();
            // onMove runs once per step, so dragging from 0 to 2 swaps 0 with 1, then 1 with 2,
            // each mirrored by notifyItemMoved. Returning false keeps ItemTouchHelper from calling
            // onMoved, as the adapter was already notified here.
            mLayers.swapLayers(fromPosition, toPosition);

            Objects.requireNonNull(recyclerView.getAdapter()).notifyItemMoved(fromPosition, toPosition);

            return false;
        }
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };

    /**
     * Horizontal drag only, for the formas inside one row; swipe is off.
     */
    ItemTouchHelper.SimpleCallback simpleCallbackFormas = new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT, 0) {

        @Override
        public boolean isLongPressDragEnabled() {
            return enableLongPressLayer;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if(actionState == ItemTouchHelper.ACTION_STATE_DRAG){
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.red_50t));
                // Records where the drag began; onMove then updates only the target.
                fromMoveForma = viewHolder.getAbsoluteAdapterPosition();
                toMoveForma = fromMoveForma;
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Runs when a drag ends, moved or not. The dragged forma is selected as in a tap,
            // except that a sole selected forma is kept and marked with setSelection(true). The
            // main layer is then redrawn, the order change is handed to crdApplyChange for the
            // selected layer, setUndoX(1) is called on the edit history, and long-press drag is
            // disabled again.
            super.clearView(recyclerView, viewHolder);
            Forma forma;
            FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();

            if (mMainActivity.mDocumento.getIsAddSelection()) {
                forma = ((AdapterFormasLayer.ViewHolderForma) viewHolder).forma;
                // se o botao de adicionar seleção estiver ativo;
                // se ja existir na lista remover
                if (formasSelected.getFormas().contains(forma)) {
                    // se ja existir e a lista maior que 1, então removemos a forma;
                    if (formasSelected.getFormas().size() > 1) {
                        formasSelected.removeForma(forma);
                    } else {
                        forma.setSelection(true);
                    }
                } else {
                    formasSelected.addForma(forma);
                }
            } else {
                mMainActivity.mDocumento.getFormasSelected().reset();
                forma = ((AdapterFormasLayer.ViewHolderForma) viewHolder).forma;
                mMainActivity.mDocumento.getFormasSelected().addForma(forma);
            }

            mMainActivity.mDocumento.getMainLayer().invalidate();

            // Example: dragging forma 3 to 1 sets from=3, to=3 at the start, then to=2 and to=1 in
            // onMove, giving {3, 1}.
            int[] localFormas = {fromMoveForma, toMoveForma};

            crdApplyChange.applyChangeOrder(
                    mMainActivity.mDocumento, mMainActivity.mDocumento.getLayers().getIndexLayerSelect(), localFormas);

            mMainActivity.mDocumento.getSaveEditions().setUndoX(1);

            enableLongPressLayer = false;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            toMoveForma = target.getBindingAdapterPosition();
            // The swap works on the selected layer, which is the row just touched, since the
            // touch-down before the long press selected it; updateLayerSelected then refreshes
            // that layer.
            mLayers.get(mLayers.getIndexLayerSelect()).swapFormas(viewHolder.getBindingAdapterPosition(), toMoveForma);
            mLayers.updateLayerSelected();
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };
}
