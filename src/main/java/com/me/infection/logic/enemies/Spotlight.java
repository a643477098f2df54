/*
 * Enemy drawn with a pulsing glow that wobbles around a centre point. move sweeps szDt back and
 * forth between 0.9 and 1.05 to size the glow, and offsets x and y on sine and cosine waves of
 * 0.39 size around originalX and originalY. postLogic takes the resulting position as the new
 * centre and reapplies the offset, keeping light on the enemy. preDraw paints the glow as a tinted
 * square.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.EnemyDefinition;

import entities.Infection;

public class Spotlight extends Infection {

	float maxDim = 1.05f;
	float minDim = 0.9f;
	float sDir = 1;
	
	TextureRegion spark;
	float szDt;
	float originalSize;
	float lightSize;
	
	public float xWave = 0;
	public float yWave = 0;
	
	public float rx,ry;
	
	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner world,
			GameData game) {
		super.initializeAttributes(def, world, game);
		
		spark = game.textureStore.getRegion("spark");
		szDt = RandomUtils.randomRange(minDim,maxDim);
		 // originalSize already includes the first random szDt, so the drawn size is size * 4.3
		 // times two factors in the 0.9–1.05 range.
		 originalSize = (size * 4.3f) * szDt;
		 lightSize = originalSize;
		 
			// Each axis gets its own wobble speed of 0.85–1.12 radians per second in a random
			// direction, plus a random starting phase below.
			rx = RandomUtils.randomRange(0.85f, 1.12f) * RandomUtils.randomSign();
			ry = RandomUtils.randomRange(0.85f, 1.12f) * RandomUtils.randomSign();
		
			yWave = RandomUtils.randomFloat(2);
			xWave = RandomUtils.randomFloat(2);
	}


	@Override
	public void move(StageRunner world, GameData game, float delta) {
		super.move(world, game, delta);
		szDt +=  delta * 0.52f * sDir;
				
				
		yWave += ry * delta;		
		xWave += rx * delta;

		// pulse the light size between minDim and maxDim
		if(szDt > maxDim && sDir > 0)
		{  sDir = -1; }
		if(szDt < minDim && sDir < 0)
		{  sDir = 1; }
	
		 lightSize = (originalSize) * szDt;
		 
			
			x = originalX + MathUtil.sin((double) xWave) * size * 0.39f;
			y = originalY + MathUtil.cos(yWave) * size * 0.39f;
			
			light.x = x;
			light.y = y;
	}
	
	@Override
	public void postLogic(StageRunner world){
		super.postLogic(world);
		
		
		originalX = x;
		originalY = y;
	
		x = originalX + MathUtil.sin((double) xWave) * size * 0.39f;
		y = originalY + MathUtil.cos(yWave) * size * 0.39f;
		
		light.x = x;
		light.y = y;
		
	}
	@Override
	public void preDraw(Batch batch, SkeletonRenderer spine){
	
		float bien = lightSize;

		
		 
		    batch.setColor(0.57f, 1, 1, 1);  
		    batch.draw(spark, x -  (bien/2), y-  (bien/2), bien, bien);
		    
		    
		    
		 
	}

	}
