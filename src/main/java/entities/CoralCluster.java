/*
 * Builds and drives the coral boss cluster. generate spawns a "bosscoral" enemy as a CoralBoss at
 * the cluster's x and y. postLogicInit then gives each coreable cannon a "cannonCore" enemy and
 * adds a leader heart and an "invulnerable" shield, putting each into the runner's infections
 * list. Each frame, moveGroup moves the boss and explodes any live cannon whose core hp has fallen
 * to zero or below. When the leader dies, every other slave gets a random toDie value and the
 * runner is marked as ended.
 */
package entities;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;
import com.badlogic.gdx.graphics.Color;

import com.me.infection.dao.EnemyDefinition;
import com.me.infection.logic.enemies.CoralBoss;

import java.util.LinkedList;

public class CoralCluster extends GlobCluster {
    CoralBoss coralBoss;
    GameData stuffLoader;

    @Override
    public void generate(EnemyDefinition def, GameData stuffLoader, StageRunner runner) {
        LinkedList<Infection> slaves = new LinkedList<Infection>();
        this.stuffLoader = stuffLoader;

        def = stuffLoader.getEnemy("bosscoral");
        Infection i = Infection.enemyInstance(def);
        i.collideable = false;
        // Uses the cluster's own x and y, so they must be set before generate is called.
        i.x = x;
        i.y = y;
        i.slave = true;
        i.leader = false;
        i.cluster = this;
        i.initializeAttributes(def, runner, stuffLoader);
        coralBoss = (CoralBoss) i;
        slaves.add(i);
        this.slaves = slaves;
    }

    @Override
    public void leaderDied(StageRunner runner) {

        for (Infection i : slaves) {
            // Each slave except the boss gets a random toDie between 0.1 and 0.8, so the slaves do
            // not all share one value.
            if (i != coralBoss) i.toDie = RandomUtils.randomRange(0.1f, 0.8f);
        }
        runner.killRemaining(coralBoss);
        coralBoss.core.setAnimation("open2", false);
        coralBoss.animationSpeed = 1f;
        runner.bossCooldown = 9999f;
        runner.ended = true;
        coralBoss.state =33;
        stuffLoader.playSoundThrottled("scream.mp3", 1f, 1.5f, 50);
        stuffLoader.stopMusic();
        runner.world.stageController.bossController.playClap();
    }

    @Override
    public void moveGroup(StageRunner runner, float deltaTime) {
        coralBoss.move(runner, stuffLoader,deltaTime);
        // Cannon deaths are found by polling core hp every frame. cannon.alive keeps a cannon from
        // exploding again on later frames while its core stays at zero hp or below.
        for (int i = slaves.size() - 1; i >= 0; i--) {
            Infection in = slaves.get(i);
            if(in.hp<=0) {
                for (CoralCannon cannon : coralBoss.cannons) {
                    if(cannon.alive&&cannon.core==in) {
                        cannon.spine.mixAnimation("explode", false, 0.1f);
                        cannon.alive = false;
                        cannon.spine.clearQueue();
                        stuffLoader.playSound("corald1.mp3", 1f);
                        // Draws ten red tinted globules for the cannon's core.
                        for (int l = 0; l < 10; l++) {
                            runner.world.stageController.drawGlobuleTinted(cannon.core, Color.RED);
                        }
                    }
                }
            }

        }

    }

    @Override
    public void postLogicInit(StageRunner runner) {
        for (CoralCannon cannon : coralBoss.cannons) {
            // A cannon with coreable false gets no core, so moveGroup never matches it.
            if(cannon.coreable) {
                EnemyDefinition def = stuffLoader.getEnemy("cannonCore");

                Infection i = Infection.enemyInstance(def);
                i.initializeAttributes(def, runner, stuffLoader);
                i.x = cannon.x;
                i.y = cannon.y;
                // Core hp is multiplied by runner.hardnessB; for example, 400 at hardnessB 2
                // becomes 800.
                i.hp = i.hp*runner.hardnessB;
                i.slave = true;
                i.cluster = this;
                cannon.core = i;
                slaves.add(i);
                runner.infections.add(i);
                // Per-cannon size and offset adjustments, all multiplied by runner.scale. piroca1
                // additionally moves its y by -7 scaled units.
                if(cannon==coralBoss.piroca1||cannon==coralBoss.piroca2) {
                    i.size = 27 * runner.scale;

                    i.x+=runner.scale*7;
                    if(cannon==coralBoss.piroca1) {
                        i.y-=runner.scale*7;

                    }
                }
                if(cannon==coralBoss.figado){
                    i.size = 45 * runner.scale;
                }
                if(cannon==coralBoss.cannon1D){
                    i.size = 31 * runner.scale;
                    i.x+=runner.scale*7;
                }
                if(cannon==coralBoss.cannon1U){
                    i.size = 31 * runner.scale;
                    i.x+=runner.scale*7;
                }
            }
        }
        // The leader heart sits at the boss's x minus 31 scaled units.
        EnemyDefinition def = stuffLoader.getEnemy("cannonCore");

        Infection i = Infection.enemyInstance(def);
        i.initializeAttributes(def,runner,stuffLoader);
        i.x = coralBoss.x-31*runner.scale;
        i.y=coralBoss.y;
        i.leader = true;
        i.cluster = this;
        // Both hp and maxHp are 16000 times hardnessB; for example, 24000 at 1.5.
        i.hp = i.maxHp = 16000 * runner.hardnessB;
        i.size = 45 * runner.scale;
        runner.world.stageController.controller.controlPanel.infection = i;
        slaves.add(i);
        runner.infections.add(i);

        // The shield sits at the boss's x minus 45 scaled units, with hp and attack set to large
        // fixed values.
        Infection shield = Infection.enemyInstance(stuffLoader.getEnemy("invulnerable"));
        shield.initializeAttributes(stuffLoader.getEnemy("invulnerable"),runner,stuffLoader);
        shield.x = coralBoss.x- runner.scale * 45;
        shield.y=coralBoss.y;
        shield.hp = 9999999;
        shield.attack = 999999;
        shield.size = 61 * runner.scale;

        slaves.add(shield);
        coralBoss.shield = shield;
        coralBoss.heart = i;
        // The heart is flagged boss and is not rendered.
        i.skipRender = true;
        i.boss = true;
        runner.infections.add(shield);
    }
}
