package app.core.ui;

import app.core.GameData;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.b_2;
import com.badlogic.gdx.pay.f_2;
import com.badlogic.gdx.pay.h_2;
import com.badlogic.gdx.pay.i;

import com.me.infection.dao.BundleDefinition;
import com.me.infection.dao.ItemDefinition;

public class PurchaseObserver implements h_2{

	public PurchaseListener listener;
	f_2 core;
	GameData gameData;
	GameState owner;
	
	public PurchaseObserver(f_2 core, GameData gameData, GameState owner){
		this.core= core;
		this.gameData = gameData;
		this.owner = owner;
	}
	
	public void setListener(PurchaseListener listener) {
		System.out.println("PL:Set Purchase Listener ");
		this.listener = listener;

	}
	
	@Override
	public void b(Throwable error) {
		System.out.println("Install errr! " + error);
		this.owner.installer = null;


	}
	
	
	@Override
	public void a(i[] transaction) {
		

	}
	
	@Override
	public void a(){
		System.out.println("PL:Install success! ");
		
		for(BundleDefinition definition :gameData.bundles.values()){
			ItemDefinition def = gameData. getItem( definition.id);
			b_2 purchaseInfo = core.b(def.sku);
			if(purchaseInfo != null){
				definition.acquiredPrice = purchaseInfo.a();
			}
			
			if( Gdx.app.getType() == ApplicationType.Desktop){
				definition.acquiredPrice = definition.fakePrice;
			}
		}

		owner.storeReady = true;
		listener.onInstalled();
	}
	
	
	@Override
	public void b() {
		if(listener != null){
			listener.onCancelled();
		}
	}
	
	
	@Override
	public void a(i transaction) {
		System.out.println("Transaction complete! " + transaction);
		if(listener != null){
			listener.onTransactionComplete(transaction);
		}

	}
	
	
	@Override
	public void a(Throwable error) {
		if(listener != null){
			listener.onTransactionError(error);
		}

	}

}
