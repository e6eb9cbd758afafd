/*
 * Response body for quick ordering, holding a list of product items and one service item; the list
 * is an ArrayList and, like the service, stays null until set.
 */
package com.veldafen.customer.poji.order.rep;

import com.veldafen.customer.poji.StandResponcePoji;

import java.util.ArrayList;

/**
 * 快速下单 接口返回数据
 * 
 */
public class RepQuickOrderPoji extends StandResponcePoji {

	private static final long serialVersionUID = -4060280322939838211L;
	private ArrayList<Rep_Item_productPoji> products;
	private Rep_Item_servicePoji service;

	public ArrayList<Rep_Item_productPoji> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<Rep_Item_productPoji> products) {
		this.products = products;
	}

	public Rep_Item_servicePoji getService() {
		return service;
	}

	public void setService(Rep_Item_servicePoji service) {
		this.service = service;
	}

}
