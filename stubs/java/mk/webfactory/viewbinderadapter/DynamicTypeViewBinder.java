// Replacement for mk.webfactory.viewbinderadapter.DynamicTypeViewBinder (ViewBinderAdapter, not
// served here): a binder that says which items it takes, makes their holder and binds them.
package mk.webfactory.viewbinderadapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface DynamicTypeViewBinder<VH extends BinderViewHolder, T> {

    <SubType extends T> boolean isSupportedForBind(@NonNull SubType item);

    VH createViewHolder(ViewGroup parent, LayoutInflater inflater);

    void bindViewHolder(VH holder, @NonNull T item);
}
