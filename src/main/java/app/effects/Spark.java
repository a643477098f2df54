/*
 * Plain data for one LightLayer spark: position, pulsing size, lifetime and draw flags.
 */
package app.effects;

public class Spark {
    public float x, y;
    public float currentSize;
    public float baseSize;
    public float timeLeft;
    public float fallSpeed = 450f;
    public float pulse = 1.0f;
    public float pulseDir = 1;
    public boolean paused = false;
    public boolean visible = true;
}
