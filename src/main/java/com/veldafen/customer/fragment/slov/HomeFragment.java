/*
 * Builds the home screen: a carousel of ads, a grid of category icons, three banners and a
 * recommended-products area, plus a strip of article titles. onCreateView starts the home-data
 * request and the article-snippet request side by side. A successful home response is cached and
 * rendered by initUI with images loaded over the network. A failed one falls back to the cached
 * response, with images read back from the SD card. Recommendations need the location point held
 * by the application object and go into a fragment tagged "recommend". They are requested after
 * initUI, in onResume, and when the matching trigger fires.
 */
package com.veldafen.customer.fragment.slov;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridLayout;
import android.widget.GridLayout.Spec;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.ArtistsListActivity;
import com.veldafen.customer.activity.CouponGetActivity;
import com.veldafen.customer.activity.CustomWebViewActivity;
import com.veldafen.customer.activity.DoItYourselfActivity;
import com.veldafen.customer.common.AutoScrollViewPager;
import com.veldafen.customer.common.BitmapCache;
import com.veldafen.customer.common.CircleNetworkImageView;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.common.UIUtils;
import com.veldafen.customer.component.AutoTextView;
import com.veldafen.customer.component.PageSelecterView;
import com.veldafen.customer.fragment.RecommendFragment;
import com.veldafen.customer.poji.ArtisProductListPoji;
import com.veldafen.customer.poji.GaocoderInfoPoji;
import com.veldafen.customer.poji.HomeBannerPoji;
import com.veldafen.customer.poji.HomeDataPoji;
import com.veldafen.customer.poji.HomeIncoPoji;
import com.veldafen.customer.poji.diy.rep.RepArticlesSnippetPoji;
import com.veldafen.customer.poji.order.req.StandRequestPoji;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerControl.TriggerListener;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;
import com.veldafen.customer.uitools.CacheTool;
import com.veldafen.customer.uitools.DensityUtil;
import com.veldafen.customer.utils.MLog;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Besides the fragment lifecycle, it takes location callbacks, geocoding results and trigger
 * events from the app's TriggerControl.
 */
public class HomeFragment extends Fragment implements AMapLocationListener,
		OnGeocodeSearchListener, TriggerListener {

	/**
	 * Created anew in each onCreateView and shared through imageLoader by every network image this
	 * fragment shows.
	 */
	private RequestQueue queue;
	/**
	 * Used both to display images and to save them to the SD card, so offline rendering can find
	 * them.
	 */
	private ImageLoader imageLoader;
	/**
	 * The application object, cast; it supplies the common request params, the access token and
	 * the current location point.
	 */
	private GlobalVariable globalVariable;
	/**
	 * Non-null only between requesting location data and onPause or onDestroy, which release it
	 * and set it back to null.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	private TextView loc = null;
	/**
	 * Filled by onRegeocodeSearched with the formatted address and province.
	 */
	private GaocoderInfoPoji locPoji;
	private GeocodeSearch geocoderSearch;
	private ProgressBar progressbar;
	/**
	 * Lives in the same fragment manager as this fragment, not in a child manager, and is reused
	 * rather than added twice.
	 */
	private RecommendFragment recommendFragment;
	/**
	 * Vertical container that initUI appends to; its layout params are replaced when the article
	 * strip has nothing to show.
	 */
	private LinearLayout rela;
	/**
	 * Made visible only when the snippet request returns at least one article.
	 */
	private RelativeLayout diyArtLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this fragment to receive OnTrigger calls; the listener is added once per
		// fragment creation and removed in onDestroy.
		TriggerControl.getInstance(getActivity()).addTriggerListener(this);
		// After a re-creation the recommendations the system restored are taken up again.
		recommendFragment = (RecommendFragment) getFragmentManager().findFragmentByTag("recommend");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new Volley queue per view creation, so images for a re-created view do not share a
		// queue with the old one.
		queue = Volley.newRequestQueue(getActivity());
		imageLoader = new ImageLoader(queue, new BitmapCache());
		// The application class must be GlobalVariable, or this cast throws ClassCastException.
		globalVariable = (GlobalVariable) getActivity()
				.getApplicationContext();

		View root = inflater.inflate(R.layout.fragment_home, null);
		progressbar = (ProgressBar) root.findViewById(R.id.progress_bar);
		diyArtLayout = (RelativeLayout) root.findViewById(R.id.diy_art_layout);
		rela = (LinearLayout) root.findViewById(R.id.home_relayout);
		
		// Shown before the request starts; only the home-data success path hides it again.
		progressbar.setVisibility(View.VISIBLE);
		requestData(root);
		
		// The two requests are independent, so either may finish first and neither waits for the
		// other.
		try {
			requestArticlesSnippet();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return root;
	}
	
	/**
	 * Sends the common request fields as a JSON body. The UnsupportedEncodingException can come
	 * from the StringEntity constructor, and the caller only prints it.
	 */
	private void requestArticlesSnippet() throws UnsupportedEncodingException{
		HttpUtils httpUtils = new HttpUtils();
		StandRequestPoji standRequestPoji = new StandRequestPoji();
		// Fills the poji with the common fields, so it must run before toJson below or the body
		// would lack them.
		globalVariable.setCommonRequestParamsPoji(standRequestPoji);
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		params.setBodyEntity(new StringEntity(standRequestPoji.toJson()));
		httpUtils.send(HttpMethod.POST, ServerUrl.articlesSnippet(), params, new RequestCallBack<Object>(){

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// The reply can arrive after the fragment is detached; without an activity, the
				// context-based calls below could not work.
				if (getActivity() == null) {// 已离开界面
					return;
				}
				Gson gson = new Gson();
				RepArticlesSnippetPoji repArticlesSnippetPoji = gson.fromJson((String)responseInfo.result, RepArticlesSnippetPoji.class);
				// Result 1 with at least one article starts the rolling titles. Result 1 with an
				// empty list, or any other result, keeps the strip as it is, adds a 10 dp top
				// margin to rela and toasts the server message.
				if (repArticlesSnippetPoji.getResult() == 1){
					if (repArticlesSnippetPoji.getArticles().size() != 0){
						diyArtLayout.setVisibility(View.VISIBLE);
						AutoTextView title = (AutoTextView) diyArtLayout
								.findViewById(R.id.art_title);
						title.setRep_Item_ArticlesPojiList(repArticlesSnippetPoji.getArticles());
						title.startAutoPlay();
					}else{
						// RelativeLayout params only take effect here if rela's parent is a
						// RelativeLayout.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						params.setMargins(0,
								DensityUtil
										.dp2px(getActivity(), 10), 0, 0);
						rela.setLayoutParams(params);
						ToastUtil.show(getActivity(), repArticlesSnippetPoji.getMessage());
					}
				}else{
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					params.setMargins(0,
							DensityUtil
									.dp2px(getActivity(), 10), 0, 0);
					rela.setLayoutParams(params);
					ToastUtil.show(getActivity(), repArticlesSnippetPoji.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Articles have no cached fallback; failure only applies the same top margin and
				// shows a generic network toast.
				if (getActivity() == null) {// 已离开界面
					return;
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				params.setMargins(0,
						DensityUtil
								.dp2px(getActivity(), 10), 0, 0);
				rela.setLayoutParams(params);
				ToastUtil.show(getActivity(), "网络问题");
			}
			
		});
	}
	
	/**
	 * Posts the common params plus token, coordinates, order type 1, page 1 and radius 20. A
	 * latitude such as 31.2 is sent as the string "31.2".
	 */
	private void requestRecommendData() {
		// Without a known location this does nothing; it is retried from onResume, after the home
		// UI is built, and on the recommend-data trigger.
		if (globalVariable.getLatLonPoint() != null){
			RequestParams params = globalVariable.getCommonRequestParams();
			params.addBodyParameter("access_token",
					globalVariable.getAccessToken());
			params.addBodyParameter("lat", globalVariable.getLatLonPoint()
						.getLatitude() + "");
			params.addBodyParameter("lon", globalVariable.getLatLonPoint()
						.getLongitude() + "");
			params.addBodyParameter("order_type",
					"1");// 评分，与ProductFragment的SORT_BY_REVIEW相同
			params.addBodyParameter("page_index", "1");
			params.addBodyParameter("radius", "20");
	
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST, ServerUrl.recommendProduct(), params,
					new RequestCallBack<Object>() {
	
						@Override
						public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
							if (getActivity() == null) {// 已离开界面
								return;
							}
							Gson gson = new Gson();
							ArtisProductListPoji poji = gson.fromJson(
									(String) objectResponseInfo.result,
									ArtisProductListPoji.class);
							// Result 1 with count 0 leaves any existing recommendation fragment as
							// it is; only a result other than 1 shows the server message.
							if (poji.getResult() == 1) {
								if (poji.getCount() != 0) {
									// getFragmentManager returns null once this fragment is
									// detached, and then the reply is dropped.
									FragmentManager mManager = getFragmentManager();
									if (mManager != null) {
										FragmentTransaction transaction = mManager
												.beginTransaction();
										// The first non-empty reply adds the fragment under the
										// tag "recommend"; later replies update its data and show
										// it. This is why onCreate looks the fragment up by that
										// tag.
										if (recommendFragment == null) {
											recommendFragment = new RecommendFragment(
													poji.getProducts(),
													globalVariable
															.getLatLonPoint());
											transaction.add(R.id.recommend_area,
													recommendFragment, "recommend");
										} else {
											recommendFragment
													.updateRecommendFragment(
															poji.getProducts(),
															globalVariable
																	.getLatLonPoint());
											transaction.show(recommendFragment);
										}
										// The reply may come after onSaveInstanceState; a plain
										// commit would then throw IllegalStateException, while
										// this one goes through and may be lost on restore.
										transaction.commitAllowingStateLoss();
									}
								}
							} else {
								ToastUtil.show(getActivity(), poji.getMessage());
							}
						}
	
						@Override
						public void onFailure(HttpException error, String msg) {
							if (getActivity() != null)// 已离开界面则不提示
								ToastUtil.show(getActivity(), "网络问题");
						}
					});
		}
	}

	/**
	 * root is kept for initUI, so that views are looked up in this fragment's own tree.
	 */
	private void requestData(final View root) {
		RequestParams params = globalVariable.getCommonRequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, ServerUrl.homeData(), params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
						if (getActivity() == null) {// 已离开界面
							return;
						}
						Gson gson = new Gson();
						HomeDataPoji poji = gson.fromJson(
								(String) objectResponseInfo.result,
								HomeDataPoji.class);
						// Only result 0 with a non-zero error is dropped, silently and with
						// the progress bar still visible; every other combination is rendered.
						if (poji.getResult() == 0) {
							if (poji.getError() != 0) {
								return;
							}
						}
						// The bar is hidden before rendering, so a crash in initUI still leaves it
						// hidden.
						progressbar.setVisibility(View.INVISIBLE);
						initUI(poji, root, true);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) {// 已离开界面
							return;
						}
						ToastUtil.show(getActivity(), "您的网络存在问题");
						// Uses the copy saved by the last online initUI. When none exists, nothing
						// is rendered and the progress bar stays visible.
						HomeDataPoji poji = CacheTool
								.getCacheHomeDataPoji(globalVariable);
						if (poji != null) {
							initUI(poji, root, false);
						}
					}
				});

	}

	/**
	 * BitmapFactory returns null when the resource cannot be decoded, and so does this method.
	 */
	public static Bitmap getBitmapFromResources(Context act, int resId) {
		Resources res = act.getResources();
		return BitmapFactory.decodeResource(res, resId);
	}

	/**
	 * isOnline chooses the image source for every image below. True loads URLs and saves copies;
	 * false reads the saved copies under the same keys and leaves the loading placeholder where
	 * none is found.
	 */
	private void initUI(final HomeDataPoji poji, View root,
			final boolean isOnline) {
		if (isOnline) {
			// Only online data is cached, so the cache always holds the last successful response.
			CacheTool.cacheHomeDataPoji(getActivity(), poji);
		}

		// 轮播图片
		AutoScrollViewPager autonVp = (AutoScrollViewPager) root
				.findViewById(R.id.auton_view_pager);
		autonVp.setInterval(3000);
		// The dots view is looked up in the activity, not in root, so it must exist in the hosting
		// activity's layout.
		PageSelecterView p = (PageSelecterView) getActivity().findViewById(
				R.id.dotsList);
		// One dot is made per ad, and dotsChange(0) marks the first, matching the pager's starting
		// page.
		p.dotsCreate(poji.getAds().length, 15, 25);
		p.dotsChange(0);
		autonVp.setPageViewSelecter(p);

		autonVp.setAdapter(new PagerAdapter() {
			/** 设置几個項目 **/
			private ImageView[] imgs = new ImageView[poji.getAds().length];

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {// 输出选项个数
				return poji.getAds().length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				// Each page gets a new view. Online, the ad at position 2 is shown from its URL
				// and saved under the key "auto2"; offline, the file "auto2" is read back.
				final NetworkImageView img = new NetworkImageView(
						getActivity());
				img.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				img.setDefaultImageResId(R.drawable.banner_loading);
				img.setScaleType(ScaleType.CENTER_CROP);
				if (isOnline) {
					img.setImageUrl(poji.getAds()[position].getImage_url(),
							imageLoader);
					CacheTool.saveBitmapToSdcard(imageLoader, poji.getAds()[position]
							.getImage_url(), "auto" + position);
				} else {
					Bitmap iconCache = CacheTool.getBitmapFromSdcard("auto"
							+ position);
					if (iconCache != null) {
						// Clears the loading placeholder, so the cached bitmap set as background
						// is not covered by it.
						img.setDefaultImageResId(0);
						BitmapDrawable icon = new BitmapDrawable(iconCache);
						img.setBackgroundDrawable(icon);
					}
				}
				container.addView(img);
				imgs[position] = img;

				// The page's position is captured, so a click opens the link of the ad shown on
				// that page.
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intentBrowser(poji.getAds()[position].getLink());
					}
				});
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// 回收内存
				container.removeView(imgs[position]);
			}
		});
		// 开始自动翻页
		autonVp.startAutoScroll();

		// 界面项目
		GridLayout choiceLayout = (GridLayout) root
				.findViewById(R.id.home_gridlayout);
		// The row count uses integer division: 10 icons give 2 rows and 8 cells, and icons 8 and 9
		// are never added.
		choiceLayout.setRowCount(poji.getIcons().length / 4);
		for (int i = 0; i < poji.getIcons().length / 4; i++) {
			for (int j = 0; j < 4; j++) {
				Spec rowSpec = GridLayout.spec(i);
				Spec columnSpec = GridLayout.spec(j);
				GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(
						rowSpec, columnSpec);
				// Each cell is a quarter of the screen width; a 1080-pixel screen gives 270-pixel
				// cells.
				layoutParams.width = UIUtils.getScreenWidth(getActivity()) / 4;
				layoutParams.height = LayoutParams.WRAP_CONTENT;
				layoutParams.setGravity(Gravity.CENTER);
				// Icons fill the grid row by row: row 1, column 2 takes icon 1*4+2 = 6.
				choiceLayout.addView(
						getincosLayout(poji.getIcons()[i * 4 + j], isOnline),
						layoutParams);
			}
		}

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// A separator bar goes before the banner row and another after it.
		addLineView(inflater, rela);

		// 轮播下方banner
		HomeBannerPoji pojiL = poji.getBanners()[0];
		final HomeBannerPoji pojiRA = poji.getBanners()[1];
		HomeBannerPoji pojiRB = poji.getBanners()[2];

		// One inflated row holds all three banner slots: L, RA and RB.
		View view = inflater.inflate(R.layout.item_home_full2, null);

		if (pojiL != null) {
			NetworkImageView imgL = (NetworkImageView) view
							.findViewById(R.id.item_home_L);
			if (isOnline) {
				imgL.setDefaultImageResId(R.drawable.part1_loading);
				imgL.setImageUrl(pojiL.getImage_url(), imageLoader);
				// The banner id, turned into a string, is the cache key, so the offline branch
				// must look it up the same way.
				CacheTool.saveBitmapToSdcard(imageLoader, pojiL.getImage_url(),
						pojiL.getBanner_id() + "");
			} else {
				Bitmap iconCache = CacheTool.getBitmapFromSdcard(pojiL
						.getBanner_id() + "");
				if (iconCache != null) {
					imgL.setDefaultImageResId(0);
					BitmapDrawable icon = new BitmapDrawable(iconCache);
					imgL.setBackgroundDrawable(icon);
				}
			}

			// The left banner always opens the DIY screen; its link is not used.
			imgL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(getActivity(), DoItYourselfActivity.class);
					getActivity().startActivity(i);
				}
			});
		}
		if (pojiRA != null) {
			NetworkImageView imgRA = (NetworkImageView) view
							.findViewById(R.id.item_home_RA);
			if (isOnline) {
				imgRA.setDefaultImageResId(R.drawable.part1_loading);
				imgRA.setImageUrl(pojiRA.getImage_url(), imageLoader);
				CacheTool.saveBitmapToSdcard(imageLoader, pojiRA.getImage_url(),
						pojiRA.getBanner_id() + "");
			} else {
				Bitmap iconCache = CacheTool.getBitmapFromSdcard(pojiRA
						.getBanner_id() + "");
				if (iconCache != null) {
					imgRA.setDefaultImageResId(0);
					BitmapDrawable icon = new BitmapDrawable(iconCache);
					imgRA.setBackgroundDrawable(icon);
				}
			}
			
			imgRA.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MLog.i("flag", "open url " + pojiRA.getLink());
					// Only the RA banner opens its own link, in the in-app web view.
					intentBrowser(pojiRA.getLink());
				}
			});

		}
		if (pojiRB != null) {
			NetworkImageView imgRB = (NetworkImageView) view
							.findViewById(R.id.item_home_RB);
			if (isOnline) {
				imgRB.setDefaultImageResId(R.drawable.part1_loading);
				imgRB.setImageUrl(pojiRB.getImage_url(), imageLoader);
				CacheTool.saveBitmapToSdcard(imageLoader, pojiRB.getImage_url(),
						pojiRB.getBanner_id() + "");
			} else {
				Bitmap iconCache = CacheTool.getBitmapFromSdcard(pojiRB
						.getBanner_id() + "");
				if (iconCache != null) {
					imgRB.setDefaultImageResId(0);
					BitmapDrawable icon = new BitmapDrawable(iconCache);
					imgRB.setBackgroundDrawable(icon);
				}
			}
			
			// The RB banner always opens the coupon screen, whatever its link.
			imgRB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(getActivity(), CouponGetActivity.class);
					getActivity().startActivity(i);
				}
			});
		}
		// 添加子布局
		rela.addView(view);

		addLineView(inflater, rela);
		
		requestRecommendData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This also runs on first display. With a known location, it may race the request initUI
		// makes later; whichever reply lands second finds the fragment already added and updates
		// it.
		this.requestRecommendData();
	}

	/**
	 * The separator is inflated without a parent and appended at the end of rela.
	 */
	private void addLineView(LayoutInflater inflater, LinearLayout rela) {
		View view = inflater.inflate(R.layout.view_line_bar, null);
		rela.addView(view);
	}
	
	/**
	 * Builds a readable report of screen size, density and dpi, for example "The absolute
	 * width:1080pixels" on its first line.
	 */
	public String getDisplayMetrics(Context context) {

		String info = "";

		DisplayMetrics dm = new DisplayMetrics();

		dm = context.getApplicationContext().getResources().getDisplayMetrics();

		int screenWidth = dm.widthPixels;

		int screenHeight = dm.heightPixels;

		float density = dm.density;

		float xdpi = dm.xdpi;

		float ydpi = dm.ydpi;

		info += "The absolute width:" + String.valueOf(screenWidth) + "pixels\n";

		info += "The absolute heightin:" + String.valueOf(screenHeight)
				+ "pixels\n";

		info += "The logical density of the display.:" + String.valueOf(density)
				+ "\n";

		info += "X dimension :" + String.valueOf(xdpi + "pixels per inch\n");

		info += "Y dimension :" + String.valueOf(ydpi + "pixels per inch\n");

		return info;

	}

	private void printHeightNDwidth(NetworkImageView img) {
		int w = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		int h = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		img.measure(w, h);

		img.getMeasuredHeight();
		img.getMeasuredWidth();

	}

	private void requestLoc() {
		// 获取位置信息
		mLocationManagerProxy = LocationManagerProxy
				.getInstance(getActivity());

		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, this);
	}

	/**
	 * Builds one grid cell: the icon's text, plus an image that is loaded and saved online or read
	 * back offline.
	 */
	private View getincosLayout(final HomeIncoPoji incoPoji, boolean isOnline) {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.item_homeicons, null);
		CircleNetworkImageView img = (CircleNetworkImageView) view
				.findViewById(R.id.item_icon);

		TextView tv = (TextView) view.findViewById(R.id.item_text);
		tv.setText(incoPoji.getText());

		if (isOnline) {
			img.setImageUrl(incoPoji.getImage_url(), imageLoader);
			// The icon's text is its cache key, so two icons with the same text share one saved
			// file.
			CacheTool.saveBitmapToSdcard(imageLoader, incoPoji.getImage_url(),
					incoPoji.getText());
		} else {
			Bitmap iconCache = CacheTool.getBitmapFromSdcard(incoPoji.getText());
			if (iconCache != null) {
				BitmapDrawable icon = new BitmapDrawable(iconCache);
				img.setBackgroundDrawable(icon);
			}
		}

		view.setClickable(true);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The category id is sent as a string; the point is added only when a location is
				// known, so the receiving screen may get it without one.
				intent.putExtra("category_id",
						String.valueOf(incoPoji.getCategory_id()));
				intent.putExtra("text", incoPoji.getText());
				if (globalVariable.getLatLonPoint() != null) {
					intent.putExtra("point", globalVariable.getLatLonPoint());
				}
				intent.setClass(getActivity(), ArtistsListActivity.class);
				getActivity().startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * These four are the platform LocationListener callbacks that the location interface requires;
	 * nothing here uses them.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 获取位置信息
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();

			Bundle locBundle = amapLocation.getExtras();
			Message msg = new Message();
			if (locBundle != null) {
				String desc = locBundle.getString("desc");
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("loc", desc);
				bundle.putDouble("lat", geoLat);
				bundle.putDouble("lot", geoLng);
				msg.setData(bundle);
			} else {
				msg.what = 1;
			}
		}
	}

	/**
	 * Location updates stop whenever the fragment is paused. Setting the field to null makes
	 * onDestroy skip a second removeUpdates and destory.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}

	@Override
	public void onDestroy() {
		// Pairs with the addTriggerListener call in onCreate, so triggers stop reaching this
		// fragment once it is destroyed.
		TriggerControl.getInstance(getActivity()).removeTriggerListener(this);
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
		super.onDestroy();
	}

	private void initGeocoder() {
		geocoderSearch = new GeocodeSearch(getActivity());
		geocoderSearch.setOnGeocodeSearchListener(this);

		getAddress(globalVariable.getLatLonPoint());
	}

	/**
	 * 响应逆地理编码
	 */
	private void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				"autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * rCode 0 toasts the first address found, or "no result" when the list is missing or empty. 27
	 * and 32 have their own messages. Any other code is appended to the generic error, e.g. 33
	 * gives that text followed by "33".
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				ToastUtil.show(getActivity(), addressName);
			} else {
				ToastUtil.show(getActivity(), R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(getActivity(), R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(getActivity(), R.string.error_key);
		} else {
			ToastUtil.show(getActivity(), getString(R.string.error_other)
					+ rCode);
		}

	}

	/**
	 * On rCode 0 with a formatted address, shows the address and records it with the province in
	 * locPoji. Other codes get the same toasts as in onGeocodeSearched.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress();
				RegeocodeAddress addr = result.getRegeocodeAddress();
				loc.setText("当前位置" + addressName);
				locPoji = new GaocoderInfoPoji();
				locPoji.setAddrdesc(addressName);
				locPoji.setProvince(addr.getProvince());
			} else {
				ToastUtil.show(getActivity(), R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(getActivity(), R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(getActivity(), R.string.error_key);
		} else {
			ToastUtil.show(getActivity(), getString(R.string.error_other)
					+ rCode);
		}

	}
	
	/**
	 * Opens the in-app web view with the URL passed as the "url" extra; a null URL is passed on as
	 * is.
	 */
	private void intentBrowser(String url) {
		Intent intent = new Intent(getActivity(), CustomWebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnTrigger(TriggerInfo tri) {
		// Only the recommend-data trigger refreshes recommendations; every other id is ignored.
		switch (tri.getTriggerID()){
		case TriggerID.TRIGGER_REQUEST_RECOMMED_DATA:
			requestRecommendData();
			break;
		default:
			break;
		}
	}

}
