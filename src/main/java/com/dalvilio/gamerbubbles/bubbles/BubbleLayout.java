/*
 * Draggable overlay bubble that follows the finger, snaps onto the trash target and saves where it
 * was dropped. Touch-down records the window and raw finger positions. Each move shifts the window
 * params by the finger's offset, redraws through the window manager, and shows the coordinator's
 * trash, magnetized and vibrating while the bubble lies over it. On release the position is saved
 * to preferences under a key chosen by type, a drop in the trash asks the service to remove the
 * bubble, and a press under 150 ms shows a toast naming the type.
 */
package com.dalvilio.gamerbubbles.bubbles;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.listeners.BaseSettingsActivity;
import app.listeners.BubbleCallback;
import app.listeners.BubbleListener;
import app.bubbles.BubbleTrashManager;
import app.bubbles.BubbleView;
import app.util.CommonUtils;

import com.dalvilio.gamerbubbles.R;

public class BubbleLayout extends BubbleView {

    public static final int             ORIGIN = 0;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; each ACTION_MOVE measures its offset
     * from these.
     */
    public float                        touchDownRawX;
    public float                        touchDownRawY;
    /**
     * Window params position at ACTION_DOWN, stored negated for a TEMP bubble so the same move
     * arithmetic serves all types.
     */
    public int                          touchDownViewX;
    public int                          touchDownViewY;
    /**
     * Time of the last ACTION_DOWN in milliseconds, compared on ACTION_UP to tell a tap from a
     * drag.
     */
    public long                         pressTime;
    /**
     * Screen width minus this view's width at the last touch-down, the largest x that keeps the
     * whole bubble on screen.
     */
    public int                          maxX;
    public boolean                      stickToWall = true;
    /**
     * Cancelled on each touch-down, so no queued run moves the bubble while the finger drags it.
     */
    public WallStickRunnable            wallStickRunnable = new WallStickRunnable();
    /**
     * Compared with "FPS", "Crosshair", "TEMP" and "RAM" to pick the preference keys, the toast
     * text, the trash snap offset and the flipped x; the touch and wall-stick code call equals on
     * it, so it must be set first.
     */
    public String type;

    public interface OnBubbleClickListener {
    }

	/**
	 * Obtained from the constructor's context; it reads the display metrics and applies the
	 * wall-stick moves, while drags go through getWindowManager().
	 */
	public WindowManager contextWindowManager;
	
	 public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        clickListener = listener;
    }

    public interface OnBubbleDragListener {
    }

    public void setOnBubbleDragListener(OnBubbleDragListener listener) {
        dragListener = listener;
    }

    public interface OnBubbleRemoveListener {
    }

    public void setOnBubbleRemoveListener(OnBubbleRemoveListener listener) {
        removeListener = listener;
    }

    public float scale;

    /**
     * Only their presence is checked here; at release the drag listener is cast to BubbleListener
     * and the click listener to BubbleCallback to reach their activity and layout.
     */
    public OnBubbleClickListener     clickListener;
    public OnBubbleDragListener      dragListener;
    public OnBubbleRemoveListener    removeListener;

	public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so the view keeps receiving the whole touch sequence and super.onTouchEvent
        // treats it as a clickable view.
        contextWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setClickable(true);
    }
	
    public void setShouldStickToWall(boolean shouldBe) {
        // A Crosshair bubble ignores the argument and always keeps stickToWall true.
        stickToWall = shouldBe;
		if (type.equals("Crosshair")) {
            stickToWall = true;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animators are skipped in the layout editor's preview, where isInEditMode() is true.
        if (!isInEditMode()) {
            AnimatorSet shown = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.bubble_shown_animator);
            shown.setTarget(this);
            shown.start();
        }
    }

    @Override
    public boolean performClick() {
        // Returns true whatever the base class does, so the press made on ACTION_DOWN always
        // counts as handled.
        super.performClick();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // For TEMP the stored x is negated, and ACTION_MOVE negates it back, so
                    // params.x moves opposite to the finger: with params.x 100 and a 30 px drag
                    // right, x becomes -100 + 30 = -70 and params.x is set to 70.
                    if (type.equals("TEMP")) {
                    touchDownViewX = -getViewParams().x;
                } else {
			        touchDownViewX = getViewParams().x;
			        }
                    touchDownViewY = getViewParams().y;
                    touchDownRawX = event.getRawX();
				    touchDownRawY = event.getRawY();
					if (!isInEditMode()) {
                    AnimatorSet down = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.bubble_down_click_animator);
                    down.setTarget(this);
                    down.start();
					}

                    // Stop sticking icon to wall
                    pressTime = System.currentTimeMillis();
                    DisplayMetrics metrics = new DisplayMetrics();
                    contextWindowManager.getDefaultDisplay().getMetrics(metrics);
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // For a 1080 px wide screen and a 120 px bubble, maxX is 960.
                    maxX = size.x - getWidth();
                    wallStickRunnable.handler.removeCallbacks(wallStickRunnable);
					// Sent on touch-down, so the click event fires at the start of every press,
					// not only after a short tap.
					performClick();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // New position is the start position plus the finger's travel: starting at
                    // (50, 200) with the finger moved by (+40, -10) gives (90, 190).
                    int x = touchDownViewX + (int) (event.getRawX() - touchDownRawX);
                    int y = touchDownViewY + (int) (event.getRawY() - touchDownRawY);
                    if (type.equals("TEMP")) {
                    getViewParams().x = -x;
                    } else {
					getViewParams().x = x;
                    }
                    getViewParams().y = y;
                    // Each move event applies the new params at once; the trash check below may
                    // override them again in the same event.
                    getWindowManager().updateViewLayout(this, getViewParams());
                    if (getLayoutCoordinator() != null) {
                        BubbleTrashManager layoutCoordinator = getLayoutCoordinator();
                        BubbleTrashLayout trash = layoutCoordinator.trashLayout;
                        if (trash != null) {
                            // The trash is shown on every move event, and the trash layout
                            // animates only when its visibility actually changes.
                            trash.setVisibility(View.VISIBLE);
                            if (layoutCoordinator.isInTrash(this)) {
                                // The flag keeps the magnetism animator from replaying on each
                                // move event while the bubble stays over the trash.
                                if (!trash.magnetized) {
                                    trash.magnetized = true;
                                    trash.playAnimator(R.animator.bubble_trash_shown_magnetism_animator);
                                }
                                ((Vibrator) trash.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(70L);
                                // Snap the bubble onto the center of the trash icon
                                View trashContent = trash.getChildAt(0);
                                // The trash icon's centre, in the trash window's coordinates.
                                int trashCenterX = trashContent.getLeft() + trashContent.getMeasuredWidth() / 2;
                                // A Crosshair window is centred horizontally, so its x counts
                                // from the middle of the full-width trash window.
                                int targetCenterX = type.equals("Crosshair")
                                        ? trashCenterX - trash.getWidth() / 2 + getMeasuredWidth() / 2 : trashCenterX;
                                int trashCenterY = trashContent.getTop() + trashContent.getMeasuredHeight() / 2;
                                // Worked case for a 60 px wide bubble with the trash icon at left
                                // 200 and width 100: trashCenterX is 250 and snapX is 250 - 30 =
                                // 220. For a Crosshair with a 1080 px trash window, targetCenterX
                                // is 250 - 540 + 30 = -260 and snapX is -290.
                                int snapX = targetCenterX - getMeasuredWidth() / 2;
                                int snapY = trashCenterY - getMeasuredHeight() / 2;
                                getViewParams().x = snapX;
                                getViewParams().y = snapY;
                                layoutCoordinator.windowManager.updateViewLayout(this, getViewParams());
                            } else {
                                // Leaving the trash zone plays the hide animator once and clears
                                // the flag, so re-entering plays the shown animator again.
                                if (trash.magnetized) {
                                    trash.magnetized = false;
                                    trash.playAnimator(R.animator.bubble_trash_hide_magnetism_animator);
                                }
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (!getLayoutCoordinator().isInTrash(this)) {
                        if (dragListener != null) {
                            int x = getViewParams().x;
                            int y = getViewParams().y;
                            // Any drag listener set here must be a BubbleListener, and any
                            // click listener a BubbleCallback, or these casts throw.
                            BubbleListener dragCallback = (BubbleListener) dragListener;
                            // Positions are saved in the activity's preferences, under an x and a
                            // y key chosen by the listener's bubble type; a type not matched here
                            // stores nothing.
                            BaseSettingsActivity settingsActivity = dragCallback.activity;
                            BubbleLayout bubble = dragCallback.layout;
                            // Remember the dropped position per bubble type
                            if (bubble.type.equals("FPS")) {
                                CommonUtils.putInt(settingsActivity.prefs, "fps_pos_x", x);
                                CommonUtils.putInt(settingsActivity.prefs, "fps_pos_y", y);
                            }
                            if (bubble.type.equals("Crosshair")) {
                                CommonUtils.putInt(settingsActivity.prefs, "crosshair_pos_x", x);
                                CommonUtils.putInt(settingsActivity.prefs, "crosshair_pos_y", y);
                            }
                            if (bubble.type.equals("TEMP")) {
                                // The stored x for TEMP is the params value, that is the negation
                                // of what the touch math uses internally.
                                CommonUtils.putInt(settingsActivity.prefs, "temp_pos_x", x);
                                CommonUtils.putInt(settingsActivity.prefs, "temp_pos_y", y);
                            }
                            if (bubble.type.equals("RAM")) {
                                CommonUtils.putInt(settingsActivity.prefs, "ram_pos_x", x);
                                CommonUtils.putInt(settingsActivity.prefs, "ram_pos_y", y);
                            }
                        }
                    }
                    if (stickToWall) {
                        int middle = (maxX / 2);
                        int left = getViewParams().x;
                    }

                    if (getLayoutCoordinator() != null) {
                        BubbleTrashManager layoutCoordinator = getLayoutCoordinator();
                        if (layoutCoordinator.trashLayout != null) {
                            // On a drop in the trash the service's removeBubble queues a
                            // BubbleRemoveRunnable for this bubble. The trash is hidden on every
                            // release.
                            if (layoutCoordinator.isInTrash(this)) {
                                // Checked before the trash is hidden, since isInTrash reads the
                                // trash layout's position.
                                layoutCoordinator.service.removeBubble(this);
                            }
                            // Hiding on each release means the trash only shows while a bubble is
                            // being dragged.
                            layoutCoordinator.trashLayout.setVisibility(View.GONE);
                        }

                        if (!isInEditMode()) {
                    // Animate bubble up
                    AnimatorSet up = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.bubble_up_click_animator);
                    up.setTarget(this);
                    up.start();
                    }
                    }
                    long pressDuration = System.currentTimeMillis() - pressTime;
                    // A release within 150 ms of touch-down counts as a tap, whatever distance the
                    // finger moved; longer presses show no toast.
                    if (pressDuration < 150L) {
                        if (clickListener != null) {
                            BubbleCallback clickCallback = (BubbleCallback) clickListener;
                            Activity activity = clickCallback.activity;
                            BubbleLayout bubble = clickCallback.layout;
                            if (bubble.type.equals("FPS")) {
                                Toast.makeText(activity.getApplicationContext(), "FPS Meter", Toast.LENGTH_SHORT).show();
                            }
                            if (bubble.type.equals("Crosshair")) {
                                Toast.makeText(activity.getApplicationContext(), "Crosshair", Toast.LENGTH_SHORT).show();
                            }
                            if (bubble.type.equals("TEMP")) {
                                Toast.makeText(activity.getApplicationContext(), "Temperature", Toast.LENGTH_SHORT).show();
                            }
                            if (bubble.type.equals("RAM")) {
                                Toast.makeText(activity.getApplicationContext(), "RAM Meter", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Repositions the bubble through repeated posts to the main-thread handler, which every window
     * update requires.
     */
    public class WallStickRunnable implements Runnable {

        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void run() {
            if (BubbleLayout.this.getRootView() != null && BubbleLayout.this.getRootView().getParent() != null) {
                // Moves the bubble toward the screen origin
                float progress = Math.min(1, (System.currentTimeMillis() - 0L) / 400f);
                float deltaX = (0f - BubbleLayout.this.getViewParams().x) * progress;
                float deltaY = (0f - BubbleLayout.this.getViewParams().y) * progress;
                BubbleLayout.this.getViewParams().x += deltaX;
                BubbleLayout.this.getViewParams().y += deltaY;
                contextWindowManager.updateViewLayout(BubbleLayout.this, getViewParams());
                // Reposts itself until progress reaches 1; the touch-down removeCallbacks cancels
                // any pending repost.
                if (progress < 1) {
                    handler.post(this);
                }
            }
        }
    }
}
