/*
 * Panel listing the basic upgrades, each shown as an icon followed by a row of level pips. Pips up
 * to the saved level use the on texture, and the rest use the off texture. start() must run before
 * draw: it collects upgrades from the game's list until the first id of 100 or more, and sets row
 * height and gap from the panel height. When game event 5000 has count 1, the pip for the next
 * level of the upgrade named by the event blinks.
 */
package app.battle.board;

import app.lab.card.UpgradeScreen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.GameEvent;
import com.me.infection.dao.SavedUpgrade;
import com.me.infection.dao.UpgradeDefinition;

import java.util.LinkedList;

public class UpgradesPanel extends BannerLabel {
    float rowHeight, rowGap;
    TextureRegion onIcon, offIcon;
    LinkedList<SavedUpgrade> savedUpgrades = new LinkedList<>();
    boolean blinkOn;
    float blinkTimer = 0f;
    boolean eventActive = false;

    public UpgradesPanel(UpgradeScreen game) {
        super(game);
        blinkOn = true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Once event 5000 is seen with count 1, eventActive stays true.
        GameEvent event = context.hub.profile.data.getGameEvent(5000);
        if (event.count == 1)
            eventActive = true;
        // draw upgrade icons
        for (int i = 0; i < savedUpgrades.size(); i++) {
            UpgradeDefinition upgrade = context.game.getUpgrade(savedUpgrades.get(i).id);
            TextureRegion upIcon = context.game.getAtlasRegion("attricons", upgrade.icon);
            batch.draw(upIcon, getX() + getWidth() * 0.1f, getY() + getHeight() * 0.73f - rowHeight * i - rowGap * i, rowHeight, rowHeight);

        }
        // upgrade level icons
        for (int i = 0; i < savedUpgrades.size(); i++) {
            SavedUpgrade savedUpgrade = savedUpgrades.get(i);
            UpgradeDefinition upgrade = context.game.getUpgrade(savedUpgrades.get(i).id);
            // Draws one pip per level from 0 to the maximum. Example: a maximum level of 4 at
            // saved level 2 gives 5 pips, 3 on and 2 off. With the event on that upgrade, pip 3
            // blinks.
            int max = upgrade.getMaxLevel() + 1;
            float height = rowHeight * .55f;
            // Pip width follows the off texture's aspect ratio, and pips are spaced 1.3 widths
            // apart.
            float width = height / offIcon.getRegionHeight() * offIcon.getRegionWidth();
            TextureRegion lastIcon = onIcon;
            for (int j = 0; j < max; j++) {
                if (j > savedUpgrade.level)
                    lastIcon = offIcon;
                // is there an event that is ready to be consumed and this is the level that needs to be highlighted?
                if (eventActive)
                    if (event.what == upgrade.id && j == savedUpgrade.level + 1)
                        if (blinkOn)
                            lastIcon = onIcon;
                batch.draw(lastIcon, getX() + getWidth() * 0.35f + j * 1.3f * width, getY() + getHeight() * 0.765f - rowHeight * i - rowGap * i, width, height);
            }
        }
    }

    @Override
    public void start(float height, float width) {
        super.start(height, width);
        // find unlocked upgrades
        for (int i = 0; i < context.game.upgradeList.size(); i++) {
            int typeId = context.game.upgradeList.get(i).id;
            // Collection stops at the first id of 100 or more, so it depends on the list's order.
            if (typeId >= 100)
                break;
            SavedUpgrade upgrade = context.hub.profile.getOrCreateUpgrade(typeId);
            savedUpgrades.add(upgrade);
        }


        // E.g. height 500 with 5 rows gives 80, a gap of 8, then a row height of 72. With no rows
        // the division gives Infinity.
        rowHeight = height * 0.8f / (float) savedUpgrades.size();
        rowGap = rowHeight * 0.1f;
        rowHeight *= 0.9f;
        onIcon = context.game.textureStore.getRegion("stats/on");
        offIcon = context.game.textureStore.getRegion("stats/off");
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // blink the highlighted level while the event is active
        if (eventActive) {
            blinkTimer -= delta;
            if (blinkTimer < 0) {
                // The highlighted pip flips every 0.7 s.
                blinkTimer = 0.7f;
                blinkOn = !blinkOn;
            }
        }
    }
}
