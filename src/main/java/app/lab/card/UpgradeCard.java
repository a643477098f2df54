/*
 * Shows one upgrade as a tappable list row: its icon, title, level meter, the cost of the next
 * level and that level's research time. setup reads the saved level, looks up the next LevelPrice
 * and fills a price grid through buildPriceIcons and updatePriceColors. updatePriceColors also
 * marks whether every cost is covered, and draw uses that mark to choose the coloured or grey
 * background. A tap listener is attached only when the upgrade has not reached its maximum level.
 */
package app.lab.card;

import app.core.GameData;
import app.core.GameUtils;
import app.core.Oscillator;
import app.dialog.DialogBase;
import app.dialog.FadeButton;
import app.dialog.FramePanel;
import app.core.ui.GameState;
import app.battle.board.ItemGrid;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.LevelPrice;
import com.me.infection.dao.PartDefinition;
import com.me.infection.dao.PriceDefinition;
import com.me.infection.dao.SavedUpgrade;
import com.me.infection.dao.UpgradeDefinition;

public class UpgradeCard extends FadeButton {
    /**
     * Tint for a price slot whose cost the player cannot cover.
     */
    private static com.badlogic.gdx.graphics.Color lackColor = new com.badlogic.gdx.graphics.Color(1f, 0.49f, 0.6f, 1);
    LevelPrice nextPrice;
    UpgradeDefinition definition;
    ItemGrid priceGrid;
    TextureRegion icon;
    TextureRegion blankRegion;
    TextureRegion timeIcon;
    FramePanel stage;
    String timeText;
    String title;
    BitmapFont font;
    float timeX;
    float timeY;
    float titleY;
    String costText;
    TextureRegion baseListRegion;
    TextureRegion bwListRegion;
    Rectangle iconBounds = new Rectangle();
    public boolean pressed = false;
    public boolean highlighted = false;
    LevelMeter levelIndicator;
    float alpha = 1;
    Oscillator pulseAnimation = new Oscillator();
    /**
     * Upgrade id this card shows; it is used to look up both the definition and the saved
     * progress.
     */
    int level;

    public UpgradeCard(int level) {

        this.level = level;

    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    /**
     * The height keeps the list background's aspect ratio at the given width. nextPrice is the
     * price for the saved level + 1, so a null nextPrice means no further level is priced.
     */
    public void setup(final FramePanel stage,
                      GameData game, GameState hub, float parentWidth) {
        this.stage=stage;
        font = hub.font;
        baseListRegion = game.textureStore.getRegion( "lab/baselist");
        bwListRegion = game.textureStore.getRegion( "lab/bwlist");

        // Pulses between 0.7 and 1; draw uses it to tint the pressed card.
        pulseAnimation.min = .7f;
        pulseAnimation.max = 1;
        pulseAnimation.speed = .5f;
        pulseAnimation.value = .99f;

        SavedUpgrade savedPart = hub.profile.getOrCreateUpgrade(level);
        timeIcon = game.getIconSprite("icon_time");

        costText = game.bundle.get("t_cost").toUpperCase();

        definition = game.getUpgrade(level);
        icon = definition.getIcon(game);
        blankRegion = game.textureStore.getRegion("blank");
        setWidth(parentWidth);

        setHeight(parentWidth / baseListRegion.getRegionWidth() * baseListRegion.getRegionHeight());

        SavedUpgrade savedUpgrade = hub.profile.getOrCreateUpgrade(level);
        nextPrice = definition.getbyLevel(savedUpgrade.level + 1);
        boolean maxed = definition.getMaxLevel() == savedUpgrade.level;

        // Maxed upgrades get no tap listener, so they cannot be selected.
        if (!maxed) {
            addListener(new UpgradeTapListener(this));
        }

        iconBounds.x = getHeight()*.05f;
        iconBounds.y = getHeight()*.035f;
        iconBounds.width = iconBounds.height =getHeight()*.95f;

        priceGrid = new ItemGrid();

        priceGrid.spacingX = getWidth()*.09f;
        priceGrid.spacingY = getHeight()*.36f;

        priceGrid.originX = getWidth()*.57f;
        priceGrid.originY = getY()+getHeight()*.83f;
        // Cost slots are laid out four per row, each cell 9% of the width by 36% of the height.
        priceGrid.columns = 4;
        GlyphLayout layout = new GlyphLayout();

        if (nextPrice != null) {
            buildPriceIcons(priceGrid, nextPrice, game, layout, hub.font);
            updatePriceColors(priceGrid, nextPrice, hub);
            timeText = GameUtils.formatDuration(nextPrice.minutes, game);

            alpha = priceGrid.getItemWidth();
            font.getData().setScale(alpha);
            layout.setText(font, timeText);
            timeX = getWidth()*.61f;
            timeY = getHeight() * .29f;
            font.getData().setScale(1);

            // The meter shows the current saved level, and its maximum is one above the number of
            // price levels.
            levelIndicator = new LevelMeter(game, font);
            levelIndicator.setLevel(savedPart.level);
            levelIndicator.maxLevel = definition.prices.size() + 1;
        } else {
            // With no next price, the meter shows one level above the saved level.
            levelIndicator = new LevelMeter(game, font);
            levelIndicator.setLevel(savedPart.level+1);
            levelIndicator.maxLevel=definition.prices.size()+1;
        }

        title = game.bundle.get(definition.key).toUpperCase();

        titleY = getHeight() * .8f;

    }

    /**
     * Adds one CountLabel per cost entry. Each slot keeps the currency id in its index so
     * updatePriceColors can match it back to the price, and each is sized at 99% of its grid cell.
     */
    public static void buildPriceIcons(ItemGrid grid,
                                       LevelPrice price, GameData game, GlyphLayout layout, BitmapFont font) {
        if (price != null) {

            for (PriceDefinition p : price.price) {
                TextureRegion icon;

                // -2 is the vitamin currency, other values are part ids
                if (p.cur == -2) {
                    icon = game.textureStore.getRegion( "iconvit");
                } else {
                    icon = PartDefinition.getPartRegion(p.cur, game);
                }

                CountLabel slot = new CountLabel(icon, p.amt, font, layout);
                slot.index = p.cur;
                slot.setWidth(grid.spacingX*.99f);
                slot.setHeight(grid.spacingY*.99f);
                grid.items.add(slot);
            }
        }
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        levelIndicator.tick(deltaTime);
        pulseAnimation.update(deltaTime);
    }

    /**
     * Leaves visible set to true only when every slot is affordable. For example, if part 3 costs
     * 5 and the profile holds 2, that slot turns lackColor and visible becomes false. Vitamins are
     * read from the profile balance and parts from getSecondaryEventCount.
     */
    public static void updatePriceColors(ItemGrid priceIcons,
                                         LevelPrice price, GameState state) {
        priceIcons.visible = true;

        for (CountLabel v : priceIcons.items) {
            int count;
            if (v.index == -2) {
                count = state.profile.data.vitamins;
            } else {
                count = state.profile.getSecondaryEventCount(v.index);
            }

            // Each slot is compared with every price entry that has the same currency id, so its
            // colour reflects each matching cost.
            for (PriceDefinition price1 : price.price) {
                if (price1.cur == v.index) {
                    if (count >= price1.amt) {
                        v.tint = com.badlogic.gdx.graphics.Color.WHITE;
                    } else {
                        priceIcons.visible = false;
                        v.tint = lackColor;
                    }
                }
            }
        }
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {

        // A translucent black copy of the background, shifted down-left by 6% of the height, acts
        // as a drop shadow only when all costs are affordable.
        if (priceGrid.visible) {
            batch.setColor(0,0,0,.25f);
            float padding = getHeight()*.06f;
            batch.draw(baseListRegion, getX()-padding, getY()-padding, getWidth(), getHeight());
        }

        // Pressed cards pulse their green channel between 0.7 and 1. Unaffordable cards use the
        // grey list image, and highlighted or fully upgraded cards are dimmed to 0.84.
        if (pressed) {
            batch.setColor(1, pulseAnimation.value, 1, 1);
            batch.draw(baseListRegion, getX(), getY(), getWidth(), getHeight());
        } else if (!priceGrid.visible) {
            batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            batch.draw(bwListRegion, getX(), getY(), getWidth(), getHeight());
        } else {
            if (highlighted || nextPrice == null) {
                batch.setColor(.84f, .84f, .84f, 1);
            } else {
                batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            }

            batch.draw(baseListRegion, getX(), getY(), getWidth(), getHeight());
        }

        batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        batch.draw(icon, getX() + iconBounds.x, getY() + iconBounds.y,
                iconBounds.width, iconBounds.height);

        // The grid origin is recomputed every draw from the current getY, so the cost icons follow
        // the card as it moves.
        priceGrid.originY = getY()+getHeight()*.41f;
        priceGrid.originX = getWidth()*.65f;

        float timeIconSize = getHeight() * .25f;

        if (!pressed) {
            priceGrid.draw(batch, stage);
        }

        if (nextPrice != null) {
            // When pressed, the time icon and label move by a quarter of the height and the cost
            // label is hidden.
            float p = pressed ? getHeight() * .25f : 0;

            batch.draw(timeIcon, timeX + getX() + p, timeY + getY() - timeIconSize * .75f + p,
                    timeIconSize, timeIconSize);

            font.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            font.getData().setScale(alpha);
            if (!pressed) {
                font.draw(batch, costText, timeX + getX() + getWidth()*.04f, getHeight() * .86f + getY());
            }
            font.draw(batch, timeText, timeX + getX() + (timeIconSize * 1.20f) + p, timeY + getY() + p);
            font.getData().setScale(1);
        }

        float o = getWidth() * .19f;

        font.draw(batch, title, o + getX(), titleY + getY());

        font.setColor(DialogBase.goldColor);

        levelIndicator.render(batch, getX()+o, getY() + getHeight() * .165f);

        batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);

    }
}
