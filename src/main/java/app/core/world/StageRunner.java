/*
 * Runs one battle stage from setup to end, holding every live list the battle uses: infections,
 * clusters, white cells, pills, hazards, projectiles, active expendables and light effects.
 * Construct it, then call initialize(assets) before anything else. That call sets screen-derived
 * scaling and difficulty, builds a WaveScheduler suited to the mode, places immediate enemies and
 * hazards, and creates the BattleLogic helper that update depends on. update(delta, assets) runs
 * once per frame: it advances one of three wave tickers, moves clusters and dying globules,
 * recounts enemies, and returns a nonzero code when the stage should finish. Input-side callers
 * reach the same lists through shootCell, collectPills, updateLightEffects and addExpendable.
 */
package app.core.world;

import app.core.GameData;
import app.core.RandomUtils;
import app.dialog.SpineAnimator;
import game.pattern.MovePattern;
import game.pattern.SpawnPattern;
import app.weapons.AiBehavior;
import app.core.ui.GameState;
import app.core.ui.StageScreen;
import app.battle.board.SparkSprite;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.me.infection.dao.CompanionDefinition;
import com.me.infection.dao.EnemyDefinition;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.GameEvent;
import com.me.infection.dao.GenericEvent;
import com.me.infection.dao.HazardDefinition;
import com.me.infection.dao.SpawnDefinition;
import com.me.infection.dao.StageState;
import com.me.infection.logic.expendables.BombExpendable;

import entities.BacGroup;
import entities.GlobCluster;
import entities.GlobbyEntity;
import entities.Globule;
import entities.Hazard;
import entities.Infection;
import entities.PillEntity;
import entities.Projectile;
import entities.SawButton;
import entities.SawHazard;
import entities.WhiteCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class StageRunner
{

    /**
     * Countdown checked first by every wave ticker; while it is positive, the rest of the tick is
     * skipped. It is set to 2 each time a new wave begins.
     */
    public float waveTimer;
    /**
     * Created at the end of initialize; update calls it for white cells, infections, pills,
     * projectiles and expendables, so update must not run before initialize.
     */
    BattleLogic stageUpdater;
    public AiBehavior companion;
    /**
     * Created in initialize. Its lastPinkIndex acts as the remaining shot count in shootCell, and
     * lastGreenIndex is compared against enemies near the left edge in shouldEndStage and update.
     */
    public PowerupInventory playerState;
    public WaveScheduler waveSchedule;
    public float screenWidth;
    public float screenHeight;
    public float hudLeft;
    /**
     * Incremented by collectPill; collectPills reads it to advance the tutorial once two pills
     * have been taken.
     */
    public int pillsCollected;
    public float spawnSpacing;
    GameData assets;
    /**
     * initialize sets the bounds to 18% and 81% of screen height, but spawnGroup overwrites both
     * for every group using groupSpacing and computeSpawnY.
     */
    public float minSpawnY;
    public float maxSpawnY;
    /**
     * Ratio that turns per-definition speeds into screen units, computed in initialize as width /
     * (640 * scale). For a 1280x660 screen, scale = 2 and velocityScale = 1280 / 1280 = 1.
     */
    public float velocityScale;
    /**
     * Set each frame from stageUpdater.updateInfections. The endless and boss wave tickers wait
     * for zero before advancing, and a nonzero value blocks the late end in shouldEndStage.
     */
    public int attackersLeft;
    /**
     * Recounted every update as living non-shot enemies without the objective flag;
     * tickStandardWaves holds the next wave until it reaches zero.
     */
    public int idleCount;

    /**
     * Recounted every update as non-shot enemies carrying the objective flag; when an objective
     * stage reaches zero, killRemaining runs and the standard ticker stops being called.
     */
    public int objectiveCount;
    public GlobbyEntity globby;
    /**
     * Sums group.diff for each spawned group and is reset to 0 when a standard wave advances.
     */
    float diffAccumulator;
    /**
     * Vertical offset chosen by the most recent spawnGroup; useAdrenaline fires a cell at this
     * height.
     */
    private float spawnY;
    /**
     * Last id picked for a random item light, handed back to pickRandomId on the next pick.
     */
    int cachedExpendableId;

    public LinkedList<ActiveExpendable> activeExpendables=new LinkedList<>();
    /**
     * The three hardness factors start at 1 and are replaced per difficulty in applyDifficulty;
     * hardnessB is then multiplied by profile mood and passed to WaveScheduler.createWaveSet.
     */
    public float hardnessA = 1.0f;
    public float hardnessB = 1.0f;
    public float hardnessC = 1.0f;
    /**
     * Final multiplier on pill drop chance in spawnPill. It is lowered in applyDifficulty for
     * repeat wins and for long play time.
     */
    public float spawnChance = 1.0f;
    /**
     * Lights waiting to be touched; updateLightEffects moves picked ones into finishedLights. In
     * phase 2, the stage only ends once both lists are empty.
     */
    public LinkedList<ShiningExpendable> lightEffects =new LinkedList<>();
    public LinkedList<ShiningExpendable> finishedLights=new LinkedList<>();
    /**
     * partStats is keyed by part type (see recordPartDrop); itemStats is keyed by the value given
     * to getItemStat, which is 0 for player shots and the expendable id for items.
     */
    public HashMap<Integer, DyingFadeTimer> partStats =new HashMap<>();
    public HashMap<Integer,GlobuleActor> itemStats=new HashMap<>();
    public boolean isChallenge=false;
    public boolean isBossFight =false;
    /**
     * Values 1 and 2 change behaviour. Phase 1 halves pill chances and skips item consumption.
     * Phase 2 disables shouldEndStage and the companion, and lets update end the stage once shots
     * and lights run out.
     */
    public int phase=0;
    private float elapsedWave=0.5f;
    private float cameraY=300;
    /**
     * Consumed by the first timed group spawned after board.started; that group is placed at 45%
     * of screen height instead of a random height.
     */
    public boolean firstSpawn=true;
    public boolean hasObjective=false;
    public String objectiveText="";
    /**
     * bombTarget and lastAttacker are compared in update to award achievements after the final
     * shot or a large bomb.
     */
    public Infection bombTarget=null;
    public Globule lastAttacker=null;
    public HashMap<Integer, GenericEvent> genericEvents =new HashMap<>();
    public ArrayList<GlobCluster> clusters=new ArrayList<>();
    public ArrayList<WhiteCell> whiteCells=new ArrayList<>();
    public ArrayList<Infection> infections =new ArrayList<>();
    public ArrayList<Globule> globules=new ArrayList<>();
    public ArrayList<PillEntity> pills=new ArrayList<>();
    public ArrayList<PillEntity> collectedPills=new ArrayList<>();
    public ArrayList<Hazard> hazards=new ArrayList<>();
    public ArrayList<Projectile> projectiles=new ArrayList<>();
    /**
     * Horizontal zone from the left edge where shots may start. initialize sets it to 90 * scale,
     * so 180 pixels at scale 2; shootCell allows an extra 23 * scale.
     */
    public int adrenalineRange=50;
    /**
     * Shot cooldown measured in 60-per-second ticks: update subtracts 60 * delta each frame, and
     * shootCell resets it from the profile's speed penalty.
     */
    public float shotEnergy=20;
    /**
     * The runner's own wave number. While it equals waveSchedule.waveIndex, groups of the current
     * wave spawn. Once the scheduler moves ahead, the ticker waits for the field clear, then
     * increments this and shows the wave banner.
     */
    public int waveIndex=0;

    /**
     * Second countdown that only runs after waveTimer reaches zero, so resetting both to 2 gives
     * roughly four seconds before the next spawn check.
     */
    public float waveDelay=0;
    public float elapsedTotal=0;
    int consecutiveShots=0;

    /**
     * Pixels per design unit, set in initialize as screen height / 330; most sizes, radii and
     * speeds are multiplied by it.
     */
    public float scale = 1.0f;

    /**
     * Multiplies waveTime growth and cluster movement each frame.
     */
    public float timeScale =1.0f;
    /**
     * stageOver stops shouldEndStage from firing twice. victoryPending and victoryDelay make
     * update wait 1.3 s before trying to open the reward panel.
     */
    private boolean stageOver=false;
    private boolean victoryPending=false;
    private float victoryDelay=1.3f;
    /**
     * Set per mode and difficulty in initialize; it scales only the horizontal movement of
     * clusters in update.
     */
    public float speedModifier=1.0f;
    public int itemsUsed=0;
    public boolean waveStarted=false;
    /**
     * Time scaled by timeScale since the last group spawned. spawnGroup compares it with
     * group.when and resets it to 0.
     */
    private float waveTime=0.0f;
    /**
     * Seconds until globby next appears in a boss-flagged normal stage; it is rerolled between
     * bossMinCooldown and bossMaxCooldown after each appearance.
     */
    public float bossCooldown=17f;
    public float bossMinCooldown=16f;
    public float bossMaxCooldown=18f;
    public boolean ended=false;
    /**
     * Positions of the members of the group being spawned, cleared per group and passed to
     * hub.recordSpawn.
     */
    LinkedList<Vector2> spawnPoints=new LinkedList<>();
    /**
     * While true, update returns 1 every frame once it reaches the end checks.
     */
    public boolean cannotEnd=false;
    /**
     * Makes killRemaining run at most once per runner.
     */
    boolean killedAll=false;
    /**
     * Starts true. spawnBombs clears it, and shootCell sets it to the result of shouldEndStage
     * when the last shot is used.
     */
    public boolean bombPending=true;
    /**
     * Set by requestBomb and consumed at the top of the next update, so the bomb column always
     * spawns inside the frame loop.
     */
    boolean bombRequested=false;
    /**
     * Filled in applyBeginEffects as the item's shot value divided by 100; 25 shots gives 0.25.
     */
    public float midasMultiplier = 0.00f;
    public float splashMultiplier = 0.00f;
    public int stageId;
    /**
     * spawnedTotal adds each group's member count, or a cluster's slave count, in spawnGroup.
     * frameCount rises once per update and is passed to initializeMoveType.
     */
    public int spawnedTotal;
    public int seenCount;
    public StageScreen world;
    public int difficulty;
    public int frameCount;

    /**
     * Only stores the identifiers and resets counters; scaling, the schedule and the helpers are
     * built later by initialize.
     */
    public StageRunner(int stageId, StageScreen world, int difficulty, boolean isChallenge, boolean isBossFight)
    {
        this.stageId = stageId;
        whiteCells.clear();
        spawnedTotal = 0;
        seenCount = 0;
        this.world = world;
        this.isBossFight = isBossFight;
        this.difficulty = difficulty;
        this.isChallenge = isChallenge;
        frameCount = 0;
    }

    /**
     * Gap kept between a group and the screen edges: 16% of height, or 30% for a single enemy. At
     * height 660 this is 105.6 or 198. spawnGroup uses it as the lowest spawn height, and
     * computeSpawnY subtracts it from the top.
     */
    private float groupSpacing(BacGroup group)
    {
        float spacing = this.screenHeight * 0.16f;
        if (group.size == 1)
        {
            spacing = this.screenHeight * 0.3f;
        }
        return spacing;
    }

    /**
     * Wave driver for normal stages. Timers gate everything, a boss globby may appear, groups of
     * the current wave spawn when their time comes, and once the scheduler has moved on, the next
     * wave starts only after idleCount drops to zero.
     */
    private void tickStandardWaves(GameData assets, float delta)
    {
        // Fetched every frame, before the timer checks, so the scheduler is consulted even while
        // this tick returns early.
        LinkedList<BacGroup> group = waveSchedule.nextWave(hasObjective, this);
        waveTimer-=delta;
        if (waveTimer>0)
            return;
        waveDelay -= delta;
        if (waveDelay > 0) return;
        elapsedTotal+=delta;
        bossCooldown-=delta;
        StageScreen board=world;
        // The boss globby only shows in a normal stage whose schedule is flagged boss, while the
        // board is neither won nor lost, and after the cooldown has run out.
        if (!board.won&&!board.lost&&!isChallenge&&!isBossFight
                &&waveSchedule.stage.boss&&bossCooldown<0)
        {
            globby.show(world);
            bossCooldown =RandomUtils.randomRange(bossMinCooldown,bossMaxCooldown);
        }
        if (group == null)
            return;
        // Same index means the scheduler is still on this runner's wave; spawnGroup itself decides
        // whether the head group is due yet.
        if (waveIndex == waveSchedule.waveIndex)
        {
            spawnGroup(group, false, false, null);
        }
        else if (idleCount != 0)
        {
            // The scheduler has advanced, but enemies without the objective flag are still alive,
            // so the wave change waits.
            return;
        }
        else
        {
            // Starting a new wave resets the difficulty sum and announces the wave with globby
            // when the index is inside the scheduler's range.
            diffAccumulator = 0;
            waveIndex++;
            if (waveIndex >= 0&&waveIndex<waveSchedule.getWaveCount())
            {
                System.out.println("Globbers");
                globby.show(world);
            }
            // Both countdowns restart, giving the banner time before the first group of the new
            // wave is checked.
            waveTimer = 2;
            waveDelay = 2;
            board=world;
            board.board.armed=true;
            // When board.started is set, the banner gets a blank text. Otherwise, stages without
            // an objective show either "final wave" or "wave N".
            if (board.board.started)
            {
                board.messageBanner.start(" ");
                world.board.armed=true;
            }
            else if (!hasObjective)
            {
                // waveIndex is zero-based, so with five waves, index 4 satisfies waveIndex + 1 ==
                // 5 and gets the highlighted final-wave text.
                if (waveIndex+1==waveSchedule.getWaveCount())
                {
                    world.messageBanner.start(assets.bundle.get("final_wave"));
                    world.messageBanner.highlighted=true;
                }
                else world.messageBanner.start(assets.bundle.format("wave_x", waveIndex + 1).toUpperCase());
            }
            world.messageBanner.timer = -4;

        }
    }

    /**
     * Lays a vertical column of bomb expendables along the left side, each one starting 0.05 s
     * after the one below. With height 660 and bomb size 120, bombs sit at y = 60, 180, 300, 420
     * and 540 with delays 0 to 0.2. The size must be positive for the loop to finish.
     */
    private void spawnBombs()
    {
        bombPending=false;
        // Every bomb shares the definition fetched for id 104, and its area, multiplied by scale,
        // sets the spacing.
        final ExpendableDefinition definition = world.game.getExpendable(104);
        float size = definition.getArea(assets,world.hub.profile)*scale;
        float y=size/2;

        // The column's x position is derived from screen height, not width.
        float x=world.screenHeight*0.12f;
        float delay=0;
        while (y<world.screenHeight)
        {
            BombExpendable bombExpendable=new BombExpendable();
            bombExpendable.x=x;
            bombExpendable.y=y;

            bombExpendable.expendableDefintion =definition;
            bombExpendable.initialize(assets,world,definition);
            bombExpendable.delay=delay;
            delay+=0.05f;
            y+=size;
            // Each bomb's animation is advanced by 0.75 before it is added to activeExpendables.
            bombExpendable.advanceAnim(0.75f);
            activeExpendables.add(bombExpendable);
        }
    }

    /**
     * Called from shootCell when the last shot is used; returns true only when it has just called
     * endStage. In challenge mode, ending only needs services ready. Otherwise it also needs play
     * time over 300, a complete wave, no win yet and attackers still alive.
     */
    private boolean shouldEndStage()
    {
        if (phase ==2)
            return false;
        StageScreen board=world;
        if (stageOver)
            return false;
        // lastGreenIndex must at least match the number of living enemies within the left 30% of
        // the screen.
        if (playerState.lastGreenIndex>=countNearInfections())
        {
            // Nothing ends after a loss, or while profile flag 9 is still 0.
            if (board.lost||board.hub.profile.getFlag(9)==0)
                return false;
            if (isChallenge&&world.hub.services.isReady())
            {
                endStage();
                return true;
            }
            if (world.hub.profile.data.playTime>300&&waveSchedule.isWaveComplete(this))
            {
                if (world.won||attackersLeft<=0)
                    return false;
                if (world.hub.services.isReady())
                {
                    endStage();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts living enemies (hp above 0) left of 30% of screen width; at width 1280, that is x <
     * 384.
     */
    private int countNearInfections()
    {
        int count=0;
        for (Infection infection: infections) {
            if (infection.hp<=0)
                continue;
            if (infection.x<screenWidth*0.3f)
                count++;
        }
        return count;
    }

    /**
     * Only marks the stage; update opens the reward panel after victoryDelay has elapsed.
     */
    private void endStage()
    {
        stageOver = true;
        victoryPending = true;
    }

    /**
     * Sets hardness and pill-chance factors from difficulty, times already beaten and total play
     * time. Example: beaten twice at difficulty 1 with playTime 8000 gives spawnChance 0.65 * 0.9
     * = 0.585. With no recorded wins, spawnChance stays 1 before the play-time factor.
     */
    private void applyDifficulty()
    {
        int extra = 0;
        StageState stageState=null;
        // Challenge and boss fights skip the win count, so extra stays 0 for them.
        if (!isChallenge
                &&!isBossFight) {
            stageState = world.hub.profile.data.getStageState(stageId);
            if (stageState!=null)
                extra = stageState.getTimesBeaten(difficulty);

        }
        // Difficulty 1 keeps all three hardness factors at 1.0.
        if (difficulty == 2)
        {
            this.hardnessA = 0.96f;
            this.hardnessB = 1.21f;
            this.hardnessC = 1.14f;
        }
        if (difficulty == 3)
        {
            this.hardnessA = 0.94f;
            this.hardnessB = 1.36f;
            this.hardnessC = 1.26f;
        }
        // Difficulty 1 gets lower factors than the others; two or more wins use the 0.82/0.65 and
        // 0.75/0.53 pairs.
        if (extra == 1)
        {
            this.spawnChance = 0.9f;
            if (this.difficulty == 1)
            {
                this.spawnChance = 0.74f;
            }
        }
        else if (extra == 2)
        {
            this.spawnChance = 0.82f;
            if (this.difficulty == 1)
            {
                this.spawnChance = 0.65f;
            }
        }
        else if (extra > 2)
        {
            this.spawnChance = 0.75f;
            if (this.difficulty == 1)
            {
                this.spawnChance = 0.53f;
            }
        }

        // Only the highest threshold passed applies, for example 0.85 for 11000; the multipliers
        // do not compound.
        int timePlayed = world.hub.profile.data.playTime;
        if (timePlayed>18000)
            this.spawnChance*=0.75f;
        else if (timePlayed>14400)
            this.spawnChance*=0.8f;
        else if (timePlayed>10800)
            this.spawnChance*=0.85f;
        else if (timePlayed>7200)
            this.spawnChance*=0.9f;
        else if (timePlayed>3600)
            this.spawnChance*=0.95f;

    }

    /**
     * Must run once before update or any input callback. It needs world.hub and the profile to
     * exist, because difficulty, mood, play time and service reports all read them.
     */
    public void initialize(GameData assets)
    {
        // Runs first, because hardnessB is later multiplied by mood and passed to the wave set.
        applyDifficulty();
        // Example: a screen 660 pixels high gives scale 2, and cameraY starts at 330.
        scale = Gdx.graphics.getHeight() / 330.0f;
        this.screenHeight = Gdx.graphics.getHeight();
        this.screenWidth = Gdx.graphics.getWidth();
        cameraY = screenHeight/2;
        // Example: width 1280 at scale 2 gives 1280 / 1280 = 1.
        velocityScale = this.screenWidth/(640.0f*scale);
        if (isBossFight) {
            speedModifier = 1.1f;
        } else if(!isChallenge) {
            if (stageId == 1 && difficulty == 1)
                this.speedModifier = 0.87f;
            if (stageId == 2 && difficulty == 1)
                this.speedModifier = 0.91f;
            if (difficulty == 2)
                this.speedModifier = 1.18f;
            if (difficulty == 3)
                this.speedModifier = 1.35f;
        }
        this.assets=assets;
        playerState = new PowerupInventory(world);

        System.out.println("scale:" + scale + "  vxscale:" + velocityScale);
        // Cast to int, so the range is rounded down; at scale 2 it is 180 pixels.
        adrenalineRange = (int)(90.0f * scale);
        minSpawnY = this.screenHeight*0.18f;
        maxSpawnY = this.screenHeight * 0.81f;
        // Boss fights and challenges roll their groups at runtime; normal stages build a fixed
        // wave set, and on desktop a non-empty debug stage name loads stage 1 instead.
        if (isBossFight)
        {
            this.waveSchedule = new WaveScheduler();
            this.waveSchedule.rollGroupsForLevel(assets,world.hub);
        }
        else if (isChallenge)
        {
            this.waveSchedule = new WaveScheduler();
            this.waveSchedule.rollInitialGroups(assets);
        }
        else {

            hardnessB*=world.hub.profile.getMood();
            if (Gdx.app.getType()== Application.ApplicationType.Desktop&& GameState.debugStage!=null&& GameState.debugStage.length()>0)
                this.waveSchedule = WaveScheduler.createFromStage(assets,1);
            else
                this.waveSchedule = WaveScheduler.createWaveSet(assets, stageId, hardnessB,difficulty);
            // baseWaves keeps a copy of the waves as first built, taken before any group is
            // spawned or removed.
            this.waveSchedule.baseWaves = this.waveSchedule.copyWaves(this.waveSchedule.getWaves());
            // Each spawnGroup call with immediate set takes the head of immediateGroup without any
            // timing check, so the groups are paired by position with stage.immediate.enemies. The
            // objective flag is set before the first spawn so those enemies are marked as
            // objectives.
            if (waveSchedule.immediateGroup !=null&& waveSchedule.immediateGroup.size()>0) {
                for (int i = 0; i < waveSchedule.stage.immediate.enemies.size(); i++) {
                    SpawnDefinition spawn = waveSchedule.stage.immediate.enemies.get(i);
                    String objective = waveSchedule.stage.objective;
                    if (objective != null) {
                        hasObjective = true;
                        objectiveText = assets.bundle.get(objective);
                    }
                    Infection spawned = spawnGroup(waveSchedule.immediateGroup, true, hasObjective, spawn);
                    // A nonzero spawn.x places the last spawned enemy at fractional screen
                    // coordinates, for example 0.5 and 0.25 on 1280x660 gives (640, 165), and also
                    // stores that as its original position.
                    if (spawned != null && spawn.x != 0) {
                        spawned.x = spawned.originalX = spawn.x * world.screenWidth;
                        spawned.y = spawned.originalY = spawn.y * world.screenHeight;
                    }
                }
            }
            // Hazard type picks the class: 3 is a SawHazard, 4 a SawButton, and anything else a
            // plain Hazard. Positions are fractions of screen size.
            if (waveSchedule.stage.hazards !=null &&waveSchedule.stage.hazards.size()>0)
            {
                SawButton button=null;
                for (HazardDefinition spawn : waveSchedule.stage.hazards) {
                    Hazard hazard = null;
                    int type = spawn.type;
                    // Type 3 uses SawHazard, type 4 uses SawButton, and every other type uses the
                    // base Hazard.
                    if (type ==3)
		                hazard= new SawHazard();
                    else if (type ==4)
                    {
                        hazard =new SawButton();  
                    }
                    else
                        hazard = new Hazard();
	                hazard.type =spawn.type;
	                // hd keeps the raw definition while width, height and size are scaled by
	                // scale.
	                hazard.x= hazard.origX =(spawn.x*world.screenWidth);
	                hazard.y= hazard.origY =(spawn.y*world.screenHeight);
                    hazard.rotation =RandomUtils.randomFloat(360);
                	hazard.rotSpeed =RandomUtils.randomFloat(30);
                    hazard.spine =new SpineAnimator();
                	hazard.initialize(world);

                    // Types 1 and 2 use the "hazard" skeleton at size/80. Saws and buttons freeze
                    // their animation speed and rotation so only their own logic moves them.
                    if (type ==1||type ==2) {

                        hazard.spine.loadSpine(assets, "hazard", "default", spawn.size / 80.0f, scale * 0.2f, false);
                        hazard.spine.play("idle2");
                        hazard.animationSpeed = 0.33f;
                    }
	                else if (type ==3)
	                {
	                    hazard.spine.loadSpine(assets, "saw", "default", spawn.size / 80.0f, scale * 0.2f, false);
	                    hazard.spine.play("idle");
	                    hazard.animationSpeed = 0.0f;
                	    hazard.rotSpeed =0;
	                }
                	else if (type ==4)
                    {
                            hazard.spine.loadSpine(assets, "button", "default", spawn.size / 70.0f, scale * 0.2f, false);
                            hazard.spine.play("green");
                            hazard.animationSpeed = 0.0f;
                        	hazard.rotSpeed =0;
                            hazard.rotation =0;
                            button= (SawButton) hazard;
                    }
                    // A random start time between 0.2 and 0.9 keeps hazards of the same kind from
                    // animating in step.
                    hazard.spine.setTrackTime(RandomUtils.randomRange(0.2f,0.9f));
                    hazard.width =spawn.w *scale;
                    hazard.height =spawn.h *scale;
                    hazard.hd =spawn;
                    hazard.size =spawn.size *scale;
                    hazards.add(hazard);

                }
                // Saws are linked only after every hazard exists, so a button listed before its
                // saws still gets them. With several type-4 hazards, only the last one receives
                // the saws.
                if (button!=null)
                {
                    for (Hazard hazard : hazards) {
                        if (hazard.type==3)
                        {
                            button.addSaw((SawHazard) hazard);
                        }
                    }
                }
            }
        }
        // Globby is created in every mode; the wave tickers call show to announce waves.
        globby = new GlobbyEntity();
        globby.ingame =true;
        globby.startMoving =false;

        globby.initialize(assets,world,world.screenWidth,world.screenHeight,1.0f);

        // Gives the first wave a two-second lead before the tickers look at spawning.
        waveDelay = 2;
        stageUpdater =new BattleLogic(world,this,assets);
        final GameState hub = world.hub;
        hub.services.report("playtime",hub.profile.data.playTime);
        hub.services.report("maxstage", hub.profile.getMaxStageReached());
        hub.services.report("researches", hub.profile.sumUpgradeLevels());
    }

    /**
     * Creates the AI companion chosen in the profile. Challenges, phase 2 and an id of -1 get
     * none, and the companion must either have a positive state or be unlocked.
     */
    public void spawnCompanion()
    {
        if (world.hub.profile.data.companionId!=-1
                &&!isChallenge
                &&phase !=2) {
            CompanionDefinition definition = this.assets.companions.get(world.hub.profile.data.companionId);

            // createBehavior takes the raw companion id, and initialize hands the companion this
            // runner.
            if (definition.getState(world.hub).getCompanionState()>0||definition.isUnlocked(world.hub)) {
                companion = AiBehavior.createBehavior(world.hub.profile.data.companionId);
                companion.initialize(assets, this);
            }
        }

    }

    /**
     * Schedules every enemy except the given one to die after a random 0.5 to 1.2 s. Passing null,
     * as update does when objectives are cleared, affects all enemies.
     */
    public void killRemaining(Infection infection)
    {
	    // killedAll is never reset, so later calls do nothing, even for a different enemy.
	    if (killedAll)
		    return;
	    killedAll =true;
	    System.out.println("kill remaining");
	    for (int i = 0; i < infections.size(); i++) {
		    final Infection current = infections.get(i);
		    if (current==infection)
			    continue;
		    // Only toDie is set here; the actual death happens wherever toDie is processed.
		    current.toDie= RandomUtils.randomRange(0.5f, 1.2f);
	    }
    }

    /**
     * Fires one free-range cell from the left edge at the last group's spawn height while
     * adrenaline is active, using pointer -1 and aboveZero false.
     */
    public void useAdrenaline()
    {
        if (hasExpendable(ExpendableDefinition.ID_ADRENALINE)) {
            shootCell(-1, assets, 0, spawnY, false);
        }
    }

    /**
     * Wave driver for challenge mode. It works like tickStandardWaves but waits for attackersLeft
     * to reach zero, has no boss timer, grants achievements at waves 10, 20 and 40, and records
     * the best wave reached in profile game event 16.
     */
    private void tickEndlessWaves(GameData assets, float delta)
    {
        // Queried every frame so the scheduler can keep producing endless groups.
        LinkedList<BacGroup> group = waveSchedule.nextEndlessGroups(assets,this);
        waveTimer-=delta;
        if (waveTimer>0)
            return;
        waveDelay -= delta;
        if (waveDelay > 0) return;
        elapsedTotal+=delta;
        if (group == null)
            return;
        if (waveIndex == waveSchedule.waveIndex)
        {
            spawnGroup(group, false, false, null);
        }
        else {
            // A new wave starts only when no attacking enemy is left.
            if (attackersLeft!=0)
                return;
            waveIndex++;
            if (waveIndex==10)
                world.hub.progressAchievement(1,1);
            // The event count holds the best wave index reached. The companion unlock only fires
            // at the moment the record becomes exactly 14, provided the board is not lost and the
            // companion has not been granted.
            GameEvent counter = world.hub.profile.data.getGameEvent(16);
            if (counter.count < waveIndex)
            {
                counter.count = waveIndex;
                if (counter.count==14&&!world.lost) {
                    CompanionDefinition def = assets.getCompanionByUnlock("un_endless");
                    if (world.hub.profile.getCompanionEvent(def.id).whatB == 0) {
                        world.setCompanion(def);
                    }
                }
            }
            if (waveIndex==20)
                world.hub.progressAchievement(2,1);
            if (waveIndex==40)
                world.hub.progressAchievement(3,1);
            if (waveIndex >= 0)
            {
                globby.show(world);
            }
            waveTimer = 2;
            waveDelay = 2;
            world.messageBanner.start(assets.bundle.format("wave_x", waveIndex + 1).toUpperCase());
            world.messageBanner.timer = -4;
        }
    }

    /**
     * Removes by reference; an enemy absent from the list leaves it unchanged.
     */
    public void removeInfection(Infection infection)
    {
        infections.remove(infection);
    }

    /**
     * Returns the stat for a key, creating it on first use, and counts the call in row, so each
     * call records one use.
     */
    private GlobuleActor getItemStat(int color)
    {
        GlobuleActor stat = itemStats.get(color);
        if (stat == null)
        {
            stat = new GlobuleActor();
            stat.col = color;
            itemStats.put(color,stat);
        }
        // Incremented on every lookup, including the first, so a new stat starts at row 1.
        stat.row++;

        return stat;
    }

    /**
     * Only sets a flag; update spawns the bombs and consumes the bomb from the profile on its next
     * frame.
     */
    public void requestBomb() {
        this.bombRequested = true;
    }

    /**
     * Rolls whether a killed enemy drops a part and tallies it in partStats and genericEvents.
     */
    public void recordPartDrop(Infection infection) {
        EnemyDefinition def = infection.definition;
        // Variants with an objParent use the parent's part type and chance.
        if (def.objParent != null) {
            def = def.objParent;
        }
        // A partType of -1 means no part; otherwise, a failed chance roll also ends the method.
        if (def.partType == -1 || !RandomUtils.randomChance(def.partChance)) {
            return;
        }
        DyingFadeTimer stat = this.partStats.get(def.partType);
        if (stat == null) {
            stat = new DyingFadeTimer();
            stat.variant = def.partType;
            this.partStats.put(stat.variant,stat);
        }
        // The generic event uses the part type as its id, so both maps count the same drops.
        this.recordGenericEvent(def.partType);
        stat.flag++;
    }

    /**
     * Base white-cell diameter: 36 pixels at scale 2, truncated to int in spawnWhiteCell.
     */
    public float getCellSize()
    {
        return scale * 18.0f;
    }

    /**
     * Lazily creates the event for an id and increments its count.
     */
    private void recordGenericEvent(int id) {
        GenericEvent ev = genericEvents.get(id);
        if (ev == null) {
            ev = new GenericEvent();
            ev.id = id;
            genericEvents.put(id,ev);
        }
        ev.count++;
    }

    /**
     * Sets toDisappear to 1.0 on every cell without removing any from the list.
     */
    public void dismissWhiteCells() {
        for (int i = whiteCells.size() - 1; i >= 0; i--) {
            whiteCells.get(i).toDisappear = 1.0f;
        }
    }

    /**
     * Inserts before the current last element: [a,b,c] becomes [a,b,x,c], and an empty list gets
     * index 0.
     */
    public void addInfection(Infection infection) {
        int index = infections.size() - 1;
        if (index < 0) {
            index = 0;
        }
        infections.add(index, infection);
    }

    /**
     * Collects every pill within 60 * scale of the touch; at scale 2, that is 120 pixels, compared
     * as squared distances. A pill is only collectable once its toPick delay has run out. Returns
     * true if any pill was taken.
     */
    public boolean collectPills(float touchX, float touchY, float delta) {
        // Squared once here so the loop can compare it with the squared distance directly.
        float effectRadius = 60.0f * scale;
        effectRadius*=effectRadius;
        boolean collected = false;
        for (int i = pills.size() - 1; i >= 0; i--) {
            PillEntity pill = pills.get(i);
            // The pick delay only counts down while this method is being called.
            pill.toPick -= delta;
            if (pill.toPick > 0) {
                continue;
            }
            float x, y;
            x = pill.x;
            y = pill.y;
            float distance = RandomUtils.distanceSquared(x, y, touchX, touchY);
            if (distance < effectRadius) {
                collectPill(i, pill);
                // Tutorial stage 2 moves to 3 after at least two pills have been collected, once
                // the controller's pillTimer is above 2.
                if (pillsCollected >= 2 && world.stageController.tutorialStage == 2) {
                    if (world.stageController.pillTimer > 2)
                        world.stageController.tutorialStage = 3;
                }
                collected = true;
            }
        }
        return collected;
    }

    /**
     * Linear search over active expendables by definition id.
     */
    public boolean hasExpendable(int expendableId) {
        for (ActiveExpendable active : activeExpendables) {
            if (active.expendableDefintion.id == expendableId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps enemies of the same definition together by inserting in front of the first one that
     * shares the definition object; otherwise, the enemy goes to the end.
     */
    public void insertInfectionByType(Infection infection)
    {
        for (int i = 0; i < infections.size(); i++) {
            Infection inf = infections.get(i);
            if (inf.definition == infection.definition) {
                infections.add(i, infection);
                return;
            }
        }
        infections.add(infection);
    }

    /**
     * Highest spawn height: screen height minus groupSpacing, capped at 81%, or 71% for VLINE
     * groups when capped. At height 660, a group of three gives 554.4, capped to 534.6, or 468.6
     * for VLINE. A single enemy gives 462, which stays as is.
     */
    private float computeSpawnY(BacGroup group)
    {
        float spawnY2 = screenHeight - groupSpacing(group);
        // Multi-enemy groups always reach the cap, since 84% is above 81%; single enemies at 70%
        // never do.
        if (spawnY2 > screenHeight * 0.81f) {
            spawnY2 = screenHeight * 0.81f;
            if (group.spawn == SpawnPattern.VLINE.code) {
                spawnY2 = screenHeight * 0.71f;
            }
        }
        return spawnY2;
    }

    /**
     * Turns a card slot into a running expendable. It instantiates the class named by the
     * definition, or the base class when none is named. Visual feedback depends on color: green
     * gets ripples, bubbles and smoke, and pink animates the slot. Then, except for yellow items,
     * challenges and phase 1, one item is consumed from the profile, logged and saved.
     */
    public void addExpendable(ExpendableSlot expendable, SparkSprite slot)
    {
        ActiveExpendable active;
        // clazz is a fully qualified class name, loaded with Class.forName.
        String className = expendable.definition.clazz;
        if (className == null) {
            active = new ActiveExpendable();
        }
        else
        {
            try {
                active = (ActiveExpendable) Class.forName(className).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                active = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                active = null;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                active = null;
            }
        }

        // The start position comes from the slot's spacing and radius values.
        active.originalSlot =slot;
        active.expendable =expendable;
        active.iconTexture = assets.getCardSprite(expendable.definition.card);
        active.x = expendable.spacing;
        active.y = expendable.radius;

        active.initialize(world.game,world,expendable.definition);
        // Shots start at their maximum from the definition and profile.
        active.maxShots = expendable.definition.getShots(assets,world.hub.profile);
        active.shots = active.maxShots;
        activeExpendables.add(active);

        // Green items mark their drop point with a ripple sized area/22, ten bubbles, smoke and a
        // sound.
        if (expendable.definition.color==ExpendableDefinition.COLOR_GREEN) {
            float area = active.expendable.definition.getArea(assets,world.hub.profile);
            world.stageController.background.addRipple(active.x,
                    active.y,
                    area/22f, 0f);

            world.stageController.spawnBubblesAt(10,active.x,active.y);
            float dropArea = active.expendable.definition.getDropArea();
            world.stageController.spawnDropSmoke(active.x,active.y,dropArea/200.0f*scale);
            assets.playSound("poof.mp3",1);
        }
        else if (expendable.definition.color==ExpendableDefinition.COLOR_PINK)
        {
            // Pink items start the slot animation instead of a ripple.
            slot.start(assets,world);

        }

            // Every non-yellow use is counted in itemStats under the item id and carries its card
            // sprite.
            if (expendable.definition.color!= ExpendableDefinition.COLOR_YELLOW)
            {
                ExpendableDefinition expDefinition = expendable.definition;
                getItemStat(expDefinition.id).texture = world.game.getCardSprite(expendable.definition.card);
            }
             // Challenges and phase 1 use items without consuming them or updating profile events.
             if (isChallenge||phase ==1)
             {
                 return;
             }
          // Yellow items, such as those activated from applyBeginEffects, also return here without
          // consuming or logging.
          if (expendable.definition.color== ExpendableDefinition.COLOR_YELLOW)
          {
              return;
          }
        ExpendableDefinition expDefinition = expendable.definition;
        // One unit is removed from the profile, then the use is logged with the current wave and
        // stage.
        world.hub.profile.consumePowerup(expDefinition,1,false);
        HashMap<String, Integer> vars=new HashMap<>();
        vars.put("item_id", expendable.definition.id);
        vars.put("wave", world.stageModel.waveIndex);
        vars.put("stage", world.stageModel.stageId);
        world.hub.services.logEvent("used_item",vars);

        if (expendable.definition.color== ExpendableDefinition.COLOR_GREEN)
            world.hub.profile.triggerEvent(4);
        else if (expendable.definition.color== ExpendableDefinition.COLOR_PINK)
            world.hub.profile.triggerEvent(8);

        GameEvent improveEnough = world.hub.profile.triggerEvent(7);
        world.hub.services.report("used_items",improveEnough.count);

        itemsUsed++;
        if (!GameState.skipSave)
            world.hub.profile.saveGame();

    }

    /**
     * Wave driver for boss fights. It follows the same timer and index pattern as the other
     * tickers, waits for attackersLeft to reach zero, and labels the wave with index 3 as the
     * final wave.
     */
    private void tickChallengeWaves(GameData assets, float delta)
    {
        // The scheduler rolls groups from the hub on every call.
        LinkedList<BacGroup> wave = waveSchedule.rollWaves(world.hub, assets, this);
        waveTimer-=delta;
        if (waveTimer>0)
            return;
        waveDelay -= delta;
        if (waveDelay > 0) return;
        elapsedTotal+=delta;
        if (wave == null)
            return;
        if (waveIndex == waveSchedule.waveIndex)
        {
            spawnGroup(wave, false, false, null);
        }
        else {
            if (attackersLeft!=0)
                return;
            waveIndex++;
            if (waveIndex >= 0)
            {
                globby.show(world);
            }
            waveTimer = 2;
            waveDelay = 2;
            // Index 3 is the fourth wave; every other index shows "wave N" with N = index + 1.
            if (waveIndex==3)
                world.messageBanner.start(assets.bundle.get("final_wave"));
            else
                world.messageBanner.start(assets.bundle.format("wave_x", waveIndex + 1).toUpperCase());
            world.messageBanner.timer = -4;
        }
    }

    /**
     * Spawns the head group of a wave list, or returns null when it is not due. Non-immediate
     * groups wait until waveTime reaches group.when. Returns the last enemy created, which is null
     * for cluster groups. The list must not be empty, since getFirst is called unconditionally.
     */
    private Infection spawnGroup(LinkedList<BacGroup> wave, boolean immediate, boolean objective, SpawnDefinition spawnDef)
    {
        BacGroup group = wave.getFirst();
        Infection infection = null;
        // Immediate spawns from initialize skip both the null check and the timing check.
        if (!immediate) {
            if (group == null) {
                return null;
            }
            if (group.when > waveTime) {
                return null;
            }
        }
        // Spawning resets the group timer, so each group's when value is measured from the
        // previous spawn.
        waveTime = 0;
        wave.remove(0);
        waveStarted = true;
        int roll = group.moveType;
        int type = group.spawn;
        int count = group.size;
        // One roll per group keeps all members consistent: the split height, the side for
        // FROM_OUTSIDE, and the UP_DOWN direction all read it.
        int chanceRoll = RandomUtils.randomIntRange(1, 100);
        // The vertical range is recomputed per group, then a random height is picked inside it.
        minSpawnY = groupSpacing(group);
        maxSpawnY = computeSpawnY(group);
        float offset = RandomUtils.randomRange(minSpawnY, maxSpawnY);
        // Only timed spawns after board.started count as the first spawn; immediate enemies leave
        // the flag untouched.
        if (!immediate && world.board.started && firstSpawn) {
            firstSpawn =false;
            offset = world.screenHeight* 0.45f;
        }
        // A forceY of 0 or more overrides the height; the per-member spawnPoints override below
        // requires forceY above 0.
        if (group.forceY >= 0) {
            offset = group.forceY;
        }
        elapsedWave = 0;
        spawnY = offset;
        spawnPoints.clear();
        // diff is summed even when the group turns out to be a cluster.
        EnemyDefinition definition = assets.getEnemy(group.name);
        diffAccumulator += group.diff;

        // Cluster definitions spawn a GlobCluster whose slaves become ordinary infections, started
        // just past the right edge at width + 20, or at spawnDef's fractional position.
        if (definition.group) {
            GlobCluster clusterGlobule = GlobCluster.clusterInstance(definition);
            clusterGlobule.vx = definition.vx/10f * velocityScale;
            clusterGlobule.definition =definition;
            if (spawnDef!=null) {
                clusterGlobule.x = spawnDef.x * world.screenWidth;
                clusterGlobule.y = spawnDef.y * world.screenHeight;
            } else {
                // Without a spawnDef, clusters enter from 20 pixels beyond the right edge at the
                // chosen height.
                clusterGlobule.x =screenWidth + 20;
                clusterGlobule.y = offset;
            }
            clusterGlobule.generate(definition, assets, this);
            // Slaves flagged forceNoObjective keep their own objective value.
            for (Infection element : clusterGlobule.slaves) {
                infections.add(element);
                if (!element.forceNoObjective)
                    element.objective = objective;
            }
            clusters.add(clusterGlobule);
            // count is replaced by the slave count, so spawnedTotal records what actually entered.
            count = clusterGlobule.slaves.size();
        } else {
            for (int j = 0; j < count; j++) {
                infection = Infection.enemyInstance(definition);
                infection.objective = objective;
                infection.movePattern = roll;
                infection.initializeAttributes(definition, this, assets);
                infection.initializeMoveType(stageId, count, frameCount, chanceRoll, j);
                // Default scatter: y2 pushes x right and y3 pushes y down, each up to one third of
                // size times group size.
                float y2 = (int)(Math.random() * infection.size * group.size / 3.0);
                float y3 = (int)(Math.random() * infection.size * group.size / 3.0);
                // GROUP_SPLIT puts the first half of the group at 20%, 30% or 40% of height
                // (chanceRoll % 3) and the rest 36% higher. A roll of 47 gives 0.4 and 0.76, so
                // 264 and 501 at height 660.
                if (type == SpawnPattern.GROUP_SPLIT.code) {
                    y2 = (int)(Math.random() * infection.size * group.size * 0.27f);
                    y3 = (int)(Math.random() * infection.size * group.size * 0.27f);
                    // GROUP_SPLIT picks its base height this way.
                    float fraction =(chanceRoll % 3 + 2) / 10f;
                    if (j < count / 2) {
                        offset = (int)(fraction * world.screenHeight);
                    }
                    else {
                        offset = (int)((fraction + 0.36f) * world.screenHeight);
                    }
                }


                // SPREAD_GROUP widens the scatter and pulls y3 back by 10% of height when it would
                // pass 95%.
                if (type == SpawnPattern.SPREAD_GROUP.code) {
                    y2 = (int)(Math.random() * infection.size * group.size * 0.6f);
                    y3 = (int)(Math.random() * infection.size * group.size * 0.66f);
                    if (infection.y+y3>0.95f*screenHeight)
                        y3-=0.1f*screenHeight;
                }
                // VERY_SPREAD spaces members by definition.intpar * scale per index and picks a
                // fresh height for each, with the lower bound raised to 18% if it was under 20%.
                if (type == SpawnPattern.VERY_SPREAD.code) {
                    y2 =(int)(Math.random() * infection.size * group.size * 0.6f)+ (infection.definition.intpar*scale*j);
                    if (minSpawnY<0.2f*world.screenHeight)
                    minSpawnY=0.18f*world.screenHeight;
                    offset = RandomUtils.randomRange(minSpawnY, maxSpawnY);
                    y3 = 0;
                }

                // FROM_OUTSIDE enters from 20% above or below the screen, chosen by chanceRoll
                // above 50, with vy pointing back toward the playfield.
                if (type == SpawnPattern.FROM_OUTSIDE.code) {
                    if (chanceRoll > 50) {
                        offset = (((float) Gdx.graphics.getHeight()) * 1.2f) + (RandomUtils.randomFloat(22) * scale);
                        infection.vy = -2.1f + RandomUtils.randomFloat(0.73f);
                    }
                    else {
                        offset = (-Gdx.graphics.getHeight() * 0.2f) + (RandomUtils.randomFloat(22) * scale);
                        infection.vy = 2.1f - RandomUtils.randomFloat(0.73f);
                    }
                    y2-=RandomUtils.randomFloat((Gdx.graphics.getWidth() * 0.05f) );
                    y3 = 0;
                }
                // Every member starts off-screen to the right, by its own size plus the horizontal
                // scatter.
                infection.x = (y2+screenWidth+ infection.size);
                infection.y = y3 + offset;
                // HLINE lines members up horizontally 1.22 sizes apart at one height, and VLINE
                // stacks them one size apart vertically.
                if (type == SpawnPattern.HLINE.code) {
                    infection.x = screenWidth + infection.size*( j + 1) * 1.22f;
                    infection.y = offset;
                    infection.idxRandom = j*12;
                }
                if (type == SpawnPattern.VLINE.code) {
                    float jitter = RandomUtils.randomFloat(1.5f);
                    infection.x = screenWidth + (jitter*infection.size);
                    infection.y = (j * infection.size) + offset;
                }
                // UP_DOWN members all share one vertical direction, flipped when chanceRoll is
                // under 50.
                if (roll == MovePattern.UP_DOWN.code) {
                    infection.vy = definition.vy/10f;
                    if (chanceRoll < 50) {
                        infection.vy = -infection.vy;
                    }
                }
                // originalY is captured before postInitialize, and spawn points are recorded
                // before any forced override.
                infection.originalY = infection.y;
                infection.movePattern = roll;
                infection.postInitialize(this);
                spawnPoints.add(new Vector2(infection.x, infection.y));
                // A forceY above 0 places each member at the group's predefined point j, so that
                // list needs at least count entries.
                if (group.forceY > 0) {
                    infection.x = group.spawnPoints.get(j).x;
                    infection.y = group.spawnPoints.get(j).y;
                }
                insertInfectionByType(infection);
            }
        }
        // Height is reported as a fraction of 2000; offset 330 at height 660 gives 1000.
        world.hub.recordSpawn(group,waveIndex,(int)((offset/world.screenHeight)*2000),spawnPoints);
        spawnedTotal += count;
        // For non-cluster groups, this is the last member created.
        return infection;
    }

    /**
     * One frame of the stage. It returns a nonzero white-cell result first; returns 1 when waves
     * are finished with no attackers, when key code 39 is pressed, when cannotEnd is set, or when
     * phase 2 runs out of shots and lights; otherwise it returns 0. updateExpendables only runs on
     * frames that return 0.
     */
    public int update(float delta, GameData assets)
    {
        // Per-frame amounts are expressed in 60-per-second ticks; at delta 1/30, ticks is 2.
        float ticks = 60.0f * delta;
        frameCount++;
        // The deferred bomb adds 15 pending cells and consumes a bomb from the profile before
        // laying the column.
        if (bombRequested) {
            bombRequested = false;
            world.stageController.controller.controlPanel.pendingCells += 15;
            world.hub.profile.consumeBomb();
            this.spawnBombs();
        }
        elapsedWave += delta;
        if (globby!=null)
        {

            globby.act(delta,this);

            globby.moveGlobby(delta);

        }
        // The reward panel is attempted on the frame when victoryDelay first drops below zero;
        // after that, the outer condition no longer holds.
        if (victoryPending&&victoryDelay>0)
        {
            victoryDelay-=delta;
            if (victoryDelay<0) {
                if (world.openRewardPanel())
                    victoryPending = false;
            }

        }

        shotEnergy -= ticks;
        world.stageController.controller.advanceItems(delta);
        waveTime +=timeScale*delta;
        // Normal stages stop ticking waves once an objective stage has no objective enemies left;
        // challenge mode uses tickEndlessWaves and boss fights use tickChallengeWaves.
        if (!isChallenge&&!isBossFight)
        {
            if (!hasObjective||objectiveCount!=0)
            tickStandardWaves(assets, delta);
        }
        else if (isChallenge) {
            tickEndlessWaves(assets, delta);
        }
        else if (isBossFight) {
            tickChallengeWaves(assets, delta);
        }

        ExpendableUpdater.update(world, this, delta);

        // A nonzero result is held until pills and projectiles have updated, then returned ahead
        // of every other end check.
        int result = stageUpdater.updateWhiteCells(delta, ticks);
        if (hazards != null) {
            for (int i = 0; i < hazards.size(); i++) {
                hazards.get(i).move(delta);
            }
        }
        AiBehavior ai = companion;
        if (ai != null) {
            ai.update(this, ticks);
        }
        // Clusters move by their velocity scaled to the screen and frame; only horizontal speed
        // also uses speedModifier. A cluster is dropped only when it is past 20% beyond the left
        // edge and has no slaves left.
        final int clusterCount = clusters.size();
        for (int i = clusterCount - 1; i >= 0; i--) {
            final GlobCluster globCluster = clusters.get(i);
            // Example: vx -0.5 at scale 2, 2 ticks, timeScale and speedModifier 1 moves the
            // cluster 2 pixels left.
            globCluster.x += (globCluster.vx * scale * ticks * timeScale *speedModifier);
            globCluster.y += (globCluster.vy * scale * ticks * timeScale);
            globCluster.moveGroup(this, delta);
            // Off-screen clusters that still hold slaves are kept.
            if (globCluster.x<-0.2f*Gdx.graphics.getWidth()) {
	            if (globCluster.slaves.size()==0)
	            clusters.remove(i);
            }
        }
        // Backwards iteration lets entries be removed at index i without skipping any.
        final int globuleCount = globules.size();
        for (int i = globuleCount - 1; i >= 0; i--) {
            Globule globule = globules.get(i);
            globule.exploding -= globule.explodeSpeed * delta;
            // Globules no longer flagged explode are dropped without drawing a stain.
            if (!globule.explode) {
                globules.remove(i);
                continue;
            }
            // Enemies with their own death animation handle it in personalDeath and skip the
            // shrink-and-stain path below.
            if (globule instanceof Infection && ((Infection) globule).definition.dieAnimation !=null) {
                ((Infection) globule).personalDeath(world,delta);
            }
            else if (globule.spine ==null&&globule.texture ==null)
            {
                // A globule with neither skeleton nor texture is removed and drawn through
                // drawGlobule right away.
                globules.remove(i);
                world.stageController.drawGlobule(globule);

            }
            else {
                // While exploding is positive, the globule grows by 183 * scale pixels per second,
                // and textured ones are drawn at 1.5 times that size.
                if (globule.exploding > 0) {
	                globule.size+=(183*delta*scale)  ;
                    if (globule.spine !=null)
                        globule.spine.setScale(globule.size);
	                if (globule.texture !=null)
	                {
		                globule.width =globule.size*1.5f;
		                globule.height=globule.size*1.5f;
	                }
                }
                if (globule instanceof Infection&&((Infection) globule).definition.dieAnimation !=null) {
                    if (globule.spine.isAnimationFinished(((Infection) globule).definition.dieAnimation)) {
                        final float stainScale = RandomUtils.randomRange(0.033f, 0.052f);
                            globules.remove(i);
                        world.stageController.background.addRipple(globule.x,globule.y, globule.size*stainScale, 0.1f);
                    }
                }
                else {
                    // After exploding drops below -0.25, the globule is removed and leaves a stain
                    // ripple sized 3.3% to 5.2% of its size.
                    if (globule.exploding < -0.25f) {
                        globules.remove(i);
                        world.stageController.drawGlobule(globule);
                        final float stainScale = RandomUtils.randomRange(0.033f, 0.052f);
                        world.stageController.background.addRipple(globule.x,globule.y, globule.size*stainScale, 0.1f);
                    }
                }

            }
        }
        // Counts are rebuilt from scratch each frame; shot-type entries are excluded from both.
        attackersLeft = stageUpdater.updateInfections(delta, ticks);
        objectiveCount = 0;
        idleCount = 0;
        // Backwards iteration here only counts; nothing is removed.
        final int infectionCount = infections.size();
        for (int i = infectionCount - 1; i >= 0; i--) {
            Infection current = infections.get(i);
            if (!current.shotType) {
                if (!current.objective) {
                    ++idleCount;
                }
                else {
                    ++objectiveCount;
                }
            }
        }
        // With the last objective enemy gone, the rest of the board is told to die.
        if (hasObjective&& objectiveCount == 0) {
            killRemaining(null);
        }
        stageUpdater.updatePills(delta, ticks,this);
        stageUpdater.updateProjectiles(delta);
        // White-cell logic can end the frame early with its own code before any end check below.
        if (result!=0)
        {
            return result;
        }
        // Challenges never end here. Other stages need lastGreenIndex above 0, no loss, and either
        // finished waves with no attackers or, for objective stages, no objectives and no
        // attackers.
        if (!isChallenge&&playerState.lastGreenIndex>0&&!world.lost)
        {
            // Finished waves with no attackers left, or, in objective stages, no objectives and no
            // attackers left, ends the stage.
            if ((waveSchedule.hasFinishedWaves(this)&&attackersLeft==0)||(hasObjective&& (objectiveCount==0&&attackersLeft==0))) {
                if (!isBossFight&&!waveSchedule.stage.boss)
                {
                    // In stages that are neither boss fights nor boss-flagged, achievement 7 is
                    // granted when the final shot's cell killed bombTarget.
                    if (playerState.lastPinkIndex==0&&lastAttacker!=null&&bombTarget!=null)
                    {
                        if (lastAttacker==bombTarget.killer)
                        {
                            world.hub.progressAchievement(7,1);
                            lastAttacker=null;
                            bombTarget=null;
                        }
                        return 1;

                    }
                }
                // Achievement 8 is granted when any bomb attached to bombTarget has more than 14
                // victims.
                if (bombTarget!=null&&bombTarget.effects !=null)
                {
                    for (ActiveExpendable expendable : bombTarget.effects) {
                        if (expendable instanceof BombExpendable)
                        {
                            final int victims = ((BombExpendable) expendable).victims.size();
                            // More than 14 victims on a bomb grants achievement 8, and the target
                            // is cleared so it is not granted twice.
                            if (victims >14)
                            {
                                world.hub.progressAchievement(8,1);
                                bombTarget =null;
                            }
                        }
                    }

                }
                return 1;
            }

        }
        // Key code 39 or the cannotEnd flag ends the stage immediately.
        if (Gdx.input.isKeyJustPressed(39) ||cannotEnd)
        {
            return 1;
        }
	    // Phase 2 ends once no shots remain and every white cell and light has left the lists.
	    if (phase ==2&&playerState.lastPinkIndex==0&& whiteCells.size()==0&&lightEffects.size()==0&&finishedLights.size()==0)
			return 1;
        // Expendables only update on frames where the stage keeps running.
        stageUpdater.updateExpendables(delta);

        return 0;
    }

    /**
     * Lets the touch collect lights whose glow has run out within 60 * scale of the point. Item
     * lights, with count 5, need a free slot from findPosition; otherwise, the matching side's
     * slots flash a cooldown. Collected lights move to finishedLights with a fly-off velocity.
     */
    public void updateLightEffects(float touchX, float touchY, float delta) {
        float effectRadius = 60.0f * scale;
        effectRadius*=effectRadius;
        for (int i = lightEffects.size() - 1; i >= 0; i--) {
            ShiningExpendable light = lightEffects.get(i);
            // Glow counts down only while this method runs; a light cannot be taken before it
            // reaches zero.
            light.glow -= delta;
            if (light.glow > 0) {
                continue;
            }
            float lx, ly;
            lx = light.x;
            ly = light.y;

            // Squared distance is compared with the squared radius, just as in collectPills.
            float distance = RandomUtils.distanceSquared(lx, ly, touchX, touchY);
            if (distance < effectRadius) {
                // Plain cell lights are always taken, and item lights only when a slot is free.
                if (light.count == 5 && world.stageController.controller.findPosition(light.definition) != null || light.count != 5) {
                    lightEffects.remove(i);
                    finishedLights.add(light);
                    // Item lights fly toward their slot in state 0, or off the left edge at
                    // mid-height otherwise, at 2.1 * scale times the distance.
                    if (light.count == 5) {
                        if (light.state == 0) {
                            Vector2 endPos = world.stageController.controller.findPosition(light.definition);
                            // Pink items also get a vertical velocity toward their slot, while
                            // other colors only get a horizontal one.
                            if (light.definition.color== ExpendableDefinition.COLOR_PINK) {
                                light.shineY = (endPos.y - light.y) * scale * 2.1f;
                            }
                            light.shineX = (endPos.x - light.x) * scale * 2.1f;
                        }
                        else {
                            // Any state other than 0 sends the item off the left edge at half
                            // screen height.
                            Vector2 endPos = new Vector2(-10, world.screenHeight*0.5f);
                            light.shineY = (endPos.y - light.y) * scale * 2.1f;
                            light.shineX = (endPos.x - light.x) * scale * 2.1f;
                        }

                    }
                    else {
                        // Cell lights fly toward 22% of width at the top of the screen.
                        light.shineX = (0.22f * Gdx.graphics.getWidth() - light.x) * scale * 2.1f;
                        light.shineY = (Gdx.graphics.getHeight() - light.y) * scale * 2.1f;
                    }
                }
                else if (world.stageController.controller.findPosition(light.definition) == null&&light.count==5)
                {
                    // no free slot for this item: flash the matching slots
                    if (light.definition.color== ExpendableDefinition.COLOR_GREEN)
                        world.stageController.controller.boardView.startLeftCooldown();
                    else
                        world.stageController.controller.boardView.startRightCooldown();
                }
            }
        }
    }

    /**
     * Marks the pill as gone, moves it to collectedPills, and sends it toward the top-right
     * corner. A non-negative index removes by position for the callers' backward loops, and a
     * negative index removes by reference.
     */
    public void collectPill(int pillIndex, PillEntity pill)
    {
        pill.gone =true;
        // The index must match the pill's current position in pills.
        if (pillIndex >= 0) {
            pills.remove(pillIndex);
        } else {
            pills.remove(pill);
        }
        collectedPills.add(pill);
        // Velocity is the distance to the corner times 1.1 * scale.
        pill.vx = (Gdx.graphics.getWidth() - pill.x) * scale * 1.1f;
        pill.vy = (Gdx.graphics.getHeight() - pill.y) * scale * 1.1f;
        world.game.playSoundThrottled("beep.mp3",0.81f,1,25);
        pillsCollected++;
    }

    /**
     * Collects each pill whose roll is above chance, so a larger chance leaves more pills behind.
     */
    public void collectPillsRandomly(float chance) {
        for (int i = pills.size() - 1; i >= 0; i--) {
            PillEntity pill = pills.get(i);
            // A pill is collected only when its roll is above chance.
            if (RandomUtils.randomFloat(1) > chance) {
                collectPill(i, pill);
            }
        }
    }

    /**
     * Convenience overload with a speed multiplier of 1.
     */
    public PillEntity spawnPill(Rectangle globule, float chance)
    {
        return spawnPill(globule,chance,1);
    }

    /**
     * Rolls one pill drop at the rectangle's position. Normal stages lower the chance for
     * difficulties 2 and 3, while phase 1 and challenges halve it, and spawnChance always applies.
     * Example: 0.5 at difficulty 3 with spawnChance 0.9 gives 0.5 * 0.78 * 0.9 = 0.351. Returns
     * the new pill, or null.
     */
    public PillEntity spawnPill(Rectangle globule, float chance, float vMultiplier)
    {
        // Phase 1 and challenges halve the chance regardless of difficulty.
        if (phase !=1&&!isChallenge ) {
            if (difficulty ==2)
                chance*=0.89f;
            else if (difficulty ==3)
                chance*=0.78f;
        } else
            chance /=2;
        // spawnChance is applied last, after the difficulty or phase factor.
        chance *= spawnChance;
        if (Math.random() < chance) {
            PillEntity pill = new PillEntity();
            pill.rotation = RandomUtils.randomRange(0, 360);
            pill.angVelocity = RandomUtils.randomSymmetric( 7);
            pill.maxVx = RandomUtils.randomIntRange(45, 60) *velocityScale*vMultiplier;
            // During early tutorial stages, once the board has started, pills always drift left
            // instead of in a random direction.
            if (world.stageController.tutorialStage <= 2 && world.board.started) {
                pill.vx = -RandomUtils.randomRange(20, 35)*velocityScale;
            } else {
                pill.vx = RandomUtils.randomSymmetric( 35)*velocityScale*vMultiplier;
            }
            pill.vy = RandomUtils.randomSymmetric( 45) *vMultiplier;
            pill.x = globule.x;
            pill.y = globule.y;
            pill.texture = assets.textureStore.getRegion("iconpill");
            // This local scale hides the field: pill size follows screen height times 0.00021, not
            // the stage scale.
            float scale = Gdx.graphics.getHeight() *0.00021f;
            pill.width =pill.texture.getRegionWidth() *scale;
            pill.height=pill.texture.getRegionHeight() *scale;
            pills.add(pill);
            return pill;
        }
        return null;
    }

    /**
     * Creates a white cell moving right at 3 * velocityScale times the multiplier, with a boost
     * speed double that, and adds it to whiteCells.
     */
    public WhiteCell spawnWhiteCell(GameData assets, float x, float y, float vMultiplier)
    {
        WhiteCell whiteCell = new WhiteCell();
        whiteCell.x = x;
        whiteCell.y = y;
        // Example: velocityScale 1 with the adrenaline multiplier 1.5 gives vx 4.5 and a boost of
        // 9.
        whiteCell.vx = (velocityScale*3)*vMultiplier;
        whiteCell.origVx =whiteCell.vx;
        whiteCell.sboostVx =whiteCell.origVx*2;
        whiteCell.boostRemaining =1;
        whiteCell.size = (int) getCellSize();
        whiteCells.add(whiteCell);
        return whiteCell;
    }

    /**
     * Fires a player cell when a touch qualifies and returns whether it fired. The touch must fall
     * inside adrenalineRange + 23 * scale; 226 pixels at scale 2. There must be a shot left or
     * adrenaline active, and either a drag must be active or the cooldown must be finished.
     */
    public boolean shootCell(int pointerIndex, GameData assets, float x, float y, boolean aboveZero)
    {
        boolean adrenaline = hasExpendable(ExpendableDefinition.ID_ADRENALINE);
        // A tap inside the zone without adrenaline bumps generic event 1 even when no shot
        // follows.
        if (!adrenaline&&x<adrenalineRange&&aboveZero) {
            world.hub.profile.incrementGenericEvent(1);
        }
        // Refusal covers both a cooldown still running with no drag active, and no shots and no
        // adrenaline or a touch outside the extended zone.
        if ((!world.stageController.controller.dragActive && !(shotEnergy < 0))
                || !((playerState.lastPinkIndex > 0 || adrenaline) && x< adrenalineRange+ (23f*scale))) {
            return false;
        }
        // Without adrenaline, the pointer currently holding an item cannot shoot.
        if (!adrenaline&&world.stageController.controller.heldItem!=null&&world.stageController.controller.heldPointer==pointerIndex)
            return false;
        // Tutorial stage 0 advances after four shots taken while pills are running.
        if (world.stageController.pillsRunning) {
            ++consecutiveShots;
            if (consecutiveShots>=4&&world.stageController.tutorialStage == 0)
                world.stageController.tutorialStage = 1;
        }

        world.stageController.controller.dragActive =false;
        float speedMultiplier = 1.0f;
        if (adrenaline)
            speedMultiplier = 1.5f;
        WhiteCell whiteCell = spawnWhiteCell(assets, x, y, speedMultiplier);
        whiteCell.adrenaline = adrenaline;
        whiteCell.attack = world.hub.profile.getArmorBonus(0);
        whiteCell.hp = world.hub.profile.getCapacity(0);
        cameraY = y;
        whiteCell.playerGenerated = true;
        // The cooldown restarts from the profile's speed penalty, shortened to 55% for adrenaline
        // shots.
        shotEnergy = world.hub.profile.getSpeedPenalty(0);
        // The spark is sized from the cell before the big-cell bonus is applied.
        whiteCell.light = world.stageController.backdrop.addSpark(x, y, whiteCell.size*3.0f);
        // Each shield shot marks one cell as shielded. Using the last shot sets remaining to 5 on
        // the expendable.
        if (hasExpendable(ExpendableDefinition.ID_SHIELD)) {
            assets.playSound("it_flameshield.mp3",0.9f);
            ActiveExpendable expendable = getActiveExpendable(ExpendableDefinition.ID_SHIELD);
            if (expendable.shots > 0) {
                --expendable.shots;
                whiteCell.hasShield = true;
                if (expendable.shots == 0) {
                    expendable.remaining = 5;
                }
            }
        }
        // The big-cell bonus multiplies the cell's size after the spark has already been sized
        // from the base value.
        float bcbonus = playerState.getBigCellBonus(world);
        whiteCell.size*=bcbonus;
        // Adrenaline shots do not spend the shot count; normal shots spend one.
        if (adrenaline)
            shotEnergy*=0.55f;
        else
            --playerState.lastPinkIndex;
        // The final shot is remembered for the achievement check in update and decides whether the
        // late end in shouldEndStage fires.
        if (playerState.lastPinkIndex==0)
            lastAttacker=whiteCell;
        whiteCell.loadSpine("default", "cell",assets);
        assets.playSoundPitched("cell.mp3",0.85f,RandomUtils.randomRange(0.85f,1.2f));
        GlobuleActor stat = getItemStat(0);
        stat.globule =whiteCell;
        // bombPending is replaced by whether the stage ended just now.
        if (playerState.lastPinkIndex==0)
            bombPending=shouldEndStage();
        return true;
    }

    /**
     * Overload that lets the item id be picked at random.
     */
    public ShiningExpendable addLightEffect(float x, float y, boolean usePosition)
    {
        return addLightEffect(x, y, usePosition, -1);
    }

    /**
     * Spawns a light slightly left of and above the point, either for a cell (count 0) or for an
     * item (count 5), and adds it to lightEffects. Its drift velocity depends on phase and mode.
     * Returns the light even when no item id was found.
     */
    public ShiningExpendable addLightEffect(float x, float y, boolean isItem, int expendableId) {
        ShiningExpendable shine = new ShiningExpendable();
        SpineAnimator spine = new SpineAnimator();
        spine.loadSpine(world.game, "light", "default", 1, world.screenHeight*0.0007f, false);
        shine.spine =spine;
        shine.spine.play("lightingup");
        shine.x = x - (0.1f*world.screenHeight);
        shine.y = (world.screenHeight*0.1f) + y;
        if (!isItem) {
            shine.count = 0;
            shine.texture = world.game.getCardSprite("cell");
            lightEffects.add(shine);
        } else {
            // Tries up to ten random picks until one is nonzero; if all ten return 0, 0 is used as
            // the id.
            if (expendableId == -1) {
                int newId = 0;
                for (int i = 0; i < 10; i++) {
                    newId = world.hub.profile.pickRandomId(cachedExpendableId);
                    if (newId != 0) {
                        break;
                    }
                }
                expendableId = newId;
                cachedExpendableId = expendableId;
            }
            // Only an id other than -1 gets an item definition and joins the list.
            if (expendableId!=-1) {
                shine.count = 5;
                shine.definition = world.game.getExpendable(expendableId);
                shine.texture = world.game.getCardSprite(shine.definition.card);
                lightEffects.add(shine);
            }

        }
        // Phase 1 and challenges use their own drift ranges: cells drift further left, and items
        // drift only a little.
        if (phase ==1||isChallenge) {
            if (!isItem) {
                shine.shineX = (-RandomUtils.randomFloat(13)*scale)+(-33*scale);
                shine.shineY = -RandomUtils.randomRange(22, 35) * scale;
            } else
            {
                shine.shineX = -RandomUtils.randomFloat(11)*scale;
                shine.shineY = -RandomUtils.randomFloat(11)*scale;
            }
        }
        else {
            shine.shineX = -RandomUtils.randomRange(13, 25) * scale;
            shine.shineY = -RandomUtils.randomRange(22, 35) * scale;
        }
        // Lights are square at 11% of screen height.
        shine.width = shine.height=world.screenHeight*0.11f;
       shine.initialize(assets);

        return shine;
    }

    /**
     * Returns the first active expendable with the id, or null.
     */
    public ActiveExpendable getActiveExpendable(int expendableId) {
        for (ActiveExpendable active : activeExpendables) {
            if (active.expendableDefintion.id == expendableId) {
                return active;
            }
        }
        return null;
    }

    /**
     * Applies the yellow items equipped before the stage. Midas and splash become multipliers, and
     * extra life adds its shots to baseSpeed and pending health. Items flagged for it are
     * activated through addExpendable or get their slot animation started.
     */
    public void applyBeginEffects() {
        for (int i = 0; i < playerState.yellowItems.size(); i++) {
            ExpendableSlot expendable;
            final SparkSprite sparkSprite = playerState.yellowItems.get(i);
            expendable=sparkSprite.cardRef;
            expendable.slotIndex = 1;
            // Shot values are percentages, so 20 becomes 0.2.
            if (expendable.definition.id ==ExpendableDefinition.MIDAS)
                midasMultiplier =expendable.definition.getShots(assets, world.hub.profile) /100f;
            if (expendable.definition.id ==ExpendableDefinition.SPLASH)
                splashMultiplier =expendable.definition.getShots(assets, world.hub.profile) /100f;
            // Extra life adds its shot count to baseSpeed and queues the same amount as pending
            // health.
            if (expendable.definition.id ==ExpendableDefinition.EXTRA_LIFE_ID) {
                final int shots = (int)expendable.definition.getShots(assets, world.hub.profile);
                playerState.baseSpeed +=shots;
                world.stageController.controller.controlPanel.pendingHealth =shots;
            }
            // addExpendable returns before consumption for yellow items.
            if (expendable.definition.activateInBegin) {
                this.addExpendable(expendable, sparkSprite);
            }
            // Slots that shine at the start also get an end delay of 2.1.
            if (expendable.definition.shineInBegin) {
                sparkSprite.start(assets,world);
                sparkSprite.endDelay=2.1f;
            }
        }
    }

    /**
     * Puts the enemy at the front of the list, ahead of all others.
     */
    public void addInfectionAtStart(Infection infection)
    {
        infections.add(0,infection);
    }
}
