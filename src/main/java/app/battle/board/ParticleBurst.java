/*
 * Runs a burst of vitamin or pill drops plus star sparks, advanced by update and drawn by draw.
 * spawn fills the drop list, and each drop then moves through numbered states. In the normal path
 * it bursts outward (0), falls (1) and then flies off the top (2). In the booster path it bursts
 * (-1) and then bobs in place (12, then 22). acceptPurchase and cancelPurchase push every drop
 * into the fly-off or fade-out state. update also has side effects: it requests a store purchase
 * once every drop is idle, counts collected drops on the overlay, and opens the vitamin screen on
 * the world map once the list empties.
 */
package app.battle.board;

import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.ItemDefinition;

import app.core.GameData;
import app.core.MathUtil;
import app.core.RandomUtils;
import app.core.ui.BaseScreen;
import app.core.ui.StoreScreen;
import app.core.ui.WorldMapScreen;
import app.core.ui.fx.Particle;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.LinkedList;

public class ParticleBurst {
    /**
     * Holds the requested count before spawn caps the number of drops at 50.
     */
    int count;
    float screenHeight;

    public float originX;
    public float originY;
    public boolean grantsVitamin = true;
    /**
     * isVitamin picks the drop texture and size, and countsCollected makes each drop leaving the
     * top add one to the overlay's targetVits.
     */
    public boolean isVitamin = true;
    public boolean countsCollected = false;
    public ItemDefinition item;

    BaseScreen screen;
    LinkedList<Particle> particles = new LinkedList<Particle>();
    LinkedList<Particle> sparks = new LinkedList<Particle>();
    boolean hasSparks = false;
    boolean finished = false;
    /**
     * Set when the purchase request is sent, so that request goes out once, although update sees
     * the all-idle condition every frame.
     */
    boolean purchaseNotified = false;
    GameData game;


    public ParticleBurst(GameData gameData){
        this.game= gameData;
    }

    public void spawn(int ix, float origX, float origY, BaseScreen s, boolean openingBooster) {
        originX = origX;
        originY = origY;
        screen = s;
        count = ix;
        finished = false;
        if (ix > 50) {
            ix = 50;
        }
        screenHeight = Gdx.graphics.getHeight();
        // The drops share a 90-degree fan starting at 45 degrees. For 10 drops, goal is 9 and the
        // angles run 49.5, 58.5, … 130.5.
        float goal = (90f / ix);

        if (openingBooster) {
            goal = 10f;
        }

        int dir = 0;
        float yOff = 0;
        for (int i = 0; i < ix; i++) {
            Particle drop = new Particle();

            if (isVitamin) {
                drop.texture = game.textureStore.getRegion("iconvit");
                drop.width = drop.height = (screenHeight * 0.07f) * RandomUtils.randomRange(0.9f, 1.3f);
            } else {
                drop.texture = game.textureStore.getRegion("iconpill");
                drop.rotation = RandomUtils.randomFloat(360f);

                drop.width = drop.height = screenHeight * 0.07f;
            }

            drop.x = originX + RandomUtils.randomSymmetric(screenHeight * 0.022f);
            drop.y = originY + RandomUtils.randomSymmetric(screenHeight * 0.012f);

            drop.rayVel = screenHeight * 0.55f * RandomUtils.randomRange(0.97f, 1.03f);

            float angle = 45f + i * goal + goal / 2f;
            // every ninth drop lowers the speed factor of the following ones
            dir++;
            if(dir>=9){
                yOff-= 0.22f;
                dir = 0;
            }

            if(openingBooster){
                // Booster angles use dir instead of i, so each group of nine repeats the same
                // 10-degree fan at a slower speed.
                angle = dir * goal + 45f + goal/2f;
                hasSparks = true;
                drop.state = -1;
                drop.t = RandomUtils.randomRange(0.9f, 1.6f);
                drop.totalTime =  1f +  yOff;
                drop.gForce = 0;
                drop.toDisappear = RandomUtils.randomRange(0.2f, 1.3f);
                drop.rayVel = screenHeight * 0.27f * RandomUtils.randomRange(0.98f, 1.02f);
            }else{
                drop.state = 0;
                drop.t = 0.5f;

            }


            drop.alpha = 1f;
            drop.rotation = angle;
            particles.add(drop);
        }

        // The 20 initial sparks start at the first drop, so this relies on at least one drop
        // existing.
        if (hasSparks) {
            for (int i = 0; i < 20; i++) {
                Particle spark = game.obtainEntity();
                initSpark(spark ,particles.get(0));
                spark.toDisappear = RandomUtils.randomRange(2f, 3f);

                spark.vy = RandomUtils.randomFloat(1.1f) * screenHeight * 0.3f;
                spark.vx = RandomUtils.randomSymmetric(1.3f) * screenHeight * 0.2f;
                sparks.add(spark);

            }
        }
    }

    /**
     * Seeds the spark from a blank Particle for its position, then replaces its velocity with the
     * same random burst used in spawn.
     */
    public Particle spawnSpark() {
        Particle spark = game.obtainEntity();
        initSpark(spark, new Particle());
        spark.toDisappear = RandomUtils.randomRange(2f, 3f);

        spark.vy = RandomUtils.randomFloat(1.1f) * screenHeight * 0.3f;
        spark.vx = RandomUtils.randomSymmetric(1.3f) * screenHeight * 0.2f;
        sparks.add(spark);
        return spark;
    }

    /**
     * True only when the list is non-empty and every drop is flying off (2) or fading (3). An
     * empty list returns false.
     */
    public boolean isSettled() {
        int nm = particles.size();
        boolean done = true;
        int amt = 0;

        for (int i = nm - 1; i >= 0; i--) {
            Particle dice = particles.get(i);
            if (dice.state == 3 || dice.state == 2) {
                amt++;
            }
        }

        if (amt == 0) {
            return false;
        }
        if (amt != particles.size()) {
            return false;
        }

        return done;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * True while any drop is still on screen.
     */
    public boolean isShowing() {
        return !particles.isEmpty();
    }

    public void acceptPurchase() {

        if (item != null) {
            screen.hub.services.logEvent("purchase_ok", "id", item.id);
        }

        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle particle = particles.get(i);

            particle.state = 2;
            particle.t = 0f;
            // The angle points from the target near the top-right (80% of width, top edge) toward
            // the drop. State 2 reverses it once its speed factor turns negative.
            particle.rotation = RandomUtils.atan2Degrees(particle.y - screenHeight,
                    particle.x - Gdx.graphics.getWidth() * 0.8f);
        }
    }

    public void update(float dt) {
        // All timers run at three times real time: one second lowers t by 3.
        float dx = dt * 3f;
        int len = particles.size();
        Particle drop;
        for (int i = len - 1; i >= 0; i--) {
            drop = particles.get(i);
            drop.t -= dx;

            // The booster burst slows by reducing rayVel, and totalTime scales the speed per group
            // of nine. When t runs out, the drop stops and records origY for bobbing.
            if (drop.state == -1) {
                drop.impulse -= dx;
                if (drop.t < 0) {
                    drop.state = 12;
                    drop.vx =0;
                    drop.vy  = 0;
                    drop.origY  = drop.y ;
                    drop.t = RandomUtils.randomRange(1.9f, 2.3f);
                }else {
                    drop.rayVel -= screenHeight * dx * 0.11f;
                    drop.vx = RandomUtils.cosDegrees(drop.rotation) * drop.rayVel * drop.totalTime *1.2f;
                    drop.vy = RandomUtils.sinDegrees(drop.rotation) * drop.rayVel *  drop.totalTime *1.2f;
                }
            }

            if (drop.state == 0) {
                drop.impulse -= dx;
                if (drop.t < 0) {
                    drop.state = 1;
                    drop.t = RandomUtils.randomRange(0.6f, 0.9f);
                }else {
                    drop.rayVel -= screenHeight * dx  ;
                    drop.vx = RandomUtils.cosDegrees(drop.rotation) * drop.rayVel ;
                    drop.vy = RandomUtils.sinDegrees(drop.rotation) * drop.rayVel ;
                }
            }else if (drop.state == 12) {
                // Both bob states move y on a sine of the growing gForce around origY. State 12
                // lasts until t runs out, while state 22 bobs until a purchase decision changes
                // the state.
                drop.gForce +=dx;
                drop.y = drop.origY   + MathUtil.sin(drop.gForce) *screenHeight * 0.033f ;
                if (drop.t <= 0) {
                    drop.state = 22 ;
                }
            }else if (drop.state == 22) {
                drop.gForce +=dx;
                drop.y = drop.origY   + MathUtil.sin(drop.gForce) *screenHeight * 0.033f ;
            }
            else if (drop.state == 1) {
                // Falling only changes vy, so vx from the burst is kept.
                drop.vy -= screenHeight * dx * 0.05f;
                if (drop.t <= 0) {
                    drop.state = 2;
                    drop.t = 0;
                    drop.rotation = RandomUtils.atan2Degrees(drop.y - screenHeight,
                            drop.x - Gdx.graphics.getWidth() * 0.8f);
                }
            } else if (drop.state == 2) {
                // seed starts at 0.1 and falls by 3 per unit of t. At t = 0 the drop drifts
                // slightly away from the target, and at t = -1 seed is -2.9, so it speeds toward
                // the target.
                float seed = drop.t * 3f + 0.1f;
                drop.vx = RandomUtils.cosDegrees(drop.rotation) * screenHeight * seed;
                drop.vy = RandomUtils.sinDegrees(drop.rotation) * screenHeight * seed;
            }

            // The cancelled drop moves opposite its rotation angle with growing speed. Alpha falls
            // linearly once t drops below 0.7, and the drop is removed when alpha reaches 0.
            if (drop.state == 3) {
                drop.rayVel += screenHeight * dx * 4.2f;
                drop.vx = -RandomUtils.cosDegrees(drop.rotation) * drop.rayVel * dx * drop.totalTime;
                drop.vy = RandomUtils.sinDegrees(-drop.rotation) * drop.rayVel * dx * drop.totalTime;
                if (drop.t < 0.7f ) {
                    drop.alpha = drop.t / 0.7f;
                    if (drop.alpha <= 0) {
                        particles.remove(drop);
                        continue;
                    }
                }

            }

            if(hasSparks){
                drop.toDisappear -= dx;
                // leave a trailing spark from time to time
                if (drop.toDisappear <= 0 && drop.state != 3) {
                    drop.toDisappear = RandomUtils.randomRange(0.3f, 1.3f);
                    Particle spark = game.obtainEntity();
                    initSpark(spark, drop);
                    sparks.add(spark);
                }
            }


            drop.x += drop.vx * dx;
            drop.y += drop.vy * dx;

            // Passing the top edge removes the drop. The backward index loop keeps the remaining
            // indices valid after a removal.
            if (drop.y > screenHeight * 1.0f) {
                particles.remove(drop);
                if (countsCollected) {
                    screen.getOverlay().targetVits++;
                }
            }

        }

        // Sparks fall under light gravity, fade over their last unit of life, and are marked not
        // alive and dropped when toDisappear goes negative.
        for (int i = sparks.size() - 1; i >= 0; i--) {
            Particle particle = sparks.get(i);

            particle.vy -= screenHeight * dx * 0.1f;
            particle.x += particle.vx * dx;
            particle.y += particle.vy * dx;
            particle.rotation += particle.rotSpeed * dx;
            particle.toDisappear -= dx;
            if (particle.toDisappear < 1) {
                particle.alpha = particle.toDisappear;
            }

            if (particle.toDisappear < 0) {
                particle.alive = false;
                sparks.remove(i);
            }
        }

        // The purchase fires when every drop is in state 22. An empty list also meets this test,
        // and the request is sent only on a StoreScreen with an item.
        int k = 0;
        for (Particle p : particles) {
            if (p.state == 22) {
                k++;
            }
        }
        if (particles.size() == k) {
            if (!purchaseNotified) {
                if (screen instanceof StoreScreen) {
                    if (item != null) {
                        purchaseNotified = true;
                        ((StoreScreen) screen).hub.purchaseManager.purchase(item.sku);
                    }
                }
            }
        }

        // finished is only set on a WorldMapScreen, so on other screens isFinished stays false
        // after the drops are gone.
        if (particles.size() == 0 && !finished) {
            if (screen instanceof WorldMapScreen) {
                finished = true;
                if (grantsVitamin) {
                    ExpendableDefinition exp = game.getExpendable(ExpendableDefinition.ID_VITAMIN);
                    ((WorldMapScreen) screen).showExpendableScreen(exp, true);
                }
            }

        }
    }

    /**
     * A spark takes its position from the source drop and inherits that drop's horizontal
     * velocity, plus a small random sideways part and a downward start.
     */
    private void initSpark(Particle spark, Particle dice) {
        spark.texture = game.textureStore.getRegion("star");
        spark.rotation = RandomUtils.randomFloat(360f);
        spark.rotSpeed = RandomUtils.randomFloat(180f);
        spark.width = spark.height = RandomUtils.randomRange(0.9f, 1.3f) * screenHeight * 0.02f;
        spark.x = dice.x - spark.width / 2f;
        spark.y = dice.y;
        spark.vx = (RandomUtils.randomSymmetric(0.34f)) * screenHeight * 0.033f + dice.vx;
        spark.vy = -RandomUtils.randomFloat(0.3f) * screenHeight * 0.1f;
        spark.toDisappear = RandomUtils.randomRange(1.2f, 2.4f);
        spark.alpha = 1f;
    }

    public void draw(Batch batch) {

        Particle dice;
        int len;

        // Sparks are drawn first so the drops appear on top. Each sprite rotates about its centre
        // and uses its own alpha.
        len = sparks.size();
        for (int i = len - 1; i >= 0; i--) {
            dice = sparks.get(i);
            batch.setColor(1f, 1f, 1f, dice.alpha);
            batch.draw(dice.texture, dice.x - dice.width / 2, dice.y - dice.height / 2,
                    dice.width / 2f, dice.height / 2f, dice.width, dice.height, 1f, 1f,
                    dice.rotation);

        }

        len = particles.size();
        for (int i = len - 1; i >= 0; i--) {
            dice = particles.get(i);
            batch.setColor(1f, 1f, 1f, dice.alpha);
            batch.draw(dice.texture, dice.x - dice.width / 2, dice.y - dice.height / 2,
                    dice.width / 2f, dice.height / 2f, dice.width, dice.height, 1f, 1f,
                    dice.rotation);
        }
    }

    /**
     * Cancelling zeroes rayVel so the state-3 motion starts from rest, and gives each drop a fresh
     * t for the fade-out.
     */
    public void cancelPurchase() {

        if(item!=null) {
            screen.hub.services.logEvent("purchase_canceled", "id", item.id);
        }

        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle particle = particles.get(i);
            particle.t = RandomUtils.randomRange(1.3f, 1.9f);
            particle.rayVel = 0f;
            particle.state = 3;
        }
    }
}
