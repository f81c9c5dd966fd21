/*
 * List cell for one store. bindTo fills the pin, name, address and distance, plus a work-hours
 * line that joins the opening text with a tappable red phone link. After layout, it appends a map
 * logo and a loyalty status icon for NB and NB factory stores. The bound Store is kept as the
 * view's tag, which the click handlers read to notify the callback or open the store detail
 * screen. Phone link taps reach onLinkClicked through the TextViewClickMovement installed on the
 * work-hours text.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.model.store.Store;
import com.telvilio.loyalty.utils.IntentUtil;
import com.telvilio.loyalty.utils.TextViewClickMovement;
import com.telvilio.loyalty.utils.Util;

import java.lang.ref.WeakReference;

public class StoreItemView extends FrameLayout implements TextViewClickMovement.OnTextViewClickMovementListener {
    @BindView(R.id.map_pin)
    ImageView mapPin;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.subtitle)
    TextView address;
    @BindView(R.id.distance)
    TextView distance;
    @BindView(R.id.work_hours)
    TextView workHours;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.info)
    LinearLayout info;
    @BindView(R.id.loyalty_unavailable)
    TextView loyaltyUnavailable;
    @BindView(R.id.unavailable_icon)
    ImageView unavailableIcon;
    @BindView(R.id.work_hours_wrapper)
    LinearLayout work_hours_wrapper;

    /**
     * May be null; onStore then does nothing.
     */
    private Callback callback;

    public StoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Dials the tapped phone number.
     */
    @Override
    public void onLinkClicked(String url, TextViewClickMovement.LinkType linkType) {
        IntentUtil.dialPhone(getContext(), url);
    }

    @Override
    public void onLongClick(String url) {
    }
    /**
     * The display width is read by casting the context to StoreLocatorActivity, so this view must
     * be inflated with that activity as its context.
     */
    public void bindTo(final Store store, final boolean isCompact) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean isLoyaltyProgramAvailable = store.isLoyaltyParticipant;
        // Kept so onStore and onContainer can hand the store on later.
        setTag(store);
        mapPin.setImageResource(store.getMapPin());
        title.setText(store.name);
        address.setText(store.getFormattedAddress(getContext()));
        distance.setText(getContext().getString(R.string.store_distance_cell, store.distance));
        builder.append(store.getOpenUntilString(getContext()));

        if (!Util.isEmpty(store.phone)) {
            builder.append(" | ");
            // Html.fromHtml turns the anchor into a link with a tel: target, which the movement
            // method detects; the red color spans the whole number.
            final Spannable phoneNumber = new SpannableString(
                    Html.fromHtml("<a href=\"tel:" + store.phone + "\">" + store.phone + "</a>"));
            phoneNumber.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nbl_red)), 0, phoneNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(phoneNumber);
        }
        // Raw pixel width, compared with 600 below.
        int displayWidth = ((StoreLocatorActivity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
        // Info is hidden for non-NB stores and for loyalty participants. For the rest, it shows
        // unless compact mode meets a display narrower than 600 pixels; e.g. width 480 with
        // isCompact true hides it.
        if (!store.isNBStore && !store.isNBFactory) {
            info.setVisibility(View.GONE);
        } else if (isLoyaltyProgramAvailable) {
            info.setVisibility(View.GONE);
        } else {
            // hide info for smaller screens in compact mode
            info.setVisibility(displayWidth >= 600 || !isCompact ? VISIBLE : View.GONE);
        }
        // Wide displays get a 3dp top margin on the title and, outside compact mode, a 6dp one on
        // the work hours. The new LayoutParams copy the existing width and height.
        if (displayWidth > 600) {
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(title.getLayoutParams());
            titleLayoutParams.setMargins(0, Util.dpAsPixels(3, this.getResources()), 0, 0);
            title.setLayoutParams(titleLayoutParams);
            if (!isCompact) {
                LinearLayout.LayoutParams workHoursLayoutParams = new LinearLayout.LayoutParams(workHours.getLayoutParams());
                workHoursLayoutParams.setMargins(0, Util.dpAsPixels(6, this.getResources()), 0, 0);
                workHours.setLayoutParams(workHoursLayoutParams);
            }
        }

        // Routes link taps and long presses on the work-hours text to this view's listener
        // methods.
        workHours.setMovementMethod(new TextViewClickMovement(this, getContext()));
        // The text is shown now without icons, then set again by the posted runnable once the
        // wrapper has been measured.
        workHours.setText(builder);
        // Posting defers the icon work until after layout, so work_hours_wrapper has a measured
        // width. The runnable keeps appending to the same builder captured here.
        work_hours_wrapper.post(new Runnable() {
            @Override
            public void run() {
                if (store.isNBStore || store.isNBFactory) {
                    int tooltipWidthPx = Util.dpAsPixels(32, getResources());
                    int TextSearchWidth = Util.dpAsPixels(10, getResources());
                    int buttonPadding = Util.dpAsPixels(20, getResources());
                    // A zero spec means UNSPECIFIED, so this measures the width the text wants
                    // without constraint.
                    workHours.measure(0, 0);
                    int openUntilWidth = workHours.getMeasuredWidth();


                    // If the wrapper leaves more than 32 + 10 + 20 = 62dp beside the text, the
                    // logo stays on that line; otherwise the newline variant moves it down.
                    if (work_hours_wrapper.getMeasuredWidth() - openUntilWidth > tooltipWidthPx + TextSearchWidth + buttonPadding) {
                        builder.append("  |     ");
                    } else {
                        builder.append("  | \n    ");
                    }

                    Drawable myDrawable = getResources().getDrawable(R.drawable.map_logo_white);
                    myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());

                    // In both variants, the span covers the last four appended spaces, so the map
                    // logo is drawn in their place.
                    builder.setSpan(new ImageSpan(myDrawable, DynamicDrawableSpan.ALIGN_BOTTOM),
                            builder.length() - 4, builder.length(),
                            0);
                    // The last of these two spaces is replaced by the checked or unavailable
                    // loyalty icon.
                    builder.append("  ");

                    if (isLoyaltyProgramAvailable) {
                        builder.setSpan(new CenteredImageSpan(getContext(), R.drawable.checked),
                                builder.length() - 1, builder.length(),
                                0);
                    } else {
                        builder.setSpan(new CenteredImageSpan(getContext(), R.drawable.unavailable),
                                builder.length() - 1, builder.length(), 0);
                    }
                }
                // Also runs for other stores, where it reapplies the unchanged text.
                workHours.setText(builder);
            }
        });

    }
    /**
     * With no id, the click is bound to this view itself, as the binding class shows.
     */
    @OnClick
    void onStore() {
        if (callback != null) {
            callback.onStore((Store) getTag());
        }
    }

    /**
     * Container taps open the detail screen directly rather than going through the callback.
     */
    @OnClick(R.id.container)
    public void onContainer() {
        StoreDetailsActivity.start(getContext(), (Store) getTag());
    }

    /**
     * Image span that reserves the drawable's width but keeps the text's line metrics, and shifts
     * the image vertically when drawing.
     */
    public class CenteredImageSpan extends ImageSpan {
        /**
         * Weak cache shared by getSize and draw; a cleared reference is reloaded through
         * getDrawable.
         */
        private WeakReference<Drawable> mDrawableRef;

        public CenteredImageSpan(Context context, final int resourceId) {
            super(context, resourceId);
        }

        /**
         * Copying the paint's metrics into fm keeps the line height that of the text rather than
         * the icon. The returned advance is the drawable's right bound.
         */
        @Override public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getCachedDrawable();
            Rect rect = drawable.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                fm.ascent = fmPaint.ascent;
                fm.descent = fmPaint.descent;
                fm.top = fmPaint.top;
                fm.bottom = fmPaint.bottom;
            }

            return rect.right;
        }

        @Override public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                final float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable drawable = getCachedDrawable();
            // Save and restore keep the translation from affecting later drawing on the canvas.
            canvas.save();

            // Starts with the image bottom on the line bottom, then adds half the difference
            // between icon height and text height. E.g. a 48px icon on 40px text moves 4px down;
            // translate then shifts 2px left and up.
            int transY = bottom - drawable.getBounds().bottom;
            transY += ((drawable.getIntrinsicHeight()) - (paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent)) / 2;

            canvas.translate(x - 2, transY - 2);
            drawable.draw(canvas);
            canvas.restore();
        }

        /**
         * Return cached drawable object.
         * If the drawable was never drawn before, a new object is created and a reference saved for later use.
         * When reference exists but the drawable has been purged, a new object is created.
         * @return drawable
         */
        private Drawable getCachedDrawable() {
            WeakReference<Drawable> wr = mDrawableRef;
            Drawable d = null;

            if (wr != null)
                d = wr.get();

            if (d == null) {
                d = getDrawable();
                mDrawableRef = new WeakReference<>(d);
            }

            return d;
        }
    }

    /**
     * Notified with the tagged store when the item's root view is tapped.
     */
    public interface Callback {
        void onStore(Store store);
    }
}
