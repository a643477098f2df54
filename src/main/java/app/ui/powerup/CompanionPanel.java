package app.ui.powerup;

import static app.core.RandomUtils.sinDegrees;
import static app.core.RandomUtils.randomChance;
import static app.core.RandomUtils.randomFloat;
import static app.core.RandomUtils.randomRange;
import static app.core.RandomUtils.atan2Degrees;
import static app.core.RandomUtils.randomSymmetric;
import static app.core.RandomUtils.cosDegrees;

import app.ads.reward.RewardedAdListener;
import app.core.GameData;
import app.core.GameUtils;
import app.core.Oscillator;
import app.dialog.FramePanel;
import app.dialog.AnimatedDialog;
import app.dialog.ButtonListener;
import app.dialog.CardActor;
import app.dialog.DelayedPanel;
import app.dialog.DialogBase;
import app.dialog.FadeButton;
import app.dialog.Segment;
import app.dialog.SpineAnimator;
import app.state.SaveManager;
import app.core.ui.EventTimeline;
import app.core.ui.GameState;
import app.core.ui.fx.Particle;
import app.battle.board.BarPainter;
import app.lab.card.LevelMeter;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.CompanionDefinition;
import com.me.infection.dao.GameEvent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

/**
 * A dialog panel that shows all info for a {@link CompanionDefinition}. It allows the player
 * (viewer) to level up a {@link CompanionDefinition} or choose it as his active companion.
 */
public class CompanionPanel extends AnimatedDialog implements ButtonListener, RewardedAdListener {
	/**
	 * The y spread of the particles that animate when the player collects a 'chip'.
	 */
	float spreadY;
	/**
	 * The width of the upgrade progress bar.
	 */
	float barWidth;
	/**
	 * The current ratio to draw in the progress bar (at least 0.01).
	 */
	float fillRatio;
	float 	labelX, labelY, labelSpacing;
	/**
	 * The character name size.
	 */
	float nameSize;
	/**
	 * The 'feed' title text for the current character.
	 */
	String nameText;
	/**
	 * The 'Speed' label and the cooldown unit strings.
	 */
	String speedText, cooldownText;
	float buttonX, buttonY;
	/**
	 * The upgrade progress bar texture.
	 */
	TextureRegion barTexture;
	/**
	 * The characters panel texture.
	 */
	TextureRegion panelTexture;
	/**
	 * The current companion definition being displayed.
	 */
	CompanionDefinition definition;
	/**
	 * The current character {@link GameEvent} with his level and chip count progress.
	 */
	GameEvent gameEvent;
	/**
	 * The character animated skeleton.
	 */
	SpineAnimator spineActor;
	/**
	 * The current character level number.
	 */
	LevelMeter levelIcon;
	/**
	 * The particle texture.
	 */
	TextureRegion starTexture;
	/**
	 * The companion description text.
	 */
	String descriptionText;
	/**
	 * The number of 'chips' pending to add to the progress bar.
	 */
	int pendingXp;
	/**
	 * The exclamation mark button that shows full character description.
	 */
	CardActor alertButton;
	
	float barX;
	float floorY;
	private LinkedList<Particle> particles = new LinkedList<>();

	float cooldownOffset;
	float rowSpacing;
	
	SkeletonRenderer xpBar = new SkeletonRenderer();
	
	com.badlogic.gdx.graphics.g2d.GlyphLayout nameLabel = new com.badlogic.gdx.graphics.g2d.GlyphLayout();
	float nameAlpha = 0.8f;
	String remainingText = "";
	
	private LinkedList<PowerupButton> bubbles = new LinkedList<>();
	private LinkedList<Particle> floaters = new LinkedList<>();
	
	CompanionShopScreen listener;
	
	Particle coinTemplate = new Particle();
	boolean maxed = false;
	com.badlogic.gdx.graphics.Color darkColor = new com.badlogic.gdx.graphics.Color();
	private com.badlogic.gdx.graphics.Color barBackColor = new com.badlogic.gdx.graphics.Color(DialogBase.blueColor);
	private com.badlogic.gdx.graphics.Color barFrontColor = new com.badlogic.gdx.graphics.Color(.30f, .60f, .71f, 1f);
	com.badlogic.gdx.graphics.Color particleColor = new com.badlogic.gdx.graphics.Color(.51f, 1f, .74f, 1f),
			goldColor2 = new com.badlogic.gdx.graphics.Color(.9f, .73f, .13f, 1), 
			lightGoldColor = new com.badlogic.gdx.graphics.Color(.92f, .79f, .43f, 1);
	boolean hasAd = false;
	CardActor chooseButton, adButton;
	
	float sfxCooldown, flashTimer;
	boolean refillPending = false;
	
	/**
	 * Moves the bubbles to the active event trigger, with y flipped to screen-up coordinates.
	 */
	private void positionBubbles() {
		if (EventTimeline.hasAnyActive()) {
			float x = EventTimeline.getTriggerX();
			// The trigger y is flipped from top-down to bottom-up by subtracting it from the
			// screen height.
			float y = com.badlogic.gdx.Gdx.graphics.getHeight() - EventTimeline.getTriggerY();
		
			for (PowerupButton i : bubbles)
				i.checkTouch(x, y);
		}
	}
	
	@Override
	public void onHidden() {
		super.onHidden();
		listener.refreshList();
	}
	
	@Override
	public void onClosing() {
		// Closing waits until every flying chip has landed and every pending chip is counted, so
		// the saved progress includes them.
		if (floaters.size()<=0 && pendingXp<=0) {
			startFadeOut();
		}
	}
	
	private void updateButtonState() {
		// The ad button is active only when an ad is ready and this panel rolled hasAd, a 50%
		// chance in setCompanion.
		if (dialogDef.hub.isVideoAdReady()) {
			if (hasAd) {
				adButton.setEnabled(true);
				adButton.background = game.getIconSprite("btn_square");
			} else {
				adButton.setEnabled(false);
				adButton.background = game.getIconSprite("btn_square_bc");
			}
		} else {
			adButton.setEnabled(false);
			adButton.background = game.getIconSprite("btn_square_bc");
		}
	}
	
	/**
	 * Spawn groups of 'chips' around a label, to indicate that progress was achieved either in 
	 * level points or other stats like cooldown or damage.
	 * @param i The label row index.
	 */
	private void spawnBurst(int i) {
		for (int j=0; j<15; j++) {
			// The offsets repeat the value column of drawLabel, including cooldownOffset, so the
			// chips burst over the drawn stat value.
			Particle p = spawnParticle(labelX+labelSpacing+(getHeight()*0.065f), 
										labelY+labelSpacing-(getHeight()*0.04f)-cooldownOffset-rowSpacing*i );
			p.partColor = particleColor;
			p.toDisappear=randomRange(0.66f, 1.3f);
		}
	}
	
	/**
	 * Spawn visual effect chip particles.
	 * @param x The x position of the particle.
	 * @param y The y position of the particle.
	 * @return The created particle.
	 */
	private Particle spawnParticle(float x, float y) {
		float dist = randomRange(0.3f, 0.7f);
		Particle p = game.obtainEntity();
		p.x = x; p.y = y+randomSymmetric(0.5f)*spreadY;
		p.vx=randomSymmetric(getHeight()*0.15f);
		p.vy=randomFloat(getHeight()*0.15f);
		p.rotSpeed = randomSymmetric(180);
		p.height=p.width=getHeight()*0.04f*dist;
		p.toDisappear=randomRange(0.44f, 1.1f);		
		particles.add(p);
		
		return p;
	}
	
	float launchSpeed;
	float barCenterX;
	float barY;
	
	/**
	 * Update item collection by companion animation.
	 * @param delta The game delta time.
	 */
	private void updateFloaters(float delta) {
		// The chip target is 3% of the bar width past the current fill edge, in panel-local x.
		// With fillRatio 0.5 and barWidth 100, it sits 53 past barCenterX.
		barX = barCenterX+barWidth*(fillRatio+0.03f);
		barX -= getX();
		
		// The loop runs backwards because items are removed by index during the loop.
		for (int i = floaters.size() - 1; i >= 0; i--) {
			Particle p = floaters.get(i);
			if (p.impulse>=0) p.impulse-=delta;
			
			p.rotation+=p.rotSpeed*delta;
			
			// Chips shrink within 21% of the panel width of the target, down to a tenth of their
			// size. At half that distance they are drawn at half size.
			if (p.x-barX<getWidth()*0.21f) {
				float mX = (p.x-barX)/(getWidth()*0.21f);
				if (mX<0.1f) mX=0.1f;
				p.height=p.width=p.origW*mX;
			}
			
			if (getY()+p.y<floorY) {
				floaters.remove(i);
				collectItem(p);
				
				spawnParticle(p.x + p.width / 2, p.y-randomRange(0.3f,0.6f)*p.height);
				if (p.state==-2) {
					for (int j=0; j<20; j++) {
						spawnParticle(p.x + p.width / 2, p.y-randomRange(0.3f,0.6f)*p.height);
					}
				}
			} else {
				// An impulse of -10 marks a chip that has already been re-aimed, so the heading
				// toward the bar's fill edge is recomputed only once, after the short launch delay
				// runs out.
				if (p.impulse<0 && p.impulse!=-10) {
					p.gForce = atan2Degrees(floorY - getY() - p.y, barX - p.x);
					p.impulse = -10;
				}
				
				// The heading is in degrees measured from +x: cosDegrees gives x and sinDegrees gives
				// y, so 0 moves the chip along +x.
				p.vx = cosDegrees(p.gForce) * launchSpeed;
				p.vy = sinDegrees(p.gForce) * launchSpeed;
				p.x += p.vx * delta;
				p.y += p.vy * delta;
			}
		}
	}
	
	/**
	 * Simulate gravity on all existing particles.
	 * @param delta The game delta time.
	 */
	private void updateParticles(float delta) {
		for (int i = particles.size() - 1; i >= 0; i--) {
			Particle p = particles.get(i);
			p.x += p.vx * delta;
			p.y += p.vy * delta;
			p.vy -= getHeight() * delta * 0.1f;
			p.toDisappear-=delta;
			// Particles fade out during their last second and are dropped once the timer goes
			// negative.
			if (p.toDisappear<1)  {
				p.alpha = p.toDisappear;
				if (p.toDisappear<0) {
					particles.remove(i);
					p.alive=false;
					continue;
				}
			}
			// Fall speed is capped at 0.4 of the panel height per second.
			if (p.vy<-getHeight()*0.4f) p.vy=-getHeight()*0.4f;
			p.rotation+=p.rotSpeed*delta;
			if (p.y<-90) {
				p.alive=false;
				particles.remove(i);
			}
		}
	}
	
	@Override
	public void act(float delta) {
		sfxCooldown-=delta;
		// The flash decays at half speed, so a value of 1 takes two seconds to reach 0. drawLabel
		// uses it to tint the stat values.
		flashTimer-=delta/2;
		if (flashTimer<0) flashTimer=0;
		
		super.act(delta);	
		transition.alpha = glow;
		
		spineActor.advance(delta, 1);
		spineActor.apply();
		
		nameBarFill.update(delta);
		levelBarFill.update(delta);
		
		updateFloaters(delta);
		updateParticles(delta);
		
		// At most two pending chips are counted per frame, so a bonus of 80 takes 40 frames. The
		// shared template is reused because collectItem only reads its state and qty.
		for (int i=0; i<2; i++) {
			if (pendingXp>0) {
				pendingXp--;
				
				coinTemplate.qty=1;
				coinTemplate.state=-1;
				collectItem(coinTemplate);
				
				spawnParticle(barCenterX + fillRatio * barWidth-getX(), 
						barY+randomRange(0,0.7f)*spreadY-getY());
			}
		}
		
		// Bubbles follow the event trigger only while the companion is below its last level.
		if (gameEvent.what<definition.levels.size())
			positionBubbles();
		// The ad refill is scheduled and the button greyed out on the update pass after queueBonus
		// set the flag.
		if (refillPending) {
			refillPending = false;
			dialogDef.hub.profile.scheduleAd();
			adButton.setEnabled(false);
			adButton.background=game.getIconSprite("btn_square_bc");
		}
	}
	
	@Override
	public void onCollect() {
		pendingXp += 80;
		refillPending = true;
	}
	
	@Override
	public void onPressed(FadeButton button) {
		// Buttons are ignored while chips are still in flight or pending, so the companion cannot
		// be chosen or the panel closed mid-count.
		if (floaters.size()<=0 && pendingXp<=0) {
			
			if (button==chooseButton) {
				SaveManager save = dialogDef.hub.profile;
				save.data.companionId = definition.id;
				save.saveGame();
				
				game.playSound(definition.sound, 1);
				onClosing();
			}
			if (button==closeButton) {
				dialogDef.hub.profile.saveGame();
				onClosing();
			}
			
			if (button==alertButton) {
				DelayedPanel dialog = new DelayedPanel();
				dialog.image= blankRegion; dialog.alpha=0.16f;
				
				CompanionInfoPanel info = new CompanionInfoPanel(
						game, dialogDef.hub, dialogDef);
				info.layoutPanel(getHeight()*0.5f);
				dialog.addActor(info);
				info.transition=dialog;
				info.startOpenAnimation(button.getX(), button.getY());
				
				dialogDef.hub.stage.addActor(dialog);
			}
			if (button==adButton) {
				dialogDef.hub.services.showRewardedAd();
			}
		}
	}
	
	/**
	 * Creates a character panel which displays for a given character definition its current
	 * level, stats and upgrade progress.
	 * @param context The game data.
	 * @param listener The power up dialog that shows all characters to the player.
	 */
	public CompanionPanel(GameData context, GameState screen, CompanionShopScreen listener) {
		super(context, screen, listener);
		
		this.listener = listener;
	}

	@Override
	public void onCancel() { }
	
	/**
	 * Loads the panel and enables the selection of this specific character for battle. 
	 * @param def The current character to show and level.
	 * @param avgWidth The average dialog panel width of all other panels in the characters screen.
	 */
	public void setCompanion(CompanionDefinition def, float avgWidth) {
		this.definition=def;
		nameBarFill.speed=1;
		levelBarFill.speed=1;
		
		barTexture=game.textureStore.getRegion("lab/xp_bar");
		panelTexture=game.textureStore.getRegion("lab/companion_panel");
		
		nameText = game.bundle.format("feed_comp", def.name).toUpperCase();
		cooldownText = game.bundle.get("t_seconds");
		
		starTexture = game.textureStore.getRegion("star");

		setHeight(avgWidth);
		
		setWidth(1.8f*avgWidth);
		centerOnScreen();
		
		hasAd=randomChance(0.5f);
		alertButton = new CardActor(null, 
						game.textureStore.getRegion("exclam"), avgWidth*0.09f, game);
		alertButton.showIcon=true;
		alertButton.setX(getWidth()*0.93f);
		alertButton.setY(getHeight()*0.27f);
		addActor(alertButton);
		alertButton.setListener(this);
		
		cooldownOffset = getHeight()*0.04f;
		rowSpacing = getHeight()*0.14f;
		labelSpacing = getHeight()*0.42f;
		labelX = getWidth()*0.06f;
		labelY = getHeight()*0.45f;
		
		//Actors
		chooseButton = new CardActor(game.getIconSprite("btn_basic"), 
				game.bundle.get("cmp_choose").toUpperCase(), avgWidth*0.31f, game, font);
		chooseButton.setX(getWidth()*0.76f);
		chooseButton.setY(getHeight()*0.04f);
		chooseButton.setListener(this);
		addActor(chooseButton);
		
		//Panel content
		title = def.name.toUpperCase();
		titleOffset = 0.94f;
		
		gameEvent = dialogDef.hub.profile.getCompanionEvent(def.id);

		this.spineActor = new SpineAnimator();
		spineActor.loadSpine(game, def.spine, def.skin, def.scale, avgWidth * 6.1e-4f, false);
		spineActor.play(def.anim);
		spineActor.skeleton.setPosition(getX()+getWidth()*0.175f, getY()+getHeight()*0.67f);
		spineActor.apply();
		
		//effects
		effects.add(new Segment(0.21f, 0.44f, 0.61f, 1, FramePanel.darkBlue));
		effects.add(new Segment(0.1f, FramePanel.darkBlue));
		effects.add(new Segment(0.8f, FramePanel.midBlue));
		effects.add(new Segment(0.09f, FramePanel.lightBlue));
		
		buttonX = getWidth()*0.61f;
		buttonY = getHeight()*0.62f;
		float bSize = getHeight()*0.12f;
		
		int cnt=0;
		float row=0;
		nameSize = 3.5f*bSize*1.4f;
		// The name is laid out at nameAlpha, and the font alpha is reset to 1 afterwards.
		font.getData().setScale(nameAlpha);
		nameLabel.setText(font, nameText, com.badlogic.gdx.graphics.Color.WHITE, nameSize, 1, true);
		font.getData().setScale(1);
		// Seven buttons are laid out four per row. The first one (i = -2) is not added to bubbles,
		// so it is never moved to the event trigger.
		for (int i=-2; i<5; i++) {
			PowerupButton button = new PowerupButton(i, game, listener, this);
			
			addActor(button); button.setWidth(bSize); button.setHeight(bSize);
			
			button.setX(buttonX+cnt*bSize*1.4f);
			button.setY(buttonY-row);
			
			cnt++;
			if (cnt==4) {
				cnt=0;
				row = 1.65f*bSize;
			}
			if (i>-2) bubbles.add(button);
		}
		adButton = new CardActor(game.getIconSprite("btn_square"), 
				game.getIconSprite("icon_viewad"), bSize, game);
		
		// After the loop cnt is 3, so the ad button fills the fourth slot of the second row.
		adButton.setX(buttonX+cnt*bSize*1.4f);
		adButton.setY(buttonY-row);
		adButton.setListener(this);
		addActor(adButton);
		
		levelIcon = new LevelMeter(game, font);
		levelIcon.maxLevel = def.levels.size()+1;
		levelIcon.singleLevel = true;
		levelIcon.setLevel(gameEvent.what);
		// A level equal to the number of level entries is the maximum, which is why the meter
		// allows levels.size()+1 values.
		if (gameEvent.what==def.levels.size()) {
			maxed=true;
			System.out.println("IS MAX LEVEL");
		}
		
		launchSpeed = getHeight() * 2f;
		
		addCloseButton(game, 0.65f);
		closeButton.setListener(this);
		
		speedText = game.bundle.get("coll_speed").toUpperCase();
		descriptionText = def.getDescription(game, dialogDef.hub);
	
		game.playSound(def.sound, 1);
		dialogDef.hub.setRewardedAdListener(this);
		
		updateButtonState();
	}

	/**
	 * Collect a 'chip' item to increase the companion level. When the level changes, the 
	 * analytics register this new level. Then unlocks the companion tied to the levels of
	 * the other companions.
	 * @param p Contains the chip quantity and type.
	 */
	private void collectItem(Particle p) {
		int state = p.state;
		
		// The xp sound plays at most once every 0.05 seconds, however many chips land in one
		// frame.
		if (sfxCooldown<0) {
			game.playSound("upxp.mp3", 1); sfxCooldown=0.05f;
		}
		
		// A state -2 item counts one chip right away and queues 139 more, which then drain two per
		// frame.
		if (state==-2) {
			gameEvent.count++; 
			game.playSound("vitamin.mp3", 1);
			pendingXp += 139;
		} else { 
			if (state==-1) gameEvent.count+=p.qty;
			else gameEvent.count += p.qty;
		}
		int max = definition.getLevelLimit(gameEvent.what);
		
		// Overflow carries into the next level, for example a limit of 100 and a count of 103
		// leaves 3 at the next level. At most one level is gained per collected item, and a count
		// equal to the limit stays on the current level.
		if (gameEvent.count>max) {
			gameEvent.count -= max; gameEvent.what++;
			levelIcon.setLevel(gameEvent.what);
			
			for (float i=0; i<100; i++) {
				spawnParticle(barCenterX + (i / 100) * barWidth-getX(), 
						barY+randomRange(0,0.7f)*spreadY-getY());
				
			}
			
			game.playSound("levelup.mp3", 1);
			HashMap<String, Integer> params = new HashMap<String, Integer>();
			params.put("which", definition.id);
			params.put("level", gameEvent.what);
			dialogDef.hub.services.logEvent("comp_levelup", params);
			
			// The companion unlocked by "un_lv5cp" is offered once it is still locked and any of
			// the companions with ids 0 to 5 has reached level 4.
			CompanionDefinition nxt = listener.game.getCompanionByUnlock("un_lv5cp");
			if (nxt.getState(listener.hub).getCompanionState()==0) {
				for (int i=0; i<6; i++) {
					if (screen.profile.getCompanionEvent(i).what>=4) {
						listener.showUnlockEffect(nxt);
						break;
					}
				}
			}
			// Reaching the last level marks the panel maxed and grants reward 12. The check runs
			// only at the level-up step, so it fires on the collection that reaches that level.
			if (gameEvent.what==definition.levels.size()) {
				maxed=true;
				screen.progressAchievement(12, 1);
			}
			
			flashTimer=1;
			
			// Burst rows follow the label rows in drawLabel: speed on row 0, cooldown next when
			// present, then damage.
			spawnBurst(0);
			int row = 1;
			if (definition.cdKey!=null) {
				spawnBurst(1);
				row++;
			}
			if (definition.dmgKey!=null) {
				spawnBurst(row);
			}
		}
	}
	
	/**
	 * Create a new 'chip' that flies around the companion animation and adds to the upgrade
	 * progress.
	 * @param state The item type. This basically define qty.
	 * @param texture The 'chip' visual look texture, related to it's rarity.
	 * @param size The particle size.
	 * @param x The particle starting x position.
	 * @param y The particle starting y position.
	 * @param val The 'chip' qty to add to upgrade progress.
	 */
	public void spawnCoin(int state, TextureRegion texture, float size, 
					float x, float y, int val) {
		Particle sPart = new Particle();
		sPart.origW=size;
		sPart.height=size;sPart.width=size; sPart.texture=texture;
		sPart.state=state; sPart.qty=val;
		sPart.x = x; sPart.y = y;
		sPart.rotSpeed=randomFloat(500); sPart.rotation=0;
		
		sPart.impulse=randomRange(0.03f,0.08f);
		
		// The chip is launched roughly toward the bar with up to 15 degrees of random spread, at
		// 95% of the homing speed.
		sPart.gForce = atan2Degrees(floorY-getY()-y, barX - x) + randomSymmetric(15);
		sPart.vx = cosDegrees(sPart.gForce)*launchSpeed*0.95f;
		sPart.vy = sinDegrees(sPart.gForce)*launchSpeed*0.95f;
		
		floaters.add(sPart);
	}
	
	Oscillator nameBarFill = new Oscillator(), levelBarFill = new Oscillator();

	@Override
	public void onReleased(FadeButton button) {
	}
	
	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.Batch spriteBatch, float parentAlpha) {
		if (state!=2002) clearScreen(spriteBatch, dialogDef.hub);
		// Effects are attached only for the base dialog draw and detached right after, so later
		// draws do not apply them.
		this.renderer.segments=effects;
		super.draw(spriteBatch, parentAlpha);
		this.renderer.segments=null;

		spriteBatch.setColor(com.badlogic.gdx.graphics.Color.WHITE);

		spriteBatch.draw(panelTexture, getX()+labelX, getY()+labelY, labelSpacing, labelSpacing);
		
		xpBar.draw(spriteBatch, spineActor.skeleton);
		levelIcon.render(spriteBatch, getX()+getWidth()*0.1f, getY()+getHeight()*0.4f);
		
		float qx = getX()+getWidth()*0.05f;
		float qy = getHeight()*0.31f;
		
		font.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		font.draw(spriteBatch, descriptionText, qx, getY()+qy, 0.39f*getWidth(), 8, true);
		
		font.setColor(DialogBase.whiteColor);
		font.getData().setScale(nameAlpha);			
		font.draw(spriteBatch, nameText, getX()+buttonX-getWidth()*0.01f, getY()+buttonY-getHeight()*0.25f, nameSize, 1, true);
		font.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		
		drawLabel(spriteBatch, speedText, ((int)definition.getVelocity(dialogDef.hub))+"", 0);
		int row=1;
		
		if (definition.cdKey!=null && definition.cdKey.length()>0) {
			row++;
			
			cooldownText = "";
			if (definition.cdUnit!=null)
				cooldownText = game.bundle.get(definition.cdUnit);
			drawLabel(spriteBatch, game.bundle.get(definition.cdKey).toUpperCase(), 
					((int)definition.getCooldown(dialogDef.hub))+" "+cooldownText, row-1);
		}
		if (definition.dmgKey!=null) {
			// Companion id 5 shows damage as a whole number. The others show two decimals, and
			// Locale.ROOT keeps '.' as the separator on every device locale.
			String dmgString = definition.id==5 ? ((int)definition.getDamage(dialogDef.hub))+""
					: String.format(Locale.ROOT, "%.2f", definition.getDamage(dialogDef.hub));
			
			drawLabel(spriteBatch, game.bundle.get(definition.dmgKey).toUpperCase(), 
					dmgString, row);
		}
		
		// remainingText is rebuilt further down, so this line shows the value from the previous
		// frame, an empty string on the first one.
		if (!maxed) font.draw(spriteBatch, remainingText, getX()+getWidth()*0.32f, getY()+getHeight()*0.375f);
		
		// Draw + bar
		font.getData().setScale(1f);
		float max = definition.getLevelLimit(gameEvent.what);
		int val = gameEvent.count;
		// For example, a limit of 200 and a count of 50 gives 0.25. The 0.01 floor keeps a sliver
		// of fill visible when the count is 0.
		fillRatio = ((float)val)/max;
		remainingText = game.bundle.format("n_cp", (int)(max-val));
		if (fillRatio<0.01f) fillRatio=0.01f;
		
		// Bar, spread and floor positions are set only here while drawing. The update pass uses
		// these values from the last drawn frame.
		barCenterX = getX()+getWidth()*0.06f;
		barWidth = getWidth()*0.24f;
		barY = getY() + getHeight()*0.35f;
		spreadY = getHeight()*0.03f;
		floorY = barY+spreadY*0.3f;
		
		if (!maxed) {
			com.badlogic.gdx.graphics.Color mixedBack = GameUtils.lerpColor(barBackColor, barFrontColor, nameBarFill.value);
			GameUtils.lerpColorInto(goldColor2, lightGoldColor, darkColor, levelBarFill.value);
			BarPainter.drawBar(spriteBatch, this.blankRegion, barCenterX, barY, barWidth*0.99f, spreadY,
								fillRatio,mixedBack,darkColor, 1);
			spriteBatch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
			spriteBatch.draw(barTexture, barCenterX, barY, barWidth, spreadY);
		}
		spriteBatch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		
		for (Particle p : particles) {
			spriteBatch.setColor(p.partColor.r, p.partColor.g, p.partColor.b, p.alpha);
			spriteBatch.draw(starTexture, getX()+p.x, getY()+p.y, p.width * 0.4f, p.height * 0.4f,
					p.width, p.height,1,1,p.rotation);
		}
		
		spriteBatch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		for (Particle p : floaters) {
			spriteBatch.draw(p.texture, getX()+p.x, getY()+p.y, p.width / 2, p.height / 2,
					p.width, p.height,1,1,p.rotation);
		}
		if (state!=2002) drawFrame(spriteBatch, dialogDef.hub);
	}
	
	/**
	 * Draw a text label at the correct position.
	 * @param spriteBatch The game spriteBatch to use for drawing.
	 * @param text The label text to show.
	 * @param text2 The label value to show, on the right of the first text.
	 * @param row The row index to draw the label.
	 */
	private void drawLabel(com.badlogic.gdx.graphics.g2d.Batch spriteBatch, String text, String text2, float row) {
		font.draw(spriteBatch, text, getX()+labelX+labelSpacing+(getHeight()*0.03f), getY()+labelY+labelSpacing-(getHeight()*0.04f)-rowSpacing*row);
		
		com.badlogic.gdx.graphics.Color color = GameUtils.lerpColor(com.badlogic.gdx.graphics.Color.WHITE, com.badlogic.gdx.graphics.Color.GREEN, flashTimer);
		font.setColor(color);
		font.draw(spriteBatch, text2, getX()+labelX+labelSpacing+(getHeight()*0.065f), getY()+labelY+labelSpacing-(getHeight()*0.04f)-cooldownOffset-rowSpacing*row);
		font.setColor(com.badlogic.gdx.graphics.Color.WHITE);
	}
}
