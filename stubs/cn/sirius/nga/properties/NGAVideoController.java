/* Stand-in for the NGA ad SDK's fullscreen video handle (see NGAVideoProperties). */
package cn.sirius.nga.properties;

public interface NGAVideoController extends NGAdController {
    void showAd();

    void closeAd();

    void destroyAd();
}
