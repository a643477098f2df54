/*
 * A homing projectile launched by an active expendable. initialize derives the damage and a
 * squared damage radius from the definition and the player profile. updateTarget aims the velocity
 * straight at target at a fixed scaled speed and records where the target was.
 */
package entities;

import app.core.world.ActiveExpendable;
import app.core.world.AnimatedActor;
import app.core.world.StageRunner;
import app.core.MathUtil;
import app.core.ui.StageScreen;
import app.core.GameData;

import com.me.infection.dao.ExpendableDefinition;

public class Projectile extends AnimatedActor {
	public float vx, vy;
	public float damage, dmgRadius;
	public float explosionSize;
	public float tgtx, tgty;
	public float toRecalcTarget=0.2f; //time to recalculate the target
	public ActiveExpendable parent;
	public boolean moving = true;
	ExpendableDefinition ed;
	public Infection target;
	public float nextParticle=0.1f;
	public boolean exploding = false;
	public boolean damaged = false;
	
	public void initialize(GameData gameData, StageScreen gs, ExpendableDefinition eDef) {
		float area = eDef.getTgtArea(gameData, gs.hub.profile);
		// Both the radius and the stage scale are squared, so the value can be compared with
		// squared distances. For example, area 40 at scale 0.5 gives 400, which is 20 squared.
		dmgRadius = area * area;
		dmgRadius *= gs.stageModel.scale;
		dmgRadius *= gs.stageModel.scale;
		damage = eDef.getDamage(gameData, gs.hub.profile);
		explosionSize = gs.screenHeight * 0.000008f * area;
		System.out.println("explo size:" + explosionSize);
	}

	public void updateTarget(StageRunner sr) {
		// target must be set. Speed is 290 scaled units whatever the distance, so scale 2 gives
		// 580 along the line to the target.
		float radians  = (float) Math.atan2(target.y - y, target.x - x);
		float magniConst = 290;
		magniConst = sr.scale * magniConst;
		vx =  MathUtil.cos(radians) * magniConst;
		vy =  MathUtil.sin(radians) * magniConst;
		tgtx = target.x;
		tgty=target.y;
	}

}
