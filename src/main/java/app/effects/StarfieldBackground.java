/*
 * An animated background: a large texture, rotated continuously and tinted by a colour that swings
 * between two random colours, with 80 comet particles crossing it. init must run before render. It
 * sizes and centres the texture, spreads the comets over the screen and picks both colours. Each
 * render advances the rotation and blend, moves every comet along its heading, and recycles comets
 * that leave past the bottom or left edge through resetComet.
 */
package app.effects;

import app.core.GameData;
import app.core.GameUtils;
import app.core.RandomUtils;
import app.core.ui.StageScreen;
import app.core.ui.fx.Particle;
import app.core.world.StageRunner;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import java.util.LinkedList;

public class StarfieldBackground {
    StageScreen game;
    GameData assets;

    TextureRegion bgTexture;
    Rectangle bgBounds = new Rectangle();
    float time;
    Color colorA;
    Color colorB;
    float blend;
    float blendDir = 1f;

    LinkedList<Particle> comets = new LinkedList<>();

    float screenWidth;
    float screenHeight;

    public void init(final StageScreen game) {
        this.game = game;
        this.assets = game.game;
        screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
        screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
        bgTexture = assets.textureStore.getRegion("bgs/endlessbg2");

        // The height is 1.1 to 1.2 times the screen width, and the width keeps the texture's
        // aspect ratio.
        bgBounds.height = screenWidth * RandomUtils.randomRange(1.1f, 1.2f);
        bgBounds.width = bgBounds.height / bgTexture.getRegionHeight() * bgTexture.getRegionWidth();
        bgBounds.x = screenWidth / 2f - bgBounds.width / 2f;
        bgBounds.y = screenHeight / 2f - bgBounds.height / 2f;

        for (int i = 0; i < 80; i++) {
            // Passing the stage model gives each comet its speed. The random position that follows
            // spreads them over the screen instead of starting them all at the edge.
            Particle comet = spawnComet(game.stageModel);
            comet.x = RandomUtils.randomFloat(screenWidth * 1.2f);
            comet.y = RandomUtils.randomFloat(screenHeight);
        }

        this.colorA = new Color(RandomUtils.randomRange(0.96f, 0.99f), RandomUtils.randomRange(0.6f, 0.77f), RandomUtils.randomRange(0.9f, 0.99f), 1f);
        this.colorB = new Color(RandomUtils.randomRange(0.4f, 0.45f), RandomUtils.randomRange(0.4f, 0.5f), RandomUtils.randomRange(0.95f, 0.99f), 1f);
    }


    public void render(Batch spriteBatch, float delta) {

        // The rotation in degrees advances by 5 per second.
        time += 5.0f * delta;
        // blend runs from 0 to 1 in 5 seconds and back, clamped at each turn.
        blend += delta * blendDir * 0.2f;
        if (blend > 1 && blendDir > 0) {
            blendDir = -1;
            blend = 1;
        }
        if (blend < 0 && blendDir < 0) {
            blendDir = 1;
            blend = 0;
        }

        Color bgCol = GameUtils.lerpColor(colorA, colorB, blend);
        spriteBatch.setColor(bgCol.r, bgCol.g, bgCol.b, 0.9f);

        spriteBatch.draw(bgTexture, bgBounds.x, bgBounds.y, bgBounds.width / 2f, bgBounds.height / 2f, bgBounds.width, bgBounds.height, 1.0f, 1.0f, time);

        for (int i = comets.size() - 1; i >= 0; i--) {
            final Particle comet = comets.get(i);
            // Velocity is rebuilt from the heading each frame. The heading grows 3 degrees per
            // second up to 260, bending a leftward path (180 to 190) toward mostly downward.
            comet.vx = RandomUtils.cosDegrees(comet.rotation) * comet.rayVel;
            comet.vy = RandomUtils.sinDegrees(comet.rotation) * comet.rayVel;

            comet.rotation += 3f * delta;
            if( comet.rotation > 260f ) comet.rotation = 260f;

            comet.x += comet.vx * delta;
            comet.y += comet.vy * delta;
            if (comet.y < -comet.width) {
                // The reset passes null, so the comet keeps its current speed.
                resetComet(comet, null);
            }
            if (comet.x < -comet.width) {
                comet.x = screenWidth + comet.width;
                resetComet(comet, null);
            }

            spriteBatch.setColor(1.0f, 1.0f, 1.0f, comet.alpha);
            // The origin is the left end at mid-height, so the comet pivots about that end.
            spriteBatch.draw(comet.texture, comet.x, comet.y, 0, comet.height / 2f, comet.width, comet.height, 1.0f, 1.0f, comet.rotation);
        }

    }


    /**
     * Each comet is 1% of the screen height tall, with its width kept to the texture's aspect, and
     * heads 180 to 190 degrees. Speed is set only when a stage is given.
     */
    private void resetComet(Particle comet, StageRunner sLevel) {
        comet.height = screenHeight * 0.01f;
        comet.alpha = RandomUtils.randomRange(0.5f, 0.9f);
        comet.width = comet.height / comet.texture.getRegionHeight() * comet.texture.getRegionWidth();

        comet.rotation = RandomUtils.randomRange(180f, 190f);
        if( sLevel != null ) {
            comet.rayVel = RandomUtils.randomRange(35.3f, 49.3f) * sLevel.scale;
        }
        // x is drawn from 0.25 to 1.5 screen widths. When it lands past the right edge the comet
        // starts just off the right side at 30% to 110% of the height instead of above the top.
        // For example, with width 1000, x = 1300 becomes 1040 to 1120.
        comet.x = RandomUtils.randomRange(screenWidth * 0.25f, screenWidth * 1.5f);
        comet.y = screenHeight + comet.height * 2f;

        if( comet.x > screenWidth ) {
            comet.x = RandomUtils.randomRange(screenWidth * 1.04f, screenWidth * 1.12f);
            comet.y = RandomUtils.randomRange(screenHeight * 0.3f, screenHeight * 1.1f);
        }
    }

    private Particle spawnComet(final StageRunner sLevel) {
        final Particle comet = assets.obtainEntity();
        // The texture is set before the reset because the reset reads its size.
        comet.texture = assets.textureStore.getRegion("comet");
        resetComet(comet, sLevel );
        comets.add(comet);

        return comet;
    }

}
