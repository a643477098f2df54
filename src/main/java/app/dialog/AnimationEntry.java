/*
 * Holds one queued animation request: its name and whether it loops.
 */
package app.dialog;

public class AnimationEntry {
    public String name;
    public boolean loop;
}
