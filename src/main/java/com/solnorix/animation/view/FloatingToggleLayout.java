/*
 * A RelativeLayout that switches its first two children between a collapsed button look and an
 * expanded look, using animated translation, rotation, size and background changes.
 * onFinishInflate picks up the two children. onLayout records the layout's measured size and the
 * collapsed button size. toggle() builds one ToggleAnimator per child from those values and plays
 * that child's expand or collapse AnimatorSet. Two shared flags gate toggle(): toggled holds the
 * target state and animating blocks new toggles until an end listener clears it. Layout must have
 * run before toggle(), or every computed value starts from 0.
 */
package com.solnorix.animation.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FloatingToggleLayout extends RelativeLayout {

    /**
     * Static, so every instance and every ToggleAnimator share it; only the two translation
     * animators use it.
     */
    private static Interpolator interpolator = new DecelerateInterpolator();

    private View primaryView;
    private View secondaryView;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Collapsed width captured from the primary view. It stays 0 until a layout pass runs with a
     * primary view, and in that case the size animations interpolate to or from 0.
     */
    private int buttonSize;
    /**
     * Center of this layout in its parent's coordinates, taken from the layout bounds.
     */
    private int centerX, centerY;

    /**
     * toggled is the state the last accepted toggle() moved toward. animating is set when a set
     * starts and cleared by that set's final end listener.
     */
    private boolean toggled, animating;

    private ToggleAnimator primaryAnimator;
    private ToggleAnimator secondaryAnimator;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Example: l=100 and r=300 give 100 + 200/2 = 200.
        centerX = l + (r - l) / 2;
        centerY = t + (b - t) / 2;
        // The collapsed button size is the primary view's width at the first layout.
        if (buttonSize == 0 && primaryView != null) {
            // The size animators call requestLayout on every frame, so later passes see animated
            // widths. The == 0 guard keeps the first, unanimated value.
            buttonSize = primaryView.getMeasuredWidth();
        }
    }

    public FloatingToggleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first child is the primary view and the second the secondary one.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // getChildAt returns null for an index past the child count, so with fewer than two
        // children the missing view stays null.
        primaryView = getChildAt(0);
        secondaryView = getChildAt(1);
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Each call first rebuilds both animators from the current layout values. If no animation is
     * running, it flips toggled and starts the matching set on both views: the first call expands
     * and the next accepted call collapses.
     */
    public void toggle() {
        // Runs before the animating check, so primaryAnimator and secondaryAnimator are replaced
        // even when the toggle is then ignored.
        createAnimators();

        if (!animating) {
            if (!toggled) {
                toggled = true;
                // Both views' sets share this one flag, so the first end listener that fires, from
                // either view, allows the next toggle.
                animating = true;
                primaryAnimator.collapseSet.cancel();
                secondaryAnimator.collapseSet.cancel();
                primaryAnimator.expandSet.start();
                secondaryAnimator.expandSet.start();
            } else {
                toggled = false;
                animating = true;
                primaryAnimator.expandSet.cancel();
                secondaryAnimator.expandSet.cancel();
                primaryAnimator.collapseSet.start();
                secondaryAnimator.collapseSet.start();
            }
        }
    }

    /**
     * Each ToggleAnimator is new, so its initialized flag is false and bindView builds fresh sets
     * from the current measuredWidth, measuredHeight and buttonSize.
     */
    private void createAnimators() {
        primaryAnimator = new ToggleAnimator().bindView(primaryView);
        secondaryAnimator = new ToggleAnimator().bindView(secondaryView);
    }

    /**
     * Holds the expand and collapse AnimatorSets for one bound view. Which branch bindView takes
     * depends on whether that view is primaryView, so the two children move, rotate and shift in
     * mirrored directions.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private class ToggleAnimator {
        /**
         * setDuration on an AnimatorSet applies to every child animation, so each step lasts 300
         * ms. Both sets run two steps in sequence, about 600 ms in total.
         */
        public AnimatorSet expandSet = new AnimatorSet().setDuration(300);
        public AnimatorSet collapseSet = new AnimatorSet().setDuration(300);
        /**
         * These have no target or values yet; bindView sets the target on every call and the
         * values on the first call.
         */
        private ObjectAnimator collapseTranslator = new ObjectAnimator(), expandTranslator = new ObjectAnimator();
        /**
         * Without this guard, a second bindView on the same instance would add duplicate plays and
         * listeners to the same sets.
         */
        private boolean initialized = false;

        public ToggleAnimator() {
            expandTranslator.setInterpolator(interpolator);
            collapseTranslator.setInterpolator(interpolator);
            expandTranslator.setProperty(View.TRANSLATION_X);
            collapseTranslator.setProperty(View.TRANSLATION_X);

        }

        /**
         * Retargets both translators at the view and, on the first call only, wires the collapse
         * and expand sets with their size, translation, rotation and background steps. It returns
         * this so it can be chained after the constructor.
         */
        public ToggleAnimator bindView(final View view) {
            collapseTranslator.setTarget(view);
            expandTranslator.setTarget(view);

            if (!initialized) {

                if (view == primaryView) {
                    // With a single value, the animator runs from the view's current translationX
                    // to 0, so the collapse returns the view to its laid-out position.
                    collapseTranslator.setFloatValues(0);
                    ObjectAnimator.ofFloat(view, "translationX", new float[]{measuredWidth / 2 - 20, measuredWidth / 2 - 22});
                } else {
                    collapseTranslator.setFloatValues(0);
                    ObjectAnimator.ofFloat(view, "translationX", new float[]{-measuredWidth / 2 + 20, -measuredWidth / 2 + 28});
                }

                // The 1..100 range is not used for sizes; only the animated fraction drives the
                // evaluator. Example: measuredHeight 500 and buttonSize 80 give a height going
                // from 200 to 80, which is 140 at fraction 0.5.
                ValueAnimator translationHeightAnimator = ValueAnimator.ofInt(1, 100).setDuration(300);
                translationHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private IntEvaluator evaluator = new IntEvaluator();

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        float v = animation.getAnimatedFraction();
                        // The int cast truncates; for example, 450 / 2.5 = 180.0 becomes 180.
                        view.getLayoutParams().height = evaluator.evaluate(v, (int) (measuredHeight / 2.5), buttonSize);
                        // Changing the LayoutParams alone does not resize the view; requestLayout
                        // makes the new size take effect on the next layout pass.
                        view.requestLayout();
                    }
                });

                ValueAnimator translationWidthAnimator = ValueAnimator.ofInt(1, 100).setDuration(300);
                translationWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private IntEvaluator evaluator = new IntEvaluator();

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        float v = animation.getAnimatedFraction();
                        // Width goes from half the button size to the full size, for example from
                        // 40 to 80 when buttonSize is 80.
                        view.getLayoutParams().width = evaluator.evaluate(v, buttonSize / 2, buttonSize);
                        view.requestLayout();
                    }
                });

                // Collapse order: height and width change together, then the view translates and
                // rotates back to 0.
                collapseSet.play(translationHeightAnimator).with(translationWidthAnimator);
                collapseSet.play(collapseTranslator).after(translationHeightAnimator);
                // A single value rotates from the current angle, which is 45 or -45 after an
                // expand, back to 0, in step with the translation.
                collapseSet.play(ObjectAnimator.ofFloat(view, "rotation", 0f)).with(collapseTranslator);

                translationHeightAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Runs when the size step ends, so the circle drawable is restored before
                        // the view slides back.
                        view.setBackgroundResource(com.solnorix.commons.R.drawable.shape_cricle_mbutton);
                    }
                });

                collapseTranslator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The collapse counts as finished when the translation ends, which is the
                        // last step of the collapse set.
                        animating = false;
                    }
                });

                ObjectAnimator translationRotationAnimator;
                if (view == primaryView) {
                    // Example: measuredWidth 400 and buttonSize 80 give 400/4 + 80/2 - 1 = 139 px.
                    // Integer division happens before the value is widened to float, and the
                    // secondary view moves by -139.
                    expandTranslator.setFloatValues(0, measuredWidth / 4 + buttonSize / 2 - 1);
                    // The primary view turns +45 degrees and the secondary view turns -45 degrees,
                    // so the two views mirror each other.
                    translationRotationAnimator = ObjectAnimator.ofFloat(view, "rotation", new float[]{0, 45}).setDuration(300);
                } else {
                    expandTranslator.setFloatValues(0, -measuredWidth / 4 - buttonSize / 2 + 1);
                    translationRotationAnimator = ObjectAnimator.ofFloat(view, "rotation", new float[]{0, -45}).setDuration(300);
                }

                // animate new size to the button
                ValueAnimator translationHeightAnimator2 = ValueAnimator.ofInt(1, 100).setDuration(300);
                translationHeightAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private IntEvaluator evaluator = new IntEvaluator();

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        float v = animation.getAnimatedFraction();
                        // The start value is re-read from the height written on the previous
                        // frame. Each frame therefore covers a fraction of the remaining distance
                        // rather than following a fixed line, and it reaches measuredHeight/2.5 at
                        // fraction 1.
                        view.getLayoutParams().height = evaluator.evaluate(v, view.getLayoutParams().height, (int) (measuredHeight / 2.5));
                        view.requestLayout();
                    }
                });

                ValueAnimator translationWidthAnimator2 = ValueAnimator.ofInt(1, 100).setDuration(300);
                translationWidthAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private IntEvaluator evaluator = new IntEvaluator();

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        float v = animation.getAnimatedFraction();
                        // In the expanded state the width goes from the full button size down to
                        // half of it, the reverse of the collapse width step.
                        view.getLayoutParams().width = evaluator.evaluate(v, buttonSize, buttonSize / 2);
                        view.requestLayout();
                    }
                });

                expandSet.play(translationHeightAnimator2).with(translationWidthAnimator2);
                // Translation and rotation play first; the height and width changes follow once
                // they end.
                expandSet.play(expandTranslator).with(translationRotationAnimator).before(translationHeightAnimator2);

                // change bg color after movement
                expandTranslator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                });

                translationHeightAnimator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The expand counts as finished when the size step, its last step, ends.
                        animating = false;
                    }
                });

                // Set only after every play and listener is registered, so a repeated bindView
                // only retargets the translators.
                initialized = true;
            }

            return this;
        }
    }

}
