/*
 * Response body for an artist product search. On top of the inherited result, error, message and
 * timespan fields, it carries a count, an is_more flag, the product array and the query parameters
 * sent back with the results.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

/**
 * 搜索艺术家商品返回体
 */
public class ArtisProductListPoji extends StandResponcePoji implements Serializable{
	private static final long serialVersionUID = -2446145651868672366L;
	/**
	 * Nothing here keeps count equal to products.length, since the two are set independently.
	 */
	private int count;
	private int is_more ;
	private ArtisProductPoji [] products ;
	private QueryParamPoji query_param;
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
	public ArtisProductPoji[] getProducts() {
		return products;
	}
	public void setProducts(ArtisProductPoji[] products) {
		this.products = products;
	}
	public QueryParamPoji getQuery_param() {
		return query_param;
	}
	public void setQuery_param(QueryParamPoji query_param) {
		this.query_param = query_param;
	}
}
