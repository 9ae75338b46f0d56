/*
 * Shows a list of union merchants fetched through GetDataService, with one merchant kept apart as
 * a banner that opens its download link. onCreate registers the activity, binds the views, shows a
 * progress dialog and posts task type 40 with empty parameters. The result comes back through
 * refresh, which stores the list and calls setView. setView takes the last entry off as the banner
 * model and attaches the inner adapter. The adapter reads the outer unionShopList field directly,
 * so it always sees the same trimmed list. Every tap on a row, its web button or the banner ends
 * in an ACTION_VIEW intent.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.UnionShopModel;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnionShopDescActivity extends Activity implements Refreshable,View.OnClickListener{
	
	private final String mTAG = UnionShopDescActivity.class.getSimpleName();
	// 类本身的实例
	private UnionShopDescActivity instance;
	/**
	 * Banner merchant taken from the end of the fetched list in setView; it stays null until a
	 * non-empty list arrives.
	 */
	private UnionShopModel wooShopModel;
	private ListView lv_product_catalog;
	private TextView topbar_title_tv;
	// 最左边的返回按钮
	private Button topbar_left_btn;
	// 最右边的功能按钮
	private Button topbar_right_btn;

	private ImageView img_banner;
	private ScrollView sl_top;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_shop_union);// 呈现layout_shop_union.xml内容

		Debug.v(mTAG, "UnionDescActivity onCreate!");

		// 初始化内容
		this.instance = this;

		ApplicationManager.getInstance().addActivity(instance);
		Debug.d(mTAG, instance.getClass().getName());
		// 查找界面内容
		findView();

		// 获取联盟商家列表数据
		getContent();
	}

	// 从网络获取内容
	private void getContent() {

		// In this class the dialog is closed in only two places: in setView once the adapter is
		// attached, or in refresh when the result is null.
		Utility.showProgressDialog(this);
	

		// 加入获取联盟商家列表数据的Task
		GetDataService.addActivity(instance);

		// Task的请求参数
		Map<String, String> param = new HashMap<String, String>();

		// 生成Task对象
		Task task = new Task(40, param);

		// 发布Task，开始获取联盟商家列表数据
		GetDataService.newTask(task);
	}

	private void findView() {

		// 返回按钮
		topbar_left_btn = (Button) findViewById(R.id.topbar_left_btn);
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_left_btn.setOnClickListener(this);

		// 右边功能按钮
		topbar_right_btn = (Button) findViewById(R.id.topbar_right_btn);
		topbar_right_btn.setVisibility(View.GONE);

		// 标题
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText("积分联盟");
		
		img_banner = (ImageView) findViewById(R.id.img_banner);
		img_banner.setOnClickListener(this);

		lv_product_catalog = (ListView) findViewById(R.id.lv_product_catalog);
		// Row taps are served by the per-row listener set in getView, not here.
		lv_product_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

			}
		});
		
		sl_top = (ScrollView) findViewById(R.id.sl_top);

	}
	private CatalogGridViewAdapter mCatalogGVAdapter;
	/**
	 * NewApi lint is suppressed for setOverScrollMode, which needs API level 9.
	 */
	@SuppressLint("NewApi")
	private void setView() {
		// 最后一项作为横幅对应的商家，不在列表中显示
		
		if(unionShopList.size()>0){
			// The list is changed in place. Example: with five shops fetched, index 4 becomes the
			// banner and four rows remain. With one shop the list ends up empty. An empty list
			// leaves wooShopModel as it was.
			wooShopModel = unionShopList.get(unionShopList.size()-1);
			unionShopList.remove(unionShopList.size()-1);
		}
		sl_top.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// Rows come from unionShopList as trimmed above, because the adapter reads that field
		// itself.
		mCatalogGVAdapter = new CatalogGridViewAdapter(instance,
				unionShopList, Utility.getScreenH(instance)/10);
		// 呈现列表

		lv_product_catalog.setAdapter(mCatalogGVAdapter);
		
		Utility.closeProgressDialog();
	}

	private List<UnionShopModel> unionShopList;
	// 从服务器获取数据成功后的回调接口
	@Override
	public void refresh(Object... param) {
		Debug.i(mTAG, "refresh");
		// param[0] must be an Integer task type and param[1] is the payload.
		int type = (Integer) param[0];
		switch (type) {
		// 获取联盟商家列表后的显示
		case 40:

			if (param[1] != null) {
				// Unchecked cast: the payload for type 40 is taken to be a List of UnionShopModel,
				// and setView removes its last element from that same list.
				unionShopList= (List<UnionShopModel>) param[1];

				setView();
			} else {
				// On a null result only the dialog is closed; the list stays unset and no adapter
				// is attached.
				Utility.closeProgressDialog();
			}

			break;

		}
	}

	/**
	 * Opens any URL with an ACTION_VIEW intent. When no app can handle it, the
	 * ActivityNotFoundException is only logged, so the tap has no visible effect.
	 */
	private void openDownload(String apkUrl) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
		try {
			startActivity(myIntent);
		} catch (ActivityNotFoundException e) {
			Debug.e(mTAG, "no activity for url: " + apkUrl);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.topbar_left_btn){
			finish();
		}else if(v.getId() == R.id.img_banner){
			openWooDownLoad();
		}
	}
	
	/**
	 * Before refresh has delivered a non-empty list, wooShopModel is null and a banner tap is
	 * ignored.
	 */
	private void openWooDownLoad(){
		if(wooShopModel !=null){
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wooShopModel.getApkUrl()));
			startActivity(myIntent);
		}
	}

	/**
	 * Builds rows from the outer unionShopList field, not from the constructor arguments. Row
	 * views are recycled through the GroupHolder stored as each view's tag.
	 */
	class CatalogGridViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private ImageLoader imgLoader;

		public CatalogGridViewAdapter(Context context,
				List<UnionShopModel> MainContentList, int groupHeight) {
			// The Universal Image Loader singleton must already be initialised before displayImage
			// is called.
			imgLoader = ImageLoader.getInstance();

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return unionShopList.size();
		}

		@Override
		public Object getItem(int position) {
			return unionShopList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Child views are looked up only when a row is newly inflated; recycled convertViews
			// reuse their tagged holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_shop_union_gridview_item, null);
				GroupHolder groupHolder = new GroupHolder();
				groupHolder.groupTextView = (TextView) convertView.findViewById(R.id.catalog_grid_item_tv);
				groupHolder.imgFlag = (ImageView) convertView.findViewById(R.id.catalog_grid_item_iv);
				groupHolder.catalog_grid_item_desc = (TextView) convertView.findViewById(R.id.catalog_grid_item_desc);
				groupHolder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
				groupHolder.btn_see_wnet = (Button)convertView.findViewById(R.id.btn_see_wnet);
				// The two-line truncation is set up only on API 11 and above.
				if (Build.VERSION.SDK_INT >= 11) {
					// 描述超过两行时截断并以省略号结尾
					ViewTreeObserver.OnGlobalLayoutListener olListener = null;
					ViewTreeObserver vto = groupHolder.catalog_grid_item_desc
							.getViewTreeObserver();
					olListener = new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							ViewTreeObserver obs = groupHolder.catalog_grid_item_desc
									.getViewTreeObserver();
							// The listener removes itself on the first layout pass, so truncation
							// runs once per inflated row. Without this, the setText below would
							// trigger another layout and call it again.
							obs.removeGlobalOnLayoutListener(this);
							if (groupHolder.catalog_grid_item_desc
									.getLineCount() > 2) {
								// getLineEnd(1) is the offset just past the second line, and three
								// characters are cut so "..." takes their place. Example: if the
								// second line ends at offset 40, the text becomes characters 0 to
								// 36 plus "...".
								int lineEndIndex = groupHolder.catalog_grid_item_desc
										.getLayout().getLineEnd(1);
								String text = groupHolder.catalog_grid_item_desc
										.getText().subSequence(0,
												lineEndIndex - 3)
										+ "..." ;

								groupHolder.catalog_grid_item_desc.setText(text);
							}

						}
					};
					vto.addOnGlobalLayoutListener(olListener);
				}
				convertView.setTag(groupHolder);
			}
			
			 // All fields below are rebound on every call, because a recycled row still shows the
			 // previous shop's data.
			 final GroupHolder groupHolder = (GroupHolder) convertView.getTag();
			 
			 UnionShopModel unionShopModel = unionShopList.get(position);
			 groupHolder.groupTextView.setText(unionShopModel.getShopName());

				String imgUrl = unionShopModel.getShopImageUrl();
				
				groupHolder.imgFlag.setTag(imgUrl);
				
				imgLoader.displayImage(imgUrl,
				groupHolder.imgFlag,
				ApplicationManager.getDisplayImageOptions());
				
				// The URLs are captured as final locals, so the new listeners open this row's shop
				// and not the shop the recycled view showed before.
				final String apkUrl = unionShopModel.getApkUrl();
				final String wnetUrl =unionShopModel.getWnetUrl();
				
				 convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							openDownload(apkUrl);
					}
				});
				
				 // The web URL travels in the button's tag. A null wnetUrl leaves the tag null,
				 // and the click then does nothing.
				 groupHolder.btn_see_wnet.setTag(wnetUrl);
				 groupHolder.btn_see_wnet.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								if (v.getTag() != null) {
									openDownload(String.valueOf(v.getTag()));
								}
						}
					});
				
				// On a newly inflated row, this text is what the layout listener above trims to
				// two lines on its first pass.
				groupHolder.catalog_grid_item_desc.setText(unionShopModel.getDesc());
			
			 return convertView;
		}

		class GroupHolder {
			TextView groupTextView;
			ImageView imgFlag;
			Button btn_see_wnet;
			TextView catalog_grid_item_desc;
			TextView tv_download;
		}
	}
}
