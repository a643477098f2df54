/*
 * Plain mutable rectangle plus a packed color that defaults to white at quarter opacity.
 */
package app.battle.board;

import com.badlogic.gdx.graphics.Color;

public class Bounds {
    public float x;
    public float y;
    public float width;
    public float height;
    public float color = Color.toFloatBits(1, 1, 1, 0.25f);

    public Bounds() {
    }
}
