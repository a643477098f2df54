/*
 * Lays out count labels in a grid. Rows fill left to right and wrap after a set number of columns.
 * Rows are stacked downward from originY plus spacingY, with an optional extra offset.
 */
package app.battle.board;

import app.lab.card.CountLabel;
import app.dialog.FramePanel;

import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.LinkedList;

public class ItemGrid {
    public float originY, originX, spacingX, spacingY;
    public int columns;
    public LinkedList<CountLabel> items = new LinkedList<>();
    public float rowGap;
    public boolean visible = false;

    public ItemGrid() {

    }

    public float getItemWidth() {
        return items.getFirst().scale;
    }

    public void draw(Batch batch, FramePanel bg) {
        draw(batch, bg, 0, 0);
    }

    /**
     * Each cell is placed using that label's own width and height, so columns line up only when
     * all labels are the same size. With columns at 0 or below, no wrap ever happens and every
     * item lands in one row. With labels 50 tall and a rowGap of 10, row 1 sits 60 below row 0. bg
     * is not read.
     */
    public void draw(Batch batch, FramePanel bg, float ox, float oy) {

        int columnIndex = 0;
        int rowIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            CountLabel counter = items.get(i);
            counter.drawLabel(batch, originX + ox + 0f + columnIndex * counter.getWidth(),
                    originY + oy + spacingY - counter.getHeight() - 0f -
                            rowIndex * (counter.getHeight() + rowGap));

            columnIndex++;

            if (columnIndex == columns) {
                columnIndex = 0;
                rowIndex++;
            }

        }
    }
}
