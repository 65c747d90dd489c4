/* Stand-in for the UC game SDK's call parameters (see UCGameSdk). */
package cn.uc.gamesdk.param;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void putAll(Map<String, Object> map) {
        values.putAll(map);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
