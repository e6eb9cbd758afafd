/*
 * Shows one product from map: title, time, brand, free trial, description and price as text, and
 * its pictures in a ViewPager with a row of dots marking the page. The order button reads the
 * stored access token and either opens LogActivity or opens OrderActivity with the product details
 * and dismisses. onCreate parses the "pic" JSON into list before setting the adapter and creating
 * the dots, because both take their counts from list. sourceImageView carries the currently
 * highlighted dot from one dotsChange call to the next.
 */
package com.veldafen.customer.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.LogActivity;
import com.veldafen.customer.activity.OrderActivity;
import com.veldafen.customer.common.FloatDialog;
import com.veldafen.customer.common.SharedPreferenceHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDialog extends FloatDialog {

    private TextView timeSpent;
    private TextView freeTry;
    private TextView productName;
    private ImageButton imageButton;
    private TextView brands;
    private TextView description;
    private TextView price;
    private Map<String,Object> map;
    private int id;
    private LinearLayout linearLayout;
    private LinearLayout dotsLayout;
    private List<String> list;
    private ImageView img;
    private JSONArray jsonArray;
    private ImageView sourceImageView;
    private BitmapUtils bitmapUtils;
    private Button button;
    private ViewPager viewPager;
    private SharedPreferenceHandler sharedPreferenceHandler;
    private String accessToken;
    private String dresserNameString;
    /**
     * map must hold title, id_product, price, pic, time, brand, free and intro. Each is read with
     * toString, so a missing key throws a NullPointerException.
     */
    public ProductDialog(Context context, int theme, Map<String,Object> map, int id, String dresserName) {
        super(context, theme);
        this.map=map;
        this.id=id;
        setContentView(R.layout.dialog_product);
        this.dresserNameString = dresserName;
        // This BitmapUtils is shared by every page the pager adapter creates.
        bitmapUtils = new BitmapUtils(getContext());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceHandler=new SharedPreferenceHandler(getContext());
        productName=(TextView)findViewById(R.id.name_product);
        productName.setText(map.get("title").toString());
        linearLayout=(LinearLayout)findViewById(R.id.layout_product);
        ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();
        // Height is the declared width at a 5:7 ratio, so a width of 500 gives 500*7/5 = 700. With
        // match_parent (-1), integer division gives -7/5 = -1, so the height also becomes
        // match_parent.
        lp.height = lp.width*7/5;
        linearLayout.setLayoutParams(lp);
        // A detached placeholder, so that the first dotsChange call has a view to reset before any
        // dot exists.
        sourceImageView = new ImageView(getContext());
        dotsLayout=(LinearLayout)findViewById(R.id.dotsList);
        imageButton=(ImageButton)findViewById(R.id.close);
        timeSpent=(TextView)findViewById(R.id.time_spent);
        brands=(TextView)findViewById(R.id.brand);
        freeTry=(TextView)findViewById(R.id.try_free);
        description=(TextView)findViewById(R.id.description_product);
        price =(TextView)findViewById(R.id.price_product);
        button=(Button)findViewById(R.id.btn_order_product);
        button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // An empty token opens LogActivity with login=1; this path does not dismiss the
                // dialog.
                accessToken=sharedPreferenceHandler.getAccessToken();
                if (accessToken.equals("")) {
                    Intent intent=new Intent(getContext(),LogActivity.class);
                    intent.putExtra("login", 1);
                    getContext().startActivity(intent);
                }else{
                    Intent intent=new Intent(getContext(), OrderActivity.class);
                    intent.putExtra("id",id);
                    // The price and title passed here are the same map values shown on screen, so
                    // the order screen gets them as strings.
                    intent.putExtra("id_product",map.get("id_product").toString());
                    intent.putExtra("price",map.get("price").toString());
                    intent.putExtra("productName",map.get("title").toString());
                    intent.putExtra("dresserName", dresserNameString);
                    getContext().startActivity(intent);
                    ProductDialog.this.dismiss();
                }
            }
        });
        list = new ArrayList<String>();
        try {
            // "pic" must be a JSON array of objects, each with a "url". On a parse error the stack
            // trace is printed and list keeps the URLs read so far, possibly none, so the pager
            // and the dots show only those.
            jsonArray=new JSONArray(map.get("pic").toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonOBJS=jsonArray.getJSONObject(i);
                String imgUrl=jsonOBJS.getString("url");
                list.add(imgUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        viewPager = (ViewPager)findViewById(R.id.mViewPager);
        PicsPagerAdapter pAdapter = new PicsPagerAdapter();
        viewPager.setAdapter(pAdapter);
        // One dot per picture, with dot 0 highlighted at start when there is a picture.
        dotsCreate(list.size());
        dotsChange(0);

        timeSpent.setText("耗时:"+map.get("time").toString()+"小时");
        brands.setText("化妆品:"+map.get("brand").toString());
        // "free" is parsed as an integer: 0 shows not offered and any other number shows offered.
        // A non-numeric value throws NumberFormatException.
        if (Integer.parseInt(map.get("free").toString())==0) {
            freeTry.setText("免费试妆:"+"不提供");
        }else{
            freeTry.setText("免费试妆:"+"提供");
        }
        description.setText("描述:"+map.get("intro").toString());
        price.setText(map.get("price").toString());
        imageButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ProductDialog.this.onBackPressed();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

            }
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // The first argument is the index of the leftmost page on screen, so the highlight
                // follows that page on every scroll frame, not only once a page settles.
                dotsChange(i);
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Adds i dot views to dotsLayout, one per picture.
     */
    private void dotsCreate(int i){
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(25,25);
        for (int j = 0; j < i; j++) {
            ImageView imgView = new ImageView(getContext());
            imgView.setBackgroundResource(R.drawable.dots_icon);
            imgView.setLayoutParams(param);
            // addView with 46 and 25 replaces the 25×25 params set above, so each dot is laid out
            // 46 px wide and 25 px tall.
            dotsLayout.addView(imgView, 46, 25);
        }
    }

    /**
     * Resets the last highlighted dot and highlights dot i, if there is one (a product without
     * pictures has no dots).
     */
    private void dotsChange(int i){
        sourceImageView.setBackgroundResource(R.drawable.dots_icon);
        ImageView imgView = (ImageView) dotsLayout.getChildAt(i);
        // getChildAt returns null for an index outside the dots. The reset above has then already
        // run, and sourceImageView stays as it was.
        if (imgView == null) return;
        imgView.setBackgroundResource(R.drawable.dots_hl);
        sourceImageView = imgView;
    }

    /**
     * Builds pager pages on demand from list. images holds the ImageViews of the pages currently
     * attached.
     */
    private class PicsPagerAdapter extends PagerAdapter {
        private ArrayList<ImageView> images = new ArrayList<ImageView>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pView = View.inflate(container.getContext(), R.layout.item_pic_product, null);
            // img is overwritten by each page that is created, so it only ever refers to the most
            // recent page's image.
            img = (ImageView)pView.findViewById(R.id.item_pic);
            images.add(img);
            bitmapUtils.display(img, list.get(position));
            container.addView(pView);
            return pView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page's ImageView is removed from images so that the list matches the pages still
            // attached to the container.
            images.remove(((View) object).findViewById(R.id.item_pic));
            container.removeView((View) object);
        }
    }

}
