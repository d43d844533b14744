/*
 * Keeps undo and redo history for a Documento as stacks of recorded actions. Each action is a
 * Stack whose first element is an enumEditions tag. UndoX and RedoX hold how many consecutive
 * actions form one user step, so Undo and Redo replay that many at once. Applying an action
 * through crdApplyUndoRedo returns its inverse, which goes onto the opposite stack.
 */
package br.com.midanix.objects;

import br.com.midanix.crd.crdApplyUndoRedo;
import br.com.midanix.crd.crdErrors;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.views.Documento;

import java.util.Stack;

public class saveUndoRedo {

  private final Stack<Stack<Object>> UndoList;
  private final Stack<Stack<Object>> RedoList;
  private final Stack<Integer> UndoX;
  private final Stack<Integer> RedoX;

  private final Documento mDocumento;

  public saveUndoRedo(Documento doc) {

    mDocumento = doc;

    UndoList = new Stack<>();
    RedoList = new Stack<>();
    UndoX = new Stack<>();
    RedoX = new Stack<>();

  }

  public void Undo() {

    if (UndoX.isEmpty()) return;

    // This is the size of the newest step; a value of 3 means the top three actions are undone
    // together, newest first.
    int undoX = UndoX.lastElement();

    for(int x = 0; x < undoX; x++) {

      Stack<Object> actionUndo = UndoList.lastElement();

      // An empty action has no tag to dispatch on, so the error handler runs and the method
      // returns before any count moves.
      if (actionUndo.isEmpty()) {
        crdErrors.fatalErrorUndo(mDocumento.getMainActivity(), UndoList.toString(), String.valueOf(actionUndo.size()));
        return;
      }

      enumEditions type = (enumEditions) actionUndo.get(0);

      Stack<Object> AcaoRedo;
      switch (type) {

        case EDIT_MASK:
          AcaoRedo = crdApplyUndoRedo.applyUndoEditMask(mDocumento, actionUndo);
          break;

        case EDIT_GROUP:
          AcaoRedo = crdApplyUndoRedo.applyUndoEditGroup(mDocumento, actionUndo);
          break;

        default:
          AcaoRedo = crdApplyUndoRedo.applyUndo(mDocumento, actionUndo);
          break;
      }

      // Updates the layer's selection drawing to match the current selection after each applied
      // action.
      mDocumento.getMainLayer().setDrawFormasSelected(mDocumento.getFormasSelected().isSelected());

      RedoList.push(AcaoRedo);

      if (!UndoList.isEmpty()) UndoList.pop();
    }

    // Moves the same count to RedoX so that Redo replays exactly the entries just moved.
    RedoX.add(undoX);

    if (!UndoX.isEmpty()) UndoX.pop();
  }

  public void Redo() {

    if (RedoX.isEmpty()) return;

    int redoX = RedoX.lastElement();

    for(int x = 0; x < redoX; x++) {

      Stack<Object> actionRedo = RedoList.lastElement();

      enumEditions type = (enumEditions) actionRedo.get(0);

      Stack<Object> AcaoUndo;

      switch (type) {

        case EDIT_MASK:
          AcaoUndo = crdApplyUndoRedo.applyRedoEditMask(mDocumento, actionRedo);
          break;
        case EDIT_GROUP:
          AcaoUndo = crdApplyUndoRedo.applyRedoEditGroup(mDocumento, actionRedo);
          break;
        default:
          AcaoUndo = crdApplyUndoRedo.applyRedo(mDocumento, actionRedo);
          break;
      }

      mDocumento.getMainLayer().setDrawFormasSelected(mDocumento.getFormasSelected().isSelected());

      UndoList.push(AcaoUndo);

      if (!RedoList.isEmpty()) RedoList.pop();

    }

    UndoX.add(redoX);

    if (!RedoX.isEmpty()) RedoX.pop();
  }


  /**
   * This does not push a count. Callers record the group size through setUndoX, which drops the
   * oldest step, with all its entries, once undo_steps is exceeded.
   */
  public void addUndo(Stack<Object> action) {
    UndoList.push(action);

    // A new edit discards redo history, so both redo stacks are emptied together.
    RedoList.clear();
    RedoX.clear();
  }

  public Stack<Stack<Object>> getUndoList() {
    return UndoList;
  }

  public Stack<Stack<Object>> getRedoList() {
    return RedoList;
  }

  /**
   * Counts are stored oldest first, so remove(0) takes the oldest step. For example, with
   * undo_steps 2 and counts [1,3,2], the 1 is dropped and one action is cleared from the bottom of
   * UndoList.
   */
  public void setUndoX(int x) {

    UndoX.add(x);

    if (UndoX.size() > mDocumento.undo_steps) {
      UndoList.subList(0, UndoX.remove(0)).clear();
    }

  }

}
