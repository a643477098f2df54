/*
 * Draws a stage's scrolling Spine background and layers a water-like ripple effect over it through
 * three frame buffers. init picks a background set, loads up to four skeleton layers and pairs
 * each with a Particle that holds its scroll position, width and speed; it also builds the buffers
 * and shaders, so it must run before render, and dispose frees them afterwards. Each render frame
 * feeds queued ripples into a buffer loop that keeps last frame's ripples, draws the layers into a
 * second buffer, then puts that on screen through a blend shader that samples the ripple buffer.
 * The layerTint computed at the end of a frame is applied by renderLayer on the following frame.
 */
package app.effects;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.esotericsoftware.spine.SkeletonRenderer;
import app.core.GameData;
import app.core.Oscillator;
import app.core.RandomUtils;
import app.dialog.SpineAnimator;
import app.core.world.ActiveExpendable;
import app.core.ui.StageScreen;
import app.core.ui.fx.Particle;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.me.infection.dao.StageDefinition;

import entities.Infection;

import java.util.HashMap;
import java.util.LinkedList;

public class StageBackground { 
   

    /**
     * Flipped view of the blend buffer's texture, built once on first render, because frame buffer
     * textures come out upside down relative to the batch.
     */
    TextureRegion fboRegion;
    StageScreen stageState;

    int bgType;//background set; 0 is the bonus stage
    LayerConfig currentLayer;

    SpineAnimator midLayer;
    SpineAnimator frontLayer;
    SpineAnimator backLayer;
    SpineAnimator front2Layer;

    TextureRegion particleTexture;
    TextureRegion blankTexture;
    private FrameBuffer sceneBuffer, rippleBuffer, blendBuffer;
    private String vertexShaderSource,
            blendShaderSource;
    /**
     * rippleShader turns the scene buffer into the next ripple state; blendShader combines the
     * drawn background with that state on screen.
     */
    private ShaderProgram blendShader, rippleShader;
    private float time;
    public boolean scrolling=true;
    float defaultLayerSpeed=1.0f;

    StarfieldBackground mechEffect;
    StageParticles particleField;
    float stompScale=1.0f;
    float layerTint=1.0f;
    boolean ready=true;
    boolean stomped=false;
    Color tintColor=new Color();

    public float timer=0;

    public void addRipple(float x, float y, float speed, float size) {
        // Queued only; the next render draws every queued ripple once and then empties the list.
        ripples.add(new Tint(x, y, speed, size));
    }

    /**
     * Runs three buffer passes and then the tint update, so a frame's tint change only shows on
     * the following frame.
     */
    public void render(Batch batch, SkeletonRenderer skeletonRenderer, StageScreen stage, float delta) {
        time += delta;
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();
        float cWidth = sceneBuffer.getWidth();
        float cHeight = sceneBuffer.getHeight();
        Texture rippleTexture = rippleBuffer.getColorBufferTexture();
        
        sceneBuffer.begin();//1st FBO

        batch.begin();
      
        batch.disableBlending();
        //draw the previous ripple buffer
        batch.draw(rippleTexture, 0,0, width, height);
        batch.enableBlending();
        

        //draw ripples:
        for(Tint shockWave : ripples) {
            batch.setColor(1,0,0,1);
            // The Tint's red and green serve as the ripple's x and y, with y flipped from the top
            // edge, and its blue scales the sprite size: blue 0.5 gives a 28 px square centred on
            // the point.
            float rippleSize=shockWave.blue*56.0f;
            batch.draw(particleTexture, shockWave.red-rippleSize/2.0f, 
                    height-shockWave.green-rippleSize/2.0f,
                            rippleSize, rippleSize);
        }
        ripples.clear();
        
        batch.setColor(1, 1, 1,1);
        
        
        batch.flush();
        batch.end();
        
        batch.setShader((ShaderProgram) null);
            
        sceneBuffer.end();
        // The ripple buffer reads back what was just drawn into the scene buffer, so ripples keep
        // evolving from frame to frame.
        rippleBuffer.begin();
        
        batch.begin();
        batch.setShader(rippleShader);
        rippleShader.setUniformi("width", (int)cWidth);
        rippleShader.setUniformi("height", (int) cHeight);
        // The frame time goes in as a whole number of hundredths: delta 0.016 gives 1, and delta
        // 0.033 gives 3.
        rippleShader.setUniformi("time", (int) (delta*100.0f));
        
       
        batch.draw(sceneBuffer.getColorBufferTexture(), 0, 0, width,height);
        batch.flush();
        batch.end();
        
        rippleBuffer.end();
        batch.setShader((ShaderProgram) null);
        
        blendBuffer.begin();

        //draw background
        batch.begin();

        // The bonus stage skips the Spine layers and draws a dark grey fill with the starfield on
        // top of it.
        if (!bonusMode) {
            for (int i = 0; i < 3; i++) {
    renderLayer(batch, delta, i, skeletonRenderer,1.0f,false);
            }
            if (bgType == 0) {
                // Only background set 0 has a particle field; every other set draws the HUD panel
                // into the blended image.
                particleField.render(batch, delta);
            } else {
                stage.stageController.hudPanel.render(batch, delta);
            }
        } else {
            batch.setColor(0.06f, 0.06f, 0.06f, 1f);
            batch.draw(blankTexture, 0, 0, width, height);
            mechEffect.render(batch, delta);
        }
        //active expendables (indexed)
        for (int i = 0; i < stage.stageModel.activeExpendables.size(); i++) {
            ActiveExpendable expendable = stage.stageModel.activeExpendables.get(i);
            // Only expendables whose renderOrder is -1 are drawn here, behind the ripple blend;
            // other values are left to other code.
            if (expendable.expendableDefintion.renderOrder == -1) {
                expendable.render(stage.stageController, delta);
            }
        }
        batch.end();
        
        blendBuffer.end();
        
        
        
        batch.begin();
       
        batch.setShader( blendShader); 
        if(rippleShader.getLog().trim().length()>0) System.out.println(rippleShader.getLog());
            Gdx.graphics.getGL20().glActiveTexture(33985);//GL_TEXTURE1
        // The blend shader reads the ripple state through the rippleImage sampler on texture unit
        // 1, while the background image itself goes through unit 0.
        rippleBuffer.getColorBufferTexture().bind(1);
        blendShader.setUniformi("rippleImage", 1);
        blendShader.setUniformi("width", (int)width);
        blendShader.setUniformi("height", (int) height);
        Gdx.graphics.getGL20().glActiveTexture(33985);//GL_TEXTURE1
        rippleBuffer.getColorBufferTexture().bind();
        // Unit 0 is made active again so the batch binds its own texture there.
        Gdx.graphics.getGL20().glActiveTexture(33984);//GL_TEXTURE0
        
        if(fboRegion==null) {
            fboRegion=new TextureRegion(blendBuffer.getColorBufferTexture());
            fboRegion.flip(false, true);
        }
        batch.draw(fboRegion, 0, 0, width,height);
        batch.end();
            batch.setShader((ShaderProgram) null);
            
        // Sparks go on after the blended background, so the ripple shader does not distort them.
        if(particleField!=null) {
            batch.begin();
            particleField.sparkEmitter.renderFront(batch);
            batch.end();
        }
        
        
        //adjust the layer tinting from the idle timer and the player state
        float timer1=stage.idleTimer;
        // While the idle timer counts down from 0.35, the tint falls from 1 to 0.75 at 0.175,
        // because 0.25f*0.7f equals 0.35f*0.5f. For example t=0.35 gives 1 and t=0.2625 gives
        // 0.875.
        if (timer1 > 0) {
            if (timer1 > (0.35f * 0.5f)) {
                layerTint = 1f - ((0.35f - timer1) / (0.25f * 0.7f) ) * 0.25f;
            } else {
                // Below 0.175 the tint climbs back toward 1 if lastGreenIndex is positive, and
                // sinks toward 0.5 otherwise: t=0.0875 gives 0.875 or 0.625.
                if (stage.stageModel.playerState.lastGreenIndex > 0) {
                    layerTint = 0.75f + ((0.35f * 0.5f - timer1) / (0.25f * 0.7f)) * 0.25f;
                } else {
                    layerTint = 0.75f - ((0.35f * 0.5f - timer1) / (0.25f * 0.7f)) * 0.25f;
                }
            }
        } else {
            // With no idle timer and no positive lastGreenIndex, layerTint keeps whatever value it
            // last had.
            if(stage.stageModel.playerState.lastGreenIndex>0) {
                SplashScreen bossScreen=stage.stageController.bossController;
                if(bossScreen!=null && bossScreen.isIdle()) {
                    // While the boss controller is idle, the layers pulse between 0.4 and 0.6
                    // brightness.
                    fadeTween.min=0.4f;
                    fadeTween.max=0.6f;
                    fadeTween.update(delta);
                    layerTint=fadeTween.value;
                } else {
                    layerTint=1.0f;
                }
            }
        }
    }

    /**
     * Starts at 0.5 with speed 0.55 each time init runs; its bounds are set only in render.
     */
    Oscillator fadeTween=new Oscillator();
    
    /**
     * Must run before render and dispose. isBonus skips every layer and builds the starfield
     * instead, and on non-desktop platforms the effect buffers are a third of the screen size.
     */
    public void init(GameData assets, PlayScreen game, StageDefinition stageDefinition, boolean isBonus) {
        bonusMode=isBonus;
        fadeTween.value=0.5f;
        fadeTween.speed=0.55f;
        ready=true;
        stageState=game.game;   
        time=0;
        
        vertexShaderSource = Gdx.files.internal("shaders/vertex.glsl").readString();
        blendShaderSource = Gdx.files.internal("shaders/blendripple.glsl").readString();
        blendShader= new ShaderProgram(vertexShaderSource, blendShaderSource);
        rippleShader=new ShaderProgram(Gdx.files.internal("shaders/vertex.glsl").readString(), 
            Gdx.files.internal("shaders/runripple.glsl").readString());
        
       // This is set after both shaders are built, so it only affects shader programs created
       // later.
       ShaderProgram.pedantic=false;

        
        // Candidates for the set-4 front layer, picked at random here and again each time that
        // layer scrolls off screen.
        layerConfigs.add(new LayerConfig("bg4mech", "open", null, 1.11f, 0.65f));
        layerConfigs.add(new LayerConfig("bg4tunel", "idle", null, 0.39f, 0.3f));
        
        
        midLayer = new SpineAnimator();
        frontLayer = new SpineAnimator();
        defaultLayerSpeed=0.75f;

        int scaleFactor;
        if (!isBonus) {
            // The set defaults to 1, the stage definition can override it, and a boss fight uses
            // the set of the furthest stage the profile has reached, if that stage exists.
            bgType = 1;
            if (stageDefinition != null) {
                bgType = stageDefinition.bg;
            }
                StageScreen stage=game.game;
                if (stage.stageModel.isBossFight) {
                    StageDefinition currentStage = assets.stages.get(stage.hub.profile.getMaxStageReached());
                    if (currentStage != null) {
                        bgType = currentStage.bg ;
                    }
                }
            
            if (bgType == 0) {
                midLayer.loadSpine(assets, "BonusStage", "default", 1f, 1f, false);
                midLayer.play("BG");
                particleField=new StageParticles();
                particleField.init(game.game);
            } else if (bgType == 1) {
                backLayer = new SpineAnimator();
                backLayer.loadSpine(assets, "BG", "default", 1f, 1f, false);
                backLayer.play("back");
                backLayer.apply();

                midLayer.loadSpine(assets, "BG", "default", 1f, 1f, false);
                midLayer.play("mid");
                midLayer.apply();
                frontLayer.loadSpine(assets, "BG", "default", 1f, 1f,false);
                frontLayer.play("front");
                frontLayer.apply();
            } else if (bgType == 2) {
                backLayer = new SpineAnimator();
                backLayer.loadSpine(assets, "BG2", "default", 1f, 1f, false);
                backLayer.play("idleback");
                backLayer.apply();

                midLayer.loadSpine(assets, "BG2", "default", 1f, 1f, false);
                midLayer.play("idlemiddle");
                midLayer.apply();
                frontLayer.loadSpine(assets, "BG2", "default", 1f, 1f, false);
                frontLayer.play("idlefront");
                frontLayer.apply();
            } else if (bgType == 3) {
                backLayer = new SpineAnimator();
                backLayer.loadSpine(assets, "BG3", "default", 1f, 1f, false);
                backLayer.play("back");
                backLayer.timeOffset=0.3f;
                backLayer.apply();

                midLayer.loadSpine(assets, "BG3", "default", 1f, 1f, false);
                midLayer.play("mid");
                midLayer.timeOffset=0.5f;
                midLayer.apply();
                frontLayer.loadSpine(assets, "BG3", "default", 1f, 1f, false);
                frontLayer.play("front");
                frontLayer.timeOffset=0.64f;
                frontLayer.apply();

                front2Layer = new SpineAnimator();
                front2Layer.loadSpine(assets, "BG3", "default", 1f, 1f, false);
                front2Layer.play("front2");
                front2Layer.timeOffset=0.4f;
                front2Layer.apply();

                // Only set 3 fills index 3, which holds a second front skeleton.
                layersByIndex.put(3, front2Layer);
                
            } else if (bgType == 4) {
                midLayer.loadSpine(assets, "BG4", "default", 1f, 1f, false);
                midLayer.play("front");
                midLayer.timeOffset=0.5f;
                midLayer.apply();
                currentLayer = layerConfigs.get(
                        RandomUtils.randomIntRange(0, layerConfigs.size() - 1));
                frontLayer.loadSpine(stageState.game, currentLayer.name, "default", 1.0f, 1.0f, false);
                frontLayer.setAnimation(currentLayer.animation, false);
                
                if (frontLayer.data.definition.dir.equalsIgnoreCase("bg4mech")) {
                    frontLayer.setTrackTime(0.1f);
                }
                frontLayer.timeOffset = 0.001f;
                frontLayer.apply();
                
                backLayer = new SpineAnimator();
                backLayer.loadSpine(assets, "BG4", "default", 1.0f, 1.0f, false);
                backLayer.play("back");
                backLayer.timeOffset=0.3f;
                backLayer.apply();
            } else if (bgType == 5) {
                backLayer = new SpineAnimator();
                backLayer.loadSpine(assets, "BG5", "default", 1f, 1f, false);
                backLayer.play("idle_back");
                backLayer.timeOffset=0.9f;
                backLayer.apply();

                midLayer.loadSpine(assets, "BG5", "default", 1f, 1f, false);
                midLayer.play("idle_mid");
                midLayer.timeOffset=0.5f;
                midLayer.apply();
                frontLayer.loadSpine(assets, "BG5", "default", 1f, 1f, false);
                frontLayer.play("idle_front");
                frontLayer.timeOffset=0.64f;
                frontLayer.apply();
            }

            if (bgType == 0) {
                // Layer indices run from back (0) to mid (1) to front (2). Set 0 fills only index
                // 0, with its single mid skeleton.
                layersByIndex.put(0, midLayer);
            } else {
                layersByIndex.put(0, backLayer);
                layersByIndex.put(1, midLayer);
                layersByIndex.put(2, frontLayer);
            }
          

            float width = Gdx.graphics.getWidth();
            float scale = Gdx.graphics.getHeight() / (
                    midLayer.skeleton.getData().getHeight() 
            * 0.99f);
            
            for (int i = 0; i < 3; i++) {
                Particle layerSprite = new Particle();
                layerSprite.height = Gdx.graphics.getHeight();
                SpineAnimator bgLayer = layersByIndex.get(i);
                if (bgLayer != null) {
                    System.out.println("ibgspine:"+i);
                    // The scale makes each skeleton about 1% taller than the screen: a
                    // 1000-unit-high skeleton on a 1080 px screen gets about 1.091.
                    scale = Gdx.graphics.getHeight() / (bgLayer.skeleton.getData().getHeight() * 0.99f);
                    bgLayer.skeleton.setScale(scale, scale);
                    // Two scaled units are trimmed from the width, so neighbouring tiles overlap
                    // slightly instead of leaving a seam.
                    layerSprite.width = (bgLayer.skeleton.getData().getWidth() * scale) - 2f * scale;
                    if (bgLayer == midLayer) {
                        layerSprite.width -= 1f * scale;
                    }
                    
                    if (i==1 && bgType==1) {
                        layerSprite.width += 1.0f*scale;
                    }
                    if (bgLayer == frontLayer && bgType == 4) {
                        // The set-4 front layer starts one half-width past the right edge with a
                        // random 1.2 to 1.5 times wider footprint. At index 2 it does not tile,
                        // and is replaced once it scrolls off.
                        layerSprite.width *= RandomUtils.randomRange(1.2f, 1.5f);
                        layerSprite.x = (Gdx.graphics.getWidth() + layerSprite.width / 2f);
                        if (i == 2) {
                            layerSprite.rotate = false;
                        }
                        bgLayer.skeleton.setScale(0.96f * scale, 0.96f * scale);
                    }
                    if ( bgType==4 && bgLayer == midLayer) {
                        layerSprite.width -= 7f * scale;
                        
                    }
                    // The base speed is 2.1% of the screen width per second, mid layers move 1.3
                    // times faster and front layers 1.7 times: on a 1920 px screen that is 40.3,
                    // 52.4 and 68.5 px/s.
                    layerSprite.vx = (0.015f * width*1.4f);
                    if (i == 2) {
                        layerSprite.vx *= 1.7f;
                    }
                    if (i == 1) {
                        layerSprite.vx *= 1.3f;
                    }
                    // layerSprites is indexed like layersByIndex only as long as no lower index is
                    // missing, because renderLayer looks both up with the same index.
                    layerSprites.add(layerSprite);
                    if (bgType == 5 && i == 2) {
                        // Sprites flagged frontLayer are skipped by render's back pass and are
                        // drawn only by a renderLayer call that passes front as true.
                        layerSprite.frontLayer = true;
                    }
                }
            }
            scaleFactor = 3;
            if (bgType == 3) {
                Particle extraLayer = new Particle();
                extraLayer.frontLayer = true;
                // Here scale still holds the value computed for the last layer in the loop.
                layersByIndex.get(3).skeleton.setScale(1.07f * scale, 1.07f * scale);

                // Index 3 copies the back sprite's size and moves at about 4.5% of the screen
                // width per second. The mid and front speeds are both reset to the base 2.1%.
                extraLayer.texture = layerSprites.get(0).texture;
                extraLayer.width = layerSprites.get(0).width;
                extraLayer.height = layerSprites.get(0).height;
                extraLayer.vx = 3.01f * (0.015f * width);
                layerSprites.add(extraLayer);

                layerSprites.get(1).vx = (0.015f * width) * 1.4f;
                layerSprites.get(2).vx = layerSprites.get(1).vx;
            }
            if (bgType == 4) {
                // Set 4 moves its mid and front layers at 9% of the screen width per second.
                layerSprites.get(1).vx = width * 0.09f;
                layerSprites.get(2).vx = layerSprites.get(1).vx;
            }

            if (bgType != 4) {
            // These overwrite the per-layer scales from the loop with the last computed value.
            midLayer.skeleton.setScale(scale, scale);
            if(frontLayer.skeleton!=null){
            frontLayer.skeleton.setScale(scale, scale);
            }
            }
            
            if (bgType==5) {
                frontLayer.skeleton.setScale(1.2f * scale, 1.2f * scale);
                Particle frontFlames = layerSprites.get(2);
                frontFlames.alpha = 0.44f;
                // The set-5 front layer is drawn 1.2 times larger and at 0.44 alpha. Its tile
                // width is recomputed for that scale, trimmed by one scaled unit.
                frontFlames.width = frontLayer.skeleton.getData().getWidth() * (scale * 1.2f) - (scale * 1.2f) * 1f;
              
            } 
        } else {
            scaleFactor = 3;
        }

     
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            scaleFactor = 1;
        }

        // On mobile a 1920x1080 screen gives 640x360 buffers; on desktop they match the screen.
        int width = Gdx.graphics.getWidth() / scaleFactor;
        int height = Gdx.graphics.getHeight() / scaleFactor;
        
        int blendWidth  = Gdx.graphics.getWidth() / scaleFactor;
        int blendHeight = Gdx.graphics.getHeight() / scaleFactor;
        
        sceneBuffer = new FrameBuffer(Pixmap.Format.RGBA8888,  width, height, false);
        particleTexture=assets.textureStore.getRegion("particle");
        blendBuffer=new FrameBuffer(Pixmap.Format.RGBA8888,  blendWidth,blendHeight, false);
       if(isBonus) {
           mechEffect=new StarfieldBackground();
           mechEffect.init(game.game);
       }
        blankTexture=assets.textureStore.getRegion("blank");
        rippleBuffer = new FrameBuffer(Pixmap.Format.RGBA8888,  width, height, false);
        
        
    }


    LinkedList<LayerConfig> layerConfigs = new LinkedList<LayerConfig>();
    boolean bonusMode = false;
    HashMap<Integer, SpineAnimator> layersByIndex = new HashMap<Integer, SpineAnimator>();
    LinkedList<Tint> ripples = new LinkedList<Tint>();
    
    
    /**
     * The sound plays only while stomped is false; after that, a call only resets stompScale to 1.
     */
    public void playStomp(GameData gameData) {
        if(!stomped)gameData.playSound("stomp.mp3", 1.0f);
        stomped=true;
        stompScale=1.0f;
    }
    
    /**
     * Frees the three frame buffers and both shaders made in init. Regions taken from the texture
     * store are left to the store.
     */
    public void dispose() {
        this.rippleBuffer.dispose();
        this.sceneBuffer.dispose();
        this.blendBuffer.dispose();
        this.blendShader.dispose();
        this.rippleShader.dispose();
    }
    LinkedList<Particle> layerSprites = new LinkedList<Particle>();

    /**
     * Draws one indexed layer if its sprite's front flag matches front, and does nothing if the
     * sprite, skeleton or Spine layer is absent. It also advances the animation and scroll
     * position of every layer it draws.
     */
    public void renderLayer(Batch batch, float delta, int i, SkeletonRenderer skeletonRenderer, float alpha,boolean front) {
        if (layerSprites.size() <= i) {
            return;
        }
        if (layerSprites.get(i).frontLayer!=front) return;
        Particle layerSprite = layerSprites.get(i);
        SpineAnimator bgLayer = layersByIndex.get((i));
        if (bgLayer == null || bgLayer.skeleton==null) {
            return;
        }
        // A sprite alpha other than 1, such as set 5's 0.44, replaces the alpha passed in.
        if (layerSprite.alpha != 1) {
            alpha = layerSprite.alpha;
        }
        tintColor.set(layerTint, layerTint, layerTint, alpha);
        
        bgLayer.skeleton.setColor(tintColor);
        // A positive timeOffset serves as this layer's animation speed; otherwise the default of
        // 0.75 set in init applies.
        bgLayer.advance(delta, bgLayer.timeOffset>0?bgLayer.timeOffset:defaultLayerSpeed);
        if (scrolling) {
            layerSprite.x -= delta * layerSprite.vx;

            if (layerSprite.rotate) {
                // Tiling layers jump right by one tile width once x goes negative, so x stays just
                // under one width and the tiles look continuous.
                if (layerSprite.x < 0) {
                    layerSprite.x += layerSprite.width;
                }
            } else if (layerSprite.x + layerSprite.width < 0) {
                //layer left the screen: load a random layer config
                currentLayer = layerConfigs.get(RandomUtils.randomIntRange(0, layerConfigs.size() - 1));
                // A layer that has fully left the screen is rebuilt from a random config. It
                // restarts one half-width past the right edge, and the random 1.1 to 1.21 times
                // widening is applied after x is set, so it only affects spacing and exit time.
                bgLayer.loadSpine(stageState.game, currentLayer.name, "default", 1.0f, 1.0f, false);
                bgLayer.setAnimation(currentLayer.animation, false);
                
                if (frontLayer.data.definition.dir.equalsIgnoreCase("bg4mech")) {
                    bgLayer.setTrackTime(0.1f);
                }
                bgLayer.timeOffset = 0.001f;                
                float scale = Gdx.graphics.getHeight() / (
                        bgLayer.skeleton.getData().getHeight() 
                * 0.99f);
                bgLayer.skeleton.setScale(scale, scale);
                bgLayer.apply();
                
                layerSprite.width = (bgLayer.skeleton.getData().getWidth() * scale) - 2f * scale;
                layerSprite.x = Gdx.graphics.getWidth() + layerSprite.width / 2;
                layerSprite.width *= RandomUtils.randomRange(1.1f, 1.21f);
            }
        }

        if (bgType == 4 && i == 2) {
            // Once the set-4 front layer's centre passes xThreshold times the screen width, its
            // animation speed switches to the config's speedScale. For bg4mech on 1920 px that
            // happens when the centre is left of about 2131.
            if (layerSprite.x + layerSprite.width / 2 < Gdx.graphics.getWidth() * currentLayer.xThreshold) {
                float w = bgLayer.timeOffset;
                bgLayer.timeOffset = currentLayer.speedScale;
            }
            if (currentLayer.skinName != null) {
                // Only configs with a skinName go on to play it once the first animation finishes.
                if (bgLayer.isAnimationFinished(currentLayer.animation)) {
                    bgLayer.play(currentLayer.skinName);
                }
            }
        }

        // Skeletons are positioned by their centre: half the tile width right of x, at half the
        // screen height.
        bgLayer.skeleton.setPosition(
                layerSprite.x + layerSprite.width / 2,
                layerSprite.height / 2
        );
        bgLayer.apply();
        skeletonRenderer.draw(batch, bgLayer.skeleton);
        if (layerSprite.rotate) {
            //repeat the layer to fill the screen on both sides
            float offset = 1f;
            // Copies are drawn right until a copy's left edge reaches the screen width. With width
            // 800 and x 300 on 1920 px, copies start at 1100 and 1900.
            while (layerSprite.x + layerSprite.width * offset < Gdx.graphics.getWidth()) {
                bgLayer.skeleton.setPosition(
                        layerSprite.x + layerSprite.width / 2 + layerSprite.width * offset,
                        layerSprite.height / 2
                );
                bgLayer.apply();
                skeletonRenderer.draw(batch, bgLayer.skeleton);
                offset += 1.0f;
            }

            offset = -1f;
            
            // Copies are then drawn left until a copy's right edge is at or below 0. In the same
            // example one copy spans -500 to 300.
            while (layerSprite.x + layerSprite.width * (1 + offset) > 0) {
                bgLayer.skeleton.setPosition(
                        layerSprite.x + layerSprite.width / 2 + layerSprite.width * offset,
                        layerSprite.height / 2
                );
                bgLayer.apply();
                skeletonRenderer.draw(batch, bgLayer.skeleton);
                offset -= 1.0f;
            }
        }
    }

    /**
     * Describes one random front layer for set 4: the skeleton asset name, its opening animation,
     * an optional follow-up animation, the screen-width fraction where the speed changes, and the
     * speed used after that point.
     */
    private class LayerConfig {

        String name, animation, skinName;
        float xThreshold;
        float speedScale;

        public LayerConfig(String name, String animation, String skin, float x, float spd) {
            this.name = name;
            this.animation = animation;
            this.skinName = skin;
            this.xThreshold = x;
            this.speedScale = spd;
        }

    }

    /**
     * Adds one spark per two units of infection size, rounded up: size 5 gives 3 sparks. Nothing
     * happens outside set 0, which has no particle field.
     */
    public void renderInfection(Infection infection) {
        if(particleField==null) return;
        for(int i=0;i<infection.size/2.0f;i++) {
          particleField.sparkEmitter.addSpark(infection.x,infection. y);

        }
    }

}
