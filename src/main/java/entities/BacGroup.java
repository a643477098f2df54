package entities;

import com.badlogic.gdx.math.C;

import java.util.LinkedList;

public class BacGroup {
    public String name;
    public int moveType;
    public int spawn;
    public float when;
    public int size;
    public LinkedList<C> spawnPoints;
    public float diff;
    public float forceY=-1;
}
