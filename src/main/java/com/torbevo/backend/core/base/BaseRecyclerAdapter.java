/*
 * Supplies a generic RecyclerView adapter backed by an in-memory list, plus reusable holders and
 * item decorations. Subclasses give a layout id and a holder for each view type:
 * onCreateViewHolder inflates with the constructor's Context and passes the view to getViewHolder,
 * while binding is left to the subclasses. The list-editing methods differ in which change
 * notification they raise, and some raise none. DividerItemDecoration checks the adapter's view
 * types to decide which items get a divider.
 */
package com.torbevo.backend.core.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.Utils.Utility;
import com.torbevo.data.AFData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, Holder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<Holder> {

    private static int EMPTY_VIEW;
    /**
     * DividerItemDecoration treats this view type as exempt: items of type 1 get no divider and no
     * offset.
     */
    private static int LAYOUT_VIEW = 1;
    /**
     * The only backing list; getList hands out this same instance, so edits made through it raise
     * no notification.
     */
    private List<T> mItemlist = new ArrayList<>();
    private OnClick<T> mListener;
    private int emptyViewLayout = R.layout.layout_empty_view;
    private Context mContext;


    public BaseRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public abstract int getLayout(int viewType);

    public abstract Holder getViewHolder(View view, int viewType);


    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent supplies layout params, but the view is not attached to it; the subclass's
        // getLayout picks the layout for each viewType.
        View v = LayoutInflater.from(mContext).inflate(getLayout(viewType), viewGroup, false);
        return getViewHolder(v, viewType);
    }

    @Override
    public int getItemCount() {
        return mItemlist.size();
    }

    /**
     * Appends and refreshes the whole list, whereas the positional overload below raises only an
     * insert notification for that index.
     */
    public void add(T message) {
        mItemlist.add(message);
        notifyDataSetChanged();
    }

    public void add(int position, T message) {
        mItemlist.add(position, message);
        notifyItemInserted(position);
    }

    public void setEmptyView(int emptyView) {
        this.emptyViewLayout = emptyView;
    }

    public int getPosition(T item) {
        return mItemlist.indexOf(item);
    }

    public void remove(T item) {
        // position records the index of the removed element for the notifications below.
        int position = 0;
        for (int i = 0; i < mItemlist.size(); i++) {
            // Matches on activityId, ignoring case, so both the list items and item must be AFData
            // or the cast throws; only the first match is removed.
            if (((AFData)mItemlist.get(i)).activityId.equalsIgnoreCase(((AFData)item).activityId)) {
                mItemlist.remove(i);
                position = i;
                break;
            }
        }

        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException.
     */
    public void remove(int position) {
        mItemlist.remove(position);
        notifyItemRemoved(position);
    }

    public void addAt(int position, T item){
        mItemlist.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * Inserts without any notification, as addAll and clear also do; the caller must notify the
     * adapter afterwards to keep the RecyclerView in step.
     */
    public void addAtChat(int position, T item){
        mItemlist.add(position, item);
    }

    public void addAll(Collection<? extends T> list) {
        mItemlist.addAll(list);
    }

    public int getListSize(){
        return mItemlist.size();
    }

    public void clear() {
        mItemlist.clear();
    }

    /**
     * Removing and then inserting at the same index keeps the size unchanged, so only that row is
     * rebound.
     */
    public void replaceElement(int correctPosition, T item) {
        mItemlist.remove(correctPosition);
        mItemlist.add(correctPosition,item);
        notifyItemChanged(correctPosition);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View mView) {
            super(mView);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }


    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView header;
        public final View strip;


        /**
         * The header and strip views are looked up once per holder; either is null if the inflated
         * layout lacks that id.
         */
        public HeaderHolder(View itemView) {
            super(itemView);
            header =  itemView.findViewById(R.id.header);
            strip = itemView.findViewById(R.id.strip);
        }
    }

    public static class DividerItemDecoration extends RecyclerView.ItemDecoration{

        public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

        public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

        /**
         * Reads the theme's list divider attribute; the drawable is fetched once, in the
         * constructor.
         */
        private final int[] ATTRS = new int[]{android.R.attr.listDivider};

        private Drawable mDivider;

        private int mOrientation;

        public DividerItemDecoration(Context context, int orientation){
            final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
            mDivider = typedArray.getDrawable(0);
            // The TypedArray is recycled once the drawable has been read from it.
            typedArray.recycle();
            setOrientation(orientation);
        }

        public void setOrientation(int orientation){
            // Only the two LinearLayoutManager constants are accepted; any other value throws.
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST){
                throw new IllegalArgumentException("invalid orientation");
            }
            mOrientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            if (mOrientation == VERTICAL_LIST){
                drawVertical(c, parent);
            }

            else {
                drawHorizontal(c, parent);
            }
        }

        public void drawVertical(Canvas c, RecyclerView parent){
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i=0; i < childCount; i++){
                final View child = parent.getChildAt(i);
                // Skips children of view type 1, matching getItemOffsets, which reserves no space
                // for them.
                if (parent.getAdapter().getItemViewType(parent.getChildAdapterPosition(child)) == LAYOUT_VIEW){
                    continue;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Example: a child with bottom 200, bottomMargin 4 and a 2 px divider gets the
                // divider drawn from 204 to 206, across the parent's padded width.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top+ mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        public void drawHorizontal(Canvas c, RecyclerView parent){
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();

            for (int i=0; i < childCount; i++){
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Each divider starts at the child's right edge plus its right margin and spans
                // the parent's padded height.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Items of type 1 return here without any offset being set.
            if (parent.getAdapter().getItemViewType(itemPosition) == LAYOUT_VIEW){
                return;
            }
            if (mOrientation == VERTICAL_LIST){
                // In vertical mode, room for the divider is reserved below each item; otherwise it
                // goes to the item's right.
                outRect.set(0,0,0,mDivider.getIntrinsicHeight());
            }

            else {
                 outRect.set(0,0,mDivider.getIntrinsicWidth(),0);
            }
        }
    }

    /**
     * Adds spacing through offsets only and draws nothing; mSpace passes through Utility.dp2px on
     * every call.
     */
    public static class SpaceDecoration extends RecyclerView.ItemDecoration {

        private int mSpace = 0;
        private boolean mVerticalOrientation = true;

        public SpaceDecoration(int space){
            this.mSpace = space;
        }

        public SpaceDecoration(int space, boolean isVertical){
            this.mSpace = space;
            this.mVerticalOrientation = isVertical;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = Utility.dp2px(view.getContext(), mSpace);
            // Vertical example with space 8: the first item gets dp2px(8) above and below, and
            // every later item only below, so each gap between rows is one spacing.
            if (mVerticalOrientation) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, Utility.dp2px(view.getContext(), mSpace), 0, Utility.dp2px(view.getContext(), mSpace));
                } else {
                    outRect.set(0, 0, 0, Utility.dp2px(view.getContext(), mSpace));
                }
            } else {
                // Horizontal mode: the first item gets spacing on its left only, and later items
                // on both left and right.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(Utility.dp2px(view.getContext(), mSpace), 0, 0, 0);
                } else {
                    outRect.set(Utility.dp2px(view.getContext(), mSpace), 0, Utility.dp2px(view.getContext(), mSpace), 0);
                }
            }

        }
    }


    public interface OnClick<T> {
        void onClick(T item, int position);
    }

    public Context getContext() {
        return mContext;
    }

    public T getItem(int position) {
        return mItemlist.get(position);
    }

    /**
     * Takes the raw OnClick type, so the listener's item type is not checked against T.
     */
    public void setOnClickListener(OnClick listener) {
        this.mListener = listener;
    }

    public OnClick getListener() {
        return mListener;
    }

    public List<T> getList(){return mItemlist;}

    protected void setImage(String first, String second, String backupImage, TextView mThumbnail, SimpleDraweeView mImage, boolean isFromBackup) {
        // Builds up to two upper-case initials for mThumbnail; first "alpha" and second "beta"
        // give "AB", and a null or empty part is skipped.
        String sName = "";
        if (first != null && !first.equals("")) {
            sName = first.substring(0, 1).toUpperCase();
        }
        if (second != null && !second.equals("")) {
            sName = sName + second.substring(0, 1).toUpperCase();
        }

        if (mThumbnail != null) {
            mThumbnail.setText(sName);
        }
        // A remote image is loaded only when isFromBackup is false and backupImage is non-empty,
        // by appending backupImage to a fixed base URL; otherwise an empty URI string is set.
        // mImage must be non-null.
        if (!isFromBackup && backupImage != null && !backupImage.equals("")) {
            mImage.setImageURI(Uri.parse( "https://media.example/conf/v1/main" + backupImage));
        } else {
            mImage.setImageURI("");
        }
    }
}
