/*
 * Switches a ViewAnimator between a content child, a progress child and a secondary child, chosen
 * by view id, with fade in and fade out as the default animations. The ids come from layout
 * attributes, fall back to fixed ids and can be replaced with the setters. Each NoAnim variant
 * saves the current animations, clears them, switches and puts them back, so only that one switch
 * is instant.
 */
package com.telvilio.loyalty.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import com.telvilio.loyalty.R;

public class ProgressViewAnimator extends ViewAnimator {

    public static final int ANIMATOR_CONTENT_ID = R.id.animator_content;
    public static final int ANIMATOR_PROGRESS_ID = R.id.animator_progress;
    public static final int ANIMATOR_SECONDARY_ID = R.id.animator_secondary;

    /**
     * These are view ids, not child indexes; displayView searches the children for the matching
     * id.
     */
    protected int mContentViewId;
    protected int mProgressViewId;
    protected int mSecondaryViewId;

    private Animation mAnimIn;
    private Animation mAnimOut;

    public ProgressViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.ProgressViewAnimator, 0, 0);

        // Each default applies when its attribute is absent.
        mContentViewId = attributes.getResourceId(R.styleable.ProgressViewAnimator_animatorContentId, ANIMATOR_CONTENT_ID);
        mProgressViewId = attributes.getResourceId(R.styleable.ProgressViewAnimator_animatorProgressId, ANIMATOR_PROGRESS_ID);
        mSecondaryViewId = attributes.getResourceId(R.styleable.ProgressViewAnimator_animatorSecondaryId, ANIMATOR_SECONDARY_ID);

        // Released once all three ids have been read; the TypedArray is not used afterwards.
        attributes.recycle();
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setAnimatorContentViewId(@IdRes int contentViewId) {
        mContentViewId = contentViewId;
    }

    public void setAnimatorProgressViewId(@IdRes int progressViewId) {
        mProgressViewId = progressViewId;
    }

    public void setAnimatorSecondaryViewId(@IdRes int secondaryViewId) {
        mSecondaryViewId = secondaryViewId;
    }

    /**
     * Must be paired with restoreAnimations; a second call before the restore would save the
     * cleared nulls over the real animations.
     */
    private void saveAndClearAnimations() {
        mAnimIn = getInAnimation();
        mAnimOut = getOutAnimation();

        setInAnimation(null);
        setOutAnimation(null);
    }

    private void restoreAnimations() {
        setInAnimation(mAnimIn);
        setOutAnimation(mAnimOut);
    }

    public final void showProgressViewNoAnim() {
        saveAndClearAnimations();
        showProgressView();
        restoreAnimations();
    }

    public void showProgressView() {
        displayView(mProgressViewId);
    }

    public final void showContentViewNoAnim() {
        saveAndClearAnimations();
        showContentView();
        restoreAnimations();
    }

    public void showContentView() {
        displayView(mContentViewId);
    }

    public final void showSecondaryViewNoAnim() {
        saveAndClearAnimations();
        showSecondaryView();
        restoreAnimations();
    }

    public void showSecondaryView() {
        displayView(mSecondaryViewId);
    }

    public boolean isProgressShown() {
        return getDisplayedViewId() == mProgressViewId;
    }

    public boolean isContentShown() {
        return getDisplayedViewId() == mContentViewId;
    }

    public boolean isSecondaryViewShown() {
        return getDisplayedViewId() == mSecondaryViewId;
    }

    private void displayView(int viewId) {
        // Switching to the child that is already shown is skipped, so it does not animate again.
        if (getDisplayedViewId() == viewId) {
            return;
        }
        int count = getChildCount();
        // The first child with the id is shown; if no child has it, the displayed child stays as
        // it was.
        for (int i = 0; i < count; i++) {
            if (getChildAt(i).getId() == viewId) {
                setDisplayedChild(i);
                return;
            }
        }
    }

    private int getDisplayedViewId() {
        // Needs at least one child; getDisplayedChild gives the index of the child currently
        // shown.
        return getChildAt(getDisplayedChild()).getId();
    }

}
