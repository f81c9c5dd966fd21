/*
 * Binds ShopTypeItemView's icon, title and checkmark fields to child views by id and nulls them on
 * unbind. findRequiredViewAsType fails with the quoted field name in its message when no view has
 * that id.
 */
package com.telvilio.loyalty.ui.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class ShopTypeItemView_ViewBinding implements Unbinder {
    private ShopTypeItemView target;

    @UiThread
    public ShopTypeItemView_ViewBinding(ShopTypeItemView target) {
        this(target, target);
    }

    @UiThread
    public ShopTypeItemView_ViewBinding(ShopTypeItemView target, View source) {
        this.target = target;

        target.shopTypeView = Utils.findRequiredViewAsType(source, R.id.shop_type, "field 'shopTypeView'", ImageView.class);
        target.shopTypeTitle = Utils.findRequiredViewAsType(source, R.id.shop_type_title, "field 'shopTypeTitle'", TextView.class);
        target.checkmark = Utils.findRequiredViewAsType(source, R.id.checkmark, "field 'checkmark'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShopTypeItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the exception above; nulling the fields
        // below drops the item's references to its child views.
        this.target = null;

        target.shopTypeView = null;
        target.shopTypeTitle = null;
        target.checkmark = null;
    }
}
