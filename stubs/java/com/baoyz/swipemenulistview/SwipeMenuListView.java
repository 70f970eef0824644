// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served by any registry): a
// ListView whose rows show their menu buttons when swiped left.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Each row is the adapter's view followed by its menu buttons, hidden until the row is swiped
 * left (a swipe right hides them again; one row's menu is open at a time). A tap on a button calls
 * the menu item click listener; unless it returns true the menu then closes.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private ListAdapter inner;
    private MenuAdapter wrapper;
    private int openPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private int downPosition;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        inner = adapter;
        openPosition = INVALID_POSITION;
        wrapper = adapter == null ? null : new MenuAdapter();
        super.setAdapter(wrapper);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // The library drags the row and its menu with the finger and animates them. Here
            // nothing moves until the finger lifts, and a lift counts as a swipe only when it went
            // more than a fifth of the width and further across than down. For example, on a 1080
            // px list the limit is 216 px, so a lift 250 px left of the press opens the menu.
            if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                if (dx < 0) {
                    openMenu(downPosition);
                } else {
                    closeMenu();
                }
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    /** Shows the menu of the row at this position, if the adapter lets it swipe. */
    public void openMenu(int position) {
        boolean enabled = position != INVALID_POSITION && position < inner.getCount()
                && (!(inner instanceof BaseSwipListAdapter)
                || ((BaseSwipListAdapter) inner).getSwipEnableByPosition(position));
        openPosition = enabled ? position : INVALID_POSITION;
        wrapper.notifyDataSetChanged();
    }

    public void closeMenu() {
        openPosition = INVALID_POSITION;
        wrapper.notifyDataSetChanged();
    }

    private class MenuAdapter extends BaseAdapter {
        MenuAdapter() {
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : null;
            View content = inner.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                row = new Row(parent.getContext(), content);
            }
            row.position = position;
            // The shown menu sits beside the content, which shrinks to make room for it, rather
            // than the content sliding aside as in the library.
            row.menuLayout.setVisibility(position == openPosition ? VISIBLE : GONE);
            return row;
        }
    }

    private class Row extends LinearLayout {
        final View content;
        final LinearLayout menuLayout;
        final SwipeMenu menu = new SwipeMenu();
        int position;

        Row(Context context, View content) {
            super(context);
            this.content = content;
            addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            menuLayout = new LinearLayout(context);
            addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                ImageView button = new ImageView(context);
                button.setImageResource(item.icon);
                button.setBackground(item.background);
                button.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListener == null
                                || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                            closeMenu();
                        }
                    }
                });
                menuLayout.addView(button, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
        }
    }
}
