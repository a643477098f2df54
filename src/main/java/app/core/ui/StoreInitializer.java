/*
 * Registers every in-app-purchase item as a consumable offer. It installs a purchase observer on
 * the hub's purchase manager only the first time; later constructions just point the existing
 * observer at the new listener. Nothing happens when the hub has no purchase manager.
 */
package app.core.ui;

import com.me.infection.dao.ItemDefinition;

public class StoreInitializer { 
 
	public StoreInitializer(StoreScreen storeScreen, PurchaseListener listener) { 
	 
		com.badlogic.gdx.pay.PurchaseManagerConfig support = new com.badlogic.gdx.pay.PurchaseManagerConfig();
		for (ItemDefinition item : storeScreen.game.items.values()) {
			if(item.iap){
				com.badlogic.gdx.pay.Offer productEntitlement = new com.badlogic.gdx.pay.Offer();
				productEntitlement.setType(com.badlogic.gdx.pay.OfferType.CONSUMABLE);
				productEntitlement.setIdentifier(item.sku);
				support.addOffer(productEntitlement);
			}
		}
		
		if(storeScreen.hub.purchaseManager!=null){
			// The purchase manager is installed once, and the observer is kept on the hub so that
			// later store screens reuse it.
			if(storeScreen.hub.purchaseObserver==null){
				storeScreen.hub.purchaseObserver = new PurchaseObserver(storeScreen.hub.purchaseManager, storeScreen.game, storeScreen.hub);
				storeScreen.hub.purchaseObserver.setListener(listener);
				storeScreen.hub.purchaseManager.install(storeScreen.hub.purchaseObserver, support, true);
			}else{
				storeScreen.hub.purchaseObserver.setListener(listener);
			}
		}
		
	}
}
