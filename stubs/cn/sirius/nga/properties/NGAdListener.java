/* Stand-in for the NGA ad SDK's ad events (see NGASDK). */
package cn.sirius.nga.properties;

public interface NGAdListener {
    void onRequestAd();

    void onShowAd();

    void onClickAd();

    void onCloseAd();

    void onErrorAd(int errorCode, String message);

    <T extends NGAdController> void onReadyAd(T controller);
}
