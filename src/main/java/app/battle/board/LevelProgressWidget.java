/*
 * Draws a level-progress banner: a ring showing how far the player's xp has gone, the current
 * level number in large and small type, the next level number, eight dots between them, the xp
 * total, a next-prize label with the next level's card icon, and a lock animation. start reads the
 * profile, loads the two Spine animators, creates the renderer and measures every text width, so
 * it must run before draw. draw then only reads these cached values. The shared font is scaled to
 * 0.8 and back to 1 in both methods, and every later draw relies on that reset.
 */
package app.battle.board;

import com.me.infection.dao.LevelUpDefinition;

import app.dialog.DialogBase;
import app.dialog.SpineAnimator;
import app.lab.card.UpgradeScreen;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LevelProgressWidget extends BannerLabel {

    TextureRegion wCircleTexture;
    TextureRegion circleTexture;
    TextureRegion prizeIcon;

    SpineAnimator cooldownSpine;
    SpineAnimator lockSpine;

    Color trackColor = new Color(0.5f,0.5f,0.5f, 0.4f  );
    Color accentColor = new Color(0, 0.66f, 0.61f, 1 );
    float labelOffsetX,  spineOffsetY, progress, cooldownSpeed, cooldownDuration;

    SkeletonRenderer spineRenderer;
    String levelText,   xpLabel, nextLevelText, nextPrizeLabel;
    float levelTextWidth, xpLabelWidth, smallLevelWidth, prizeLabelWidth;


    public LevelProgressWidget(UpgradeScreen screen) {
        super(screen);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void start(float scale, float vertCente ) {
        super.start(scale, vertCente);

        cooldownSpeed  = 0.0033f * scale;
        cooldownDuration  = cooldownSpeed * 50;

        // Both offsets are fractions of the scale passed to start, so the ring and the large level
        // number keep their place relative to the banner when it is resized.
        labelOffsetX = 0.28f * scale;
        spineOffsetY = 0.69f * scale;

        cooldownSpine = new SpineAnimator();
        cooldownSpine.loadSpine(context.game , "cooldown", "default", 1f, cooldownSpeed, false);
        cooldownSpine.flipX = true;
        cooldownSpine.setScale(1);
        cooldownSpine.play("cooldown");
        // flipX together with the quarter-turn of the root bone sets where on the ring the arc
        // starts.
        cooldownSpine.skeleton.getRootBone().setRotation(-90);
        spineRenderer = new SkeletonRenderer();

        // Texts and widths are measured once here, so a level or xp change after start is not
        // shown until start runs again.
        levelText = context.hub.profile.data.level + "";

        layout.setText( font, levelText);
        levelTextWidth = layout.width;
        nextLevelText = (context.hub.profile.data.level+1)+"";
        xpLabel = context.hub.profile.data.xp+" xp";
        layout.setText(shadowFont, xpLabel);
        xpLabelWidth = layout.width;

        // This measures the width at the same 0.8 scale that draw uses for the small level number
        // beside the dots, then resets the scale because the font is shared.
        font.getData().setScale(0.8f);
        layout.setText( font, levelText);
        smallLevelWidth = layout.width;
        font.getData().setScale(1f);

        LevelUpDefinition levelUp = context.game.getLevelUp(context.hub.profile.data.level);

        // progress is the fraction of the level still missing: with xp 30 of 120 it is 1 - 0.25 =
        // 0.75, and with xp 0 it is exactly 1.
        progress = 1-(float) context.hub.profile.data.xp/  levelUp.xp ;
        wCircleTexture = context.game.textureStore.getRegion("wcircle");
        circleTexture = context.game.textureStore.getRegion("circle");

        nextPrizeLabel = context.game.bundle.get("nxt_prize").toUpperCase();
        layout.setText( shadowFont, nextPrizeLabel);
        prizeLabelWidth = layout.width;

        // The prize icon comes from the next level's definition, so getLevelUp must return a
        // definition for level + 1.
        LevelUpDefinition nextLevelUp = context.game.getLevelUp(  context.hub.profile.data.level+1);

        prizeIcon = context.game.getCardSprite( nextLevelUp.getIcon());
        lockSpine = new SpineAnimator();
        lockSpine.loadSpine(context.game , "lockSpine", "lock",    1f, scale * 0.0003f, false);
    }

    @Override
    public void draw(Batch batch, float scaleXY) {
        super.draw(batch, scaleXY);

        // One skeleton is drawn in two passes: a full grey ring at time 0, then the gold arc at
        // progress. Both passes set the position from the banner.
        cooldownSpine.setTrackTime(0);
        cooldownSpine.animationState.apply(cooldownSpine.skeleton);
        cooldownSpine.skeleton.setColor(trackColor);
        cooldownSpine.skeleton.setPosition(getX()+labelOffsetX, getY()+spineOffsetY );
        cooldownSpine.skeleton.updateWorldTransform();
        spineRenderer.draw(batch, cooldownSpine.skeleton);

        // Full progress (xp 0) sets the arc just below track time 1 instead of exactly 1.
        if (progress == 1) {
            cooldownSpine.setTrackTime(0.9999f);
        } else {
            cooldownSpine.setTrackTime(progress);
        }
        cooldownSpine.animationState.apply(cooldownSpine.skeleton);
        cooldownSpine.skeleton.setColor(DialogBase.goldColor  );
        cooldownSpine.skeleton.setPosition(getX()+labelOffsetX, getY()+spineOffsetY );
        cooldownSpine.skeleton.updateWorldTransform();
        spineRenderer.draw(batch, cooldownSpine.skeleton);

        font.setColor(Color.WHITE);
        // The large number is centred on the ring's x position by subtracting half its measured
        // width.
        font.draw(batch,  levelText, getX() +labelOffsetX - levelTextWidth / 2, getY() + getHeight() * 0.76f);
        font.setColor(accentColor );
        // This matches the 0.8 scale that smallLevelWidth was measured with, and the scale is set
        // back to 1 before the shadow-font text.
        font.getData().setScale(0.8f);
        font.draw(batch, levelText, getX() + getWidth() * 0.1f, getY() + getHeight() * 0.46f);
        font.setColor(DialogBase.goldColor   );
        font.draw(batch, nextLevelText, getX() + getWidth() * 0.8f, getY() + getHeight() * 0.46f);

        font.getData().setScale(1f);

        shadowFont.setColor(Color.WHITE);
        shadowFont.draw(batch, nextPrizeLabel, getX() + getWidth() / 2 -prizeLabelWidth /2 , getY() + getHeight() * 0.38f);
        shadowFont.setColor(DialogBase.goldColor);
        shadowFont.draw(batch, xpLabel, getX() + getWidth() * 0.5f-xpLabelWidth /2 , getY() + getHeight() * 0.65f);

        // progress dots between the current and the next level number
        float ballsize = getHeight() * 0.017f;
        float spaceW =  getWidth() * 0.7f;
        int balls = 8;
        // The width left after the small number and nine dot widths is split into eight gaps. For
        // a 1000×500 banner with smallLevelWidth 30, ballsize is 8.5 and rest is 700 - 30 - 76.5 =
        // 593.5, so each gap is about 74.2.
        float rest =spaceW - smallLevelWidth- ((balls+1) * ballsize) ;
        float spaceWidths = rest/ (balls);

        batch.setColor(accentColor);
        for (int i = 0; i < balls; i++) {
            // Dots 0–3 keep the accent colour and dots 4–7 are gold.
            if (i >= balls/2) {
                batch.setColor(DialogBase.goldColor);
            }
            batch.draw(wCircleTexture, (spaceWidths + ballsize) * i + (getX() + 0.6f * spaceWidths + getWidth() * 0.1f + smallLevelWidth), getY() + getHeight() * 0.43f, ballsize, ballsize);
        }
        // The colour goes back to white so the prize icon is drawn untinted.
        batch.setColor(Color.WHITE);

        float size = getHeight() * 0.2f;
        batch.draw(prizeIcon,  getX() +  getWidth()/2 -size/2,
                getY()+ getHeight() * 0.22f-size/2,
                size,
                size);

        // A translucent teal circle 1.2 times the icon's size is drawn on the same centre as the
        // icon.
        batch.setColor(0.2f,0.7f,0.7f, 0.5f);
        size *= 1.2f;
         batch.draw(circleTexture,  getX() +  getWidth()/2 -size/2,
                getY()+ getHeight() * 0.22f-size/2,
                size,
                size);

        batch.setColor(Color.WHITE);
        // The lock is repositioned from the banner every frame and its world transform is updated
        // before rendering.
        lockSpine.skeleton.setPosition(getX()+getWidth()*0.65f,getY()+getHeight()*0.13f );
        lockSpine.skeleton.updateWorldTransform();
        spineRenderer.draw(batch, lockSpine.skeleton);
    }


}
