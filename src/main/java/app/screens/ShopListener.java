package app.screens;

public interface ShopListener {
    void onBack();
    void onAdsChanged(boolean removed);
}
