/*
 * Callbacks reporting that the shop closed and whether a purchase succeeded.
 */
package app.screens;

public interface ShopListener {
    void onShopClosed();
    void onPurchaseResult(boolean success);
}
