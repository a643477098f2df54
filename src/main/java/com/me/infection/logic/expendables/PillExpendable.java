/*
 * Wanders a pill dispenser around the screen, turning on the spot to each new random heading
 * before it moves, and spawns a pill every 0.33 seconds until the stage is won. render draws the
 * card's sprite at the current rotation once act has stored the StageScreen.
 */
package com.me.infection.logic.expendables;

import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.ActiveExpendable;
import app.core.world.StageRunner;
import app.core.ui.StageScreen;
import app.effects.PlayScreen;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class PillExpendable extends ActiveExpendable {

	private float redefineTarget = 0;
	private StageScreen gameTela;
	
	float vx;
	float vy;
	float nextAngle;
	float angle;
	
	float nextDispense = 0.33F;

	@Override
	public void act(StageScreen gameTela, StageRunner stageRunner, float delta) {

		this.gameTela = gameTela;
		redefineTarget -= delta;
		nextDispense -= delta;

		if (redefineTarget < 0) {
			redefineTarget = 2.5F;
			// A new heading at speed 1.5 is chosen every 2.5 seconds; nextAngle stores it in
			// negated degrees.
			double d = RandomUtils.randomFloat((float) (Math.PI * 2));
			this.vx = MathUtil.cos(d) * 1.5F;
			this.vy = MathUtil.sin(d) * 1.5F;
			this.nextAngle = -MathUtil.toDegrees(d);
		}

		// turn towards the new heading before moving
		if (nextAngle != angle) {
			// While turning, the dispenser does not move, and its heading timer is stretched by
			// 0.3 of each frame.
			redefineTarget += delta * 0.3F;
			if (nextAngle > angle) angle += delta * 360f;
			else {
				angle -= delta * 360f;
			}
			// At 60 frames per second a step is 6 degrees, so the angle lands inside the 10-degree
			// window and snaps to nextAngle.
			if (MathUtil.abs(angle - nextAngle) < 10) {
				angle = nextAngle;
			}
		}

		else {

			// Moving outward past 80 or 20 percent of the screen size forces a new heading on the
			// next frame.
			if (vy > 0 && y > Gdx.graphics.getHeight() * 0.8f) redefineTarget = 0;
			if (vy < 0 && y < Gdx.graphics.getHeight() * 0.2f) redefineTarget = 0;
			if (vx > 0 && x > Gdx.graphics.getWidth() * 0.8f) redefineTarget = 0;
			if (vx < 0 && x < Gdx.graphics.getWidth() * 0.2f) redefineTarget = 0;

			x += vx * delta * stageRunner.scale * 60;
			y += vy * delta * stageRunner.scale * 60;
		}

		this.rotation = angle - 90f;

		if(nextDispense < 0){
			nextDispense = 0.33f;
			if(!gameTela.won){
				stageRunner.spawnPill(this, 1F);
			}
		}
		
		
	}

	@Override
	public void render(PlayScreen screen, float delta) {
		if (gameTela != null) {
			TextureRegion tex = gameTela.game.getCardSprite(this.expendable.definition.card);

			float wd = tex.getRegionWidth() * screen.level.scale;
			float ht = tex.getRegionHeight() * screen.level.scale;

			screen.batch.draw(tex, x - wd / 2f, y - ht / 2f, wd / 2f, ht / 2f, wd, ht, 1, 1, rotation - 90f);
		}

	}
}
