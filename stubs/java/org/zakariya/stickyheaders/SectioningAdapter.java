// Stand-in for org.zakariya.stickyheaders' SectioningAdapter (sticky-header list library, not rebuilt): a sectioned
// RecyclerView adapter. Each section is laid out as its header (when it has one) followed by its items.
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Maps each adapter position to a section header or item by walking the sections in order; unlike
 * the library, which can also lay out a footer per section, this stub gives each section only an
 * optional header and its items, and it packs each view type as the user type shifted left one
 * bit, with bit 0 set for items.
 */
public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    // view type = user type << 1 | (1 for items, 0 for headers)
    private static final int ITEM = 1;

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionIndex);

    public abstract boolean doesSectionHaveHeader(int sectionIndex);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType);

    public int getSectionHeaderUserType(int sectionIndex) {
        return 0;
    }

    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        return 0;
    }

    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * Returns {section, position in section} of an adapter position; the position is -1 for a section header.
     */
    private int[] locate(int adapterPosition) {
        for (int section = 0, sections = getNumberOfSections(); section < sections; section++) {
            if (doesSectionHaveHeader(section)) {
                if (adapterPosition == 0)
                    return new int[]{section, -1};
                adapterPosition--;
            }
            int items = getNumberOfItemsInSection(section);
            if (adapterPosition < items)
                return new int[]{section, adapterPosition};
            adapterPosition -= items;
        }
        throw new IndexOutOfBoundsException("adapter position beyond the last section");
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0, sections = getNumberOfSections(); section < sections; section++)
            count += (doesSectionHaveHeader(section) ? 1 : 0) + getNumberOfItemsInSection(section);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderUserType(at[0]) << 1 : getSectionItemUserType(at[0], at[1]) << 1 | ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType & ITEM) == ITEM ? onCreateItemViewHolder(parent, viewType >> 1)
                : onCreateHeaderViewHolder(parent, viewType >> 1);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int[] at = locate(position);
        holder.section = at[0];
        holder.positionInSection = at[1];
        if (at[1] < 0)
            onBindHeaderViewHolder((HeaderViewHolder) holder, at[0], holder.getItemViewType() >> 1);
        else
            onBindItemViewHolder((ItemViewHolder) holder, at[0], at[1], holder.getItemViewType() >> 1);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private int section, positionInSection;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public int getSection() {
            return section;
        }

        public int getPositionInSection() {
            return positionInSection;
        }
    }

    public static class ItemViewHolder extends ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
