/*
 * Response body for the hot-article list, holding only a list of articles; unlike the category
 * article response, it has no count or is_more field and so carries no paging data.
 */
package com.veldafen.customer.poji.diy.rep;

import com.veldafen.customer.poji.StandResponcePoji;

import java.util.ArrayList;

/**
 * 热点文章列表 返回数据实体
 *
 */
public class RepArticlesSnippetPoji extends StandResponcePoji {

	private static final long serialVersionUID = -4507113556135272301L;
	private ArrayList<Rep_Item_ArticlesPoji> articles;

	public ArrayList<Rep_Item_ArticlesPoji> getArticles() {
		return articles;
	}

	public void setArticles(ArrayList<Rep_Item_ArticlesPoji> articles) {
		this.articles = articles;
	}

}
