/*
 * Immutable value object: every field is final and set only in the constructor, so a Pixel never
 * changes once the scan has recorded it.
 */
package app.prinoto;

/**
 * One pixel that the map scan matched: its place in the map view and its colour.
 */
public class Pixel {

    private final int x;
    private final int y;
    private final int red;
    private final int green;
    private final int blue;

    public Pixel(int x, int y, int red, int green, int blue) {
        this.x = x;
        this.y = y;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
