/* Stand-in for the NGA ad SDK's banner handle (see NGABannerProperties). */
package cn.sirius.nga.properties;

public interface NGABannerController extends NGAdController {
    void showAd();

    void closeAd();
}
