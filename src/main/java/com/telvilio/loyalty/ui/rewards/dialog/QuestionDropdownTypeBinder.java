/*
 * Renders a dropdown-type reward question as a labelled spinner and writes the user's pick back
 * into the question model. The binder accepts only DROPDOWN items, inflates the row and hands
 * binding to its holder. The holder fills the spinner with each option's value, preselects the
 * stored answer or the default, and only then attaches a listener. That listener maps the chosen
 * value back to its option key, stores it as the answer and reports it through the adapter
 * callback. The currentItem field links bind and the listener, so the listener acts on the item
 * most recently bound.
 */
package com.telvilio.loyalty.ui.rewards.dialog;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.model.rewards.RewardDetails;
import com.telvilio.loyalty.model.rewards.RewardDetailsDropdownItem;
import com.telvilio.loyalty.model.rewards.RewardDetailsType;

import java.util.Map;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.DynamicTypeViewBinder;

class QuestionDropdownTypeBinder implements DynamicTypeViewBinder<QuestionDropdownTypeBinder.ViewHolder, RewardDetails> {

    private QuestionItemAdapter.Callback callback;

    QuestionDropdownTypeBinder(QuestionItemAdapter.Callback callback) {
        this.callback = callback;
    }

    @Override
    public <SubType extends RewardDetails> boolean isSupportedForBind(@NonNull SubType item) {
        return RewardDetailsType.DROPDOWN.equals(item.type);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new ViewHolder(inflater.inflate(R.layout.view_dialog_question_dropdown_item, parent, false));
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

        @BindView(R.id.spinner)
        Spinner spinner;

        private RewardDetails currentItem;
        private ArrayAdapter<String> adapter;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // One adapter per holder, reused across binds; bind clears and refills it instead of
            // creating a new one.
            adapter = new ArrayAdapter<>(itemView.getContext(), R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        }

        void bind(RewardDetails item) {
            currentItem = item;
            label.setText(item.label);

            // The listener is detached while the options and selection are replaced, so this
            // rebuild happens with no selection handler attached.
            spinner.setOnItemSelectedListener(null);
            adapter.clear();
            Map<String, String> optionMap = item.getOptionsMap();
            // -1 means no option has matched yet; later iterations still add their values but skip
            // the match test.
            int selectedIndex = -1;
            for (int i = 0; i < item.options.size(); i++) {
                String value = item.options.get(i).value;
                adapter.add(value);

                if (selectedIndex != -1) {
                    continue;
                }
                // An existing answer takes precedence; the default value is only used when there is no answer
                boolean isSelected = !TextUtils.isEmpty(item.getAnswer())
                        ? value.equals(optionMap.get(item.getAnswer()))
                        : !TextUtils.isEmpty(item.defaultFieldValue) && value.equals(item.defaultFieldValue);
                if (isSelected) {
                    selectedIndex = i;
                }
            }

            // No match, e.g. no answer and an empty default, or an answer absent from the map,
            // falls back to the first option.
            spinner.setSelection(selectedIndex == -1 ? 0 : selectedIndex);
            spinner.setOnItemSelectedListener(itemSelectedListener);

            // INVISIBLE rather than GONE keeps the error line's space, so the row height stays the
            // same whether or not an error is shown.
            if (item.hasError()) {
                errorLabel.setText(item.validationMessage);
                errorLabel.setVisibility(View.VISIBLE);
            } else {
                errorLabel.setVisibility(View.INVISIBLE);
            }
        }

        private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Selection events that arrive before any bind are ignored.
                if (currentItem != null) {
                    String selectedItem = spinner.getItemAtPosition(position).toString();
                    String selectedKey = null;
                    // Options are matched by displayed value and the loop does not break, so if
                    // two options share a value the last one's key wins; if none matches, the
                    // answer is set to null.
                    for (RewardDetailsDropdownItem option : currentItem.options) {
                        if (option.value.equals(selectedItem)) {
                            selectedKey = option.key;
                        }
                    }
                    currentItem.setAnswer(selectedKey);
                    if (callback != null) {
                        callback.onQuestionAnswerChanged(currentItem);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // not used
            }
        };
    }

}
