/*
 * Draws one item slot as a scene2d label: an optional enlarged shadow, the tinted main texture,
 * and then, only when a background texture is set, the background, a numbered badge and a small
 * overlay icon. Equality and the text form of a slot both come from the expendable definition's
 * name.
 */
package app.core.ui.fx;

import app.core.GameUtils;
import app.dialog.DialogBase;
import app.dialog.PreferredSizeLabel;
import app.core.world.ExpendableSlot;
import app.lab.card.PowerupSlot;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.ItemDefinition;

public class ItemSlot extends PreferredSizeLabel {
    public boolean selected = false;
    public TextureRegion backgroundTexture;
    public TextureRegion mainTexture;
    public TextureRegion shadowTexture;
    public TextureRegion overlayTexture;
    public com.badlogic.gdx.graphics.g2d.BitmapFont badgeIcon;
    public com.badlogic.gdx.graphics.Color tint;
    public ItemDefinition itemInfo;
    public float borderScale = 2;
    public float alphaLevel = 1;
    public ItemSlot nextSlot;
    public ItemSlot previousSlot;
    public PowerupSlot cellFrame;
    public float headerWidth;
    public float cellHeight;
    public float assetWidth;
    public float badgeAlpha;
    public float overlayAlpha;
    public float pad;
    public float mainTextureScale;
    // a runner's flight in LoadoutScreen: start x/y and target x/y
    public float iconX, iconY, targetX, iconHeight;
    public ExpendableSlot itemColor;
    public ExpendableDefinition definition;

    /**
     * The constructor sets only the four textures and the tint, so backgroundTexture, badgeIcon,
     * definition and itemColor start null; the badge branch in draw reads definition and itemColor
     * once backgroundTexture and badgeIcon are set.
     */
    public ItemSlot(TextureRegion aTexture,TextureRegion shadowTextureP, TextureRegion overlayTextureP,com.badlogic.gdx.graphics.Color color) {
        this.mainTexture = aTexture;
        this.tint = color;
        this.shadowTexture = shadowTextureP;
        this.overlayTexture = overlayTextureP;
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch,float alpha) {
        if(this.shadowTexture != null){
            batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            // The shadow is 40% of the slot width larger on each axis and is shifted back by half
            // of that, so it stays centred: a 100-wide slot gets a 140-wide shadow starting 20 to
            // the left and below.
            float offsetExtra = getWidth() * 0.4f;
            batch.draw(shadowTexture,getX() - (offsetExtra /2), getY() - (offsetExtra /2),getWidth() + offsetExtra,getHeight() + offsetExtra);
        }
        batch.setColor(tint);
        batch.draw(mainTexture,
                getX(),
                getY(),
                getWidth(),
                getHeight());
        // The tint applies only to the main texture; the colour goes back to white before the
        // background is drawn.
        batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        if (backgroundTexture != null) {
            batch.draw(backgroundTexture,
                    getX(), getY(),
                    getWidth(),
                    getHeight());
            //$$$$$$$$$$$$$$ ITEM INDEX ICON $$$$$$$$$$$$$$$$$$$
            float indexWidth = 0.06f * com.badlogic.gdx.Gdx.graphics.getWidth();
            if (badgeIcon != null) {
                // Yellow expendables get no number badge; for the others the badge shows the slot
                // index of itemColor.
                if (definition.color != ExpendableDefinition.COLOR_YELLOW) {
                    GameUtils.drawNumberBadge(DialogBase.royalBlueColor, batch, itemColor.slotIndex,
                            getX() + (indexWidth * 0.9f),
                            getY() + (indexWidth * 0.1f),
                            0.51f * indexWidth, badgeIcon, mainTexture, 1.0f);
                }

            }
            if (overlayTexture != null) {
                // The overlay is placed from 80% of the slot width: for a 100-wide slot it sits
                // 7.2 right of and 72.8 above the origin, as a square 0.35 × indexWidth on a side,
                // drawn at alphaLevel.
                float borderWidth = getWidth()  * 0.8f;
                batch.setColor(1f, 1, 1, alphaLevel);
                batch.draw(
                        overlayTexture,
                        getX() +           (0.09f * borderWidth),
                        getY() + (borderWidth *0.91f),
                        indexWidth * 0.35f,
                        indexWidth * 0.35f
                );
            }
        }

    }

    @Override
    public boolean equals(Object obj) {
        // Two slots are equal when their definitions have the same name; the argument is cast to
        // ItemSlot directly.
        ItemSlot other = (ItemSlot)obj;
        return other.definition.name.equals(definition.name);
    }

    @Override
    public String toString() {
        return definition.name + super.toString();
    }
}
