// Stand-in for org.zakariya.stickyheaders' StickyHeaderLayoutManager (sticky-header list library, not rebuilt):
// a vertical LinearLayoutManager; headers scroll with their section instead of sticking.
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;

public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        super(null); // LinearLayoutManager does not use the context it is given
    }
}
