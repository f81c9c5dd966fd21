// Replacement for mk.webfactory.viewbinderadapter.ViewBinderAdapter (not served here): helps a
// RecyclerView adapter hand each item to the first added binder that supports it. The view type
// of an item is the index of that binder.
package mk.webfactory.viewbinderadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ViewBinderAdapter {

    private final List<DynamicTypeViewBinder> binders = new ArrayList<>();

    public ViewBinderAdapter addViewBinder(DynamicTypeViewBinder<? extends BinderViewHolder, ?> binder) {
        binders.add(binder);
        return this;
    }

    public int getItemViewType(Object item) {
        for (int i = 0; i < binders.size(); i++) {
            if (binders.get(i).isSupportedForBind(item)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No view binder supports " + item);
    }

    public BinderViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return binders.get(viewType).createViewHolder(parent, inflater);
    }

    public void bindViewHolder(BinderViewHolder holder, Object item) {
        binders.get(getItemViewType(item)).bindViewHolder(holder, item);
    }
}
