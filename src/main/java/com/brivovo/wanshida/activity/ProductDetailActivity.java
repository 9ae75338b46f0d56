/*
 * Shows one product's detail screen. onCreate fills text from the launching Intent, checks whether
 * the product is already a favorite, and queues task 12 with the productId through GetDataService.
 * refresh handles the result: it may first save a newer server copy, then setViewDataByDB fills
 * prices, web content, the image pager and button state from the local database row. Favorite
 * toggles run on a worker thread and report back through AddCollectionHandler, and the cart badge
 * is updated on resume and after each add. The action buttons do nothing until a local row has
 * loaded.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.ProductDetailBean;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.tools.BadgeView;
import com.brivovo.wanshida.tools.NoHorizontalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Refreshable so that refresh can take results whose action id is 12, the same id that
 * getContent queues.
 */
public class ProductDetailActivity extends BaseActivity implements Refreshable {

    /**
     * Assigned in onCreate before findView runs, then used as the Context for analytics, screen
     * sizes, dialogs and intents.
     */
    private ProductDetailActivity instance;
    private final String TAG = ProductDetailActivity.class.getSimpleName();
    /**
     * Set to true on the worker thread once a favorite toggle is tapped, and never reset.
     * backAction returns result 19 whenever it is set.
     */
    private boolean doCollection = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail);
        // Must come before findView, because findView passes instance to Utility.getScreenW to
        // size the pager.
        instance = this;
        // findView also reads the Intent into productId, so it must run before getContent sends
        // that id.
        findView();
        getContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(instance);
        // onResume also runs right after onCreate, so this sets the badge's first value. The count
        // is the number of distinct cart rows, not the summed quantities.
        if (showShopcart) {
            Debug.v(TAG, "ProductDetailActivity onResume");
            List<Map<String, String>> shopcartProductList = dbHelper.getShopcartProductIdList();
            // An empty or null list hides the badge, but its text is still set to "0". A later add
            // then starts counting from 0.
            if (shopcartProductList == null || shopcartProductList.size() == 0) {
                badgeView.hide();
            }
            badgeView.setText(shopcartProductList == null ? "0" : String.valueOf(shopcartProductList.size()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
    }

    /**
     * Created in findView, so it is null before that call.
     */
    private DatabaseHelper dbHelper;

    /**
     * Sends the request asynchronously; the answer arrives later in refresh with action id 12.
     */
    private void getContent() {
        //页面初始化的时候，获取商品详情
        GetDataService.addActivity(this);
        Map<String, String> param = new HashMap<String, String>();
        param.put("productId", String.valueOf(productId));
        // Scrolling stays off until refresh re-enables it for action 12, whatever the result code.
        scrollView.setEnableScroll(false);
        // Task id 12 must match the actionId check in refresh, or the response is ignored.
        Task task = new Task(12, param);
        GetDataService.newTask(task);

    }

    private BadgeView badgeView;
    private ProgressBar progressBar;
    private RelativeLayout rl_loading_view;

    private TextView titleTV;
    private Button backBtn;
    private Button shareBtn;
    private Button soldOutBtn;
    private Button toShopcartBtn;
    private TextView pointTV;

    private NoHorizontalScrollView scrollView;
    private LinearLayout priceLin;
    private LinearLayout originPriceLin;
    private View blankView;
    private TextView originPriceTV;

    private ImageView collectImg;
    private Button addToShopcartBtn;
    private TextView seeDetail;


    private WebView contentTV;


    /**
     * 判断商品详情页面的内容是否已通过intent携带
     */
    private boolean textHasSet;
    /**
     * Local copy of the product, filled by setViewDataByDB. It is null before a load or when no
     * row exists, and isBtnClickable is true only when it is non-null.
     */
    private ProductDetailBean itemFromDB;


    private String[] imgsStrArr;
    /**
     * -1 when the Intent has no productId extra. It is also used to build database lookup strings.
     */
    private int productId;
    private boolean showShopcart;
    private boolean showPrice;
    private TextView productNameTV;
    private TextView priceTV;
    private Handler mHandler;
    private AddCollectionHandler addCollectionHandler;
    private boolean hasCollected;
    /**
     * Guards the favorite, add-to-cart, share and image actions against a null itemFromDB. It is
     * set to true only after a successful local load.
     */
    private boolean isBtnClickable = false;

    private void findView() {
        rl_loading_view = (RelativeLayout) findViewById(R.id.rl_loading_view);
        // Created on the main thread, so ScrollRunnable posted from the background scroll thread
        // runs on the UI thread.
        mHandler = new Handler();
        titleTV = (TextView) findViewById(R.id.topbar_title_tv);
        titleTV.setText(getString(R.string.product_detail_title));
        backBtn = (Button) findViewById(R.id.topbar_left_btn);
        backBtn.setVisibility(View.VISIBLE);
        toShopcartBtn = (Button) findViewById(R.id.topbar_right_btn);
        toShopcartBtn.setBackgroundResource((R.drawable.xml_shopcart_selector));
        toShopcartBtn.setVisibility(View.VISIBLE);

        collectImg = (ImageView) findViewById(R.id.product_detail_collect_btn);
        shareBtn = (Button) findViewById(R.id.product_detail_share_btn);
        soldOutBtn = (Button) findViewById(R.id.product_detail_soldout_btn);
        addToShopcartBtn = (Button) findViewById(R.id.product_detail_shopcart_btn);
        productNameTV = (TextView) findViewById(R.id.product_detail_name_tv);
        priceTV = (TextView) findViewById(R.id.product_detail_price_tv);
        originPriceTV = (TextView) findViewById(R.id.product_detail_origin_price_tv);
        originPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        pointTV = (TextView) findViewById(R.id.product_detail_point_tv);
        seeDetail = (TextView) findViewById(R.id.product_detail_des_title);
        seeDetail.setVisibility(View.GONE);
        contentTV = (WebView) findViewById(R.id.product_detail_content_tv);
        blankView = findViewById(R.id.product_detail_blankview);

        priceLin = (LinearLayout) findViewById(R.id.product_detail_currentprice_lin);
        originPriceLin = (LinearLayout) findViewById(R.id.product_detail_oldprice_lin);
        scrollView = (NoHorizontalScrollView) findViewById(R.id.product_detail_main_sv);

        viewPager = (ViewPager) findViewById(R.id.product_details_viewpager);
        progressBar = (ProgressBar) findViewById(R.id.product_details_progressbar);
        // Gives the pager a height equal to the screen width, so the image area is square.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.getScreenW(instance));
        viewPager.setLayoutParams(params);
        viewList = new ArrayList<View>();

        badgeView = new BadgeView(this, toShopcartBtn);
        badgeView.setBadgePosition(2);// 设置角标的位置
        badgeView.setBadgeCornerRadius(5);// 设置圆角弧度
        badgeView.setBadgeMargin(2);// 设置文字与圆圈的间隙
        badgeView.setBadgeBackgroundColor(Color.parseColor("#ff8820"));// 设置圆圈的颜色
        badgeView.toggle();

        // fromType 0 hides both cart buttons and the badge, and turns off the badge refresh in
        // onResume. Any other value, including a missing extra (-1), shows them.
        int fromType = getIntent().getIntExtra("fromType", -1);
        if (fromType == 0) {
            addToShopcartBtn.setVisibility(View.INVISIBLE);
            toShopcartBtn.setVisibility(View.INVISIBLE);
            showShopcart = false;
            badgeView.hide();
        } else {
            showShopcart = true;
        }
        addCollectionHandler = new AddCollectionHandler();
        dbHelper = new DatabaseHelper(this);
        // Must run before the checkExist lookup below, because it sets productId.
        initDataFromPreviousActivity();
        // Looks up a collection row for this product to choose the filled or empty heart.
        // hasCollected then drives the add/remove choice in the click handler.
        hasCollected = dbHelper.checkExist(String.valueOf(productId), "collection",
                "productid='" + productId + "'");
        if (hasCollected) {
            collectImg.setImageResource(R.drawable.product_detail_collect_on);
        } else {
            collectImg.setImageResource(R.drawable.product_detail_collect_off);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int currentIndex) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backAction();

            }
        });

        seeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the web content. blankView takes its place while the content is
                // collapsed, and the right arrow drawable switches between the two states.
                if (contentTV.getVisibility() == View.VISIBLE) {
                    blankView.setVisibility(View.VISIBLE);
                    contentTV.setVisibility(View.GONE);
                    seeDetail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.product_detail_des, 0, R.drawable.product_detail_seedetail2, 0);
                } else  {
                    blankView.setVisibility(View.GONE);
                    contentTV.setVisibility(View.VISIBLE);
                    seeDetail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.product_detail_des, 0, R.drawable.product_detail_seedetail1, 0);

                    // Expanding runs a short scroll animation: 20 posts, 10 ms apart, each
                    // scrolling screenH/4/20. On a 1280 px screen that is 1280/4 = 320, then
                    // 320/20 = 16 px per step, or 320 px over about 200 ms.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < 20; ++i) {
                                mHandler.post(ScrollRunnable);

                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }).start();
                }
            }
        });

        collectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a local row is loaded, since itemFromDB would be null before then.
                if (isBtnClickable) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            doCollection = true;
                            // Database work runs off the main thread. Message 2 means added and 1
                            // means removed, and AddCollectionHandler updates the icon and
                            // hasCollected on the main thread.
                            if (!hasCollected) {
                                dbHelper.addCollection(itemFromDB);
                                addCollectionHandler.sendEmptyMessage(2);
                            } else {
                                dbHelper.deleteCollectionByProductId(itemFromDB.getProductId());
                                addCollectionHandler.sendEmptyMessage(1);
                            }
                        }
                    }).start();
                } else {
                    Debug.e(TAG, "btn is not clickable");
                }
            }
        });
        addToShopcartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnClickable) {
                    // An existing cart row for this product only shows a toast; the item is not
                    // added twice.
                    if (dbHelper.checkExist(String.valueOf(productId), "shopcart",
                            "productid='" + productId + "'")) {
                        Utility.showToast(ProductDetailActivity.this, "购物车中已存在此商品");
                    } else {
                        if (itemFromDB != null) {
                            MobclickAgent.onEvent(instance, "shopcart_add");
                            dbHelper.addShopcart(itemFromDB);
                            Utility.showToast(ProductDetailActivity.this, "添加至购物车成功");

                            // The badge count is only bumped when the cart button is visible.
                            // Empty badge text counts as 0, so "2" becomes "3".
                            if (toShopcartBtn.getVisibility() == View.VISIBLE) {
                                String buyCountStr = badgeView.getText().toString();
                                if (buyCountStr == null || TextUtils.isEmpty(buyCountStr)) {
                                    buyCountStr = "0";
                                }
                                badgeView.setText(String.valueOf(Integer.parseInt(buyCountStr) + 1));
                                if (!badgeView.isShown()) {
                                    badgeView.show();
                                }
                            }
                        }
                    }
                }
            }
        });
        toShopcartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(instance, "shopcart_add");
                Intent intent = new Intent(instance, ShopcartScrollActivity.class);
                startActivity(intent);
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnClickable) {
                    // The share runs inside the callback given to setCheckShareLoginAction rather
                    // than straight away.
                    setCheckShareLoginAction(new BaseActivity.CheckShareLoginAction() {
                        @Override
                        public void onUserShareLogined() {
                            // Fills the download URL template with this app's shop id.
                            String downloadUrl = String.format(Constant.URL_DOWNLOAD, getString(R.string.shopid));
                            String shareContent = "我在【" + getResources().getString(R.string.app_name) + "】上看到这个很值得推荐：" + itemFromDB.getProductName() + "。" + downloadUrl;
                            String imagePath = "";
                            // Uses the first picture URL as the share image, or an empty path when
                            // the product has none.
                            if (itemFromDB.getPicUrls() != null && itemFromDB.getPicUrls().size() > 0) {
                                imagePath = (String) itemFromDB.getPicUrls().get(0);
                            }

                            Utility.showShareChannelsDialog(instance, 2, shareContent, imagePath);
                        }
                    });
                }
            }

        });
    }

    /**
     * One step of the expand animation: scrolls down by a quarter screen height divided by 20,
     * using integer division.
     */
    private Runnable ScrollRunnable = new Runnable() {

        @Override
        public void run() {
            scrollView.scrollBy(0, Utility.getScreenH(instance) / 4 / 20);
        }
    };

    @Override
    public void refresh(Object... param) {
        // param[0] is the action id, param[1] an optional ProductDetailBean, and param[2] an
        // Integer result code.
        int actionId = (Integer) param[0];
        if (actionId == 12) {
            // Runs before the code check, so the loading overlay goes away and scrolling returns
            // on both the fallback and normal paths.
            scrollView.setEnableScroll(true);
            rl_loading_view.setVisibility(View.GONE);
            int code = (Integer) param[2];
            Debug.v(TAG, "商品详情,code:" + code);
            // Codes 1, 2 and 3 all fall back to the local row. For any other code a bean in
            // param[1] is saved first, then the views are filled from the local row.
            if (code == 1 || code == 2) {
                //网络不好，直接使用本地数据库
                Debug.v(TAG, "网络不给力啊，直接读取本地数据库");
                setViewDataByDB();
                return;
            } else if (code == 3) {
                Debug.v(TAG, "网络不给力啊，直接读取本地数据库");
                setViewDataByDB();
                return;
            } else {
                Debug.v(TAG, "服务器返回数据正常，检查是否需要更新本地数据库");
                if (param[1] != null) {
                    //param[1]存在的时候，表示服务器的数据库已经更新
                    //此时，本地数据库也应该实时更新
                    ProductDetailBean newProduct = (ProductDetailBean) param[1];
                    // Saves the newer server copy before the read below, so the page shows the
                    // fresh data.
                    updateProductDetail(newProduct);
                }
                setViewDataByDB();
            }
        }
    }


    /**
     * 以本地数据库作为数据源，对页面上的视图属性进行设置
     */
    private void setViewDataByDB() {
        // The spinner is hidden before the null check, so a missing row still ends the loading
        // state.
        progressBar.setVisibility(View.GONE);
        isBtnClickable = true;
        Debug.v(TAG, "从本地数据库加载商品详情...");
        // The page relies on a row existing for productId. If this returns null, nothing is
        // filled and the buttons stay disabled.
        itemFromDB = dbHelper.getProductDetailByProductId(productId);
        if (itemFromDB == null) {
            isBtnClickable = false;
            return;
        }

        // When the Intent supplied all six extras, this whole block is skipped. That includes the
        // price rules, the web content, the 100000 cap and the closed-state handling; only images
        // load.
        if (!textHasSet) {
            Debug.v(TAG, "文本数据尚未设置");
            productNameTV.setText(itemFromDB.getProductName());

            // When neither flag is set, all three price fields are hidden and the branches below
            // do nothing.
            if (itemFromDB.isShowOriginPrice() || itemFromDB.isShowPrice()) {
                //当价格显示标识为显示
            } else {
                priceTV.setVisibility(View.GONE);
                originPriceTV.setVisibility(View.GONE);
                pointTV.setVisibility(View.GONE);
            }

            // Both flags set. A positive origin price shows struck through. If the current price
            // is missing or not positive, the origin value is moved into priceTV and the struck
            // field is hidden, so "199" with price "0" shows a single price of 199.
            if (itemFromDB.isShowOriginPrice() && itemFromDB.isShowPrice()) {
                String orignP = itemFromDB.getOriginPrice();
                String cPrice = itemFromDB.getPrice();
                if (orignP != null && !"".equals(orignP) && Float.valueOf(orignP) > 0) {
                    priceLin.setVisibility(View.VISIBLE);
                    originPriceTV.setVisibility(View.VISIBLE);
                    originPriceTV.setText("￥" + Utility.formatMoney(itemFromDB.getOriginPrice()));
                    if (cPrice != null && !"".equals(cPrice) && Float.valueOf(cPrice) > 0) {
                        priceTV.setVisibility(View.VISIBLE);
                        priceTV.setText("￥" + Utility.formatMoney(itemFromDB.getPrice()));
                    } else {
                        originPriceTV.setVisibility(View.GONE);
                        priceTV.setVisibility(View.VISIBLE);
                        priceTV.setText("￥" + Utility.formatMoney(itemFromDB.getOriginPrice()));
                    }
                    //判断积分是否显示
                    if (itemFromDB.getPresentIntegral() > 0) {
                        pointTV.setVisibility(View.VISIBLE);
                        pointTV.setText(itemFromDB.getPresentIntegral() + "积分");
                    } else {
                        pointTV.setVisibility(View.GONE);
                    }
                    seeDetail.setVisibility(View.VISIBLE);
                    addToShopcartBtn.setVisibility(View.VISIBLE);
                } else {
                    // Origin price missing or not positive: the current price alone is shown if
                    // positive; otherwise every price field is hidden.
                    if (cPrice != null && !"".equals(cPrice) && Float.valueOf(cPrice) > 0) {
                        priceLin.setVisibility(View.VISIBLE);
                        priceTV.setVisibility(View.VISIBLE);
                        priceTV.setText("￥" + Utility.formatMoney(itemFromDB.getPrice()));

                        //判断积分是否显示
                        if (itemFromDB.getPresentIntegral() > 0) {
                            pointTV.setVisibility(View.VISIBLE);
                            pointTV.setText(itemFromDB.getPresentIntegral() + "积分");
                        } else {
                            pointTV.setVisibility(View.GONE);
                        }
                        seeDetail.setVisibility(View.VISIBLE);
                        addToShopcartBtn.setVisibility(View.VISIBLE);
                    } else {
                        originPriceTV.setVisibility(View.GONE);
                        priceTV.setVisibility(View.GONE);
                        pointTV.setVisibility(View.GONE);
                    }

                }
            }

            // Origin price only: a gray struck-through origin price is shown, with no current
            // price, points, detail toggle or add-to-cart button.
            if (itemFromDB.isShowOriginPrice() && !itemFromDB.isShowPrice()) {
                String orignP = itemFromDB.getOriginPrice();
                priceTV.setVisibility(View.GONE);
                pointTV.setVisibility(View.GONE);
                seeDetail.setVisibility(View.GONE);

                if (orignP != null && !"".equals(orignP) && Float.valueOf(orignP) > 0) {
                    priceLin.setVisibility(View.VISIBLE);
                    originPriceTV.setVisibility(View.VISIBLE);
                    originPriceTV.setText("￥" + Utility.formatMoney(itemFromDB.getOriginPrice()));

                    originPriceTV.getPaint().setAntiAlias(true);//抗锯齿
                    originPriceTV.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    originPriceTV.setTextColor(getResources().getColor(R.color.TextColorGray));

                    //满足这些条件时，不显示加入购物车
                    addToShopcartBtn.setVisibility(View.GONE);
                }
            }

            // Current price only: the struck origin field is always hidden, and points show only
            // when present and the price is positive.
            if (!itemFromDB.isShowOriginPrice() && itemFromDB.isShowPrice()) {
                String cPrice = itemFromDB.getPrice();
                originPriceTV.setVisibility(View.GONE);
                if (cPrice != null && !"".equals(cPrice) && Float.valueOf(cPrice) > 0) {
                    priceLin.setVisibility(View.VISIBLE);
                    priceTV.setVisibility(View.VISIBLE);
                    priceTV.setText("￥" + Utility.formatMoney(itemFromDB.getPrice()));

                    //判断积分是否显示
                    if (itemFromDB.getPresentIntegral() > 0) {
                        pointTV.setVisibility(View.VISIBLE);
                        pointTV.setText(itemFromDB.getPresentIntegral() + "积分");
                    } else {
                        pointTV.setVisibility(View.GONE);
                    }
                    seeDetail.setVisibility(View.VISIBLE);
                    addToShopcartBtn.setVisibility(View.VISIBLE);
                } else {
                    priceTV.setVisibility(View.GONE);
                    pointTV.setVisibility(View.GONE);
                }
            }

            //当价格达到10万及以上时，就不再显示加入购物车按钮
            double resultPrice = 0;
            // If the price is null or not a number, resultPrice stays 0 and the button is kept. A
            // price of "120000" hides it.
            try {
                resultPrice = Double.parseDouble(itemFromDB.getPrice());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultPrice >= 100000) {
                addToShopcartBtn.setVisibility(View.GONE);
            }

            // The content is stored in a field because fillwv loads it later from
            // webContentHandler.
            webContentStr = itemFromDB.getContent();
            fillwv();
            // The description starts expanded here, matching the state the seeDetail toggle
            // expects.
            blankView.setVisibility(View.GONE);
            contentTV.setVisibility(View.VISIBLE);
            seeDetail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.product_detail_des, 0, R.drawable.product_detail_seedetail1, 0);

            // State 0 shows the sold-out button and hides the cart, share and favorite controls.
            // This runs after the price logic, so it overrides any visibility set above.
            if (itemFromDB.getState() == 0) {
                //当商品的状态为：关闭
                soldOutBtn.setVisibility(View.VISIBLE);
                toShopcartBtn.setVisibility(View.INVISIBLE);
                addToShopcartBtn.setVisibility(View.GONE);
                shareBtn.setVisibility(View.GONE);
                collectImg.setVisibility(View.GONE);
                badgeView.setVisibility(View.INVISIBLE);
            }

        } else {
            Debug.v(TAG, "文本数据已设置");
        }

        // Images load whether or not textHasSet is true.
        imageUrls = itemFromDB.getPicUrls();
        if (imageUrls != null && imageUrls.size() > 0) {
            imgsStrArr = new String[imageUrls.size()];
            imageUrls.toArray(imgsStrArr);
            ImageLoader loader = ImageLoader.getInstance();
            int totSize = imageUrls.size();
            // With more than one URL only the first page is inflated: 4 URLs give one page.
            // imgsStrArr still holds all 4, so the full-screen viewer gets the whole list.
            if (imageUrls.size() > 1) {
                totSize = 1;
            }
            for (int i = 0; i < totSize; i++) {
                viewPagerItem = LayoutInflater.from(this).inflate(R.layout.product_detail_viewpager_item, null);
                final ImageView imageView = (ImageView) viewPagerItem.findViewById(R.id.product_detail_viewpager_item_img);
                // The page index is stored as the tag and passed as image_position to
                // ImageDetailsActivity.
                imageView.setTag(i);
                loader.displayImage(imageUrls.get(i), imageView, ApplicationManager.getDisplayImageOptions());

                viewList.add(viewPagerItem);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When Utility.checkImageDefault returns true for this view, the tap only
                        // logs and nothing opens.
                        if (Utility.checkImageDefault(instance,imageView)){
                            Debug.e(TAG,"图片不存在");
                        }else {
                            Intent intent = new Intent(instance, ImageDetailsActivity.class);
                            intent.putExtra("image_position", Integer.valueOf(imageView.getTag().toString()));
                            intent.putExtra("image_array", imgsStrArr);
                            startActivity(intent);
                        }
                    }
                });
            }
            viewPager.setAdapter(new MyViewPagerAdapter(viewList));
        } else {
            // With no pictures, the pager shows a default background and gets no adapter.
            viewPager.setBackgroundResource(R.drawable.default_icon);
            Debug.d(TAG, "从数据库读取商品详情,该商品没有图片!");
        }

    }

    /**
     * 加载webview 显示文字和图片
     */
    Handler webContentHandler = new Handler() {
        // Runs on the main thread about 300 ms after fillwv posts message 0, whatever the message
        // contents.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            contentTV.clearView();//因为需要更新，所清除历史视图
            // Loads the HTML string with a null base URL and UTF-8 encoding.
            contentTV.loadDataWithBaseURL(null, webContentStr, "text/html", "UTF-8", null);
        }
    };
    protected String webContentStr;
    private ViewPager viewPager;
    private List<View> viewList;
    private View viewPagerItem;
    private List<String> imageUrls;

    /**
     * Pages are pre-inflated views. instantiateItem attaches the same view object it returns,
     * which is why isViewFromObject can compare by identity.
     */
    class MyViewPagerAdapter extends PagerAdapter {

        private List<View> viewList;

        public MyViewPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view added must be the one returned, or isViewFromObject would never match it.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

    }

    /**
     * 当文本数据没有被设置时，使用webcontent填充页面
     */
    private void fillwv() {
        //延迟发消息，加载商品详情内容
        webContentHandler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * 将来自服务器的最新商品详情，更新到本地数据库
     * @param newProduct 服务器最新商品详情
     */
    public void updateProductDetail(ProductDetailBean newProduct) {
        // Writes the product row and then its picture rows, so the following setViewDataByDB read
        // sees both.
        dbHelper.addProductDetail(newProduct);
        dbHelper.updateIdToPics(newProduct);
    }


    /**
     * 如果从前一个页面跳转过来时携带部分信息（文本数据），那么在页面显示之前就先行填充
     */
    private void initDataFromPreviousActivity() {
        Debug.v(TAG, "开始设置文本数据...");
        // Counts which of the six expected extras are present; only a full set of six sets
        // textHasSet.
        int count = 0;
        Intent intent = getIntent();
        productId = intent.getIntExtra("productId", -1);
        Debug.v(TAG, "商品详情页面，接收到的productId为:" + productId);

        //设置productName
        if (intent.hasExtra("product_title")) {
            productNameTV.setText(intent.getStringExtra("product_title"));
            count++;
        }

        //设置content
        if (intent.hasExtra("product_content")) {
            String data = Utility.parseImagePersent(intent.getStringExtra("product_content"), 100);
            // The content loads into the WebView immediately, without the 300 ms delay fillwv
            // uses.
            contentTV.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            count++;
        }

        //设置price
        if (intent.hasExtra("product_price")) {
            priceTV.setText("￥" + intent.getStringExtra("product_price"));
            count++;
        }

        //设置是否显示现价标识
        if (intent.hasExtra("flag_showPrice")) {
            if (intent.getBooleanExtra("flag_showPrice", false)) {
                showPrice = true;
                priceLin.setVisibility(View.VISIBLE);
            } else {
                showPrice = false;
            }
            // Only the extra's presence is counted, not its value, so a false flag still adds to
            // count.
            count++;
        }

        //设置原价
        if (intent.hasExtra("origin_price")) {
            String originPriceStr = intent.getStringExtra("origin_price");
            String formatedPrice = "0.00";
            // A null or empty origin price shows "￥0.00"; otherwise the value is parsed as a
            // double and formatted.
            if (originPriceStr != null && originPriceStr.length() != 0) {
                formatedPrice = Utility.getFormatedFloatString(Double.parseDouble(originPriceStr));
            }
            originPriceTV.setText("￥" + formatedPrice);
            count++;
        }
        if (intent.hasExtra("flag_showOriginPrice")) {
            if (intent.getBooleanExtra("flag_showOriginPrice", false)) {
                originPriceLin.setVisibility(View.VISIBLE);
            }
            count++;
        }

        //如果6个参数都传递过来了，文本数据即视为已设置
        if (count == 6) {
            textHasSet = true;
        } else {
            textHasSet = false;
        }
    }

    /**
     * 回退按钮的事件处理
     */
    private void backAction() {
        // Result 19 is set whenever a favorite toggle ran, even if it was undone, before the
        // screen closes.
        if (doCollection) {
            setResult(19);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through backAction too, so both exits report result 19 the
        // same way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAction();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @SuppressLint("HandlerLeak")
    class AddCollectionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Utility.showToast(ProductDetailActivity.this, "取消收藏成功");
                collectImg.setImageResource(R.drawable.product_detail_collect_off);
                hasCollected = false;
            } else if (msg.what == 2) {
                Utility.showToast(ProductDetailActivity.this, "添加收藏成功");
                collectImg.setImageResource(R.drawable.product_detail_collect_on);
                hasCollected = true;
            }
        }
    }
}
