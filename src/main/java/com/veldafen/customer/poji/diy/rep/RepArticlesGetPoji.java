/*
 * Response body for one page of articles in a top-level category, carrying a count, an is_more int
 * and the list of articles.
 */
package com.veldafen.customer.poji.diy.rep;

import com.veldafen.customer.poji.StandResponcePoji;

import java.util.ArrayList;

/**
 * 一级分类查询所有文章列表 返回数据实体
 *
 */
public class RepArticlesGetPoji extends StandResponcePoji {
	private static final long serialVersionUID = 1158957093525674941L;
	private int count;
	/**
	 * Held as an int rather than a boolean, and nothing here limits its value.
	 */
	private int is_more;
	private ArrayList<Rep_Item_ArticlesPoji> articles;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIs_more() {
		return is_more;
	}

	public void setIs_more(int is_more) {
		this.is_more = is_more;
	}

	public ArrayList<Rep_Item_ArticlesPoji> getArticles() {
		return articles;
	}

	public void setArticles(ArrayList<Rep_Item_ArticlesPoji> articles) {
		this.articles = articles;
	}

}
