/*
 * Holds one shipment record as 21 text values, each returned unchanged by its same-named getter.
 * With no setters and only the default constructor, the fields are set only by reflective filling.
 * Any key missing from the input leaves its field null, so callers check for null before use.
 */
package com.galnotra.bean;

/** One item of the "send" array; Gson fills the fields, whose names are the JSON keys. */
public class CollectionCommitDataBean {

	/**
	 * Five numbered site slots, each filled only by its own key; an unused slot stays null, not
	 * empty.
	 */
	private String arrSite1;
	private String arrSite2;
	private String arrSite3;
	private String arrSite4;
	private String arrSite5;
	private String consignPhone;
	private String consignee;
	private String currentSite;
	private String destinationSite;
	private String detailAddress;
	private String ewbNo;
	private String liushuihao;
	/**
	 * number, tiji and weight_mini are kept as text, so any arithmetic needs the caller to parse
	 * them and to handle null or non-numeric values.
	 */
	private String number;
	private String packModeStr;
	private String printOrder;
	private String proType;
	private String productType;
	private String receiveCustomerName;
	private String sendType;
	private String tiji;
	private String weight_mini;

	public String getArrSite1() {
		return arrSite1;
	}

	public String getArrSite2() {
		return arrSite2;
	}

	public String getArrSite3() {
		return arrSite3;
	}

	public String getArrSite4() {
		return arrSite4;
	}

	public String getArrSite5() {
		return arrSite5;
	}

	public String getConsignPhone() {
		return consignPhone;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getCurrentSite() {
		return currentSite;
	}

	public String getDestinationSite() {
		return destinationSite;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public String getEwbNo() {
		return ewbNo;
	}

	public String getLiushuihao() {
		return liushuihao;
	}

	public String getNumber() {
		return number;
	}

	public String getPackModeStr() {
		return packModeStr;
	}

	public String getPrintOrder() {
		return printOrder;
	}

	public String getProType() {
		return proType;
	}

	public String getProductType() {
		return productType;
	}

	public String getReceiveCustomerName() {
		return receiveCustomerName;
	}

	public String getSendType() {
		return sendType;
	}

	public String getTiji() {
		return tiji;
	}

	public String getWeight_mini() {
		return weight_mini;
	}
}
