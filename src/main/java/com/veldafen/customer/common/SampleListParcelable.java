/*
 * Holds one gallery entry's small and big image addresses, category name and remark, and lets it
 * pass between components as a Parcelable. writeToParcel and CREATOR must handle the four fields
 * in the same order, since a Parcel is read back strictly by position.
 */
package com.veldafen.customer.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 作品列表的一项：小图、大图、分类名、备注
 */
public class SampleListParcelable implements Parcelable {
	private String samllUrl;
	private String bigUrl;
	private String categoryName;
	private String remark;

	public SampleListParcelable() {
	}

	public String getSamllUrl() {
		return samllUrl;
	}

	public void setSamllUrl(String samllUrl) {
		this.samllUrl = samllUrl;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as small, big, category, remark; createFromParcel reads them in this same order,
		// so a new field must go at the same spot in both.
		dest.writeString(samllUrl);
		dest.writeString(bigUrl);
		dest.writeString(categoryName);
		dest.writeString(remark);
	}

	public static final Parcelable.Creator<SampleListParcelable> CREATOR = new Parcelable.Creator<SampleListParcelable>() {
		public SampleListParcelable createFromParcel(Parcel in) {
			// Built through the empty constructor with fields set directly; a null string written
			// is read back as null.
			SampleListParcelable p = new SampleListParcelable();
			p.samllUrl = in.readString();
			p.bigUrl = in.readString();
			p.categoryName = in.readString();
			p.remark = in.readString();
			return p;
		}

		public SampleListParcelable[] newArray(int size) {
			return new SampleListParcelable[size];
		}
	};
}
