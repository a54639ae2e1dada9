// Stand-in for the maker's trade speed module (tradespeedunit, not served by any registry): it
// measures no server (connects to nothing); it reads the trade node list (tradeserver.cfg in the
// configuration folder) and keeps the node chosen for each login type.
package com.galrero.tradespeedunit;

import com.galrero.platform.PbPlatMainController;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.HashMap;

public class PbTradeSpeedService {
    public int moduleId;
    public HashMap<String, Integer> currentNodes = new HashMap<>();

    public PbTradeSpeedService(int moduleId) {
        this.moduleId = moduleId;
    }

    /** The node list as JSON text in buf; its length, -1 when unreadable, -3 when not JSON. */
    public int TSP_GetServerFromFile(int size, byte[] buf) {
        String text = PbPlatMainController.getInstance().readConf("tradeserver.cfg");
        if (text.isEmpty()) return -1;
        if (!(JSONValue.parse(text) instanceof JSONObject)) return -3;
        return PbPlatMainController.toBuffer(text, buf, size);
    }

    public int TSP_SetCurrentNode(String loginType, int node) {
        currentNodes.put(loginType, node);
        return 0;
    }

    public int TSP_SetCurrentNode(String loginType, int node, boolean byAccount) {
        return TSP_SetCurrentNode(loginType, node);
    }
}
