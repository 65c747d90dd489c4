/* Stand-in for the NGA ad SDK's splash events (see NGAWelcomeProperties). */
package cn.sirius.nga.properties;

public interface NGAWelcomeListener extends NGAdListener {
    void onTimeTickAd(long sec);
}
