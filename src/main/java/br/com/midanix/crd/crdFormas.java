/*
 * Static helpers for the drawing document's formas: selection display, copy and paste, deletion,
 * image-file cleanup and text gradients. setFormaSelection syncs the toolbar, its aux options, the
 * selected layer and the action-bar icon with the current selection, and paste calls it after
 * changing the selection. When a forma is removed, checkFormaImagemInUse gathers every forma in
 * all layers plus the copy buffer. checkImageRemovedInUse then walks them, recursing through masks
 * and groups; if no forma still uses the bitmap ID, a background thread moves its file into an
 * undo folder. The one shared state is the static selection listener.
 */
package br.com.midanix.crd;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import br.com.midanix.R;
import br.com.midanix.dialog.alertDialogs;
import br.com.midanix.draw.BitmapID;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Texto;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumTools;
import br.com.midanix.tools.ToolBar;
import br.com.midanix.tools.ToolBarAux;
import br.com.midanix.views.Documento;
import br.com.midanix.views.Layer;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class crdFormas {

    /**
     * Single listener slot; addOnSelectFormaListener replaces any earlier listener rather than
     * adding to a list.
     */
    private static selectFormaListener mSelectFormaListener;

    public interface selectFormaListener {
        void onSelect(boolean setOnVisible);
    }

    public static void addOnSelectFormaListener(selectFormaListener listener) {
        mSelectFormaListener = listener;
    }

    /**
     * Does nothing when no listener is registered; setFormaSelection calls it with true only on
     * the branch where something is selected.
     */
    public static void setSelectFormaListener(boolean setOnVisible) {
        if (mSelectFormaListener != null) mSelectFormaListener.onSelect(setOnVisible);
    }

    /**
     * Rebuilds the editing UI from the current selection. With a selection, the toolbar is shown,
     * all aux options are cleared and then only the options for this case are turned back on. With
     * no selection, an open mask or group tool is unwound, the toolbar is hidden and the selection
     * overlay is switched off.
     */
    public static void setFormaSelection(Documento mDocumento) {
        FormasSelected formasSelected = mDocumento.getFormasSelected();
        FragmentManager fragmentManager = mDocumento.getMainActivity().getSupportFragmentManager();

        //ToolBar e Edição
        if (formasSelected.isSelected()) {
            ToolBar toolBar = mDocumento.getToolBox().getToolBar();

            // The toolbar is shown only when its frame is GONE, so an already visible toolbar is
            // not shown a second time.
            if (mDocumento.getToolBox().getFrameToolBar().getVisibility() == View.GONE) {
                mDocumento.getToolBox().showToolBar();
            }
            // Hiding the aux bar and every option first means options left from an earlier
            // selection never carry over; the branches below re-enable only what applies.
            toolBar.setVisibilityToolBarAux(View.GONE);
            ToolBarAux toolBarAux = toolBar.getToolBarAux();
            toolBarAux.setVisibilityAllOptions(false);

            // The last selected forma is the reference one: its layer becomes the selected layer
            // and, for a single selection, its mask or group decides the aux options.
            Forma forma = formasSelected.getFormas().lastElement();
            if (mDocumento.getLayers().getIndexLayerSelect() != forma.getLayer().ID) {
                // setLayerSelect returns the previously selected index, so the old and new rows
                // can be refreshed, but only while the layers panel is showing.
                int oldSelectLayer = mDocumento.getLayers().setLayerSelect(forma.getLayer().ID);
                if (mDocumento.getToolLayers().isShow()) {
                    mDocumento.getToolLayers().getAdapterLayers().notifyItemChanged(oldSelectLayer);
                    mDocumento.getToolLayers().getAdapterLayers().notifyItemChanged(forma.getLayer().ID);
                }
            }

            // The group or mask icon of an earlier selection is hidden. An open tool keeps its own
            // icon; the layers and group panels show none.
            int entries = fragmentManager.getBackStackEntryCount();
            // An empty back stack gives null, which hides the icon just as the layers and group
            // panels do.
            String top = entries > 0 ? fragmentManager.getBackStackEntryAt(entries - 1).getName() : null;
            if (top == null || top.equals("ToolLayers") || top.equals("ToolGroup")) {
                mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.GONE);
            }
            // Two or more formas show the multi-selection options. With one forma, a non-empty
            // mask wins over being a group. A single plain forma leaves the aux bar hidden.
            if (formasSelected.getFormas().size() > 1) {
                toolBar.setVisibilityToolBarAux(View.VISIBLE);
                toolBarAux.setVisibilityOptionsMultSelec(View.VISIBLE);
            } else if (formasSelected.getFormas().size() == 1) {
                // Mask options are hidden again, so a single forma without a mask never shows
                // them.
                toolBarAux.setVisibilityOptionsMask(View.GONE);

                if (!forma.getFormasMask().isEmpty()) {
                    //Fragment_Tool_Bar
                    toolBar.setVisibilityToolBarAux(View.VISIBLE);
                    toolBarAux.setVisibilityOptionsMask(View.VISIBLE);
                    //Title ToolBar
                    mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setImageResource(R.drawable.ic_tool_mask);
                    mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.VISIBLE);
                } else if (forma instanceof GroupForma) {
                    //Fragment_Tool_Bar
                    toolBar.setVisibilityToolBarAux(View.VISIBLE);
                    toolBarAux.setVisibilityOptionsGroup(View.VISIBLE);
                    //Title ToolBar
                    mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setImageResource(R.drawable.ic_agroup_forms);
                    mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.VISIBLE);
                }
            }

            // Turns on the selection overlay and redraws before the listener is told the selection
            // is visible.
            mDocumento.getMainLayer().setDrawFormasSelected(true);
            mDocumento.getMainLayer().invalidate();
            setSelectFormaListener(true);
        } else {

            //Fragment_Tool_Edition_Group
            if (fragmentManager.getBackStackEntryCount() > 0) {
                // Flags 0 pops down to the ToolMask or ToolGroup entry and keeps it; outside those
                // edit modes initGroupEdit clears the whole back stack.
                crdFragments.initGroupEdit(mDocumento.getMainActivity(),0);
            }

            //Fragment_Tool_Bar
            mDocumento.getToolBox().hideToolBar();

            mDocumento.getMainLayer().setDrawFormasSelected(false);
            mDocumento.getMainActivity().mainBinding.actionbar.ibActionbarIconToolbar.setVisibility(View.GONE);
            mDocumento.getMainLayer().invalidate();
        }
    }

    /**
     * The copy buffer is added to the search, so a bitmap still held by a copied forma is not
     * treated as unused. Only an Imagem or a Vetor that holds an image triggers the check; any
     * other forma does nothing.
     */
    public static void checkFormaImagemInUse(Documento mDocumento, Forma forma) {
        Formas all_formas = mDocumento.getLayers().getFormasAllLayers();
        all_formas.addAll(mDocumento.getFormasCopy());
        if (forma instanceof Imagem) {
            checkImageRemovedInUse(mDocumento, all_formas, ((Imagem) forma).mBitmapID);
        } else if (forma instanceof Vetor) {
            if (((Vetor) forma).mImagem != null) {
                checkImageRemovedInUse(mDocumento, all_formas, ((Vetor) forma).mImagem.mBitmapID);
            }
        }
    }

    /**
     * Scans the given formas for any use of bitmapID.ID, directly or inside masks and groups, and
     * stops at the first match. If nothing is found, the bitmap's file is moved to the undo folder
     * and the bitmap is recycled on a new thread. The method returns before that thread finishes.
     */
    public static void checkImageRemovedInUse(Documento mDocumento, Formas all_formas, BitmapID bitmapID) {
        AtomicBoolean bitmapIDInUse = new AtomicBoolean(false);
        // Held in an AtomicInteger so the background lambda below can read it.
        AtomicInteger bIDImgRemoved = new AtomicInteger(bitmapID.ID);

        for (Forma f : all_formas) {
            if (f instanceof Imagem) {
                if (bIDImgRemoved.get() == ((Imagem) f).mBitmapID.ID) {
                    bitmapIDInUse.set(true);
                    break;
                }
            } else if (f instanceof Vetor) {
                if (((Vetor) f).mImagem != null) {
                    if (bIDImgRemoved.get() == ((Vetor) f).mImagem.mBitmapID.ID) {
                        bitmapIDInUse.set(true);
                        break;
                    }
                }
            }

            // Mask comes before group. A group with a non-empty mask has its mask formas
            // searched first, then its own members.
            if (!f.getFormasMask().isEmpty()) {
                // Assigning instead of OR-ing is enough because the loop breaks as soon as the
                // value becomes true. Example: a forma with a mask and also a group checks its
                // mask formas first, then its members.
                bitmapIDInUse.set(checkImageRemovedOnMaskAndGroup(f.getFormasMask().getFormas(), bIDImgRemoved.get()));
                if (bitmapIDInUse.get()) break;
            }
            if (f instanceof GroupForma) {
                bitmapIDInUse.set(checkImageRemovedOnMaskAndGroup(((GroupForma) f).getFormas(), bIDImgRemoved.get()));
                if (bitmapIDInUse.get()) break;
            }
        }

        // The file work runs only when no forma anywhere uses the ID.
        if (!bitmapIDInUse.get()) {
            new Thread(() -> {
                // The matching file is moved from the bitmaps folder into bitmaps_undo rather than
                // only being deleted.
                File file_Bitmap_OLD = new File(mDocumento.getMainActivity().getFilesDir(), "files_temp/bitmaps_undo/");
                File file_Bitmap = new File(mDocumento.getMainActivity().getFilesDir(), "files_temp/file/bitmaps/");

                // Files.createDirectory creates only the last folder level. A failure is logged
                // and the thread goes on, so the copy below then fails and is logged too.
                if (!file_Bitmap_OLD.exists()) {
                    try {
                        Files.createDirectory(Paths.get(file_Bitmap_OLD.getPath()));
                    } catch (SecurityException | IOException e) {
                        FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                if (file_Bitmap.exists()) {
                    // listFiles returns null on an I/O error, and the thread then ends without
                    // touching any file.
                    File[] files = file_Bitmap.listFiles();
                    if (files == null) return;
                    for (File f : files) {
                        // Every file in the bitmaps folder is expected to be named by its decimal
                        // ID, because parseInt throws on any other name.
                        int id = Integer.parseInt(f.getName());
                        if (id == bIDImgRemoved.get()) {
                            try {
                                File dest = new File(file_Bitmap_OLD, f.getName());
                                try (InputStream in = Files.newInputStream(f.toPath())) {
                                    // Copy then delete gives a move. If the copy throws, the
                                    // delete is skipped and the original file stays.
                                    crdFiles.copyFile(in, Files.newOutputStream(dest.toPath()));
                                }
                                Files.delete(f.toPath());
                            } catch (IOException e) {
                                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            // The bitmap is recycled when a file name matches, even if moving it
                            // failed.
                            bitmapID.getBitmap().recycle();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Recursive form of the same search on a mask's or group's formas. It returns true on the
     * first match, also when the match sits deeper in nested masks or groups, and false for an
     * empty list.
     */
    public static boolean checkImageRemovedOnMaskAndGroup(Formas formas, int bitmapID) {
        boolean bitmapIDInUse = false;
        for (Forma f : formas) {
            if (f instanceof Imagem) {
                if (bitmapID == ((Imagem) f).mBitmapID.ID) {
                    bitmapIDInUse = true;
                    break;
                }
            } else if (f instanceof Vetor) {
                if (((Vetor) f).mImagem != null) {
                    if (bitmapID == ((Vetor) f).mImagem.mBitmapID.ID) {
                        bitmapIDInUse = true;
                        break;
                    }
                }
            }

            if (!f.getFormasMask().isEmpty()) {
                bitmapIDInUse = checkImageRemovedOnMaskAndGroup(f.getFormasMask().getFormas(), bitmapID);
                if (bitmapIDInUse) break;
            }
            if (f instanceof GroupForma) {
                bitmapIDInUse = checkImageRemovedOnMaskAndGroup(((GroupForma) f).getFormas(), bitmapID);
                if (bitmapIDInUse) break;
            }
        }

        return bitmapIDInUse;
    }

    /**
     * Collects formas layer by layer in index order and skips any layer that is INVISIBLE or GONE.
     * Locked layers are still included.
     */
    public static Formas selectAllFormasInVisibleLayers(Documento mDocumento) {
        Formas formas = new Formas();
        for (int i = 0; i < mDocumento.getLayers().size(); i++) {
            Layer layer = mDocumento.getLayers().get(i);
            if (layer.getVisibility() != View.VISIBLE) continue;
            formas.addAll(layer.getFormas());
        }
        return formas;
    }

    /**
     * Rebuilds the fill and stroke gradient shaders of a Texto from its untransformed bounds, then
     * maps them through matrixMain so the gradient follows the text. A paint without a shader is
     * left alone, and nothing happens when neither paint has one.
     */
    public static void updateGradientTexto(Texto forma) {
        if (forma.getPaintFill().getShader() == null && forma.getPaintStroke().getShader() == null)
            return;

        Shader shader = null;
        Matrix matrix;
        double angleGradient;
        float x0, y0, x1, y1, widthOrig, heightOrig, offsetX, offsetY;
        RectF boundsOrig = forma.getBoundsOrig();
        int[] colors;
        float[] positions;

        // The linear endpoints are opposite points on the ellipse inscribed in the bounds, along
        // the gradient angle. Example: bounds 0,0 to 200,100 at 0 degrees gives half sizes 100 and
        // 50 with cos 1 and sin 0, so (0,50) to (200,50), left to right through the center. At 90
        // degrees it gives (100,0) to (100,100), top to bottom.
        if (forma.getPaintFill().getShader() != null) {
            if (forma.getFillGradientType() == enumTools.GradientType.LINEAR) {
                angleGradient = forma.getFillAngleGradient();
                angleGradient = Math.toRadians(angleGradient);

                widthOrig = boundsOrig.width() / 2.0f;
                heightOrig = boundsOrig.height() / 2.0f;
                float sinAngle = (float) Math.sin(angleGradient);
                float cosAngle = (float) Math.cos(angleGradient);

                x0 = boundsOrig.left + ((widthOrig * (1.0f - cosAngle)));
                y0 = boundsOrig.top + ((heightOrig * (1.0f - sinAngle)));
                x1 = boundsOrig.left + ((widthOrig * (cosAngle + 1.0f)));
                y1 = boundsOrig.top + ((heightOrig * (sinAngle + 1.0f)));

                colors = forma.mFillColorsMiddle.getColors();
                positions = forma.mFillColorsMiddle.getPositions();

                shader = new LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP);

                // The gradient is laid out in original coordinates; the local matrix carries it
                // into the forma's current transform.
                matrix = new Matrix();
                matrix.postConcat(forma.matrixMain);

                //PASSA A MATRIX PARA O SHADER
                shader.setLocalMatrix(matrix);
                forma.paintFill.setShader(shader);
            } else if (forma.getFillGradientType() == enumTools.GradientType.RADIAL) {
                // A radial of radius 1 at the origin is moved to a center placed at fractions
                // FillRadiusX and FillRadiusY of the bounds, then scaled around that center by
                // FillRadius times width and height, which turns it into an ellipse. Example:
                // bounds 0,0 to 200,100 with 0.5, 0.5 and radius 0.5 gives center (100,50) and
                // radii 100 by 50.
                widthOrig = boundsOrig.width();
                heightOrig = boundsOrig.height();
                offsetX = boundsOrig.left + (widthOrig * forma.getFillRadiusX());
                offsetY = boundsOrig.top + (heightOrig * forma.getFillRadiusY());

                widthOrig = widthOrig * forma.getFillRadius();
                heightOrig = heightOrig * forma.getFillRadius();

                colors = forma.getFillColorsMiddle().getColors();
                positions = forma.getFillColorsMiddle().getPositions();

                shader = new RadialGradient(0, 0, 1, colors, positions, Shader.TileMode.CLAMP);

                matrix = new Matrix();
                matrix.postTranslate(offsetX, offsetY);
                matrix.postScale(widthOrig, heightOrig, offsetX, offsetY);
                matrix.postConcat(forma.matrixMain);

                //PASSA A MATRIX PARA O SHADER
                shader.setLocalMatrix(matrix);
                forma.paintFill.setShader(shader);
            } else if (forma.getFillGradientType() == enumTools.GradientType.SWEEP) {
                // A sweep has only a center, so it is translated but never scaled; its angle
                // starts on the positive x axis before matrixMain applies.
                offsetX = boundsOrig.left + (boundsOrig.width() * forma.getFillRadiusX());
                offsetY = boundsOrig.top + (boundsOrig.height() * forma.getFillRadiusY());

                colors = forma.getFillColorsMiddle().getColors();
                positions = forma.getFillColorsMiddle().getPositions();

                shader = new SweepGradient(0, 0, colors, positions);

                matrix = new Matrix();
                matrix.postTranslate(offsetX, offsetY);
                matrix.postConcat(forma.matrixMain);

                //PASSA A MATRIX PARA O SHADER
                shader.setLocalMatrix(matrix);
                forma.paintFill.setShader(shader);
            }
        }

        // Same three cases as the fill, using the stroke's own angle, center, radius and color
        // stops.
        if (forma.getPaintStroke().getShader() != null) {
            if (forma.getStrokeGradientType() == enumTools.GradientType.LINEAR) {
                angleGradient = forma.getStrokeAngleGradient();
                angleGradient = Math.toRadians(angleGradient);

                widthOrig = boundsOrig.width() / 2.0f;
                heightOrig = boundsOrig.height() / 2.0f;
                float sinAngle = (float) Math.sin(angleGradient);
                float cosAngle = (float) Math.cos(angleGradient);

                x0 = boundsOrig.left + ((widthOrig * (1.0f - cosAngle)));
                y0 = boundsOrig.top + ((heightOrig * (1.0f - sinAngle)));
                x1 = boundsOrig.left + ((widthOrig * (cosAngle + 1.0f)));
                y1 = boundsOrig.top + ((heightOrig * (sinAngle + 1.0f)));

                colors = forma.getStrokeColorsMiddle().getColors();
                positions = forma.getStrokeColorsMiddle().getPositions();

                shader = new LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP);

                matrix = new Matrix();
                matrix.postConcat(forma.matrixMain);

                //PASSA A MATRIX PARA O SHADER
                shader.setLocalMatrix(matrix);
                forma.getPaintStroke().setShader(shader);
            } else if (forma.getStrokeGradientType() == enumTools.GradientType.RADIAL) {
                widthOrig = boundsOrig.width();
                heightOrig = boundsOrig.height();
                offsetX = boundsOrig.left + (widthOrig * forma.getStrokeRadiusX());
                offsetY = boundsOrig.top + (heightOrig * forma.getStrokeRadiusY());

                widthOrig = widthOrig * forma.getStrokeRadius();
                heightOrig = heightOrig * forma.getStrokeRadius();

                colors = forma.getStrokeColorsMiddle().getColors();
                positions = forma.getStrokeColorsMiddle().getPositions();

                shader = new RadialGradient(0, 0, 1, colors, positions, Shader.TileMode.CLAMP);

                matrix = new Matrix();
                matrix.postTranslate(offsetX, offsetY);
                matrix.postScale(widthOrig, heightOrig, offsetX, offsetY);
                matrix.postConcat(forma.matrixMain);

                //PASSA A MATRIX PARA O SHADER
                shader.setLocalMatrix(matrix);
                forma.getPaintStroke().setShader(shader);
            } else if (forma.getStrokeGradientType() == enumTools.GradientType.SWEEP) {
                offsetX = boundsOrig.left + (boundsOrig.width() * forma.getStrokeRadiusX());
                offsetY = boundsOrig.top + (boundsOrig.height() * forma.getStrokeRadiusY());

                colors = forma.getStrokeColorsMiddle().getColors();
                positions = forma.getStrokeColorsMiddle().getPositions();

                shader = new SweepGradient(0, 0, colors, positions);

                matrix = new Matrix();
                matrix.postTranslate(offsetX, offsetY);
                matrix.postConcat(forma.matrixMain);

                //PASSA A MATRIX PARA O SHADER
                shader.setLocalMatrix(matrix);
                forma.getPaintStroke().setShader(shader);
            }
        }
    }

    /**
     * Replaces the copy buffer with copies of the selection, so later edits to the originals do
     * not change what gets pasted.
     */
    public static void copy(Documento mDocumento) {
        mDocumento.getFormasCopy().clear();
        Formas newFormas = mDocumento.getFormasSelected().getFormas().getFormasCopy();

        //ORGANIZA AS COPIAS PARA CHEGAREM JUNTAS E NA ORDEM
        if (mDocumento.isMaskEdit()) {
            // The order rule is chosen by the current edit mode, so copies from a mask, a group or
            // the layers are sorted by their own sequence.
            crdList.setMaskFormasInOrderCrescent(newFormas);
        } else if (mDocumento.isGroupEdit()) {
            crdList.setGroupFormasInOrderCrescent(newFormas);
        } else {
            crdList.setFormasInOrderCrescent(newFormas);
        }

        //ADICIONAR FORMAS COPIAS
        mDocumento.getFormasCopy().addAll(newFormas);
    }

    /**
     * Pastes fresh copies of the buffer into the open mask, the open group or the selected layer,
     * selects them and records one undo step. An empty buffer only shows a message; a missing or
     * locked selected layer shows an alert.
     */
    public static void paste(Documento mDocumento) {
        if (!mDocumento.getFormasCopy().isEmpty()) {
            Layer layer_copy = mDocumento.getLayers().getLayerSelect();
            // The selected layer's lock is checked even in mask or group edit, where the formas go
            // into the mask or group instead.
            if (layer_copy != null && !layer_copy.isLocked()) {
                Formas newFormas = new Formas();
                // Each paste copies the buffer again, so the buffer stays unchanged and can be
                // pasted many times.
                for (Forma forma : mDocumento.getFormasCopy()) {
                    newFormas.add(forma.copy());
                }

                mDocumento.getFormasSelected().reset();

                if (mDocumento.isMaskEdit()) {
                    mDocumento.getFormaMask().getFormasMask().addAll(newFormas);
                    // IDs inside the mask are renumbered after the add; a group runs updateAll
                    // instead.
                    mDocumento.getFormaMask().getFormasMask().updateIDs();
                } else if (mDocumento.isGroupEdit()) {
                    mDocumento.getFormaGroup().getFormas().addAll(newFormas);
                    mDocumento.getFormaGroup().updateAll();
                } else {
                    mDocumento.getLayers().getLayerSelect().addFormas(newFormas);
                }
                mDocumento.getFormasSelected().addFormas(newFormas);

                // Order: refresh selection UI, refresh document UI, then apply the addition and
                // record one undo step.
                crdFormas.setFormaSelection(mDocumento);
                mDocumento.updateUI();
                crdApplyChange.applyAddFormas(mDocumento, newFormas);
                mDocumento.getSaveEditions().setUndoX(1);
                Toast.makeText(mDocumento.getMainActivity(), mDocumento.getMainActivity().getString(R.string.objects_paste) + " " + newFormas.size(), Toast.LENGTH_SHORT).show();
            } else {
                alertDialogs.alertDialogFormas(mDocumento.getMainActivity(),
                        mDocumento.getMainActivity().getString(R.string.add_forms_layer_blocked),
                        mDocumento.getMainActivity().getString(R.string.layer_is_blocked)
                );
            }
        } else {
            Toast.makeText(mDocumento.getMainActivity(), R.string.no_objects_copy, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes the selected formas through applyRemoveFormas and records one undo step, but only
     * when the selected layer exists and is not locked.
     */
    public static void delete(Documento mDocumento) {
        if (mDocumento.getFormasSelected().isSelected()) {
            Layer layer_delete = mDocumento.getLayers().getLayerSelect();
            if (layer_delete != null && !layer_delete.isLocked()) {
                // The count for the message is read before applyRemoveFormas runs.
                Toast.makeText(mDocumento.getMainActivity(), mDocumento.getMainActivity().getString(R.string.objects_deleted) + " " + mDocumento.getFormasSelected().getFormas().size(), Toast.LENGTH_SHORT).show();
                crdApplyChange.applyRemoveFormas(mDocumento);
                mDocumento.getSaveEditions().setUndoX(1);
            } else {
                alertDialogs.alertDialogFormas(mDocumento.getMainActivity(),
                        mDocumento.getMainActivity().getString(R.string.delete_forms_layer_blocked),
                        mDocumento.getMainActivity().getString(R.string.layer_is_blocked)
                );
            }
        } else {
            // An empty selection reuses the no-objects-to-copy message.
            Toast.makeText(mDocumento.getMainActivity(), R.string.no_objects_copy, Toast.LENGTH_LONG).show();
        }
    }
}
