/*
 * On activation, plays a bundle sound and queues a ShiningExpendable into the stage's
 * finishedLights. It shows the card's sprite, is sized to 11% of screen height and is centred on
 * originalSlot. act and render do nothing afterwards.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.ui.StageScreen;
import app.core.world.ActiveExpendable;
import app.core.world.ShiningExpendable;
import app.core.world.StageRunner;
import app.effects.PlayScreen;

import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.ExpendableDefinition;

import com.badlogic.gdx.Gdx;

public class CellsExpendable extends ActiveExpendable {

	Vector2 boneCoords = new Vector2();

	@Override
	public void initialize (GameData gs, StageScreen world, ExpendableDefinition def) {
		super.initialize (gs, world, def);
		expendableDefintion = def;
		size = world.stageModel.scale * 0.8f;
		gs.playSound("it_bundle.mp3", 0.9f);
		
		ShiningExpendable sh = new ShiningExpendable ();
		sh.definition = def;
		sh.texture = world.game.getCardSprite(sh.definition.card);
		sh.width = sh.height = world.screenHeight * 0.11f;
		sh.x = originalSlot.x - sh.width / 2;
		// shineX and shineY are offsets toward a point 22% across the screen at its top edge,
		// scaled by 1.6 times stage scale. E.g. width 1000, sh.x 300 and scale 1 give shineX -128.
		sh.shineX = ((Gdx.graphics.getWidth() * .22f) - sh.x) * world.stageModel.scale * 1.6f;
		float dy = Gdx.graphics.getHeight() - (originalSlot.y - sh.height / 2);
		sh.shineY = dy * world.stageModel.scale * 1.6f;
		sh.y = originalSlot.y - sh.height / 2;
		sh.count = 3;
		world.stageModel.finishedLights.add(sh);
	}
	
	@Override
	public void act (StageScreen game, StageRunner m, float d) {
	}
	
	@Override
	public void render (PlayScreen renderer, float d) {
	}
	
}
