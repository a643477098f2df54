/*
 * Prints a list of segments as one space-separated line to standard output. When the state's
 * debugPrint is set, it also stores that line in debugText and refreshes the debug overlay.
 */
package app.state.track;

import app.core.ui.GameState;

import java.util.Iterator;
import java.util.LinkedList;

public class ListPrinter {

    public void printList(LinkedList<Segment> segments, GameState state, boolean stageCoordinates) {
        Iterator<Segment> it = segments.iterator();
        String text = "";
        while (it.hasNext()) {
            text += it.next() + " ";
        }
        if (state.debugPrint) {
            state.debugText = text;
            state.debugOverlay.refresh(stageCoordinates);
        }
        System.out.println(text);
    }

}
