/*
 * Remote-control screen with one main pad, two small joysticks and four shape buttons. Every stick
 * move or button press change sends a full snapshot of all seven controls to the device
 * controller. sendControl reports each stick as its angle plus 1 or 0 for pressed. While any
 * control is still active, it posts a resend on the shared handler ten seconds later, which
 * reschedules itself through the same path until everything is released. updateButtonBackgrounds
 * mirrors the pad direction and the held button on two indicator circles, and the flow lamp starts
 * while a request is in progress.
 */
package com.iflytek.hi_panda_parent.ui.device;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.glnk.MoveControlView;
import com.iflytek.hi_panda_parent.ui.view.FlowLamp;
import com.iflytek.hi_panda_parent.ui.view.PressedImageView;
import com.obsalin.android.common.request.CancellableTask;

@Deprecated
public class DeviceControlActivity extends BaseActivity
        implements MoveControlView.OnMoveListener, PressedImageView.PressListener {
    private PressedImageView triangleButton;
    private PressedImageView squareButton;
    private PressedImageView crossButton;
    private PressedImageView circleButton;

    private MoveControlView mainJoystick;
    private MoveControlView leftJoystick;
    private MoveControlView rightJoystick;

    private FlowLamp flowLamp;

    private ImageView leftCircleView;
    private ImageView rightCircleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control);
        initViews();
        refreshSkin();
    }

    /**
     * Schedule and cancel share this handler and this single runnable instance, which is what lets
     * removeCallbacks find the pending post.
     */
    private Handler handler = new Handler();
    private Runnable commandRunnable = new Runnable() {
        @Override
        public void run() {
            sendJoystickState();
        }
    };

    // resend the current state periodically while any control is held
    private void scheduleCommandTimeout() {
        // Cancelling first keeps at most one resend pending, so rapid input pushes the deadline
        // out instead of stacking posts.
        cancelCommandTimeout();
        handler.postDelayed(commandRunnable, 10000L);
    }

    private void cancelCommandTimeout() {
        handler.removeCallbacks(commandRunnable);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        this.setImmersiveMode();

        ImageView backImageView = (ImageView) findViewById(R.id.iv_toolbar_back);
        triangleButton = (PressedImageView) findViewById(R.id.iv_triangle);
        squareButton = (PressedImageView) findViewById(R.id.iv_square);
        crossButton = (PressedImageView) findViewById(R.id.iv_cross);
        circleButton = (PressedImageView) findViewById(R.id.iv_circle);

        mainJoystick = (MoveControlView) findViewById(R.id.mcv_main);
        leftJoystick = (MoveControlView) findViewById(R.id.mcv_small_left);
        rightJoystick = (MoveControlView) findViewById(R.id.mcv_small_right);

        flowLamp = (FlowLamp) findViewById(R.id.flow_lamp_device_control);

        leftCircleView = (ImageView) findViewById(R.id.iv_circle_left);
        rightCircleView = (ImageView) findViewById(R.id.iv_circle_right);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The main pad has its own listener so its moves also redraw the indicator circles; the
        // small sticks use this activity's onMove, which only sends state.
        mainJoystick.setMoveTriggerIntervalMillis(0);
        mainJoystick.setOnMoveListener(new MoveControlView.OnMoveListener() {
            @Override
            public void onMove(int angle, int radius) {
                updateButtonBackgrounds();
                sendJoystickState();
            }
        });
        leftJoystick.setOnMoveListener(this);
        rightJoystick.setOnMoveListener(this);

        // Passing null attaches no click action, but Android's setOnClickListener still marks each
        // view clickable, so the buttons keep receiving touches for their press state.
        triangleButton.setOnClickListener(null);
        circleButton.setOnClickListener(null);
        squareButton.setOnClickListener(null);
        crossButton.setOnClickListener(null);

        triangleButton.setOnPressListener(this);
        circleButton.setOnPressListener(this);
        squareButton.setOnPressListener(this);
        crossButton.setOnPressListener(this);

        // Each list gives the idle image followed by the left, up, right and down variants.
        mainJoystick.setBackgroundDrawableResourceIdList(
                R.drawable.common_buttons,
                R.drawable.common_buttons_left,
                R.drawable.common_buttons_up,
                R.drawable.common_buttons_right,
                R.drawable.common_buttons_down
        );
        leftJoystick.setBackgroundDrawableResourceIdList(
                R.drawable.common_joystick,
                R.drawable.common_joystick_left,
                R.drawable.common_joystick_up,
                R.drawable.common_joystick_right,
                R.drawable.common_joystick_down
        );
        rightJoystick.setBackgroundDrawableResourceIdList(
                R.drawable.common_joystick,
                R.drawable.common_joystick_left,
                R.drawable.common_joystick_up,
                R.drawable.common_joystick_right,
                R.drawable.common_joystick_down);

        // Runs once at setup so both circles start in their idle image before any input.
        updateButtonBackgrounds();
    }

    private void updateButtonBackgrounds() {
        if (mainJoystick.isPressed()) {
            int angle = mainJoystick.getAngle();
            // Angles split into 90-degree sectors: 45 up to 135 shows right, 135 up to 225 down,
            // 225 up to 315 left. Anything else, such as 10 or 330, shows up.
            if (angle >= 45 && angle < 135) {
                leftCircleView.setBackgroundResource(R.drawable.common_circle_right);
            } else if (angle >= 135 && angle < 225) {
                leftCircleView.setBackgroundResource(R.drawable.common_circle_down);
            } else if (angle >= 225 && angle < 315) {
                leftCircleView.setBackgroundResource(R.drawable.common_circle_left);
            } else {
                leftCircleView.setBackgroundResource(R.drawable.common_circle_up);
            }
        } else {
            leftCircleView.setBackgroundResource(R.drawable.common_circle);
        }

        // Only one button is shown even if several are held. The checks run square, triangle,
        // circle, cross, so square plus cross shows left.
        if (squareButton.isPressed()) {
            rightCircleView.setBackgroundResource(R.drawable.common_circle_left);
        } else if (triangleButton.isPressed()) {
            rightCircleView.setBackgroundResource(R.drawable.common_circle_up);
        } else if (circleButton.isPressed()) {
            rightCircleView.setBackgroundResource(R.drawable.common_circle_right);
        } else if (crossButton.isPressed()) {
            rightCircleView.setBackgroundResource(R.drawable.common_circle_down);
        } else {
            rightCircleView.setBackgroundResource(R.drawable.common_circle);
        }
    }

    private void sendControl(
            int mainAngle, int mainStrength,
            int leftAngle, int leftStrength,
            int rightAngle, int rightStrength,
            boolean crossPressed, boolean circlePressed,
            boolean squarePressed, boolean triPressed) {
        final OurRequest productRequest = new OurRequest();
        // The task returns early once the activity is dead, so the lamp view is not touched after
        // teardown. It only starts the lamp; nothing here stops it.
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                if (isActivityDead()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    flowLamp.start();
                }
            }
        });
        AppController.getInstance().getDeviceController().sendStatusPayload(
                productRequest,
                mainAngle, mainStrength,
                leftAngle, leftStrength,
                rightAngle, rightStrength,
                crossPressed, circlePressed,
                squarePressed, triPressed
        );
        // Any non-zero strength or held button keeps the periodic resend alive. An all-released
        // snapshot cancels it, so the final idle state is sent once and not repeated.
        if (mainStrength != 0
                || leftStrength != 0
                || rightStrength != 0
                || crossPressed
                || circlePressed
                || squarePressed
                || triPressed) {
            scheduleCommandTimeout();
        } else {
            cancelCommandTimeout();
        }
    }

    private void sendJoystickState() {
        // Strength is only 0 or 1, taken from isPressed; the radius passed to onMove is not used
        // anywhere.
        this.sendControl(
                // main joystick
                mainJoystick.getAngle(),
                mainJoystick.isPressed() ? 1 : 0,
                // left joystick
                leftJoystick.getAngle(),
                leftJoystick.isPressed() ? 1 : 0,
                // right joystick
                rightJoystick.getAngle(),
                rightJoystick.isPressed() ? 1 : 0,
                // buttons
                crossButton.isPressed(),
                circleButton.isPressed(),
                squareButton.isPressed(),
                triangleButton.isPressed()
        );
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending resend here stops the handler from sending commands after the
        // screen is gone.
        cancelCommandTimeout();
        super.onDestroy();
    }

    @Override
    public void onMove(int angle, int radius) {
        sendJoystickState();
    }

    @Override
    public void onPressChanged(boolean isPressed) {
        updateButtonBackgrounds();
        sendJoystickState();
    }
}
