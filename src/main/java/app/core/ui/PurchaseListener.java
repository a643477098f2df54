/*
 * Callbacks a store screen receives for store setup, purchase results and cancellations.
 */
package app.core.ui;

public interface PurchaseListener{
	public void onInstalled() ;
	public void onTransactionComplete(com.badlogic.gdx.pay.Transaction transaction);
	public void onTransactionError(Throwable error);
	public void onCancelled();
}
