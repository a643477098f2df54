/*
 * Runs the slot-machine prize sequence. init chooses the prize, builds three ReelColumns aimed at
 * it, and loads the machine, light and shine skeletons, the banner and the particle emitter. act
 * is a state machine. With spinState -1 it waits for the intro animation and then sets ready. A
 * drag sets leverState 1 and scrubs the pull animation, and pulling past halfway starts the spin
 * (spinState 1). The reels then scroll and, after stopDelay, stop one after another. When all
 * three stop, spinState 2 plays the win animations and particle bursts and grows a spinning prize
 * card. A tap on the card, or 2.4 s, opens the item popup, after which the card flies off and the
 * machine fades. draw layers these parts in a fixed order.
 */
package app.roulette;

import app.core.GameUtils;
import app.core.RandomUtils;
import app.dialog.SpineAnimator;
import app.core.ui.BaseScreen;
import app.core.ui.EventTimeline;
import app.core.ui.StageScreen;
import app.core.world.AnimatedActor;
import app.core.world.GridCell;
import app.core.world.PowerupRoller;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import app.dialog.PreferredSizeLabel;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.GameEvent;

public class RouletteActor extends PreferredSizeLabel {

    private ReelColumn[] reels = new ReelColumn[3];
    /**
     * -1 while the intro plays, 1 while spinning, 2 after all reels have stopped.
     */
    int spinState = -1;
    float spinTimer = 0;

    /**
     * Number of bursts allowed so far; compared against timer.cycles and raised during the win
     * animations up to 3.
     */
    int wonCount = 1;

    SkeletonRenderer renderer = new SkeletonRenderer();
    boolean ready = false;

    SpineAnimator roulette;
    SpineAnimator lightAnimation;
    SpineAnimator brightnessAnimation;


    private Color dimColor;

    boolean pulled = false;
    float time;
    float pointerTime;
    float pullY;
    float leverTop;
    float leverBottom;
    float symbolHeight;
    float reelX;
    float reelY;
    float rouletteX;
    float rouletteY;
    float screenWidth;
    float screenHeight;
    float rouletteScale;
    TextureRegion blankTexture;
    TextureRegion circleTexture;
    float overlayX;
    float overlayWidth;
    float overlayHeight;
    float lightScrollSpeed = -40f;
    float lightScroll;
    boolean prizeTaken = false;
    /**
     * 0 while not dragging the lever, 1 while a drag is scrubbing the pull animation.
     */
    int leverState = 0;
    float stopDelay;
    Sound rollSound;
    ExpendableDefinition prizeDefinition;

    PrizeBanner prizeBanner;
    ParticleEmitter timer;
    BaseScreen stage;
    Color highlightColor =  new Color(1,1,1,0.4f);
    AnimatedActor pointer;
    Rectangle hitArea;
    GridCell cell;

    public RouletteActor() {
        dimColor= new Color(Color.WHITE);
        hitArea= new Rectangle();
    }


    // Rolls until the rolled id maps to a known definition.
    private int pickPrizeId(int id1) {
        ExpendableDefinition d2 = null;

        while (d2 == null) {
            int id = stage.game.pickRandomExpendable(0,id1,null).id;
            d2 = stage.game.expendables.get(id);
        }
        return d2.id;
    }

    public void init(BaseScreen stage, GridCell cell) {
        this.stage = stage;
        this.cell = cell;
        blankTexture = stage.game.textureStore.getRegion("blank");
        circleTexture= stage.game.textureStore.getRegion("circle");
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        rouletteX = screenWidth/2;
        rouletteY = screenHeight*0.22f;
        // Sizes follow the screen height, so a 1080-pixel screen gives a skeleton scale of about
        // 0.41.
        rouletteScale = screenHeight * 0.00038f;
        leverTop = screenHeight*0.6f;
        leverBottom = (Gdx.graphics.getHeight()-leverTop)/2f;
        symbolHeight = screenHeight * 0.173f;
        // Reels are one symbol height wide and stepped 1.67 symbol heights apart; at height 1080
        // that is about 187 wide and 312 apart.
        float gap = symbolHeight * 0.67f;
        reelY = rouletteY-screenHeight*0.169f;
        reelX = rouletteX-screenHeight*0.374f;

        overlayX = reelX-screenHeight*0.05f;
        overlayWidth = 0.88f*screenHeight;
        overlayHeight = screenHeight * 0.1f;

        GameEvent event = stage.hub.profile.data.getGameEvent(3);
        int desiredItem = 0;
        // On the first visit to game event 3 the prize is forced to the zapper and the XP counter
        // is reset. Later visits use the cell's column as a fixed prize if it is positive, or
        // otherwise a random pick based on the row and the previous prize.
        if (event.count==0) {
            event.count++;
            desiredItem = ExpendableDefinition.ID_ZAPPER;
            PowerupRoller.resetXpCounter(stage.hub);
        }
        else {
           if (cell.col>0)
            desiredItem = cell.col;
            else
           desiredItem= stage.game.pickRandomExpendable(cell.row, event.what,stage.hub).id;
        }



        // The chosen prize is saved in the event so the next roll can take it into account.
        event.what = desiredItem;
        prizeDefinition = stage.game.expendables.get(desiredItem);
        System.out.println("desired: "+prizeDefinition.name);

        pointer = new AnimatedActor();
        pointer.texture= stage.game.getCardSprite(prizeDefinition.card);
        pointer.y = screenHeight*0.66f;
        pointer.width=pointer.height=screenHeight * 0.12f;
        pointer.x = rouletteX-pointer.width/2;

        for (int i=0;i<reels.length;i++) {
            reels[i]= new ReelColumn();

            // Each reel is 0.6 of the screen tall, but symbols are drawn only below 0.42 of it.
            reels[i].visibleBottom=screenHeight*0.42f;
            reels[i].width=symbolHeight;
            reels[i].height=leverTop;

            reels[i].x=reelX+(i*(symbolHeight+gap));
            reels[i].y=reelY;

            reels[i].setup(stage);
            // Start delays of 0, 0.2 and 0.4 s make the reels begin one after another.
            reels[i].delay=0.2f*i;


            // When the prize id is 100, reel 0 still targets it, reel 1 does so half the time, and
            // the remaining reels get an id from pickPrizeId. For any other prize all three reels
            // share the target.
            if (i!=0&&desiredItem==100) {
                if (i==1 && Math.random()<0.5)
                    reels[i].targetId = desiredItem;
                else
                reels[i].targetId=pickPrizeId(desiredItem);
            }
            else
            reels[i].targetId=desiredItem;
        }


        roulette = new SpineAnimator();
        roulette.loadSpine(stage.game, "Roleta", "default", 1.0f, rouletteScale, false);
        roulette.play("init");


        lightAnimation = new SpineAnimator();
        lightAnimation.loadSpine(stage.game, "light", "default", 1.0f, screenHeight *0.0022f, false);
        lightAnimation.play("lightingup");


        brightnessAnimation = new SpineAnimator();
        brightnessAnimation.loadSpine(stage.game, "Brightness", "default",0.5f, 1.0f, false);
        brightnessAnimation.setAnimation("shining",false);

        prizeBanner=new PrizeBanner();
        prizeBanner.init(stage.hub.font, stage.game.bundle.get("bonus_spin"), stage);
        prizeBanner.setY(screenHeight*0.8f);

        timer=new ParticleEmitter();
        timer.init(stage,rouletteX);


    }




    @Override
    public void act(float delta) {

        // The warm overlay grows by 0.9 screen heights per second until it passes 0.54 of the
        // screen.
        if (overlayHeight<screenHeight*0.54f)
            overlayHeight+=screenHeight*delta*0.9f;

        time+=delta;


        if (prizeTaken) {
            // After the prize is taken, the dim color fades to transparent over one second; the
            // reels and machine are drawn with it.
            dimColor.a-=delta;
            if (dimColor.a<0)
                dimColor.a=0;
        }

        lightScroll+=lightScrollSpeed*delta;

        lightAnimation.advance(delta, 1.0f);

        // Outside a drag the machine animation plays normally; during a drag its track time
        // follows the finger instead.
        if (leverState ==0)
            roulette.advance(delta, 1.0f);
        else
        if (leverState ==1) {
            if (EventTimeline.hasAnyActive() && ready) {
                // fraction of the drag distance the lever has been pulled
                float y = screenHeight-EventTimeline.getTriggerY();
                // Touch y is flipped to bottom-up, so pulling down raises frac. At height 1080, a
                // drag from 700 down to 480 gives 220/378 ≈ 0.58, which starts the spin.
                float frac = (pullY-y)/(screenHeight*0.35f);

                if (frac<0)
                    frac=0;

                if (frac>0.5) {
                    stage.game.playSound("lever.mp3", 1.0f);
                }

                if (frac>0.5) {
                    spinState =1;
                    // The reels keep spinning freely for 1.5 to 2.5 s before they start stopping.
                    stopDelay =1.5f+RandomUtils.randomFloat(1);
                    roulette.mixAnimation("lookup", false,0.3f);
                    leverState =0;
                    pulled=true;
                    frac=0.5f;
                }

                roulette.setTrackTime(frac);
            } else {
                // If the touch ends before the halfway point the machine goes back to idle; pulled
                // stays false, so the lever can be pulled again.
                if (ready) {
                    roulette.mixAnimation("idle", true, 0.3f);
                    leverState =0;

                }
            }
        }

        if (spinState ==1 && roulette.isAnimationFinished("lookup")) {
            roulette.setAnimation("running", true);
            rollSound = stage.game.loadSound("roleta.mp3", 1.0f);
        }
        // The intro has to finish before any pull is accepted.
        if (spinState ==-1 && roulette.isAnimationFinished("init")) {
            ready=true;
            roulette.setAnimation("idle", true);
        }

        if (spinState ==1) {
            stopDelay -= delta;
        for (int i=0;i<reels.length;i++) {
            // Reels update through the whole spin; their own delays stagger the start.
            reels[i].updateReel(delta);
        }
            if (stopDelay<0) {
                // each reel starts stopping only after the previous one has stopped
                int numStopped = 0;
                for (int i=0;i<reels.length;i++) {
                    ReelColumn reel = reels[i];
                    if (i==0)
                        reel.startStop(i);
                    else if (reels[i-1].stopped)
                        reel.startStop(i);
                    if (reels[i].stopped)
                        numStopped++;
                }
                // Every reel has stopped once the count reaches three.
                if (numStopped==3) {
                    spinState =2;
                    roulette.setAnimation("won",false);
                    if (rollSound!=null)
                        rollSound.stop();
                    stage.game.stopSounds();


                    stage.game.playSound("winroleta.mp3", 1.0f);

                    // The win adds confetti and swaps the banner text to the prize message.
                    timer.spawnConfetti();
                    prizeBanner.setText(stage.game.bundle.get("get_prize"));
                }
            }
        }
        // A new touch starts a pull only after the intro is done and only if no spin has begun
        // yet; the drag itself is handled from the next frame.
        if (EventTimeline.justTriggered()&&!pulled&&ready) {
            pullY= screenHeight-EventTimeline.getTriggerY();
            System.out.println("start pulling "+pullY);
            roulette.play("pull");
            leverState =1;
        }

        if (spinState ==2) {



            pointerTime+=delta;

            if (roulette.isPlaying(0,"won")) {

                // When "won" ends, one more burst is allowed and the follow-up animation starts.
                // Bursts fire past 46.6% of the animation while fewer than wonCount have played.
                if (roulette.isAnimationFinished("won")) {
                    wonCount++;
                    roulette.play("poswon");
                }
                if (roulette.getProgress()>0.466f && timer.cycles<wonCount) {
                    timer.triggerBurst();
                    stage.game.playSound("snare.mp3", 1.0f);
                }
            }
            if (roulette.isPlaying(0,"poswon")) {
                if (roulette.getProgress()>0.466f && roulette.getProgress()<0.806f  && timer.cycles<wonCount) {
                        timer.triggerBurst();
                        stage.game.playSound("snare.mp3", 1.0f);
                }
                // Once a poswon pass has used its burst past 80.6%, another burst is allowed, up
                // to three in total.
                if (roulette.getProgress()>0.806f && timer.cycles==wonCount && wonCount<3) {
                    wonCount++;
                }
            }

            if (prizeTaken) {
                // After the prize is taken, the card flies up and to the left while spinning the
                // other way.
                pointer.y+=delta*screenHeight*2.42f;
                pointer.x-=delta*screenHeight*2.72f;
                pointer.rotation-=delta*1100f;
            }
            else {

                // The card spins up to three full turns, and from 0.2 s on its scale grows by 5
                // per second until it reaches 3.
                pointer.rotation+=delta*900f;
                if (pointer.rotation>360*3)
                    pointer.rotation=360*3;

                if (pointerTime>0.2)
                    if (pointer.textureScale<3)
                        pointer.textureScale+=delta*5;

                if (pointerTime>1.1f) {
                    brightnessAnimation.setScale( pointer.textureScale* pointer.height * 0.000473f);
                    brightnessAnimation.advance(delta, 1.5f);
                }
                // Between 0.5 and 1.1 s the card sinks by 0.42 screen heights per second, about
                // 0.25 of the screen in total.
                if (pointerTime>0.5f&&pointerTime<1.1f)
                    pointer.y-=delta*screenHeight*0.42f;

            }
        }

        if (!prizeTaken) {
            // pointerTime only advances after the win, so this waits for it. A tap inside hitArea
            // (y flipped to bottom-up) or 2.4 s opens the popup, with 1 for the vitamin and -1
            // otherwise.
            if (pointerTime>0.1f) {
                if (EventTimeline.justTriggered() || pointerTime>2.4f) {
                    float y = screenHeight - EventTimeline.getTriggerY();
                    if (hitArea.contains(EventTimeline.getTriggerX(), y)||pointerTime>2.4f) {
                        boolean vitamin = prizeDefinition.id == ExpendableDefinition.ID_VITAMIN;
                        ((StageScreen)stage).showItemPopup(prizeDefinition, vitamin ? 1 : -1);
                        prizeTaken=true;
                    }
                }
            }
        }

        prizeBanner.update(delta);
        timer.update(delta);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // The banner is drawn first, so everything else is layered over it.
        prizeBanner.draw(batch, 1.0f);

        if (ready) {
            batch.setColor(1, 0.94f, 0.75f, 1);
            // The warm overlay rises from the bottom behind the reels and is hidden as soon as the
            // fade-out starts.
            if (dimColor.a>0.98f)
                batch.draw(blankTexture,overlayX,0,overlayWidth,overlayHeight);

            batch.setColor(Color.WHITE);
            batch.setColor(dimColor);

            for (int i=0;i<reels.length;i++) {
                ReelColumn reel  = reels[i];

                // Reels are skipped when the parent alpha is 0.3 or less.
                if (alpha>0.3f)
                    reel.drawSymbols(batch, alpha);
            }

        }

        // Particles from renderFront sit under the machine skeleton, and those from renderBack are
        // drawn over it.
        timer.renderFront(batch);


        // The machine skeleton is posed every frame at its fixed position, tinted with dimColor.
        roulette.animationState.apply(roulette.skeleton);
        roulette.skeleton.setPosition(rouletteX, rouletteY);
        roulette.skeleton.setColor(dimColor);
        roulette.skeleton.updateWorldTransform();
        renderer.draw(batch, roulette.skeleton);

        timer.renderBack(batch);

        if (spinState ==2) {

            // the pointer grows around its original position as textureScale increases
            float x= pointer.x - (pointer.width * pointer.textureScale - pointer.width) / 2;
            float y= pointer.y - (pointer.width * pointer.textureScale - pointer.width) / 2;
            float originX = x + pointer.width * pointer.textureScale / 2;
            float originY = y + pointer.height * pointer.textureScale / 2;
            // hitArea is rebuilt here and read in act, so taps test the rectangle from the last
            // drawn frame. At height 1080 and scale 3 the card is 388.8 wide and shifted 129.6
            // left.
            hitArea.set(x,y, (pointer.width * pointer.textureScale), (pointer.height * pointer.textureScale));
            GameUtils.scaleRect(hitArea,1.2f);

               lightAnimation.animationState.apply(lightAnimation.skeleton);
            lightAnimation.skeleton.setPosition(originX, originY);
            lightAnimation.skeleton.updateWorldTransform();
            // The light turns with lightScroll at 40 degrees per second, clockwise.
            lightAnimation.skeleton.getRootBone().setRotation(lightScroll);
            renderer.draw(batch, lightAnimation.skeleton);


            // A circle tinted with the prize color sits behind the card.
            batch.setColor(prizeDefinition.getColor());
            batch.draw(circleTexture, x, y, (pointer.width * pointer.textureScale), (pointer.height * pointer.textureScale));

            batch.setColor(Color.WHITE);
            // The card rotates about its own center by pointer.rotation.
            batch.draw(pointer.texture, x, y, pointer.width * pointer.textureScale / 2, pointer.height * pointer.textureScale / 2, pointer.width * pointer.textureScale, pointer.height * pointer.textureScale, 1, 1, pointer.rotation);
            brightnessAnimation.skeleton.setPosition(originX, originY);



            brightnessAnimation.animationState.apply(brightnessAnimation.skeleton);
            brightnessAnimation.skeleton.updateWorldTransform();
            renderer.draw(batch, brightnessAnimation.skeleton);

        }

        // The label's own content is drawn last, on top.
        super.draw(batch, alpha);

    }
}
