package app.lab.card;

import app.core.GameData;
import app.core.GameUtils;
import app.core.Oscillator;
import app.dialog.DialogBase;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.core.ui.GameState;
import app.battle.board.ItemGrid;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.graphics.g2d.d_2;
import com.badlogic.gdx.graphics.g2d.s;
import com.badlogic.gdx.math.A;
import com.me.infection.dao.LevelPrice;
import com.me.infection.dao.PartDefinition;
import com.me.infection.dao.PriceDefinition;
import com.me.infection.dao.SavedUpgrade;
import com.me.infection.dao.UpgradeDefinition;

/**
 * Button for one upgrade level; shows the next level's cost and research time, or no cost once no
 * next price exists.
 */
public class UpgradeCard extends FadeButton {
    private static c.d.a.d.b_2 lackColor = new c.d.a.d.b_2(1f, 0.49f, 0.6f, 1);
    LevelPrice nextPrice;
    UpgradeDefinition definition;
    ItemGrid priceGrid;
    s icon;
    s blankRegion;
    s timeIcon;
    FramePanel stage;
    String timeText;
    String title;
    b_2 font;
    float timeX;
    float timeY;
    float titleY;
    String costText;
    s baseListRegion;
    s bwListRegion;
    A iconBounds = new A();
    public boolean pressed = false;
    public boolean highlighted = false;
    LevelMeter levelIndicator;
    float alpha = 1;
    Oscillator pulseAnimation = new Oscillator();
    int level;

    public UpgradeCard(int level) {

        this.level = level;

    }

    @Override
    public float f() {
        return C();
    }

    @Override
    public float i() {
        return t();
    }

    /**
     * setup must run before the first update or draw, since both use levelIndicator and priceGrid,
     * which are only created here.
     */
    public void setup(final FramePanel stage,
                      GameData game, GameState hub, float parentWidth) {
        this.stage=stage;
        font = hub.font;
        baseListRegion = game.textureStore.b( "lab/baselist");
        bwListRegion = game.textureStore.b( "lab/bwlist");

        pulseAnimation.min = .7f;
        pulseAnimation.max = 1;
        pulseAnimation.speed = .5f;
        pulseAnimation.value = .99f;

        SavedUpgrade savedPart = hub.progress.findUpgrade(level);
        timeIcon = game.getIconSprite("icon_time");

        costText = game.bundle.a("t_cost").toUpperCase();

        definition = game.getUpgrade(level);
        icon = definition.getIcon(game);
        blankRegion = game.textureStore.b("blank");
        // baseListRegion is loaded above because this sizing divides by one of its values; a zero
        // there gives an infinite float, not an exception.
        c(parentWidth);

        b(parentWidth / baseListRegion.b() * baseListRegion.a());

        SavedUpgrade savedUpgrade = hub.progress.findUpgrade(level);
        // nextPrice is null when there is no price for the level after the saved one; the card
        // then skips cost and time text.
        nextPrice = definition.getbyLevel(savedUpgrade.level + 1);
        boolean maxed = definition.getMaxLevel() == savedUpgrade.level;

        // A maxed upgrade gets no listener, so tapping it does nothing.
        if (!maxed) {
            b(new UpgradeCardListener(this));
        }

        iconBounds.x_2 = t()*.05f;
        iconBounds.y = t()*.035f;
        iconBounds.width = iconBounds.height =t()*.95f;

        priceGrid = new ItemGrid();

        priceGrid.cellWidth = C()*.09f;
        priceGrid.cellHeight = t()*.36f;

        priceGrid.originX = C()*.57f;
        priceGrid.originY = E()+t()*.83f;
        priceGrid.columns = 4;
        d_2 layout = new d_2();

        // With 3 prices, maxLevel is 4 in both branches, but a card with no next price shows the
        // saved level plus one.
        if (nextPrice != null) {
            buildPriceIcons(priceGrid, nextPrice, game, layout, hub.font);
            updatePriceColors(priceGrid, nextPrice, hub);
            timeText = GameUtils.formatDuration(nextPrice.minutes, game);

            alpha = priceGrid.getFontScale();
            // The font is the hub's shared one, so its scale is set back to 1 right after
            // measuring.
            font.m().c(alpha);
            layout.a(font, timeText);
            timeX = C()*.61f;
            timeY = t() * .29f;
            font.m().c(1);

            levelIndicator = new LevelMeter(game, font);
            levelIndicator.setLevel(savedPart.level);
            levelIndicator.maxLevel = definition.prices.size() + 1;
        } else {
            levelIndicator = new LevelMeter(game, font);
            levelIndicator.setLevel(savedPart.level+1);
            levelIndicator.maxLevel=definition.prices.size()+1;
        }

        title = game.bundle.a(definition.key).toUpperCase();

        titleY = t() * .8f;

    }

    /**
     * A null price leaves the grid untouched; otherwise one slot is added per cost entry, in the
     * price's order.
     */
    public static void buildPriceIcons(ItemGrid grid,
                                       LevelPrice price, GameData game, d_2 layout, b_2 font) {
        if (price != null) {

            for (PriceDefinition p : price.price) {
                s icon;

                // -2 is the vitamin currency, other values are part ids
                if (p.cur == -2) {
                    icon = game.textureStore.b( "iconvit");
                } else {
                    icon = PartDefinition.getPartRegion(p.cur, game);
                }

                ExpendableSlot slot = new ExpendableSlot(icon, p.amt, font, layout);
                slot.currency = p.cur;
                // Slots are 99% of the cell so neighbouring icons keep a small gap.
                slot.setWidth(grid.cellWidth*.99f);
                slot.setHeight(grid.cellHeight*.99f);
                grid.items.add(slot);
            }
        }
    }

    @Override
    public void a(float deltaTime) {
        super.a(deltaTime);
        levelIndicator.tick(deltaTime);
        pulseAnimation.update(deltaTime);
    }

    /**
     * affordable starts true and any single shortfall turns it false for the whole grid.
     */
    public static void updatePriceColors(ItemGrid priceIcons,
                                         LevelPrice price, GameState state) {
        priceIcons.affordable = true;

        // Slots whose currency has no entry in price keep whatever tint they had.
        for (ExpendableSlot v : priceIcons.items) {
            int count;
            if (v.currency == -2) {
                count = state.progress.balance.vitamins;
            } else {
                count = state.progress.countOf(v.currency);
            }

            for (PriceDefinition price1 : price.price) {
                if (price1.cur == v.currency) {
                    if (count >= price1.amt) {
                        v.tint = c.d.a.d.b_2.a;
                    } else {
                        priceIcons.affordable = false;
                        v.tint = lackColor;
                    }
                }
            }
        }
    }

    @Override
    public void a(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {

        // Affordable cards get a quarter-alpha shadow copy drawn first, offset by 6% on both axes.
        if (priceGrid.affordable) {
            batch.a(0,0,0,.25f);
            float padding = t()*.06f;
            batch.a(baseListRegion, D()-padding, E()-padding, C(), t());
        }

        if (pressed) {
            // While pressed only the green channel follows the pulse, which ranges from 0.7 to 1.
            batch.a(1, pulseAnimation.value, 1, 1);
            batch.a(baseListRegion, D(), E(), C(), t());
        } else if (!priceGrid.affordable) {
            batch.a(c.d.a.d.b_2.a);
            batch.a(bwListRegion, D(), E(), C(), t());
        } else {
            if (highlighted || nextPrice == null) {
                batch.a(.84f, .84f, .84f, 1);
            } else {
                batch.a(c.d.a.d.b_2.a);
            }

            batch.a(baseListRegion, D(), E(), C(), t());
        }

        batch.a(c.d.a.d.b_2.a);
        batch.a(icon, D() + iconBounds.x_2, E() + iconBounds.y,
                iconBounds.width, iconBounds.height);

        // These draw-time grid origins replace the ones set in setup on every frame.
        priceGrid.originY = E()+t()*.41f;
        priceGrid.originX = C()*.65f;

        float timeIconSize = t() * .25f;

        if (!pressed) {
            priceGrid.draw(batch, stage);
        }

        if (nextPrice != null) {
            // While pressed, the time icon and text shift by a quarter of t() on both axes, and
            // the cost label and price grid are hidden.
            float p = pressed ? t() * .25f : 0;

            batch.a(timeIcon, timeX + D() + p, timeY + E() - timeIconSize * .75f + p,
                    timeIconSize, timeIconSize);

            font.a(c.d.a.d.b_2.a);
            font.m().c(alpha);
            if (!pressed) {
                font.a(batch, costText, timeX + D() + C()*.04f, t() * .86f + E());
            }
            font.a(batch, timeText, timeX + D() + (timeIconSize * 1.20f) + p, timeY + E() + p);
            font.m().c(1);
        }

        float o = C() * .19f;

        font.a(batch, title, o + D(), titleY + E());

        // The gold colour stays on the font for the level meter drawn next.
        font.a(DialogBase.goldColor);

        levelIndicator.render(batch, D()+o, E() + t() * .165f);

        batch.a(c.d.a.d.b_2.a);

    }
}
