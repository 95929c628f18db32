/*
 * Holds a named, synchronized list of chat targets that rejects duplicate entries on add and can
 * keep itself ordered by ChatTarget.compareTo. The group is itself a data notifier:
 * fireAllDataStateChanged relays a change to each member and then to the group. The header and
 * label methods let a list view show the group's name, size and header.
 */
package com.jalvedex.chatitem;

import android.graphics.drawable.Drawable;

import com.jalvedex.view.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatGroup<T extends ChatTarget> extends DataNotifier implements
		Serializable {
	protected List<Action> actions; // Pre-defined actions
	/**
	 * Transient, so a deserialized group comes back without its icon.
	 */
	private transient Drawable icon;
	protected ArrayList<T> items = new ArrayList<T>();
	private String name = "";
	private boolean reserveGroupHeader = true;

	public ChatGroup() {
	}

	public synchronized boolean add(T item) {
		// Duplicates are judged by equals; a second add of the same item returns false and leaves
		// the list unchanged.
		if (items.contains(item))
			return false;
		return items.add(item);
	}

	synchronized public void clear() {
		items.clear();
	}

	public synchronized boolean contains(T card) {
		return items.contains(card);
	}

	public synchronized void fireAllDataStateChanged() {
		for (int i = 0; i < items.size(); ++i) {
			ChatTarget target = items.get(i);
			// A failure in one target's listeners is logged and the loop goes on, so later targets
			// and the group itself are still notified.
			try {
				target.fireDataStateChanged();
			} catch (Exception e) {
				Logger.e(e, "Failed to relay state changed");
			}
		}
		fireDataStateChanged();
	}

	public synchronized T get(int index) {
		return items.get(index);
	}

	public List<Action> getActions() {
		return actions;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getLabel() {
		return StringUtils.format("%s (%d)", getName(), size());
	}

	public String getName() {
		return name;
	}

	public synchronized int indexOf(T target) {
		return items.indexOf(target);
	}

	public synchronized void insertSort(T item) {
		// Only correct if items are already sorted; an item already in the list is not inserted
		// again, but one that only compares equal to another goes beside it.
		int pos = Collections.binarySearch(items, item);
		// A miss returns minus the insertion point minus one; for [A, C] and B the result is -2,
		// so B goes in at index 1.
		if (pos < 0) {
			items.add(-pos - 1, item);
		} else if (!items.contains(item)) {
			items.add(pos, item);
		}
	}

	public boolean isReserveGroupHeader() {
		return reserveGroupHeader;
	}

	public synchronized T remove(int index) {
		return items.remove(index);
	}

	public synchronized boolean remove(T item) {
		return items.remove(item);
	}

	public synchronized boolean sectionHeaderVisible() {
		// A group with no items still shows its header unless reserveGroupHeader has been turned
		// off.
		return items.size() > 0 || reserveGroupHeader;
	}

	public synchronized void setCardStates(int state) {
		for (int i = 0; i < items.size(); ++i) {
			ChatTarget target = items.get(i);
			target.setState(state);
		}
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReserveGroupHeader(boolean reserveGroupHeader) {
		this.reserveGroupHeader = reserveGroupHeader;
	}

	public synchronized int size() {
		return items.size();
	}

	public synchronized void sort() {
		Collections.sort(items);
	}

	public synchronized ArrayList<T> toList() {
		// Returns a copy, so callers can iterate it while other threads change the group.
		return new ArrayList<T>(items);
	}
}
