/*
 * Boss part that acts while its TribroCluster master is in state 22. It streams comet particles
 * from its own position into the master and, when holeGen is set, grows a black-hole circle drawn
 * at the master. It then conjures three different enemies before moving the master to state 23.
 * move drives this through shared counters and the circle, preDraw renders the hole and comets,
 * and changedState rewinds them. initializeAttributes must run before move or preDraw, since they
 * use the circle and comet it creates.
 */
package com.me.infection.logic.enemies;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;
import app.core.ui.fx.Particle;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.EnemyDefinition;

import entities.GlobCluster;
import entities.Infection;

import java.util.LinkedList;

public class ParentTriboss extends Infection {
	TribroCluster master;
	public float lastHp;
	Sound conjure;
	TextureRegion light, comet;
	Particle circle;
	boolean inTarget = false;
	LinkedList<Particle> rayzinhos = new LinkedList<Particle>();
	float lastRayz = 0, cMaxH;
	boolean holeGen = false, finishedAttack = false;
	float circDx = 0;
	LinkedList<String> usedEnemies = new LinkedList<String>();
	/**
	 * Five names with three picks per session, so the distinct-pick loop in move always finds an
	 * unused one.
	 */
	String enemies[] = { "ufo", "shitter", "trishot", "doubleShield", "Lshooter" };
	GameData stuffLoader;

	public void beginAction(StageRunner sr, int action) {
	}

	private void addHoleParticle(StageRunner sr, Infection inf) {
		// Black particle around the master, scattered by a quarter of the spawned enemy's size and
		// flung at up to 70 × scale on each axis.
		Particle hl = sr.world.stageController.spawnFreezeParticle(master.x + (float) RandomUtils.randomSymmetric(inf.size / 4),
				master.y + (float) RandomUtils.randomSymmetric(inf.size / 4),
				sr.scale * RandomUtils.randomRange(15, 20));
		hl.vy = (float) RandomUtils.randomSymmetric(70) * sr.scale;
		hl.vx = (float) RandomUtils.randomSymmetric(70) * sr.scale;
		hl.texture = stuffLoader.textureStore.getRegion("light");
		hl.partColor = Color.BLACK;
		hl.gravity = false;
		hl.toDisappear = RandomUtils.randomRange(0.3f, 0.8f);
	}

	float circleBits = 0;
	boolean startGenenemies = false;
	int enemyNum = 3;
	String whichEnemy = "";
	float toNextEnemy = 0;

	@Override
	public void move(StageRunner sr, GameData gd, float delta) {
		lastRayz -= delta;
		// In state 22 a new comet leaves this part every 0.09 to 0.29 s.
		if (master.state == 22) {
			if (lastRayz < 0) {
				lastRayz = RandomUtils.randomRange(0.09f, 0.29f);
				Particle r = gd.obtainEntity();
				r.texture = comet;
				r.height = sr.screenHeight * 0.020f;
				r.width = r.height / comet.getRegionHeight() * comet.getRegionWidth();
				r.origX = r.x = x;
				r.origY = r.y = y;
				r.t = 0;
				rayzinhos.add(r);

			}
		}
		float needAngle = RandomUtils.atan2Degrees((master.y - y), (master.x - x));

		for (int i = rayzinhos.size() - 1; i >= 0; i--) {
			Particle r = rayzinhos.get(i);
			r.t += 1.4f * delta;
			r.origX = x;
			r.origY = y;
			// Interpolates from this part's current position to the master's, so the comet follows
			// both as they move. At 1.4 per second, t reaches 0.86 after about 0.61 s.
			r.x = r.origX + (master.x - r.origX) * (r.t);
			r.y = r.origY + (master.y - r.origY) * (r.t);
			r.rotation = needAngle;
			if (r.t >= 0.86f) {
				r.alive = false;
				rayzinhos.remove(i);
				// The first 20 arrivals each raise the circle's target to 7.5 × scale above its
				// current height. After that, an arrival starts the conjuring once, and only if
				// holeGen is set.
				circleBits++;
				if (circleBits <= 20) {
					circle.nextW = circle.height + 7.5f * sr.scale;
				} else if (!startGenenemies) {
					if (holeGen) {
						startGenenemies = true;
						enemyNum = 3;
					}
				}
			}
		}

		if (master.state == 22) {
			if (holeGen) {
				// conjure is null at the start of each session, so the sound loads and usedEnemies
				// clears once; it is set back to null when the session ends.
				if (conjure == null) {
					conjure = gd.loadSound("boss_conj.mp3", 0.85f);
					sr.world.hub.addSound(conjure);
					usedEnemies.clear();
				}
				if (circle.nextW > circle.height) {
					circle.height += sr.scale * 90 * delta;
					circle.width = circle.height;
				}
				if (startGenenemies) {
					// decide se gera ou nao um enemy por vez
					toNextEnemy -= delta;
					if (toNextEnemy < 0) {

						// enemyNum starts at 3, so enemies spawn at 2, 1 and 0 with 0.7 to 1.5 s
						// between them, and the fourth expiry ends the session.
						enemyNum--;
						if (enemyNum >= 0) {
							// randomiza o enemy a ser gerado
							whichEnemy = enemies[RandomUtils.randomIntRange(0, enemies.length - 1)];
							while (usedEnemies.contains(whichEnemy)) {
								whichEnemy = enemies[RandomUtils.randomIntRange(0, enemies.length - 1)];
							}
							usedEnemies.add(whichEnemy);
							Infection spawned = spawnInfection(master.x, master.y, sr, gd, whichEnemy);
							toNextEnemy = RandomUtils.randomRange(0.7f, 1.5f);
							for (int i = 0; i < 7; i++) {
								addHoleParticle(sr, spawned);
							}
						} else {
							startGenenemies = false;
							circle.nextW = 0;
							master.state = 23;
							if (conjure != null) {
								conjure.stop();
								conjure = null;
							}
						}
					}
				}

			}
		} else {
			if (holeGen) {
				// Outside state 22 the hole shrinks at 120 × scale per second toward nextW and is
				// clamped at 0.
				if (circle.nextW < circle.height) {
					circle.height -= sr.scale * 120 * delta;
					circle.width = circle.height;
					if (circle.width < 0)
						circle.width = circle.height = 0;
				}
			}
		}

	}

	private Infection spawnInfection(float x_3, float y, StageRunner sr, GameData gd, String what) {
		EnemyDefinition en = gd.getEnemy(what);
		gd.playSound("boss_conjured.mp3", 0.95f);
		// Group enemies are built as a cluster. DoubleShield's limitSeparate must be set before
		// generate, and its main part is moved onto the cluster position afterwards.
		if (en.group) {
			GlobCluster g = GlobCluster.clusterInstance(en);

			g.vx = (en.vx / 10.0f) * sr.velocityScale;
			g.definition = en;
			if (g instanceof DoubleShield) {
				((DoubleShield) g).limitSeparate = 1.2f;
			}
			g.x = x_3;
			g.y = y;
			g.generate(en, gd, sr);
			if (g instanceof DoubleShield) {
				DoubleShield ds = ((DoubleShield) g);
				ds.main.x = g.x;
				ds.main.y = g.y;
			}
			for (Infection slave : g.slaves) {
				sr.infections.add(slave);
			}
			sr.clusters.add(g);
			// Callers use this cell for particle scatter, so generate must leave at least one
			// slave; get(0) on an empty list throws.
			return g.slaves.get(0);
		} else {
			Infection u = Infection.enemyInstance(en);
			u.initializeAttributes(en, sr, gd);
			sr.insertInfectionByType(u);
			u.postInitialize(sr);
			// The position is set after insertion and postInitialize, so it overrides whatever
			// those set.
			u.x = x_3;
			u.y = y;
			if (u instanceof UFO) {
				u.nextAngle = RandomUtils.randomRange(20, 186);
			}
			return u;
		}
	}

	@Override
	public void initializeMoveType(int moveType, int tip, int tip2, int ang, int velocidade) {
	}

	@Override
	public void postInitialize(StageRunner sr) {
	}

	public void changedState() {
		lastRayz = RandomUtils.randomRange(0.1f, 0.5f);
		// Rewinds the hole and comet counters to the start of a cycle; the first comet then comes
		// after 0.1 to 0.5 s.
		circle.nextW = circle.width = circle.height = 0;
		circleBits = 0;
		startGenenemies = false;
	}

	@Override
	public void initializeAttributes(EnemyDefinition def, StageRunner sr, GameData gd) {
		super.initializeAttributes(def, sr, gd);
		stuffLoader = gd;
		this.comet = gd.textureStore.getRegion("comet");
		circle = new Particle();
		circle.texture = gd.textureStore.getRegion("fireball");
		this.light = gd.textureStore.getRegion("light");
		cMaxH = 30 * sr.scale;
		circDx = 12 * sr.scale;
	}

	@Override
	public void preDraw(Batch batcher, SkeletonRenderer r) {
		if (holeGen) {
			// desenha a particula de buraco negro
			batcher.setColor(0.04f, 0.04f, 0.04f, 0.98f);
			// Drawn at the master and shifted by circDx, with ±1% scale and a random rotation each
			// frame, so the hole flickers.
			batcher.draw(circle.texture, master.x + circDx - circle.width / 2.0f, master.y - circle.height / 2.0f,
					circle.width / 2.0f, circle.height / 2.0f, circle.width, circle.height,
					RandomUtils.randomRange(0.99f, 1.01f), RandomUtils.randomRange(0.99f, 1.01f),
					RandomUtils.randomFloat(360));
		}

		// desenha os cometas
		batcher.setColor(Color.GRAY);
		for (int i = rayzinhos.size() - 1; i >= 0; i--) {
			Particle r_1 = rayzinhos.get(i);
			batcher.draw(r_1.texture, r_1.x, r_1.y, r_1.width / 2.0f, r_1.height / 2.0f, r_1.width, r_1.height, 1.0f,
					1.0f, r_1.rotation);
		}
	}

}
