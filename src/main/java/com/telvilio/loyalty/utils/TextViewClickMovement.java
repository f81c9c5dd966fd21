/*
 * Each touch on the TextView stores the widget and its text, then feeds the event to a gesture
 * detector. Its tap and long-press callbacks find the ClickableSpan under the finger and report it
 * to the listener, with linkType sorting the link by its URL or text. The span's own onClick is
 * never run, because the parent's touch handling is bypassed.
 */
package com.telvilio.loyalty.utils;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A movement method that reports taps on the links of a TextView to a listener instead of
 * opening them. The listener receives the visible text of the tapped link and what kind of link
 * it is. A long press reports the link's text, or the whole text when it is not on a link.
 */
public class TextViewClickMovement extends LinkMovementMethod {

    public enum LinkType {
        PHONE,
        WEB_URL,
        EMAIL_ADDRESS,
        NONE
    }

    public interface OnTextViewClickMovementListener {
        void onLinkClicked(String linkText, LinkType linkType);

        void onLongClick(String text);
    }

    private final OnTextViewClickMovementListener listener;

    private final GestureDetector gestureDetector;

    /**
     * Set on each touch and read by the gesture callbacks, including a long press that fires later
     * from the detector's timer.
     */
    private TextView widget;

    private Spannable buffer;

    public TextViewClickMovement(OnTextViewClickMovementListener listener, Context context) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ClickableSpan span = findSpan(e);
                // A tap off any link is left unhandled and reported to nobody.
                if (span == null) {
                    return false;
                }
                String linkText = spanText(span);
                TextViewClickMovement.this.listener.onLinkClicked(linkText, linkType(span, linkText));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                ClickableSpan span = findSpan(e);
                String text = span != null ? spanText(span) : widget.getText().toString();
                TextViewClickMovement.this.listener.onLongClick(text);
            }
        });
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        this.widget = widget;
        this.buffer = buffer;
        gestureDetector.onTouchEvent(event);
        return false;
    }

    private ClickableSpan findSpan(MotionEvent event) {
        // Touch coordinates are turned into layout coordinates by removing padding and adding
        // scroll; for example, x 50 with 16 left padding and no scroll gives 34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Before the first layout pass there is no layout, and nothing can be hit.
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-width range returns the spans covering that offset; when there are several, the
        // first is taken.
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    private String spanText(ClickableSpan span) {
        return buffer.subSequence(buffer.getSpanStart(span), buffer.getSpanEnd(span)).toString();
    }

    private static LinkType linkType(ClickableSpan span, String linkText) {
        // A URLSpan is judged by its target URL, any other span by its visible text.
        String target = span instanceof URLSpan ? ((URLSpan) span).getURL() : linkText;
        if (target == null) {
            return LinkType.NONE;
        }
        // The checks run phone, then e-mail, then web, so the first match wins; for example,
        // "mailto:" text never reaches the web check.
        if (target.startsWith("tel:") || Patterns.PHONE.matcher(target).matches()) {
            return LinkType.PHONE;
        }
        if (target.startsWith("mailto:") || Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
            return LinkType.EMAIL_ADDRESS;
        }
        if (Patterns.WEB_URL.matcher(target).matches() || target.contains("://")) {
            return LinkType.WEB_URL;
        }
        return LinkType.NONE;
    }
}
