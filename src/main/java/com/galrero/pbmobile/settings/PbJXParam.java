/*
 * Holds three string values, a name, an edit-day value and an r value, which are set through the
 * three-argument constructor or the setters and read back through matching getters.
 */
package com.galrero.pbmobile.settings;

public class PbJXParam {
	public String jxName;
	public String editDay;
	public String rValue;
	public PbJXParam(){
		
	}
	public PbJXParam(String jxName,String editDay,String rValue){
		this.jxName = jxName;
		this.editDay = editDay;
		this.rValue = rValue;
	}
	
	public String getJXEditDay() {
		return editDay;
	}

	public String getJXName() {
		return jxName;
	}

	public String getJXR() {
		return rValue;
	}
	
	public void setJXEditDay(String day) {
		editDay = day;
	}

	public void setJXName(String name) {
		jxName = name;
	}

	public void setJXR(String r) {
		rValue = r;
	}

}
