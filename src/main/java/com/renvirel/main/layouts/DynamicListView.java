package com.renvirel.main.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvirel.main.classes.Contents;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A ListView whose rows the user reorders: a long press picks a row, and dragging it over a
 * neighbour swaps the two in the list given to setCheeseList, then the adapter is told. The list
 * is changed in place, so whoever holds it sees the new order.
 */
public class DynamicListView extends ListView {

    private ArrayList<Contents> mCheeseList;
    /**
     * Index in mCheeseList of the row being dragged, or -1 when no drag is going on.
     */
    private int mMobilePosition = -1;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - getHeaderViewsCount();
                if (mCheeseList == null || index < 0 || index >= mCheeseList.size()) {
                    return false;
                }
                mMobilePosition = index;
                return true;
            }
        });
    }

    public void setCheeseList(ArrayList<Contents> cheeseList) {
        mCheeseList = cheeseList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMobilePosition == -1) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo((int) event.getX(), (int) event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMobilePosition = -1;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the dragged row one place towards the row under the finger, and scrolls when the
     * finger nears the top or bottom edge.
     */
    private void dragTo(int x, int y) {
        int edge = getHeight() / 8;
        if (y < edge) {
            smoothScrollBy(-edge, 0);
        } else if (y > getHeight() - edge) {
            smoothScrollBy(edge, 0);
        }

        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return;
        }
        int target = position - getHeaderViewsCount();
        if (target < 0 || target >= mCheeseList.size() || target == mMobilePosition) {
            return;
        }
        int neighbour = target > mMobilePosition ? mMobilePosition + 1 : mMobilePosition - 1;
        Collections.swap(mCheeseList, mMobilePosition, neighbour);
        mMobilePosition = neighbour;

        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
