/*
 * Holds one user market entry: display name, identifier strings, code, icon names and its menu
 * list.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

public class PbCUserMarket {
	public String mName;
	public String mIds;
	public String mid1;
	public String mid2;
	public String mid3;
	public String mCd;//code
	public String NormalIcon;
	public String PressIcon;
	public ArrayList<PbCUserMarketMenu> marketMenuList;

	public PbCUserMarket(String name,String ids,String id1,String id2,String id3,String cd, ArrayList<PbCUserMarketMenu> arrayList){
		mName = name;
		mIds = ids;
		mid1 = id1;
		mid2 = id2;
		mid3 = id3;
		mCd = cd;
		// The list is kept by reference, so later changes the caller makes to it show here; the
		// constructor leaves the icon fields null.
		marketMenuList = arrayList;
	}

	public ArrayList<PbCUserMarketMenu> getMarketMenuList() {
		return marketMenuList;
	}

	public void setMarketMenuList(ArrayList<PbCUserMarketMenu> marketMenuList) {
		this.marketMenuList = marketMenuList;
	}
}
