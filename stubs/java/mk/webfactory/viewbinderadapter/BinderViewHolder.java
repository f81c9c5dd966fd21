// Replacement for mk.webfactory.viewbinderadapter.BinderViewHolder (ViewBinderAdapter, not served
// here): the RecyclerView holder type that the binders create.
package mk.webfactory.viewbinderadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BinderViewHolder extends RecyclerView.ViewHolder {

    public BinderViewHolder(View itemView) {
        super(itemView);
    }
}
