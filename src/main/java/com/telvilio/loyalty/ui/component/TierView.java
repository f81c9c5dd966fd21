/*
 * Draws a circular loyalty-tier gauge: a full background ring, a progress arc with a tier-coloured
 * sweep gradient, eight tick marks every 45 degrees, and the point count with a label in the
 * centre. setTier formats the points, picks the tier colour and turns progress into a target sweep
 * in degrees held in mPercent. animateProgress then replays a one-second animator whose updates
 * scale mPercent into mProgress and invalidate, so each onDraw reads the current mProgress. Sizes
 * and colours come from styled attributes with dp and sp defaults.
 */
package com.telvilio.loyalty.ui.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.domain.Tier;
import com.telvilio.loyalty.domain.TierLevel;
import com.telvilio.loyalty.utils.DimenUtils;
import com.telvilio.loyalty.utils.Util;

import java.text.NumberFormat;
import java.util.Locale;

public class TierView extends View {

    //text
    private String mTextTop;
    private final String middleText;

    private Typeface tfSmallText;
    private Typeface tfBigText;

    private ValueAnimator mAnimator;

    //measures related fields
    private float mPercent;
    /**
     * mProgress is the sweep currently drawn, in degrees; each animator frame sets it to mPercent,
     * the target sweep from setTier, times the animated fraction.
     */
    private float mProgress;

    private float mBigTextSize;
    private float mSmallTextSize;
    private float mNormalTextSize;
    private int mNormalTextColor;
    private int backgroundColor;

    private float mStrokeSize;
    private float mPadding;

    //paints and shapes
    private Paint mPaint;
    private Paint mPaintProgress;
    private RectF mRect;
    private Rect mBounds;
    /**
     * Three stops for the sweep gradient; both setColor overloads fill every stop with the same
     * colour, so the arc shows a single tier colour.
     */
    private final int[] colors;

    public TierView(Context context, AttributeSet attrs) {
        super(context, attrs);

        middleText = getContext().getString(R.string.nb_points).toUpperCase();

        mPercent = 0f;
        mProgress = 0f;
        mTextTop = "0";

        colors = new int[3];

        //set measures defaults
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TierView);

        // Each dimension falls back to a dp or sp default, converted with the current resources,
        // when the layout omits the attribute.
        mPadding = a.getDimension(R.styleable.TierView_tierPadding, DimenUtils.dp2px(getResources(), 40));
        mStrokeSize = a.getDimension(R.styleable.TierView_tierStrokeSize, DimenUtils.dp2px(getResources(), 16));

        mSmallTextSize = a.getDimension(R.styleable.TierView_tierSmallTextSize, DimenUtils.sp2px(getResources(), 12));
        mBigTextSize = a.getDimension(R.styleable.TierView_tierBigTextSize, DimenUtils.sp2px(getResources(), 32));
        mNormalTextSize = a.getDimension(R.styleable.TierView_tierNormalTextSize, DimenUtils.sp2px(getResources(), 20));

        backgroundColor = a.getColor(R.styleable.TierView_tierBackgroundColor, getResources().getColor(R.color.white));
        mNormalTextColor = a.getColor(R.styleable.TierView_tierNormalTextColor, getResources().getColor(R.color.white));

        a.recycle();

        //initialise painters
        mBounds = new Rect();

        mRect = new RectF();
        mPaint = new Paint();
        mPaintProgress = new Paint();

        tfBigText = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_proxima_nova_regular));
        tfSmallText = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_proxima_nova_bold));

        //animate the progress bar
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Duration and interpolator apply to every replay, since animateProgress restarts this
        // same animator.
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Example: mPercent 180 at fraction 0.5 gives mProgress 90, a quarter circle.
                mProgress = mPercent * fraction;
                invalidate();
            }
        });

        // Starts with a white arc until setTier supplies a tier colour; the first animation runs
        // with mPercent 0, so no arc is swept.
        setColor(R.color.white);

        animateProgress();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Insets the arc by half the stroke plus a fixed 40 px plus mPadding, keeping the stroke
        // inside the view. Example: stroke 16 px and padding 40 px put the rect 88 px in from each
        // edge.
        float offset = mStrokeSize / 2.0f + 40;
        mRect.set(offset + mPadding, offset + mPadding, getWidth() - (mPadding + offset), getHeight() - (mPadding + offset));

        // Order matters: ring first, arc over it, ticks over the arc, and text last so nothing
        // covers it.
        drawBackground(canvas);
        drawProgress(canvas);
        drawLines(canvas);
        drawInnerText(canvas);
    }

    private void drawBackground(Canvas canvas) {
        mPaint.setStrokeWidth(mStrokeSize);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(backgroundColor);

        canvas.drawArc(mRect, 0.0f, 360.0f, false, mPaint);
    }

    private void drawProgress(Canvas canvas) {
        // Ten px thinner than the ring on the same rect, so 5 px of ring shows on each side of the
        // arc.
        mPaintProgress.setStrokeWidth(mStrokeSize - 10);
        mPaintProgress.setStyle(Paint.Style.STROKE);
        mPaintProgress.setAntiAlias(true);
        mPaintProgress.setStrokeCap(Paint.Cap.ROUND);

        SweepGradient gradient = new SweepGradient(getWidth() / 2, getHeight() / 2, colors, null);

        mPaintProgress.setShader(gradient);
        // Starts at -90 degrees, which is 12 o'clock, and sweeps clockwise by mProgress degrees.
        canvas.drawArc(mRect, -90.0f, mProgress, false, mPaintProgress);
    }

    private void drawLines(Canvas canvas) {
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(DimenUtils.dp2px(getResources(), 2));

        float radius = getWidth() / 2 - (mPadding / 2.0f) - 35;
        float sizeLines = DimenUtils.dp2px(getResources(), 2);

        // Eight ticks at 0, 45 up to 315 degrees, measured clockwise from 12 o'clock: sin gives x
        // and minus cos gives y, matching the arc's start. Each tick runs from radius minus
        // mPadding/6 out to radius plus 2 dp. Ticks below mProgress stay white and the rest switch
        // mPaint to the background colour; mProgress 100, for example, leaves the 0, 45 and 90
        // ticks white.
        for (int deg = 0; deg < 360; deg += 45) {
            float startX = getWidth() / 2 + (float) Math.sin(Math.toRadians(deg)) * (radius - (mPadding / 6.0f));
            float startY = getHeight() / 2 - (float) Math.cos(Math.toRadians(deg)) * (radius - (mPadding / 6.0f));

            float endX = getWidth() / 2 + (float) Math.sin(Math.toRadians(deg)) * (radius + sizeLines);
            float endY = getHeight() / 2 - (float) Math.cos(Math.toRadians(deg)) * (radius + sizeLines);

            if (deg < mProgress) {
                canvas.drawLine(startX, startY, endX, endY, mPaint);
            } else {
                mPaint.setShader(null);
                mPaint.setColor(backgroundColor);
                canvas.drawLine(startX, startY, endX, endY, mPaint);
            }
        }

        mPaint.setShader(null);
    }

    private void drawPercentText(Canvas canvas) {
        mPaintProgress.setStrokeWidth(1);
        mPaintProgress.setShader(null);
        mPaintProgress.setColor(Color.WHITE);
        mPaintProgress.setTextSize(mSmallTextSize);
        mPaintProgress.setStyle(Paint.Style.FILL);

        // Turns the sweep back into a percentage at 3.6 degrees per percent, so 180 degrees gives
        // 50%.
        String smallText = String.valueOf(Math.round(mProgress / 3.6f)) + "%";
        mPaintProgress.getTextBounds(smallText, 0, smallText.length(), mBounds);

        int txtWidth = mBounds.width() + 30;
        int txtHeight = mBounds.height();
        float offset = mPadding / 2.6f;
        float radiusPercent = getWidth() / 2 - offset;
        // Places the label on a circle of radius width/2 - mPadding/2.6 at the arc's tip angle,
        // then centres it on that point using the measured bounds.
        canvas.drawText(smallText, getWidth() / 2 + (float) Math.sin(Math.toRadians(mProgress)) * radiusPercent - txtWidth / 2,
                getHeight() / 2 - (float) Math.cos(Math.toRadians(mProgress)) * radiusPercent + txtHeight / 2, mPaintProgress);
    }

    private void drawInnerText(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setShader(null);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(mBigTextSize);
        mPaint.setTypeface(tfSmallText);
        // Measures the number so it can be centred horizontally; it is drawn with tfSmallText at
        // mBigTextSize.
        mPaint.getTextBounds(mTextTop, 0, mTextTop.length(), mBounds);
        canvas.drawText(mTextTop, getWidth() / 2 - mBounds.width() / 2, getHeight() / 2 - mBounds.height() / 4 + 30, mPaint);

        mPaint.setTextSize(mNormalTextSize);
        mPaint.setColor(mNormalTextColor);
        mPaint.setTypeface(tfBigText);
        mPaint.getTextBounds(middleText, 0, middleText.length(), mBounds);
        // The label sits its own text height plus 30 px below the centre, under the points number.
        canvas.drawText(middleText, getWidth() / 2 - mBounds.width() / 2, getHeight() / 2 + mBounds.height() + 30, mPaint);
    }

    public void setTier(Tier tier, long points) {
        // Locale.US grouping gives, for example, 12,500 whatever the device locale is.
        mTextTop = NumberFormat.getInstance(Locale.US).format(points);
        setColor(tier.tierLevel);
        // Converts progress to degrees at 3.6 per unit, so 100 maps to a full 360 circle; the arc
        // then animates from zero up to this value.
        mPercent = 3.6f * Util.getProgress(tier, points);
        animateProgress();
    }

    public void animateProgress() {
        // end() jumps any running animation to its last frame before start() replays from zero, so
        // repeated calls restart the animation rather than stack.
        mAnimator.end();
        mAnimator.start();
    }

    private void setColor(@ColorRes int res) {
        int color = ContextCompat.getColor(getContext(), res);
        for (int i = 0; i < colors.length; i++) {
            colors[i] = color;
        }
    }

    private void setColor(TierLevel tier) {
        // Any tier level other than Bronze, Silver or Gold keeps this white default.
        int color = getResources().getColor(R.color.white);
        switch (tier) {
            case Bronze:
                color = getResources().getColor(R.color.loyalty_bronze);
                break;
            case Silver:
                color = getResources().getColor(R.color.loyalty_silver);
                break;
            case Gold:
                color = getResources().getColor(R.color.loyalty_gold);
                break;
        }

        for (int i = 0; i < colors.length; i++) {
            colors[i] = color;
        }
    }
}
