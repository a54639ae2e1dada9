/*
 * Simulates the network dropping and coming back while a trade page is open, and checks the
 * account reconnects. network() sets the shadowed connectivity manager's active network to a
 * connected or disconnected Wi-Fi network. It then broadcasts the connectivity change and idles
 * the main looper, so receivers have reacted before it returns. The test reads the trade data's
 * connection and network states and asks the trade service through WTCheckActive whether the
 * connection for data.cid is alive, before the drop and after the return.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * With a trade page open, the network drops (the trade connection with it) and comes back: the
 * app relogs the account in and the connection ends connected (1709).
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeReconnectTest {

    static void network(boolean up) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi with subtype 0; the available flag and both states follow up, so one call yields
        // either a fully up or a fully down network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, up, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // The system broadcast tells the app's receivers the network changed.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkBackEndsConnected() throws Exception {
        PbTradeData data = PbTradeLoginTypesTest.loggedIn("0", "880001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class).putExtra("pageId", 902103);
        // The entrust page (902103) keeps a trade page open during the drop.
        Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup();
        // 1709 is the connected state the class comment names.
        assertEquals(1709, data.mCurrentConnectState);

        network(false);
        // The drop sets the network state to 1706; the return sets it back to 1705.
        assertEquals(1706, data.mCurrentNetworkState);
        // The server side sees the connection gone.
        assertEquals(-2, PbJYDataManager.getInstance().getTradeService().WTCheckActive(-1, -1, data.cid));

        network(true);
        // The relogin finishes asynchronously, so the connected state is waited for before the
        // states are asserted.
        PbTradeLoginTypesTest.waitUntil(() -> data.mCurrentConnectState == 1709);
        assertEquals(1705, data.mCurrentNetworkState);
        assertEquals(1709, data.mCurrentConnectState);
        assertEquals(0, PbJYDataManager.getInstance().getTradeService().WTCheckActive(-1, -1, data.cid));
    }
}
