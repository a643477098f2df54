// Stand-in for the store's billing: a gdx-pay PurchaseManager that installs at once, gives every configured offer a
// price text, and answers every purchase as cancelled (nothing is ever paid here) and every restore with nothing.
// A test may subclass it to answer paid; this class has no such mode.
package device;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class UnpaidPurchaseManager implements PurchaseManager {
	protected PurchaseObserver observer;
	protected PurchaseManagerConfig config;
	private boolean installed;

	@Override
	public String storeName () {
		return "Unpaid";
	}

	@Override
	public void install (PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		this.observer = observer;
		this.config = config;
		installed = true;
		observer.handleInstall();
	}

	@Override
	public boolean installed () {
		return installed;
	}

	@Override
	public Information getInformation (String identifier) {
		if (config.getOffer(identifier) == null) return null;
		return Information.newBuilder().localName(identifier).localPricing("0.00").build();
	}

	@Override
	public void purchase (String identifier) {
		observer.handlePurchaseCanceled();
	}

	@Override
	public void purchaseRestore () {
		observer.handleRestore(new Transaction[0]);
	}

	@Override
	public void dispose () {
		observer = null;
	}
}
