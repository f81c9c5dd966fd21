/*
 * Wires ShopToolbar's two side labels to their views by id, on top of the parent toolbar's
 * bindings, and clears them again on unbind. Binding runs after the superclass binding, and unbind
 * clears this level before passing up to the parent.
 */
package com.telvilio.loyalty.ui.component;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class ShopToolbar_ViewBinding extends NBToolbar_ViewBinding {
    private ShopToolbar target;

    @UiThread
    public ShopToolbar_ViewBinding(ShopToolbar target) {
        // Uses the toolbar itself as the view tree to search.
        this(target, target);
    }

    @UiThread
    public ShopToolbar_ViewBinding(ShopToolbar target, View source) {
        super(target, source);

        this.target = target;

        target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
        target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", TextView.class);
    }

    @Override
    public void unbind() {
        ShopToolbar target = this.target;
        // A second unbind fails fast instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.left = null;
        target.right = null;

        super.unbind();
    }
}
