/*
 * Builds and drives a boss cluster around a single "bonevirus" enemy, cast to Bonevirusboss and
 * placed at 80% of screen width and half screen height. generate must run before postLogicInit,
 * because postLogicInit uses the stuffLoader and bossshell stored by generate. postLogicInit adds
 * a "cannonCore" heart as the cluster leader and registers it with the runner. Each frame,
 * moveGroup hands movement to the boss. When the leader dies, leaderDied kills the rest, starts
 * the boss's "attack3" animation, plays sounds and marks the runner as ended.
 */
package entities;

import app.core.GameData;
import app.core.world.StageRunner;
import com.badlogic.gdx.Gdx;

import com.me.infection.dao.EnemyDefinition;
import com.me.infection.logic.enemies.Bonevirusboss;

import java.util.LinkedList;

public class BonevCluster extends GlobCluster{
    Bonevirusboss bossshell;
    GameData stuffLoader;
    @Override
    public void generate(EnemyDefinition def, GameData stuffLoader, StageRunner runner) {
        LinkedList<Infection> slaves = new LinkedList<Infection>();
        this.stuffLoader = stuffLoader;

        // The def argument is replaced, so this cluster always spawns the bonevirus definition.
        def = stuffLoader.getEnemy("bonevirus");
        Infection i = Infection.enemyInstance(def);
        i.collideable = true;
        float height = Gdx.graphics.getHeight();
        i.x = x= Gdx.graphics.getWidth()*0.8f;
        i.y = y= height*0.5f;
        i.slave = true;
        i.leader = false;
        i.cluster = this;
        i.initializeAttributes(def, runner, stuffLoader);
        // Set after initializeAttributes, so it overrides any size assigned there.
        i.size = runner.scale*170;
        // Assumes the bonevirus definition produces a Bonevirusboss; any other type throws
        // ClassCastException here.
        bossshell = (Bonevirusboss)i;
        slaves.add(i);
        this.slaves = slaves;
    }

    @Override
    public void leaderDied(StageRunner runner) {
        runner.killRemaining(bossshell);
        bossshell.animationSpeed = 1f;
        bossshell.spine.setAnimation("attack3",false);
        bossshell.animationSpeed = 1f;
        runner.bossCooldown = 9999f;
        runner.ended = true;
        bossshell.state =99;
        stuffLoader.playSoundThrottled("scream.mp3", 1f, 1.5f, 50);
        stuffLoader.stopMusic();
        runner.world.stageController.bossController.playClap();
    }

    @Override
    public void moveGroup(StageRunner runner, float deltaTime) {
        bossshell.move(runner, stuffLoader,deltaTime);
        for (int i = slaves.size() - 1; i >= 0; i--) {
        }

    }

    @Override
    public void postLogicInit(StageRunner runner) {
        EnemyDefinition def = stuffLoader.getEnemy("cannonCore");

        Infection i = Infection.enemyInstance(def);
        i.initializeAttributes(def,runner,stuffLoader);
        i.x = bossshell.x;
        i.y=bossshell.y;
        i.leader = true;
        i.cluster = this;
        bossshell.boss = true ;
        // Both hp and maxHp scale with runner.hardnessB; for example, 1.5 gives 16500.
        i.hp = i.maxHp = 11000 * runner.hardnessB;
        i.size = (50f)*runner.scale;
        runner.world.stageController.controller.controlPanel.infection = i;

        slaves.add(i);
        bossshell.heart = i;
        runner.insertInfectionByType(i);
        bossshell.postInitialize(runner);
    }
}
