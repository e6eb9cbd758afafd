/*
 * An article list row showing a title, date, cover and author images, author name, and like and
 * share counts. Both images load through NetworkImageView using one ImageLoader with a
 * BitmapCache, held in static fields shared by every row. The constructor fills every view once,
 * and the public setters let a row be updated in place.
 */
package com.veldafen.customer.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.veldafen.customer.R;
import com.veldafen.customer.common.BitmapCache;

public class DiyArticleListItem extends RelativeLayout{

	private TextView title;
	private TextView date;
	private NetworkImageView articleCover;
	private NetworkImageView headPortraitView;
	private TextView priseCount;
	private TextView shareCount;
	private TextView writerName;
	
	/**
	 * Static, so it outlives any single row and is built from the Context of the first row
	 * created.
	 */
	private static RequestQueue queue ;
	private static ImageLoader imageLoader ;
	
	public DiyArticleListItem(Context context,String titleStr,String dateStr,String coverurl,String portraiturl ,int prisetimes , int sharetimes,String writername) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        inflater.inflate(R.layout.item_article, this);
        // The first row builds the RequestQueue and ImageLoader that every row shares.
        if ( queue == null ) {
            queue = Volley.newRequestQueue( getContext() );  
            imageLoader = new ImageLoader( queue , new BitmapCache() );
        }
		// Must run before the setters below, which write to these fields.
		findViews();
        title.setText( titleStr );
        date.setText( dateStr ); 
        // Needs imageLoader, so it has to follow the lazy setup above.
        setArticleCover(coverurl);
        setPortraiturl(portraiturl);
        // sharetimes is shown under the share label, so 12 shows as "分享:12".
        shareCount.setText( "分享:"+sharetimes );
        writerName.setText( writername );
        // The like count follows the like label, so 5 shows as "赞:5".
        priseCount.setText( "赞:"+prisetimes );
	}
	
	


	private void findViews() {
		title = (TextView) findViewById( R.id.title );  
        date = (TextView) findViewById( R.id.date );  
        articleCover = (NetworkImageView) findViewById( R.id.artcle_cover_img );
        headPortraitView = (NetworkImageView) findViewById( R.id.writer_img );
        priseCount = (TextView) findViewById( R.id.tv_prisetimes );
        shareCount = (TextView) findViewById( R.id.tv_sharetimes );
        writerName = (TextView) findViewById( R.id.tv_writer_name );
	}


	public void setTitle( String titleStr ) {
		title.setText( titleStr );
	}

	public void setDate( String dateStr ) {
		date.setText( dateStr );
	}

	public void setArticleCover( String coverurl ) {
		// The default drawable is set before the URL, so it shows while the image loads or when
		// the URL is null.
		articleCover.setDefaultImageResId( R.drawable.default_4 );
		articleCover.setImageUrl( coverurl , imageLoader );
	}

	public void setPortraiturl( String portraiturl ) {
		// Same order as the cover image, with a separate default for the author picture.
		headPortraitView.setDefaultImageResId( R.drawable.header_50 );
		headPortraitView.setImageUrl( portraiturl , imageLoader );
	}
	
	public void setSharetimes( int sharetimes ) {
		shareCount.setText( "分享:"+sharetimes );
	}




	public void setWriterName( String writername ) {
		writerName.setText( writername );
	}

	

	public void setPriseCount( int prisetimes ) {
		priseCount.setText( "赞:"+prisetimes );
	}



}
