// Stand-in for the app store's billing service (gdx-pay's PurchaseManager). It installs at
// once, answers store information for each offer of its config (the identifier as name, "TEST" as
// pricing: it has no prices), and answers every purchase unpaid, logging it. Only a test's own call
// to completePaidPurchase makes it grant one.
package app.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.Date;

public class DesktopPurchaseManager implements PurchaseManager {
    private PurchaseObserver observer;
    private PurchaseManagerConfig config;
    private boolean installed;

    @Override
    public String storeName() {
        return "DesktopStandIn";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        installed = true;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return installed;
    }

    @Override
    public void dispose() {
        observer = null;
        installed = false;
    }

    // A purchase comes back reversed: not paid.
    @Override
    public void purchase(String identifier) {
        Gdx.app.log("IAP", "purchase asked: " + identifier);
        Transaction transaction = transaction(identifier);
        transaction.setReversalTime(new Date());
        transaction.setReversalText("not paid");
        Gdx.app.log("IAP", "purchase answered unpaid: " + identifier);
        observer.handlePurchase(transaction);
    }

    @Override
    public void purchaseRestore() {
        observer.handleRestore(new Transaction[0]);
    }

    @Override
    public Information getInformation(String identifier) {
        if (config == null || config.getOffer(identifier) == null) {
            return Information.UNAVAILABLE;
        }
        return Information.newBuilder().localName(identifier).localPricing("TEST").build();
    }

    /** For tests only: answers a purchase as paid. */
    public void completePaidPurchase(String identifier) {
        observer.handlePurchase(transaction(identifier));
    }

    private Transaction transaction(String identifier) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        transaction.setStoreName(storeName());
        transaction.setPurchaseTime(new Date());
        return transaction;
    }
}
