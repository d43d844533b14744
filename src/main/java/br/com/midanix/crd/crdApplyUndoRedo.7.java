package br.com.midanix.crd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import br.com.midanix.R;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.Texto;
import br.com.midanix.objects.ArcTextData;
import br.com.midanix.tools.ToolGroup;
import br.com.midanix.tools.ToolMask;
import br.com.midanix.views.Documento;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Objects;

public class crdApplyUndoRedo {

    public static void initGroupFormasEdition(Documento documento, int currentLayout, int[] grupo) {
        documento.getGroupFormasEdition().clear();
        crdFragments.clearAllBackStack(documento.getMainActivity());

        // Each entry in grupo is an index one nesting level deeper. The first selects a shape in
        // the current layer, and each later one selects a shape inside the group or mask opened by
        // the previous step. An empty array only clears the edit state and the back stack.
        for (int i1 = 0; i1 < grupo.length; i1++) {
            // Every step pushes its own tool fragment, so the back stack mirrors the nesting path.
            if (i1 == 0) {
                Forma forma = documento.getLayers().get(currentLayout).getFormas().get(grupo[i1]);
                if (forma instanceof GroupForma) {
                    ToolGroup toolGroup = new ToolGroup();
                    documento.setGroupEdit(forma);
                    crdFragments.addBackStack(documento.getMainActivity(), R.id.content_bottom_tools, toolGroup, "ToolGroup");
                } else {
                    ToolMask toolMask = new ToolMask();
                    toolMask.setInsert(false);
                    documento.setMaskEdit(forma);
                    crdFragments.addBackStack(documento.getMainActivity(), R.id.content_bottom_tools, toolMask, "ToolMask");
                }
            } else {
                if (documento.isGroupEdit()) {
                    Forma forma = documento.getFormaGroup().getFormas().get(grupo[i1]);
                    if (forma instanceof GroupForma) {
                        ToolGroup toolGroup = new ToolGroup();
                        documento.setGroupEdit(forma);
                        crdFragments.addBackStack(documento.getMainActivity(), R.id.content_bottom_tools, toolGroup, "ToolGroup");
                    } else {
                        ToolMask toolMask = new ToolMask();
                        toolMask.setInsert(false);
                        documento.setMaskEdit(forma);
                        crdFragments.addBackStack(documento.getMainActivity(), R.id.content_bottom_tools, toolMask, "ToolMask");
                    }
                } else if (documento.isMaskEdit()) {
                    Forma forma = documento.getFormaMask().getFormasMask().get(grupo[i1]);
                    if (forma instanceof GroupForma) {
                        ToolGroup toolGroup = new ToolGroup();
                        documento.setGroupEdit(forma);
                        crdFragments.addBackStack(documento.getMainActivity(), R.id.content_bottom_tools, toolGroup, "ToolGroup");
                    } else {
                        ToolMask toolMask = new ToolMask();
                        toolMask.setInsert(false);
                        documento.setMaskEdit(forma);
                        crdFragments.addBackStack(documento.getMainActivity(), R.id.content_bottom_tools, toolMask, "ToolMask");
                    }
                }
            }
        }
    }

    private static void restoreBitmapTempFile(Documento documento, Imagem i_Imagem) {
        File dirUndo = new File(documento.getMainActivity().getFilesDir(), "files_temp/bitmaps_undo/");
        File dirFiles = new File(documento.getMainActivity().getFilesDir(), "files_temp/file/bitmaps/");
        File fileTemp;
        if (dirUndo.exists()) {
            File[] files = dirUndo.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Every file in the undo folder must be named by a decimal bitmap ID, or
                    // parseInt throws.
                    if (i_Imagem.mBitmapID.ID == Integer.parseInt(file.getName())) {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        // A bounds-only decode reads the image size without allocating pixels, so
                        // the sample size can keep the decoded bitmap near 800x800.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getPath(), options);

                        options.inSampleSize = crdBitmap.calculateInSampleSize(options, 800, 800);
                        options.inJustDecodeBounds = false;

                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);

                        // The bitmap is set before the copy, so it stays set even if the move
                        // below fails.
                        i_Imagem.mBitmapID.setBitmap(bitmap);
                        try {
                            fileTemp = new File(dirFiles, String.valueOf(i_Imagem.mBitmapID.ID));
                            // Copying and then deleting moves the file from the undo folder back
                            // to the bitmaps folder under the same ID.
                            crdFiles.copyFile(Files.newInputStream(file.toPath()), Files.newOutputStream(fileTemp.toPath()));
                            Files.delete(file.toPath());
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            }
        }
    }

    private static void updatePonto(Ponto oldPonto, Ponto newPonto) {
        // Fields are copied into the existing point, and its control points are changed in place,
        // so the object keeps its identity.
        oldPonto.ID = newPonto.ID;
        oldPonto.setPoint(newPonto.getX(), newPonto.getY());
        oldPonto.getControl_Point1().setPoint(newPonto.getControl_Point1().getX(), newPonto.getControl_Point1().getY());
        oldPonto.getControl_Point2().setPoint(newPonto.getControl_Point2().getX(), newPonto.getControl_Point2().getY());
        oldPonto.setLine(newPonto.isLine());
        oldPonto.setCurve(newPonto.isCurve());
        oldPonto.setSoft(newPonto.isSoft());
        oldPonto.setSymmetric(newPonto.isSymmetric());
    }

    /**
     * This mirrors setArcTextData, so a new arc field must be added to both.
     */
    private static ArcTextData getArcTextData(Texto texto) {
        ArcTextData arcTextData = new ArcTextData();
        arcTextData.setTextArc(texto.isArc());
        arcTextData.setInverter(texto.isArcInverter());
        arcTextData.setArcAnglePos(texto.getArcAnglePos());
        arcTextData.setArcRadius(texto.getArcRadius());
        arcTextData.setDistanceArc(texto.getDistanceArc());
        arcTextData.setArcWidth(texto.getArcWidth());
        arcTextData.setArcHeight(texto.getArcHeight());
        return arcTextData;
    }

    private static void setArcTextData(Texto texto, ArcTextData arcTextData) {
        texto.setTextArc(arcTextData.isArc());
        texto.setArcInverter(arcTextData.isInverter());
        texto.setArcAnglePos(arcTextData.getArcAnglePos());
        texto.setArcRadius(arcTextData.getArcRadius());
        texto.setDistanceArc(arcTextData.getDistanceArc());
        texto.setArcWidth(arcTextData.getArcWidth());
        texto.setArcHeight(arcTextData.getArcHeight());
    }

}
