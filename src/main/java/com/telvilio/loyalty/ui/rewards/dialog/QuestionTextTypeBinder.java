/*
 * Renders text and email reward questions as a labelled input and keeps each question's answer in
 * step with what is typed. The binder accepts TEXT and EMAIL items and passes binding to its
 * holder. The holder records the bound item, then sets the label, keyboard type and starting text,
 * and shows or hides the validation error. Each text change calls onInputChanged, which copies the
 * text into the current item's answer and notifies the callback.
 */
package com.telvilio.loyalty.ui.rewards.dialog;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.model.rewards.RewardDetails;
import com.telvilio.loyalty.model.rewards.RewardDetailsType;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.DynamicTypeViewBinder;

class QuestionTextTypeBinder implements DynamicTypeViewBinder<QuestionTextTypeBinder.ViewHolder, RewardDetails> {

    private QuestionItemAdapter.Callback callback;

    QuestionTextTypeBinder(QuestionItemAdapter.Callback callback) {
        this.callback = callback;
    }

    @Override
    public <SubType extends RewardDetails> boolean isSupportedForBind(@NonNull SubType item) {
        return RewardDetailsType.TEXT.equals(item.type) || RewardDetailsType.EMAIL.equals(item.type);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new ViewHolder(inflater.inflate(R.layout.view_dialog_question_text_item, parent, false));
    }

    @Override
    public void bindViewHolder(ViewHolder holder, @NonNull RewardDetails item) {
        holder.bind(item);
    }

    class ViewHolder extends BinderViewHolder {

        @BindView(R.id.txt_error_message)
        TextView errorLabel;

        @BindView(R.id.txt_input_label)
        TextView label;

        @BindView(R.id.txt_input)
        AppCompatEditText input;

        /**
         * Set by bind and read by onInputChanged; it is never reset, so it stays on the last bound
         * item.
         */
        private RewardDetails currentItem;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnTextChanged(R.id.txt_input)
        void onInputChanged(CharSequence text) {
            // currentItem is null only before the first bind, so input events before then are
            // ignored.
            if (currentItem != null) {
                currentItem.setAnswer(text.toString());
                if (callback != null) {
                    callback.onQuestionAnswerChanged(currentItem);
                }
            }
        }

        void bind(RewardDetails item) {
            currentItem = item;
            label.setText(item.label);

            // Only EMAIL and TEXT are handled, matching isSupportedForBind.
            switch (item.type) {
                case EMAIL:
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case TEXT:
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
            }

            // currentItem is already the new item here, so each setText below passes through
            // onInputChanged and writes the shown text back as its answer: with no answer and a
            // default of "x", the answer becomes "x" and the callback fires. The empty-text branch
            // keeps a recycled row from showing the previous item's text.
            if (!TextUtils.isEmpty(item.getAnswer())) {
                input.setText(item.getAnswer());
            } else if (!TextUtils.isEmpty(item.defaultFieldValue)) {
                input.setText(item.defaultFieldValue);
            } else {
                input.setText("");
            }

            // INVISIBLE rather than GONE keeps the error line's space, so the row height does not
            // change when errors appear or clear.
            if (item.hasError()) {
                errorLabel.setText(item.validationMessage);
                errorLabel.setVisibility(View.VISIBLE);
            } else {
                errorLabel.setVisibility(View.INVISIBLE);
            }
        }
    }

}
