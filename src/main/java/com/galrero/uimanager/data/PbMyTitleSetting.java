/*
 * Mutable column-header setting whose strings default to empty and whose two Boolean flags default
 * to false. isEQuqla compares these fields except market.
 */
package com.galrero.uimanager.data;

/**
 * 表头配置信息
 *
 */
public class PbMyTitleSetting {
	public String name = "";
	public String id = "";

	public String subID = "";
	/**
	 * 是否固定,true为固定
	 */
	public Boolean isFixed = false;
	public Boolean isChecked = false;
	/**
	 * 排序方式
	 */
	public String sortType = "";
	/**
	 * 市场
	 */
	public String market = "";

	public PbMyTitleSetting() {

	}


	public boolean isEQuqla(PbMyTitleSetting newSetting) {
		if (!name.equals(newSetting.name))
			return false;
		if (!id.equals(newSetting.id))
			return false;
		
		// A null subID is turned into empty on both this object and the argument, so the
		// comparison changes both objects as a side effect.
		if (subID  == null)
			subID = "";
		if (newSetting.subID  == null)
			newSetting.subID = "";
		if (!subID.equals(newSetting.subID))
			return false;
		
		if (isFixed !=  newSetting.isFixed)
			return false;
		if (isChecked !=  newSetting.isChecked)
			return false;
		if (!sortType.equals(newSetting.sortType))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "PbMyTitleSetting [name=" + name + ", id=" + id + ", subID=" + subID + ", isFixed=" + isFixed + ", isChecked=" + isChecked
				+ ", sortType=" + sortType + ", market=" + market + "]";
	}
}
