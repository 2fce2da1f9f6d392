/*
 * Shows one bubble as an ImageView that grows from nearly nothing to twice the bitmap size while
 * drifting sideways, spinning, and moving or bouncing vertically, and reports what happens to
 * Handlers. randomize picks the start point, timings and path, and start then builds and runs five
 * ObjectAnimators from those fields, so randomize has to run first. A touch sends arg1 = 1 and
 * replaces the y animator with a drop below the screen; when that drop ends, the bubble itself is
 * sent as msg.obj. If the scale-X animator ends untouched, arg1 = -1 goes to the start handler
 * instead. pauseAnimations and resumeAnimations cancel the animators and restart them at the saved
 * play times.
 */
package bubble;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import util.DisplayUtils;

public class FloatingBubble {

    private ImageView imageView;

    /**
     * Bitmap size in pixels, taken at construction; the x, y and bounce limits use this unscaled
     * size.
     */
    private int width; // of imageview
    private int height; // of imageview

    private int screenWidth;
    private int screenHeight;

    /**
     * Set by randomize and read by start; endY is used only when bouncing, yDelta only when not.
     */
    private int startX;
    private int startY;
    private int endY;

    private int yDelta;

    /**
     * Milliseconds shared by the scale, x and y animators, so one saved play time can resume all
     * of them.
     */
    private int duration;

    /**
     * Milliseconds per full turn; the rotation repeats forever and only stops through cancel.
     */
    private int rotationDuration;

    private boolean movesRight; // if not, left

    private boolean bouncesVertically; // if not, just moves once

    /**
     * Set by notifyTouched before fallAway cancels the animators, so the scale-X end listener does
     * not also report a miss; cleared in randomize.
     */
    private boolean touched;

    /**
     * cancel() also fires onAnimationEnd, so both end listeners check this to keep a pause from
     * being reported as a miss or a finish; it also blocks touches.
     */
    private boolean paused; // set by pauseAnimations()

    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator yAnimator;
    private ObjectAnimator xAnimator;
    private ObjectAnimator rotationAnimator;

    // for pauseAnimations/resumeAnimations calls:
    private long savedMoveTime;
    private long savedRotationTime;

    public FloatingBubble(Bitmap bitmap,
                          Context context,
                          final Handler touchHandler,
                          final Handler fallHandler) {

        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();

        // get screen dimensions:
        this.screenWidth = DisplayUtils.getInstance().getScreenWidth(context);
        this.screenHeight = DisplayUtils.getInstance().getScreenHeight(context);

        // note uses setX/setY to start somewhere on screen

        // prepare imageview:
        imageView = new ImageView(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(bitmap);

        // listener:
        imageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are ignored while paused and after the first one, so a falling bubble is
                // not counted twice.
                if (!paused && !touched) {
                    notifyTouched(touchHandler);
                    fallAway(fallHandler); // let it fall below the screen
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });
    }

    public void start(final Handler handler) {

        // builds animations

        // animator:
        // SCALING (X):
        this.scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX",
                0.01f, 2.0f);
        this.scaleXAnimator.setDuration(this.duration);
        this.scaleXAnimator.setInterpolator(null); // same as linear

        // SCALING (Y):
        this.scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY",
                0.01f, 2.0f);
        this.scaleYAnimator.setDuration(this.duration);
        this.scaleYAnimator.setInterpolator(null); // same as linear

        // Y
        if (this.bouncesVertically) {
            // A bouncing bubble goes from startY to endY and back within one duration; otherwise y
            // ends at startY + yDelta, but no higher than one bubble height: height 274, startY
            // 100 and yDelta -300 give max(274, -200) = 274.
            this.yAnimator = ObjectAnimator.ofFloat(imageView, "y",
                    startY, this.endY, this.startY);
        } else {
            // set end Y:
            this.yAnimator = ObjectAnimator.ofFloat(imageView, "y",
                    this.startY, Math.max(this.height, (this.startY + this.yDelta)));
        }
        this.yAnimator.setDuration(this.duration);

        // X
        if (this.movesRight) {
            // Moving right ends at 1.5 × startX, capped two widths short of the right edge:
            // screenWidth 1080, width 100 and startX 600 give min(880, 900) = 880. A startX
            // already past 880 ends at 880.
            this.xAnimator = ObjectAnimator.ofFloat(imageView, "x",
                    startX, Math.min(this.screenWidth - (this.width * 2), (int) (startX * 1.5)));
            // The spin follows the drift: 0 to 360 here, 360 to 0 in the left branch.
            this.rotationAnimator = ObjectAnimator.ofFloat(imageView, "rotation",
                    0, 360);
        } else { // moving to the left
            // Moving left ends at half of startX, but no nearer the left edge than two widths:
            // startX 300 and width 100 give max(200, 150) = 200.
            this.xAnimator = ObjectAnimator.ofFloat(imageView, "x",
                    startX, Math.max(this.width * 2, startX - (int) (startX * 0.5)));
            this.rotationAnimator = ObjectAnimator.ofFloat(imageView, "rotation",
                    360, 0);
        }
        this.xAnimator.setDuration(this.duration);

        // ROTATION:
        this.rotationAnimator.setDuration(this.rotationDuration);
        this.rotationAnimator.setInterpolator(null); // same as linear
        this.rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // end listener:
        this.scaleXAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Reached when growth finishes without a touch, which counts as a miss; cancel() also
            // reaches it, hence the guards.
            @Override
            public void onAnimationEnd(Animator animation) {
                // notify that it failed:
                if (!paused && !touched) {
                    notifyFailed(handler);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // start animators:
        this.scaleXAnimator.start();
        this.scaleYAnimator.start();
        this.yAnimator.start();
        this.xAnimator.start();
        this.rotationAnimator.start();
    }

    public void cancelAnimations() {
        this.scaleXAnimator.cancel();
        this.scaleYAnimator.cancel();
        this.yAnimator.cancel();
        this.xAnimator.cancel();
        this.rotationAnimator.cancel();
    }

    /**
     * arg1 stays 0 here, unlike the 1 and -1 flags of the other two notifications, and obj carries
     * this bubble.
     */
    public void notifyFinished(final Handler handler) {
        // notify through callback:
        Message msg = new Message();
        msg.obj = this; // the object itself
        handler.sendMessage(msg); // notify
        // stop listening:
        cancelAnimations();
    }

    public void notifyFailed(Handler handler) {
        // notify the handler that the bubble was missed:
        Message msg = new Message();
        msg.arg1 = -1; // a flag
        handler.sendMessage(msg);
    }

    public ImageView getImageView() {

        return this.imageView;
    }

    public void pauseAnimations() {

        // This is set before cancelling, because cancel() triggers onAnimationEnd.
        this.paused = true;

        // get time elapsed (equal for all 4):
        this.savedMoveTime = this.yAnimator.getCurrentPlayTime();
        // After a touch, yAnimator is the fall animator, so the saved move time is its progress.
        this.savedRotationTime = this.rotationAnimator.getCurrentPlayTime();

        // stop the animators:
        this.scaleXAnimator.cancel();
        this.scaleYAnimator.cancel();
        this.yAnimator.cancel();
        this.xAnimator.cancel();
        this.rotationAnimator.cancel();
    }
    public void randomize() {

        // Clears the touch flag so a reused bubble reacts to touches again.
        this.touched = false;

        // set randomized data:

        // where to start...
        this.startX = DisplayUtils.getInstance().randomInt(0, this.screenWidth - this.width);
        // startY lies in the upper half; a screen height of 1920 passes 0 and 960 to randomInt.
        this.startY = DisplayUtils.getInstance().randomInt(0, (int) (this.screenHeight * 0.5));
        this.imageView.setX(this.startX);
        this.imageView.setY(this.startY);
        // how long to keep 'alive'
        this.duration = DisplayUtils.getInstance().randomInt(1750, 2750);
        // rotation duration
        this.rotationDuration = DisplayUtils.getInstance().randomInt(100, 5000);
        // direction...
        this.movesRight = DisplayUtils.getInstance().randomInt(1,2) == 1;
        // to bounce vertically or not...
        this.bouncesVertically = DisplayUtils.getInstance().randomInt(1,5) > 2;

        // endY lies in the lowest 36% but leaves one bubble height of room: screenHeight 1920 and
        // height 274 give 1229 to 1646. yDelta spans about ±30%, ±576 for 1920.
        if (this.bouncesVertically) {
            // lowest point of the bounce, in the lower part of the screen
            this.endY = DisplayUtils.getInstance().randomInt(
                    this.screenHeight - (int) (this.screenHeight * 0.36),
                                this.screenHeight - this.height);
        } else {
            // decide to go below initial y, or a little bit above
            this.yDelta = DisplayUtils.getInstance().randomInt(
                    (int) (-this.screenHeight * 0.3), (int) (this.screenHeight * 0.3));
        }


    }

    public void resumeAnimations() {

        this.paused = false;

        // start animators:
        if (!this.touched) {
            // Only an untouched bubble restarts rotation, scale and x; after a touch these stay
            // stopped while the fall continues.
            this.rotationAnimator.start();
            // start() begins from zero, so setCurrentPlayTime right after jumps back to the saved
            // point: 1200 saved of 2000 ms leaves 800 ms to run.
            this.rotationAnimator.setCurrentPlayTime(this.savedRotationTime);
            this.scaleXAnimator.start();
            this.scaleXAnimator.setCurrentPlayTime(this.savedMoveTime);
            this.scaleYAnimator.start();
            this.scaleYAnimator.setCurrentPlayTime(this.savedMoveTime);
            this.xAnimator.start();
            this.xAnimator.setCurrentPlayTime(this.savedMoveTime);
        }
        // This always restarts; after a touch it is the fall animator, whose end listener then
        // reports the finish.
        this.yAnimator.start();
        this.yAnimator.setCurrentPlayTime(this.savedMoveTime);
    }

    public void fallAway(final Handler handler) {

        // play right till the end of duration
        // with "y" going to bottom of screen

        long currentPlayTime = this.scaleXAnimator.getCurrentPlayTime();
        // The fall starts from the y shown now. A duration of 2000 with 1500 elapsed gives
        // max(1000, 500) = 1000 ms; with 500 elapsed it gives 1500 ms.
        float currentY = (float) yAnimator.getAnimatedValue();

        // stop current:
        this.scaleXAnimator.cancel();
        this.scaleYAnimator.cancel();
        this.yAnimator.cancel();
        this.xAnimator.cancel();
        // Scale, x and rotation are not restarted, so the bubble keeps its size, x and angle while
        // it drops to screenHeight + height, fully below the screen.
        this.rotationAnimator.cancel();

        // the new one:
        this.yAnimator = ObjectAnimator.ofFloat(imageView, "y",
                currentY, this.screenHeight + this.height);
        // total duration minus delta duration or 1s, whichever is larger:
        this.yAnimator.setDuration(Math.max(1000, this.duration - currentPlayTime));

        // listener:
        this.yAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // While paused this is skipped, because the cancel in pauseAnimations lands here
                // too; after resume, the restarted fall reaches here again.
                if (!paused) {
                    // notify game finished:
                    notifyFinished(handler);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // start animator:
        this.yAnimator.start();

    }

    public void notifyTouched(Handler handler) {

        // Set before fallAway cancels the scale-X animator, so its end listener sees the flag and
        // sends no miss.
        this.touched = true;

        // notify the handler that the bubble was touched:
        Message msg = new Message();
        msg.arg1 = 1; // a flag
        handler.sendMessage(msg);
    }
}
