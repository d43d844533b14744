/*
 * Groups two shape-option enums whose constants each carry a fixed integer code: alignment
 * directions, and circle variants with a lookup from code to constant.
 */
package br.com.midanix.enums;

public class enumFormas {

    public enum AlignType {
        CENTER_VERT(0),
        CENTER_HORIZ(1),
        LEFT(2),
        RIGHT(3),
        TOP(4),
        BOTTOM(5),;

        private final int iD;

        AlignType(int id) {
            iD = id;
        }

        public int getValor() {
            return iD;
        }

    }
    public enum CircleType {
        CIRCLE(0),
        PIZZA(1),
        ARC(2);

        private final int iD;

        CircleType(int id) {
            iD = id;
        }

        public int getValor() {
            return iD;
        }

        /**
         * Scans values() in order and returns the first constant with this code, or null when none
         * matches; getType(3) returns null.
         */
        public static CircleType getType(int value) {

            for (CircleType e : values()) {
                if(e.getValor() == value) return e;
            }

            return null;
        }

    }
}
