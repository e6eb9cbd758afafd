/*
 * Shows up to four recommended products in a one-row grid; each cell shows an image and category
 * name and opens ProductActivity, and a more button opening RecommendActivity appears when there
 * are more than four. Products and map point come from the constructor or updateRecommendFragment
 * and are saved to and restored from the instance-state bundle. onCreateView rebuilds the whole
 * grid from the array each time it runs, and updateRecommendFragment forces that rerun by
 * detaching and reattaching.
 */
package com.veldafen.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.ProductActivity;
import com.veldafen.customer.activity.RecommendActivity;
import com.veldafen.customer.common.BitmapCache;
import com.veldafen.customer.common.UIUtils;
import com.veldafen.customer.poji.ArtisProductPoji;
import com.veldafen.customer.uitools.DensityUtil;

public class RecommendFragment extends Fragment {
	public GridLayout recommendGridLayout=null;
	private TextView moreBtn=null;
	/**
	 * Caps the number of cells and is also the width divisor, so cells keep one width however many
	 * products there are.
	 */
	private final int MAX_COL_NUM=4;
	
	private RequestQueue       queue ;
	private ImageLoader imageLoader;
	private LatLonPoint latLonPoint;
	
	private final int PRODUCT_PIC_COMPRESS_WIDTH=200;
	private final int PRODUCT_PIC_COMPRESS_HEIGHT=200;
	
	private ArtisProductPoji[] artisProductPojis;
	
	public RecommendFragment() {
	}
	
	/**
	 * onCreateView reads the array's length, so the array must be set here, by
	 * updateRecommendFragment or by restored state before the view is created.
	 */
	public RecommendFragment(ArtisProductPoji[] artisProductPojis, LatLonPoint latLonPoint) {
		this.latLonPoint = latLonPoint;
		this.artisProductPojis = artisProductPojis;
	}
	
	/**
	 * 更新RecommendFragment
	 * @param artisProductPojis
	 * @param latLonPoint
	 */
	public void updateRecommendFragment(ArtisProductPoji[] artisProductPojis, LatLonPoint latLonPoint) {
		this.latLonPoint = latLonPoint;
		this.artisProductPojis = artisProductPojis;
		if (isAdded()) {// 重建视图，显示新的商品
			// Detach then attach destroys and recreates the view, running onCreateView again with
			// the new array; commitAllowingStateLoss lets this commit even after state has been
			// saved, and it is skipped when not added.
			getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores what onSaveInstanceState stored under the same keys, so a fragment recreated
		// through the empty constructor still has data.
		if (savedInstanceState != null) {// 重建时取回保存的商品和位置
			artisProductPojis = (ArtisProductPoji[]) savedInstanceState.getSerializable("products");
			latLonPoint = savedInstanceState.getParcelable("point");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("products", artisProductPojis);
		outState.putParcelable("point", latLonPoint);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new Volley queue and image loader are made for each view creation and shared by all
		// cells in it.
		queue = Volley.newRequestQueue(getActivity());
		imageLoader = new ImageLoader(queue,new BitmapCache());
		View root = inflater.inflate(R.layout.fragment_recommend,null);
		recommendGridLayout = (GridLayout) root.findViewById(R.id.recommend_items);
		moreBtn=(TextView)root.findViewById(R.id.more);
		int Col_NUM=0;
		// Example: 6 products give 4 cells and a visible more button; exactly 4 or 3 products give
		// that many cells with the button hidden.
		if(artisProductPojis.length>MAX_COL_NUM)
		{
			Col_NUM=MAX_COL_NUM;
			moreBtn.setVisibility(View.VISIBLE);
			moreBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent();
					intent.setClass(getActivity(), RecommendActivity.class);
					// The point extra is added only when a location exists, so RecommendActivity
					// may receive no point.
					if (latLonPoint != null) {
						intent.putExtra("point", latLonPoint);
					}
					startActivity(intent);
				}
			});
		}
		else
		{
			moreBtn.setVisibility(View.INVISIBLE);
			Col_NUM=artisProductPojis.length;
		}
		recommendGridLayout.setRowCount(1);//设置布局为一行
		for(int i=0;i<Col_NUM;i++)
		{
		GridLayout.Spec rowSpec = GridLayout.spec(0);//设置多行的起始位置
		GridLayout.Spec colspec=GridLayout.spec(i);//设置多列的起始位置
		GridLayout.LayoutParams  layparam=new GridLayout.LayoutParams(rowSpec,colspec);
		// Example: a 1080px screen with 30dp at density 3 (90px) gives (1080 - 90) / 4 = 247px per
		// cell.
		layparam.width=(UIUtils.getScreenWidth(this.getActivity())-DensityUtil.dp2px(this.getActivity(),30))/MAX_COL_NUM;//动态绑定宽度
		layparam.height=GridLayout.LayoutParams.WRAP_CONTENT;;
		layparam.setGravity(Gravity.CENTER_HORIZONTAL);
		recommendGridLayout.addView(getincosLayout(artisProductPojis[i]),layparam);
		}
		return root;
	}
	/**
	 * Inflates one cell, binds the category name and image URL, and makes the whole cell open the
	 * product's detail page.
	 */
	private View getincosLayout(final ArtisProductPoji incoPoji)
	{
		RelativeLayout view=(RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_recommendicons, null);
		NetworkImageView img=(NetworkImageView)view.findViewById(R.id.item_icon);
		TextView tv=(TextView)view.findViewById(R.id.item_text);
		
		tv.setText(incoPoji.getCategory_name());
		img.setImageUrl(incoPoji.getImage(), imageLoader);
		view.setClickable(true);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The product id is passed under the "id" extra, read when the click happens.
				int id = incoPoji.getProduct_id();
				Intent intent = new Intent(getActivity(), ProductActivity.class);
				intent.putExtra("id", id);
				getActivity().startActivity(intent);
				
			}
		});
		
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

}
