/*
 * Companion that bites pills and infections it can finish in one bite. Each update shrinks delta,
 * counts down the attack and bite timers, runs the base update and then moves the skeleton to the
 * origin. With no target, updateTarget picks an infection once both timers allow; otherwise the
 * base search picks a pill. chaseAndBite steers to a bite point beside the target, plays the bite
 * with a lunge, then collects the pill or damages the infection and returns to idle.
 */
package app.weapons;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;

import entities.Globule;
import entities.Infection;
import entities.PillEntity;

public class ChompBehavior extends AiBehavior {

	float biteTimer;

	float biteHeight;
	float biteTargetY;
	float reach;

	float biteOffsetX;
	float facing;

	float biteDamage;

	float attackTimer = 5;
	float attackCooldown = 0;
	float lungeSpeed = 0;

	float biteCooldown = 0;

	/**
	 * Index 5 selects this companion's definition in initialize.
	 */
	public ChompBehavior() {
		definitionIndex = 5;
	}

	@Override
	public void initialize(GameData gameData, StageRunner stage) {

		super.initialize(gameData, stage);
		super.load(gameData, "chompy");
		skeleton.setSkin("default");

		setScale(stage.scale * 0.1f);

		play("idle");

		skeleton.setPosition(originX, originY);

		apply();
		angle = RandomUtils.randomFloat(360);

		biteDamage = definition.getDamage(stage.world.hub);

		// The first infection bite waits a full cooldown; after that, every bite is followed by a
		// 0.5 pause.
		attackTimer = attackCooldown = definition.getCooldown(stage.world.hub);
		biteCooldown = 0.5f;
	}

	boolean soundPlayed = false;

	public Infection findBiteInfection(StageRunner stage) {
		int size = stage.infections.size();
		int bestIndex = -1;
		float bestDist = 999999;
		for (int i = 0; i < size; i++) {
			Infection inf = stage.infections.get(i);
			// Only infections with hp at most biteDamage qualify. With damage 10, an infection at
			// hp 10 qualifies and one at hp 10.5 does not.
			if (inf.collideable && !inf.shotType && !inf.invulnerable && !inf.boss && !(inf.size > stage.scale * 25)
					&& !(inf.hp > biteDamage)) {
				float distance = RandomUtils.distanceSquared(inf.x, inf.y, originX, originY);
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

	@Override
	protected void chaseAndBite(StageRunner stage, float delta) {
		// place the bite point beside the target, on the side the companion comes from
		if (biting == false) {
			timeScale = 3.5f;

			// This is recomputed every frame until the bite starts. An infection approached from
			// the right gets half the reach but twice the offset: size 10 gives a reach of 28,
			// halved to 14, so the bite point sits 28 right of target.x.
			reach = target.width * 1.5f;
			if (target instanceof Infection)
				reach = ((Infection) target).size * 2.8f;

			biteOffsetX = -reach;
			facing = 1f;
			if (originX > target.x) {
				if (target instanceof Infection)
					reach /= 2f;
				biteOffsetX = reach * 2f;
				facing = -1;
				skeleton.setScaleX(-Math.abs(skeleton.getScaleX()));
			}

			biteTargetY = target.y + target.height / 2f;
		}

		// Once idle has played past 0.2, the skeleton turns to face the target in either
		// direction, not only leftward as above.
		if (biteTimer <= 0 && biting == false && isPlaying(0, "idle") && getProgress() > 0.2f) {
			if (originX > target.x)
				skeleton.setScaleX(-Math.abs(skeleton.getScaleX()));
			else
				skeleton.setScaleX(Math.abs(skeleton.getScaleX()));
		}

		float biteX = target.x + biteOffsetX;

		if (biteTimer <= 0) {

			if (biting == false) {
				float offX = biteX - originX;

				float offY = originY - biteTargetY;

				// The bite starts only within 4 scale units of the bite point on both axes.
				if (MathUtil.abs(offX) < stage.scale * 4 && MathUtil.abs(offY) < stage.scale * 4) {
					biting = true;

					soundPlayed = false;
					biteHeight = target.height;
					playIfChanged("bite", false, 0.1f);
					biteProgress = 0;
					lungeSpeed = 57;
				}

			}
		}

		if (biting) {
			originY = target.y + biteHeight / 2;
			// During the bite, the companion is pinned to the target's centre height and lunges
			// along facing by progress times 57 scale units, for example 28.5 at progress 0.5 with
			// scale 1.
			originX = biteX + biteProgress * stage.scale * lungeSpeed * facing;
			timeScale = 1;

			if (target instanceof PillEntity) {
				PillEntity p = (PillEntity) target;
				if (isAnimationFinished("bite")) {
					stage.collectPill(-1, p);
					biteTimer = biteCooldown;
					target.height = target.width = p.origiH;
					timeScale = 1;
					mixAnimation("idle", true, 0.1f);
					target = null;
					biting = false;
					biteProgress = 0;

				} else {
					biteProgress = getProgress();

					if (biteProgress > 0.85f) {
						if (p.renderDy == 0)
							p.renderDy += frameHeight;
					}

					// soundPlayed is cleared when the bite starts, so the sound plays once per
					// bite.
					if (soundPlayed == false && biteProgress > 0.45f) {
						soundPlayed = true;
						game.playSound("cp_chomp.mp3", 1f);
					}

				}
			} else if (target instanceof Infection) {
				Infection inf = (Infection) target;

				if (isAnimationFinished("bite")) {
					inf.beingDamaged = Globule.BDMG;
					biteTimer = biteCooldown;
					attackTimer = attackCooldown;
					inf.hp -= biteDamage;
					inf.explode = false;
					inf.skipRender = true;
					timeScale = 1;
					mixAnimation("idle", true, 0.1f);
					target = null;
					biteProgress = 0;
					biting = false;

				} else {

					biteProgress = getProgress();
					if (soundPlayed == false && biteProgress > 0.45f) {
						soundPlayed = true;
						game.playSound("cp_atchomp.mp3", 1f);

					}

				}
			}
		} else if (biteTimer <= 0) {

			// Reached only when not biting and biteTimer has run out, so a held target leaves the
			// companion still while the timer runs. Infections are chased at 1.5 times the normal
			// speed.
			float moveAngle = (float) MathUtil.atan2(biteTargetY - originY, biteX - originX);

			float speed = this.speed;
			if (target instanceof Infection) {
				speed *= 1.5f;
			}

			velX = MathUtil.cos((double) moveAngle) * speed;
			velY = MathUtil.sin((double) moveAngle) * speed;

			originX += velX * delta * stage.scale;
			originY += velY * delta * stage.scale;

		}

	}

	@Override
	public void wander(StageRunner stage, float delta) {
		// Velocity follows the cosine and sine of a steadily rising angle, so the companion
		// circles at 0.16 of its speed.
		angle += 2 * delta;
		float speed = this.speed / 5f;
		if (angle > 360) {
			angle -= 360;
		}

		velX = MathUtil.cos((double) angle) * speed * 0.8f;
		velY = MathUtil.sin(angle) * speed * 0.8f;

		originX += velX * delta * stage.scale;
		originY += velY * delta * stage.scale;
	}

	@Override
	public void update(StageRunner stage, float delta) {

		// All timers and movement below use this reduced delta; a delta of 1 becomes about 0.0167.
		delta /= 60;

		attackTimer -= delta;
		biteTimer -= delta;

		// Drops the 3.5 approach speed-up once the target is cleared.
		if (target == null)
			timeScale = 1;

		super.update(stage, delta);

		skeleton.setPosition(originX, originY);
		apply();
	}

	@Override
	public void renderSpine(Batch batch, SkeletonRenderer sr) {
		sr.draw(batch, skeleton);
	}

	@Override
	protected void updateTarget(StageRunner stage, float delta) {
		// Searches only when neither timer is running and no bite is underway; if nothing is
		// found, it retries after 0.5.
		if (biteTimer < 0 && attackTimer <= 0 && biting == false) {
			Infection result = findBiteInfection(stage);

			if (result == null) {
				attackTimer = 0.5f;
			} else
				target = result;
		}
	}

	@Override
	public void renderBack(Batch batch, SkeletonRenderer sr) {

	}

}
