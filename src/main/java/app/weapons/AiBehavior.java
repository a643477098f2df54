/*
 * Base companion AI built on SpineAnimator: createBehavior picks a subclass by id, initialize
 * places it and reads its stats, and update runs once per frame. In update, a gone pill or a dead
 * infection clears the target, a live target goes to chaseAndBite, and an empty target triggers
 * seekTarget. seekTarget first lets updateTarget choose and then falls back to the nearest pill.
 * definitionIndex must be set before initialize, because it selects the companion definition.
 */
package app.weapons;

import app.core.GameData;
import app.core.RandomUtils;
import app.dialog.SpineAnimator;
import app.core.world.StageRunner;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.CompanionDefinition;

import entities.Infection;
import entities.PillEntity;

import java.util.Iterator;

public class AiBehavior extends SpineAnimator {

	public float velX, velY;

	public float targetHeight;

	public float originX, originY;

	public float speed;

	//suck speed
	public float suckSpeed;

	public float biteProgress;

	public float timeScale = 1;

	protected GameData game;

	protected boolean biting = false;

	float angle = 0;

	protected boolean enabled = true;

	float wanderTimer = 6.3f;

	float frameWidth, frameHeight;

	CompanionDefinition definition;
	public int definitionIndex;
	Rectangle target;

	/**
	 * Ids 0, 1, 2, 3 and 5 map to their subclasses; any other id, 4 included, gives a PillVacuum.
	 */
	public static final AiBehavior createBehavior(int id) {
		if (id == 0)
			return new PillVacuum();
		if (id == 5)
			return new ChompBehavior();
		if (id == 2)
			return new HomingMissileWeapon();
		if (id == 3)
			return new FrostTower();
		if (id == 1)
			return new StomperWeapon();

		return new PillVacuum();
	}

	/**
	 * looks for the nearest infection that is attackable, not a shot, not a boss and not too big
	 */
	public Infection findNearestInfection(StageRunner stage) {

		// Squared distances avoid a square root. A candidate at squared distance 999999 or more is
		// never chosen, ties keep the earlier index, and the method returns null when nothing
		// qualifies.
		int size = stage.infections.size();
		int bestIndex = -1;
		float bestDist = 999999;

		for (int i = 0; i < size; i++) {
			Infection InfectionEntity = stage.infections.get(i);
			if (!InfectionEntity.invulnerable && InfectionEntity.collideable && !InfectionEntity.shotType
					&& !InfectionEntity.boss && !(InfectionEntity.size > stage.scale * 29)) {
				float distance = RandomUtils.distanceSquared(InfectionEntity.x, InfectionEntity.y, originX, originY);
				if (distance < bestDist) {
					bestDist = distance;
					bestIndex = i;
				}
			}
		}

		if (bestIndex >= 0)
			return stage.infections.get(bestIndex);

		return null;
	}

	public void initialize(GameData data, StageRunner stage) {
		frameWidth = Gdx.graphics.getWidth();
		frameHeight = Gdx.graphics.getHeight();

		this.game = data;

		// Starts the companion 15% across and 40% up the screen, for example at (192, 288) on a
		// 1280x720 screen.
		originX = frameWidth * 0.15f;
		originY = frameHeight * 0.4f;

		definition = game.companions.get(definitionIndex);
		speed = definition.getVelocity(stage.world.hub);
		suckSpeed = definition.getSuckSpeed(stage.world.hub);

	}

	public void wander(StageRunner stage, float delta) {
		throw null;
	}

	protected void updateTarget(StageRunner stage, float delta) {

	}

	protected void seekTarget(StageRunner stage, float delta) {

		// Subclasses may set target here before the pill search runs.
		updateTarget(stage, delta);

		if (target == null) {
			float bestDist = 999999;

			Iterator<PillEntity> iterator = stage.pills.iterator();
			while (iterator.hasNext()) {
				PillEntity pill = iterator.next();
				// Only pills left of 90% of the screen width are considered; targetHeight keeps
				// the chosen pill's height.
				if (pill.x < frameWidth * 0.9f) {
					float distance = RandomUtils.distanceSquared(pill.x, pill.y, originX, originY);
					if (distance < bestDist) {
						target = pill;
						targetHeight = target.height;
						bestDist = distance;
					}

				}
			}

		}

		if (target == null)
			wander(stage, delta);

	}

	protected void chaseAndBite(StageRunner stage, float delta) {
		throw null;
	}

	public void update(StageRunner stage, float delta) {

		// The animation advances before the enabled check, so it keeps running while disabled.
		advance(delta, timeScale);

		if (enabled) {

			if (target != null && target instanceof PillEntity) {
				if (((PillEntity) target).gone) {
					target = null;
					biting = false;
					biteProgress = 0;
					playIfChanged("idle", true, 0.2f);
				} else {
					chaseAndBite(stage, delta);
				}
			}

			if (target instanceof Infection) {
				Infection targetEnemy = (Infection) target;

				if (targetEnemy != null) {
					if (targetEnemy.hp <= 0) {
						target = null;
						biting = false;
						biteProgress = 0;
						// Returning here skips seeking and the wander countdown for this frame.
						return;
					} else {
						chaseAndBite(stage, delta);
					}
				}

			}

			if (target == null) {
				seekTarget(stage, delta);
			}

			wanderTimer -= delta;

			// While there is no target, the companion drifts right at 24 until wanderTimer (which
			// starts at 6.3) runs out, slowing linearly over the last 1.4. For example, 0.7 left
			// gives a speed of 12.
			if (target == null && wanderTimer > 0) {
				velX = 24;
				if (wanderTimer < 1.4f) {
					velX *= wanderTimer / 1.4f;
				}
				originX += velX * delta * stage.scale;
			}

		}

	}

	public void renderSpine(Batch batch, SkeletonRenderer sr) {

	}

	public void renderBack(Batch batch, SkeletonRenderer sr) {

	}

	public void renderFront(Batch batch, SkeletonRenderer sr) {

	}

}
