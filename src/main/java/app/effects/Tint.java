/*
 * Holds a colour as four float channels: red, green, blue and alpha.
 */
package app.effects;

public class Tint {
    public float red, green, blue, alpha;
    public Tint(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
