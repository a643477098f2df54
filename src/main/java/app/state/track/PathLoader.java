/*
 * Parses path records from a space-separated string. Each token starting with 's' holds
 * comma-separated fields, read as duration, kind, startY and wait, with field 6 as the point list.
 * Lengths and points are scaled from a 2000-unit space to the current screen size.
 */
package app.state.track;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;

public class PathLoader {
    public float duration, startY;
    public LinkedList<Vector2> points = new LinkedList<Vector2>();
    public int kind;
    public int wait;

    public static LinkedList<PathLoader> parse(String output) {
        LinkedList<PathLoader> paths = new LinkedList<PathLoader>();
        String dataPaths[] = output.split(" ");
        for (int i = 0; i < dataPaths.length; i++) {
            if (dataPaths[i].startsWith("s")) {
                PathLoader p = new PathLoader();
                String ss[] = dataPaths[i].split(",");
                // Duration is stored in milliseconds and converted to seconds: 1500 becomes 1.5.
                p.duration = Float.parseFloat(ss[1]) / 1000f;
                p.kind = Integer.parseInt(ss[2]);
                p.startY = ((Float.parseFloat(ss[3]) / 2000f)) * Gdx.graphics.getHeight();
                p.wait = Integer.parseInt(ss[4]);
                // Points are stored as "XxY" pairs separated by ';', in a 2000x2000 space
                String[] pointsAll = ss[6].split(";");

                for (String value : pointsAll) {
                    Vector2 point = new Vector2();
                    // Example: "1000x500" on an 800 by 600 screen gives the point (400, 150); y is
                    // scaled but not flipped.
                    point.x = Float.parseFloat(value.split("x")[0]) / 2000f * Gdx.graphics.getWidth();
                    point.y = Float.parseFloat(value.split("x")[1]) / 2000f * Gdx.graphics.getHeight();
                    p.points.add(point);
                }
                paths.add(p);
            }
        }
        return paths;
    }
}
