/*
 * Process-wide broadcaster: screens register a Watcher, and notifyList asks each registered one to
 * refresh its list.
 */
package com.torbevo.session;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ListWatcher {
    private final static ListWatcher listWatcher = new ListWatcher();
    /**
     * Copy-on-write set: a watcher added twice is kept once, and watchers may leave during
     * notifyList without breaking its loop.
     */
    private final Set<Watcher> watchers = new CopyOnWriteArraySet<>();

    public static ListWatcher getInstance() {
        return listWatcher;
    }

    public void registerListener(Watcher watcher) {
        watchers.add(watcher);
    }

    public void unregisterListener(Watcher watcher) {
        watchers.remove(watcher);
    }

    public void notifyList() {
        for (Watcher watcher : watchers)
            watcher.refreshList();
    }

    public interface Watcher {
        void refreshList();
    }
}
