/*
 * Maps each document measurement unit to a fixed integer code, returned by getValue.
 */
package br.com.midanix.enums;

public class enumDoc {

    public enum Units  {
        MM(0),
        CM(1),
        IN(2),
        PX(3);

        private final int iD;

        Units(int id) {
            iD = id;
        }

        public int getValue() {
            return iD;
        }
    }
}
