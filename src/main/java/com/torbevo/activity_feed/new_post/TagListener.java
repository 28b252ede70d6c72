/*
 * Process-wide broadcaster that passes a chosen tag to every registered TagInt listener.
 */
package com.torbevo.activity_feed.new_post;

import com.torbevo.data.TagData;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TagListener {
    private final static TagListener tagListener = new TagListener();
    /**
     * The copy-on-write set lets a listener unregister from inside setTag without breaking the
     * loop, and registering the same listener twice keeps a single entry.
     */
    private final Set<TagInt> listeners = new CopyOnWriteArraySet<>();

    public static TagListener getInstance() {
        return tagListener;
    }

    public void registerListener(TagInt listener) {
        listeners.add(listener);
    }

    public void unregister(TagInt listener) {
        listeners.remove(listener);
    }

    public void setTag(TagData tag) {
        for (TagInt listener : listeners)
            listener.setTag(tag);
    }

    public interface TagInt {
        void setTag(TagData tag);
    }
}
