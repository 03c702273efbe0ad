/*
 * Keeps a list of listeners and passes notifications to them on the UI thread. Each notify method
 * copies the list under the object's lock into an array of the listener type it serves. On the UI
 * thread it then calls the matching dispatch helper directly. Otherwise it packs the array and
 * arguments into a fresh dispatcher and hands that dispatcher's deferredDispatch runnable to
 * DisplayManager, which picks the helper from the runtime type of the pending array. Every
 * registered listener must implement the type that a given notify method casts to, or the copy
 * throws ClassCastException.
 */
import java.util.Vector;

public final class ListenerDispatcher {
    /**
     * Null until the first addListener, and every notify method returns at once while it is null
     * or empty. Vector keeps duplicates, so a listener added twice is called twice per
     * notification, and removeListener drops only its first occurrence.
     */
    public Vector listeners;
    // A notification made off the UI thread is held by a fresh dispatcher of its own, so a later
    // one cannot overwrite it before the UI thread delivers it.
    private Object[] pendingTargets;
    /**
     * Its shape depends on the pending array's type: a UiEvent for ActionHandler, a StateEvent for
     * StateListener, an int[2] for both ItemList$ChangeListener kinds, and an Object[]{String,
     * Icon} for TextListener.
     */
    private Object pendingArgs;
    // Set for notifySignals, whose targets have the same type as notifyPairListeners'.
    private boolean pendingSignal;
    // Delivers the pending targets and arguments on the UI thread.
    private final Runnable deferredDispatch = new Runnable() {
        // The pending dispatcher that owns this runnable; run reads the targets, arguments and
        // signal flag from it rather than from the dispatcher that made the notification.
        private final ListenerDispatcher outer;

        {
            this.outer = ListenerDispatcher.this;
        }

        public final void run() {
            // Deferred delivery must happen on the UI thread, so a call from any other thread
            // fails rather than calling listeners there.
            if (!DisplayManager.getInstance().isUiThread()) {
                throw new IllegalStateException("This method should not be invoked by external code!");
            } else {
                // Dispatch is chosen by the runtime array type built by the notify method, so the
                // array type and the argument shape in pendingArgs must match.
                if (ListenerDispatcher.getPendingTargets(this.outer) instanceof ActionHandler[]) {
                    ListenerDispatcher.runActionDispatch(this.outer, (ActionHandler[])ListenerDispatcher.getPendingTargets(this.outer), (UiEvent)ListenerDispatcher.getPendingArgs(this.outer));
                } else if (ListenerDispatcher.getPendingTargets(this.outer) instanceof StateListener[]) {
                    ListenerDispatcher.runEventDispatch(this.outer, (StateListener[])ListenerDispatcher.getPendingTargets(this.outer), (StateEvent)ListenerDispatcher.getPendingArgs(this.outer));
                } else if (ListenerDispatcher.getPendingTargets(this.outer) instanceof ItemList$ChangeListener[] && !this.outer.pendingSignal) {
                    // Reached only when pendingSignal is false, which means notifyPairListeners
                    // built this dispatcher; the two ints are passed on in stored order, so the
                    // earlier swap is kept.
                    ListenerDispatcher.runPairDispatch(this.outer, (ItemList$ChangeListener[])ListenerDispatcher.getPendingTargets(this.outer), ((int[])ListenerDispatcher.getPendingArgs(this.outer))[0], ((int[])ListenerDispatcher.getPendingArgs(this.outer))[1]);
                } else if (ListenerDispatcher.getPendingTargets(this.outer) instanceof ItemList$ChangeListener[]) {
                    // Same array type as the pair case, reached only with pendingSignal set by
                    // notifySignals; the ints are passed along but dispatchSignals does not use
                    // them.
                    ListenerDispatcher.runSignalDispatch(this.outer, (ItemList$ChangeListener[])ListenerDispatcher.getPendingTargets(this.outer), ((int[])ListenerDispatcher.getPendingArgs(this.outer))[0], ((int[])ListenerDispatcher.getPendingArgs(this.outer))[1]);
                } else if (ListenerDispatcher.getPendingTargets(this.outer) instanceof TextListener[]) {
                    Object args = ListenerDispatcher.getPendingArgs(this.outer);
                    // Index 0 holds the text and index 1 the icon, as packed by
                    // notifyStringListeners.
                    ListenerDispatcher.runStringDispatch(this.outer, (TextListener[])ListenerDispatcher.getPendingTargets(this.outer), (String)((Object[])args)[0], (Icon)((Object[])args)[1]);
                }

            }
        }
    };

    /**
     * Synchronized on this, the same lock the notify methods hold while copying, so a copy never
     * sees the Vector half-changed.
     */
    public final synchronized void addListener(Object listener) {
        if (this.listeners == null) {
            this.listeners = new Vector();
        }

        this.listeners.addElement(listener);
    }

    /**
     * Does nothing when no listener was ever added.
     */
    public final synchronized void removeListener(Object listener) {
        if (this.listeners != null) {
            this.listeners.removeElement(listener);
        }

    }

    /**
     * Listeners receive the two values reversed: notifyPairListeners(2, 5) leads to update(5, 2)
     * on both the direct and the deferred path.
     */
    public final void notifyPairListeners(int left, int right) {
        if (this.listeners != null) {
            if (this.listeners.size() != 0) {
                ItemList$ChangeListener[] targets = null;
                // The copy is taken under the lock, so listeners added or removed while callbacks
                // run do not change who receives this notification.
                synchronized(this) {
                    targets = new ItemList$ChangeListener[this.listeners.size()];

                    for(int i = 0; i < targets.length; ++i) {
                        targets[i] = (ItemList$ChangeListener)this.listeners.elementAt(i);
                    }
                }

                if (DisplayManager.getInstance().isUiThread()) {
                    // Arguments are swapped here; the deferred path stores them in the same
                    // swapped order.
                    dispatchPairs(targets, right, left);
                } else {
                    // A new dispatcher per call holds this notification's data, so two calls from
                    // background threads do not share pending fields.
                    ListenerDispatcher pending = new ListenerDispatcher();
                    pending.pendingTargets = targets;
                    pending.pendingArgs = new int[]{right, left};
                    DisplayManager.getInstance().invokeLater(pending.deferredDispatch);
                }
            }
        }
    }

    public final void notifyStringListeners(String text, Icon icon) {
        if (this.listeners != null) {
            if (this.listeners.size() != 0) {
                TextListener[] targets = null;
                synchronized(this) {
                    targets = new TextListener[this.listeners.size()];

                    for(int i = 0; i < targets.length; ++i) {
                        targets[i] = (TextListener)this.listeners.elementAt(i);
                    }
                }

                if (DisplayManager.getInstance().isUiThread()) {
                    dispatchStrings(targets, text, icon);
                } else {
                    ListenerDispatcher pending = new ListenerDispatcher();
                    pending.pendingTargets = targets;
                    pending.pendingArgs = new Object[]{text, icon};
                    // The only notify method that hands its runnable to invokeAndWait; all the
                    // others use invokeLater.
                    DisplayManager.getInstance().invokeAndWait(pending.deferredDispatch);
                }
            }
        }
    }

    private static void dispatchPairs(ItemList$ChangeListener[] targets, int left, int right) {
        for(int i = 0; i < targets.length; ++i) {
            targets[i].update(left, right);
        }

    }

    private static void dispatchStrings(TextListener[] targets, String label, Icon icon) {
        for(int i = 0; i < targets.length; ++i) {
            targets[i].onText(label, icon);
        }

    }

    /**
     * Both ints are ignored, and each listener gets a bare signal() call.
     */
    private static void dispatchSignals(ItemList$ChangeListener[] targets, int from, int to) {
        for(int i = 0; i < targets.length; ++i) {
            targets[i].signal();
        }

    }

    public final void notifyActionListeners(UiEvent event) {
        if (this.listeners != null) {
            if (this.listeners.size() != 0) {
                ActionHandler[] targets = null;
                synchronized(this) {
                    targets = new ActionHandler[this.listeners.size()];

                    for(int i = 0; i < targets.length; ++i) {
                        targets[i] = (ActionHandler)this.listeners.elementAt(i);
                    }
                }

                if (DisplayManager.getInstance().isUiThread()) {
                    dispatchActions(targets, event);
                } else {
                    ListenerDispatcher pending = new ListenerDispatcher();
                    pending.pendingTargets = targets;
                    pending.pendingArgs = event;
                    DisplayManager.getInstance().invokeLater(pending.deferredDispatch);
                }
            }
        }
    }

    /**
     * Targets the same listener type as notifyPairListeners but calls signal() instead of update,
     * and keeps left and right in their given order.
     */
    public final void notifySignals(int left, int right) {
        if (this.listeners != null) {
            if (this.listeners.size() != 0) {
                ItemList$ChangeListener[] targets = null;
                synchronized(this) {
                    targets = new ItemList$ChangeListener[this.listeners.size()];

                    for(int i = 0; i < targets.length; ++i) {
                        targets[i] = (ItemList$ChangeListener)this.listeners.elementAt(i);
                    }
                }

                if (DisplayManager.getInstance().isUiThread()) {
                    dispatchSignals(targets, left, right);
                } else {
                    ListenerDispatcher pending = new ListenerDispatcher();
                    pending.pendingTargets = targets;
                    pending.pendingArgs = new int[]{left, right};
                    // Needed because run cannot tell this array from a notifyPairListeners array
                    // by type alone.
                    pending.pendingSignal = true;
                    DisplayManager.getInstance().invokeLater(pending.deferredDispatch);
                }
            }
        }
    }

    private static void dispatchActions(ActionHandler[] targets, UiEvent event) {
        for(int i = 0; i < targets.length; ++i) {
            targets[i].actionPerformed(event);
        }

    }

    public final void notifyEvent(StateEvent event) {
        if (this.listeners != null) {
            if (this.listeners.size() != 0) {
                StateListener[] targets = null;
                synchronized(this) {
                    targets = new StateListener[this.listeners.size()];

                    for(int i = 0; i < targets.length; ++i) {
                        targets[i] = (StateListener)this.listeners.elementAt(i);
                    }
                }

                if (DisplayManager.getInstance().isUiThread()) {
                    dispatchEvents(targets, event);
                } else {
                    ListenerDispatcher pending = new ListenerDispatcher();
                    pending.pendingTargets = targets;
                    pending.pendingArgs = event;
                    DisplayManager.getInstance().invokeLater(pending.deferredDispatch);
                }
            }
        }
    }

    /**
     * The event's active flag is read once, so every listener gets activated, or every listener
     * gets deactivated, for the same event.
     */
    private static void dispatchEvents(StateListener[] targets, StateEvent event) {
        if (event.active) {
            for(int i = 0; i < targets.length; ++i) {
                targets[i].activated(event);
            }
        } else {
            for(int i = 0; i < targets.length; ++i) {
                targets[i].deactivated(event);
            }
        }

    }

    /**
     * Static accessors through which the anonymous runnable reads the pending dispatcher's private
     * fields.
     */
    public static Object[] getPendingTargets(ListenerDispatcher dispatcher) {
        return dispatcher.pendingTargets;
    }

    public static Object getPendingArgs(ListenerDispatcher dispatcher) {
        return dispatcher.pendingArgs;
    }

    /**
     * The dispatcher argument is not used; each run method only forwards to its private helper.
     */
    public static void runActionDispatch(ListenerDispatcher dispatcher, ActionHandler[] targets, UiEvent event) {
        dispatchActions(targets, event);
    }

    public static void runEventDispatch(ListenerDispatcher dispatcher, StateListener[] targets, StateEvent event) {
        dispatchEvents(targets, event);
    }

    public static void runPairDispatch(ListenerDispatcher dispatcher, ItemList$ChangeListener[] targets, int left, int right) {
        dispatchPairs(targets, left, right);
    }

    public static void runSignalDispatch(ListenerDispatcher dispatcher, ItemList$ChangeListener[] targets, int from, int to) {
        dispatchSignals(targets, from, to);
    }

    public static void runStringDispatch(ListenerDispatcher dispatcher, TextListener[] targets, String label, Icon icon) {
        dispatchStrings(targets, label, icon);
    }
}
