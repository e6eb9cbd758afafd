/*
 * Holds one article entry: id, title, created time, cover image, URL, upvote and share counts,
 * is_upvoted and an ArtistPoji author, all read-only. The author is Serializable as well, so the
 * entry serializes as a whole. The counters read 0 and the author null when never filled.
 */
package com.veldafen.customer.poji.diy.rep;

import com.veldafen.customer.poji.ArtistPoji;

import java.io.Serializable;

public class Rep_Item_ArticlesPoji implements Serializable {
	private static final long serialVersionUID = 5953526736466671604L;
	private int article_id;
	private String title;
	private String created;
	private String cover_img;
	private String url;
	private int upvoted;
	private int shared;
	private int is_upvoted;
	private ArtistPoji author;

	public int getArticle_id() {
		return article_id;
	}

	public String getTitle() {
		return title;
	}

	public String getCreated() {
		return created;
	}

	public String getCover_img() {
		return cover_img;
	}

	public String getUrl() {
		return url;
	}

	public int getUpvoted() {
		return upvoted;
	}

	public int getShared() {
		return shared;
	}

	public int getIs_upvoted() {
		return is_upvoted;
	}

	public ArtistPoji getAuthor() {
		return author;
	}
}
