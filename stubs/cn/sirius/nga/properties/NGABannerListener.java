/* Stand-in for the NGA ad SDK's banner events (see NGABannerProperties). */
package cn.sirius.nga.properties;

public interface NGABannerListener extends NGAdListener {
}
