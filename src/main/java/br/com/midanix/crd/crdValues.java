package br.com.midanix.crd;

/**
 * Shared constant values.
 */
public class crdValues {

    /**
     * Pivot codes for a resize, as FormasSelected.setSize and ToolResize.setSizeCopy read them:
     * 1 scales about the left-top corner of the bounds, 5 about their centre.
     */
    public static final int SRC_POINT_LEFT_TOP = 1;
    public static final int SRC_POINT_CENTER = 5;

}
