/*
 * Shows gained powerups as icons that slide in from the left into a column of slots. Each badge
 * then ticks up with a sound and sparkle, and the icon slides back out and frees its slot. addItem
 * merges a repeat id into its existing entry or queues a new one. draw both advances and renders
 * every entry, so it must be called each frame with the elapsed time.
 */
package app.battle.board;

import app.core.GameData;
import app.core.ui.BaseScreen;
import app.dialog.DialogBase;
import app.dialog.SpineAnimator;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.SavedPowerup;

import app.core.GameUtils;

import java.util.LinkedList;

public class PowerupTray{
	GameData game;
	float startY;
	public LinkedList<PowerupEntry> queue=new LinkedList<PowerupEntry>();
	SkeletonRenderer sparkle=new SkeletonRenderer();
	BaseScreen screen;
	/**
	 * Slot i sits at topY - i*itemSpacing*1.1. When all 20 slots are taken, a new entry falls back
	 * to slot 0 at topY.
	 */
	private boolean[] slotUsed=new boolean[20];
	com.badlogic.gdx.graphics.g2d.TextureRegion circleTexture;
	float topY;
	float itemSpacing;
	float sideOffset;
	public SpineAnimator brightness;
	public PowerupTray(GameData game0,float startY0,BaseScreen game2){
		game=game0;
		startY=startY0;
		screen=game2;
		for(int i=0;i<slotUsed.length;i++){
			slotUsed[i]=false;
		}
		// The layout scales with startY: for startY 100, topY is 70, the spacing is 18, and the
		// slide speed is 150.
		topY=startY*0.7f;
		itemSpacing=startY*0.18f;
		sideOffset=startY*1.5f;
		circleTexture=game0.textureStore.getRegion("circle");
		brightness=new SpineAnimator();
		brightness=new SpineAnimator();
		brightness.loadSpine(game,"Brightness","default",itemSpacing*0.00045f,1f,false);
		brightness.setAnimation("shining",false);
	}
	public void addItem(ExpendableDefinition definition,int count){
		for(int i=0;i<queue.size();i++){
			PowerupEntry power=queue.get(i);
			// A repeat id adds one unit. An entry already leaving (state 2) restarts its slide-in.
			// An entry that is counting gets delay 0.43, so the next frame's added delta passes
			// the tick threshold at once.
			if(power.definition.id==definition.id){
				power.amount++;
				if(power.state==2){
					power.x=power.startX;
					power.state=0;
				}else if(power.state==1){
					power.delay=0.43f;
				}
				return;
			}
		}
		PowerupEntry power=new PowerupEntry(definition);
		float y=topY;
		power.delay=0.f;
		power.slot=0;
		for(int i=0;i<slotUsed.length;i++){
			if(!slotUsed[i]){
				y=topY-i*itemSpacing*1.1f;
				slotUsed[i]=true;
				power.slot=i;
				break;
			}
		}
		// Each new entry waits 0.3s for every entry already queued; for example, the third entry
		// starts at -0.6, and draw skips it until the delay climbs to zero.
		if(queue.size()>0)
			power.delay=-0.3f*queue.size();
		queue.add(power);
		power.startX= power.x=startY*0.63f;
		power.state=0;
		power.image.width=power.image.height=itemSpacing;
		power.image.x=-power.image.width*0.4f;
		power.speed=sideOffset;
		power.image.y=y;
		power.image.texture=game.getCardSprite(definition.card);
		SavedPowerup sp=screen.hub.profile.data.getSavedPowerup(definition.id);
		// With no saved record the badge starts from 0.
		if(sp==null)
			power.count=0;
		else
			power.count=sp.qty-count;
		//从 sp.qty-count 开始增加到 sp.qty
		power.amount=count;
		brightness.setTrack0Animation("shining");
	}
	public void draw(com.badlogic.gdx.graphics.g2d.Batch batch,float delta){
		if(queue==null)
			return;

		// Iterating from the end lets an entry remove itself without shifting the entries still to
		// be visited.
		for(int i=queue.size()-1;i>=0;i--){
			PowerupEntry power=queue.get(i);
			float size=power.image.width*0.73f;
			// The icon moves right by x per second while x falls at speed. Slide-in ends when x
			// drops below zero or the icon passes two widths. With startY 100, x starts at 63 and
			// reaches zero after 0.42s, covering about 13 units.
			if(power.state==0){
				power.delay+=delta;
				if(power.delay<0)
					continue;
				if(power.image.x>-power.image.width*0.9f){
					power.x-=power.speed*delta;
					if(power.x<0||power.image.x>power.image.width*2.f){
						power.x=0;
						power.state=1;
						power.delay=0.f;
					}
				}
			}
			power.image.x+=power.x*delta;
			batch.setColor(power.definition.getColor());
			batch.draw(circleTexture,power.image.x,power.image.y,power.image.width,power.image.height);
			batch.setColor(Color.WHITE);
			batch.draw(power.image.texture,power.image.x,power.image.y,power.image.width,power.image.height);
			// After 0.2s the single shared sparkle advances at 1.9 times speed. Whenever delay
			// passes 0.43 with units left, one unit moves into count and delay drops to 0.33,
			// which gives a tick roughly every 0.1s. With no units left, delay runs on to 1.05 and
			// the entry leaves.
			if(power.state==1){
				power.delay+=delta;
				if(power.delay>0.2f){
					brightness.advance(delta,1.9f);
				}
				if(power.delay>0.43f){
					if(power.amount>0){
						power.amount--;
						power.delay=0.33f;
						power.count++;
						game.playSound("itemup.mp3",0.6f);
					}
				}
				brightness.animationState.apply(brightness.skeleton);
				brightness.skeleton.setPosition(power.image.x+power.image.width/2f,power.image.y+power.image.height/2f);
				brightness.skeleton.updateWorldTransform();
				sparkle.draw(batch,brightness.skeleton);

				if(power.delay>1.05f){
					power.state=2;
				}
			}
			// x decreases to -startX and is clamped there, so the icon speeds up leftward to a
			// capped rate. Once it is two widths off the left edge, its slot is freed and it is
			// removed.
			if(power.state==2){
				power.x-=power.speed*delta;
				if(power.x<-power.startX)
					power.x=-power.startX;
				if(power.image.x<-power.image.width*2)
				{
					power.state=4;
					slotUsed[power.slot]=false;
					queue.remove(power);
				}
			}
			Color color=DialogBase.royalBlueColor;
			// The badge is drawn in every state, at the icon's lower right and sized from 73% of
			// the icon width.
			GameUtils.drawNumberBadge(color,batch,power.count,power.image.x+0.9f*size,power.image.y+0.1f*size,0.51f*size,screen.smallFont,circleTexture,1);
		}
	}
}
