/*
 * A timed linear movement from one point to another, used as one replayed touch. Its own elapsed
 * clock, advanced from outside, sets how far along it is. finish marks it and every ancestor in
 * its parent chain as no longer active.
 */
package app.state.track;

public class Transition {
    public long startTime;
    public int fromX;
    public int fromY;
    public int id;
    public int toX;
    public int toY;
    /**
     * Duration is in milliseconds; 35 is used when no other value is set.
     */
    public long duration = 35;
    public boolean started = false;
    public Transition parent;
    public boolean reversed = false;
    public boolean active = true;
    public float progress;
    public long elapsed;

    public int getCurrentX() {
        // Example: from 100 to 200 with elapsed 55 and duration 110 gives progress 0.5 and a
        // result of 150.
        progress = elapsed / ((float) duration);
        return (int) (fromX + (toX - fromX) * progress);
    }

    public int getCurrentY() {
        progress = elapsed / ((float) duration);
        return (int) (fromY + (toY - fromY) * progress);
    }

    public void finish() {
        active = false;
        if (parent != null) {
            parent.finish();
        }
    }

    @Override
    public String toString() {
        return startTime + " " + fromX + "," + fromY  + " " + duration;
    }
}
