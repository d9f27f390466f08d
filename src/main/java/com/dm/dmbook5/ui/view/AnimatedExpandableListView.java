package com.dm.dmbook5.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can open and close with their child rows fading in and out.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final long ANIMATION_DURATION = 200;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void expandGroupWithAnimation(final int group) {
        expandGroup(group);
        // The child rows are laid out after this call, so they fade in from the next pass.
        post(new Runnable() {
            @Override
            public void run() {
                animateChildRows(group, 0f, 1f);
            }
        });
    }

    /**
     * The group collapses once its child rows have faded out, or at once when none is on screen.
     */
    public void collapseGroupWithAnimation(final int group) {
        Animation last = animateChildRows(group, 1f, 0f);
        if (last == null) {
            collapseGroup(group);
            return;
        }
        last.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                collapseGroup(group);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Starts the fade on each child row of the group that is on screen; returns the last one
     * started, or null.
     */
    private Animation animateChildRows(int group, float fromAlpha, float toAlpha) {
        Animation last = null;
        int count = getExpandableListAdapter().getChildrenCount(group);
        for (int child = 0; child < count; child++) {
            int position = getFlatListPosition(getPackedPositionForChild(group, child));
            View row = getChildAt(position - getFirstVisiblePosition());
            if (row != null) {
                last = new AlphaAnimation(fromAlpha, toAlpha);
                last.setDuration(ANIMATION_DURATION);
                row.startAnimation(last);
            }
        }
        return last;
    }
}
