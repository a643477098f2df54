/*
 * Draws the stage map layer each frame: bonus cells, ground spines under stage markers, the
 * remaining map cells grouped by kind and by tileX column, stage markers with stars and lock
 * signs, the lock break-away animation, fade overlays, the reward chest opening, the blueprint
 * popup and star particles. load() must run before render(), because it builds the spine
 * animators, lock sizing and digit sprites. It also splits game.stageList into bonusItems (kind 9,
 * which are removed from stageList), activeItems (kinds 0, 2 and 3) and otherItems (everything
 * else). render() walks those lists, and state such as spinning, lockPosition, chestFade,
 * unlockTimer and the particle list carries over between frames.
 */
package app.core.ui;

import app.core.GameData;
import app.core.RandomUtils;
import app.dialog.SpineAnimator;
import app.map.MapCell;
import app.core.ui.fx.Particle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Matrix4;
import com.me.infection.dao.StageDefinition;

import java.util.HashMap;
import java.util.LinkedList;

public class StageRenderer
{
	WorldMapScreen game;
	/**
	 * Time driving the current stage's star animation in drawStars; it grows by deltaTime and is
	 * capped at 1.
	 */
	float unlockTimer;

	public StageRenderer(WorldMapScreen game)
	{
		this.game = game;

		// One offset per star, in units of the cell's scale: star 0 sits bottom centre and stars 1
		// and 2 sit raised to the left and right. With a cell scale of 100, star 1 lands 34 left
		// and 16 below the cell.
		starOffsets = new Vector2[3];
		for(int i = 0; i < starOffsets.length; i++)
			starOffsets[i] = new Vector2();
		starOffsets[0].set(0,-0.37f);
		starOffsets[1].set(-0.34f,-0.16f);
		starOffsets[2].set(0.34f,-0.16f);
	}
	public static final Color colorPink = new Color(0.99f,0.51f,0.83f,1);
	public static final Color colorRose = new Color(0.99f,0.39f,0.54f,1);
	public static final Color colorPurple = new Color(0.75f,0.35f,0.99f,1);
	public static final Color colorViolet = new Color(0.61f,0.29f,0.82f,1);


	SpineAnimator groundSpine;
	SpineAnimator starSpine;
	SpineAnimator lockSpine;
	TextureRegion baseLockRegion;
	TextureRegion starColorRegion;
	GameData particlePool;
	/**
	 * Two-colour tint pairs filled in load under keys 1 and 2.
	 */
	HashMap<Integer,Color[]> colorPairs = new HashMap<>();
	/**
	 * Particles that are still alive; spawnParticle appends them and updateParticles removes them
	 * once they fade out or drop below the screen.
	 */
	public LinkedList<Particle> particles = new LinkedList<>();

	/**
	 * These three lists partition game.stageList and are filled in load; render relies on them
	 * rather than re-filtering stageList.
	 */
	LinkedList<MapCell> bonusItems= new LinkedList<>();
	LinkedList<MapCell> activeItems= new LinkedList<>();
	LinkedList<MapCell> otherItems= new LinkedList<>();
	Matrix4 transform = new Matrix4();
	private Rectangle lockSize = new Rectangle();

	public void load()
	{
		// Scales are proportional to screen height so the spines keep the same on-screen size; a
		// 1080-pixel screen gives a ground scale of about 0.367.
		float scale = game.screenHeight*0.00034f;
		groundSpine = new SpineAnimator();
		particlePool = game.game;
		groundSpine.loadSpine(game.game,"ground","default", 3,scale,false);
		groundSpine.play("ground");
		// A track time of 0.99 parks the ground animation near its end, which is the settled pose
		// used for locked and kind-5 cells.
		groundSpine.setTrackTime(0.99f);

		scale = game.screenHeight*0.00012f;
		lockSpine = new SpineAnimator();
		lockSpine.loadSpine(game.game,"lockSpine","lock", 1,scale,false);
		// The lock starts on a non-looping "open" animation; render only advances it while the
		// lock is spinning away.
		lockSpine.setAnimation("open",false);

		scale = game.screenHeight*0.00045f;
		starColorRegion = game.game.getDiffSprite("starcolor");
		starSpine = new SpineAnimator();
		starSpine.loadSpine(game.game,"starstage","default", 1,scale,false);
		starSpine.play("starwin");
		starSpine.setTrackTime(0.99f);

		baseLockRegion =  game.game.textureStore.getRegion("baselock");
		lockSize.height = game.screenHeight*0.1f;
		// The lock height is 10% of the screen and its width keeps the region's aspect ratio. For
		// example, a 1000-pixel screen and a 50x80 region give 100 by 62.5.
		lockSize.width = lockSize.getHeight()/baseLockRegion.getRegionHeight()*baseLockRegion.getRegionWidth();
		colorPairs.put(1,new Color[]{colorPink,colorRose});
		colorPairs.put(2,new Color[]{colorPurple,colorViolet});


		// normalTypes ends up as 1, 4, 5, 6, 7, 8, 10, 11, 12, 13, and that sets the draw order of
		// otherItems. specialTypes draws kind 3 before kind 0.
		for(int i = 0; i < 14;i++)
			normalTypes.add(i);
		normalTypes.removeFirstOccurrence(9);
		normalTypes.removeFirstOccurrence(0);
		normalTypes.removeFirstOccurrence(3);
		normalTypes.removeFirstOccurrence(2);
		specialTypes.add(3);
		specialTypes.add(0);

		// Kind-9 cells are moved out of stageList, so neither the loops below nor render's
		// stageList pass ever see them.
		for(int i = 0; i < game.stageList.size(); i++)
		{
			MapCell item = game.stageList.get(i);
			if(item.kind == 9)
				bonusItems.add(item);
		}
		game.stageList.removeAll(bonusItems);

		// Kinds 0, 2 and 3 go into activeItems but also stay in stageList.
		for(int i = 0; i < game.stageList.size(); i++)
		{
			MapCell item = game.stageList.get(i);
			if(item.kind == 3 || item.kind == 0
			|| item.kind == 2)
				activeItems.add(item);
		}

		for(int i = 0; i < game.stageList.size();i++)
		{
			MapCell item=  game.stageList.get(i);
			if(activeItems.contains(item) || bonusItems.contains(item))
				continue;
			otherItems.add(item);
		}

		// Cuts a Sprite for each digit 0-9 out of the small font's texture using the glyph
		// rectangle, so drawNumber can draw digits rotated.
		for(int i= 0; i < 10; i++)
		{
			String txt = i+"";
			Glyph glyph =  game.smallFont.getData().getGlyph(txt.charAt(0));
			Sprite region = new Sprite(game.smallFont.getRegion().getTexture(),glyph.srcX,glyph.srcY,glyph.width,glyph.height);
			digitRegions.put(i,region);
		}

		// Stages 20, 40 and 60 each need at least one A win to reveal the kind-7 cells whose
		// stageId is 1, 2 or 3 respectively.
		beatenEasy = game.progress.data.getStageState(20).timesBeatenA > 0;
		beatenMedium = game.progress.data.getStageState(40).timesBeatenA > 0;
		beatenHard = game.progress.data.getStageState(60).timesBeatenA > 0;
	}
	StageDefinition stageDefinition = null;
	StageDefinition nextStageDefinition = null;
	float elapsedTime = 0;
	private Color[] tints = new Color[] {new Color(Color.WHITE) , new Color(Color.WHITE) , new Color(Color.WHITE) };
	/**
	 * fadeTimer counts down in render: the overlay holds at 0.4 while the timer is above 0.4, then
	 * equals the timer, so it fades out over the last 0.4 seconds.
	 */
	float overlayAlpha, fadeTimer;
	boolean beatenEasy,beatenMedium,beatenHard;
	public void render(com.esotericsoftware.spine.utils.TwoColorPolygonBatch batch, float deltaTime)
	{
		// The ground and lock spines are lifted by 8 thousandths of the screen height per
		// BOB_AMOUNT unit.
		int BOB_AMOUNT = 8;
		int unlockedStageIndex = game.progress.getMaxStageReached();

		float diameter = game.screenHeight*0.001f;
		//draw bonus
		for(int i = -1; i <= 1;i++)
		{
			for(int j= 0; j<  bonusItems.size(); j++)
			{
				MapCell item = bonusItems.get(j);
				// The scroll offsets must be set before isHit so the visibility test uses the
				// current scroll position.
				item.setOffsetY(game.scrollY);
				item.setOffsetX(game.scrollX);
				if(!item.isHit(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()))
					continue;
				if(item.tileX !=i)
					continue;
				item.act(deltaTime);
				item.draw(batch,1);
			}
		}

		if(!GameState.paused)
		{
			for (MapCell item: game.stageList)
			{
				// Only kind-0 and kind-5 cells that are on screen get a ground spine.
				if((item.kind != 0 &&
					item.kind != 5) ||
					!item.isHit(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()))
					continue;

				item.setOffsetY(game.scrollY);
				item.setOffsetX(game.scrollX);
				if(item.selected)
				{
					// A selected cell's alpha acts as a delay while it is at or below zero; after
					// that, scale2 grows at 1.5 per second up to 0.99 and is used as the ground
					// track time, so the ground plays in.
					if(item.alpha > 0)
					{
						item.scale2 += deltaTime*1.5f;
						if(item.scale2 > 0.99f)
							item.scale2 = 0.99f;
					}
					else item.alpha += deltaTime;
					// One groundSpine is shared by all cells, so it is repositioned and re-applied
					// before each draw to give each cell its own pose.
					groundSpine.setTrackTime(item.scale2);
					groundSpine.skeleton.setPosition(item.getX(),item.getY() + BOB_AMOUNT*diameter );
					groundSpine.apply();
					game.renderCamera.draw(batch, groundSpine.skeleton);
				}
				else if(item.locked || item.kind == 5 )
				{
					groundSpine.setTrackTime(0.99f);
					groundSpine.skeleton.setPosition(item.getX(),item.getY() + BOB_AMOUNT*diameter );
					groundSpine.apply();
					game.renderCamera.draw(batch, groundSpine.skeleton);
				}
			}
		}

		// Passes run column first, then kind in normalTypes order, then cell, so lower-numbered
		// kinds in the same column are drawn underneath.
		for(int i = -1; i <= 1;i++)
		{
			//draw the remaining map items, type by type
			for(int j = 0; j < normalTypes.size();j++)
			{
				int specialType = normalTypes.get(j);
				for(MapCell item : otherItems)
				{
					if(item.tileX !=i)
						continue;
					if(item.kind != specialType)
						continue;
					item.setOffsetY(game.scrollY);
					item.setOffsetX(game.scrollX);

					if(!item.isHit(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()))
						continue;

					if(item.kind == 1 || item.kind ==  4 ||
					item.kind ==  6 || item.kind ==  12)
					{
						item.act(deltaTime);
						item.draw(batch,1);
					}

					else if(item.kind == 7)
					{
						// Kind-7 cells animate at 30% speed. The one with stageId 0 is always
						// shown, and stageIds 1 to 3 appear only after the matching difficulty is
						// beaten.
						item.act(deltaTime*0.3f);
						if(item.stageId == 0)
							item.draw(batch,1);
						if(beatenEasy && item.stageId == 1)
							item.draw(batch,1);
						if(beatenMedium && item.stageId == 2)
							item.draw(batch,1);
						if(beatenHard && item.stageId == 3)
							item.draw(batch,1);
					}

					else if(item.kind == 5)
					{
						item.act(deltaTime);
						// recoilY is used as a countdown here: every 0.1-0.3 seconds a kind-5 cell
						// with spawnCount 1 emits a particle. The particle overrides
						// spawnParticle's defaults with no gravity and an upward speed of 3.6-5.3
						// particle heights per second.
						if(item.spawnCount == 1)
						{
							item.recoilY -= deltaTime;
							if (item.recoilY <= 0)
							{
								item.recoilY = RandomUtils.randomRange(0.1f, 0.3f);
								Particle particle = spawnParticle(item);
								particle.toDisappear = RandomUtils.randomRange(0.3f, 0.7f);
								particle.vy = RandomUtils.randomRange(3.6f, 5.3f) * particle.height;
								particle.vx = RandomUtils.randomSymmetric(2.3f) * particle.height;
								particle.gravity = false;
							}
						}
						item.draw(batch,1);
					}

					else if(item.kind >= 8)
					{
						// Kinds 8, 10, 11 and 13 end up here, since 12 is handled above and 9
						// never reaches otherItems.
						item.act(deltaTime);
						item.draw(batch,1);
					}
				}
			}
		}

		if(!GameState.paused)
		{
			for (int i = 0; i < specialTypes.size(); i++)
			{
				int specialType = specialTypes.get(i);
				for (MapCell item : activeItems)
				{
					if (item.kind != specialType)
						continue;

					item.setOffsetY(game.scrollY);
					item.setOffsetX(game.scrollX);
					if (!item.isHit(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()))
						continue;
					if (item.kind == 3)
					{
						// Alpha starts from the cell's own value, so a negative start delays its
						// appearance. hovered works as a one-shot flag so the coin sound plays
						// once, early in the animation.
						item.alpha += deltaTime;
						if (item.alpha > 0 && item.locked)
						{
							item.act(deltaTime);

							if(item.alpha > 0.1f &&  !item.hovered && item.animator.getProgress() < 0.9f)
							{
								item.hovered = true;
								game.game.playSound("map_minicoin.mp3",0.35f);
							}

							item.draw(batch, 1);
						}
					}

					if (item.kind == 0 && item.locked && !item.visited)
					{
						item.act(deltaTime);
						item.draw(batch, 1);
					}
				}
			}
		}

		//stars and lock signs
		if(!GameState.paused)
		{
			// Kind-0 cells get their earned stars here, and kind-2 cells get their stage lock
			// sign.
			for (MapCell item : activeItems)
			{
				if (item.kind == 0)
				{
					if (!item.isHit(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()))
						continue;
					if (item.locked && !item.visited)
						drawStars(batch, item, deltaTime);
				} else if (item.kind == 2)
				{
					item.act(deltaTime);
					item.setOffsetY(game.scrollY);
					item.setOffsetX(game.scrollX);

					if (!item.isHit(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()))
						continue;
					boolean drawLevel = false;
					float alpha = 1;
					// The focused cell plays the break sequence. Past half of "broken" the lock
					// starts spinning away and at 68% the hill sound plays. "broken2" then fades
					// everything out, and when it finishes the focus and flags are cleared for the
					// next unlock.
					if (item == game.focusedStageHover)
					{
						if (item.animator.isPlaying(0, "broken"))
						{
							if(item.animator.getProgress() > 0.5f)
								spinning = true;
							if(item.animator.getProgress() > 0.68f && !hillSoundPlayed)
							{
								hillSoundPlayed = true;
								game.game.playSound("map_lockhill.mp3",1);
							}
						}
						if(item.animator.isAnimationFinished("broken"))
							item.animator.playAnimation("broken2",false);
						if(item.animator.isPlaying(0,"broken2"))
						{
							// Alpha reaches zero halfway through "broken2"; at progress 0.25 it is
							// 0.5.
							alpha = 1 - item.animator.getProgress()*2;
							if(alpha < 0)
								alpha = 0;
						}
						if(item.animator.isAnimationFinished("broken2"))
						{
							game.focusedStageHover = null;
							spinning = false;
							hillSoundPlayed = false;
						}
						drawLevel = true;
					}
					else if(item.stageIndex <= unlockedStageIndex  && item != game.focusedStageHover)
					{
						//reachable stages get no lock
					}
					else
					{
						// A cell beyond the reached stage shows the lock sign. Whenever its
						// current animation ends, it mixes into "idle", or into "idle2" only when
						// the random draw returns 3, at a new random speed between 0.2 and 0.88.
						drawLevel = true;
						if(item.animator.isAnimationFinished(item.animator.getAnimationName(0)))
						{
							String anim = "idle";
							int idleNum = RandomUtils.randomIntRange(0,3);

							if(idleNum == 3)
								anim = "idle2";
							item.animationSpeed = RandomUtils.randomRange(0.2f,0.88f);
							item.animator.mixAnimation(anim,false,0.3f);
						}
					}

					if (drawLevel)
					{
						item.draw(batch, 1);
						// The lock base is centred on the cell horizontally and spans from 1.56 to
						// 0.56 lock heights below the cell's y.
						float stageX = item.getX() - lockSize.width/2f;
						float scaleY =  1.56f ;
						float stageY = item.getY() - lockSize.height*scaleY;

						batch.setColor(1, 1, 1, alpha);

						batch.draw(baseLockRegion,stageX,
								stageY,
								lockSize.width,lockSize.height);
						float scale = 0.43f;

						// The star icon is 43% of the lock height square and rotated 14 degrees
						// about its centre.
						batch.draw(starColorRegion,
								stageX + lockSize.width*0.6f,
								stageY + lockSize.height*0.34f,
								lockSize.height*scale/2f,
								lockSize.height*scale/2f,
								lockSize.height*scale,lockSize.height*scale,1,1,14);


						String txt = item.stageIndex +"";
						textLayout.setText(game.smallFont, txt);

						// textLayout only supplies the width used to centre the number at 31%
						// across the base; the digits are then drawn tilted by -10 degrees.
						float txtX = stageX + lockSize.width * 0.31f - textLayout.width / 2f;
						float txtY = stageY + lockSize.height * 0.71f;
						drawNumber(batch,txtX,txtY,-10, txt);
						batch.setColor(Color.WHITE);
						// While spinning, the lock turns 360 degrees per second. Its x speed
						// starts at -110 and rises by 30 per second, and its y speed starts at 130
						// and falls by 130 per second, both scaled by diameter, so it arcs up and
						// left and then drops.
						if(spinning)
						{
							lockSpine.advance(deltaTime, 2);
							lockPosition.z += deltaTime*360;
							lockPosition.x += spinVelocity*deltaTime*diameter;
							lockPosition.y += spinAcceleration*deltaTime*diameter;
							spinAcceleration -= 130*deltaTime;
							spinVelocity += 30*deltaTime;
						}
						else
						{
							// When not spinning, the lock follows its cell, 0.66 lock heights
							// below it.
							lockPosition.x = item.getX();
							lockPosition.y = item.getY() - lockSize.height*0.66f;
						}

						lockSpine.skeleton.setPosition(lockPosition.x,lockPosition.y);
						// The lock spine fades together with the base, using the same alpha.
						tempColor.a = alpha;
						lockSpine.skeleton.setColor(tempColor);
						lockSpine.skeleton.getRootBone().setRotation(lockPosition.z);
						lockSpine.apply();
						game.renderCamera.draw(batch, lockSpine.skeleton);
					}
				}
			}
		}

		if(!GameState.paused)
		{
			for (MapCell item : activeItems)
			{
				// Stage text gets its own pass after the locks so it stays on top of them.
				if (item.kind == 0)
					if(item.isHit(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()))
						if(item.locked && !item.visited)
							item.drawText(batch);
			}
		}

		if(fadeTimer > 0)
		{
			fadeTimer -= deltaTime;
			if (fadeTimer > 0.4f)
				overlayAlpha = 0.4f;
			else if (fadeTimer <= 0)
			{
				fadeTimer = 0;
				overlayAlpha = 0;
			}
			else overlayAlpha = fadeTimer;
		}
		if(overlayAlpha > 0)
		{
			batch.setColor(0.1f,0.1f,0.1f, overlayAlpha);
			batch.draw(game.blankTexture, 0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
		}
		// chestFade darkens the screen up to 0.67 while the chest opens and decays back to zero
		// when no chest is set.
		if(chestFade > 0)
		{
			batch.setColor(0.1f,0.1f,0.1f, chestFade);
			batch.draw(game.blankTexture, 0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
		}

		if(game.rewardChestStage != null)
		{
			if(game.rewardChestStage.animator.isPlaying(0,"open"))
			{
				chestFade+= deltaTime;
				if(chestFade > 0.67f)
					chestFade = 0.67f;
				// Chest cues are keyed to animation progress: the open sound at 45%, sparks at 65%
				// (with hovered as a once-only flag), and from 72% a new particle every frame.
				if(game.rewardChestStage.animator.getProgress() > 0.45f && !chestSoundPlayed)
				{
					chestSoundPlayed = true;
					game.game.playSound("map_chest_open.mp3",0.9f);
				}
				if(game.rewardChestStage.animator.getProgress() > 0.65f &&
						!game.rewardChestStage.hovered)
				{
					game.game.playSound("map_sparks.mp3",1);
					game.rewardChestStage.hovered = true;
				}
				if(game.rewardChestStage.animator.getProgress() > 0.72f)
					spawnParticle(game.rewardChestStage);
				game.rewardChestStage.draw(batch,1);
			}
			if(game.rewardChestStage.animator.isAnimationFinished("open"))
			{
				game.applyChestReward();
				// chestSoundPlayed is cleared so the next chest plays its sound again.
				chestSoundPlayed = false;
				game.game.playSound("map_chest_prize.mp3",1);
			}
		}
		else
		{
			chestFade -= deltaTime;
			if (chestFade < 0) chestFade = 0;
		}
		batch.setColor(Color.WHITE);

		if(game.blueprintPopup != null)
		{
			game.blueprintPopup.update(deltaTime);
			game.blueprintPopup.draw(batch);
		}
		// Particles are drawn last so they appear above the map, overlays and popup.
		updateParticles(deltaTime,batch);
	}

	float spinVelocity = -110;
	float spinAcceleration = 130;
	Color tempColor = new Color(Color.WHITE);
	float chestFade = 0;
	private float shakeAmount;


	boolean spinning = false;
	boolean hillSoundPlayed = false,chestSoundPlayed = false;

	private HashMap<Integer,Sprite> digitRegions = new HashMap<>();

	/**
	 * Every character of text must be a digit 0-9, because any other character makes
	 * Integer.parseInt throw. Each glyph advances along the angle by the previous glyph widths,
	 * and baseY is the top of the digits. For example, at -10 degrees with 20-pixel digits, the
	 * second digit starts about 19.7 right and 3.5 lower.
	 */
	private void drawNumber(Batch batch, float baseX, float baseY, float angle, String text)
	{
		float dirX = RandomUtils.cosDegrees(angle);
		float dirY = RandomUtils.sinDegrees(angle);
		float advance = 0;
		for(int i=0;i < text.length(); i++)
		{
			int c = Integer.parseInt(""+text.charAt(i));
			Sprite digitRegion = digitRegions.get(c);
			float glyphX = baseX + dirX*advance;
			float glyphY = baseY + dirY*advance - digitRegion.getHeight();

			batch.draw(digitRegion,glyphX, glyphY,
					digitRegion.getWidth()/2f, digitRegion.getHeight()/2f,
					digitRegion.getWidth(),digitRegion.getHeight(),
					1,1,angle);
			advance += digitRegion.getWidth();
		}
	}

	private Particle spawnParticle(MapCell item)
	{
		// Sizes and speeds come from 1.1 times the screen height. On a 1000-pixel screen a
		// particle is 22 pixels, rises at 165-605 per second, drifts up to 165 sideways and lives
		// 0.4-1.7 seconds.
		float diameter = game.screenHeight * 1.1f;
		shakeAmount =  0.11f;
		// The particle comes from the shared pool and is also added to particles, so
		// updateParticles animates it and draws it.
		Particle particle = particlePool.obtainEntity();
		particle.gravity = true;
		particle.x = item.getX() + (RandomUtils.randomSymmetric(item.getWidth()*0.4f));
		particle.y = item.getY();
		particle.vx = (RandomUtils.randomSymmetric(diameter*0.15f));
		particle.vy = (RandomUtils.randomRange(0.15f,0.55f)*diameter);
		particle.rotSpeed = RandomUtils.randomSymmetric(180f);
		particle.width  = particle.height = diameter*0.02f;
		particle.toDisappear = RandomUtils.randomRange(0.4f,1.7f);
		particle.texture = particlePool.textureStore.getRegion("star");
		particles.add(particle);
		return particle;
	}

	private LinkedList<Integer> normalTypes = new LinkedList<>();
	private LinkedList<Integer> specialTypes = new LinkedList<>();
	com.badlogic.gdx.graphics.g2d.GlyphLayout textLayout = new com.badlogic.gdx.graphics.g2d.GlyphLayout();

	private void drawStars(com.badlogic.gdx.graphics.g2d.Batch batch, MapCell item, float deltaTime)
	{
		float fraction;
		// stars must be at most 3, since each star indexes starOffsets.
		int stars = game.progress.data.getStageState(item.stageId).getStars();
		boolean unlocking = false;
		// For the stage being unlocked, each star's track time follows unlockTimer from 0 to 1 so
		// the stars play in; other stages show the finished pose at 0.99.
		if(item.stageId == game.progress.data.currentStageId)
		{
			unlocking = true;
			unlockTimer += deltaTime;
			if(unlockTimer > 1)
				unlockTimer = 1;
			fraction = unlockTimer;
		}
		else fraction = 0.99f;

		for(int starIndex = 0; starIndex < stars;starIndex++)
		{
			starSpine.skeleton.setPosition(
					item.getX() + starOffsets[starIndex].x * item.getScale(),
					item.getY() + starOffsets[starIndex].y * item.getScale());
			if(unlocking && unlockTimer > 0 && starIndex == stars-1)
				fraction = unlockTimer;
			starSpine.setTrackTime(fraction);
			// The pose is applied and the world transform updated per star because the single
			// starSpine is reused for every star.
			starSpine.animationState.apply(starSpine.skeleton);
			starSpine.skeleton.updateWorldTransform();
			game.renderCamera.draw(batch, starSpine.skeleton);
		}
	}

	Vector3 lockPosition = new Vector3();
	Vector2 tmpVector = new Vector2();
	private Vector2[] starOffsets;

	private void updateParticles(float delta, Batch batch)
	{
		float height = game.screenHeight * 0.6f;

		// The loop walks backwards so that removing by index does not skip the next particle.
		for(int i = particles.size()-1; i >= 0; i--)
		{
			Particle particle = particles.get(i);

			particle.x += particle.vx * delta;
			particle.y += particle.vy * delta;

			// Gravity is 0.36 screen heights per second squared, and the fall speed is capped
			// below at 0.24 screen heights per second.
			if(particle.gravity)
				particle.vy -= height *delta* 0.6f;

			particle.toDisappear -= delta;

			// During the last second of its life a particle's alpha equals its remaining time; it
			// is removed once that drops below zero.
			if(particle.toDisappear < 1)
			{
				particle.alpha = particle.toDisappear;

				if(particle.toDisappear < 0)
				{
					particle.alive = false;
					particles.remove(i);
					continue;
				}
			}

			if(particle.vy < -height * 0.4f)
				particle.vy = -height * 0.4f;

			particle.rotation += particle.rotSpeed * delta;

			// A particle that falls below y = -90 is also removed from the list.
			if(particle.y < (-90))
			{
				particle.alive = false;
				particles.remove(i);
			}

			TextureRegion reg = particle.texture;
			batch.setColor(1, 1, 1, particle.toDisappear < 1 ? particle.alpha : 1);
			batch.draw(reg,particle.x,particle.y,
					particle.width/2f,particle.height/2f,
					particle.width,particle.height,1,1,particle.rotation);
		}
		batch.setColor(Color.WHITE);
	}

}
