/*
 * Builds enemy waves as lists of BacGroup spawn groups from stage definitions, either fixed per
 * stage or rolled on demand for endless and scaled runs. buildBalancedGroups does the balancing:
 * it keeps adding random groups until their summed difficulty reaches a target. It then keeps the
 * list only if every enemy's count fits its min and max, and otherwise starts over. An instance
 * walks fixed waves by waveIndex and caches each rolled wave in currentGroups until that list is
 * empty.
 */
package app.core.world;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.ui.GameState;
import app.state.track.PathLoader;
import game.pattern.MovePattern;
import game.pattern.SpawnPattern;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import com.me.infection.dao.EnemyDefinition;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.ExtraWave;
import com.me.infection.dao.LevelPrice;
import com.me.infection.dao.SpawnDefinition;
import com.me.infection.dao.StageDefinition;
import com.me.infection.dao.UpgradeDefinition;
import com.me.infection.dao.WaveDefinition;

import entities.BacGroup;

import java.util.LinkedList;

public class WaveScheduler {

	/**
	 * Scratch list shared by all instances; each pickMoveType call clears and refills it.
	 */
	static LinkedList<MovePattern> moveTypes = new LinkedList<MovePattern>();
	
	static LinkedList<SpawnPattern> spawnTypes = new LinkedList<SpawnPattern>();
	
	/** Index of the wave currently running. */
	public int waveIndex = 0;
	
	/**
	 * One group list per fixed wave, which nextWave walks by waveIndex.
	 */
	private LinkedList<LinkedList<BacGroup>> waveGroups = new LinkedList<LinkedList<BacGroup>>();
	
	public StageDefinition stage;
	
	public LinkedList<LinkedList<BacGroup>> baseWaves = new LinkedList<LinkedList<BacGroup>>();
	
	/**
	 * On desktop, makes createWaveSet build 50 samples per stage and print averaged totals.
	 */
	public static boolean collectStats = false;
	
	public LinkedList<BacGroup> immediateGroup = null;
	
	/**
	 * rollWaves and nextEndlessGroups return this list unchanged while it has groups, so a new
	 * wave is rolled only once it is empty.
	 */
	private LinkedList<BacGroup> currentGroups = new LinkedList<BacGroup>();

	/**
	 * Fixed difficulty target for endless rolls; it starts at 20 and grows by 1 or 2 with each
	 * endless wave.
	 */
	int endlessBonus = 20;
	
	public int getWaveCount() {
		return waveGroups.size();
	}
	
	public LinkedList<LinkedList<BacGroup>> getWaves() {
		return waveGroups;
	}
		
	public void rollInitialGroups(GameData data) {
		currentGroups = rollGroupsInRange(data, 4, 5, endlessBonus);
	}
	
	/**
	 * Creates fresh outer and inner lists that hold the same BacGroup objects, so emptying the
	 * copy leaves src intact.
	 */
	public LinkedList<LinkedList<BacGroup>> copyWaves(LinkedList<LinkedList<BacGroup>> src) {
		LinkedList<LinkedList<BacGroup>> res = new LinkedList<LinkedList<BacGroup>>();
		
		for (int i=0;i<src.size();i++) {
			LinkedList<BacGroup> list = src.get(i);
			LinkedList<BacGroup> tmp = new LinkedList<BacGroup>();
			tmp.addAll(list);
			res.add(tmp);
		}
		
		return res;
	}
	
	/**
	 * Uses the last wave of the stage that chooseStageIndex picks, with its difficulty scaled by
	 * 1.15 to 1.25.
	 */
	public void rollGroupsForLevel(GameData data, GameState state) {
		int level = chooseStageIndex(state);		
			
		float req = RandomUtils.randomRange(1.15f, 1.25f);
		
		currentGroups = rollGroupsAt(data, level, req);
	}
	
	public LinkedList<BacGroup> nextEndlessGroups(GameData data, StageRunner run) {
		if (!currentGroups.isEmpty()) {
			return currentGroups;
		}
		
		// Once the cache is empty, each call advances the wave and speeds the run up by 0.013 to
		// 0.026. It also raises the target by 1 or 2 and draws from a stage window that climbs
		// with the wave: wave 1 gives stages 3 to 5, and wave 5 gives 8 to 10.
		int stageMin = 0;
		int stageMax = 0;
			
		waveIndex++;
		float spd = RandomUtils.randomRange(0.013f, 0.026f);
		run.speedModifier += spd;
			
		endlessBonus += RandomUtils.randomIntRange(1, 2);
			
		stageMax = (int) (waveIndex*1.2f)+4;
		stageMin = stageMax-2;
		
		if (stageMin<1) stageMin = 1;
		
		System.out.println("Endless stageMin:"+stageMin+" max:"+stageMax);
		
		currentGroups = rollGroupsInRange(data, stageMin, stageMax, endlessBonus);
				
		return currentGroups;
	}
	
	public boolean isWaveComplete(StageRunner run) {
		if (run.isBossFight) {
			return waveIndex == 4? true : false;
		}
		
		return waveIndex == waveGroups.size()? true : false;
	}
	
	/**
	 * Only STRAIGTH, WAVY and UP_DOWN are recognised, and a repeated name adds another entry,
	 * raising its share of the pick. A missing or empty moves array means straight only. A
	 * non-empty array needs at least one recognised name, or the candidate list stays empty.
	 */
	public static MovePattern pickMoveType(EnemyDefinition def) {
		moveTypes.clear();
		
		if (def.moves == null || def.moves.length == 0) {
			moveTypes.add(MovePattern.STRAIGTH);
		}
		
		for (int i=0;def.moves != null && i<def.moves.length;i++) {
			if ("STRAIGTH".equals(def.moves[i])) {
				moveTypes.add(MovePattern.STRAIGTH);
			}
			if ("WAVY".equals(def.moves[i])) {
				moveTypes.add(MovePattern.WAVY);
			}
			if ("UP_DOWN".equals(def.moves[i])) {
				moveTypes.add(MovePattern.UP_DOWN);
			}
		}
		
		return moveTypes.get(RandomUtils.randomIntRange(0, moveTypes.size()-1));
	}
	
	/**
	 * Each spawn entry must match a SpawnPattern constant name exactly, since valueOf throws
	 * IllegalArgumentException otherwise; an empty array means GROUP.
	 */
	public static SpawnPattern pickSpawnType(EnemyDefinition def) {
		spawnTypes.clear();
		if (def.spawn.length==0) spawnTypes.add(SpawnPattern.GROUP);
		
		for (int i=0;i<def.spawn.length;i++) {
			spawnTypes.add(SpawnPattern.valueOf(def.spawn[i]));
		}
		
		return spawnTypes.get(RandomUtils.randomIntRange(0, spawnTypes.size()-1));
	}
	
	/**
	 * Offsets the furthest stage reached according to the wave: five below up to wave 1, three
	 * below at wave 2, one below at wave 3 and none from wave 4 on. The result is never under 1,
	 * and multiples of ten move up one.
	 */
	private int chooseStageIndex(GameState st) {
		int stageIdx = st.profile.getMaxStageReached();
		
		int initialStageIdx = stageIdx;
		
		stageIdx -= 5;
		
		if (waveIndex == 2) {
			stageIdx = initialStageIdx-3;
		}
		else
		if (waveIndex == 3) {
			stageIdx = initialStageIdx-1;
		}
		else
		if (waveIndex >= 4) {
			stageIdx = initialStageIdx;
		}
		
		if (stageIdx < 1) stageIdx = 1;
		
		if (stageIdx%10 == 0) stageIdx++;
		
		// Above 80 the stage steps down one, and again if it lands on a multiple of ten. For
		// example, a furthest stage of 90 at wave 4 goes 90, 91, 90, 89.
		if  (stageIdx > 80) {
			stageIdx--;
			if (stageIdx%10 == 0)	stageIdx--;
		}
		
		if (stageIdx < 0) {
			stageIdx = 1;
		}
		
		StageDefinition stage = st.gameData.stages.get(stageIdx);
		
		while(stage==null) {
			stageIdx--;
			stage = st.gameData.stages.get(stageIdx);
		}
		
		System.out.println("will generate wave based in "+stageIdx);
		
		return stageIdx;
	}
	
	/**
	 * Runs on desktop only. With collectStats off, each createWaveSet call builds one scheduler
	 * and prints nothing, so these loops just generate every stage's waves at multipliers 1, 0.95
	 * and 1.05. The first loop skips keys up to 0; the other two skip only key 0.
	 */
	public static void logStatistics(GameData data) {
		if (Gdx.app.getType() != Application.ApplicationType.Desktop) return;
		
		collectStats = false;
		
		System.out.println("STATISTICS===============");
				
		// Collect waves for all stages
		for (Integer stageIdx : data.stages.keySet()) {
			if (stageIdx<=0) continue;
			createWaveSet(data, data.stages.get(stageIdx).stage, 1f, 0);			
		}
		
		if (!collectStats && 
			Gdx.app.getType() != Application.ApplicationType.Desktop) {
			return;
		}
		
		System.out.println("Checking levels consistency ...");
		
		for (Integer stageIdx : data.stages.keySet()) {		
			if (stageIdx == 0) continue;
			
			createWaveSet(data, data.stages.get(stageIdx).stage, .95f, 0);
		}
		for (Integer stageIdx : data.stages.keySet()) {		
			if (stageIdx == 0) continue;
			
			createWaveSet(data, data.stages.get(stageIdx).stage, 1.05f, 0);
		}
		//check levels 
		for (UpgradeDefinition upg : data.upgrades.values()) {
			for (int i=0;i<upg.prices.size();i++) {
				LevelPrice pr = upg.prices.get(i);
				if (pr.level!=i+1) {
					throw new RuntimeException("Error with upgrade "+upg.id+" "+pr.level);
				}
			}
		}
		
		collectStats = false;
	}
	
	public LinkedList<BacGroup> rollWaves(GameState st, GameData data, StageRunner run) {
		if (waveIndex == 4) {
			return null;
		}
		
		if (!currentGroups.isEmpty()) {
			return currentGroups;
		}
		
		// waveIndex advances before chooseStageIndex reads it, so the first roll uses wave 1's
		// offset and a multiplier of exactly 1. Waves 2, 3 and later use 1.11 to 1.18, 1.08 to
		// 1.15 and 1.06 to 1.14.
		waveIndex++;	
		
		int stageIdx = chooseStageIndex(st);;
		
		float realData = 1f;
		
		if (waveIndex == 2) {
			realData = RandomUtils.randomRange(1.11f, 1.18f);
		}
		if (waveIndex == 3) {
			realData = RandomUtils.randomRange(1.08f, 1.15f);
		}
		if (waveIndex >= 4) {
			realData = RandomUtils.randomRange(1.06f, 1.14f);
		}
		
		currentGroups = rollGroupsAt(data, stageIdx, realData);
		
		return currentGroups;		
	}
	
	/**
	 * Steps past the current wave only once its list is empty, at most one step per call, then
	 * returns the list at waveIndex. Past the last wave, an endless run resets both indices and
	 * refills waveGroups from a copy of baseWaves, but this call still returns null; the next call
	 * starts at wave 0.
	 */
	public LinkedList<BacGroup> nextWave(boolean endless, StageRunner run) {
				
		if (waveIndex<=waveGroups.size()-1 &&
			waveGroups.get(waveIndex).isEmpty()) {
			
			waveIndex++;
			
			if (waveIndex<=waveGroups.size()-1) {
				System.out.println("inc wave "+waveIndex+"  size:"+waveGroups.get(waveIndex).size());
			}
		}
		
		
		if (waveIndex<=waveGroups.size()-1) return waveGroups.get(waveIndex);
						
		//if endless start over
		if (endless) {			
			waveIndex = 0;
			run.waveIndex = -1;
			System.out.println("VIROU");
			waveGroups = copyWaves(baseWaves);
		}
		
		return null;
	}
	
	public boolean hasFinishedWaves(StageRunner run) {
		if (run.isBossFight) {
			return waveIndex  < 4? false : true;
		}
		
		return waveIndex  < waveGroups.size()? false : true;
	}

	
	
	/**
	 * The index is clamped to the map size minus 1, and the stage's last wave is used. Timing
	 * always comes from the stage at key 10, passed as stageIdx, and the target is that wave's
	 * difficulty times realData.
	 */
	public static LinkedList<BacGroup> rollGroupsAt(GameData data, int index, float realData) {
		
		if (index>=data.stages.size()) index = data.stages.size()-1;
		
		StageDefinition stage = data.stages.get(index);
		
		int waveIdx = stage.waves.size()-1;
		
		return buildBalancedGroups(10, stage.waves.get(waveIdx), data, realData, -1, 1);
	}
	
	/**
	 * Draws a stage between min and max, clamps it and moves multiples of ten up one. If the drawn
	 * stage is a boss, it takes the next stage, then picks any of its waves. The positive
	 * lowerBound replaces the wave's difficulty as the target, so the 1f multiplier has no effect
	 * here.
	 */
	public static LinkedList<BacGroup> rollGroupsInRange(GameData data, int min, int  max, int lowerBound) {
		int index = RandomUtils.randomIntRange(min, max);
		
		if (index>=data.stages.size()) index = data.stages.size()-1;
		
		//il boss depois do boss
		if (index%10==0) index++;

		StageDefinition stage = data.stages.get(index);
		
		if (stage.boss) {
			stage = data.stages.get(index+1);
		}
		
		int waveIdx = RandomUtils.randomIntRange(0,stage.waves.size()-1);
		
		return buildBalancedGroups(10, stage.waves.get(waveIdx), data, 1f, lowerBound, 1);
	}
	
	
	/**
	 * Builds two fixed waves from the parsed track: paths of kind 0 form the first wave, kind 1
	 * the second, and other kinds are ignored. Each path becomes one group of the same enemy,
	 * sized by its wait, timed by its duration and placed by its start Y and points.
	 */
	public static WaveScheduler createFromStage(GameData data, int index) {
		
		WaveScheduler sh = new WaveScheduler();
		sh.stage = data.stages.get(index);
		
		LinkedList<PathLoader> loaders = PathLoader.parse(GameState.trackData);
		
		for (int kind=0;kind<2;kind++) {
			LinkedList<BacGroup> result = new LinkedList<BacGroup>();
			sh.waveGroups.add(result);
			
			for (PathLoader l : loaders) {
				if (l.kind != kind) continue;
				
				BacGroup bg = new BacGroup();
				bg.spawnPoints = new LinkedList<>();
				
				EnemyDefinition def = data.getEnemy("verdinho");
				
				MovePattern pattern = pickMoveType(def);
				SpawnPattern spawn = pickSpawnType(def);
				
				bg.moveType = pattern.code;
				
				bg.spawn = spawn.code;
				
				bg.name = def.name;
				bg.size = l.wait;
						
				bg.spawnPoints = l.points;
				
				bg.when = l.duration;
				bg.forceY = l.startY;
				
				result.add(bg);
			}
		}
		
		return sh;
	}
	
	/**
	 * Builds one scheduler, or 50 when collecting stats on desktop, each with the immediate group
	 * and one balanced list per stage wave, and returns the first. Extra waves are appended after
	 * balancing, so they never count toward the difficulty target.
	 */
	public static WaveScheduler createWaveSet(GameData data, int index, float realData, int difficulty) {		
		
		StageDefinition stage = data.stages.get(index);
		
		LinkedList<WaveScheduler> result = new LinkedList<WaveScheduler>();
		
		int loopIdx = 1;
		
		if (collectStats && Gdx.app.getType() == Application.ApplicationType.Desktop) {
			
			loopIdx = 50;
		}
		
		for (int i1=0;i1<loopIdx;i1++) {
			WaveScheduler sh = new WaveScheduler();
			sh.stage = stage;
			
			if (stage.immediate != null) {
				sh.immediateGroup = buildGroupsFromWave(index, stage.immediate, data);
			}
						
			for (int i=0;i<stage.waves.size();i++) {
			
				WaveDefinition wave = stage.waves.get(i);
				
				LinkedList<BacGroup> waveGroups = buildBalancedGroups(index, wave, data, realData, 0, difficulty);
				sh.waveGroups.add(waveGroups);
				
				if (wave.extraWaves != null && wave.extraWaves.size()>0) {
					for (ExtraWave w : wave.extraWaves) {
						BacGroup bg = new BacGroup();
					
						bg.size = w.size;
						EnemyDefinition def = data.getEnemy(w.enemy);
						
						MovePattern pattern = pickMoveType(def);
						
						SpawnPattern spawn = pickSpawnType(def);
					
						bg.moveType = pattern.code;
						bg.name = def.name;
						bg.spawn = spawn.code;
						
						waveGroups.add(bg);
					}
				}
				
			}		
			
			result.add(sh);
		}
		
		data.getExpendable(ExpendableDefinition.ID_CELLS);
		
		// For each scheduler, sums the pills, XP, hit points and approximate damage of all groups,
		// each enemy value times group size, plus group counts per part type, which must be below
		// 6. It averages these over the samples and prints index, XP, pills, hit points/100,
		// damage/1000 and the six part averages as one comma-separated line.
		if (collectStats) {
			float rewardedPills = 0;
			float totalXp = 0;
			float waves = 0;
			float life = 0;
			float dmgApprox = 0;
			
			float partIds[] = new float[6];
			
			for (WaveScheduler s : result) {
				waves = s.waveGroups.size();
				for (LinkedList<BacGroup> l : s.waveGroups) {
					for (BacGroup bg : l) {
						EnemyDefinition ene = data.getEnemy(bg.name);
						
						rewardedPills += ene.pills * bg.size;
						totalXp += ene.xp * bg.size;
						life += (float) ene.hp*bg.size;
						
						dmgApprox += (float) ene.hp * bg.size * ene.attack;
						
						int partId = ene.partType;
						if (partId>=0) {
							partIds[partId]+=bg.size;
						}
					}
				}
				
				//remove 15 shots
				dmgApprox -= waves*1000*15;
			}
			
			rewardedPills = rewardedPills/result.size();
			totalXp = totalXp/result.size();
			life = life/result.size();
			dmgApprox = dmgApprox/result.size();
			
			System.out.print(index+","+totalXp+","+rewardedPills+","+life/100f+","+(dmgApprox/1000f));
			
			for (int i=0;i<partIds.length;i++) {
				partIds[i] = partIds[i]/result.size();
				
				System.out.print(","+partIds[i]);
			}			
			
			System.out.println();
		}		
		
		return result.getFirst();
	}
	
	private static LinkedList<BacGroup> buildGroupsFromWave(int stageIdx, WaveDefinition wave, GameData data) {
		LinkedList<BacGroup> list = new LinkedList<BacGroup>();
		
		for (SpawnDefinition spawn : wave.enemies) {
			
			BacGroup bg = new BacGroup();
			
			bg.size = spawn.min;			
			
			EnemyDefinition ene = data.getEnemy(spawn.name);
			
			if (ene == null) {
				System.out.println("NUKK "+spawn.name);
			}
			
			MovePattern pattern = pickMoveType(ene);
			SpawnPattern spawnPat = pickSpawnType(ene);
			
			bg.moveType = pattern.code;
			bg.spawn = spawnPat.code;
			bg.name = ene.name;
			
			list.add(bg);			
		}
		
		return list;
	}
	
	private static LinkedList<BacGroup> buildBalancedGroups(int stageIdx, WaveDefinition wave, GameData data, float realData, int lowerBound, int difficulty) {
		LinkedList<BacGroup> list = new LinkedList<BacGroup>();
		StageDefinition stageDef = data.stages.get(stageIdx);
		
		int idx = 0;
		
		float wait = 100;
		
		while(true) {
			BacGroup g = new BacGroup();
			SpawnDefinition spawn = null;
			
			// Only the first group prefers a spawn marked first; if several are marked, the last
			// one listed wins.
			if (list.size() == 0) {
				for (SpawnDefinition sp : wave.enemies) {
					if (sp.first) {
						spawn = sp;
					}
				}
			}
			
			if (spawn == null) spawn = pickSpawn(wave, data, list.size());
			
			// The count is taken before adding, so a pick is retried only when the count already
			// exceeds max. One group past max can still be added, and the range check at the
			// target catches it.
			int count = countByName(list, spawn.name);
			if (count > spawn.max)  {
				continue;
			}
			
			EnemyDefinition ene = data.getEnemy(spawn.name);
			
			if (ene == null) {
				System.out.println("NULL "+spawn.name);
			}
			
			MovePattern pattern = pickMoveType(ene);
			SpawnPattern spawnPat = pickSpawnType(ene);
			
			g.moveType = pattern.code;
			
			g.spawn = spawnPat.code;
			
			g.name = ene.name;
			
			if (ene.group || spawn.exact != 0) {
				g.size = 1;
				
				if (spawn.exact != 0) {
					g.size = spawn.exact;
				}
				
				g.diff = ene.diff;
			}
			else {
				// Groups of this kind have 5 to 8 units plus extras, and their diff grows with
				// size, pattern diff, the square root of hp and attack. For example, 6 units,
				// pattern diff 1, 100 hp and attack 1 give 60/(18.71*18), about 0.18.
				g.size = RandomUtils.randomIntRange(5, 8);
				g.size += ene.extraUnits; 
				g.size += spawn.extraUnits;
							
				
				float hp = (float) (Math.sqrt(ene.hp));
				
				float dps = ((float) Math.sqrt(350) * 18);
				g.diff = g.size * pattern.diff * hp * ene.attack / dps;
			}
			
				
			// The gap before this group is the stage interval plus randomFloat(0.5f). When
			// stageIdx is 1, the first group's gap is reset to 0 before the adjustments below.
			g.when = randomInterval(stageDef)+RandomUtils.randomFloat(0.5f);
					
			if (stageIdx == 1 && list.size() == 0) {
				g.when = 0f;
			}
			
			if (wait < 1.11 && g.when < 1.11) {// space out two quick consecutive spawns
				g.when += RandomUtils.randomRange(0.5f, 1.1f);
			}
			
			if (ene.waitScale != 1f) {
				g.when *= ene.waitScale;
			}
			
			// wait keeps the gap from before the difficulty cut, so the next spacing check ignores
			// the cut; difficulty 3 turns 1.4 into 0.85.
			wait = g.when;
			
			if (difficulty == 2) {
				g.when = wait - 0.35f;
			}
			else
			if (difficulty == 3) {
				g.when = wait - 0.55f;
			}
			
			list.add(g);
			
			// A wave difficulty of 12 times a realData of 1.15 gives 13.8, so the integer sum must
			// reach 14.
			float targetRollDiff = wave.difficulty*realData;
			
			if (lowerBound>0) {
				targetRollDiff = lowerBound;
			}
			
			float f = sumDiff(list);
			if (f >= targetRollDiff) {
				boolean ok = true;
				
				for (SpawnDefinition spawnRoll : wave.enemies) {
					int appears = countByName(list, spawnRoll.name);
					
					if (appears < spawnRoll.min || appears > spawnRoll.max) {
						// with a fixed target, the roll is accepted anyway after more than 8 retries
						if (lowerBound <= 0 || idx <= 8) {
							ok = false;
						}
						break;
					}					
				}
				
				
				if (ok){
					break;
				}
				
				// A rejected list restarts from empty, and idx counts the restarts; with
				// lowerBound at or below 0, nothing caps them.
				list.clear();
				idx++;
			}
			
		}
		
		return list;
	}
	
	/**
	 * The stage's own interval bounds apply when both are non-zero. Otherwise the stage number
	 * field picks a range: below 0, up to 6, 31 to 40, 41 to 50, 51 to 60 and above 60 each have
	 * their own, and 7 to 30 fall through to 0.91 to 2.2.
	 */
	private static float randomInterval(StageDefinition stageDef) {
		int stageIdx = stageDef.stage;
		
		if (stageDef.minInterval != 0 && stageDef.maxInterval != 0) {
			return RandomUtils.randomRange(stageDef.minInterval, stageDef.maxInterval);
		}
		
		if (stageIdx < 0) {
			return RandomUtils.randomRange(0.81f, 1.9f);
		}		
		if (stageIdx <= 6) {
			return RandomUtils.randomRange(0.9f, 2.1f);
		}		
		if (stageIdx > 30 && stageIdx <= 40) {
			return RandomUtils.randomRange(0.9f, 2);
		}		
		if (stageIdx > 40 && stageIdx <= 50) {
			return RandomUtils.randomRange(0.85f, 1.96f);
		}
		if (stageIdx > 50 && stageIdx <= 60) {
			return RandomUtils.randomRange(0.8f, 1.92f);
		}
		if (stageIdx > 60) {
			return RandomUtils.randomRange(0.71f, 1.85f);
		}
		if (stageIdx > 60) {
			return RandomUtils.randomRange(0.61f, 1.75f);
		}
				
		return RandomUtils.randomRange(0.91f, 2.2f);
		
	}
	public static int countByName(LinkedList<BacGroup> list, String name) {
		int total = 0;
		
		for (BacGroup g : list) {
			if (g.name.equals(name)) {
				total++;
			}
		}
		
		return total;
	}
	
	/**
	 * Only the first spawn with an order above 0 is checked. It is returned when its order equals
	 * idx, the current list size; otherwise spawns are drawn at random until one is unordered or
	 * ordered at idx. With A ordered 2 and B, C unordered, idx 0 yields B or C, and idx 2 yields
	 * A.
	 */
	public static SpawnDefinition pickSpawn(WaveDefinition waveDef, GameData data, int idx) {
		for (SpawnDefinition spawn : waveDef.enemies) {
			if (spawn.order > 0) {
				if (spawn.order == idx) return spawn;
				
				SpawnDefinition rand = null;
				
				while (rand == null) {
					int index = RandomUtils.randomIntRange(0, waveDef.enemies.size()-1);
					
					rand = waveDef.enemies.get(index);
					
					if (rand.order >0 && rand.order!=idx) {
						rand = null;
					}
				}
				
				return rand;
			}
		}
		
		int index = RandomUtils.randomIntRange(0, waveDef.enemies.size()-1);
		return waveDef.enemies.get(index);
	}
	
	/**
	 * sum is an int, so each += truncates the running total: diffs of 2.5 then 0.7 give 2, and
	 * diffs under 1 added to 0 leave it at 0.
	 */
	public static int sumDiff(LinkedList<BacGroup> groups) {
		int sum = 0;
		for (BacGroup bac : groups) {
			sum+=bac.diff;
		}
		return sum;
	}
}
