/*
 * A TouchDelegate that holds an ordered list of child delegates. On ACTION_DOWN, it makes the
 * first child that accepts the event the active one, then sends later MOVE, UP and CANCEL events
 * of that gesture only to it. UP or CANCEL clears the active delegate, and the whole delegate
 * stays inert until setEnabled(true).
 */
package com.solnorix.animation.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;

/**
 * 将触摸事件分发给多个TouchDelegate，由接收按下事件的代理处理后续事件
 */
public class MultiTouchDelegate extends TouchDelegate{

    private ArrayList<TouchDelegate> delegates;

    /**
     * An empty rectangle passed to the base class, so the base bounds play no part; only the
     * delegates in the list decide what is handled.
     */
    private static final Rect tempRect = new Rect();
    private TouchDelegate activeDelegate;
    /**
     * Defaults to false, so onTouchEvent returns false until setEnabled(true) is called.
     */
    private boolean enabled;

    public void clearDelegates(){
        delegates.clear();
        activeDelegate = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!enabled) return false;
        boolean res = false;
        TouchDelegate delegate = null;

        // The action is not masked, so pointer-down and pointer-up actions match no case, leave
        // delegate null and return false.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Stops at the first delegate that returns true; any delegate after it never sees
                // this ACTION_DOWN.
                for(int i=0; i<delegates.size(); i++){
                    TouchDelegate candidate = delegates.get(i);
                    if(candidate.onTouchEvent(event)){
                        res = true;
                        activeDelegate = candidate;
                        return res;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                delegate = activeDelegate;
                // Cleared before forwarding, so the next gesture always starts with a fresh
                // ACTION_DOWN search.
                activeDelegate = null;
                break;
            case MotionEvent.ACTION_MOVE:
                delegate = activeDelegate;
                break;
        }
        if(delegate != null && delegate.onTouchEvent(event)){
            res = true;
        }

        return res;
    }

    public MultiTouchDelegate(View delegateView) {
        super(tempRect, delegateView);
        delegates = new ArrayList<TouchDelegate>();
    }

    /**
     * Delegates are asked in the order they were added.
     */
    public void addDelegate(TouchDelegate delegate) {
        delegates.add(delegate);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
