/*
 * Produces a visual effect only. initialize builds a ShiningExpendable from the card sprite,
 * places it at the item's original slot, plays a sound and queues it on the stage model's
 * finishedLights. act only stores the screen, and render draws nothing.
 */
package com.me.infection.logic.expendables;

import app.core.GameData;
import app.core.world.ActiveExpendable;
import app.core.world.ShiningExpendable;
import app.core.world.StageRunner;
import app.core.ui.StageScreen;
import app.effects.PlayScreen;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.ExpendableDefinition;

public class VitcExpendable extends ActiveExpendable{
	private StageScreen gameTela;
	
	
	Vector2 boneCoords = new Vector2();
	

	@Override
	public void act(StageScreen gameTela, StageRunner logic, float dt) {
		this.gameTela = gameTela;
		
		
	}

	@Override
	public void initialize(GameData root, StageScreen gameTela, ExpendableDefinition definition) {
		super.initialize(root,gameTela,definition);
		size = gameTela.stageModel.scale*0.8f;
		
		ShiningExpendable sh = new ShiningExpendable();
		sh.definition = definition;
		sh.texture = gameTela.game.getCardSprite(sh.definition.card);
		sh.width=sh.height = gameTela.screenHeight*0.11f;
		// The sprite is centred on originalSlot, with a side of 11% of the screen height. The
		// shine offsets are the distances from its corner to (22% of screen width, screen top),
		// multiplied by stage scale*1.6.
		sh.x = originalSlot.x-sh.width/2;
		sh.shineX = (Gdx.graphics.getWidth()*0.22f-sh.x)*gameTela.stageModel.scale*1.6f;
		sh.shineY = (Gdx.graphics.getHeight()-(originalSlot.y-sh.height/2))*gameTela.stageModel.scale*1.6f;
		sh.y = originalSlot.y-sh.height/2;
		sh.count=2;
		root.playSound("it_refresh.mp3", 1);
		gameTela.stageModel.finishedLights.add(sh);
		
		
	}

	@Override
	public void render(PlayScreen renderer, float dt) {
		
		
	}
	

}
