/*
 * Infection subclass whose constructor and initializeAttributes only pass through to the
 * superclass, while initializeMoveType, move and postInitialize are empty, so an instance keeps
 * what the superclass sets up and does no movement of its own.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

/* Template for enemies: each enemy overrides these hooks
 * with its own behaviour
 */

public class TemplateEnemy extends Infection{
	public TemplateEnemy() {
		super();
	}
	
	@Override
	public void initializeAttributes(EnemyDefinition tiv,StageRunner logic,GameData gameData){
		super.initializeAttributes(tiv, logic,gameData);
	}
	
	@Override
	public void initializeMoveType(int p,int x,int y, int width, int height){
	}
	
	@Override
	public void move(StageRunner layer, GameData gameData, float dt){
	}

	@Override
	public void postInitialize(StageRunner layer) {
	}
}
