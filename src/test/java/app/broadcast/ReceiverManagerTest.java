/*
 * Robolectric tests of ReceiverManager through a Recorder subclass that logs each received
 * broadcast's action. The first test checks four things: enabling registers one receiver even when
 * repeated, broadcasts reach onReceive only while it is registered, disabling unregisters it, and
 * dispatch with no listeners returns quietly. The second test checks that dispatch hands the same
 * event to every entry in the listeners collection.
 */
package app.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.ReceiverEventSink;

@RunWith(RobolectricTestRunner.class)
public class ReceiverManagerTest {

    private static class Recorder extends ReceiverManager {
        final List<String> received = new ArrayList<>();

        Recorder(Context context) {
            // The filter matches only the test action sent below, so no other broadcast lands in
            // received.
            super(null, new IntentFilter("com.calvenix.onet.TEST"), context);
        }

        @Override
        protected void onReceive(Context context, Intent intent) {
            received.add(intent.getAction());
        }
    }

    @Test
    public void registersWhileEnabledAndHandsBroadcastsOn() {
        Context context = RuntimeEnvironment.getApplication();
        Recorder manager = new Recorder(context);
        assertFalse(manager.isRegistered());

        manager.setEnabled(true);
        // A second enable must not register again; the shadow's receiver count of one below proves
        // it.
        manager.setEnabled(true);
        assertTrue(manager.isRegistered());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        context.sendBroadcast(new Intent("com.calvenix.onet.TEST"));
        // Broadcasts are delivered on the main looper, so it is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.received.size());

        manager.setEnabled(false);
        assertFalse(manager.isRegistered());
        context.sendBroadcast(new Intent("com.calvenix.onet.TEST"));
        shadowOf(Looper.getMainLooper()).idle();
        // Still one, because the broadcast sent after disabling never reached onReceive.
        assertEquals(1, manager.received.size());
        // No listener has been added, so this call only has to return without throwing.
        manager.dispatch("nobody listens");
    }

    @Test
    public void dispatchReachesEveryListener() {
        Recorder manager = new Recorder(RuntimeEnvironment.getApplication());
        List<Object> first = new ArrayList<>();
        List<Object> second = new ArrayList<>();
        // The cast makes ReceiverEventSink the target type of the method reference, so onEvent
        // appends each event to the list.
        manager.listeners.add((ReceiverEventSink) first::add);
        manager.listeners.add((ReceiverEventSink) second::add);
        manager.dispatch("connected");
        assertEquals(Arrays.asList("connected"), first);
        assertEquals(Arrays.asList("connected"), second);
    }
}
