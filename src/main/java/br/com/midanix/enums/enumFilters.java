package br.com.midanix.enums;

public class enumFilters {

    /**
     * Which adjustment a colour filter call changes; NONE changes none of them.
     */
    public enum ColorFilterMode {
        NONE,
        BRIGHTNESS,
        CONTRAST,
        SATURATION
    }

    /**
     * Preset styles as 4x5 ColorMatrix arrays (offsets on the 0 to 255 scale). The position in
     * values() is the style id stored on a forma and the row of the styles list, so new styles go
     * at the end. NONE is the identity and must stay first. The list_filters array names them in
     * the same order.
     */
    public enum ColorFilterStyles {
        NONE(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0}),
        GRAYSCALE(new float[]{
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 1, 0}),
        SEPIA(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}),
        INVERT(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}),
        WARM(new float[]{
                1.2f, 0, 0, 0, 0,
                0, 1.05f, 0, 0, 0,
                0, 0, 0.8f, 0, 0,
                0, 0, 0, 1, 0}),
        COOL(new float[]{
                0.8f, 0, 0, 0, 0,
                0, 1.05f, 0, 0, 0,
                0, 0, 1.2f, 0, 0,
                0, 0, 0, 1, 0});

        private final float[] matrix;

        ColorFilterStyles(float[] matrix) {
            this.matrix = matrix;
        }

        public float[] getValue() {
            return matrix;
        }
    }
}
