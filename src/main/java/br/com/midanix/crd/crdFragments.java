/*
 * Thin wrappers over the activity's support FragmentManager for the tool panels, plus entry and
 * exit of mask and group editing. The back-stack methods use the tag as both fragment tag and
 * entry name, which lets initGroupEdit and setFormaSelection find entries by name. openToolMask
 * and openToolGroup clear the selection, drop the layers panel, switch the document's edit mode,
 * push the tool panel and hide the toolbar.
 */
package br.com.midanix.crd;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.draw.Forma;
import br.com.midanix.tools.ToolGroup;
import br.com.midanix.tools.ToolMask;

public class crdFragments {

    /**
     * Adds without a back-stack entry. Once state is saved, commitAllowingStateLoss avoids the
     * IllegalStateException that commit would throw, but the change may be lost on restore.
     */
    public static void add(MainActivity mMainActivity, int idContainer, Fragment newFragment, String TAG) {
        FragmentManager fragmentManager = mMainActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(idContainer, newFragment, TAG);

        if (mMainActivity.getSupportFragmentManager().isStateSaved()) {
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragmentTransaction.commit();
        }
    }

    /**
     * Entry name equals TAG, so popBackStack(TAG, flags) can unwind to this panel later.
     */
    public static void addBackStack(MainActivity mMainActivity, int idContainer, Fragment newFragment, String TAG) {
        FragmentManager fragmentManager = mMainActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(idContainer, newFragment, TAG);
        fragmentTransaction.addToBackStack(TAG);
        fragmentTransaction.commit();
    }

    /**
     * Replace removes every fragment already in the container before adding the new one.
     */
    public static void replaceBackStack(MainActivity mMainActivity, int idContainer, Fragment newFragment, String TAG) {
        FragmentManager fragmentManager = mMainActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(idContainer, newFragment, TAG);
        fragmentTransaction.addToBackStack(TAG);
        fragmentTransaction.commit();
    }

    public static void remove(MainActivity mMainActivity, Fragment f) {
        FragmentManager fragmentManager = mMainActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(f);
        fragmentTransaction.commit();
    }

    public static void popBackStack(MainActivity mMainActivity) {
        mMainActivity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Pops every entry; ToolGroupLayers is also removed by tag because a fragment added without a
     * back-stack entry is not removed by popping.
     */
    public static void clearAllBackStack(MainActivity mMainActivity) {
        FragmentManager fragmentManager = mMainActivity.getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        Fragment f = fragmentManager.findFragmentByTag("ToolGroupLayers");
        if (f != null){
            fragmentManager.beginTransaction().remove(f).commit();
        }
    }

    /**
     * With flags 0 the ToolMask or ToolGroup entry stays and only those above it are popped;
     * POP_BACK_STACK_INCLUSIVE removes it too. Outside both edit modes every entry is popped at
     * once, whatever the flags.
     */
    public static void initGroupEdit(MainActivity mMainActivity, int flags) {
        FragmentManager fragmentManager = mMainActivity.getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0 && mMainActivity.mDocumento != null) {
            if (mMainActivity.mDocumento.isMaskEdit()) {
                if (fragmentManager.findFragmentByTag("ToolMask") != null) {
                    fragmentManager.popBackStack("ToolMask", flags);
                }
            } else if (mMainActivity.mDocumento.isGroupEdit()) {
                if (fragmentManager.findFragmentByTag("ToolGroup") != null) {
                    fragmentManager.popBackStack("ToolGroup", flags);
                }
            } else {
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * Clears the selection and refreshes the UI before entering mask edit. When ToolLayers is
     * present, the top entry is popped before the ToolMask panel is pushed.
     */
    public static void openToolMask(MainActivity mMainActivity, Forma mForma) {
        mMainActivity.mDocumento.getFormasSelected().reset();
        crdFormas.setFormaSelection(mMainActivity.mDocumento);

        if (mMainActivity.getSupportFragmentManager().findFragmentByTag("ToolLayers") != null) {
            mMainActivity.getSupportFragmentManager().popBackStack();
        }
        ToolMask mFragmentToolMask = new ToolMask();
        mFragmentToolMask.setInsert(false);
        mMainActivity.mDocumento.setMaskEdit(mForma);
        crdFragments.addBackStack(mMainActivity, R.id.content_bottom_tools, mFragmentToolMask, "ToolMask");
        mMainActivity.mDocumento.getToolBox().hideToolBar();
    }

    /**
     * Same steps as openToolMask, entering group edit with a ToolGroup panel.
     */
    public static void openToolGroup(MainActivity mMainActivity, Forma mForma) {
        mMainActivity.mDocumento.getFormasSelected().reset();
        crdFormas.setFormaSelection(mMainActivity.mDocumento);

        if (mMainActivity.getSupportFragmentManager().findFragmentByTag("ToolLayers") != null) {
            mMainActivity.getSupportFragmentManager().popBackStack();
        }
        ToolGroup mFragmentToolGroup = new ToolGroup();
        mMainActivity.mDocumento.setGroupEdit(mForma);
        crdFragments.addBackStack(mMainActivity, R.id.content_bottom_tools, mFragmentToolGroup, "ToolGroup");
        mMainActivity.mDocumento.getToolBox().hideToolBar();
    }
}
