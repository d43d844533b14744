/*
 * Keeps an editable path as a list of Ponto anchors and rebuilds an Android Path from them on
 * demand. Callers change the points through getPontos, addPonto, setMatrix or invertPoints, then
 * call update, which renumbers the points and redraws mPath from scratch; those other methods do
 * not touch mPath themselves. isPathClosed adds a segment from the last point back to the first,
 * and isPathInverse selects which control handles each curve uses. getCopy produces a path whose
 * points are copied one by one.
 */
package br.com.midanix.draw;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.Collections;

public class Caminho {
   private Path mPath = new Path();
   private Pontos mPontos = new Pontos();
   public int ID;
   public boolean isPathClosed;
   public boolean isSelected = false;
   public boolean isPathInverse = false;
   // referência a base
   public Vetor mVetor;

   public Path getPath() {
       return mPath;
   }
   public void setPath(Path mPath) {
       this.mPath = mPath;
   }
   public Pontos getPontos() {
       return mPontos;
   }

   public void setPontos(Pontos Pontos) {
       mPontos = Pontos;
   }

   public boolean isPathClosed() {
       return isPathClosed;
   }

   public void setPathClosed(boolean pathClosed) {
       isPathClosed = pathClosed;
   }

   /**
    * Resets mPath and walks consecutive pairs of points: the pair (i, i+1) becomes a cubic when
    * point i isCurve and a straight line otherwise, so the flag on a segment's start point decides
    * its shape. With a single point the loop does nothing, and an open path is only a moveTo.
    * Normal example: A curved, then B, gives cubicTo(A.getControl_Point2, B.getControl_Point1, B).
    */
   public void update() {
       //**** atualizar os ID's ******
       mPontos.updateIDs();
       mPath.reset();

       // Every later segment continues from this anchor, so at least one point must exist before
       // update runs.
       mPath.moveTo(mPontos.firstElement().getX(), mPontos.firstElement().getY());

       // This branch pairs Control_Point1 of i with Control_Point2 of i+1, the opposite of the
       // normal branch below. invertPoints swaps the handles itself and uses the normal branch.
       if (isPathInverse) {
           for (int i = 0; i < mPontos.size() - 1; i++) {
               if (mPontos.get(i).isCurve()) {
                   mPath.cubicTo(mPontos.get(i).getControl_Point1().getX(),
                           mPontos.get(i).getControl_Point1().getY(),
                           mPontos.get(i + 1).getControl_Point2().getX(),
                           mPontos.get(i + 1).getControl_Point2().getY(),
                           mPontos.get(i + 1).getX(),
                           mPontos.get(i + 1).getY());

               } else {
                   mPath.lineTo(mPontos.get(i + 1).getX(),
                           mPontos.get(i + 1).getY());
               }
           }
           if (isPathClosed) {
               // Despite the names, ponto_first holds the last point and ponto_last the first,
               // because the closing segment runs from the end back to the start.
               Ponto ponto_first = mPontos.lastElement();
               Ponto ponto_last = mPontos.firstElement();
               if (ponto_first.isCurve()) {
                   mPath.cubicTo(ponto_first.getControl_Point1().getX(), ponto_first.getControl_Point1().getY(),
                           ponto_last.getControl_Point2().getX(), ponto_last.getControl_Point2().getY(),
                           ponto_last.getX(), ponto_last.getY());

               } else {
                   mPath.lineTo(ponto_last.getX(), ponto_last.getY());
               }
               // The explicit segment above already reaches the first point, so close only marks
               // the contour closed, letting a stroke join cleanly at the start.
               mPath.close();
           }
       } else {
           for (int i = 0; i < mPontos.size() - 1; i++) {
               if (mPontos.get(i).isCurve()) {
                   mPath.cubicTo(mPontos.get(i).getControl_Point2().getX(),
                           mPontos.get(i).getControl_Point2().getY(),
                           mPontos.get(i + 1).getControl_Point1().getX(),
                           mPontos.get(i + 1).getControl_Point1().getY(),
                           mPontos.get(i + 1).getX(),
                           mPontos.get(i + 1).getY());

               } else {
                   mPath.lineTo(mPontos.get(i + 1).getX(),
                           mPontos.get(i + 1).getY());
               }
           }
           // The closing segment follows the loop's rule: the last point's curve flag and its
           // Control_Point2, paired with the first point's Control_Point1.
           if (isPathClosed) {
               if (mPontos.lastElement().isCurve()) {
                   mPath.cubicTo(mPontos.lastElement().getControl_Point2().getX(), mPontos.lastElement().getControl_Point2().getY(),
                           mPontos.firstElement().getControl_Point1().getX(), mPontos.firstElement().getControl_Point1().getY(),
                           mPontos.firstElement().getX(), mPontos.firstElement().getY());

               } else {
                   mPath.lineTo(mPontos.firstElement().getX(), mPontos.firstElement().getY());
               }
               mPath.close();
           }
       }
   }

   public void addPonto(Ponto pt) {
       mPontos.addPonto(pt);
   }
   /**
    * Only passes the matrix to each point; mPath is rebuilt by update alone.
    */
   public void setMatrix(Matrix matrix) {
       for (Ponto ponto: mPontos) {
           ponto.setMatrix(matrix);
       }
   }
   // inverter os pontos do Caminho
    public void invertPoints() {
        // Reversing alone would bend each curve the wrong way. Swapping both handles keeps the
        // shape with update()'s normal pairing.
        Collections.reverse(mPontos);
        for (Ponto ponto: mPontos ) {
            PontoControle control = ponto.getControl_Point1();
            ponto.setControl_Point1(ponto.getControl_Point2());
            ponto.setControl_Point2(control);
        }
        // Cleared because the swapped handles already suit the normal pairing; leaving it true
        // would pair them the opposite way again.
        isPathInverse = false;
        // Reversing changed every point's index, so the IDs are reassigned.
        mPontos.updateIDs();
    }

    public void setVetor(Vetor vetor) {
        mVetor = vetor;
   }
   public void clearSelectionsAll() {mPontos.clearSelectionAll();}
   public void clearSelectedPontosControle() {mPontos.clearSelectedPontosControle();}

    /**
     * The copy shares mVetor by reference and duplicates the path data and each point through
     * Ponto.getCopy; ID, isSelected and isPathInverse are not copied and keep their field
     * defaults.
     */
    public Caminho getCopy () {
        Caminho caminho = new Caminho();
        caminho.mVetor = mVetor;
        caminho.isPathClosed = isPathClosed;
        caminho.mPath.set(mPath);
        for(Ponto ponto : mPontos) caminho.addPonto(ponto.getCopy());
        return caminho;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
