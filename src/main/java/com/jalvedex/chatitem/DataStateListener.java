package com.jalvedex.chatitem;

/**
 * Told by a DataNotifier it is registered on when that notifier's state changes.
 */
public interface DataStateListener {
	boolean onDataStateChanged(DataStateSource sender);
}
