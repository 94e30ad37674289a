/*
 * Starts the game under Robolectric and checks what the SDK does with it. Covered are
 * FastSafeCheck before and after start, the channel the start picks and its lifecycle forwarding,
 * the channel's login, review and id calls, and the preference helpers writing one file.
 */
package com.brineria.gameworks_payment_java;

import static com.valbevan.shesaid.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brineria.gameworks_payment_java.appreview.RateOption;
import com.brineria.gameworks_payment_java.utility.GLog;
import com.brineria.gameworks_payment_java.utility.GlobalPreferences;
import com.valbevan.shesaid.GameExtManager;
import com.valbevan.shesaid.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The payment channel that the game's start sets up, and the SDK's preferences. */
@RunWith(RobolectricTestRunner.class)
public class PaymentChannelTest {

    @Test
    public void gameStartSetsUpTheChannelAndPassesItTheLifecycle() throws Exception {
        // Static singletons are cleared first, so no channel exists and the first Elysium log line
        // must be the failure.
        TestSupport.resetStatics();
        assertFalse(Elysium.FastSafeCheck());
        assertTrue(logs("Elysium").get(0).contains("FastSafeCheck failed"));

        TestSupport.startGame();
        // Game start must log exactly one Game line, naming the channel.
        assertEquals(Collections.singletonList("Game:3839"), logs("Game"));
        assertEquals("3839", GameExtManager.getInstance().getChannelExtensionFragment().getChannelPluginName());
        assertTrue(ChannelStoreManager.GetInstance().GetChannel().isSandboxEnabled());
        assertTrue(Elysium.FastSafeCheck());

        // Logs are cleared and a debug line is written; since only the onStart line may appear,
        // startup must have turned debug output off.
        ShadowLog.clear();
        GLog.Log("hidden once debug is off");
        Elysium.onActivityStart();
        assertEquals(Collections.singletonList("Channel3839:onStart"), logs("Elysium", "Channel3839"));
    }

    @Test
    public void channelCallsGoThroughTheCreatedChannel() throws Exception {
        Activity activity = TestSupport.startGame().get();
        BaseGameCenterChannel2 channel = ChannelStoreManager.GetInstance().GetChannel();

        List<Boolean> results = new ArrayList<>();
        // Both login and review report false here; the review with a null listener must not throw
        // and adds nothing, so two results are expected.
        channel.login((isSuccess, message) -> results.add(isSuccess));
        channel.doAppReview(activity, results::add, new RateOption());
        channel.doAppReview(activity, null, new RateOption());
        assertEquals(Arrays.asList(false, false), results);

        // Bundle id and package name are both the app's package.
        assertEquals("com.valbevan.shesaid", channel.getBundleID());
        assertEquals("com.valbevan.shesaid", channel.getPackageName());
    }

    @Test
    public void preferencesPutGetAndRemoveInOneFile() throws Exception {
        Activity activity = TestSupport.startGame().get();
        GlobalPreferences.put(activity, "flag", true);
        GlobalPreferences.put(activity, "count", 3);
        GlobalPreferences.put(activity, "name", "ann");
        assertTrue(GlobalPreferences.getBoolean(activity, "flag", false));
        assertEquals(3, GlobalPreferences.getInt(activity, "count", 0));
        assertEquals("ann", GlobalPreferences.getString(activity, "name", null));
        // Three entries means the file held nothing else once these keys were written.
        assertEquals(3, GlobalPreferences.getGlobalPrefs(activity).getAll().size());

        GlobalPreferences.remove(activity, "flag");
        GlobalPreferences.remove(activity, "count");
        GlobalPreferences.remove(activity, "name");
        assertFalse(GlobalPreferences.getBoolean(activity, "flag", false));
        // After removal each getter returns the default it is given.
        assertEquals(-1, GlobalPreferences.getInt(activity, "count", -1));
        assertEquals("none", GlobalPreferences.getString(activity, "name", "none"));
    }
}
