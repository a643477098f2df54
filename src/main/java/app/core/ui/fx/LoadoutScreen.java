/*
 * Runs a loadout screen where three rows of equipment slots are filled from a LoadoutPanel of
 * powerup cards: green on the layout's left positions, pink on the right and yellow along the
 * bottom. Each equip or unequip is shown as a card flying between panel and slot. A press on a
 * panel card spawns an ExpendableCard at the touch point. A release goes through onSlotRelease
 * into equipSlot or unequipSlot, which queue runner ItemSlots in movingItems; act advances them
 * and binds or clears the slot when one lands. A state field sequences the exit: requestCommit
 * sets 1, then act fills empty unlocked slots, waits for every runner, copies the slots into the
 * player's item lists, slides and fades everything out and calls setState(1000) and
 * showStageTitle. The profile's unlock counts (getTierLevel, getLevelTier, getStepCount) bound
 * every slot loop and decide which slots get a lock drawn.
 */
package app.core.ui.fx;

import app.dialog.DelayedPanel;
import app.dialog.DialogBase;
import app.dialog.FramePanel;
import app.dialog.PreferredSizeLabel;
import app.dialog.SpineAnimator;
import app.core.ui.EventTimeline;
import app.core.ui.GameState;
import app.core.ui.StageScreen;
import app.battle.board.BoardRenderer;
import app.battle.board.SparkSprite;
import app.lab.card.LoadoutPanel;
import app.lab.card.PowerupListener;
import app.lab.card.PowerupSlot;
import app.core.world.ExpendableSlot;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.ItemDefinition;
import com.me.infection.dao.SavedPowerup;

import java.util.LinkedList;

/**
 * Registered as listener of its own LoadoutPanel, so presses and releases on panel cards arrive at
 * onSlotPress and onSlotRelease.
 */
public class LoadoutScreen extends PreferredSizeLabel implements PowerupListener {
	LoadoutPanel panel;
	StageScreen game;
	/**
	 * One list per colour, in the same order as the matching position array of the layout; index i
	 * is unlocked while i is below that colour's profile count.
	 */
	private LinkedList<ItemSlot> greenSlots;
	private LinkedList<ItemSlot> pinkSlots;
	private LinkedList<ItemSlot> yellowSlots;
	/**
	 * Runners in flight between panel and slots. Runners reuse ItemSlot fields as animation data:
	 * iconX/iconY hold the start point, targetX/iconHeight the end point, overlayAlpha/badgeAlpha
	 * the start and end size, borderScale a speed and cellHeight the progress.
	 */
	private LinkedList<ItemSlot> movingItems;
	/**
	 * Exit sequence: 0 idle, 1 commit requested, 2 waiting for runners to land, 3 sliding out;
	 * only requestCommit and act change it.
	 */
	int state;
	/**
	 * Grows during state 3; shifts the left arm and the first green slot sideways.
	 */
	float panOffset;
	/**
	 * Holds the stage screen's height and is the base length for slot, arm, lock and slide sizes.
	 */
	float unitSize;
	/**
	 * Holds the stage screen's width; only scales how fast panOffset grows in state 3.
	 */
	float screenHeight;
	TextureRegion dialogSprite;
	TextureRegion defaultItem;
	TextureRegion itemsSprite;
	TextureRegion armSprite;
	float slotSize;
	float slotHalf;
	ShapeRenderer shapeRenderer;
	Color topColor;
	Color bottomColor;
	/**
	 * Alpha of the background gradient, 0.8 until state 3 lowers it to 0.
	 */
	float fadeAlpha;
	/**
	 * Pushed into every slot's alphaLevel during state 3, falling from 1 at 4 per second, so slots
	 * vanish after 0.25 s.
	 */
	float itemAlpha;
	float slideSpeed;
	/**
	 * Powerups whose release had to evict a slot first; act replays the head of this list once no
	 * runner is moving.
	 */
	LinkedList<PowerupSlot> pendingPowerups;
	/**
	 * Round-robin eviction cursors, one per colour, each wrapping at that colour's unlocked count.
	 */
	int greenCursor;
	int pinkCursor;
	int yellowCursor;
	BoardRenderer layout;
	/**
	 * Vertical shift applied to the pink arms, the locks and, in state 3, to empty slots.
	 */
	float scrollOffset;
	SpineAnimator lockAnimation;
	SkeletonRenderer renderer;
	TextureRegion rectSprite;
	TextureRegion rectHSprite;
	/**
	 * False until the first act, which fills saved or default powerups into the slots once.
	 */
	boolean populated;
	ExpendableCard dragActor;

	/**
	 * Only flags the request; populating, committing and sliding out happen over later act calls,
	 * and calling it again restarts the sequence from state 1.
	 */
	public void requestCommit()
	{
		this.state = 1;
	}
	
	/**
	 * Creates the DelayedPanel on first use, adds a fresh ExpendableCard for the pressed powerup
	 * and places it at the trigger point, its y being window height minus the trigger y, turning a
	 * y measured from the top into one measured from the bottom.
	 */
	@Override
	public void onSlotPress(PowerupSlot powerupSlot)
	{
		if(game.stage==null)
		{
			game.stage=new DelayedPanel();
		}
		dragActor=new ExpendableCard(game, powerupSlot.powerup.definition);
		game.stage.addActor(dragActor);
		// Runs on every press; in scene2d addActor on an actor that already has a parent moves it,
		// so the panel stays attached once.
		game.hub.stage.addActor(game.stage);
		dragActor.setPosition(EventTimeline.getTriggerX(),Gdx.graphics.getHeight()-EventTimeline.getTriggerY());
		game.hub.services.logEvent("long_pressed_iten");
	}
	
	
	/**
	 * Builds the panel and one ItemSlot per layout position, with a different tap listener per
	 * colour; slots are left empty here and filled on the first act.
	 */
	public LoadoutScreen(final StageScreen gameStage)
	{
		this.renderer=new SkeletonRenderer();
		this.pendingPowerups=new LinkedList<PowerupSlot>();
		this.greenCursor=0;
		this.pinkCursor=0;
		this.yellowCursor=0;
		
		
		this.topColor=new Color(0.0f,0.65f,0.89f,0.8f);
		this.bottomColor=new Color(0.44f,0.26f,0.85f,0.8f);
		
		this.panOffset=0;
		
		this.populated=false;
		

		this.slideSpeed=0;
		this.fadeAlpha=0.8f;
		this.itemAlpha=1f;		
		this.state=0;
		
		this.shapeRenderer=new ShapeRenderer();
		
		this.game=gameStage;
		
		this.greenSlots=new LinkedList<ItemSlot>();
		this.pinkSlots= new LinkedList<ItemSlot>();
		this.yellowSlots=new LinkedList<ItemSlot>();
		this.movingItems=new LinkedList<ItemSlot>();
		
		
		// unitSize takes the screen height and the screenHeight field takes the width; later sizes
		// derive from unitSize.
		this.unitSize=this.game.screenHeight;
		this.screenHeight=this.game.screenWidth;
		
		this.layout=this.game.stageController.controller.boardView;
		
		this.setHeight(this.unitSize);
		this.setWidth(this.game.screenWidth);
		
		this.panel=new LoadoutPanel(this.game,this);
		this.panel.listener=this;
		
		
		
		
		FramePanel frame =new FramePanel(this.game.game.textureStore);
		
	
		// Frame size comes from the base size, e.g. a base of 1000 gives a 1090 by 610 frame.
		float frameWidth=GameState.getBaseSize()*1.09f;
		float frameHeight=GameState.getBaseSize()*0.61f;
		
		panel.build(this.game.game, frameWidth, frameHeight,
			frame, 6);
		
		// Centres the panel horizontally; its y puts 41% of its height below half the base size.
		this.panel.setX(this.game.screenWidth/2-this.panel.getWidth()/2);
		this.panel.setY(GameState.getBaseSize()/2-this.panel.getHeight()*0.41f);
		
		// Runs before the three position arrays of the layout are read below.
		this.layout.setup();
		
		
		// Example: unitSize 720 gives slotSize 108 and slotHalf 54; yellow slots use the half
		// size, green and pink the full one.
		this.slotSize=this.unitSize*0.15f;
		this.slotHalf=this.slotSize/2f;
			
		this.dialogSprite=this.game.game.getIconSprite( "circle");
	
	

		this.defaultItem=this.game.game.getIconSprite("dialog_close");
		this.armSprite=this.game.game.getAtlasRegion("loadout","arm");
		this.rectSprite=this.game.game.getAtlasRegion( "loadout","rect");
		this.rectHSprite=this.game.game.getAtlasRegion( "loadout","recth");
		
		this.itemsSprite=this.game.game.getIconSprite("btnItems");
		
		
		// Yellow slots are added before the panel so the panel draws over them; green and pink
		// slots are added after it and draw on top.
		for(int i=0; i < this.layout.bottomSlotPositions.length; i++)
		{
			Vector2 loc=this.layout.bottomSlotPositions[i];
			ItemSlot slot=new ItemSlot(dialogSprite, this.itemsSprite, this.defaultItem,DialogBase.yellowColor); 
			slot.badgeIcon=this.game.smallFont;
			slot.addListener(new FirstTapListener(this,slot));
			slot.setBounds(loc.x, loc.y, slotHalf,slotHalf);
			this.yellowSlots.add(slot);
			this.addActor(slot);
			
		}
		
		
		
		
		this.addActor(this.panel);
		
		for(int i=0; i < this.layout.leftSlotPositions.length; i++)
		{
			Vector2 loc=this.layout.leftSlotPositions[i];
			ItemSlot slot=new ItemSlot(dialogSprite, this.itemsSprite, this.defaultItem,DialogBase.mintColor); 
			slot.addListener(new SecondTapListener(this,slot));
			slot.badgeIcon=this.game.smallFont;
			slot.setBounds(loc.x, loc.y, this.slotSize,this.slotSize);
			this.greenSlots.add(slot);
			this.addActor(slot);
			
		}
		
		
		for(int i=0; i < this.layout.rightSlotPositions.length; i++)
		{
			Vector2 loc=this.layout.rightSlotPositions[i];
			ItemSlot slot=new ItemSlot(dialogSprite, this.itemsSprite, this.defaultItem,DialogBase.lilacColor); 
			slot.badgeIcon=this.game.smallFont;
			slot.addListener(new ThirdTapListener(this,slot));
			slot.setBounds(loc.x, loc.y, this.slotSize,this.slotSize );
			this.pinkSlots.add(slot);
			this.addActor(slot);
			
		}
		
		
		this.lockAnimation=new SpineAnimator();
		// Scale tied to unitSize, e.g. 720 gives 0.1584.
		float lockScale=this.unitSize * 0.00022f;
		
		this.lockAnimation.loadSpine(this.game.game, "lockSpine", "lock", 1, lockScale, false);
		
		
		
	}
	
	/**
	 * Fills each unlocked slot not yet bound to a panel card: first with the card matching the
	 * powerup the profile saved at that index and colour, otherwise with whatever findSlot returns
	 * for id -1. Bound slots, including ones whose runner is still in flight, are skipped, so
	 * repeated calls only fill gaps. Each unlocked count must not exceed its list size, or get
	 * throws.
	 */
	private void populateSlots() {
		for(int i=0; i < this.game.hub.profile.getTierLevel() ;i++)
		{
			ItemSlot slot=this.greenSlots.get(i);
			
			
			if(slot.cellFrame==null)
			{
			
				
				SavedPowerup entry=this.game.hub.profile.findPowerup(i, ExpendableDefinition.COLOR_GREEN);
				PowerupSlot panelSlot=null;
				
				if(entry!=null)
				{
					panelSlot=this.panel.findSlot(ExpendableDefinition.COLOR_GREEN, entry.id);
				}
				
				// Also covers a saved id that has no card in the panel; equipSlot ignores a null
				// result.
				if(entry==null || panelSlot==null)
				{
					panelSlot=this.panel.findSlot(ExpendableDefinition.COLOR_GREEN, -1);
					
				}
				
				this.equipSlot(slot, panelSlot);
				
				
			
			}
			
		}
		
		for(int i=0; i < this.game.hub.profile.getLevelTier() ;i++)
		{
			ItemSlot slot=this.pinkSlots.get(i);
			
			if(slot.cellFrame==null)
			{
			
				
				SavedPowerup entry=this.game.hub.profile.findPowerup(i, ExpendableDefinition.COLOR_PINK);
				PowerupSlot panelSlot=null;
				
				
				
				if(entry!=null)
				{

				panelSlot=this.panel.findSlot(ExpendableDefinition.COLOR_PINK, entry.id);
				}
				
				if(entry==null || panelSlot==null)
				{
					panelSlot=this.panel.findSlot(ExpendableDefinition.COLOR_PINK, -1);
					
				}
				
				
				
				this.equipSlot(slot, panelSlot);
				
				
			
				
			}
			
		}
		
		for(int i=0; i < this.game.hub.profile.getStepCount() ;i++)
		{
			ItemSlot slot=this.yellowSlots.get(i);
			
			if(slot.cellFrame==null && slot.cellFrame==null)
			{
			
				SavedPowerup entry=this.game.hub.profile.findPowerup(i, ExpendableDefinition.COLOR_YELLOW);
				
				PowerupSlot panelSlot = null;
				
				if(entry!=null)
				{
				panelSlot=this.panel.findSlot(ExpendableDefinition.COLOR_YELLOW, entry.id);
				}
				
				if(entry==null || panelSlot==null)
				{
					panelSlot=this.panel.findSlot(ExpendableDefinition.COLOR_YELLOW, -1);
					
				}
				
				this.equipSlot(slot, panelSlot);
			
				
			}
			
		}
	
	}
	
	/**
	 * Rebuilds the player state's three item lists from the slots, skipping empty slots and
	 * powerups the profile has no record or no stock of. Only the green row also requires
	 * TYPE_EXPENDABLE, and only green and pink sprites carry the stored quantity in slotIndex.
	 */
	private void syncInventory()
	{
		
		// Cleared first so a repeated commit does not duplicate entries.
		this.game.stageModel.playerState.greenItems.clear();
		
		for(ItemSlot slot: this.greenSlots)
		{
			
			ExpendableDefinition definition=slot.definition;
			
			if(definition==null)
			{
				continue;
			}
			
			SavedPowerup power=this.game.hub.profile.data.getSavedPowerup(definition.id);
			
			
			if(power==null)
			{
				continue;
			}
			
			if(power.type!=SavedPowerup.TYPE_EXPENDABLE || power.qty <= 0)				
			{
				continue;
			}
			

			
			ExpendableSlot expendable= new ExpendableSlot(this.game.game.getExpendable(power.id),this.game);
			expendable.slotIndex=power.qty;
			this.game.stageModel.playerState.greenItems.add(new SparkSprite(expendable, this.game.game));
		
				
		}
		
		

		this.game.stageModel.playerState.pinkItems.clear();
		
		for(ItemSlot slot: this.pinkSlots)
		{
			
			ExpendableDefinition definition=slot.definition;
			if(definition==null)
			{
				continue;
			}
		
			SavedPowerup power=this.game.hub.profile.data.getSavedPowerup(definition.id);
			
			if(power==null)
			{
				continue;
			}
			
			if(power.qty <=0)
			{
				continue;
			}
			
		
			
			
			ExpendableSlot expendable= new ExpendableSlot(this.game.game.getExpendable(power.id),this.game);
			expendable.slotIndex=power.qty;
			this.game.stageModel.playerState.pinkItems.add(new SparkSprite(expendable, this.game.game));
		
				
		}
		
	

		

		this.game.stageModel.playerState.yellowItems.clear();
		
		for(ItemSlot slot: this.yellowSlots)
		{
			
			ExpendableDefinition definition=slot.definition;
			if(definition==null)
			{
				continue;
			}
		
			SavedPowerup power=this.game.hub.profile.data.getSavedPowerup(definition.id);
			
			if(power==null)
			{
				continue;
			}
			
			if(power.qty <=0)
			{
				continue;
			}
			
			
			
			
			ExpendableSlot expendable= new ExpendableSlot(this.game.game.getExpendable(power.id),this.game);
			
			this.game.stageModel.playerState.yellowItems.add(new SparkSprite(expendable, this.game.game));
		
				
		}
		
	
		
	}
	
	
	
	/**
	 * Runs the board view's setup after syncInventory, so it runs against the rebuilt item lists.
	 */
	private void commitLoadout() {
		this.syncInventory();
		this.game.stageController.controller.boardView.setup();
	}

	/**
	 * Draws in layers: gradient, pink arms, left arm and item icons, then children through
	 * super.draw, then locks over locked slots, and last the runners so they pass over everything.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) { 
		
		// The batch is ended because ShapeRenderer and Batch cannot draw at the same time;
		// blending lets the gradient's alpha show.
		batch.end();
        
		// Refreshed every frame from fadeAlpha, which is how state 3 fades the background.
		topColor.a=fadeAlpha;
		bottomColor.a=fadeAlpha;
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.begin(ShapeType.Filled);
        
        float worldWidth=this.getWidth();
        float worldHeight=this.getHeight();
        
        // ShapeRenderer's rect colours run bottom-left, bottom-right, top-right, top-left, so
        // bottomColor fills the lower edge and topColor the upper.
        shapeRenderer.rect(0, 0, worldWidth, worldHeight, bottomColor, bottomColor, this.topColor, this.topColor);
        shapeRenderer.end();
        batch.begin();
        
        
        // Needs at least three right positions; each pink slot gets an arm below the panel, raised
        // by scrollOffset, and a cap plate at the panel edge.
        for(int i=0; i < 3; i++)
		{
			Vector2 loc=this.layout.rightSlotPositions[i];
			
			
			float rect_base_w = unitSize * 0.07f;
			// Height keeps the sprite's aspect ratio for the chosen width.
			float rect_base_h = (rect_base_w / rectHSprite.getRegionWidth() * rectHSprite.getRegionHeight());
			float arm_m_l = unitSize * 0.1f;
			float arm_m_w = unitSize * 0.04f;
			
			batch.draw(armSprite, loc.x-arm_m_w/2+this.slotSize*0.5f, this.panel.getY()-arm_m_l+this.scrollOffset, arm_m_w, arm_m_l);
			
			
			batch.draw(rectHSprite, loc.x-rect_base_w/2+this.slotSize*0.5f, this.panel.getY()-arm_m_l*0.2f, rect_base_w, rect_base_h);
			
		}
        
        
        
        
        //Render left rect
		float rect_base_w = unitSize * 0.025f;
		float rect_base_h = (rect_base_w / rectSprite.getRegionWidth() * rectSprite.getRegionHeight());
		float arm_m_l = panel.getHeight()*0.75f;
		float arm_m_w = unitSize * 0.033f;
		

		float itemOffset=unitSize*0.032f;
		
		float slidePosition=this.panOffset;
		// Gap from the panel's right edge to the first green slot plus 86% of a slot, e.g. edge
		// 500, slot x 620, slotSize 108 gives 120 + 92.9 = 212.9.
		float pwidth=this.layout.leftSlotPositions[0].x-(this.panel.getX()+this.panel.getWidth());
		pwidth=pwidth+this.slotSize*0.86f;
		float px=this.panel.getX()+this.panel.getWidth()*0.96f-arm_m_w-slidePosition;
		
		// Drawn rotated -90 degrees about the sprite's bottom centre, so its length pwidth lies
		// horizontally from the panel toward the first green slot; panOffset pulls its start left.
		batch.draw(this.armSprite, 
				px, //x position
				this.panel.getY()+arm_m_l+itemOffset, //Y position
				
				//Origin
				arm_m_w/2, //X Offset
				0, //Y Offset
		
				
				arm_m_w, //Width
				pwidth, //Height
                
                1,
                1,
 
                -90);
        
        
        batch.draw(this.rectSprite, this.panel.getX()+this.panel.getWidth()*0.99f, this.panel.getY()+arm_m_l, rect_base_w, rect_base_h);
        
        //Render Spanner icon
        float spanIconWidth=unitSize*0.075f;
        
        // Puts the icon at the far end of the horizontal arm, overlapping it by 21% of the icon
        // width.
        float spanIconX=px+pwidth-(spanIconWidth*0.21f);
       
        
        float lArmW=unitSize * 0.033f;
        // Aspect-correct arm height for width lArmW, then stretched 1.92 times.
        float lArmH=lArmW/this.armSprite.getRegionWidth()*this.armSprite.getRegionHeight();
        lArmH=lArmH*1.92f;
        
        batch.draw(this.armSprite, spanIconX+spanIconWidth/2-lArmW/2, 
        		this.panel.getY()+arm_m_l+itemOffset-lArmH, lArmW, lArmH);
        
        
    
        batch.draw(this.itemsSprite,spanIconX,
        		this.panel.getY()+arm_m_l-spanIconWidth*0.06f,spanIconWidth,spanIconWidth);
        
        // Second copy sits lower by the vertical arm's length, less 23% of the icon size.
        batch.draw(this.itemsSprite,spanIconX,
        		this.panel.getY()+arm_m_l-spanIconWidth*0.06f-lArmH+spanIconWidth*0.23f,spanIconWidth,spanIconWidth);
		
		
		super.draw(batch, parentAlpha);
		
		
		// One skeleton serves every lock: it is moved, its world transform updated and drawn once
		// per locked slot.
		lockAnimation.setScale(1);
		
		//Draw locks for Green slots
		for(int p=this.game.hub.profile.getTierLevel(); p < 3; p++)
		{
			// Indices from the unlocked count up to 2 are locked, e.g. a tier level of 1 draws
			// locks on green slots 1 and 2; scrollOffset moves them down with the slots.
			Vector2 loc=this.layout.leftSlotPositions[p];
			
			lockAnimation.skeleton.setPosition(loc.x+this.slotSize/2,loc.y+this.slotSize/2-this.scrollOffset);
			lockAnimation.skeleton.updateWorldTransform();
			
			
			ItemSlot slot=this.greenSlots.get(p);
			renderer.draw(batch, lockAnimation.skeleton);
		}

		//Draw locks for Pink slots
		for(int p=this.game.hub.profile.getLevelTier(); p < 3; p++)
		{
			Vector2 loc=this.layout.rightSlotPositions[p];
			
			lockAnimation.skeleton.setPosition(loc.x+this.slotSize/2,loc.y+this.slotSize/2-this.scrollOffset);
			lockAnimation.skeleton.updateWorldTransform();
			
			
			ItemSlot slot=this.pinkSlots.get(p);
			renderer.draw(batch, lockAnimation.skeleton);
		}
		
		
		
		// Yellow slots are half size, so the lock is half scale and centred with slotHalf; it
		// rises with scrollOffset as yellow slots do.
		lockAnimation.setScale(0.5f);
		//Draw locks for yellow slots
		for(int p=this.game.hub.profile.getStepCount(); p < 3; p++)
		{
			Vector2 loc=this.layout.bottomSlotPositions[p];
			
			lockAnimation.skeleton.setPosition(loc.x+this.slotHalf/2,loc.y+this.slotHalf/2+this.scrollOffset);
			lockAnimation.skeleton.updateWorldTransform();
			
			
			renderer.draw(batch, lockAnimation.skeleton);
		}
		
		// Runners are drawn after everything else, with a parentAlpha of 0 passed.
		for(int i=this.movingItems.size()-1; i >= 0; i--)
		{
			ItemSlot item=this.movingItems.get(i);
			item.draw(batch, 0);
		}
}

	/**
	 * Sends the slot's item back to the panel through unequipSlot, which ignores empty or busy
	 * slots.
	 */
	void returnItem(ItemSlot item)
	{
		unequipSlot(item);
	}
	/**
	 * Per frame: replays a pending release, fills slots on the first call, moves empty slots in
	 * state 3, advances runners, then steps the exit state machine.
	 */
	@Override
	public void act(float delta) {
		
		
		// Waiting for every runner means the evicted slot is free when the powerup is replayed; a
		// successful equip removes it from the list.
		if(this.pendingPowerups.size() >0 && this.movingItems.size() ==0)
		{
			this.onSlotRelease(this.pendingPowerups.get(0));
		}
		
		if(this.populated==false)
		{
			this.populateSlots();
			this.populated=true;
		}
		
		
		// State 3: slots and panel slide off the screen
		if(this.state==3)
		{
			// Both offsets are running totals and each frame adds the whole total to slot
			// positions, so slots accelerate: with unitSize 720 and delta 1/60, scrollOffset is
			// 8.4 then 16.8, and a pink slot drops 8.4 then a further 16.8.
			this.panOffset=this.panOffset+this.screenHeight*delta*0.9f;
			this.scrollOffset=this.scrollOffset+this.unitSize*delta*0.7f;
			
			for(ItemSlot slot: this.pinkSlots)
			{
				// Only slots without a bound powerup move; itemColor is set when an equip runner
				// lands.
				if(slot.itemColor==null)
				{
					slot.setY(slot.getY()-this.scrollOffset);
				}
			}
			
			for(ItemSlot slot: this.yellowSlots)
			{
				if(slot.itemColor==null)
				{
					slot.setY(slot.getY()+this.scrollOffset);
				}
			}
			
			
			for(int p=0; p < this.greenSlots.size(); p++)
			{
				ItemSlot slot=this.greenSlots.get(p);
				if(slot.itemColor==null)
				{
					// The first green slot slides sideways with panOffset; the others drop like
					// the pink row.
					if(p==0)
					{
					slot.setX(slot.getX()+this.panOffset);
					}
					else
					{
						slot.setY(slot.getY()-this.scrollOffset);
					}
				}
					
			}
		}
		
		// Backwards iteration lets finished runners be removed by index without skipping the next
		// one.
		for(int i=this.movingItems.size()-1; i >= 0; i--)
		{
			ItemSlot item=this.movingItems.get(i);
			
			// borderScale is a speed growing 21 per second and cellHeight the progress it drives,
			// so motion eases in; at 1/60 s steps progress after n frames is 0.35/60 × n(n+1)/2,
			// passing 1 on frame 19, about 0.32 s.
			item.borderScale=item.borderScale+21*delta;
			
			item.cellHeight=item.cellHeight+item.borderScale*delta;
			
			float targetX=item.targetX;
			float targetY=item.iconX;
					
			float wTarget=item.iconHeight-item.iconY;
			float wTarget1=item.badgeAlpha-item.overlayAlpha;
			
			// Interpolates by progress: x from iconX to targetX, y from iconY to iconHeight, width
			// and height from overlayAlpha to badgeAlpha.
			item.setX(targetY+(targetX-targetY)*item.cellHeight);
			item.setY(item.iconY+wTarget*item.cellHeight);
			
			item.setWidth(item.overlayAlpha+wTarget1*item.cellHeight );
			item.setHeight(item.overlayAlpha+wTarget1*item.cellHeight );
			
			// Progress can overshoot, e.g. 1.108 on frame 19, but the runner is removed in the
			// same act, so the overshoot is never drawn.
			if(item.cellHeight >=1)
			{
				this.movingItems.remove(i);
				
				// previousSlot marks an equip runner; otherwise nextSlot names the slot an unequip
				// is emptying.
				if(item.previousSlot!=null)
				{
					//Bind slot to image
					item.previousSlot.itemInfo=item.itemInfo;
					item.previousSlot.definition=item.definition;
					item.previousSlot.itemColor=item.itemColor;
					item.previousSlot.backgroundTexture=this.game.game.getCardSprite(item.definition.card);	
					
					
					// The panel card stays spent while its powerup sits in a slot.
					item.previousSlot.cellFrame.spent=true;
					
					
					this.game.game.playSound("click.mp3", 1);
				}
				else
				{
					// Clearing cellFrame frees the slot for onSlotRelease and populateSlots, and
					// unspending releases the card.
					item.nextSlot.itemInfo=null;
					
					item.nextSlot.definition=null;;
					item.nextSlot.backgroundTexture=null;
					item.nextSlot.cellFrame.spent=false;
					item.nextSlot.cellFrame=null;
				}
			}
		}
		
		
		
		// State 1 fills still empty unlocked slots, which may launch runners; state 2 waits for
		// them before committing.
		if(this.state==1)
		{
			this.populateSlots();
			this.state=2;
		}
		
		if(this.state==2)
		{
			if(this.movingItems.size()==0)
			{
				this.commitLoadout();
				this.state=3;
				// Starts at 1.5 unitSize per second; state 3 adds 5.5 unitSize per second each
				// second.
				this.slideSpeed=this.unitSize*1.5f;
			}
		}
		
		if(this.state==3)
		{
			this.slideSpeed=this.slideSpeed+this.unitSize*delta*5.5f;
			this.panel.setY(this.panel.getY()+this.slideSpeed*delta);
			
			// From 0.8 the background reaches 0 after 0.2 s and the slots after 0.25 s; both are
			// clamped at 0.
			this.fadeAlpha=this.fadeAlpha-4*delta;
			this.itemAlpha=this.itemAlpha-4*delta;
			
			if(this.itemAlpha < 0)
			{
				this.itemAlpha=0;
			}
			if(this.fadeAlpha <0)
			{
				this.fadeAlpha=0;
			}
			
			for(ItemSlot s: this.greenSlots)
			{
				s.alphaLevel=this.itemAlpha;
			}
			for(ItemSlot s: this.pinkSlots)
			{
				s.alphaLevel=this.itemAlpha;
			}
			
			for(ItemSlot s: this.yellowSlots)
			{
				s.alphaLevel=this.itemAlpha;
			}
			
			
			// Once the panel's y passes 2.2 unitSize, the screen removes itself, disposes its
			// ShapeRenderer and hands over through setState(1000) and showStageTitle.
			if(this.panel.getY() > this.unitSize*2.2f)
			{
				
				this.remove();
				this.shapeRenderer.dispose();
				this.game.setState(1000);
				this.game.showStageTitle();
			}
		}
		
		super.act(delta);
	}

	/**
	 * Works within the released card's colour row. If an unlocked slot holds the same definition
	 * id, the release toggles it off. Otherwise the first unlocked slot with neither itemInfo nor
	 * cellFrame receives it. With no free slot, the slot at the colour's cursor is evicted, the
	 * cursor advances and wraps, and the powerup is queued for act to replay. Example: two green
	 * slots holding A and B; releasing C evicts A, then releasing D evicts B.
	 */
	@Override
	public void onSlotRelease(PowerupSlot powerupSlot) {
		
		
boolean found=false;
		
		if(powerupSlot.powerup.definition.color==ExpendableDefinition.COLOR_GREEN)
		{
		
		
		for(int i=0; i < this.game.hub.profile.getTierLevel(); i++)
		{
			ItemSlot slot=this.greenSlots.get(i);
			if(slot.definition!=null )
			{
				if(slot.definition.id==powerupSlot.powerup.definition.id)
				{
					this.unequipSlot(slot);
					return;
				}
				
				continue;
				
				
			}
		}
		
		
		
		
		for(int i=0; i < this.game.hub.profile.getTierLevel(); i++)
		{
			ItemSlot slot=this.greenSlots.get(i);
			// cellFrame is set as soon as a runner is launched, so a slot with an item still in
			// flight counts as taken.
			if(slot.itemInfo!=null || slot.cellFrame!=null)
			{
				continue;
			}
			
			this.equipSlot(slot, powerupSlot);
			
			if(this.pendingPowerups.size() >0)
			{
				this.pendingPowerups.remove(powerupSlot);
			}
			
			found=true;
			
			break;
		}
		
		
		// No free slot: free the next slot in turn and retry later
		if(found==false)
		{
			// Eviction and queueing only happen when the cursor slot has a definition.
			ItemSlot slot=this.greenSlots.get(this.greenCursor);
			this.greenCursor++;
			
			if(this.greenCursor >= this.game.hub.profile.getTierLevel())
 			{
				this.greenCursor=0;
			}
			
			if(slot.definition!=null)
			{
			this.unequipSlot(slot);
			
			this.pendingPowerups.add(powerupSlot);
			}
		}
		
		
		}
		
		
		
		
		// Same steps as the green row, bounded by getLevelTier and using pinkCursor.
		if(powerupSlot.powerup.definition.color==ExpendableDefinition.COLOR_PINK)
		{
		
		
		for(int i=0; i < this.game.hub.profile.getLevelTier(); i++)
		{
			ItemSlot slot=this.pinkSlots.get(i);
			if(slot.definition!=null )
			{
				if(slot.definition.id==powerupSlot.powerup.definition.id)
				{
					this.unequipSlot(slot);
					return;
				}
				
				continue;
				
				
			}
		}
		
		
		
		
		
		for(int i=0; i < this.game.hub.profile.getLevelTier(); i++)
		{
			ItemSlot slot=this.pinkSlots.get(i);
			if(slot.itemInfo!=null || slot.cellFrame!=null)
			{
				continue;
			}
			
			
			
			
			this.equipSlot(slot, powerupSlot);
			
			if(this.pendingPowerups.size() >0)
			{
				this.pendingPowerups.remove(powerupSlot);
			}
			
			found=true;
			
			
			
			
			
			break;
		}
		
		
		if(found==false)
		{
			ItemSlot slot=this.pinkSlots.get(this.pinkCursor);
			this.pinkCursor++;
			
			if(this.pinkCursor >= this.game.hub.profile.getLevelTier())
 			{
				this.pinkCursor=0;
			}
			
			if(slot.definition!=null)
			{
			this.unequipSlot(slot);
			this.pendingPowerups.add(powerupSlot);
			}
		}
		
		
		
		}
		
		
		
		// Same steps again, bounded by getStepCount and using yellowCursor.
		if(powerupSlot.powerup.definition.color==ExpendableDefinition.COLOR_YELLOW)
		{
			
			
			for(int i=0; i < this.game.hub.profile.getStepCount(); i++)
			{
				ItemSlot slot=this.yellowSlots.get(i);
				if(slot.definition!=null )
				{
					if(slot.definition.id==powerupSlot.powerup.definition.id)
					{
						this.unequipSlot(slot);
						return;
					}
					
					continue;
					
					
				}
			}
			
		
		for(int i=0; i < this.game.hub.profile.getStepCount(); i++)
		{
			ItemSlot slot=this.yellowSlots.get(i);
			if(slot.itemInfo!=null || slot.cellFrame!=null)
			{
				continue;
			}
			
			
			
			this.equipSlot(slot, powerupSlot);
			
			if(this.pendingPowerups.size() >0)
			{
				this.pendingPowerups.remove(powerupSlot);
			}
			
			found=true;
			
			break;
		}
		
		
		if(found==false)
		{
			ItemSlot slot=this.yellowSlots.get(this.yellowCursor);
			this.yellowCursor++;
			
			if(this.yellowCursor >= this.game.hub.profile.getStepCount())
 			{
				this.yellowCursor=0;
			}
			
			if(slot.definition!=null)
			{
			this.unequipSlot(slot);
			this.pendingPowerups.add(powerupSlot);
			}
		}
		}
		
	}

	
	// True while the definition is part of an item still in motion
	private boolean isEquipped(ExpendableDefinition def)
	{
		// Compares by reference, not id: a runner matches if its own definition is def or its
		// bound card's powerup has def. equipSlot and unequipSlot use it to refuse a second
		// animation for a definition already moving.
		if(def==null)
		{
			return false;
		}
		for(int i=0; i < this.movingItems.size(); i++)
		{
			ItemSlot e=this.movingItems.get(i);
			if(e.definition==def)
			{
				return true;
			}
			
			if(e.cellFrame!=null)
			{
				
				if(e.cellFrame.powerup==null)
				{
					continue;
				}
				if(def==e.cellFrame.powerup.definition)
				{
					return true;
				}
			}
		}
		
		return false;
	}
	/**
	 * Starts a runner from the slot back to its bound panel card. The slot keeps definition and
	 * binding until the runner lands; only its background is cleared at once so it looks empty.
	 * Returns early if a runner already involves the definition or the slot holds no item.
	 */
	private void unequipSlot(ItemSlot slot)
	{

		if(this.isEquipped(slot.definition)==true)
		{
			return;
		}
		
		
		if(slot.itemInfo==null)
		{
			return;
		}
		

		ItemSlot runner=new ItemSlot(this.dialogSprite, null, null,slot.tint); 
		runner.backgroundTexture=slot.backgroundTexture;
	
		Vector2 coord=new Vector2(0,0);
		
		// Maps the card's origin to stage coordinates and back into its parent's; a card with no
		// parent leaves the slot untouched.
		slot.cellFrame.localToStageCoordinates(coord);
		
		if(slot.cellFrame.getParent()==null)
		{
			return;
		}
		slot.cellFrame.getParent().stageToLocalCoordinates(coord);
		
		//Position and size item on loadout
		runner.setBounds(
				slot.getX(),
				slot.getY(), 
				slot.cellFrame.getWidth(), 
				slot.cellFrame.getHeight()
						);
				
		runner.iconX=runner.getX();
		runner.iconY=runner.getY();
		
		// Size goes from the slot's width to the card's; the end y is unitSize minus the card's y,
		// the same conversion equipSlot uses for its start.
		runner.overlayAlpha=slot.getWidth();
		runner.badgeAlpha=slot.cellFrame.getWidth();
		runner.cellFrame=slot.cellFrame;
		
		runner.nextSlot=slot;
		
		runner.targetX=coord.x;
		runner.iconHeight=this.unitSize-coord.y;
		
		this.movingItems.add(runner);
		this.game.game.playSound("itemdesel.mp3", 1);
		slot.backgroundTexture=null;
	}
	
	
	
	/**
	 * Starts a runner from a panel card to the slot. The slot is bound to the card and the card
	 * marked spent right away, so populateSlots and onSlotRelease treat the slot as taken while
	 * the runner flies; definition, info and texture reach the slot only when act lands it. A null
	 * card, or a runner already involving either definition, makes the call a no-op.
	 */
	private void equipSlot(ItemSlot slot,PowerupSlot powerupSlot)
	{
		if(powerupSlot==null)
		{
			return;
		}
		
		if(this.isEquipped(slot.definition)==true)
		{
			return;
		}
		
		if(this.isEquipped(powerupSlot.powerup.definition)==true)
		{
			return;
		}
		
		ItemDefinition definition= this.game.game.getItem(powerupSlot.powerup.definition.id);
		

		ItemSlot runner=new ItemSlot(this.dialogSprite, null, null,slot.tint); 
        runner.backgroundTexture=powerupSlot.cardFrame;
        
        Vector2 coord=new Vector2(0,0);
		
		powerupSlot.localToStageCoordinates(coord);
		
		// Card origin to stage and back into its parent's coordinates; y is then taken as unitSize
		// minus that value.
		powerupSlot.getParent().stageToLocalCoordinates(coord);
		
		//Position and size item on loadout
        runner.setBounds(
        
        		coord.x, 
        		this.unitSize-coord.y, 
        		powerupSlot.getWidth(), 
        		powerupSlot.getHeight()
            		);
        
        runner.iconX=runner.getX();
        runner.iconY=runner.getY();
        
        runner.badgeAlpha=slot.getWidth();
        runner.overlayAlpha=powerupSlot.getWidth();
        
        runner.previousSlot=slot;
        runner.cellFrame=powerupSlot;
        // itemColor holds the powerup itself; act copies it onto the slot, which also keeps the
        // slot still in state 3.
        runner.itemColor=powerupSlot.powerup;
        runner.iconHeight=slot.getY();
        
        runner.itemInfo=definition;
        
        runner.definition=runner.itemColor.definition;
        
        this.game.game.playSound("itemclick.mp3", 1);
        
        runner.targetX=slot.getX();
        
       	 this.movingItems.add(runner);
       	 
       	 
       	 powerupSlot.spent=true;
       	 
       	 slot.cellFrame=powerupSlot;
		
	}
	

}
