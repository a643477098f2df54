/*
 * Runs one slot-machine column, using its inherited rectangle as the column area, with four symbol
 * frames moving between four fixed slot heights. setup sizes the symbols from the column width,
 * works out the slot heights and fills the frames with random expendables. updateReel waits out a
 * start delay and then scrolls the symbols down, recycling any that drop below the column into the
 * top slot. After startStop and a short extra spin, it waits for the target symbol to reach the
 * second slot. It then plays a two-phase bump that pins all four symbols to the slots and sets
 * stopped. drawSymbols draws only the symbols below visibleBottom.
 */
package app.roulette;

import app.core.RandomUtils;
import app.core.ui.BaseScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;

import java.util.LinkedList;

public class ReelColumn extends Rectangle {
    public float spinTime;
    public float delay;
    /**
     * setup replaces this with 1490 pixels per second scaled to a 1080-pixel-high screen.
     */
    public float speed = 790;
    public float bumpTime=0;
    /**
     * Set only by startStop; it lets the target symbol be fed in and lets the reel come to rest.
     */
    boolean spinning = false;
    public LinkedList<ImageFrame> symbols = new LinkedList<>();
    float gap;
    float symbolSize;
    float padding;
    int bumpState=0;
    float bumpOffset;
    public boolean stopped=false;
    /**
     * Slot heights from bottom (0) to top (3).
     */
    float slotY0;
    float slotY1;
    float slotY2;
    float slotY3;
    BaseScreen screen;
    int bumpIndex=0; //indice que deve bater na picole.
    public float visibleBottom;
    public int targetId;
    boolean targetSpawned = false;

    public void setup(BaseScreen screen) {
        this.screen = screen;
        // Symbols fill 80% of the width with 10% padding on each side, and the leftover height is
        // split into four gaps around three symbols. With width 100 and height 648: size 80, gap
        // 102. slotY3 then equals y + height, the column's top edge.
        symbolSize=width*0.8f;
        padding = width*0.1f;
        speed = Gdx.graphics.getHeight()/1080f*1490f;
        gap = (height-symbolSize*3)/4;

        for (int i=0;i<4;i++){
            ImageFrame symbol = new ImageFrame();
            symbols.add(symbol);
            ExpendableDefinition d = screen.game.pickRandomExpendable(99, 0,null);
            symbol.image = screen.game.getCardSprite(d.card);
            symbol.height = symbolSize;
            // The definition id is kept so it can be compared with targetId.
            symbol.frameIndex = d.id;
        }

        symbols.get(0).y=slotY0=y+gap;
        symbols.get(1).y=slotY1=slotY0+symbolSize+gap;
        symbols.get(2).y=slotY2=slotY1+symbolSize+gap;
        symbols.get(3).y=slotY3=slotY2+symbolSize+gap;
    }

    public void updateReel(float delta) {
        // The delay staggers the reels; nothing moves until it runs out.
        delay-=delta;

        if (delay>0)
            return;

        if (spinning)
        spinTime-=delta;

        // Once the extra spin time is used up, a target symbol whose bottom has just fallen below
        // slotY1 triggers the bump. It must be less than 95% of a symbol below it, so with size 80
        // and slotY1 284 the range is 208 to 283.
        if (spinning && spinTime<0 &&bumpState ==0) {
            for (int i=0;i<4;i++) {
                ImageFrame symbol = symbols.get(i);
                if (symbol.frameIndex==targetId && symbol.y<slotY1-symbolSize*0.95f) {
                }
                else
                if (symbol.frameIndex==targetId && symbol.y<slotY1) {
                    bumpIndex=i;
                    bumpState =1;
                    System.out.println("bumped");
                    // bumpTime drains four times as fast as real time, so 0.5 lasts 0.125 s.
                    bumpTime=0.5f;
                }
                else
                if (symbol.frameIndex==targetId){
                }

            }
        }
        if (bumpState >0) {
            bumpTime-=delta*4;
            if (bumpState ==1) {
                // Phase 1 pushes the symbols down from 2 to 7 pixels below their slots. Phase 2
                // then eases them back up from 7 to 0 over 0.175 s. In state 3 they stay fixed on
                // the slots and the reel reports stopped.
                bumpOffset =  (0.7f-bumpTime)*10;
                if (bumpTime < 0) {
                    bumpState =2;
                    bumpTime = 0.7f;
                    screen.game.playSound("click.mp3", 1.0f);
                }
            }
            else
            if (bumpState ==2) {
                bumpOffset = bumpTime*10;
                if (bumpTime < 0) {
                    bumpState =3;
                    bumpOffset=0;
                    stopped=true;
                }
            }
        }

        if (bumpState >0) {
            // Lower list indices sit higher on the reel. The slot above the target goes to
            // bumpIndex-1, the one above that to -2, and the one below to +1, each wrapped into
            // 0..3.
            symbols.get(wrapIndex(bumpIndex + 1)).y = slotY0-bumpOffset;
            symbols.get(bumpIndex).y = slotY1-bumpOffset;
            symbols.get(wrapIndex(bumpIndex - 1)).y = slotY2-bumpOffset;
            symbols.get(wrapIndex(bumpIndex - 2)).y = slotY3-bumpOffset;
        }
        else
        for (int i=0;i<4;i++) {
            ImageFrame s = symbols.get(i);
            s.y-=speed*delta;
            // A symbol is recycled only after it has dropped fully below the column's bottom edge.
            if (s.y<y-s.height) {
                symbols.remove(i);
                ImageFrame n = new ImageFrame();
                ExpendableDefinition d;
                // While stopping, each recycle has a 70% chance to bring in the target. Otherwise
                // a random symbol comes in, replaced by the vitamin 5% of the time.
                if (spinning && RandomUtils.randomFloat(10)<7 && !targetSpawned) {
                    d = screen.game.getExpendable(targetId);
                    targetSpawned=true; //garante que soh 1 target seja carregado no ciclo de movimentacao
                }
                else
                {
                d = screen.game.pickRandomExpendable(99, 0, null);
                if (RandomUtils.randomChance(0.05f))
                    d = screen.game.getExpendable(ExpendableDefinition.ID_VITAMIN);
                }

                n.frameIndex = d.id;
                n.image = screen.game.getCardSprite(d.card);

                symbols.addFirst(n);
                // New symbols enter at the top slot, which is the column's top edge.
                n.y = slotY3;
                n.height = symbolSize;
            }
        }

    }

    public void startStop(int i) {
        if (!spinning) {
            spinning = true;
            // Repeat calls have no effect; the first call gives a random extra spin of under 0.15
            // s before the target can be caught.
            spinTime = RandomUtils.randomFloat(0.15f);
        }
    }

    public void drawSymbols(Batch batch, float alpha) {
        for (int i=0;i<4;i++) {
            // Symbols above visibleBottom are not drawn, which hides those still above the visible
            // window.
            if (symbols.get(i).y<visibleBottom) {
                batch.draw(symbols.get(i).image, padding+x, symbols.get(i).y, symbolSize, symbolSize);

            }
        }
    }

    /**
     * A single add or subtract is enough because callers pass only bumpIndex-2 through
     * bumpIndex+1.
     */
    private int wrapIndex(int i) {
        if (i<0) i+=4;
        if (i>=4) i-=4;
        return i;
    }
}
