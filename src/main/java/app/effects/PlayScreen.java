/*
 * Draws one frame of a stage and holds the short-lived visual effects that gameplay code spawns
 * into it. setup must run once before render2, because it builds the renderers, spine animators,
 * controller, background, light layer and the optional boss splash that render2 reads;
 * clearOverlays later disposes several of them. render2 clears the screen and draws the
 * background, then draws in a fixed back-to-front order: pills and the aim marker, then entities,
 * hazards and effects, then the background's front layers, tutorial hints and HUD, an optional
 * shape-outline debug pass, and finally lights and the overlay. The spawn methods fill the shared
 * particle lists, which render2 and the ParticleRenderer advance and draw. drawAimTrail builds a
 * ribbon mesh that runs from the held item's slot to its aim point.
 */
package app.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;
import app.core.GameData;
import app.core.GameUtils;
import app.core.MathUtil;
import app.core.Oscillator;
import app.core.RandomUtils;
import app.core.ui.StageScreen;
import app.core.ui.Swarm;
import app.battle.board.ExpendableController;
import app.battle.board.Bounds;
import app.battle.board.PillHud;
import app.core.ui.fx.Particle;
import app.core.world.ActiveExpendable;
import app.core.world.AnimatedActor;
import app.core.world.ExpendableSlot;
import app.core.world.ShiningExpendable;
import app.core.world.StageRunner;
import app.dialog.DialogBase;
import app.dialog.SpineAnimator;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.EnemyDefinition;
import com.me.infection.dao.ModelDefinition;
import com.me.infection.dao.StageDefinition;
import com.me.infection.logic.enemies.Bubble;
import com.me.infection.logic.expendables.ZapperExpendable;

import entities.GlobCluster;
import entities.Globule;
import entities.Hazard;
import entities.Infection;
import entities.PillEntity;
import entities.Projectile;
import entities.WhiteCell;

import java.util.LinkedList;

public class PlayScreen {
    public TextureRegion blankTexture;
    public TextureRegion wcircleTexture;

    /**
     * Built in setup. render2 draws it in the last pass, and only while no boss splash controller
     * exists.
     */
    public PillHud overlayEffect;

    /**
     * Spawned in setup at full screen size.
     */
    Swarm hudPanel;
    public ParticleRenderer effects;
    /**
     * Shared effect lists. The spawn methods append to them. render2 advances spineEffects itself
     * and removes each entry once its animation finishes; the other lists are handed to the
     * ParticleRenderer.
     */
    public LinkedList<Particle> particles = new LinkedList<>();
    public LinkedList<Particle> iceShards = new LinkedList<>();
    public LinkedList<Particle> spineEffects = new LinkedList<>();
    public LinkedList<Particle> bubbles = new LinkedList<>();
    /**
     * Filled in setup with the regions named bacpiece0 to bacpiece3, one per slot.
     */
    TextureRegion[] bacpieceRegions = new TextureRegion[4];
    boolean debugMode = false;
    /**
     * Turns the tutorial hint logic in render2 on. Stage 3 clears it, and so does reaching stage
     * 4.
     */
    public boolean pillsRunning = false;
    public boolean started = false;
    /**
     * Tutorial step. Stage 0 grows progress, stage 2 grows it after a 2 second wait, and stages 1
     * and 3 shrink it. When progress reaches zero the stage moves on by one.
     */
    public int tutorialStage = 0;
    private String firePrompt;
    private String pillsPrompt;
    public LightLayer backdrop;
    private TextureRegion sparkTexture;
    private TextureRegion circleTexture;
    float thumbScale;
    public ShapeRenderer shapeRenderer;
    public SkeletonRenderer skeletonRenderer;
    com.esotericsoftware.spine.SkeletonRendererDebug tintBatch;
    public StageRunner level;
    public SplashScreen bossController;
    GameData assets;
    public Batch batch;
    SpineAnimator aimSpine;
    SpineAnimator touchSpine;
    SpineAnimator thumbSpine;
    public SpineAnimator lightSpine;
    /**
     * Hint size factor, clamped to at most 1. It scales the thumb spine and keeps the prompt block
     * in render2 active while it is above zero.
     */
    float progress = 0;
    /**
     * The lens counts down from 9 seconds. lensOffset starts at -0.4 and rises 0.7 per second, so
     * the lens stays at its start spot for about 0.57 s before it begins to slide.
     */
    float lensTimer = 9f, lensOffset = -.4f;
    /**
     * Set in setup to 2% of the screen height.
     */
    float cursorSize = 0;
    /**
     * Position of the touch hint spine, its pause timer and its pulse timer. Both the drag hint
     * and the left-slot hint share them.
     */
    float touchX, touchY, touchTimer, touchPulse;
    /**
     * Counts dt only during tutorial stage 2. Once it passes 2, progress grows and the pills
     * prompt appears.
     */
    public float pillTimer;
    public ExpendableController controller;
    public StageBackground background;
    public TextureRegion aimTexture;


    /**
     * Reused for each light effect so that render2 allocates no rectangle per frame.
     */
    private Rectangle tempRect = new Rectangle();
    private Color magentaTint =  new Color(1, 0, 1, 1);
    private Color yellowTint =new Color(1, 1, 0, 1);
    /**
     * Drives the blend from magenta to yellow for the objective lens.
     */
    private Oscillator colorLerper = new Oscillator();
    /**
     * Fifty point slots that drawAimTrail reuses every call. setup must fill them before the first
     * trail is drawn.
     */
    public Bounds[] bodyPoints = new Bounds[50];
    /**
     * drawAimTrail writes five floats per point, in this order: x, y, packed color, then the
     * point's width and height.
     */
    public float[] vertices= new float[bodyPoints.length*5*5];
    /**
     * Triangle indices, three for each point.
     */
    public short[] indices= new short[bodyPoints.length*3];
    /**
     * Overwritten every frame with a light green and a per-frame alpha when the held item is used.
     * redTint is used otherwise.
     */
    private Color whiteTint =  new Color(1, 1, 1, .7f);
    private Color redTint=  new Color(1, 0, 0, .7f);

    /**
     * Scrolling offset for the trail gradient. drawAimTrail lowers it each call and wraps it back
     * to 1 when it drops below zero.
     */
    public float hueShift=0;

    StageScreen game;
    GlyphLayout font;
    /**
     * Keeps the screen and creates one GlyphLayout that is reused to measure prompt widths. All
     * other resources wait for setup.
     */
    public PlayScreen(StageScreen stageScreen) {
        this.game = stageScreen;
        this.font= new GlyphLayout();
    }

    /**
     * Full opacity. Fading entities call tintAndDrawGlobule with a smaller factor.
     */
    private void renderGlobule(Globule g) {
        tintAndDrawGlobule(g, 1);
    }


    /**
     * The order matters here. level, assets and batch come from the screen before anything uses
     * them, and bodyPoints is filled before drawAimTrail can run. The thumb spine exists only on
     * stage 1, and render2 uses it only under that same check.
     */
    public void setup(StageDefinition sd) {
        shapeRenderer = new ShapeRenderer();
        skeletonRenderer = new SkeletonRenderer();
        tintBatch = new com.esotericsoftware.spine.SkeletonRendererDebug();
        level = game.stageModel;
        assets = game.game;
        batch = game.polygonBatch;
        circleTexture = assets.textureStore.getRegion("circle");
        blankTexture = assets.textureStore.getRegion("blank");
        aimSpine = new SpineAnimator();
        aimSpine.loadSpine(assets, "aim_items","default", 1f, game.screenHeight * 1.61e-05f, false);
        aimSpine.play("aimSmail");
        lightSpine = new SpineAnimator();
        lightSpine.loadSpine(assets, "light","default", 1f, game.screenHeight * .00031f, false);
        lightSpine.play("lightingup");
        lightSpine.skeleton.setColor(new Color(1,1,1,.55f));
        sparkTexture= assets.textureStore.getRegion("spark");

        // Starting spot of the touch hint. The hint code in render2 moves it again when it first
        // creates the spine.
        touchX=level.adrenalineRange*.53f;
        touchY=Gdx.graphics.getHeight()*.5f;

        for (int i = 0; i < bodyPoints.length; i++) {
            bodyPoints[i]=new Bounds();
        }
        controller = new ExpendableController(level.playerState, game.smallFont, game.game);
        controller.init(game);
        controller.controlPanel.flashing=true;

        background =new StageBackground();
        background.init(assets, this, sd, level.isChallenge);

        aimTexture = assets.textureStore.getRegion("aim");
        wcircleTexture =assets.textureStore.getRegion("wcircle");
        cursorSize=Gdx.graphics.getHeight()*.02f;

        overlayEffect =new PillHud();
        overlayEffect.init(game.hub.profile, game.game, game.smallFont, skeletonRenderer);

// Vitamins unlock only for bonus stages. A null definition counts as not bonus.
overlayEffect.showStars=false;
if(sd!=null&&sd.bonus){
    overlayEffect.vitUnlocked = true;
}else {
    overlayEffect.vitUnlocked = false;
}
        for (int i = 0; i < bacpieceRegions.length; i++) {
            bacpieceRegions[i]=  assets.textureStore.getRegion("bacpiece" + i);
        }

        hudPanel = new Swarm();
        hudPanel.spawn(assets, game.screenWidth, game.screenHeight,.02f, "");

        // Only stage 1 shows the thumb tutorial spine. It loops its hold animation until tutorial
        // stage 2 switches it to pills.
        if(level.stageId==1){
            thumbScale = game.screenHeight * .00111f;
            thumbSpine =new SpineAnimator();
            thumbSpine.loadSpine(assets, "thumbtuto","default", thumbScale, 1f, false);
            thumbSpine.setAnimation("hold",true);
            thumbSpine.skeleton.setColor(new Color(1,1,1,.95f));
        }
        effects =new ParticleRenderer(this);

        // A normal stage whose schedule marks a boss gets the splash controller. It also points
        // the control panel at the first infection, so the infections list must not be empty at
        // this point.
        if(!level.isChallenge&&!level.isBossFight &&level.waveSchedule.stage.boss) {
            controller.controlPanel.infection = level.infections.get(0);
            bossController =new SplashScreen();
            bossController.show(game);
        }

        backdrop =new LightLayer(game, this);
        // Light buffers are created only for dark normal stages. render2 draws the glow only when
        // the backdrop's glow texture exists.
        if(!level.isChallenge&&!level.isBossFight&&level.world.stageModel.waveSchedule.stage.dark){
            backdrop.createBuffers();
        }
firePrompt= assets.bundle.get("tuto_fire");
        pillsPrompt= assets.bundle.get("tuto_pills");

    }

    /**
     * Always spawns five bubbles through spawnBubbles.
     */
    public void burstBubbles(Globule g) {
        spawnBubbles(g, 5);
    }



    /**
     * Runs only while the controller holds an item. It ends the current batch, so the batch must
     * already be begun, and it leaves the batch begun again. The batch must be a
     * TwoColorPolygonBatch. hueShift falls by 2.3 × bottomscale per call; for example, with
     * bottomscale 0.1 a value of 0.1 becomes -0.13 and then wraps to 1.
     */
    public void drawAimTrail(float bottomscale, float elapsedSeconds) {
        hueShift-=2.3f * bottomscale;
        if (hueShift < 0) hueShift = 1;
        if (controller.heldItem != null) {
            batch.end();
          ExpendableSlot trackedSlot = controller.heldItem;
           Rectangle trackedSlotBounds =controller.heldSlot;
            float inset = hueShift;
            batch.setColor(Color.WHITE);
            float endX = trackedSlot.spacing;
            float endY = trackedSlot.radius;
            float startX = trackedSlotBounds.x+trackedSlotBounds.width/2;
            float startY = trackedSlotBounds.y+trackedSlotBounds.height/2;
            // The step is divided by length - 4, which is 46. The lower points use i - 2 running
            // from -2 to 46, so the point at i = 48 lands exactly on the end x, and the first pair
            // starts two steps before the slot centre.
            float dx = (endX - startX)   / (bodyPoints.length   - 4);
            float dy = (endY - startY) / (bodyPoints.length  - 4);
            // Each step fills a pair of points: the lower and the upper edge of the arc-shaped ribbon
            for (int i = 0; i < bodyPoints.length; i++) {
                // offset is (2 + i)/50·π, and sin(π - offset) equals sin(offset). At i = 48 the
                // offset reaches π and V is 0, so the ribbon ends on the aim point; the arch peaks
                // near i = 23. The lower edge sits at 0.9 of the 28% screen-height amplitude, so
                // the ribbon is 0.1·yAmp·V thick and pinches to nothing at the end.
                double offset = (2 + i) / (float) bodyPoints.length  * Math.PI;
                float V = MathUtil.sin( Math.PI- offset);
             float yAmp = game.screenHeight  *.28f;
                bodyPoints[i].x = startX + dx  * (i - 2);
                bodyPoints[i].y = startY + dy   * (i - 2) + yAmp   * V*.9f;
                bodyPoints[i + 1].x = bodyPoints[i].x ;
                bodyPoints[i + 1].y = startY + dy * (i - 2) + V *yAmp ;
                i++;
            }
            // Each triple (j, j+1, j+2) shares two vertices with the next triple. Because the
            // points alternate between the lower and upper edge, this turns the pairs into a
            // continuous strip of triangles.
            for (int i = 0, j = 0; i < indices.length ; i = i + 3, j++) {
                indices[i] = (short) j;
                indices[i + 1] = (short) (j + 1);
                indices[i + 2] = (short) (j + 2);
            }
            for (int i = 0; i < bodyPoints.length; i++) {
                // The fade repeats three times along the ribbon and scrolls with hueShift.
                // Example: i = 20 and hueShift 0.5 give 1.2 + 0.5 = 1.7, which the while loop
                // wraps to 0.7, so alphaFin is 0.3.
                float alphaValue  =(float) i / bodyPoints.length * 3   + inset  ;
                while (alphaValue > 1) alphaValue--;
                vertices[i * 5] = bodyPoints[i].x;
                vertices[i * 5 + 1] =bodyPoints[i].y;
                float alphaFin;
         // A used item draws a green-white gradient whose alpha is the caller's second argument.
         // An unused item draws a red-white gradient at half alpha.
         if(controller.heldItem.used) {
             alphaFin = 1 - alphaValue;
             vertices[i * 5 + 2] = Color.toFloatBits(alphaFin,1,alphaFin,elapsedSeconds);
         }else {
             alphaFin = 1 - alphaValue;
             vertices[i * 5 + 2] = Color.toFloatBits(1,alphaFin,alphaFin,.5f);
         }
                vertices[i * 5 + 3] =bodyPoints[i].width;
                vertices[i * 5 + 4] = bodyPoints[i].height;
            }
            batch.begin();
            ((com.esotericsoftware.spine.utils.TwoColorPolygonBatch) batch).draw(game.trailRegion.getTexture(), vertices, 0, bodyPoints.length   * 5, indices, 0, bodyPoints.length  * 3 - 4);
            batch.end();
            batch.begin();
        }
    }

    /**
     * Creates a new spine for each call, starts it 0.1 s into drop2 and gives it a random root
     * rotation. render2 advances it through spineEffects and removes it once drop2 finishes.
     */
    public Particle spawnDropSmoke(float x, float y, float targetHeight) {
        Particle p1 = new Particle();

        p1.x = x;
        p1.y = y;
        SpineAnimator fxGraphic = new SpineAnimator();
        fxGraphic.loadSpine(assets, "dropSmoke","default", 1, targetHeight, false);
        fxGraphic.setAnimation("drop2", false);
        fxGraphic.setTrackTime(.1f);
        p1.curAnim = "drop2";
        fxGraphic.skeleton.getRootBone().setRotation(RandomUtils.randomFloat(360));
        p1.spine = fxGraphic;
        p1.animationSpeed = 1;
        spineEffects.add(p1);
        return p1;
    }

    /**
     * Both hint paths in render2 call this lazily and only while touchSpine is null, so whichever
     * runs first places the hint.
     */
    private void createTouchSpine() {
        touchSpine =new SpineAnimator();
        touchSpine.loadSpine(assets, "touch","default", game.screenHeight*.00039f, 1f, false);
        touchSpine.setAnimation("touch",false);
    }

    /**
     * True when the point falls inside the HP bounds or the board view.
     */
    public boolean isOverHud(float x, float y) {
         if  (controller.controlPanel.hpBounds.contains(x, y))   return true;
        if  (controller.boardView.containsPoint(x, y))   return true;

        return false;
    }

    /**
     * Takes an entity from the assets and does not add it to any list; render2 appends the result
     * to particles. It drifts backwards at 20–40% of the globule's x speed, with small random
     * vertical jitter, spin and offset.
     */
    public Particle spawnGlobuleParticle(Globule globule) {
        Particle p = assets.obtainEntity();
        p.x = globule.x;
        p.y = globule.y + RandomUtils.randomSymmetric(globule.size / 6);
        p.width = p.height = RandomUtils.randomRange(3f, 5.5f) * level.scale;
        p.vx = -globule.vx * (RandomUtils.randomRange(.2f, .4f));
        p.origX = RandomUtils.randomSymmetric(4.5f) * level.scale;
        p.origY = RandomUtils.randomSymmetric(4.5f) * level.scale;
        p.toDisappear = RandomUtils.randomRange(.8f, 1.9f);
        p.vy = RandomUtils.randomSymmetric(.4f);
        p.rotSpeed = RandomUtils.randomSymmetric(90);
        p.rotation = RandomUtils.randomFloat(360);
        p.texture = assets.textureStore.getRegion("bola");
        p.overA = RandomUtils.randomRange(.45f, .7f);
        return p;
    }


    public Particle spawnWhiteExplosion(float x, float y, float scale) {
        return spawnExplosion(x, y, scale, Color.WHITE);
    }

    /**
     * Goes into the control panel's card particles, not into the level's lists.
     */
    public void addProjectile(ActiveExpendable grenade) {
        controller.controlPanel.cardParticles.add(grenade);
    }


    /**
     * delta drives most entity and effect animation. dt drives the boss splash, the tutorial and
     * touch hints, and the board view. Each pass relies on the one before it having drawn beneath
     * it, so moving a block changes the stacking on screen.
     */
    public void render2(float delta, float dt) {
        Gdx.gl.glClearColor(.5f, 0.6f, .6f, 1.0f);
        Gdx.gl.glClear(16384);
        background.render(batch, skeletonRenderer, game, delta);
        batch.begin();
        batch.setColor(1, 1, 1, 1);
        // Collected pills are drawn first, below the aim marker and the active pills.
        for (int i = 0; i < level.collectedPills.size(); i++) {
            PillEntity pill = level.collectedPills.get(i);
            batch.draw(pill.texture, pill.x, pill.y, pill.width / 2, pill.height / 2, pill.width, pill.height, 1, 1, pill.rotation);
        }
        // The marker picks an animation from the item's area and evens out the final scale. Area
        // 100 uses aimBig with 0.65 for a scale of 65. Area 60 uses aimMed with 0.89, about 53.4.
        // Area 40 uses aimSmail with 1.4, which is 56.
        ExpendableSlot  his = this.controller.heldItem;
        if(his!=null) {
            float sizeMultiplier = his.definition.getArea(assets,game.hub.profile) ;
            batch.setColor(Color.WHITE);
            aimSpine.skeleton.setPosition(his.spacing, his.radius);
            float mult = 1.4f;
            if (sizeMultiplier > 95) {
                mult = .65f;
                aimSpine.playAnimation("aimBig", true);
            } else if (sizeMultiplier > 55) {
                mult = .89f;
                aimSpine.playAnimation("aimMed", true);
            } else {
                aimSpine.playAnimation("aimSmail", true);
            }
            aimSpine.setScale(mult*sizeMultiplier);

            aimSpine.advance(delta, 1f);
            aimSpine.animationState.apply(aimSpine.skeleton);
            aimSpine.skeleton.updateWorldTransform();
if(this.controller.heldItem.used){
    float mult2 = controller.boardView.leftSelected?1f:.8f;

    whiteTint.set(.7f,1,.7f,mult2);
    aimSpine.skeleton.setColor(whiteTint);
}else{
    aimSpine.skeleton.setColor(redTint);
}

            skeletonRenderer.draw(batch, aimSpine.skeleton);
        }
        // One lightSpine is shared by every lit pill. It is posed again for each pill, with the
        // pill's scale, rotation and track time, before being drawn beneath that pill.
        for (int i = 0; i < level.pills.size(); i++) {
            PillEntity pill = level.pills.get(i);
            if(pill.light&&pill.lightScale>0){
                lightSpine.skeleton.setPosition(pill.x+pill.width/2+pill.renderDx, pill.y+pill.height/2+pill.renderDy);

                lightSpine.setScale(pill.lightScale);
                lightSpine.skeleton.getRootBone().setRotation(pill.lightRot);
                lightSpine.setTrackTime(pill.animPct);
                lightSpine.apply();
                skeletonRenderer.draw(batch, lightSpine.skeleton);
            }
        }
        batch.setColor(1, 1, 1, 1);
        if (level.companion != null)
            level.companion.renderBack(batch, skeletonRenderer);
        batch.setColor(1, 1, 1, 1);


        for (int i = 0; i < level.pills.size(); i++) {
            PillEntity pill = level.pills.get(i);
            batch.draw(pill.texture,pill.x + pill.renderDx , pill.y + pill.renderDy,
                    pill.width / 2,pill.height / 2,
                    pill.width, pill.height, 1, 1, pill.rotation);
        }
        batch.setColor(1, 1, 1, 1);
        effects.renderParticles(batch, delta);
        if (level.companion != null)
            level.companion.renderSpine(batch, skeletonRenderer);
        batch.end();
        backdrop.render(batch);
        batch.setColor(1,1,1,1);
        game.hub.polygonBatch.begin();


        if(bossController!=null){
           bossController.render(batch,dt);
        }


        // Pre-draw for each infection runs before any cell is drawn, from the end of the list to
        // the start.
        for (int i = level.infections.size() - 1; i >= 0; i--) {
            level.infections.get(i).preDraw(batch, skeletonRenderer);
        }


        // The ripple interval shrinks as the boost grows, down to a floor of 0.02 s. With
        // boostRemaining 0.1 it is 0.08 - 0.03 = 0.05. With 0.25 it comes out negative and is
        // clamped to 0.02. A cell that is disappearing uses toDisappear as its alpha factor.
        for (int i = level.whiteCells.size() - 1; i >= 0; i--) {
            WhiteCell wc = level.whiteCells.get(i);
            if (wc.spine != null || wc.sprite != null) {
                wc.animate(delta);
                wc.toRipple = wc.toRipple - delta;
                if (wc.toRipple < 0) {
                    wc.toRipple = .08f - (wc.boostRemaining * .3f);
                    if (wc.toRipple < .02f) wc.toRipple = .02f;

                    this.background.addRipple(wc.x + wc.size * .3f, wc.y, wc.size * .03f, 0);
                }
                if (wc.toDisappear > 0) {
                    tintAndDrawGlobule(wc, wc.toDisappear);
                } else {
                    renderGlobule(wc);
                }

            }
            // This countdown runs even for cells that have no spine or sprite. The interval bounds
            // grow with particCount, so emission slows the more particles a cell has produced.
            wc.lastParticle -= delta;
            if (wc.generateParticles && wc.lastParticle < 0) {
                wc.particCount++;
                wc.lastParticle =RandomUtils.randomRange(wc.particCount / 50, wc.particCount / 20);
                Particle p = spawnGlobuleParticle(wc);
                particles.add(p);
            }
        }

        // The spark grows as mutating falls toward 0. Glow 0.75 gives a spark 3.25 times the cell
        // size, tinted more green the lower the glow.
        for (int i = level.whiteCells.size() - 1; i >= 0; i--) {
            WhiteCell wc = level.whiteCells.get(i);
            float glow = wc.mutating;
            if (glow > 0) {
                float size = wc.size * 13f * (1 - glow);
                batch.setColor(glow, 1f, glow, .7f);
                batch.draw(sparkTexture, wc.x - size / 2, wc.y - size / 2, size, size);
            }
        }
        batch.setColor(Color.WHITE);

        // Items with render order 0 are drawn here, beneath hazards. Render order 1 is drawn
        // later, above globules.
        for (int i = 0; i < level.activeExpendables.size(); i++) {
            ActiveExpendable item = level.activeExpendables.get(i);
            if (item.expendableDefintion.renderOrder == 0)
                item.render(this, delta);

        }

        // First each hazard draws its own part. The next loop then moves it and draws its spine.
        for (int i = level.hazards.size() - 1; i >= 0; i--) {
            level.hazards.get(i).render(this, delta);
        }
        batch.setColor(Color.WHITE);



        // Type 1 bobs around origY by 0.3 of its height. Type 2 moves vertically at 18 × scale per
        // second and reverses above 85% or below 15% of the screen height. The direction check
        // stops it from flipping every frame while it is outside that band.
        for (int i = level.hazards.size() - 1; i >= 0; i--) {
            Hazard hazard = level.hazards.get(i);
            hazard.t += delta;
            if (hazard.type == 1)
                hazard.y = hazard.origY + MathUtil.sin(hazard.t) * hazard.height * .3f;
            if (hazard.type == 2) {
                hazard.y += 18 * delta * hazard.dirY * level.scale;
                if (hazard.y > game.screenHeight * .85f && hazard.dirY > 0) {
                    hazard.dirY = -1f;
                }
                if (hazard.y < game.screenHeight * .15f && hazard.dirY < 0) {
                    hazard.dirY = 1f;
                }
            }
            hazard.rotation += hazard.rotSpeed * delta;
            hazard.spine.advance(delta, hazard.animationSpeed);
            hazard.spine.skeleton.getRootBone().setRotation(hazard.rotation);
            hazard.spine.apply();
            drawEntitySpine(hazard, hazard.x, hazard.y);
        }

        if(bossController!=null){
            bossController.renderText(batch,dt);
        }


        // Rotation is scaled by the level time scale. An infection below rightBounds.height, with
        // x between rightBounds.x and rightBounds.width, sets the board view's leftDown flag.
        for (int i = level.infections.size() - 1; i >= 0; i--) {
            Infection e = level.infections.get(i);
            if (!e.skipRender) {
                float rSpeed = e.definition.rotSpeed;
                if (rSpeed != 0)
                    e.rotation += (e.definition.rotSpeed) * (delta) * level.timeScale;
                if (e.y < controller.boardView.rightBounds.height && e.x > controller.boardView.rightBounds.x && e.x < controller.boardView.rightBounds.width) {
                    controller.boardView.leftDown = true;
                }
                if (e.spine != null || e.sprite != null) {

                    float d = level.timeScale;
                    // A frozen infection keeps its pose because its animation step is multiplied
                    // by zero.
                    if (e.frozen) d = 0;
                    e.animate(delta * d * e.animationSpeed);
                    // Lens that slides from a fixed screen spot onto the objective while fading out
                    if (e.objective&&lensTimer>0) {
                        lensTimer-=delta;
                        lensOffset = lensOffset+ delta*.7f;
                        colorLerper.update(delta);
                        Color  c1 = GameUtils.lerpColor(magentaTint, yellowTint, colorLerper.value);
                        // The lens alpha follows lensTimer during its last second, so it fades out
                        // before the timer ends.
                        batch.setColor(c1.r,c1.g,c1.b,lensTimer<1?lensTimer:1);
                        float sc =2.3f;
                        float w2 = sc * e.size;
                        float h2 = sc * e.size;
                        e.miraRot+=60*delta;

                        // The lens starts centred at 20% of the width and half the height. While
                        // lensOffset is in (0, 1] it moves linearly toward the objective; at 0.5
                        // it sits halfway. Above 1 it snaps onto the objective.
                        float dx2 = level.screenWidth*.2f - w2 / 2;
                        float dy2 =level.screenHeight*.5f - h2 / 2;
                        float eX = e.getSpineX() - w2 / 2;
                        float eY = e.getSpineY() - h2/ 2;
                        if(lensOffset>0&&lensOffset<=1){
                            dx2 = dx2 + (eX-dx2)*lensOffset;
                            dy2 = dy2 + (eY-dy2)*lensOffset;
                        }else if(lensOffset>1){
                            dx2 = eX;  dy2 = eY;
                        }

                        batch.draw(aimTexture, dx2,dy2, w2 / 2, h2 / 2, w2, h2, 1, 1, e.miraRot);
                        batch.draw(aimTexture, dx2,dy2, w2 / 2, h2 / 2, w2, h2, 1, 1, e.miraRot);
                    }
                    // The fade factor is toDisappear / disapAlpha and applies only while
                    // toDisappear is between 0 and disapAlpha. For example, 0.1 / 0.4 gives 0.25.
                    if (e.toDisappear > 0 && e.toDisappear < e.disapAlpha) {
                        tintAndDrawGlobule(e, e.toDisappear / e.disapAlpha);

                    } else
                        renderGlobule(e);
                    drawEntitySprite(e);
                }
                drawInfectionTexture(e, e.definition);
            }
        }

        if (level.companion != null)
            level.companion.renderFront(batch, skeletonRenderer);

        effects.updateParticles(batch, delta);

        batch.setColor(Color.WHITE);
        // centerX and centerY are the projectile's lower-left corner. The spark is twice the
        // projectile's size and centred on it. An exploding projectile shows only the spark.
        for (int i = level.projectiles.size() - 1; i >= 0; i--) {
            Projectile proj = level.projectiles.get(i);
            float size = 1*proj.width;
            float centerX = proj.x - proj.width/2;
            float centerY = proj.y - proj.height/2;
            batch.draw(sparkTexture,centerX-size/2,centerY-size/2,proj.width+size,proj.height+size);
            if(!proj.exploding) {
                batch.draw(proj.texture, centerX, centerY, proj.width, proj.height);
            }
        }
        for (int i = level.globules.size() - 1; i >= 0; i--) {
            Globule globule = level.globules.get(i);
            if  (globule.spine != null || globule.sprite != null) {
                globule.animate(globule.animationSpeed * delta);
                renderGlobule(globule);
                drawEntitySprite(globule);
            }

            // Only Infection globules that have a texture get the definition-tinted texture on
            // top.
            if  (globule.texture != null&&globule instanceof Infection){
                drawInfectionTexture(globule, ((Infection) globule).definition);
            }

        }
        effects.updateBubbles(batch, delta);

        batch.setColor(Color.WHITE);
        // Zappers draw their shock every frame, whatever their render order.
        for (int i = 0; i < level.activeExpendables.size(); i++) {
            ActiveExpendable item = level.activeExpendables.get(i);
            if (item instanceof ZapperExpendable)
                ((ZapperExpendable) item).shock(batch);
            if (item.expendableDefintion.renderOrder == 1)
                item.render(this, delta);
        }
        // Iterating from the end lets the finished effect be removed without skipping the next
        // one.
        for (int i = spineEffects.size() - 1; i >= 0; i--) {
            Particle qualidadeString = spineEffects.get(i);
            qualidadeString.animate(qualidadeString.animationSpeed * delta);
            drawEntitySpine(qualidadeString, qualidadeString.x, qualidadeString.y);
            if (qualidadeString.spine.isAnimationFinished(qualidadeString.curAnim))
                spineEffects.remove(qualidadeString);
        }
        effects.updateFlashes(batch, delta);
        level.globby.render(skeletonRenderer,batch);
        // The front background layers 0 to 3 fade out as the boss splash's blank alpha rises.
        float bgAlpha =1;
        if(bossController!=null){
            bgAlpha = 1-bossController.blankAlpha ;
        }
        for (int i = 0; i <= 3; i++) {
            background.renderLayer(batch, delta, i, skeletonRenderer, bgAlpha, true);
        }
if(pillsRunning){
if(tutorialStage==3) pillsRunning=false;
        // At 8 per second, progress goes from 0 to the clamp of 1 in 0.125 s.
        if(tutorialStage==0) progress+= 8 *  (dt);
        if(tutorialStage==2) {
            pillTimer+=dt;
            if(pillTimer>2){
                progress += 8* (dt);
                if(level.stageId==1) thumbSpine.playAnimation("pills", true);
            }
        }
        if(progress>1) progress=1;

    }
        // While dragging, everything right of the adrenaline line plus 2 × scale is dimmed. The
        // touch hint is mirrored horizontally when it is created, and it replays one second after
        // each run finishes.
        if(controller.dragActive){
            batch.setColor(.1f,.1f,.1f,.5f);
            batch.draw(blankTexture, level.adrenalineRange+level.scale*2, 0, game.screenWidth, game.screenHeight);

            if(touchSpine==null){
                createTouchSpine();
                touchSpine.setAnimation("touch",false);
                touchSpine.skeleton.setScaleX(-touchSpine.skeleton.getScaleX());
                touchTimer=0;
                this.touchX=game.screenWidth*.078f;
                this.touchY=game.screenHeight*.59f;
            }
            touchSpine.advance(dt,.77f);
            if(touchSpine.isAnimationFinished("touch")) {
               touchTimer += dt;
                if(touchTimer>1){
                    touchTimer=0;
                touchSpine.setAnimation("touch",false);
                }
            }
touchSpine.skeleton.setPosition(touchX,touchY);
            touchSpine.apply();
            skeletonRenderer.draw(batch, touchSpine.skeleton);

        }
        // The thumb is drawn at screen centre and scaled by progress, so it grows in and shrinks
        // out together with the hint.
        if(pillsRunning||progress >0) {
            if(level.stageId==1) {
                thumbSpine.advance(dt, 1);
                thumbSpine.skeleton.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2f);
                thumbSpine.setScale(progress * (this.thumbScale));
                thumbSpine.apply();
                skeletonRenderer.draw(batch, thumbSpine.skeleton);
            }
            if(tutorialStage==0) {
                font.setText(game.mainFont, firePrompt );
                game.mainFont.draw(batch, firePrompt , game.screenWidth / 2-font.width/2, game.screenHeight * .8f);
            }

            if(tutorialStage==2&&pillTimer>2){
                font.setText(game.mainFont, pillsPrompt );
                game.mainFont.draw(batch, pillsPrompt , game.screenWidth / 2-font.width/2, game.screenHeight * .25f);

            }

            // Shrinking uses delta while growing uses dt. When progress empties a sound plays and
            // the stage advances, 1 to 2 or 3 to 4; reaching 4 ends the tutorial. Because this
            // block runs while progress is above 0, stage 3 keeps shrinking after pillsRunning has
            // been cleared.
            if(tutorialStage==1||tutorialStage==3) {
                progress -= 8 *  (delta);
                if (progress <= 0) {
                    assets.playSound("itemdesel.mp3", 1);
                    progress = 0;
                    tutorialStage++;
                    if(tutorialStage==4)pillsRunning=false;
                }
            }
        }
        // Circles are drawn on every third row of thickness 1.4% of the screen height, forming a
        // dotted vertical line at the adrenaline range. On a 1000 px screen that means 14 px
        // circles at y = 0, 42, 84 and so on.
        float thickness = game.screenHeight *.014f;
        batch.setColor(Color.WHITE);
        if(backdrop.glowTexture !=null) {
            backdrop.update(delta);
            batch.draw(backdrop.glowTexture, 0, 0, Gdx.graphics.getWidth(),  Gdx.graphics.getHeight());
        }
        batch.setColor(Color.WHITE);


        for (int y = 0; y < game.screenHeight / thickness; y = y + 3) {
            batch.setColor(Color.WHITE);

            batch.draw(wcircleTexture, level.adrenalineRange, y * thickness, thickness , thickness );
        }


        // The HUD comes after the world, so it stays on top of entities and hints.
        controller.controlPanel.render(delta, batch, assets, skeletonRenderer,this);
        controller.boardView.render(dt, batch, assets, skeletonRenderer);
        // After the tap animation ends, touchTimer rises at 1.26 per second and the hint slides
        // from the first left slot toward the screen centre; at 0.5 it is halfway. At 1 it holds
        // while touchPulse rewinds the track. After one second of pulse it resets to the slot.
        if(controller.boardView.leftSelected) {
            if(touchSpine==null){
                createTouchSpine();
                touchTimer=0;
                Vector2 first =controller.boardView.leftSlotPositions[0];
                this.touchX=first.x+game.screenHeight*.11f;
                this.touchY=first.y+game.screenHeight*.19f;
            }
            if(touchTimer<1) touchSpine.advance(dt, .7f);
           float dx = Gdx.graphics.getWidth()/2-touchX;
           float dy = Gdx.graphics.getHeight()/2-touchY;
            if(touchSpine.isAnimationFinished("touch")) {
             if(touchTimer<1) touchTimer+= 1.26f*dt;
            }
            if(touchTimer>=1){
                touchTimer=1;
                touchPulse += dt;
                if(touchPulse <1){
                    touchSpine.setTrackTime(1-touchPulse*.6f);

                }else{
                    touchPulse =0;
                    touchTimer=0;
                    touchSpine.setTrack0Animation("touch");
                Vector2 first =controller.boardView.leftSlotPositions[0];
                this.touchX=first.x+game.screenHeight*.11f;
                this.touchY=first.y+game.screenHeight*.19f;
                }
            }
            touchSpine.skeleton.setPosition(touchX+dx*touchTimer,touchY+dy*touchTimer);
            touchSpine.apply();
            skeletonRenderer.draw(batch, touchSpine.skeleton);

        }


        batch.end();
        // Key code 249 toggles the debug outlines
        if(Gdx.input.isKeyJustPressed(249)) debugMode=!debugMode;
        // White cells, hazards and collidable infections get grey outlines; non-collidable
        // infections get red ones. Expendables get white outlines, and clusters get filled dots of
        // radius 5 × scale.
        if (debugMode) {
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            for (int i = level.whiteCells.size() - 1; i >= 0; i--) {
                WhiteCell w = level.whiteCells.get(i);
                shapeRenderer.setColor(215 / 255f, 215 / 255f, 215 / 255f, 1);
                shapeRenderer.circle((int) w.x, (int) w.y, w.size / 2);
            }
            for (int i = level.infections.size() - 1; i >= 0; i--) {
                Infection w = level.infections.get(i);
                if(w.collideable) {
                    shapeRenderer.setColor(215 / 255f, 215 / 255f, 215 / 255f, 1);
                }else{
                    shapeRenderer.setColor(1, 0, 0, 1);
                }
                shapeRenderer.circle((int) w.x, (int) w.y, w.size / 2);
            }
            for (int i = level.hazards.size() - 1; i >= 0; i--) {
                Hazard w = level.hazards.get(i);
                shapeRenderer.setColor(215/255f, 215/255f, 215/255f, 1);
                shapeRenderer.circle((int) w.x, (int) w.y, w.size / 2);
            }
            shapeRenderer.setColor(1, 1, 1, 1);

            for (int i = 0; i < level.activeExpendables.size(); i++) {
                ActiveExpendable item = level.activeExpendables.get(i);
                shapeRenderer.circle((int) item.x, (int) item.y, item.size / 2);
            }
            shapeRenderer.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            for (int i = level.clusters.size() - 1; i >= 0; i--) {
                GlobCluster c = level.clusters.get(i);
                shapeRenderer.setColor(215/255f, 215/255f, 215/255f, 1);
                shapeRenderer.circle((int) c.x, (int) c.y, level.scale * 10 / 2);
            }
            shapeRenderer.end();
        }

        batch.begin();

        // Active lights spin at 33 degrees per second. Their halo is blue, or the definition's
        // colour when count is 5. A glow rate other than 1 scales the rectangle; otherwise the
        // brightness spine and shine advance.
        effects.updateRays(batch,delta);
        for (int i = level.lightEffects.size() - 1; i >= 0; i--) {
            ShiningExpendable effect = level.lightEffects.get(i);
            effect.spine.advance(delta, 1);
            effect.rotation += delta * 33f;
            drawEntitySpine(effect,effect.x+effect.width/2, effect.y+effect.height/2);
            batch.setColor(DialogBase.blueColor);
            if(effect.count ==5){
                batch.setColor(effect.definition.getColor());
            }
            tempRect.set(effect.x, effect.y, effect.width, effect.height);
            if(effect.glowRate !=1) {
                GameUtils.scaleRect(tempRect, effect.glowRate);
            }else{
                effect.brightnessEffect.advance(delta,1.8f);
                effect.updateShine(delta);
            }
            batch.draw(circleTexture, tempRect.x, tempRect.y, tempRect.width, tempRect.height);
            batch.setColor(Color.WHITE);
            batch.draw(effect.texture, tempRect.x, tempRect.y, tempRect.width, tempRect.height);
            effect.brightnessEffect.animationState.apply(effect.brightnessEffect.skeleton);
            effect.brightnessEffect.skeleton.setPosition(tempRect.x+tempRect.width/2,tempRect.y+tempRect.height/2);
            effect.brightnessEffect.skeleton.updateWorldTransform();
            skeletonRenderer.draw(batch, effect.brightnessEffect.skeleton);
        }
        // Finished lights are drawn still, with a blue halo and their texture and no spine.
        for (int i = level.finishedLights.size() - 1; i >= 0; i--) {
            ShiningExpendable effect = level.finishedLights.get(i);
            batch.setColor(DialogBase.blueColor);
            batch.draw(circleTexture, effect.x, effect.y, effect.width, effect.height);
            batch.setColor(Color.WHITE);
            batch.draw(effect.texture, effect.x, effect.y, effect.width, effect.height);
        }
        // The overlay is hidden while the boss splash controller exists.
        if(bossController==null) {
            overlayEffect.render(delta, batch);
        }
        // In challenge mode, the score shown is the level's spawn spacing truncated to an int.
        if (level.isChallenge) {
            String sf = "Score: " + (int)level.spawnSpacing;
            game.mainFont.setColor(Color.WHITE);
            game.mainFont.draw(batch, sf, game.screenHeight * .05f, game.screenHeight * .08f);
        }
        batch.end();
    }

    /**
     * A red channel of 0 is treated as no tint, so the texture draws white at the entity's alpha.
     * The texture is centred on the entity and rotated by the entity rotation plus the
     * definition's text rotation.
     */
    public void drawInfectionTexture(AnimatedActor e, EnemyDefinition def) {
        if(e.texture != null) {
            if (def.r != 0) {
                batch.setColor(def.r / 255f, def.g / 255f, def.b / 255f, e.alpha);
            } else {
                batch.setColor(1, 1, 1, e.alpha);
            }
            float eW = e.width;
            float eH = e.height;
            batch.draw(e.texture, e.x - eW / 2, e.y - eH / 2, eW / 2, eH / 2, eW, eH, 1, 1, e.rotation + def.textRot);
        }
    }
    /**
     * Draws on the hub's polygon batch. The size is level scale × frame pixels × sprite scale ×
     * texture scale. With scale 2, a 32 px frame and both scales at 1, it is 64 units. Infections
     * are tinted redder as pulsingDmg falls, and the alpha is multiplied by the screen fade.
     */
    public void drawEntitySprite(AnimatedActor e) {
        if (e.sprite != null) {
            float alphaMul = game.getFadeAlpha();
            if(e instanceof Infection) {
                Globule g = (Globule) e;
                game.hub.polygonBatch.setColor(1, g.pulsingDmg, g.pulsingDmg, e.alpha * alphaMul);
            }else{
                game.hub.polygonBatch.setColor(1, 1, 1, e.alpha*alphaMul);
            }
            float eW = level.scale*e.sprite.currFrame().getRegionWidth()*e.sprite.aseprite.scale*e.textureScale;
            float eH = level.scale*e.sprite.currFrame().getRegionHeight()*e.sprite.aseprite.scale*e.textureScale;
            ModelDefinition k = e.sprite.aseprite.modelDefinition;
            float ox = k.x*level.scale , oy = k.y*level.scale ;
            game.hub.polygonBatch.draw(e.sprite.currFrame(), e.x - eW / 2+ox, e.y - eH / 2+oy, eW / 2, eH / 2, eW, eH, 1, 1, e.rotation);
        }
    }


    /**
     * A rotation of zero leaves the root bone's existing rotation in place, such as one set when
     * the spine was created.
     */
    public void drawEntitySpine(AnimatedActor effect, float renderX, float renderY) {
        effect.spine.animationState.apply(effect.spine.skeleton);
        effect.spine.skeleton.setPosition(renderX, renderY);
        if (effect.rotation != 0) effect.spine.skeleton.getRootBone().setRotation(effect.rotation);
        effect.spine.skeleton.updateWorldTransform();
        skeletonRenderer.draw(batch, effect.spine.skeleton);
    }

    /**
     * Same steps as drawEntitySpine, for an animator that has no actor, with the rotation passed
     * in.
     */
    public void drawSpineAt(SpineAnimator effect, float renderX, float renderY, float rotation) {
        effect.animationState.apply(effect.skeleton);
        effect.skeleton.setPosition(renderX, renderY);
        if (rotation != 0) effect.skeleton.getRootBone().setRotation(rotation);
        effect.skeleton.updateWorldTransform();
        skeletonRenderer.draw(batch, effect.skeleton);

    }

    /**
     * Only globules with a spine are drawn. A damage pulse below 1 takes priority with a red tint.
     * Next, unless the colour is overridden, a mutating white cell turns green and an adrenaline
     * cell turns beige, and anything else is white. Alpha is the factor times the screen fade.
     */
    private void tintAndDrawGlobule(Globule globule, float factor) {
        float alphaMul = game.getFadeAlpha();
        if (globule.spine != null) {
            if(globule.pulsingDmg <1){
                globule.setSkelColor(1, globule.pulsingDmg, globule.pulsingDmg, factor*alphaMul);
            }else if(!globule.overrideSkelColor) {
                if (globule instanceof WhiteCell) {
                    WhiteCell wc = (WhiteCell) globule;
                    float glow = wc.mutating;
                    if (glow > 0) {
                        globule.setSkelColor( glow, 1, glow, factor*alphaMul);
                    } else
                    if (wc.adrenaline) {
                        globule.setSkelColor( .92f, .85f, .63f, factor*alphaMul);
                    }else
                        globule.setSkelColor(1, 1, 1,factor*alphaMul);
                }else
                    globule.setSkelColor(1, 1, 1,factor*alphaMul);
            }
            drawEntitySpine(globule, globule.getSpineX(), globule.getSpineY());
        }
    }


    /**
     * Angles are spaced evenly using integer division. With bubbles = 5 they are 72 degrees apart;
     * with 7 they are 51 apart. Each angle gets 0–30 degrees of jitter. The speed is 40–60 ×
     * scale, and x is reduced by up to a third of the globule's x speed.
     */
    public Particle createBubbleParticle(Globule globule, int i, int bubbles) {
        Particle bubble = assets.obtainEntity();
        bubble.x = globule.x + RandomUtils.randomSymmetric(globule.size / 8);
        bubble.y = globule.y + RandomUtils.randomSymmetric(globule.size / 8);

        float angle = (360 / bubbles) * i;
        angle = MathUtil.toRadians(angle + RandomUtils.randomFloat(30));
        float speed = RandomUtils.randomRange(40, 60) * level.scale;
        bubble.vx = MathUtil.cos((double) angle) * speed - RandomUtils.randomFloat(MathUtil.abs(globule.vx / 3));
        bubble.vy = speed * MathUtil.sin((double) angle);
        bubble.width = globule.size / 7 + RandomUtils.randomSymmetric(globule.size / 8);
        bubble.height = bubble.width;
        bubble.rotation = RandomUtils.randomFloat(360);
        bubble.rotSpeed = RandomUtils.randomRange(150, 390);
        bubble.toDisappear = RandomUtils.randomRange(.7f, 1.4f);
        return bubble;
    }

    /**
     * The angular spread always uses 5, so the directions repeat every five pieces. The width from
     * createBubbleParticle is replaced here with size/11 plus jitter.
     */
    public void spawnBubbles(Globule globule, int pieces) {
        for (int i = 0; i < pieces; i++) {
            Particle bubble =  createBubbleParticle(globule, i, 5);
            bubble.texture = assets.textureStore.getRegion("bolhas");

            bubble.disapAlpha = .2f;
            bubble.alpha = .6f;
            bubble.bubble = true;
            bubble.height= bubble.width= globule.size / 11 + RandomUtils.randomSymmetric(globule.size / 8);
            bubble.b=1;
            bubble.g=1;
            bubble.r=1;
            bubbles.add(bubble);
        }


    }

    /**
     * Bubbles burst from one point at a fixed size of 1% of the screen height. Their vertical
     * speed runs from slightly downward to strongly upward.
     */
    public void spawnBubblesAt(int pieces, float xPos, float yPos) {
        for (int i = 0; i < pieces; i++) {
            Particle bubble = assets.obtainEntity();
            bubble.texture = assets.textureStore.getRegion("bolhas");
            bubble.disapAlpha = .2f;
            bubble.bubble = true;
            bubble.vx = RandomUtils.randomSymmetric(game.screenHeight * .2f);
            bubble.vy = RandomUtils.randomRange(-game.screenHeight * .002f, game.screenHeight * .14f);

            bubble.x = xPos;
            bubble.y = yPos;
            bubble.rotation = RandomUtils.randomFloat(360);
            bubble.rotSpeed = RandomUtils.randomRange(150, 390);
            bubble.toDisappear = RandomUtils.randomRange(.9f, 1.9f);
            bubble.alpha = .6f;
            bubble.height= bubble.width=game.screenHeight*.01f;
            bubble.b=1;
            bubble.g=1;
            bubble.r=1;
            bubbles.add(bubble);
        }
    }



    public void drawGlobule(Globule globule) {
        drawGlobuleTinted(globule, null);
    }



    /**
     * For an infection with a part type, or when a tint is given, it spawns the definition's
     * number of bacpieces, coloured either by the part colour or by the tint. In phase 2 the
     * infection is also drawn into the background. A Bubble also gets bubbles, and a non-infection
     * only bursts bubbles.
     */
    public void drawGlobuleTinted(Globule globule, Color n) {
        if (globule instanceof Infection) {
            Infection i = ((Infection) globule);
            if (i.definition.partType >= 0|| n!=null) {

                for (int j = 0; j < ((Infection) globule).definition.bacpieces; j++) {
                    Particle piece = createBubbleParticle(globule, j, ((Infection) globule).definition.bacpieces);
                    piece.texture = assets.textureStore.getRegion("bacpiece" + RandomUtils.randomIntRange(0, 3));
                    if (n == null) {
                        Color k = ((Infection) globule).definition.getPartColor();
                        piece.r = k.r;
                        piece.g = k.g;
                        piece.b = k.b;
                    } else {
                        piece.r = n.r;
                        piece.g = n.g;
                        piece.b = n.b;
                    }


                    piece.disapAlpha = .45f;
                    bubbles.add(piece);
                }
            }
         if (level.phase == 2) {
            background.renderInfection(i);
         }
         if(globule instanceof Bubble) {
             spawnBubbles(globule, 5);
         }
        }else{
        burstBubbles(globule);
    }
    }

    /**
     * Height is fixed to range, and width keeps the region's aspect. A 20×40 region with range 10
     * gives width 5. The particle falls under gravity and goes into iceShards.
     */
    public Particle spawnFreezeParticle(float x, float y, float range) {
        Particle particle =  assets.obtainEntity();
        particle.x = x;
        particle.y = y;
        particle.toDisappear = RandomUtils.randomRange(.75f, 1);
        particle.vx=RandomUtils.randomSymmetric(70)*level.scale;
        particle.vy=RandomUtils.randomRange(30,80)*level.scale;
        particle.texture =   assets.getAtlasRegion("stuff/spines/freezeSpine/freezeSpine.atlas", "small2");
        particle.gravity=true;
        particle.rotation= RandomUtils.randomFloat(360);
        particle.toDisappear = RandomUtils.randomRange(1, 2);
        particle.height=range;
        particle.width=particle.height/particle.texture.getRegionHeight()*particle.texture.getRegionWidth();
        particle.rotSpeed = RandomUtils.randomSymmetric(1000);

        iceShards.add(particle);
        return particle;
    }
    /**
     * Starts 0.33 s into explode, plays at 1.55 speed, and gets a random rotation and the given
     * tint. It also adds a background ripple ten times the range.
     */
    public Particle spawnExplosion(float x, float y, float range, Color color) {
        Particle particle = new Particle();
        particle.x = x;
        particle.y = y;
        SpineAnimator spine = new SpineAnimator();
        spine.loadSpine(assets, "Explosion","default", 1, range, false);
        spine.setAnimation("explode", false);
        spine.setTrackTime( .33f);
        particle.curAnim = "explode";
        spine.skeleton.getRootBone().setRotation(RandomUtils.randomFloat(360));
        spine.skeleton.setColor(color);
        particle.spine = spine;
        particle.animationSpeed = 1.55f;

        spineEffects.add(particle);
        this.background.addRipple( x, y, range * 10, 0);
        return particle;
    }

    /**
     * Disposes the background, the light layer and both shape renderers. Stage 2 also unloads the
     * thumb tutorial spine, and stage 5 also unloads the touch spine.
     */
    public void clearOverlays() {
        background.dispose();
        backdrop.dispose();
        shapeRenderer.dispose();
        tintBatch.getShapeRenderer().dispose();
        if(this.level.stageId ==2)               assets.unloadSpine("thumbtuto");

        if(this.level.stageId ==5)               assets.unloadSpine("touch");

    }

}
