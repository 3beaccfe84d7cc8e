/*
 * Trash target shown while a bubble is dragged: it plays scale animators on its first child when
 * shown, hidden or magnetized. It records whether it is attached to a window, so visibility
 * changes animate only while it is on screen and only when the visibility actually changes.
 */
package com.dalvilio.gamerbubbles.bubbles;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.bubbles.BubbleView;

import com.dalvilio.gamerbubbles.R;

public class BubbleTrashLayout extends BubbleView {

    /**
     * Set and cleared by BubbleLayout while a dragged bubble enters or leaves the trash zone, so
     * each magnetism animator plays once per crossing.
     */
    public boolean magnetized = false;
    public boolean attached = false;

    public BubbleTrashLayout(Context context) {
        super(context);
    }

    public BubbleTrashLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void playAnimator(int animatorId) {
        if (!isInEditMode()) {
            AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), animatorId);
            // Animates the first child, the icon whose bounds BubbleLayout uses for snapping, not
            // the trash window itself.
            animator.setTarget(getChildAt(0));
            animator.start();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void setVisibility(int visibility) {
        // BubbleLayout sets GONE on every release and VISIBLE on every move; this check keeps
        // those repeated calls from restarting the animators.
        if (attached && visibility != getVisibility()) {
            playAnimator(visibility == View.VISIBLE ? R.animator.bubble_trash_shown_animator : R.animator.bubble_trash_hide_animator);
        }
        super.setVisibility(visibility);
    }
}
