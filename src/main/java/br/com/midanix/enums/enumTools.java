/*
 * Holds two enums with integer codes: the eight edge and corner resize positions, with NULL as
 * code 0 for none, and the gradient kinds, with NONE as code 0.
 */
package br.com.midanix.enums;

public class enumTools {

    public enum PointResize {
        NULL(0),
        TOP_LEFT(1),
        LEFT(2),
        BOTTOM_LEFT(3),
        TOP(4),
        TOP_RIGHT(5),
        RIGHT(6),
        BOTTOM_RIGHT(7),
        BOTTOM(8);

        private final int iD;

        PointResize(int id) {
            iD = id;
        }

        public int getValor() {
            return iD;
        }

    }

    public enum GradientType {
        NONE(0),
        LINEAR(1),
        RADIAL(2),
        SWEEP(3);

        private final int iD;

        GradientType(int id) {
            iD = id;
        }

        public int getValor() {
            return iD;
        }

    }
}
