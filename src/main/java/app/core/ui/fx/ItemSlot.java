package app.core.ui.fx;

import app.core.GameUtils;
import app.dialog.DialogBase;
import app.dialog.PreferredSizeLabel;
import app.core.world.ExpendableSlot;
import app.lab.card.PowerupSlot;
import com.badlogic.gdx.graphics.g2d.s;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.ItemDefinition;

public class ItemSlot extends PreferredSizeLabel {
    public boolean selected = false;
    public s backgroundTexture;
    public s mainTexture;
    public s shadowTexture;
    public s overlayTexture;
    public com.badlogic.gdx.graphics.g2d.b_2 badgeIcon;
    public c.d.a.d.b_2 tint;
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
    public ExpendableSlot itemColor;
    public ExpendableDefinition definition;

    public ItemSlot(s aTexture,s shadowTextureP, s overlayTextureP,c.d.a.d.b_2 color) {
        this.mainTexture = aTexture;
        this.tint = color;
        this.shadowTexture = shadowTextureP;
        this.overlayTexture = overlayTextureP;
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.a_2 batch,float alpha) {
        if(this.shadowTexture != null){
            batch.a(c.d.a.d.b_2.a);
            float offsetExtra = getWidth() * 0.4f;
            batch.a(shadowTexture,getX() - (offsetExtra /2), getY() - (offsetExtra /2),getWidth() + offsetExtra,getHeight() + offsetExtra);
        }
        batch.a(tint);
        batch.a(mainTexture,
                getX(),
                getY(),
                getWidth(),
                getHeight());
        batch.a(c.d.a.d.b_2.a);
        if (backgroundTexture != null) {
            batch.a(backgroundTexture,
                    getX(), getY(),
                    getWidth(),
                    getHeight());
            //$$$$$$$$$$$$$$ ITEM INDEX ICON $$$$$$$$$$$$$$$$$$$
            float indexWidth = 0.06f * c.d.a.g_2.b.getWidth();
            if (badgeIcon != null) {
                if (definition.color != ExpendableDefinition.COLOR_YELLOW) {
                    GameUtils.drawNumberBadge(DialogBase.royalBlueColor, batch, itemColor.slotIndex,
                            getX() + (indexWidth * 0.9f),
                            getY() + (indexWidth * 0.1f),
                            0.51f * indexWidth, badgeIcon, mainTexture, 1.0f);
                }

            }
            if (overlayTexture != null) {
                float borderWidth = getWidth()  * 0.8f;
                batch.a(1f, 1, 1, alphaLevel);
                batch.a(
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
        ItemSlot other = (ItemSlot)obj;
        return other.definition.name.equals(definition.name);
    }

    @Override
    public String toString() {
        return definition.name + super.toString();
    }
}
