/*
 * Stores one recorded event: a start time, an origin point, an index, a name and a label. toString
 * writes these as comma-separated fields followed by the separator.
 */
package app.state.track;

public class Segment {
    public long startTime;
    public int originX, originY;
    public int index;
    public String separator = ",";
    public String name;
    public String label;

    public Segment(long startTime, int originX, int originY, String name) {
        this.startTime = startTime;
        this.originX = originX;
        this.originY = originY;
        this.name = name;
    }

    @Override
    public String toString() {
        // Field order is label, startTime, originX, originY, index, name. label and index are not
        // set by the constructor and must be assigned by the caller.
        return label + "," + startTime + "," + originX + "," + originY + "," + index + "," + name
                + separator;
    }

}
