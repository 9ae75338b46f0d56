/*
 * Feeds an ExpandableListView with two levels of product categories. Each group is a
 * ProductFirstClassBean from the list passed in, and its children are the entries of that bean's
 * expandable-child list, read as ProductSecondClassBean. The list view asks for counts and then
 * calls getGroupView and getChildView, which read their titles through getGroupTitle and
 * getChildName. Callers use the id getters to turn a clicked position back into category ids. A
 * group whose haschild value is 0 counts as childless in getChildrenCount, getChild, getChildName
 * and getChildShopId, so its child count is 0 and those child lookups return null or -1.
 */
package com.brivovo.wanshida.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.model.ProductFirstClassBean;
import com.brivovo.wanshida.model.ProductSecondClassBean;

import java.util.ArrayList;

public class GoodsAttributeExpandableListAdapter extends BaseExpandableListAdapter {

    private final String TAG = GoodsAttributeExpandableListAdapter.class.getSimpleName();

    private ArrayList<ProductFirstClassBean> groupArray;
    private LayoutInflater inflater;

    public GoodsAttributeExpandableListAdapter(Context context,
            ArrayList<ProductFirstClassBean> MainContentList) {
        // Keeps the caller's list itself rather than a copy, so getFirstClassArray hands back that
        // same object.
        this.groupArray = MainContentList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<ProductFirstClassBean> getFirstClassArray(){
        return groupArray;
    }

    @Override
    public int getGroupCount() {
        return groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A haschild value of 0 forces a count of 0 even when the child list has entries. Any
        // other value uses the child list's size, so that list must then be non-null.
        return (groupArray.get(groupPosition).getHaschild() == 0) ? 0 : groupArray
                .get(groupPosition).getExpandableChild().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    public String getGroupTitle(int groupPosition){
        return groupArray.get(groupPosition).getTitle();
    }

    public int getClassFirstId(int groupPosition){
        return groupArray.get(groupPosition).getFirstclassId();
    }

    /**
     * Unlike getChild, this does not check haschild, so the positions must index an existing
     * child; the element is cast to ProductSecondClassBean.
     */
    public int getSecondClassId(int groupPosition, int childPostion) {
        return ((ProductSecondClassBean) groupArray.get(groupPosition).getExpandableChild().get(childPostion))
                .getSecondclassId();
    }

    public int getGroupHasChild(int groupPosition) {
        return groupArray.get(groupPosition).getHaschild();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupArray.get(groupPosition).getHaschild() != 0) {
            return groupArray.get(groupPosition).getExpandableChild().get(childPosition);
        }
        Debug.v(TAG, "getChild==null");
        // Returned for a group whose haschild is 0, whatever childPosition is.
        return null;
    }

    public String getChildName(int groupPosition, int childPosition) {
        if (groupArray.get(groupPosition).getHaschild() != 0) {
            return ((ProductSecondClassBean) groupArray.get(groupPosition).getExpandableChild()
                    .get(childPosition)).getTitle();
        }
        Debug.v(TAG, "getChildName==null");
        return null;
    }

    public int getChildShopId(int groupPosition, int childPosition) {
        if (groupArray.get(groupPosition).getHaschild() != 0) {
            return ((ProductSecondClassBean) groupArray.get(groupPosition).getExpandableChild()
                    .get(childPosition)).getFirstclassId();
        }
        Debug.v(TAG, "getChildShopId==null");
        // -1 is the result for a group whose haschild is 0.
        return -1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        GroupHolder groupHolder;

        // A row is inflated only when the list has no view to recycle; the holder stored as the
        // view's tag spares the findViewById calls when the row is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_attribute_epdlistview_group, null);
            groupHolder = new GroupHolder();
            groupHolder.groupTextView =(TextView)convertView
            .findViewById(R.id.search_attribute_expandablelistview_item_title_tv);
            groupHolder.imgFlag = (ImageView)convertView
            .findViewById(R.id.search_attribute_expandablelistview_item_open_flag);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.groupTextView.setText(getGroupTitle(groupPosition));

        // A group with children shows arrow_up when expanded and arrow_down when collapsed. A
        // childless group shows arrow_right, e.g. haschild 0 gives arrow_right whatever isExpanded
        // is.
        if (getChildrenCount(groupPosition) > 0) {
            if (isExpanded) {
                groupHolder.imgFlag.setImageResource(R.drawable.arrow_up);
            } else {
                groupHolder.imgFlag.setImageResource(R.drawable.arrow_down);
            }
        } else {
            groupHolder.imgFlag.setImageResource(R.drawable.arrow_right);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_attribute_epdlistview_child, null);
            holder = new ChildHolder();
            holder.childTextView = (TextView)convertView
            .findViewById(R.id.search_attribute_expandablelistview_child_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
            // Clears the reused row's text before the new name is set; getChildName returns null
            // for a childless group, so the text then stays empty.
            holder.cleanView();
        }
        holder.childTextView.setText(getChildName(groupPosition, childPosition));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {

        TextView groupTextView;

        ImageView imgFlag;

        void cleanView() {
            imgFlag.setBackgroundDrawable(null);
            groupTextView.setText(null);
        }
    }

    class ChildHolder {

        TextView childTextView;

        void cleanView() {
            childTextView.setText(null);
        }
    }
}
