/*
 * Holds one child-label record as 12 text values, each returned unchanged by its same-named getter
 * and set only by reflective filling, since there are no setters.
 */
package com.galnotra.bean;

/** One item of the "send" array; Gson fills the fields, whose names are the JSON keys. */
public class SingleChildDataBean {

	private String address;
	private String codeStr;
	private String consignee;
	/**
	 * The key here is consigneePhone, while the other two item types use consignPhone, so input
	 * shaped for those leaves this field null.
	 */
	private String consigneePhone;
	/**
	 * date1 stays text; nothing here parses it.
	 */
	private String date1;
	private String destination;
	private String sendingStation;
	private String singleNum;
	private String site;
	private String subCodeStr;
	private String totalNum;
	private String weight;

	public String getAddress() {
		return address;
	}

	public String getCodeStr() {
		return codeStr;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getConsigneePhone() {
		return consigneePhone;
	}

	public String getDate1() {
		return date1;
	}

	public String getDestination() {
		return destination;
	}

	public String getSendingStation() {
		return sendingStation;
	}

	public String getSingleNum() {
		return singleNum;
	}

	public String getSite() {
		return site;
	}

	public String getSubCodeStr() {
		return subCodeStr;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public String getWeight() {
		return weight;
	}
}
