package com.jalvedex.chatitem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Keeps the listeners registered on a data source and tells them when it changes.
 */
public class DataNotifier implements DataStateSource, Serializable {
	// Listeners belong to the running screens, so they are not serialized.
	private transient ArrayList<DataStateListener> listeners;

	public synchronized void registerListener(DataStateListener listener) {
		if (listeners == null)
			listeners = new ArrayList<DataStateListener>();
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void unregisterListener(DataStateListener listener) {
		if (listeners != null)
			listeners.remove(listener);
	}

	public void fireDataStateChanged() {
		DataStateListener[] copy;
		synchronized (this) {
			if (listeners == null)
				return;
			copy = listeners.toArray(new DataStateListener[0]);
		}
		// A listener may register or unregister others while it is told.
		for (DataStateListener listener : copy)
			listener.onDataStateChanged(this);
	}
}
