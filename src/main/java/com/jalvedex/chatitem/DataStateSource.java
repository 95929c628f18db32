package com.jalvedex.chatitem;

/**
 * Something whose state can change and that tells its listeners when it does.
 */
public interface DataStateSource {
}
