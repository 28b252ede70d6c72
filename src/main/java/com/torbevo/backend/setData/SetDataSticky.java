/*
 * Base for binders that fill a sticky-section list item from its data, holding the context and the
 * adapter they serve.
 */
package com.torbevo.backend.setData;

import android.content.Context;

import com.torbevo.backend.core.base.BaseStickyAdapter;

public abstract class SetDataSticky<T, VH extends BaseStickyAdapter.ListItemViewHolder, K> {

    private K mAdapter;
    private Context mContext;

    public SetDataSticky(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    protected K getAdapter() {
        return mAdapter;
    }

    public void setAdapter(K adapter) {
        this.mAdapter = adapter;
    }

    /**
     * setAdapter must have set a BaseStickyAdapter before this is called.
     */
    protected void notifyDataSetChanged() {
        ((BaseStickyAdapter) mAdapter).notifyAllSectionsDataSetChanged();
    }

    // {section key, position in section, section index}
    protected Object[] getItemAndSectionPos(VH holder) {
        return holder.getItemAndSectionPos();
    }

    /**
     * Subclasses bind one item into the given holder.
     */
    public abstract void setData(T item, VH holder);
}
