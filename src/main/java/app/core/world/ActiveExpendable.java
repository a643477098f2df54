/*
 * A timed expendable effect placed on the stage, with shared spark effects and a progress bar.
 * initialize must run first: it sets the definition, the screen gt and the blank texture that
 * renderPctBar draws with, and fills remaining from the definition's duration. ExpendableUpdater
 * then counts remaining down each frame, calls act while it stays positive, and removes the actor
 * once it runs out. addParticles sprays spark particles on a hit target through the play screen.
 */
package app.core.world;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.ExpendableDefinition;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.ui.StageScreen;
import app.battle.board.BarPainter;
import app.battle.board.SparkSprite;
import app.effects.PlayScreen;
import app.core.ui.fx.Particle;
import com.badlogic.gdx.graphics.Color;

import entities.Globule;

public class ActiveExpendable extends AnimatedActor {

	public SparkSprite originalSlot;

	protected ExpendableSlot expendable;
	public ExpendableDefinition expendableDefintion;
	/**
	 * Seconds left; ExpendableUpdater subtracts delta each frame and drops the actor once this
	 * reaches zero or below.
	 */
	protected float remaining;
	protected float maxRemaining;

	protected float damage;
	protected float area;

	protected TextureRegion blank;
	protected boolean playedSound = false;
	StageScreen gt;

	public float maxShots;
	public float shots;
	public TextureRegion iconTexture;
	public float pct;


	/**
	 * Spawns one spark that moves with the target for 0.14 s, and, when complex, a second
	 * stationary spark 20 scaled units ahead along this actor's rotation. It then adds four
	 * gravity sparks on the target's edge facing this actor, bluish when complex and yellow
	 * otherwise.
	 */
	public void addParticles(StageScreen game, Globule target, PlayScreen playScreen, boolean complex) {
		Particle particle;
		float s = game.stageModel.scale * 70.9f;
		float sparkX = (target.x - 0.6f * s);
		particle = playScreen.spawnFreezeParticle(sparkX, target.y - s / 2, s);
		particle.texture = game.game.textureStore.getRegion("spark");
		particle.gravity = false;
		particle.vx = (target.vx);
		particle.vy = (target.vy);
		particle.type = 1;
		particle.totalTime = (particle.toDisappear = 0.14f);

		float area = game.stageModel.scale * 80.9f;
		float qAdd = game.stageModel.scale * 20;
		if (complex) {
			particle = playScreen.spawnFreezeParticle(x - area * 0.5f + RandomUtils.cosDegrees(rotation) * qAdd,
					y - area * 0.5f + qAdd * RandomUtils.sinDegrees(rotation), area);
			particle.texture = game.game.textureStore.getRegion("spark");
			particle.gravity  = false;
			particle.vx = (0);
			particle.vy = (0);
			particle.type = 1;
			particle.totalTime = (particle.toDisappear = 0.12f);
		}

		// Angle in degrees from the target toward this actor, so the edge sparks appear on the
		// side that faces it.
		float range = RandomUtils.atan2Degrees(y - target.y, x - target.x);
		// add particles
		for (int i = 0; i < 4; i++) {

			float v = RandomUtils.randomRange(0.85f, 1.1f);
			float f = game.stageModel.scale * 6.2f * v;
			float rr = range;
			particle = playScreen.spawnFreezeParticle(target.x + target.size * RandomUtils.cosDegrees(rr) / 2,
					target.y + target.size * RandomUtils.sinDegrees(rr), f);
			particle.gravity = (true);
			particle.type = 2;
			particle.totalTime = (particle.toDisappear = RandomUtils.randomRange(0.21f, 0.36f));
			// With an angle between 150 and 200 degrees, cosDegrees is about -0.87 to -1, so vx always
			// starts negative. At scale 1 and 180 degrees: vx -190, vy 0.
			rr = RandomUtils.randomRange(150, 200);
			particle.vx = (190 * RandomUtils.cosDegrees(rr) * game.stageModel.scale);
			particle.vy = (160 * RandomUtils.sinDegrees(rr) * game.stageModel.scale);
			particle.texture = game.game.textureStore.getRegion("sparkh");
			particle.rotSpeed = 0;

			particle.gForce = (0.1f);

			if (complex)
				particle.partColor = new Color(0.64f,0.63f,0.99f,1);
			else
				particle.partColor = new Color(0.99f,0.99f,0.03f,1);
		}
	}

	public void initialize(GameData assets, StageScreen game, ExpendableDefinition def) {
		blank = assets.textureStore.getRegion("blank");
		expendableDefintion = def;
		this.gt = game;
		// Definitions with showEffect also register this actor as a projectile with the stage
		// controller.
		if (expendableDefintion.showEffect)
			game.stageController.addProjectile(this);

		size = expendableDefintion.getSize(assets, game.hub.profile) * game.stageModel.scale;
		remaining = maxRemaining = expendableDefintion.getDuration(assets, game.hub.profile);

		String av = expendableDefintion.sprite;
		if (av != null)
			loadSpine(null, av, assets);
	}

	public void renderPctBar(Batch sb, float pct, float xx, float yy, float barWidth) {
		float h = gt.screenHeight * 0.006f;
		BarPainter.drawBar(sb, blank, xx - barWidth / 2, yy, barWidth, h, pct, BarPainter.BAR_FILL, BarPainter.BAR_BACK, 0.88f);
	}

	public void renderPctBar(Batch sb, float pct, float xx, float yy) {

		// The default width is 10% of screen height: with screenHeight 1000 the bar is 100 wide, 6
		// high and starts at xx - 50.
		float barWidth = gt.screenHeight * 0.1f;
		float h = gt.screenHeight * 0.006f;
		BarPainter.drawBar(sb, blank, xx - barWidth / 2, yy, barWidth, h, pct, BarPainter.BAR_FILL, BarPainter.BAR_BACK, 0.88f);
	}

	/**
	 * ExpendableUpdater calls this each frame while remaining is positive; it does nothing unless
	 * overridden.
	 */
	public void act(StageScreen game, StageRunner sc, float delta) {
	}

}
