/*
 * Base for screens that sell bundles. A completed transaction is received as a callback, held
 * until the next render, and then its bundle contents are granted to the profile. Cancellation and
 * error messages are likewise stored in nextScreen and shown as a MessageDialog2 on the following
 * frame. onInstalled writes the localized store prices onto the item cards in actors.
 */
package app.core.ui;

import app.dialog.DelayedPanel;
import app.ui.dialog.MessageDialog2;
import app.loot.ItemCard;
import app.battle.board.ParticleBurst;
import app.ui.powerup.CompanionUnlockEffect;
import com.badlogic.gdx.Gdx;

import com.me.infection.dao.BundleDefinition;
import com.me.infection.dao.BundleItem;
import com.me.infection.dao.CompanionDefinition;
import com.me.infection.dao.ItemDefinition;

import java.util.LinkedList;

public abstract class StoreScreen extends BaseScreen implements PurchaseListener {
	
	public StoreInitializer stateMachine;
	public ParticleBurst dialog; 
	/**
	 * Set by onTransactionComplete and consumed by render, which clears it after granting.
	 */
	com.badlogic.gdx.pay.Transaction pendingPurchase;
	CompanionUnlockEffect companionView;
	boolean purchaseMade = false;
	
	LinkedList<ItemCard> actors = new LinkedList<ItemCard>();
	/**
	 * Message text to show as a dialog on the next render; null means nothing is pending.
	 */
	String nextScreen = null;
	public void startCompanion(CompanionDefinition companionDef){
		
		this.companionView = new CompanionUnlockEffect( this);
		this.companionView.setup(companionDef,hub);
		
		
	}
	
	public void setNextScreen(String title){
		nextScreen = title;
		
	}
	@Override
	public void onCancelled() {
		
		this.setNextScreen(
				this.game.bundle.get("purch_canceled"));
		
		if(dialog!= null)
			dialog.cancelPurchase();
	}
	
	
	@Override
	public void render(float delta) {
		// The dialog is built inside a DelayedPanel on the stage and opens from the screen centre;
		// clearing nextScreen makes it appear only once.
		if(nextScreen != null){
			MessageDialog2 screen = new MessageDialog2(this.game, hub, this);
			DelayedPanel delayedPanel = new DelayedPanel();
			hub.stage.addActor(delayedPanel);
			screen.transition = delayedPanel;
			delayedPanel.addActor(screen);
			screen.initWithMessage(nextScreen);
			screen.startOpenAnimation(Gdx.graphics.getWidth()/ 2, Gdx.graphics.getHeight() /2);
			nextScreen = null;
		}
		
		if(pendingPurchase != null){
			BundleDefinition bundle = this.game.getBundleBySku(pendingPurchase.getIdentifier());
			// Queues a profile message keyed by the transaction's identifier and order id, then
			// saves before any contents are granted.
			this.hub.profile.queueMessage(
					pendingPurchase.getIdentifier(),
					pendingPurchase.getOrderId(),
					1000);

			hub.profile.saveGame();
			if(bundle != null){
				
				// Negative ids are currencies: -1 vitamins, -2 pills.
				for(BundleItem c : bundle.items){
					
					if(c.id == -1){
						// Vitamins add to the overlay target, while pills set the overlay target
						// to the new pill total.
						this.getOverlay().targetVits += c.qty;
						this.hub.profile.data.vitamins += c.qty;
					}else if(c.id == -2){
						this.hub.profile.data.pills += c.qty;
						this.getOverlay().targetPills = this.hub.profile.data.pills;
					}else if(c.id >= 0){
						
						// Non-negative ids add qty to the matching secondary event count; ids
						// below -2 are skipped.
						this.hub.profile.getSecondaryEvent(c.id).count+= c.qty;
						
					}
					
				}
				
				// purchaseMade is set only when the companion with unlock un_prch still has
				// companion state 0.
				CompanionDefinition companion = this.game.getCompanionByUnlock("un_prch");
				if(companion.getState(hub).getCompanionState() == 0){
					purchaseMade = true;
				}
				
			}
			hub.profile.saveGame();
		// Every card starts removal and onDispose runs, even when no bundle matched the sku.
		for(ItemCard actor : actors)
			actor.startRemoval();
		
		if(dialog != null)
			dialog.acceptPurchase();
		this.onDispose();
		pendingPurchase = null;
		}
	}
	
	/**
	 * Hook that subclasses can override; it runs after a purchase is granted and is empty here.
	 */
	public void onDispose(){
		
	}
	
	@Override
	public void buildScene(){
		

		
	}
	
	@Override
	public void onInstalled() {
		
		// For each card with a sku, scans every bundle and sets the price of any bundle whose item
		// sku matches; cards without a sku keep their text.
		for(ItemCard a : this.actors){
			if(a.itemDefinition.sku != null){
				for(BundleDefinition bundle : game.bundles.values()){
					ItemDefinition def = game.getItem( bundle.id);
					if(a.itemDefinition.sku.equals(def.sku)){
						a.setPriceText(bundle.acquiredPrice);
						
					}
				}
			}

		}
	}
	

	

	@Override
	public void onTransactionComplete(com.badlogic.gdx.pay.Transaction transaction) {

		this.pendingPurchase = transaction;
		
	}

	@Override
	public void onTransactionError(Throwable error) {
		
		// Error text is formatted into the purch_error message and also logged as purchase_error.
		this.setNextScreen(
				this.game.bundle.format("purch_error",
				error.getMessage()));
		hub.services.logEvent("purchase_error");
		
		if(dialog!= null)
			dialog.cancelPurchase();

	}

}
