/*
 * Rotates through a list of article titles in a TextView, showing the next one every two seconds,
 * and opens the current article in CustomWebViewActivity when tapped. A background thread counts
 * through the list indices and posts each one to a Handler, which sets the text on the thread that
 * created the view. The list must be set with setRep_Item_ArticlesPojiList before startAutoPlay;
 * starting again replaces the thread, and detaching from or reattaching to the window stops and
 * restarts it.
 */
package com.veldafen.customer.component;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.veldafen.customer.activity.CustomWebViewActivity;
import com.veldafen.customer.poji.diy.rep.Rep_Item_ArticlesPoji;

import java.util.ArrayList;

/**
 * 滚动播放实时新闻
 */
public class AutoTextView extends  TextView {

	/**
	 * Written only by the handler, so a click opens the article whose title was shown last.
	 */
	private int currentIndex=0;
	private ArrayList<Rep_Item_ArticlesPoji> list;
	private final int AUTO_TIME=2000;
	private AutoPlayThread autoThread;
	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Skips the click when no list is set, when the index is past the end of the
				// current list, or when the entry is null.
				if (list != null && currentIndex < list.size() && list.get(currentIndex) != null) {
					Intent intent = new Intent(getContext(),
							CustomWebViewActivity.class);
					intent.putExtra("url",
							list.get(currentIndex).getUrl());
					intent.putExtra("actionbar", true);
					intent.putExtra("articleId",list.get(currentIndex)
									.getArticle_id());
					intent.putExtra("shareCount", list
							.get(currentIndex).getShared());
					getContext().startActivity(intent);
				}
			}
		});
	}
	
	public void startAutoPlay(){
		// The old thread is only told to stop; it exits after its current two-second sleep, while
		// the new thread starts again from index 0 at once.
		if(autoThread!=null && autoThread.runflag){
			autoThread.runflag=false;
		}
		autoThread=new AutoPlayThread();
		autoThread.start();
	}
	
	/**
	 * Playback stops when the view leaves the window and starts again if it comes back.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(autoThread!=null){
			autoThread.runflag=false;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only a thread that was started earlier and has since been stopped; a view on
		// which startAutoPlay was never called stays idle.
		if(autoThread!=null && !autoThread.runflag){
			startAutoPlay();
		}
	}
	
	public void setRep_Item_ArticlesPojiList(
			ArrayList<Rep_Item_ArticlesPoji> list) {
		this.list=list;
	}
	
	private class AutoPlayThread extends Thread{

		public  boolean runflag=true;
		
		@Override
		public void run() {
			super.run();
			// A null or empty list ends the thread at once without clearing runflag, so
			// onAttachedToWindow does not start another one for it.
			if(list==null || list.size()<=0){
				return ;
			}
			while(runflag){
				// Each pass counts from 0 to size-1 and the outer loop wraps back to 0, e.g. three
				// titles show indices 0, 1, 2, 0 and so on, one every 2000 ms.
				for(int i=0;i<list.size();i++){
					if(!runflag){
						break;
					}
					Message msg=new Message();
					msg.arg1=i;
					handler.sendMessage(msg);
					try {
						// An interrupt is only logged, and the loop goes straight on to the next
						// index.
						Thread.sleep(AUTO_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	/**
	 * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
	 * that created the view, where setText may be called.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			currentIndex=msg.arg1;
			setText(list.get(currentIndex).getTitle());
		};
	};

}
