/*
 * Keeps a broadcast receiver registered with the context obtained from ContextUtils while the
 * manager is enabled or has listeners. setEnabled changes that state under the object lock,
 * dispatch fans an event out to a snapshot of the listeners, and subclasses implement onReceive.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import util.ReceiverEventSink;
import util.ContextUtils;

public abstract class ReceiverManager {
    protected final ReceiverEventSink callback;
    private final IntentFilter filter;
    private final Context context;
    protected final Set listeners = new HashSet();
    /**
     * Non-null exactly while registered with the context; only updateRegistration creates or
     * clears it.
     */
    private InternalReceiver receiver = null;
    private volatile boolean enabled = false;

    protected ReceiverManager(ReceiverEventSink callback, IntentFilter filter, Context context) {
        this.callback = callback;
        this.filter = filter;
        this.context = ContextUtils.getApplicationContext(context);
    }

    // Keeps the receiver registered while enabled or while listeners exist, and unregisters it otherwise.
    private final void updateRegistration() {
        InternalReceiver receiver;
        if ((this.enabled || !this.listeners.isEmpty()) && this.receiver == null) {
            InternalReceiver newReceiver = new InternalReceiver(this, null);
            this.receiver = newReceiver;
            this.context.registerReceiver(newReceiver, this.filter);
        }
        // The local is assigned only when the first two conditions are false; a null receiver
        // means nothing to unregister.
        if (this.enabled || !this.listeners.isEmpty() || (receiver = this.receiver) == null) {
            return;
        }
        this.context.unregisterReceiver(receiver);
        this.receiver = null;
    }

    public final synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateRegistration();
    }

    protected abstract void onReceive(Context context, Intent intent);

    public final synchronized void dispatch(Object event) {
        // Iterating a copy lets a listener change the set during onEvent without a
        // ConcurrentModificationException; each element must be a ReceiverEventSink or the cast
        // throws.
        Iterator it = new HashSet(this.listeners).iterator();
        while (it.hasNext()) {
            ((ReceiverEventSink) it.next()).onEvent(event);
        }
    }

    public final boolean isRegistered() {
        InternalReceiver receiver;
        synchronized (this) {
            receiver = this.receiver;
        }
        return receiver != null;
    }
}
