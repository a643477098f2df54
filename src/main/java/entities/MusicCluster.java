/*
 * Assembles a music boss group. generate creates the boss from the "bossmusic" definition as the
 * only listed member and must run before postLogicInit. postLogicInit hands the boss to the
 * control panel, creates four balls assigned to it plus three collideable shields, and registers
 * each in the cluster slaves and the stage infection list. moveGroup pins the shields to the boss
 * every frame.
 */
package entities;

import app.core.world.StageRunner;
import app.core.GameData;

import com.me.infection.dao.EnemyDefinition;
import com.me.infection.logic.enemies.MusicBall;
import com.me.infection.logic.enemies.MusicBoss;

import java.util.LinkedList;

public class MusicCluster extends GlobCluster {
	
	MusicBoss musicBoss;
	GameData stuffLoader;
	MusicBall shield, shield2, shield3;
	
	/**
	 * Shared setup for each ball: "musicball" attributes, an invulnerable non-colliding slave of
	 * 43 scaled units, added to both lists. Shields change collideable and size afterwards.
	 */
	private void iniInf(StageRunner sr, Infection heart) {
		heart.initializeAttributes(stuffLoader.getEnemy("musicball"),
				sr,
				stuffLoader);
		heart.leader = false;
		heart.cluster = this;
		heart.slave = true;
		heart.collideable = false;
		heart.size = sr.scale * 43;
		heart.invulnerable = true;
		slaves.add(heart);
		sr.infections.add(heart);
	}
	
	@Override
	public void generate(EnemyDefinition eDef, GameData gd, StageRunner sr) {
		LinkedList<Infection> list = new LinkedList<Infection>();
		
		stuffLoader = gd;
		
		EnemyDefinition ball = gd.getEnemy("bossmusic");
		
		Infection heart = Infection.enemyInstance(ball);
		heart.collideable = false;
		heart.x = x;
		heart.y = y;
		heart.slave = false;
		heart.leader = false;
		heart.cluster = this;
		heart.initializeAttributes(ball, sr, gd);
		// Boss health is fixed at 600, replacing the hardness-scaled value from the definition.
		heart.maxHp = 600;
		heart.hp = 600;
		heart.invulnerable = true;
		// This cast requires the bossmusic clazz to produce a MusicBoss.
		musicBoss = (MusicBoss) heart;
		list.add(heart);
		
		slaves = list;
		
	}
	
	@Override
	public void moveGroup(StageRunner sr, float timeDelta) {
		// Boss size 100 at (500,300) puts the shields at (500,300), (525,430) and (525,170).
		shield.x = musicBoss.x;
		shield.y = musicBoss.y;
		shield2.x = musicBoss.x + musicBoss.size *0.25f;
		shield2.y= musicBoss.y + musicBoss.size * 1.3f;
		shield3.x = musicBoss.x + musicBoss.size *0.25f;
		shield3.y= musicBoss.y - musicBoss.size * 1.3f;
	}

	@Override
	public void postLogicInit(StageRunner sr) {
		sr.world.stageController.controller.controlPanel.infection = musicBoss;
		musicBoss.postInitialize(sr);
		// Slot numbers 1 to 4 are passed to assignInfection.
		for (int i = 1; i <= 4; i++) {
			MusicBall inf = (MusicBall) Infection.enemyInstance(stuffLoader.getEnemy("musicball"));
			iniInf(sr, inf);
			musicBoss.assignInfection(inf, i, sr);
		}
		EnemyDefinition eDef = stuffLoader.getEnemy("musicball");
		shield = (MusicBall) Infection.enemyInstance(eDef);
		iniInf(sr, shield);
		shield.collideable = true;
		shield.size = sr.scale * 110;
		
		shield2 = (MusicBall) Infection.enemyInstance(eDef);
		iniInf(sr, shield2);
		shield2.collideable = true;
		shield2.size = sr.scale * 50;
		
		shield3 = (MusicBall) Infection.enemyInstance(eDef);
		iniInf(sr, shield3);
		shield3.collideable = true;
		shield3.size = sr.scale * 50;
	}

	@Override
	public void leaderDied(StageRunner sr) {
		
	}
	
	
}
