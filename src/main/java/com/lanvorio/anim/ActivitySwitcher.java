package com.lanvorio.anim;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Screen change animation. The leaving screen's content slides out to the left by the display
 * width, and only then is the listener told, so the next screen starts (or this one finishes)
 * after the slide. The screen that resumes next slides its content in from the right.
 */
public class ActivitySwitcher {

    private static final long DURATION = 256L;

    public static interface AnimationFinishedListener {
        public abstract void onAnimationFinished();
    }//end interface

    public static void animationOut(View content, WindowManager wm, final AnimationFinishedListener listener) {
        final TranslateAnimation anim = new TranslateAnimation(0f, -getWidth(wm), 0f, 0f);
        anim.setDuration(DURATION);
        // fillAfter keeps the content out of sight until the screen changes.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationFinished();
                } //end if
            }
        });
        content.startAnimation(anim);
    }//end animationOut

    public static void animationIn(View content, WindowManager wm) {
        final TranslateAnimation anim = new TranslateAnimation(getWidth(wm), 0f, 0f, 0f);
        anim.setDuration(DURATION);
        content.startAnimation(anim);
    }//end animationIn

    private static float getWidth(WindowManager wm) {
        return wm.getDefaultDisplay().getWidth();
    }//end getWidth
} //end ActivitySwitcher
