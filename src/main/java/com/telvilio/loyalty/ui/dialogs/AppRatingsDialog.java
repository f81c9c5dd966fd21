/*
 * Asks the user to rate the app, send feedback or decide later, with three buttons that share one
 * click handler. Each choice records an analytics action, saves a flag through AppSharePreferences
 * that the prompt was shown, dismisses, and then calls the matching listener method if one was set
 * with setAppRatingsDialogListener. The title is a spannable with the short logo drawn inline
 * between its words. The host context comes from onAttach or setContext and is used to start the
 * email and store intents, so it must be set before No or Yes is tapped.
 */
package com.telvilio.loyalty.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.AppSharePreferences;

/**
 * {@link DialogFragment} used to ask the user to rate the app or send feedback
 */
public class AppRatingsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Optional; every callback checks it for null, so a dialog without a listener just closes.
     */
    private AppRatingsDialogListener mListener;
    private Button btnLater;
    private Button btnNo;
    private Button btnYes;

    /**
     * The host activity, which No and Yes use. Set again on each attach, so a dialog recreated
     * with a new activity uses that one.
     */
    private Context context;

    public static AppRatingsDialog newInstance() {
        return new AppRatingsDialog();
    }

    /**
     * onAttach overwrites this, so a value set here only lasts until the dialog is attached.
     */
    public void setContext(Context ctx) {
        context = ctx;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is installed, which
        // is why it comes before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_app_rating, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnLater = (Button) view.findViewById(R.id.button_later);
        btnNo = (Button) view.findViewById(R.id.button_no);
        btnYes = (Button) view.findViewById(R.id.button_yes);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        btnLater.setOnClickListener(this);

        TextView title = (TextView)view.findViewById(R.id.title);
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // The trailing space of this text is the character the image span replaces below.
        builder.append("Like the ");
        Drawable vectorDrawable = getActivity().getResources().getDrawable(R.drawable.mynb_logo_short);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());

        // Draws the logo with its own offset instead of ImageSpan's plain bottom alignment.
        ImageSpan span = new ImageSpan(vectorDrawable, ImageSpan.ALIGN_BOTTOM) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end,
                             float x, int top, int y, int bottom, Paint paint) {
                Drawable b = getDrawable();
                canvas.save();

                // Puts the drawable's bottom on the line bottom, then lifts it by half the font
                // descent (integer division) plus 5 px. For example, a bottom of 60, a logo height
                // of 40 and a descent of 10 give 20 - (5 + 5) = 10. The logo is also shifted 8 px
                // right of the span start.
                int transY = bottom - b.getBounds().bottom;
                transY -= paint.getFontMetricsInt().descent/2 + 5;

                canvas.translate(x + 8, transY);
                b.draw(canvas);
                canvas.restore();
            }
        };
        // The span covers only the last character, the space after "Like the", so the logo appears
        // in its place before " app?" is appended.
        builder.setSpan(span, builder.length() -1, builder.length(), 0);
        builder.append(" app?");
        title.setText(builder);
    }

    @Override
    public void onClick(View v) {
        // All three outcomes set the shown flag, so any of them counts as the prompt having been
        // answered.
        switch(v.getId()){
            case R.id.button_later:
                dismiss();
                AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.CLOSE_APP_RATINGS);
                AppSharePreferences.getInstance().saveIsAppRatingsShown(true);
                if (mListener != null) {
                    mListener.onLater();
                }
                break;
            // The cast needs the host to be a HomeActivity; with another host it fails here,
            // before the flag is saved or the listener runs.
            case R.id.button_no:
                AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.EMAIL_APP_FEEDBACK);
                ((HomeActivity)context).sendEmail("support@app.example");
                //open email utility
                AppSharePreferences.getInstance().saveIsAppRatingsShown(true);
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
                break;
            case R.id.button_yes:
                //open rating app
                AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.RATE_IT);
                AppSharePreferences.getInstance().saveIsAppRatingsShown(true);
                // The store URL is built from this app's package name, so it opens this app's own
                // listing.
                String appPackageName = context.getPackageName();
                Intent rateApp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                context.startActivity(rateApp);
                dismiss();
                if (mListener != null) {
                    mListener.onSave();
                }
                break;
            default:
        }
    }

    public void setAppRatingsDialogListener(AppRatingsDialogListener listener) {
        mListener = listener;
    }

    /**
     * Later, No and Yes map to onLater, onCancel and onSave, each called after dismiss.
     */
    public interface AppRatingsDialogListener{
        void onLater();
        void onCancel();
        void onSave();
    }
}
