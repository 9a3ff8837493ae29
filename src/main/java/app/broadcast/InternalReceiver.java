/*
 * A BroadcastReceiver that keeps a reference to its ReceiverManager and forwards each delivered
 * broadcast, with the same context and intent, to the manager's onReceive.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver a ReceiverManager registers; hands each broadcast to the manager.
 */
final class InternalReceiver extends BroadcastReceiver {
    private final ReceiverManager manager;

    InternalReceiver(ReceiverManager manager, Object unused) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        manager.onReceive(context, intent);
    }
}
