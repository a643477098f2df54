/*
 * A detail dialog for a powerup. It shows a potion Spine in a frame tinted with the expendable's
 * colour, a wrapped description, a stock label, and five ingredient slots, each with its own Spine
 * and a count badge. setItem must run before drawing, because it loads the definitions, texts,
 * layout bounds and Spines, and seeds each slot from the profile's secondary event counts.
 * Pressing the vitamin buy button adds stockStep to all five profile counts, deducts the price and
 * saves the profile. onPurchaseDone then spawns star particles, plays a sound and flashes the
 * stock label, while act steps each badge's shown number toward its new total.
 */
package app.loot;

import app.core.GameUtils;
import app.dialog.AnimatedDialog;
import app.dialog.FadeButton;
import app.dialog.SpineAnimator;
import app.core.ui.ShopScreen;
import app.core.ui.fx.Particle;
import app.battle.board.PillHud;
import app.core.world.ExtendedStats;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.infection.dao.ExpendableDefinition;
import com.me.infection.dao.ItemDefinition;
import com.me.infection.dao.PartDefinition;
import com.me.infection.dao.SavedPowerup;

import java.util.LinkedList;

public class PowerupScreen extends ItemDetailPanel {

	TextureRegion circleTexture;
	/* package */ SpineAnimator potionSpine;
	
	LinkedList<ExtendedStats> ingredientSlots = new LinkedList<ExtendedStats>();
	/**
	 * Units added to each of the five ingredient counts per purchase; the same value is inserted
	 * into the description text.
	 */
	int stockStep = 200; 
	SkeletonRenderer spineRenderer = new SkeletonRenderer();
	
	public PowerupScreen(ShopScreen game) {
		super(game);
	}
	
	/**
	 * draw returns early while expendable is null, i.e. until this has run.
	 */
	@Override
	public void setItem(ItemDefinition def, ShopItemCard card) {
	    
		this.glow = 0;
		this.parentCard = card;
		
		this.definition = def;
		
		expendable = game.getExpendable(definition.id);
		
		// expendable, looked up just above, supplies the key prefix for the description.
		descriptionText = dialogDef.game.bundle.format(expendable.key + "_des", stockStep);
		circleTexture = game.textureStore.getRegion("circle");

		centerOnScreen();
		
		buyPillButton.setText(definition.priceP + "");
		buyVitButton.setText(definition.priceV + "");
		
		expendable = game.getExpendable(definition.id);
		rarityText = expendable.getRarity( game );

		buyPillButton.icon = dialogDef.game.textureStore.getRegion("iconpill");
		this.title = def.name.toUpperCase();

		this.blankRegion = game.textureStore.getRegion("blank");
		
		starIcon = game.textureStore.getRegion("star");
		
		SavedPowerup saved = dialogDef.hub.profile.getOrCreatePowerup(expendable.id);
		stockText = game.bundle.format("stock", saved.qty).toUpperCase();

		updateButtons();
		
		// One slot for each ingredient index 0 to 4. rank is the number shown and uses is the
		// target it counts toward; both start at the profile count.
		for(int i = 0; i < 5; i++) {
			int usedCount = dialogDef.hub.profile.getSecondaryEventCount(i);
			ExtendedStats stats = new ExtendedStats();
			stats.spine = new SpineAnimator();
			stats.uses = usedCount;
			stats.rank = usedCount;
			stats.bonus = i;
			
			String partType = PartDefinition.getPartName(i);

			stats.spine.loadSpine(dialogDef.game, "pote" , partType, 1f, getHeight() * 0.00042f, false);
			stats.spine.play(partType);

			// Slots run left to right from 57% of the width in 9% steps, so slot 4 sits at 93%.
			stats.x = getWidth() * 0.09f * i + getWidth() * 0.57f;
			stats.y = getHeight() * 0.38f;
			
			ingredientSlots.add(stats);
		}
		
		// The icon, title and description bounds are relative to the dialog; draw offsets them by
		// getX and getY.
		iconBounds.set(getWidth() * 0.05f, getHeight() * 0.226f, getHeight() * 0.67f, getHeight() * 0.589f);
		
		titleBounds.x = getWidth() * 0.54f;
		titleBounds.y = getHeight() * 0.52f;

		descBounds.x = getWidth() * 0.54f;
		descBounds.y = getHeight() * 0.33f;
		
		stockText = game.bundle.format("stock", "").toUpperCase();

		potionSpine = new SpineAnimator();
		potionSpine.loadSpine(dialogDef.game, "potespine"  , "default", getHeight() * 0.0021f, 1f, true);
		
	}
	
	@Override
	protected void onPurchaseDone() {
		stockText = game.bundle.format("stock", "").toUpperCase();
		glyphLayout.setText(font, stockText);
	
		float iconSize = getHeight() * 0.12f;
		
		dialogDef.smallFont.setColor(Color.WHITE);
		
		for(ExtendedStats ingredient : ingredientSlots) {
			// Spawns 15 particles per slot, 75 in all, just below each slot's badge.
			for(int i = 0; i < 15; i++) {
				spawnParticle(ingredient.x + iconSize * 0.25f, ingredient.y - 0.65f * iconSize);
			}
		}
		
		game.playSound("ui_itembonus.mp3", 1f);
		updateButtons();
		// Sets the weight that draw uses to mix the stock label from white toward green.
		flashTimer = 1f;
	}
	
	private void buyIngredients() {
		int expCost = definition.priceV;
		ExpendableDefinition expendable = game.getExpendable(definition.id);
		// Nothing changes unless canBuy passes; then the profile counts rise, vitamins are
		// deducted, the HUD target is updated and the profile is saved.
		if(expendable.canBuy( this.dialogDef.hub, expCost, false)) {
			for(int i = 0; i < 5; i++) {
				dialogDef.hub.profile.getSecondaryEvent(i).count += stockStep;
			}
		} else {
			return;
		}
		
		dialogDef.hub.profile.data.vitamins -= expCost;

		PillHud hud = dialogDef.getOverlay();
		
		hud.targetVits = dialogDef.hub.profile.data.vitamins;
		dialogDef.hub.profile.saveGame();
		this.dialogDef.hub.services.logEvent("buy_ingredients");
		
		// the shown counts climb towards the new totals in act()
		for(ExtendedStats ingredient: ingredientSlots) {
			// Raising uses instead of re-reading the profile keeps the target equal to the profile
			// count, because both started equal in setItem.
			ingredient.uses += stockStep;
		}
	}
	
	@Override
	public void onPressed(FadeButton button) {

		// This dialog acts on press, not on release.
		if(button == this.closeButton) {
			onClosing();
		}
		
		// onPurchaseDone runs only when this check passes.
		if(button == this.buyVitButton && expendable.canBuy( this.dialogDef.hub, definition.priceV, false)) {
			buyIngredients();
			onPurchaseDone();
		}
		
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		potionSpine.advance(delta, 1f  );
		
		for(ExtendedStats stats: ingredientSlots) {
			stats.spine.advance(delta  , 1f);

			// move the shown count up to three steps per frame towards the target
			for(int i = 0; i < 3; i++) {
				if(stats.rank > stats.uses) {
					stats.rank -= 1;
				} else
				if(stats.rank < stats.uses) {
					stats.rank += 1;
				}
			}
		}
	    
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		this.isHiding = true;
		
		if(expendable == null) return;
		
		// Nothing is drawn outside states 2005, 2006 and 2002; clearScreen and drawFrame run only
		// in 2005 and 2006.
		if(state != 2005 
				&& state != 2006 
				&& state != 2002) {
			return;
		}
		
		// A full-screen dark overlay whose alpha follows glow.
		batch.setColor(0.1f, 0.1f, 0.1f, glow);

		batch.draw(blankRegion, 0, 0, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
		
		if(state == 2005 || state == 2006)
		super.clearScreen(batch, dialogDef.hub);

		renderer.segments = paletteList;
		super.draw(batch, parentAlpha);

		
		renderer.segments = null;
		// The renderer is reused to draw the icon frame, tinted with the expendable's colour.
		renderer.sizeScale = 0.5f;
		renderer.style = 1;
		renderer.tint.set( expendable.getColor() );
		renderer.set(iconBounds);
		renderer.drawAt(batch, 0f, getX(), getY());
		
		batch.setColor(Color.WHITE);

		potionSpine.skeleton.setPosition(getX() + iconBounds.getX() + iconBounds.getWidth() / 2f, getY() + + iconBounds.getY() + iconBounds.getHeight() * 0.360f);
		potionSpine.apply();
		spineRenderer.draw(batch, potionSpine.skeleton);
		
		// 8 is libGDX's Align.left; the text wraps to the description box's width and hangs from
		// its top edge.
		glyphLayout.setText(font, descriptionText, Color.WHITE, descBounds.getWidth()
				, 8
				, true);
		font.setColor(AnimatedDialog.dimColor);
		
		font.draw(batch, descriptionText, getX() + this.descBounds.getX(), getY() + this.descBounds.getY() + descBounds.getHeight() 
				, descBounds.getWidth()
				, 8
				, true);
		
		Color mixedColor = GameUtils.lerpColor(Color.WHITE, Color.GREEN, flashTimer);
		font.setColor(mixedColor);
		
		font.draw(batch, stockText, getX() + titleBounds.x, getY() + titleBounds.y);

		batch.setColor(Color.WHITE);
		
		for(ExtendedStats ingredient: ingredientSlots) {
			
			ingredient.spine.skeleton.setPosition(getX() + ingredient.x, getY() + ingredient.y);
			ingredient.spine.apply();
			spineRenderer.draw(batch, ingredient.spine.skeleton);
			
		}

		float iconSize = getHeight() * 0.12f;
		
		dialogDef.smallFont.setColor(Color.WHITE);
		// Badges are drawn after all slot Spines so that none is covered, and they show the
		// animated rank rather than the target.
		for(ExtendedStats ingredient: ingredientSlots) {
			
			GameUtils.drawNumberBadge(Color.BLUE, batch, ingredient.rank, ingredient.x + getX()+  iconSize * 0.06f, ingredient.y + getY() - 0.54f * iconSize, iconSize * 0.5f, dialogDef.smallFont, circleTexture, 0.7f);
		
		}

		batch.setColor(Color.WHITE);
		
		for(Particle particle : particles) {
			batch.setColor(particle.partColor.r, particle.partColor.g, particle.partColor.b, particle.alpha );
			// Each star rotates around a point 40% of the way into its size.
			batch.draw(starIcon, getX() + particle.x, getY() + particle.y, particle.width * 0.4f
					, particle.height * 0.4f
					, particle.width , particle.height,
					1, 1, particle.rotation);
		}
		
		
		if (state == 2005 || state == 2006)
		
		super.drawFrame(batch, dialogDef.hub);
		
	}
	
}
