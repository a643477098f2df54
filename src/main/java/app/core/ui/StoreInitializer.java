package app.core.ui;

import com.me.infection.dao.ItemDefinition;

public class StoreInitializer { 
 
	public StoreInitializer(StoreScreen storeScreen, PurchaseListener listener) { 
	 
		// Every IAP item is registered as consumable under its sku.
		com.badlogic.gdx.pay.g_2 support = new com.badlogic.gdx.pay.g_2();
		for (ItemDefinition item : storeScreen.game.items.values()) {
			if(item.iap){
				com.badlogic.gdx.pay.d_2 productEntitlement = new com.badlogic.gdx.pay.d_2();
				productEntitlement.a(com.badlogic.gdx.pay.e_2.CONSUMABLE);
				productEntitlement.b(item.sku);
				support.a(productEntitlement);
			}
		}
		
		if(storeScreen.hub.purchaseManager!=null){
			// The observer is created and the manager installed only once. Later store screens
			// just swap in their listener. Nothing is installed without a purchase manager.
			if(storeScreen.hub.purchaseObserver==null){
				storeScreen.hub.purchaseObserver = new PurchaseObserver(storeScreen.hub.purchaseManager, storeScreen.game, storeScreen.hub);
				storeScreen.hub.purchaseObserver.setListener(listener);
				storeScreen.hub.purchaseManager.a(storeScreen.hub.purchaseObserver, support, true);
			}else{
				storeScreen.hub.purchaseObserver.setListener(listener);
			}
		}
		
	}
}
