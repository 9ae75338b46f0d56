/*
 * Shows product search or category results in two interchangeable views: a paged XListView and a
 * two-column waterfall inside a LazyScrollView, switched by btn_change. onCreate binds views,
 * reads the launching Intent's filters and calls getContent, which queues a type-3 Task with
 * GetDataService. The service answers through refresh(), which appends each page to allList for
 * the list adapter and, through everytimeList and addImageNew, to the two waterfall columns.
 * Search and sort actions reset current_page to 1, rewrite the filter fields, clear both views
 * with cleanContent, then request again. current_page and canGetMore are shared by the list's
 * load-more listener, the waterfall's load text and refresh.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.ProductListViewAdapter;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.ProductListPoolBean;
import com.brivovo.wanshida.model.ProductListPoolBeanExtend;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.tools.ClearEditText;
import com.brivovo.wanshida.tools.LazyScrollView;
import com.brivovo.wanshida.tools.WrapTextView;
import com.brivovo.wanshida.tools.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Refreshable so GetDataService can deliver results to refresh(), and OnClickListener
 * so btn_change can be routed through onClick.
 */
public class ProductListPoolActivity extends BaseActivity implements Refreshable , View.OnClickListener{
    protected static final String TAG = ProductListPoolActivity.class.getSimpleName();
    private Button backBtn;
    private Button btn_change;
    private TextView titleTV;
    private LinearLayout wholeViewLin;
    private LinearLayout exceptionLl;
    private LinearLayout salesLl;
    private LinearLayout priceLl;
    private Button salesBtn;
    private Button priceBtn;
    private ImageView priceFlagIv;
    private XListView listView;
    private ClearEditText searchContentEt;//自己继承自editTex,加入删除功能.
    private Button searchBtn;
    /**
     * The adapter is built on this same list object, so it is cleared and appended in place rather
     * than replaced; replacing it would leave the adapter showing stale rows.
     */
    private List<ProductListPoolBean> allList;
    private ProductListViewAdapter adapter;
    /**
     * Set to this in onCreate and used as the Context for progress dialogs, toasts and
     * screen-width lookups.
     */
    private ProductListPoolActivity instance;
    
    private String keywords;
    /**
     * The default is replaced in findView by the Intent's "sortType" extra; after that the sort
     * tabs write "0", "1" or "2" from currentSortType.
     */
    private String sortType ="9";//0:价格升序,1:价格降序,2:销量
    /**
     * The click handlers branch on 1 and 2 and treat every other value as search mode; the value
     * comes from the Intent's "fucType" extra, default 0.
     */
    private int fucType = 0;//0表示搜索,2：一级分类. 
    private String class1_id;
    private String class2_id;
    private String att1_id="0";//筛选条件1的ID。例如：红、黄、绿
    private String att2_id="0";//筛选条件2的ID号。例如：大、小、中
    private String popu="0";//是否是热门，1是，0否
    private String hot="0";//是否时促销商品，1是，0否
    
	/**
	 * The cache_ fields keep the filters the screen was opened with, so sort tabs can restore them
	 * after a search or tab change has overwritten the live ids.
	 */
	private String cache_class1 ="0";
    private String cache_class2 ="0";
    private String cache_att1 ="0";
    private String cache_att2 ="0";
	
    private LazyScrollView lazyScrollView;//自定义控件
	private ImageLoader mImageLoader;//图片加载类
	private LinearLayout layout01;
	private LinearLayout layout02;
	/** 下一个条目放入的列,0或1  */
	private int y;
	/** 本次加载的数据集  */
	private List<ProductListPoolBean> everytimeList;
	/** 当前页  */
	private int current_page = 1;
	/** 每页数量  */
	private int pageCount = 8;
	/** 是否可以获取下一页的数据  */
	private boolean canGetMore;
	/**
	 * Holds the waterfall; findPoolView hides it at start and changLayout toggles it against
	 * wholeViewLin.
	 */
	private LinearLayout containerView;//自定义瀑布流所在的View
	/**
	 * Shown by the scroll listener at the bottom when more pages exist, hidden again by every
	 * type-3 response in refresh.
	 */
	private TextView loadtext;//自定义瀑布流的加载更多
	private LayoutInflater mInflater;//自定义瀑布流的视图加载器
    /**
     * 0 is price ascending, 1 price descending, 2 sales; it drives initSortTabListener and becomes
     * sortType as a string. Starting at 2 means the sales tab ignores taps until price has been
     * chosen.
     */
    private int currentSortType = 2;
    /**
     * findView must run first because findPoolView makes wholeViewLin visible after findView hid
     * it, and getContent must run last because refresh uses loadtext and everytimeList created in
     * findPoolView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_listview);
        instance = this;
        findView();
        findPoolView();
        getContent();
    }
    /**
     * Binds the top bar, sort tabs, search box and list, installs their listeners, attaches the
     * adapter and copies the launching Intent's filters into fields.
     */
    private void findView(){
        backBtn = (Button) findViewById(R.id.topbar_left_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ProductListPoolActivity.this.finish();
            }
        });
        titleTV = (TextView) findViewById(R.id.topbar_title_tv);
        
        listView = (XListView) findViewById(R.id.product_listview_listview);
        wholeViewLin = (LinearLayout) findViewById(R.id.product_listview_whole_view);
        exceptionLl = (LinearLayout) findViewById(R.id.product_listview_exception_view);
        wholeViewLin.setVisibility(View.GONE);
        salesLl = (LinearLayout) findViewById(R.id.product_list_salesvolume_ll);
        priceLl = (LinearLayout) findViewById(R.id.product_list_price_ll);
        priceFlagIv = (ImageView) findViewById(R.id.product_list_iv_flag_price);
        searchContentEt = (ClearEditText) findViewById(R.id.goods_search_content);
        searchBtn = (Button) findViewById(R.id.goods_search_searchbtn);
        searchBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // trim() never yields null here, so the real check is for an empty box, which only
                // shows a toast and sends no request.
                keywords = searchContentEt.getText().toString().trim();
                if (null!=keywords&&!"".equals(keywords)) {
                    exceptionLl.setVisibility(View.GONE);
                    // A new search always starts on page 1 sorted by sales and in search mode,
                    // e.g. typing "tea" sends keywords=tea, sortType=2, pageIndex=1.
                    sortType = "2";
                    currentSortType =2;
                    current_page =1;
                    fucType = 0;
                    // Clearing before fetching makes the first page replace old rows instead of
                    // being appended after them.
                    cleanContent();
                    getContent();
                }else{
                    Utility.showToast(instance, "请输入搜索关键字");
                }
            }
        });
        salesBtn = (Button) findViewById(R.id.product_list_btn_salesvolume);
        salesLl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Tapping sales while sales is already the sort does nothing, so no duplicate
                // page-1 request is made.
                if (currentSortType!=2) {
                    exceptionLl.setVisibility(View.GONE);
                    // Mode 1 restores the cached class ids and drops attribute filters, mode 2
                    // drops class ids and restores cached attributes, and search mode with text
                    // drops every filter, while search mode without text restores all cached ones.
                    if (fucType==1) {
                        current_page = 1;
                        sortType = "2";
                        currentSortType = 2;
                        att1_id = "0";
                        att2_id = "0";
                        class1_id = cache_class1;
                        class2_id = cache_class2;
                    }else if(fucType ==2){//如果是首页一级分类九宫格
                        current_page = 1;
                        sortType = "2";
                        currentSortType = 2;
                        class1_id = "0";
                        class2_id ="0";
                        att1_id = cache_att1;
                        att2_id = cache_att2;
                    }else{//搜索
                        keywords = searchContentEt.getText().toString().trim();
                        if (null!=keywords&&!"".equals(keywords)) {
                            current_page = 1;
                            sortType = "2";
                            class1_id = "0";
                            class2_id ="0";
                            att1_id="0";
                            att2_id="0";
                            currentSortType = 2;
                        }else{
                            current_page = 1;
                            sortType = "2";
                            class1_id = cache_class1;
                            class2_id = cache_class2;
                            att1_id = cache_att1;
                            att2_id = cache_att2;
                            currentSortType = 2;
                        }
                    }
                    cleanContent();
                    getContent();
                }
            }
        });
        priceBtn = (Button) findViewById(R.id.product_list_btn_price);
        priceLl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                exceptionLl.setVisibility(View.GONE);
                // Toggles price order: from sales (2) the first tap gives 0 ascending, the next 1
                // descending, the next 0 again.
                if (currentSortType!=0&&currentSortType!=1) {
                    currentSortType = 0;//价格升序
                }else{
                    if (currentSortType==0) {//升序
                        currentSortType++;//变为降序
                    }else if(currentSortType==1){//降序
                        currentSortType--;//变为升序
                    }
                }
                // Unlike the sales tab, mode 1 here keeps whatever class ids are current and mode
                // 2 keeps current attributes; only the other pair is zeroed.
                if (fucType==1) {
                    current_page = 1;
                    sortType =currentSortType +"";
                    att1_id = "0";
                    att2_id = "0";
                }else if(fucType ==2){//如果是首页一级分类九宫格
                    current_page = 1;
                    sortType =currentSortType +"";
                    class1_id = "0";
                    class2_id ="0";
                }else{
                    keywords = searchContentEt.getText().toString().trim();
                    if (null!=keywords&&!"".equals(keywords)) {//搜索条件不为空
                        current_page = 1;
                        sortType =currentSortType +"";
                        class1_id = "0";
                        class2_id ="0";
                        att1_id="0";
                        att2_id="0";
                    }else{
                        current_page = 1;
                        sortType = currentSortType +"";
                        class1_id = cache_class1;
                        class2_id = cache_class2;
                        att1_id = cache_att1;
                        att2_id = cache_att2;
                    }
                }
                cleanContent();
                getContent();
            }
        });
        // The adapter and this activity share allList, so refresh only needs notifyDataSetChanged
        // after appending.
        allList = new ArrayList<ProductListPoolBean>();
        adapter = new ProductListViewAdapter(this, allList);
        listView.setAdapter(adapter);
        
        // The page counter advances only while canGetMore is true; refresh appends the new page
        // rather than replacing the list.
        listView.setOnLoadMoreListener(new XListView.IOnLoadMoreListener(){

			@Override
			public void onLoadMore() {
				 if(canGetMore) {
					current_page++;
		            getContent();
				}
			}
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ProductListPoolActivity.this,ProductDetailActivity.class);
				// List positions are one ahead of allList indexes, so row position 1 reads allList
				// index 0.
				intent.putExtra("productId",Integer.parseInt(allList.get(position-1).getId()));
				intent.putExtra("product_title",allList.get(position-1).getName());
				intent.putExtra("product_price", allList.get(position-1).getPrice());
				intent.putExtra("flag_showPrice", allList.get(position-1).isShowPrice());
				intent.putExtra("origin_price", allList.get(position-1).getOriginPrice());
				intent.putExtra("flag_showOriginPrice", allList.get(position-1).isShowOriginPrice());
				startActivity(intent);
			}
        });
        // Missing extras leave the fields null; getContent substitutes "" for keywords and "0" for
        // ids, so nulls never reach the request as text.
        Intent intent = getIntent();
        keywords = intent.getStringExtra("keywords");
        if (keywords!=null) {
            searchContentEt.setText(keywords);
        }
        class1_id = intent.getStringExtra("class1_id");
        cache_class1 = class1_id;
        class2_id= intent.getStringExtra("class2_id");
        cache_class2 = class2_id;
        att1_id = intent.getStringExtra("att1_id");
        cache_att1 = att1_id;
        att2_id = intent.getStringExtra("att2_id");
        cache_att2 = att2_id;
        sortType = intent.getStringExtra("sortType");
        fucType = intent.getIntExtra("fucType", 0);
        Debug.v(TAG, "class1_id:"+class1_id+",class2_id:"+class2_id);
        
        // With a title the search hint names the category being searched; without one a fixed
        // search title is used.
        if(intent.hasExtra("title")) {
        	titleTV.setText(intent.getStringExtra("title"));
        	searchContentEt.setHint("在"+intent.getStringExtra("title")+"下搜索");
        } else {
        	titleTV.setText(R.string.product_search_title);
        }
        	
        btn_change = (Button) findViewById(R.id.btn_change);
    	btn_change.setOnClickListener(this);
    }
    /**
     * Every call shows a progress dialog, repaints the sort tabs from currentSortType and
     * registers this activity with GetDataService before queueing the request.
     */
    private void getContent(){
        Utility.showProgressDialog(instance);
        initSortTabListener();
        GetDataService.addActivity(this);
        Map<String, String> param = new HashMap<String, String>();
        if (keywords==null) {
            param.put("keywords", "");
        }else{
            param.put("keywords", keywords);
        }
        if (class1_id==null) {
            param.put("class1_id", "0");
        }else{
            param.put("class1_id", class1_id);
        }
        if (class2_id==null) {
            param.put("class2_id", "0");
        }else{
            param.put("class2_id", class2_id);
        }
        // Unlike the other fields, sortType is sent as it stands, with no null substitute.
        param.put("sortType", sortType);
        if (att1_id==null) {
            param.put("att1_id", "0");
        }else{
            param.put("att1_id", att1_id);
        }
        if (att2_id==null) {
            param.put("att2_id", "0");
        }else{
            param.put("att2_id", att2_id);
        }
        param.put("popu", popu);
        param.put("hot", hot);
        param.put("pageIndex", current_page + "");
        // Task type 3 matches the only case handled in refresh.
        Task task = new Task(3,param);
        GetDataService.newTask(task);
    }
    /**
     * param[0] is the task type, param[1] the parsed result and param[2] a status code; code 1
     * means no data and codes 2 or 3 mean a network failure.
     */
    @Override
    public void refresh(Object... param) {
        int type = (Integer)param[0];
        switch(type) {
        case 3:{
        	// Each type-3 response hides the waterfall's load text, including failures, so it
        	// cannot stay at "正在加载...".
        	loadtext.setVisibility(View.GONE);
            int code = (Integer) param[2];
            //结果为1则数据为空，为2或3则显示网络异常页面
            if(code == 1){
                // On page 1 the whole result is empty, so an exception view of kind 0 replaces the
                // content; on later pages only paging stops and a toast is shown.
                if(current_page==1){
                    exceptionLl.removeAllViews();
                    LinearLayout noDataView = ExceptionContentView.exceptView(this, 0);
                    exceptionLl.addView(noDataView);
                    exceptionLl.setVisibility(View.VISIBLE);
                }else{
                    canGetMore = false;
                    Utility.showToast(instance, "没有更多数据了");
                    listView.onLoadMoreComplete(true);
                }
                Utility.closeProgressDialog();
            }else if(code == 2 || code == 3){
                // Same split as the empty case, but with exception view kind 1.
                if(current_page==1){
                    exceptionLl.removeAllViews();
                    LinearLayout noDataView = ExceptionContentView.exceptView(this, 1);
                    exceptionLl.addView(noDataView);
                    exceptionLl.setVisibility(View.VISIBLE);
                }else{
                    canGetMore = false;
                    Utility.showToast(instance, "没有更多数据了");
                    listView.onLoadMoreComplete(true);
                }
                Utility.closeProgressDialog();
            }else if( param[1]!=null){
                ProductListPoolBeanExtend beanExtend = (ProductListPoolBeanExtend)param[1];
                if (null!=beanExtend) {
					List<ProductListPoolBean> list = beanExtend.getList();
                    if (null!=list&&list.size()>0) {                    	
                    	listView.setFooterVisible();
                        // pageCount is 8, so a page of 5 items ends paging (canGetMore false),
                        // while a full page of 8 allows another request.
                        if(list.size()<pageCount){
                        	listView.onLoadMoreComplete(true);
                            canGetMore = false;
                        }else{
                        	listView.onLoadMoreComplete(false);
                        	canGetMore = true;
                        }

                        // The same page goes to allList for the list view and to everytimeList for
                        // the waterfall, keeping both views in step whichever one is visible.
                        allList.addAll(list);
                        if(allList.size() >0){
                            adapter.notifyDataSetChanged();
                        }
                        
                        // everytimeList holds only the pending page; addImageNew lays it out and
                        // then empties it.
                        everytimeList.addAll(beanExtend.getList());
                        addImageNew();
                        Utility.closeProgressDialog();
                        
                    } else {
                        Utility.closeProgressDialog();
                    	canGetMore = false;
                    	listView.onLoadMoreComplete(true);
                    }
				}else{
                    Utility.closeProgressDialog();
                    canGetMore = false;
                    listView.onLoadMoreComplete(true);
				}
			}else{
                Utility.closeProgressDialog();
                canGetMore = false;
                listView.onLoadMoreComplete(true);
			}
        } break;
        }
    }
	/**
	 * 初始化自定义瀑布流布局的数据
	 */
	private void findPoolView() {
		// Sets up the waterfall: scroll listener, column layouts, load-more text and the image
		// loader singleton.
		lazyScrollView = (LazyScrollView) findViewById(R.id.lazyscrollview);
		lazyScrollView.getView();
		lazyScrollView.setOnScrollListener(new MyLasyScrollViewListener());
		containerView = (LinearLayout) findViewById(R.id.product_list_pool_container);

    	// The list view starts visible and the waterfall hidden; changLayout swaps them.
    	wholeViewLin.setVisibility(View.VISIBLE);
    	containerView.setVisibility(View.GONE);
    	
		layout01 = (LinearLayout) findViewById(R.id.layout01);
		layout02 = (LinearLayout) findViewById(R.id.layout02);
		loadtext = (TextView) findViewById(R.id.product_list_pool_loadtext);
		
		// Reads the same class id extras that findView already stored, so the values do not
		// change.
		class1_id = getIntent().getStringExtra("class1_id");
        class2_id= getIntent().getStringExtra("class2_id");
        Debug.v(TAG, "class1_id:"+class1_id+",class2_id:"+class2_id);
        
		mImageLoader = ImageLoader.getInstance();
		
		// 创建本次加载的数据集
		everytimeList = new ArrayList<ProductListPoolBean>();
		// This click does not check canGetMore itself; onBottom only shows the text when
		// canGetMore is true.
		loadtext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 用LazyScrollView加载更多
				loadtext.setText("正在加载...");
				current_page++;
				getContent();
			}
		});
	}
	/**
	 * 将数据打散成两份
	 */
	private void addImageNew() {
		// Items alternate between the two columns, and y persists across pages: 3 items starting
		// at y=0 go to columns 0, 1, 0 and leave y at 1, so the next page starts in the right
		// column.
		for (int i = 0; i < everytimeList.size(); i++) {
			addBitMapToImage(everytimeList.get(i), y,i);
			y++;
			if (y >= 2) {
				y = 0;
			}
		}
		// Emptied so the next page's items are not laid out again.
		everytimeList.clear();
	}
	//将数据放入并显示
	public void addBitMapToImage(final ProductListPoolBean item, int y,int position) {
		// Inflates one card per product, fills it and appends it to column y; the parameter y
		// shadows the field, and position is the index within the current page.
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 获得view
		View layout = mInflater.inflate(R.layout.product_list_pool_item, null);
		layout.setPadding(3, 3, 3, 3);
		// 初始化view中各种对象
		ImageView imageView = (ImageView) layout.findViewById(R.id.pool_item_img);
		FrameLayout layout1 = (FrameLayout)layout.findViewById(R.id.pool_item_fl);
		ImageView isPopuIv = (ImageView) layout.findViewById(R.id.popular_iv);
		ImageView isHot = (ImageView) layout.findViewById(R.id.hot_iv);
		TextView totalSales = (TextView) layout.findViewById(R.id.pool_item_sales_count);
		WrapTextView title = (WrapTextView) layout.findViewById(R.id.pool_item_title);
		title.setText(item.getName());
		
		TextView price = (TextView) layout.findViewById(R.id.pool_item_price);
		// INVISIBLE rather than GONE keeps the price row's space, so cards with and without price
		// stay aligned.
		if(item.isShowPrice()) {
			price.setVisibility(View.VISIBLE);
			price.setText("￥" + Utility.formatMoney(item.getPrice()));
		} else {
			price.setVisibility(View.INVISIBLE);
		}
		
		
		if(item.isHot()){
			isHot.setVisibility(View.VISIBLE);
		}
		if(item.isPopular()){
			isPopuIv.setVisibility(View.VISIBLE);
		}
		// A null sales value fails the equals test, is caught by the null test and shows 0, as an
		// empty string does.
		if (!"".equals(item.getTotalSales())&&null!=item.getTotalSales()) {
			totalSales.setText("销量:"+item.getTotalSales());
		}else{
			totalSales.setText("销量:"+0);
		}
		try {
			// Only a non-empty picture URL sizes the image to a half-screen square and starts
			// loading it.
			if (!TextUtils.isEmpty(item.getPicUrl())) {
				String url = item.getPicUrl();
				waterFallImgInit(imageView);
				imageView.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(url,imageView,ApplicationManager.getDisplayImageOptions());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any y other than 0 or 1 adds the card to neither column.
		if (y == 0){
			layout01.addView(layout);
		} else if (y == 1) {
			layout02.addView(layout);
		}
		layout.setTag(position);
		// Opens the detail screen with the same extras as the list item click, read from this
		// card's own item.
		layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(ProductListPoolActivity.this,ProductDetailActivity.class);
				intent.putExtra("productId",Integer.parseInt(item.getId()));
				intent.putExtra("product_title",item.getName());
				intent.putExtra("product_price",item.getPrice());
				intent.putExtra("flag_showPrice", item.isShowPrice());
				intent.putExtra("origin_price", item.getOriginPrice());
				intent.putExtra("flag_showOriginPrice", item.isShowOriginPrice());
				startActivity(intent);
			}
		});
		
	}
	//LazyScrollView监听器
	class MyLasyScrollViewListener implements LazyScrollView.OnScrollListener {
		public void onTop() {
		}
		public void onScroll() {
		}

		/**
		 * Only the bottom event is used; the load text appears when another page can be fetched
		 * and hides otherwise.
		 */
		public void onBottom() {
			Debug.v(TAG, "onBottom,canGetMore:"+canGetMore);
			if(canGetMore) {
        		loadtext.setVisibility(View.VISIBLE);
        		loadtext.setText("点击加载更多");
			} else {
        		loadtext.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Switches between the list and the waterfall by visibility; the button background shows the
	 * icon of the mode not currently shown.
	 */
	private void changLayout(){
		if (wholeViewLin.getVisibility()==View.VISIBLE) {
	    	wholeViewLin.setVisibility(View.GONE);
	    	containerView.setVisibility(View.VISIBLE);
	    	btn_change.setBackgroundResource(R.drawable.label);
		}else {
	    	wholeViewLin.setVisibility(View.VISIBLE);
	    	containerView.setVisibility(View.GONE);
	    	btn_change.setBackgroundResource(R.drawable.pubu);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change:
			changLayout();
			break;

		}
	}
	/**
	 * Repaints the two sort tabs before each request: the active tab gets red text and a red
	 * underline, the price arrow follows ascending or descending, and values 3 or 9 leave the tabs
	 * unchanged.
	 */
	private void initSortTabListener(){
        switch (currentSortType) {
        case 0://升序
            salesBtn.setTextColor(getResources().getColor(R.color.high_light_textcolor));//灰色
            priceBtn.setTextColor(getResources().getColor(R.color.red_price_text));//红色
            priceFlagIv.setBackgroundResource(R.drawable.price_up);
            priceLl.setBackgroundResource(R.drawable.red_bottom);//红底
            salesLl.setBackgroundResource(0);//无色
            break;
        case 1://降序
            salesBtn.setTextColor(getResources().getColor(R.color.high_light_textcolor));//灰色
            priceBtn.setTextColor(getResources().getColor(R.color.red_price_text));//红色
            priceFlagIv.setBackgroundResource(R.drawable.price_down);
            priceLl.setBackgroundResource(R.drawable.red_bottom);//红底
            salesLl.setBackgroundResource(0);//无色
            break;
        case 2://销量
            salesBtn.setTextColor(getResources().getColor(R.color.red_price_text));//销量——>红色
            priceBtn.setTextColor(getResources().getColor(R.color.high_light_textcolor));//灰色
            priceFlagIv.setBackgroundResource(R.drawable.price_up);
            salesLl.setBackgroundResource(R.drawable.red_bottom);//底——>红
            priceLl.setBackgroundResource(0);//无色
            break;
        case 3:
        case 9://默认
            break;
        default:
            salesBtn.setTextColor(getResources().getColor(R.color.high_light_textcolor));//灰色
            priceBtn.setTextColor(getResources().getColor(R.color.high_light_textcolor));//灰色
            priceFlagIv.setBackgroundResource(R.drawable.price_up);
            salesLl.setBackgroundResource(0);//无色
            priceLl.setBackgroundResource(0);//无色
            break;
        }
    }
	public void waterFallFrameLayoutInit(FrameLayout fl) {
		// Half the screen width as a square, e.g. a 1080-pixel-wide screen gives 540 by 540.
		int i = Utility.getScreenW(instance) / 2 ;		
		fl.setLayoutParams(new LinearLayout.LayoutParams(i, i));
	}
	public void waterFallImgInit(ImageView imageView) {
		// Same half-width square as the frame, stretched with FIT_XY so every card image has the
		// same size whatever its aspect ratio.
		int i = Utility.getScreenW(instance) / 2 ;
		
		imageView.setLayoutParams(new FrameLayout.LayoutParams(i, i));
		
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setVisibility(View.VISIBLE);
	}
    /**
     * 清空列表视图
     */
    private void cleanContent(){
    	// Clears both views and resets y to 0 so the first item of a new result lands in the left
    	// column.
    	allList.clear();
    	adapter.notifyDataSetChanged();
    	layout01.removeAllViews();
    	layout02.removeAllViews();
    	/** 列表控制变量  */
    	y = 0;
    }
}
