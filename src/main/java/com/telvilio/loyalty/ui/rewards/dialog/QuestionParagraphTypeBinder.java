/*
 * Shows a paragraph-type reward question as read-only text. The binder accepts only PARAGRAPH
 * items, inflates the paragraph row and passes binding to its holder, which writes the item's text
 * into one label. The holder keeps no item reference and sends no callback, since the row has no
 * input.
 */
package com.telvilio.loyalty.ui.rewards.dialog;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.model.rewards.RewardDetails;
import com.telvilio.loyalty.model.rewards.RewardDetailsType;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.DynamicTypeViewBinder;

class QuestionParagraphTypeBinder implements DynamicTypeViewBinder<QuestionParagraphTypeBinder.ViewHolder, RewardDetails> {

    @Override
    public <SubType extends RewardDetails> boolean isSupportedForBind(@NonNull SubType item) {
        return RewardDetailsType.PARAGRAPH.equals(item.type);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new ViewHolder(inflater.inflate(R.layout.view_dialog_question_paragraph_item, parent, false));
    }

    @Override
    public void bindViewHolder(ViewHolder holder, @NonNull RewardDetails item) {
        holder.bind(item);
    }

    class ViewHolder extends BinderViewHolder {

        @BindView(R.id.txt_label)
        TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(RewardDetails item) {
            // The paragraph text comes from defaultFieldValue, not label; the item's label and
            // answer are not shown.
            label.setText(item.defaultFieldValue);
        }
    }

}
