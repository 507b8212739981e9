/*
 * Reports a single tap on a row as onClick and a long press as onLongClick, each with the row's
 * adapter position. It watches touches in onInterceptTouchEvent but always returns false, so
 * scrolling and the rows' own views still receive the events. The RecyclerView's tag under R.id.rv
 * holds the current listener, and building a new one first removes the listener stored there.
 */
package com.lanmedex.followapp_core.adapter.CardAdapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedex.followapp_core.R;

/**
 * Turns taps and long presses on a RecyclerView's rows into ClickListener calls. A list has one:
 * a list that is filled again drops the listener of its last filling.
 */
public class CardViewTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public CardViewTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        // Whatever is stored under the key R.id.rv must be a CardViewTouchListener, or the cast
        // below throws ClassCastException.
        Object previous = recyclerView.getTag(R.id.rv);
        if (previous != null) recyclerView.removeOnItemTouchListener((CardViewTouchListener) previous);
        recyclerView.setTag(R.id.rv, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true when the finger
                // lifts after a tap, which is the moment onInterceptTouchEvent calls onClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press arrives from the detector's own timer rather than from
                // onInterceptTouchEvent, so the row has to be found again from the press
                // coordinates.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
