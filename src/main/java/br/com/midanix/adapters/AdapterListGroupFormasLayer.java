/*
 * Shows each level of the document's group-editing stack as a thumbnail row, and lets a tap on any
 * row except the last step back out to that level. The item count and each row's content are read
 * live from mDocumento.getGroupFormasEdition() on the activity, so the adapter holds no copy of
 * the list. A tap resets the document selection, reselects the mask or group forma, pops fragment
 * back-stack entries and then asks the ToolGroupLayers fragment to refresh its adapter.
 */
package br.com.midanix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdBitmap;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.tools.ToolGroupLayers;
import br.com.midanix.views.Documento;

public class AdapterListGroupFormasLayer extends RecyclerView.Adapter<AdapterListGroupFormasLayer.ViewHolderForma> {

    private final MainActivity mMainActivity;

    public class ViewHolderForma extends RecyclerView.ViewHolder {
        ImageView imagePreview;

        public ViewHolderForma(View view) {
            super(view);

            imagePreview = view.findViewById(R.id.iv_preview_list_group_forma);
            imagePreview.setOnClickListener(view1 -> {
                // The last row is the level being edited now, so tapping it does nothing.
                if (getBindingAdapterPosition() != getItemCount() - 1) {
                    //Substituir pela Forma na interface
                    Documento mDocumento = mMainActivity.mDocumento;
                    mDocumento.getFormasSelected().reset();

                    FragmentManager fm = mMainActivity.getSupportFragmentManager();

                    //Retornar ao FormaGroup como forma selecionada
                    if (mDocumento.isMaskEdit()) {
                        // While a mask is being edited, the mask forma becomes the selection;
                        // otherwise the group forma does.
                        mDocumento.getFormasSelected().addForma(mDocumento.getFormaMask());
                    } else {
                        mDocumento.getFormasSelected().addForma(mDocumento.getFormaGroup());
                    }

                    //Começar a dar popBack em todos até chegar na forma
                    int position = (getItemCount() - 1) - getBindingAdapterPosition();
                    if (mDocumento.getGroupFormasEdition().size() >= position) {
                        for (int i = 0; i < position; i++) {
                            // FragmentManager.popBackStack only queues the pop, so the entries
                            // leave the back stack after this click handler returns.
                            fm.popBackStack();
                        }
                    }

                    ToolGroupLayers frag = (ToolGroupLayers) fm.findFragmentByTag("ToolGroupLayers");
                    if (frag != null) {
                        notifyItemRemoved(getItemCount() - 1);
                        frag.updateAdapterGroupForma();
                    }

                }
            });

        }

    }

    // constructor
    public AdapterListGroupFormasLayer(MainActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolderForma onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mMainActivity);
        View view = mInflater.inflate(R.layout.list_group_formas_layers_picker, parent, false);
        return new ViewHolderForma(view);
    }

    // binds the data for that row in the RecyclerView
    @Override
    public void onBindViewHolder(ViewHolderForma holder, int position) {
        // Each element of the edition stack is cast to Forma and wrapped alone in a new Formas, so
        // the layer-preview routine renders just that one shape. A new bitmap is built on every
        // bind.
        Forma f = (Forma) mMainActivity.mDocumento.getGroupFormasEdition().get(position);
        Formas fs = new Formas();
        fs.add(f);
        holder.imagePreview.setImageBitmap(crdBitmap.getBitmapLayerPreview(fs));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mMainActivity.mDocumento.getGroupFormasEdition().size();
    }

}
