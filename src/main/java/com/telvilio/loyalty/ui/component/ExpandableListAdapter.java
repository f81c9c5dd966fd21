/*
 * Backs a two-level expandable drawer menu in which each map key is a group row and its list holds
 * that group's children. Group positions index a list of keys copied in the map's iteration order
 * at construction, and child positions index the group's own list. selectItem records one item and
 * rebinds the visible rows, so the row whose item is that same reference is drawn red and the
 * others in their normal color. Rows are inflated once and then reused, so each bind sets every
 * text, color and visibility again.
 */
package com.telvilio.loyalty.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context	context;
    private final List<DrawerItem> headers;
    /**
     * A group whose list is null or empty has no children, shows no arrow and reports a count of
     * zero.
     */
    private final Map<DrawerItem,List<DrawerItem>> items;
    /**
     * Compared by reference in both row binders; null highlights nothing.
     */
    private	DrawerItem		selectedItem;

    public ExpandableListAdapter(Context context, Map<DrawerItem,List<DrawerItem>> items) {
        this.context 	= context;
        this.items 		= items;

        // The keys are read once, so keys added to the map later get no group position.
        this.headers 		= new ArrayList<>();

        for (DrawerItem ei : items.keySet())
            headers.add(ei);
    }

    @Override
    public DrawerItem getChild(int groupPosition, int childPosition) {
        return this.items.get(this.getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not rely on
        // these ids to identify items.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,	boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final DrawerItem childItem = getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }

        TextView txtListChild = convertView.findViewById(R.id.lblListItem);

        txtListChild.setText(childItem.title);

        int color;

        // A reused row may have been the selected one, so both branches set the color: red for the
        // selected child, gray for the others.
        if (childItem == selectedItem) {
            color = context.getResources().getColor(R.color.nbl_red);
        } else {
            color = context.getResources().getColor(R.color.nbl_gray);
        }

        txtListChild.setTextColor(color);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<DrawerItem> list = this.items.get(this.getGroup(groupPosition));

        // A group with no list in the map reports zero children instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public DrawerItem getGroup(int groupPosition) {
        return this.headers.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
        final DrawerItem groupItem = getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, parent, false);
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);
        ImageView headerMainLogo = convertView.findViewById(R.id.header_main_logo);

        ImageView arrow = convertView.findViewById(R.id.arrow_dropdown);
        ImageView	icon = convertView.findViewById(R.id.icon);

        // Rotation is set in both states because a reused row keeps its previous rotation.
        if (!isExpanded) {
            arrow.setRotation(-180.0f);
        } else {
            arrow.setRotation(0.0f);
        }

        // The LOGO group shows the logo image in place of a title.
        if (groupItem == DrawerItem.LOGO) {
            lblListHeader.setVisibility(View.GONE);
            headerMainLogo.setVisibility(View.VISIBLE);
        } else {
            headerMainLogo.setVisibility(View.GONE);
            lblListHeader.setVisibility(View.VISIBLE);
            lblListHeader.setText(groupItem.title);
        }

        // The dropdown arrow appears only for groups with at least one child, which matches what
        // getChildrenCount reports.
        if (items.get(groupItem) != null && items.get(groupItem).size() > 0) {
            arrow.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.GONE);
        }

        int color;
        // The selected header is red and the others black, unlike the gray used for unselected
        // children.
        if (groupItem == selectedItem) {
            color = context.getResources().getColor(R.color.nbl_red);
        } else {
            color = context.getResources().getColor(R.color.nbl_black);
        }

        lblListHeader.setTextColor(color);

        if (groupItem.icon != null) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(groupItem.icon);
        } else {
            icon.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void selectItem(DrawerItem item) {
        selectedItem = item;
        // notifyDataSetChanged makes the list rebind its visible rows, which applies the new
        // highlight.
        notifyDataSetChanged();
    }

    public boolean hasChildren(DrawerItem item) {
        // The item is looked up as a group key, so child items and unknown items pass the map's
        // null result to Util.isEmpty.
        return !Util.isEmpty(items.get(item));
    }
}
