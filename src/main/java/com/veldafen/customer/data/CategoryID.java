/*
 * Integer codes for service categories: TYPE_ALL is 0 and TYPE_MORE is 1, so named categories run
 * from 2 to 8.
 */
package com.veldafen.customer.data;

public class CategoryID {
	public static final int TYPE_MORE = 1;
	public static final int TYPE_ALL = 0;
	public static final int TYPE_LIFE = 2;//生活
	public static final int TYPE_NIGHT =3;//陪夜
	public static final int TYPE_FEAST = 4;//餐会
	public static final int TYPE_BRIDE = 5;//婚庆
	public static final int TYPE_JOB =6;//兼职
	public static final int TYPE_MODEL=7;//模特
	public static final int TYPE_STAGE=8;//演出
}
