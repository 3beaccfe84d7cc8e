/*
 * Drives the main screen: onCreate restores the trainer flag, overlay positions and crosshair
 * choice from prefs, starts once-a-second RAM and temperature readouts, and binds MyBubblesService
 * through a BubbleServiceManager when overlay permission is held. toggleBubble then builds a
 * BubbleLayout as an overlay window for one feature type, or removes that type's bubbles, using
 * the scales Settings stores. When permission arrives later, either result callback saves the
 * state of the tapped feature and binds. The static instance lets Settings call bindBubbleService,
 * and onDestroy cancels the timers and unbinds.
 */
package com.dalvilio.gamerbubbles;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.bubbles.BubbleRemoveRunnable;
import app.bubbles.BubbleServiceManager;
import app.listeners.BaseSettingsActivity;
import app.listeners.BubbleActivityListener;
import app.listeners.BubbleCallback;
import app.listeners.BubbleListener;
import app.listeners.CrosshairClickListener;
import app.listeners.CrosshairCycleClickListener;
import app.listeners.DontShowAgainClickListener;
import app.listeners.LaunchCountRunnable;
import app.listeners.LayoutRefreshListener;
import app.listeners.OverlayPermissionClickListener;
import app.listeners.RateClickListener;
import app.listeners.ResetLaunchCountClickListener;
import app.listeners.ShowPopupRunnable;
import app.listeners.SwitchInitRunnable;
import app.listeners.UpdateStateRunnable;
import app.monitor.RamMonitorTask;
import app.monitor.TemperatureMonitor;
import app.util.CommonUtils;

import com.dalvilio.gamerbubbles.bubbles.BubbleLayout;
import com.dalvilio.gamerbubbles.bubbles.MyBubblesService;
import com.suke.widget.SwitchButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Main screen that loads the saved overlay settings, shows live RAM and temperature readings, and
 * adds or removes the floating bubbles through BubbleServiceManager.
 */
public class MainActivity extends BaseSettingsActivity {



    public RelativeLayout trainerLayout;

    /**
     * Saved overlay offsets for the four bubbles, restored from prefs in onCreate and handed to
     * toggleBubble as initial positions.
     */
    public int ramPosY;
    public int ramPosX;
    public int tempPosY;
    public int tempPosX;
    public int crosshairPosY;
    public int crosshairPosX;
    public int fpsPosY;
    public int fpsPosX;
    public int defaultPosY = 200;
    public int defaultPosX = 200;

    public SwitchButton fpsSwitch, crosshairSwitch, tempSwitch, ramSwitch;
    public ImageView crosshairImage, chButtonLeft, chButtonRight;
    /**
     * Index into crosshairIcons, restored from the crosshair_no key.
     */
    public int crosshairNo;
    public List<Integer> crosshairIcons;

    /**
     * Saved on/off state of each feature, reloaded from prefs in bindBubbleService.
     */
    public boolean fpsEnabled;
    public boolean crosshairEnabled;
    public boolean tempEnabled;
    public boolean ramEnabled;

    public Context context;

    /**
     * Latest MainActivity created, used by Settings to rebind the bubbles; overwritten on each
     * onCreate and never cleared here.
     */
    public static MainActivity instance;

    /**
     * Values 0 to 3 select fps, crosshair, temp or ram in the permission callbacks, the same order
     * as the switches array in onCreate.
     */
    public int pendingFeature;
    public boolean crosshairStepPending;
    /**
     * Set from hasOverlayPermission in onCreate and to true by the permission callbacks;
     * bindBubbleService does nothing while it is false.
     */
    public boolean overlayGranted;
    public boolean trained;

    public View rootView;

    /**
     * Null until bindBubbleService runs with permission; toggleBubble, setBubblesVisible and
     * onDestroy all check it before use.
     */
    public BubbleServiceManager bubbleManager;

    public PopupWindow ratePopup;

    /**
     * Both are started in onCreate and cancelled in onDestroy.
     */
    public Timer ramTimer, tempTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the Timer threads so they stop updating views of a destroyed activity;
        // the unbind uses the same context and connection bindBubbleService passed to bindService.
        ramTimer.cancel();
        tempTimer.cancel();
        if (bubbleManager != null) {
            bubbleManager.context.unbindService(bubbleManager.connection);
        }
    }

    @Override
    public void onBackPressed() {
        // While the trainer view exists, a back press hides it and records trained, so the check
        // below lets that same press close the activity.
        if (trainerLayout != null) {
            trainerLayout.setVisibility(View.GONE);
            CommonUtils.putBoolean(prefs, "trained", true);
            trained = true;
        }
        if (trained) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        trainerLayout = (RelativeLayout) findViewById(R.id.trainerRl);
        // A missing key counts as not trained, so the trainer shows on first launch.
        trained = prefs.getBoolean("trained", false);
        if (trained) {
            trainerLayout.setVisibility(View.GONE);
        }
        overlayGranted = hasOverlayPermission();
        context = this;


        instance = this;



        TextView ram_tv = (TextView) findViewById(R.id.ram_tv_main);
        TextView temp_tv = (TextView) findViewById(R.id.temp_tv_main);


        // The RAM text refreshes once a second on a Timer thread; onDestroy cancels both timers.
        (ramTimer = new Timer()).scheduleAtFixedRate(new RamMonitorTask(context, ram_tv, ""), 0, 1000);
        // TemperatureMonitor hands back its Timer so onDestroy can cancel it as well.
        tempTimer = TemperatureMonitor.startTemperatureUpdates(context, temp_tv, "");


        // Root of the window; LaunchCountRunnable is posted to it so it runs once the view is
        // attached.
        rootView = findViewById(android.R.id.content).getRootView();


        // Spins the settings icon from 0 to 720 degrees about its centre over 10 s, then back
        // again, forever, at constant speed.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0f, 720f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        ImageView settings_button = (ImageView) findViewById(R.id.settings_button);
        settings_button.startAnimation(rotateAnimation);

        crosshairImage = (ImageView) findViewById(R.id.iv_ch);
        chButtonLeft = (ImageView) findViewById(R.id.ch_button_left);
        chButtonRight = (ImageView) findViewById(R.id.ch_button_right);

        // Collect every crosshair drawable by its resource name
        Field[] fields = R.drawable.class.getFields();
        crosshairIcons = new ArrayList<>();
        // Any name containing ic_ch matches, not only a prefix; drawable ids are static ints, so
        // getInt ignores its argument, and a field that cannot be read is skipped.
        for (Field f : fields) {
            try {
                if (f.getName().contains("ic_ch")) {
                    int id = f.getInt(fields);
                    crosshairIcons.add(id);
                }
            } catch (Exception e) {
                continue;
            }
        }

        // Defaults apply only to keys never saved: fps and crosshair start at x 0, y 100
        // (defaultPosY / 2), temperature and RAM at 200, 200.
        fpsPosX = prefs.getInt("fps_pos_x", 0);
        fpsPosY = prefs.getInt("fps_pos_y", defaultPosY / 2);
        crosshairPosX = prefs.getInt("crosshair_pos_x", 0);
        crosshairPosY = prefs.getInt("crosshair_pos_y", defaultPosY / 2);
        crosshairNo = prefs.getInt("crosshair_no", 0);
        // crosshair_no must be a valid index here, so at least one drawable name must contain
        // ic_ch; with the default 0 the first match is shown.
        crosshairImage.setImageResource(crosshairIcons.get(crosshairNo));
        tempPosX = prefs.getInt("temp_pos_x", defaultPosX);
        tempPosY = prefs.getInt("temp_pos_y", defaultPosY);
        ramPosX = prefs.getInt("ram_pos_x", defaultPosX);
        ramPosY = prefs.getInt("ram_pos_y", defaultPosY);

        fpsSwitch = (SwitchButton) findViewById(R.id.switch_fpsmeter);
        crosshairSwitch = (SwitchButton) findViewById(R.id.switch_crosshair);
        tempSwitch = (SwitchButton) findViewById(R.id.switch_temp);
        ramSwitch = (SwitchButton) findViewById(R.id.switch_rammeter);

        final SwitchButton[] switches = {fpsSwitch, crosshairSwitch, tempSwitch, ramSwitch};

        CardView fps_cv = (CardView) findViewById(R.id.fps_cv);
        CardView ch_cv = (CardView) findViewById(R.id.ch_cv);
        CardView ram_cv = (CardView) findViewById(R.id.ram_cv);
        CardView temp_cv = (CardView) findViewById(R.id.temp_cv);

        // Same order as switches above (fps, crosshair, temp, ram); the same index i pairs them
        // below.
        final CardView[] switchesHolder = {fps_cv, ch_cv, temp_cv, ram_cv};

        // Turns off HTTP keep-alive for the whole process, not only this screen.
        System.setProperty("http.keepAlive", "false");

        // Without permission every switch is disabled and its card gets a listener instead,
        // carrying the card's index 0 to 3.
        if (!hasOverlayPermission()) {
            for (int i = 0; i < 4; i++) {
                switches[i].setEnabled(false);
                switchesHolder[i].setOnClickListener(new OverlayPermissionClickListener(this, i));
            }
        }
        // Does nothing unless overlayGranted was true above.
        bindBubbleService();



        final List<Integer> finalCrosshairIcons = crosshairIcons;

        chButtonLeft.setOnClickListener(new CrosshairClickListener(this, finalCrosshairIcons));

        chButtonRight.setOnClickListener(new CrosshairCycleClickListener(this, finalCrosshairIcons));
        // Runs after the first layout pass, once the root view is attached.
        rootView.post(new LaunchCountRunnable(this));


    }

    /**
     * The rating choice lives in its own apprater prefs file, and one editor is shared by all
     * three button listeners.
     */
    public void rateNow(View anchor) {
        SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        ratePopup = new PopupWindow(this);
        // The csl parent only supplies layout params; attachToRoot false leaves the view to be
        // placed in the popup.
        View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ratepanel,
                (ViewGroup) findViewById(R.id.csl), false);
        RelativeLayout closeBtn = (RelativeLayout) layout.findViewById(R.id.rate_rl);

        // Slides the panel in from 1000 px to the right over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(1000, 0, 0, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new LayoutRefreshListener(this, closeBtn));
        closeBtn.startAnimation(animation);

        RelativeLayout rateBtn = (RelativeLayout) layout.findViewById(R.id.rate);
        RelativeLayout remindBtn = (RelativeLayout) layout.findViewById(R.id.remind);
        RelativeLayout noBtn = (RelativeLayout) layout.findViewById(R.id.no);
        // Focusable so the full-screen popup takes touches and the back key instead of the
        // activity.
        ratePopup.setFocusable(true);

        ratePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ratePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ratePopup.setContentView(layout);

        rateBtn.setOnClickListener(new RateClickListener(this, editor));

        remindBtn.setOnClickListener(new ResetLaunchCountClickListener(this, editor));

        noBtn.setOnClickListener(new DontShowAgainClickListener(this, editor));

        PopupWindow popup = ratePopup;
        // Shown from a post on the anchor so it waits until the anchor is attached; skipped while
        // finishing, when the window token is going away.
        if (!isFinishing()) {
            anchor.post(new ShowPopupRunnable(popup, anchor));
        }
    }


    /**
     * UpdateStateRunnable runs 200 ms after Settings is started, on this thread's Handler.
     */
    public void settings(View view) {
        Intent i = new Intent(context, Settings.class);
        startActivity(i);
        new Handler().postDelayed(new UpdateStateRunnable(this), 200);
    }

    public void openVip(View view) {
        Intent a = new Intent(context,AddonsVip.class);
        startActivity(a);

    }

    /**
     * Same effect as the back-key path: hide the trainer and persist trained so it stays hidden on
     * the next launch.
     */
    public void SkipTrainer(View trainerbtn) {
        trainerLayout.setVisibility(View.GONE);
        CommonUtils.putBoolean(prefs, "trained", true);
        trained = true;
    }

    /**
     * INVISIBLE keeps each bubble window in place but undrawn, so showing it again needs no
     * re-adding; nothing happens before the service is connected.
     */
    public void setBubblesVisible(boolean visible) {
        if (bubbleManager != null) {
            MyBubblesService service = bubbleManager.service;
            if (service != null) {
                for (BubbleLayout bubble : service.bubbles) {

                    if (visible) {
                        bubble.setVisibility(View.VISIBLE);
                    }
                    if (!visible) {
                        bubble.setVisibility(View.INVISIBLE);
                    }

                }
            }
        }
    }

    // Adds a bubble of the given type, or removes every existing bubble of that type
    public final void toggleBubble(boolean enabled, final String type, int layoutId, final int gravity, final int initialX, final int initialY, final List<Integer> crosshairIcons, final int defaultPosition) {
        // Scales are re-read on every call, so values saved by Settings apply to bubbles built
        // afterwards; unset, they are 0.8 for the crosshair and 0.5 for the rest.
        crosshairScale = prefs.getFloat("ch_scale_factor", 0.8f);
        bubbleScale = prefs.getFloat("scale_factor", 0.5f);

        if (bubbleManager == null) {
            return;
        }

        if (enabled) {
            float scale;
            if (type.equals("Crosshair")) {
                scale = crosshairScale;
            } else {
                scale = bubbleScale;
            }
            // Inflated with no parent because the view becomes its own overlay window; its remove,
            // click and drag listeners report back to this activity.
            BubbleLayout bubble = (BubbleLayout) LayoutInflater.from(this).inflate(layoutId, null);
            bubble.type = type;
            bubble.scale = scale;
            bubble.setOnBubbleRemoveListener(new BubbleActivityListener(this));
            bubble.setOnBubbleClickListener(new BubbleCallback(this, bubble));
            bubble.setOnBubbleDragListener(new BubbleListener(this, bubble));
            bubble.setShouldStickToWall(false);
            // If the service is not bound yet, the inflated bubble is dropped and nothing is
            // shown.
            if (bubbleManager.bound) {
                MyBubblesService service = bubbleManager.service;
                String bubbleType = bubble.type;
                // 100 dp in pixels, rounded: at density 2.75, 275 + 0.5 = 275.5, cast to 275.
                int size = (int) (context.getResources().getDisplayMetrics().density * 100.0F + 0.5F);
                // Below Android O the overlay uses TYPE_SYSTEM_ALERT, from O on
                // TYPE_APPLICATION_OVERLAY; not focusable and not touch modal, so keys and touches
                // outside the bubble reach the app underneath, while outside touches are still
                // reported.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                // x and y are offsets measured from the edges that gravity selects.
                params.gravity = gravity;
                params.x = initialX;
                params.y = initialY;
                // The crosshair ignores the saved horizontal offset
                if (bubbleType.equals("Crosshair")) {
                    params.x = 0;
                }
                // Window manager, params and coordinator are set before addBubble hands the bubble
                // over; it is also kept in service.bubbles so setBubblesVisible and
                // bindBubbleService can reach it.
                bubble.setWindowManager(service.getWindowManager());
                bubble.setViewParams(params);
                bubble.setLayoutCoordinator(service.layoutCoordinator);
                service.bubbles.add(bubble);
                service.addBubble(bubble, bubble.type, crosshairIcons, defaultPosition, bubble.scale);
            }
        } else {
            // Only bubbles whose type string matches exactly are removed, and only while the
            // service is bound.
            int features = bubbleManager.getBubbles().size();
            if (bubbleManager.getBubbles() != null && features > 0) {
                for (int i = 0; i < features; i++) {
                    BubbleLayout temp = bubbleManager.getBubbles().get(i);
                    if (temp.type.equals(type)) {
                        BubbleLayout bubble = bubbleManager.getBubbles().get(i);
                        if (bubbleManager.bound) {
                            bubbleManager.service.removeBubble(bubble);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from onCreate, both permission callbacks and Settings on back; each call builds a new
     * manager and binds again, and BIND_AUTO_CREATE creates the service if it is not running.
     */
    public void bindBubbleService() {
        if (overlayGranted) {
            BubbleServiceManager manager = new BubbleServiceManager.ManagerBuilder(this).instance;
            manager.layoutRes = R.layout.bubble_trash_layout;
            bubbleManager = manager;
            manager.context.bindService(new Intent(manager.context, MyBubblesService.class), manager.connection, Context.BIND_AUTO_CREATE);
            // Bubbles the service already holds are removed on the main looper, one post per
            // bubble.
            MyBubblesService service = manager.service;
            if (service != null) {
                for (BubbleLayout bubble : service.bubbles) {
                    new Handler(Looper.getMainLooper()).post(new BubbleRemoveRunnable(service, bubble));
                }
            }
            // The four flags are loaded before SwitchInitRunnable is posted to run 500 ms later.
            fpsEnabled = prefs.getBoolean("fps_state", false);
            crosshairEnabled = prefs.getBoolean("crosshair_state", false);
            tempEnabled = prefs.getBoolean("temp_state", false);
            ramEnabled = prefs.getBoolean("ram_state", false);
            new Handler().postDelayed(new SwitchInitRunnable(this), 500);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission is checked again rather than read from grantResults; if held, the switches
        // are enabled, the tapped feature's state is saved as on, and the service is bound.
        if (hasOverlayPermission()) {
            fpsSwitch.setEnabled(true);
            crosshairSwitch.setEnabled(true);
            tempSwitch.setEnabled(true);
            ramSwitch.setEnabled(true);
            if (pendingFeature == 0) {
                CommonUtils.putBoolean(prefs, "fps_state", true);
            }
            if (pendingFeature == 1) {
                CommonUtils.putBoolean(prefs, "crosshair_state", true);
            }
            if (pendingFeature == 2) {
                CommonUtils.putBoolean(prefs, "temp_state", true);
            }
            if (pendingFeature == 3) {
                CommonUtils.putBoolean(prefs, "ram_state", true);
            }
            overlayGranted = true;
            bindBubbleService();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2323 is handled, with the same steps as onRequestPermissionsResult.
        if (requestCode == 2323 && hasOverlayPermission()) {
            fpsSwitch.setEnabled(true);
            crosshairSwitch.setEnabled(true);
            tempSwitch.setEnabled(true);
            ramSwitch.setEnabled(true);
            if (pendingFeature == 0) {
                CommonUtils.putBoolean(prefs, "fps_state", true);
            }
            if (pendingFeature == 1) {
                CommonUtils.putBoolean(prefs, "crosshair_state", true);
            }
            if (pendingFeature == 2) {
                CommonUtils.putBoolean(prefs, "temp_state", true);
            }
            if (pendingFeature == 3) {
                CommonUtils.putBoolean(prefs, "ram_state", true);
            }
            overlayGranted = true;
            bindBubbleService();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
