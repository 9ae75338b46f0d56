/*
 * Backs a two-level expandable list of product categories. Each first-level bean in the list is a
 * group, and when its haschild flag is nonzero, its expandable child list supplies the
 * second-level rows. Group rows reuse recycled views through a holder and get a fixed height
 * passed in at construction, while child rows are inflated anew each time. The helper lookups for
 * title, first-class id and second-class id read the same list by position, so callers must pass
 * positions that are valid for its current contents.
 */
package com.brivovo.wanshida.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.model.ProductFirstClassBean;
import com.brivovo.wanshida.model.ProductSecondClassBean;

import java.util.ArrayList;

public class ProductServiceExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * The two group view types alternate by the parity of the group position; getGroupType makes
     * the choice.
     */
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list, or makes through
     * getFirstClassArray, appear after the adapter is refreshed.
     */
    private ArrayList<ProductFirstClassBean> groupArray;

    /**
     * Height in pixels given to every group row's layout params; the layout root's own size is not
     * used because rows are inflated without a parent.
     */
    private int groupHeight;

    private final String TAG = ProductServiceExpandableListAdapter.class.getSimpleName();

    public ProductServiceExpandableListAdapter(Context c,ArrayList<ProductFirstClassBean> MainContentList, int groupHeight) {
        super();
        groupArray = MainContentList;
        this.groupHeight = groupHeight;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // A group with haschild 0 reports no children even if its child list holds items;
        // otherwise the child list must be non-null, since its size is read.
        return groupArray.get(groupPosition).getHaschild() == 0 ? 0 : groupArray.get(groupPosition).getExpandableChild().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    /**
     * 获得分类名称
     * @param groupPosition 分类在第一类列表中的位置
     */
    public String getGroupTitle(int groupPosition) {
        return groupArray.get(groupPosition).getTitle();
    }

    /**
     * 返回第position位置的第一类对象的firstclassid
     * @param groupPosition    该item在列表中的位置
     */
    public int getClassFirstId(int groupPosition){
        return groupArray.get(groupPosition).getFirstclassId();
    }
    /**
     * 得到组中child的子类classid
     * @param groupPosition    该item在列表中的位置
     * @param childPostion    该item的子类名称在父类列表的childlist的位置
     */
    public int getSecondClassId(int groupPosition, int childPostion){
        // Child list elements are cast to ProductSecondClassBean, so any other element type throws
        // ClassCastException; unlike getChild, there is no haschild check here.
        return ((ProductSecondClassBean) groupArray.get(groupPosition).getExpandableChild().get(childPostion)).getSecondclassId();
    }

    public int getGroupHasChild(int groupPosition){
        return groupArray.get(groupPosition).getHaschild();
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object childItem = null;
        // Returns null, and writes a log line, for a group whose haschild is 0.
        if (groupArray.get(groupPosition).getHaschild() != 0) {
            childItem = groupArray.get(groupPosition).getExpandableChild().get(childPosition);
        }
        else{
            Debug.v(TAG, "getChild==null");
        }
        return childItem;
    }

    /**
     * 得到该item的子类名称
     * @param groupPosition    该item在列表中的位置
     * @param childPosition    该item的子类名称在父类列表的childlist的位置
     * @return    子类名称
     */
    public String getChildName(int groupPosition,int childPosition){
        String classname = null;
        if (groupArray.get(groupPosition).getHaschild() != 0) {
            classname = ((ProductSecondClassBean) groupArray.get(groupPosition).getExpandableChild().get(childPosition)).getTitle();
        }
        else{
            Debug.v(TAG, "getChildName==null");
        }

        return classname;
    }

    /**
     * 获得第position位置的第一列表中children的firstclassid
     * @param groupPosition    该item在列表中的位置
     * @param childPosition    该item的子类名称在父类列表的childlist的位置
     * @return    该子类的firstclassid，没有子类时为-1
     */
    public int getChildShopId(int groupPosition,int childPosition){
        // The result stays -1 when the group has haschild 0; otherwise it is the first-class id
        // read from the child bean.
        int shopId = -1;
        if (groupArray.get(groupPosition).getHaschild() != 0) {
            shopId = ((ProductSecondClassBean) groupArray.get(groupPosition).getExpandableChild().get(childPosition)).getFirstclassId();
        }
        else{
            Debug.v(TAG, "getChildShopId==null");
        }
        return shopId;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they shift whenever the list changes, which matches
        // hasStableIds reporting false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; only the pair of group and child position is unique.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Even positions get TYPE_1 and odd ones get TYPE_2, e.g. position 3 gives 3 % 2 = 1, so
        // TYPE_2; the list keeps a separate pool of recycled views per type, so convertView always
        // comes from a group of the same parity.
        int p = groupPosition % 2;
        return p == 0 ? TYPE_1 : TYPE_2;
    }

    @Override
    public int getGroupTypeCount() {
        // Must equal the number of distinct values getGroupType can return.
        return 2;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	
        GroupHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_fragment_expandablelistview_group, null);
            // Needed because inflating with a null parent drops the layout root's size; the holder
            // set as tag saves repeated findViewById calls on recycled rows.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, groupHeight));
            holder = new GroupHolder();
            holder.groupTextView = (TextView) convertView.findViewById(R.id.product_fragment_expandablelistview_item_title);
            holder.imgFlag = (ImageView) convertView.findViewById(R.id.product_fragment_expandablelistview_open_flag);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.groupTextView.setText(getGroupTitle(groupPosition));
        // Every branch sets an image, so a recycled row never keeps the arrow of its previous
        // group: up when expanded, down when collapsed, and right when there are no children.
        if(getChildrenCount(groupPosition)>0){
            if (isExpanded) {
                holder.imgFlag.setImageResource(R.drawable.firstclass_arrow_up);
            } else {
                holder.imgFlag.setImageResource(R.drawable.firstclass_arrow_down);
            }
        }else{
            holder.imgFlag.setImageResource(R.drawable.firstclass_arrow_right);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; the text comes from
        // getChildName, which is null for a group without children.
        View view = inflater.inflate(R.layout.product_fragment_expandablelistview_child, null);
        TextView textview = (TextView) view.findViewById(R.id.product_fragment_expandablelistview_child_textview);
        textview.setText(getChildName(groupPosition, childPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        TextView groupTextView;
        ImageView imgFlag;
    }

    class ChildItem {
        String classname;
        int shopid;

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public int getShopid() {
            return shopid;
        }

        public void setShopid(int shopid) {
            this.shopid = shopid;
        }
    }

}
