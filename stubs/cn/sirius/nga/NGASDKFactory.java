/* Stand-in for the NGA ad SDK's entry point (see NGASDK). */
package cn.sirius.nga;

public class NGASDKFactory {
    private static final NGASDK s_sdk = new NGASDK();

    public static NGASDK getNGASDK() {
        return s_sdk;
    }
}
