/*
 * Public mutable fields describing one group, including a list of 2D spawn points; forceY defaults
 * to -1.
 */
package entities;

import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;

public class BacGroup {
    public String name;
    public int moveType;
    public int spawn;
    public float when;
    public int size;
    public LinkedList<Vector2> spawnPoints;
    public float diff;
    public float forceY=-1;
}
