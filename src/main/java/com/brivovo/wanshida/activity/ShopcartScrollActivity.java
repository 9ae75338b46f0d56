/*
 * Shows the shopping cart and lets the user select items, change quantities, delete items and go
 * to checkout. Product ids and update times are read from the local database and joined into one
 * string, which is sent as task 150 through GetDataService. The refresh callback applies any
 * returned product updates to the database, then reloads the cart rows, drops offline items and
 * rebuilds one row view per item. All handlers share the list field and editState; editState
 * decides whether the left button goes back or deletes, and whether quantity fields are editable.
 * Changes are written back to the database on leaving only when hasModifiedByUser is set.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.ProductDetailBean;
import com.brivovo.wanshida.model.ShopCartProductBean;
import com.brivovo.wanshida.model.ShopcartContent;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.utils.SDCardImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopcartScrollActivity extends BaseActivity implements Refreshable {

    /**
     * Set in onCreate, so it refers to the most recently created instance; findView reads it, so
     * it must be set before findView runs.
     */
    public static ShopcartScrollActivity instance = null;


    private final String TAG = ShopcartScrollActivity.class.getSimpleName();
    private TextView titleTV;
    private Button backBtn;
    private LinearLayout headLine;
    private TextView totalPriceTV;
    private LinearLayout listLin;
    private CheckBox selectAllCB;
    private RelativeLayout totalPriceRl;
    private Button okBtn;
    private Button rightBtn;

    private DatabaseHelper dbHelper;
    private List<ShopCartProductBean> list;
    private SDCardImageLoader sdLoader;
    private ImageLoader imageLoader;
    /**
     * While false, the select-all listener ignores check changes, so a row listener can update the
     * select-all box without rewriting every item's selection.
     */
    private boolean selectAllChangeable;

    /**
     * editState only ever holds these two values; changeViewState flips it with (editState + 1) %
     * 2, so 0 becomes 1 and 1 becomes 0.
     */
    private final int STATE_FINISH = 0;
    private final int STATE_EDIT = 1;
    private int editState = STATE_FINISH;

    /**
     * Set by deleting items or typing a quantity; updateShopcartByUser writes the list to the
     * database only while this is true.
     */
    private boolean hasModifiedByUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopcart_scrollview);
        // Must come before findView, which passes instance to Utility for the screen size.
        instance = this;
        // Views and list must exist before listeners are attached and before the load, which
        // already touches the views and the list.
        findView();
        addListenner();
        getProductIdListFromDB();
    }

    private void findView() {
        titleTV = (TextView) findViewById(R.id.topbar_title_tv);
        selectAllCB = (CheckBox) findViewById(R.id.shopcart_scroll_select_all);
        listLin = (LinearLayout) findViewById(R.id.shopcart_scroll_lin);
        totalPriceRl = (RelativeLayout) findViewById(R.id.shopcart_scroll_float_rl);
        totalPriceTV = (TextView) findViewById(R.id.shopcart_scroll_total_price);
        okBtn = (Button) findViewById(R.id.shopcart_scroll_ok);
        headLine = (LinearLayout) findViewById(R.id.shopcart_scroll_headline);
        dbHelper = new DatabaseHelper(this);
        list = new ArrayList<ShopCartProductBean>();
        sdLoader = SDCardImageLoader.getInstance(Utility.getScreenW(instance),
                Utility.getScreenH(instance));
        imageLoader = ImageLoader.getInstance();
        selectAllChangeable = true;
        titleTV.setText(getString(R.string.menu_shopcard_title));

        backBtn = (Button) findViewById(R.id.topbar_left_btn);
        backBtn.setVisibility(View.VISIBLE);

        rightBtn = (Button) findViewById(R.id.topbar_right_btn);
        rightBtn.setText("编辑");
        rightBtn.setVisibility(View.VISIBLE);
    }

    private void addListenner() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In finish state the left button saves pending changes and closes; in edit state
                // the same button deletes the selected items.
                if (editState == STATE_FINISH) {
                    updateShopcartByUser();
                    finish();
                } else if (editState == STATE_EDIT){
                    hasModifiedByUser = true;
                    // After a removal the next item shifts into index i, so i is stepped back to
                    // check that slot again; with items 0 and 1 both selected, both are removed.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelected()) {
                            list.remove(i);
                            i--;
                        }
                    }

                    // With nothing left, the empty view is shown and changeViewState flips edit
                    // state back to finish and rebuilds an empty row list.
                    if (list.size() == 0) {
                        Debug.v(TAG, "购物车商品已被全部删除");
                        listLin.removeAllViews();
                        totalPriceRl.setVisibility(View.GONE);
                        rightBtn.setVisibility(View.GONE);

                        headLine.addView(ExceptionContentView
                                .exceptView(ShopcartScrollActivity.this, 2));
                        changeViewState();
                    } else {
                        // Rows are rebuilt so each view tag matches the item's new index after the
                        // removals.
                        addViewToListLin();
                    }
                }
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeViewState();
            }
        });

        selectAllCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Every item gets the box's state, then the rows are rebuilt so row checkboxes and
                // the total follow.
                if (selectAllChangeable) {
                    if (isChecked) {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setSelected(true);
                        }
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setSelected(false);
                        }
                    }
                    addViewToListLin();
                }

            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checkout needs at least one selected item, and no selected item may have
                // quantity 0.
                if (getSelectedCount() == 0) {
                    Utility.showToast(ShopcartScrollActivity.this, "您还没有选择任何商品哦");
                    return;
                }
                if (checkCount0()) {
                    Utility.showToast(ShopcartScrollActivity.this, "商品数量不能为0");
                } else {
                    // 商品id与购买数量的url部分
                    String dishUrl;
                    // 传给支付页面的实体
                    ShopcartContent content;

                    // Each selected item adds "id-count,", so ids 12 (count 2) and 30 (count 1)
                    // give "12-2,30-1," before the trailing comma is cut.
                    StringBuffer dishUrlBuf = new StringBuffer();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelected()) {
                            dishUrlBuf.append(list.get(i).getProductid());
                            dishUrlBuf.append("-" + list.get(i).getCount());
                            dishUrlBuf.append(",");
                        }
                    }
                    dishUrl = dishUrlBuf.toString();
                    // At least one item is selected here, so the string is never empty when the
                    // last character is cut.
                    dishUrl = dishUrl.substring(0, dishUrl.length() - 1);

                    // The selected items, in list order, go to the payment page along with the
                    // id-count string.
                    List<ShopCartProductBean> productList = new ArrayList<ShopCartProductBean>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelected()) {
                            productList.add(list.get(i));
                        }
                    }

                    content = new ShopcartContent(dishUrl, productList);
                    final ShopcartContent ct = content;
                    // The callback opens PayoffActivity for a result with request code 1; what it
                    // returns is handled in onActivityResult.
                    setCheckLoginAction(new CheckLoginAction() {

                        @Override
                        public void onUserLogined() {
                            Intent intent = new Intent(ShopcartScrollActivity.this,
                                    PayoffActivity.class);
                            intent.putExtra("cart2diinner", ct);
                            startActivityForResult(intent, 1);
                        }
                    });
                }
            }
        });
    }

    /**
     * Called on leaving in finish state, from both the left button and the hardware back key.
     */
    protected void updateShopcartByUser() {
        if (hasModifiedByUser) {
            dbHelper.updateShopcartByUser(list);
        }
    }

    /**
     * Builds entries of the form "productid/encoded time," for each cart row and sends them to the
     * server; an empty cart shows the empty view instead.
     */
    private void getProductIdListFromDB() {

        List<Map<String, String>> productIdList = dbHelper.getShopcartProductIdList();
        Debug.v(TAG, "productIdList.size:" + 
                (productIdList == null ? 0 :
                    productIdList.size()));

        if (productIdList.size() > 0) {
            StringBuffer sbf = new StringBuffer();
            String productId;
            String str_updateTime;

            try {
                for (int i = 0; i < productIdList.size(); i++) {
                    Map<String, String> map = productIdList.get(i);
                    productId = map.get("productid");
                    sbf.append(productId + "/");
                    str_updateTime = map.get("update_time");
                    // A time containing a space is URL-encoded as stored; otherwise it is read as
                    // seconds, so "10" becomes 10000 ms, then formatted and encoded.
                    if (str_updateTime.contains(" ")) {
                        //非标准格式
                        sbf.append(URLEncoder.encode(str_updateTime, "UTF-8") + ",");
                    } else {
                        //标准格式
                        long ms = Long.parseLong(str_updateTime) * 1000;
                        String formatTime = Utility.getFormatedDateInChina(ms);
                        sbf.append(URLEncoder.encode(formatTime, "UTF-8") + ",");
                    }
                }
            } catch (Exception e) {
                // An exception stops the loop, so only the entries appended before the failing one
                // are sent.
                e.printStackTrace();
            }

            String url = sbf.toString();
            // 去掉结尾多余的“，”
            url = url.substring(0, url.length() - 1);
            updateData(url);

        } else {
            totalPriceRl.setVisibility(View.GONE);
            headLine.addView(ExceptionContentView
                    .exceptView(ShopcartScrollActivity.this, 2));
            rightBtn.setVisibility(View.GONE);

            listLin.removeAllViews();
            // Forcing edit state makes the changeViewState call flip to finish, which resets the
            // buttons to the edit/back labels and rebuilds the rows.
            editState = STATE_EDIT;
            changeViewState();
        }
    }

    private void updateData(String dishUrl) {
        // The dialog stays open until refresh receives the reply for task 150.
        Utility.showProgressDialog(this, "正在获取数据...");
        // Registers this activity with the service; refresh expects the reply's task code in
        // param[0], the update list in param[1] and a state in param[2].
        GetDataService.addActivity(this);
        Map<String, String> param = new HashMap<String, String>();
        param.put("dishUrl", dishUrl);
        Task task = new Task(150, param);
        GetDataService.newTask(task);
    }

    @Override
    public void refresh(Object... param) {
        // Only replies for task 150 are handled here; others are ignored.
        if ((Integer) param[0] == 150) {
            Utility.closeProgressDialog();
            int state = (Integer) param[2];
            // States 1, 2 and 3 skip the database update and show the cart as already stored.
            if (state == 1
                    || state == 2
                    || state == 3) {
                getShopcartContentFromDB();
            } else {
                if (param[1] != null) {
                    @SuppressWarnings("unchecked")
                    List<ProductDetailBean> updateList = (List<ProductDetailBean>) param[1];
                    // An empty update list changes nothing; the cart is still shown from the database.
                    if (updateList.size() > 0) {
                        // Server updates are applied to the shopcart table before the cart is read
                        // back, so the rows show the updated data.
                        dbHelper.updateDBByServer(updateList, "shopcart", 1);
                    }
                }
                getShopcartContentFromDB();
            }
        }
    }

    /**
     * Recomputes the total, clears the container and inflates one row per online item; handlers
     * read the index stored in the tag, so edits always go to the matching list entry.
     */
    private void addViewToListLin() {
        totalPriceTV.setText("￥" + getToalPrice());
        listLin.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isOnline()) {
                final View view = LayoutInflater.from(this).inflate(
                        R.layout.shopcart_scroll_item, null);
                // The tag holds the item's index in list, not its row position, because offline
                // items get no row.
                view.setTag(i);
                ImageView image = (ImageView) view.findViewById(R.id.shopcart_scroll_item_image);
                TextView titleTV = (TextView) view.findViewById(R.id.shopcart_scroll_item_title);
                TextView priceTV = (TextView) view.findViewById(R.id.shopcart_scroll_item_price);
                TextView contentTV = (TextView) view.findViewById(R.id.shopcart_scroll_item_content);
                final EditText countET = (EditText) view.findViewById(R.id.shopcart_scroll_item_count);
                // Quantity fields can be focused and typed in only in edit state; in finish state
                // they are plain, unfocusable text.
                if (editState == STATE_EDIT) {
                    countET.setBackgroundResource(R.drawable.edittext_bg);
                    countET.setFocusable(true);
                } else if (editState == STATE_FINISH) {
                    countET.setBackgroundResource(0);
                    countET.setFocusable(false);
                }
                CheckBox selectCB = (CheckBox) view.findViewById(R.id.shopcart_scroll_item_select);

                String imageUrl = list.get(i).getPicUrl();
                imageLoader.displayImage(imageUrl, image, ApplicationManager.getDisplayImageOptions());

                titleTV.setText(list.get(i).getTitle());
                priceTV.setText("￥" + list.get(i).getPrice());

                contentTV.setText(Utility.html2Text(list.get(i).getContent()));
                // Set before the text watcher is attached, so filling the field does not count as
                // a user change.
                countET.setText(String.valueOf(list.get(i).getCount()));

                //数量文本变化后更新底层数据和总价
                countET.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        hasModifiedByUser = true;
                        try {
                            int position = (Integer) view.getTag();
                            // Empty text counts as 0 and "3" as 3; text that does not parse
                            // throws, the exception is caught and the count stays unchanged.
                            list.get(position).setCount(s.toString().equals("") ? 0 : Integer.parseInt(s.toString()));
                            totalPriceTV.setText("￥" + getToalPrice());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // 如果当文本框失去焦点时，文本框里的值为"" 或者 "0",则将数值改为1
                countET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            if (countET.getText().toString().trim().length() == 0
                                    || countET.getText().toString().trim().equals("0")) {
                                // Setting "1" goes through the text watcher, so the item's count
                                // becomes 1 and the total is updated.
                                countET.setText("1");
                            }
                        }
                    }
                });

                //此监听负责点击或取消商品选择之后，更新底层数据
                selectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int position = (Integer) view.getTag();
                        if (isChecked) {
                            list.get(position).setSelected(true);
                        } else {
                            list.get(position).setSelected(false);
                        }
                        totalPriceTV.setText("￥" + getToalPrice());
                        // Blocks the select-all listener while its box is synced, so it does not
                        // reselect every item and rebuild the rows in the middle of a row event.
                        selectAllChangeable = false;
                        if (hasSelectAll()) {
                            selectAllCB.setChecked(true);
                        } else {
                            selectAllCB.setChecked(false);
                        }
                        selectAllChangeable = true;
                    }
                });

                // The listener is already attached, so if this changes the box's state the row
                // listener also runs and syncs the total and the select-all box.
                if (list.get(i).isSelected()) {
                    selectCB.setChecked(true);
                } else {
                    selectCB.setChecked(false);
                }

                listLin.addView(view);
            }
        }
    }

    // 获取选中商品总价
    public String getToalPrice() {
        // Adds count times price for selected items, so 2 × "12.5" + 1 × "3" gives "28.00"; a
        // price that fails to parse stops the loop and returns the partial sum.
        double sum = 0;
        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected()) {
                    sum += list.get(i).getCount() * Double.parseDouble(list.get(i).getPrice());
                }
            }
        } catch (Exception e) {
            Debug.e(TAG, "字符串--->数字 出现异常");
        }
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(sum);
    }

    // 获取被选中的商品的个数,通过求和来获得
    private int getSelectedCount() {
        // Counts selected items only; used to block an empty checkout and to detect select-all.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns true only if a selected item has quantity 0; unselected items with 0 are ignored.
     */
    public boolean checkCount0() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                if (list.get(i).getCount() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSelectAll() {
        // An empty or null list never counts as all selected, so the select-all box unchecks when
        // the cart is empty.
        return list != null && list.size() > 0 && getSelectedCount() == list.size();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in edit state only leaves edit mode and consumes the key; in finish state it saves
        // changes and then lets the activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editState == STATE_EDIT) {
                changeViewState();
                return true;
            } else {
                updateShopcartByUser();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void getShopcartContentFromDB() {
        // Rows are appended without clearing list, so callers start from an empty list, as
        // onCreate and onActivityResult do.
        List<ShopCartProductBean> listFromDB = dbHelper.getShopcartContent();
        if (listFromDB != null) {
            list.addAll(listFromDB);
        }

        // Offline items are removed with the same index step-back as deletion so adjacent offline
        // items are not skipped.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isOnline()) {
                list.remove(i);
                i--;
            }
        }

        if (list.size() > 0) {
            totalPriceRl.setVisibility(View.VISIBLE);
            // The whole list is reversed, so rows appear in the opposite order to the database
            // result.
            Collections.reverse(list);
            Debug.println("购物车:" + list);
            addViewToListLin();
        } else {
            totalPriceRl.setVisibility(View.GONE);
            headLine.addView(ExceptionContentView
                    .exceptView(ShopcartScrollActivity.this, 2));
            rightBtn.setVisibility(View.GONE);
            listLin.removeAllViews();
            editState = STATE_EDIT;
            changeViewState();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On any result code other than 10 the cart is reloaded from the database and the server.
        if (resultCode != 10) {
            // The list is cleared first, so unchecking select-all below touches no items and only
            // rebuilds an empty row list.
            list.clear();
            selectAllCB.setChecked(false);
            getProductIdListFromDB();
        }
    }

    /**
     *   切换编辑/完成状态并更新顶部按钮
     */
    private void changeViewState() {
        // Labels are set for the state being entered: leaving finish shows done/delete, leaving
        // edit shows edit/back.
        if (editState == STATE_FINISH) {
            rightBtn.setText("完成");
            backBtn.setText("删除");
            backBtn.setTextColor(Color.WHITE);
            backBtn.setBackgroundResource(R.drawable.xml_comm_right_btn_bg);
        } else if(editState == STATE_EDIT) {
            rightBtn.setText("编辑");
            backBtn.setText("返回");
            backBtn.setTextColor(getResources().getColor(R.color.topbar_btn_text_color));
            backBtn.setBackgroundResource(R.drawable.xml_top_back_btn);
        }
        editState = (editState + 1) % 2;
        // Rows are rebuilt so the quantity fields pick up the new focusable setting and
        // background.
        addViewToListLin();
    }

}
