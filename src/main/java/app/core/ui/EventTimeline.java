/*
 * Replays recorded touch input in place of live input. loadTimeline parses GameState.replayData
 * into timed Transitions. advance, called once per frame, moves a millisecond clock, starts
 * transitions whose window contains it and drops those whose window has passed. All state is
 * static and shared. The query methods return the position or pressed state of an active
 * transition for a lane (its id). When no transition is active for that lane, they fall back to
 * Gdx.input.
 */
package app.core.ui;

import app.state.track.Transition;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class EventTimeline
{

  static LinkedList<Transition> timeline = new LinkedList<Transition>();
  static LinkedList<Integer> finishedIds = new LinkedList<Integer>();
  static HashMap<Integer, Transition> activeById = new HashMap<Integer, Transition>();
  public static long elapsedMillis;

  public static void advance(float delta)
  {
    // The fractional part is truncated, so a delta of 0.0166 adds 16 ms.
    elapsedMillis += (int) (delta * 1000);
    // Walks the list from the end; because loadTimeline fills it in reverse, this visits entries
    // in their original order.
    for (int ii = timeline.size() - 1; ii >= 0; ii--)
    {
      Transition t = timeline.get(ii);
      if (!t.started)
      {
        // Both bounds are strict, and started keeps an entry from being re-added. A later
        // transition with the same id replaces the earlier one in activeById.
        if (t.startTime < elapsedMillis && t.startTime + t.duration > elapsedMillis)
        {
          t.started = true;
          activeById.put(t.id, t);
        }
      }
    }

    finishedIds.clear();
    // Finished ids are collected first and removed afterwards, because removing from the map while
    // iterating its values would fail.
    for(Transition t2:activeById.values()){
      if (elapsedMillis > t2.startTime+t2.duration) {
        finishedIds.add(t2.id);
      } else {
        // Only transitions still inside their window advance their own clock, which drives
        // getCurrentX and getCurrentY.
        t2.elapsed += (int) (delta * 1000);
      }
    }
    for (Iterator<Integer> it3 = finishedIds.iterator(); it3.hasNext();)
    {
      int t3 = it3.next();
      activeById.remove(t3);
    }
  }

  public static int getTriggerY() {
    Transition t = activeById.get(0);
    if (t != null) {
      return t.getCurrentY();
    } else {
      return Gdx.input.getY();
    }
  }

  public static int getTriggerX() {
    Transition t = activeById.get(0);
    if (t != null) {
      return t.getCurrentX();
    } else {
      return Gdx.input.getX();
    }
  }

  public static int getTriggerYFor(int lane) {
    Transition t = activeById.get(lane);
    if (t != null) {
      return t.getCurrentY();
    } else {
      return Gdx.input.getY(lane);
    }
  }

  public static int getTriggerXFor(int lane) {
    Transition t = activeById.get(lane);
    if (t != null) {
      return t.getCurrentX();
    } else {
      return Gdx.input.getX(lane);
    }
  }

  public static boolean isActive(int lane) {
    Transition t = activeById.get(lane);
    if (t != null) {
      return true;
    } else {
      return Gdx.input.isTouched(lane);
    }
  }

  public static boolean justTriggered() {
    // Only lanes 0 to 2 are checked for replayed presses.
    for (int ii = 0; ii < 3; ii++)
    {
      Transition t = activeById.get(ii);
      if (t != null && t.active)
      {
        // Each replayed press is reported only once
        t.finish();
        return true;
      }
    }
    return Gdx.input.justTouched();
  }

  public static boolean hasAnyActive() {
    for (int ii = 0; ii < 3; ii++)
    {
      Transition t = activeById.get(ii);
      if (t != null)
      {
        return true;
      }
    }
    return Gdx.input.isTouched();
  }

  public static void loadTimeline() {
    elapsedMillis = 0;
    HashMap<Integer, Transition> deletions = new HashMap<Integer, Transition>();
    timeline.clear();
    String data = GameState.replayData;
    String[] dataPaths = data.split(" ");
    // Tokens are read last to first, so a 'd' token is seen before the earlier tokens with the
    // same id and can become their parent.
    for (int i = dataPaths.length - 1; i >= 0; i--) {
      if (dataPaths[i].startsWith("t") || dataPaths[i].startsWith("d")) {
        Transition t = new Transition();
        String[] tt = dataPaths[i].split(",");
        String operation = tt[0];
        t.startTime = Long.parseLong(tt[1]);
        // Coordinates are stored in a 2000 by 2000 space. Example: x 1000 on an 800-wide screen
        // gives 400; y 500 on a 600-high screen gives 150, flipped to 450.
        t.fromX = (int) ((Integer.parseInt(tt[2]) / 2000f) * (Gdx.graphics.getWidth()));
        t.toX = t.fromX;
        t.toY = (int) ((Integer.parseInt(tt[3]) / 2000f) * (Gdx.graphics.getHeight()));
        t.toY = Gdx.graphics.getHeight() - t.toY;
        t.fromY = t.toY;
        t.id = Integer.parseInt(tt[4]);
        // A 'd' token that has a later 'd' with the same id moves toward that later point over 110
        // ms, then becomes the pending entry for earlier tokens with that id.
        if (operation.equals("d")) {
          Transition tt2 = deletions.get(t.id);
          if (tt2 != null) {
            t.toX = tt2.fromX;
            t.toY = tt2.fromY;
            t.duration = 110;
            t.parent = tt2;
          }
          deletions.put(t.id, t);
        } else {
          // A 't' token takes the pending 'd' for its id as parent and clears it, so each 'd' is
          // claimed by at most one 't'. A 't' with no pending 'd' keeps the default 35 ms
          // duration.
          Transition tt2 = deletions.get(t.id);
          if (tt2 != null) {
            deletions.remove(t.id);
            t.parent = tt2;
            t.duration = 100;
          }
        }

        timeline.add(t);
      }
    }
  }
}
