/*
 * Adapts gdx-pay store callbacks to the game. On install it fills each bundle's displayed price
 * from store information, marks the GameState store ready and notifies the listener. Purchase
 * results, errors and cancellations are forwarded to the current PurchaseListener. Because
 * setListener replaces the listener, results go to whichever screen set it last.
 */
package app.core.ui;

import app.core.GameData;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.*;
import com.badlogic.gdx.pay.Transaction;

import com.me.infection.dao.BundleDefinition;
import com.me.infection.dao.ItemDefinition;

public class PurchaseObserver implements com.badlogic.gdx.pay.PurchaseObserver{

	public PurchaseListener listener;
	PurchaseManager core;
	GameData gameData;
	GameState owner;
	
	public PurchaseObserver(PurchaseManager core, GameData gameData, GameState owner){
		this.core= core;
		this.gameData = gameData;
		this.owner = owner;
	}
	
	public void setListener(PurchaseListener listener) {
		System.out.println("PL:Set Purchase Listener ");
		this.listener = listener;

	}
	
	@Override
	public void handleInstallError(Throwable error) {
		System.out.println("Install errr! " + error);
		// Drops the owner's installer reference when installation fails.
		this.owner.installer = null;


	}
	
	
	@Override
	public void handleRestore(Transaction[] transaction) {
		

	}
	
	@Override
	public void handleRestoreError(Throwable error) {
		

	}
	
	@Override
	public void handleInstall(){
		System.out.println("PL:Install success! ");
		
		// Each bundle's item definition is looked up by the bundle id to get its sku; a bundle
		// with no store information keeps its previous price.
		for(BundleDefinition definition :gameData.bundles.values()){
			ItemDefinition def = gameData. getItem( definition.id);
			Information purchaseInfo = core.getInformation(def.sku);
			if(purchaseInfo != null){
				definition.acquiredPrice = purchaseInfo.getLocalPricing();
			}
			
			// On desktop the bundle's fakePrice always overrides any store price.
			if( Gdx.app.getType() == ApplicationType.Desktop){
				definition.acquiredPrice = definition.fakePrice;
			}
		}

		// storeReady is set before the listener is told, so the listener already sees the store as
		// ready.
		owner.storeReady = true;
		listener.onInstalled();
	}
	
	
	@Override
	public void handlePurchaseCanceled() {
		if(listener != null){
			listener.onCancelled();
		}
	}
	
	
	@Override
	public void handlePurchase(Transaction transaction) {
		System.out.println("Transaction complete! " + transaction);
		if(listener != null){
			listener.onTransactionComplete(transaction);
		}

	}
	
	
	@Override
	public void handlePurchaseError(Throwable error) {
		if(listener != null){
			listener.onTransactionError(error);
		}

	}

}
