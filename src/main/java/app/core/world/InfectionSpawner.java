/*
 * Decides what an infection drops when spawn is called: a number of pills, sometimes float pills,
 * and sometimes a special expendable shown as a light effect. The constructor lists unlocked
 * blueprint ids once, tier 0 alone and tier 0 plus tier 1, for the special draws. The flags make
 * the float pills and the extra randomChance(0.13f) special one-time events for this spawner.
 */
package app.core.world;

import app.core.GameData;
import app.core.GameUtils;
import app.core.RandomUtils;
import app.core.ui.StageScreen;

import com.me.infection.dao.ExpendableDefinition;

import entities.Infection;
import entities.PillEntity;

import java.util.LinkedList;

public class InfectionSpawner {

	boolean spawnedFirstPill = false;
	boolean spawnedSecondPill = false;
	boolean spawnedSpecial = false;
	GameData assets;
	LinkedList<Integer> tier0Ids = new LinkedList<Integer>();
	LinkedList<Integer> tier1Ids = new LinkedList<Integer>();
	StageScreen game;
	private StageRunner owner;

	public InfectionSpawner(StageRunner stageRunner, StageScreen game) {
		owner = stageRunner;
		this.game = game;
		this.assets = game.game;
		for (ExpendableDefinition def : assets.expendables.values()) {
			if (def.tier != 0)
				continue;
			if (game.hub.profile.isBlueprintUnlocked(def.id))
				tier0Ids.add(def.id);
		}
		tier1Ids.addAll(tier0Ids);
		for (ExpendableDefinition def : assets.expendables.values()) {
			if (def.tier != 1)
				continue;
			if (game.hub.profile.isBlueprintUnlocked(def.id))
				tier1Ids.add(def.id);
		}

	}

	public void spawn(Infection infection) {

		int amount = 1;
		int special = -1;
		int spawnFloat = 0;
		// intpar picks the drop table, and any other value leaves one pill and no special. For
		// intpar 0, the branch where randomChance(0.95f) fails gives randomIntRange(2, 5) pills
		// plus a tier 0 special; otherwise the count is randomIntRange(7, 13).
		if (infection.definition.intpar == 0) {

			if (!RandomUtils.randomChance(0.95f)) {
				amount = RandomUtils.randomIntRange(2, 5);
				// A special draw needs a non-empty list, since get on an empty LinkedList throws.
				special = tier0Ids.get(RandomUtils.randomIntRange(0, tier0Ids.size() - 1));
			} else {
				amount = RandomUtils.randomIntRange(7, 13);
			}
		}

		if (infection.definition.intpar == 1) {
			if (!spawnedFirstPill)
				if (RandomUtils.randomChance(0.25f)) {
					spawnFloat = 1;
					spawnedFirstPill = true;
				}

			if (RandomUtils.randomChance(0.95f)) {
				amount = RandomUtils.randomIntRange(11, 16);
			} else {
				amount = RandomUtils.randomIntRange(4, 7);

				special = tier1Ids.get(RandomUtils.randomIntRange(0, tier1Ids.size() - 1));
			}
		}

		// The first success of this roll gives three float pills, where intpar 1 gives one.
		if (infection.definition.intpar == 2) {
			if (!spawnedSecondPill)
				if (RandomUtils.randomChance(0.2f)) {
					spawnFloat = 3;
					spawnedSecondPill = true;
				}

			if (RandomUtils.randomChance(0.95f)) {
				amount = RandomUtils.randomIntRange(17, 23);
			} else {
				amount = RandomUtils.randomIntRange(7, 11);

				special = tier1Ids.get(RandomUtils.randomIntRange(0, tier1Ids.size() - 1));
			}
		}
		
		// When no special was drawn, one more roll can still add one, but only until this spawner
		// has produced a special.
		if (special == -1) {
			if (!spawnedSpecial) {
				if (RandomUtils.randomChance(0.13f)) {
					spawnedSpecial = true;
					special = tier1Ids.get(RandomUtils.randomIntRange(0, tier1Ids.size() - 1));
				}
			}
		}

		PillEntity entity;
		for (int i = 0; i < spawnFloat; i++) {
			entity = owner.spawnPill(infection, 300, 1f);
			GameUtils.scaleRect(entity, 1.2f);
			entity.type = 1;
			entity.light = true;
			entity.texture = assets.textureStore.getRegion("iconvit");
			if (entity.x < owner.screenWidth * 0.25f)
				entity.toPick = 0.4f;
			entity.wind = false;
			entity.toLight = RandomUtils.randomRange(0.5f, 1.5f);
		}

		// Only ids of 100 or more become a light effect; a smaller drawn id produces nothing.
		if (special >= 100) {

			spawnedSpecial = true;
			ShiningExpendable od = owner.addLightEffect(infection.x, infection.y - infection.size, true, special);
			od.state =1;
		od.glow = 0.4f;
		}

		for (int i = 0; i < amount; i++) {
			entity = owner.spawnPill(infection, 300,  RandomUtils.randomRange(2,3));
			entity.wind = false;
			if (entity.x < owner.screenWidth * 0.25f)
				entity.toPick = 0.4f;
		}

	}
}
