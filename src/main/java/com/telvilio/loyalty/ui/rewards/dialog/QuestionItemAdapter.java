/*
 * Adapts a list of reward questions to a RecyclerView by delegating view types, holder creation
 * and binding to a ViewBinderAdapter holding the text, dropdown and paragraph binders. The adapter
 * owns its list, which setQuestionList and clearQuestionList replace or empty, each followed by a
 * full refresh. Answer edits reach the caller through the Callback passed at construction.
 */
package com.telvilio.loyalty.ui.rewards.dialog;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telvilio.loyalty.model.rewards.RewardDetails;

import java.util.ArrayList;
import java.util.List;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.ViewBinderAdapter;

class QuestionItemAdapter extends RecyclerView.Adapter<BinderViewHolder> {

    private final ViewBinderAdapter binderAdapter;
    private final List<RewardDetails> questionList;

    QuestionItemAdapter(QuestionItemAdapter.Callback callback) {
        // Only the text and dropdown binders receive the callback; paragraph rows take no input.
        this.binderAdapter = new ViewBinderAdapter()
                .addViewBinder(new QuestionTextTypeBinder(callback))
                .addViewBinder(new QuestionDropdownTypeBinder(callback))
                .addViewBinder(new QuestionParagraphTypeBinder());
        this.questionList = new ArrayList<>();
    }

    @NonNull
    @Override
    public BinderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binderAdapter.createViewHolder(parent, viewType, LayoutInflater.from(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull BinderViewHolder holder, int position) {
        binderAdapter.bindViewHolder(holder, questionList.get(position));
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return binderAdapter.getItemViewType(questionList.get(position));
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * are not seen until the next call.
     */
    void setQuestionList(List<RewardDetails> list) {
        questionList.clear();
        questionList.addAll(list);
        notifyDataSetChanged();
    }

    void clearQuestionList() {
        questionList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so answers set by the binders are visible
     * here; items added or removed through it get no notify call from this class.
     */
    List<RewardDetails> getLiveDataset() {
        return questionList;
    }

    public interface Callback {
        void onQuestionAnswerChanged(RewardDetails answer);
    }
}
