/*
 * Base class for enemy clusters, holding a list of slave infections, a definition, a position, a
 * velocity and a leader field. clusterInstance chooses the concrete subclass by reflection from
 * the definition's clazz name. Subclasses override the no-op hooks generate, postLogicInit,
 * moveGroup, leaderDied and slaveDied. determineNextAngle gives subclasses a random heading that
 * depends on where the cluster sits relative to the screen limits.
 */
package entities;

import app.core.GameData;
import app.core.RandomUtils;
import app.core.world.StageRunner;

import com.me.infection.dao.EnemyDefinition;

import java.util.LinkedList;

public class GlobCluster {
    public LinkedList<Infection> slaves;
    public EnemyDefinition definition;
    public float x, y,vx,vy;
    public Infection leader;

    public static GlobCluster clusterInstance(EnemyDefinition enemyDef) {
        String className = enemyDef.clazz;
        GlobCluster inf;
        // A null clazz yields a plain GlobCluster. A name that cannot be loaded or instantiated
        // prints the error and returns null, so callers must handle null. A class that is not a
        // GlobCluster throws ClassCastException.
        if(className==null){
            inf = new GlobCluster();
        }else {
            try {
                // The named class needs an accessible no-argument constructor.
                inf = (GlobCluster) Class.forName(className).newInstance();
                return inf;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            inf = null;
        }
        return inf;
    }
    // Picks a random heading in degrees, steering away from the screen limits
    public float determineNextAngle(StageRunner runner, float widthLimitLeft, float widthLimitRight, float heightLimitUp, float heightLimitDown){
        // Limits are fractions of screen size. Left of the left limit gives -45 to 45. Right of
        // the right limit gives 170 to 190, narrowed to 170 to 181 below the lower limit or 181 to
        // 190 above the upper one. Otherwise, above the upper limit gives 200 to 260, below the
        // lower limit gives 20 to 160, and anything else 0 to 360. For example, width 800 with
        // widthLimitLeft 0.1 and x 50 gives -45 to 45.
        float next=0;
        if (x<runner.world.screenWidth*widthLimitLeft){
            next = RandomUtils.randomRange(-45, 45);
        }else
        if (x>runner.world.screenWidth*widthLimitRight){
            float a1= 170;
            float a2= 190;
            if(y<runner.world.screenHeight*heightLimitDown) {
                a2 = 181;
            }
            if(y>runner.world.screenHeight*heightLimitUp) {
                a1 = 181;
            }
            next = RandomUtils.randomRange(a1, a2);
        }else {
            //superior
            if(y>runner.world.screenHeight*heightLimitUp){
                float start = 260;
                if(x<=runner.world.screenWidth*widthLimitLeft){
                    start = 340;
                }
                next = RandomUtils.randomRange(200, start);
            }else if(y<runner.world.screenHeight*heightLimitDown){
                float a1 = 20;
                if(x>runner.world.screenWidth*widthLimitRight){
                    a1 = 100;
                }
                next = RandomUtils.randomRange(a1, 160);
            }else next = RandomUtils.randomRange(0, 360);
        }
        return next;
    }
    /**
     * Default hooks do nothing, so subclasses override only the ones they need.
     */
    public void generate(EnemyDefinition def, GameData stuffLoader, StageRunner runner) {

    }

    public void leaderDied(StageRunner runner) {

    }

    public void moveGroup(StageRunner runner, float deltaTime) {

    }

    public void postLogicInit(StageRunner runner) {

    }

    public void slaveDied(StageRunner runner, Infection i) {

    }
}
