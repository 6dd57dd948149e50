// Stand-in for the app store's billing service (gdx-pay's PurchaseManager, w0.j_2). It installs at
// once, answers store information for each offer of its config (the identifier as name, "TEST" as
// pricing: it has no prices), and answers every purchase unpaid, logging it. Only a test's own call
// to completePaidPurchase makes it grant one.
package app.desktop;

import java.util.Date;

public class DesktopPurchaseManager implements w0.j_2 {
    private w0.l_2 observer;
    private w0.k_2 config;
    private boolean installed;

    @Override
    public String storeName() {
        return "DesktopStandIn";
    }

    @Override
    public void d(w0.l_2 observer, w0.k_2 config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        installed = true;
        observer.b();
    }

    @Override
    public boolean c() {
        return installed;
    }

    @Override
    public void dispose() {
        observer = null;
        installed = false;
    }

    // A purchase comes back reversed: not paid.
    @Override
    public void e(String identifier) {
        k0.i_2.a.f("IAP", "purchase asked: " + identifier);
        w0.m_2 transaction = transaction(identifier);
        transaction.setReversalTime(new Date());
        transaction.setReversalText("not paid");
        k0.i_2.a.f("IAP", "purchase answered unpaid: " + identifier);
        observer.e(transaction);
    }

    @Override
    public void f() {
        observer.a(new w0.m_2[0]);
    }

    @Override
    public w0.d_2 b(String identifier) {
        if (config == null || config.getOffer(identifier) == null) {
            return w0.d_2.h;
        }
        return w0.d_2.newBuilder().localName(identifier).localPricing("TEST").build();
    }

    /** For tests only: answers a purchase as paid. */
    public void completePaidPurchase(String identifier) {
        observer.e(transaction(identifier));
    }

    private w0.m_2 transaction(String identifier) {
        w0.m_2 transaction = new w0.m_2();
        transaction.setIdentifier(identifier);
        transaction.setStoreName(storeName());
        transaction.setPurchaseTime(new Date());
        return transaction;
    }
}
