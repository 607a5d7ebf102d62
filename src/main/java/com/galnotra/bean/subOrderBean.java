/*
 * Holds one sub-order record as 36 text values, each returned unchanged by its same-named getter.
 * With no setters, the fields are set only by reflective filling and stay null for absent keys. It
 * has all 21 fields of CollectionCommitDataBean under the same names, plus 15 more, so input
 * shaped for either class fills the shared fields of both.
 */
package com.galnotra.bean;

/** One item of the "send" array; Gson fills the fields, whose names are the JSON keys. */
public class subOrderBean {

	private String arrSite1;
	private String arrSite2;
	private String arrSite3;
	private String arrSite4;
	private String arrSite5;
	/**
	 * barCode and ewbNo are separate keys; nothing here derives one from the other, so each must
	 * be present in the input on its own.
	 */
	private String barCode;
	private String byOther;
	private String checkIf;
	/**
	 * Phone and Tel are separate keys for both pairs (consignPhone/consignTel, sendPhone/sendTel);
	 * each is kept as sent, so a missing one is null even when its partner has a value.
	 */
	private String consignPhone;
	private String consignTel;
	private String consignee;
	private String currentSite;
	private String destinationSite;
	private String detailAddress;
	private String ewbNo;
	private String floorUp;
	private String goodName;
	private String informSend;
	private String liushuihao;
	private String managerPhone;
	/**
	 * number, tiji and weight_mini are kept as text; callers parse them and must handle null or
	 * non-numeric values.
	 */
	private String number;
	private String packModeStr;
	private String printOrder;
	private String proType;
	private String productType;
	private String recePay;
	private String receiveCustomerName;
	private String remark;
	private String rewbNo;
	private String sendAddress;
	private String sendPhone;
	private String sendTel;
	private String sendType;
	private String sender;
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

	public String getBarCode() {
		return barCode;
	}

	public String getByOther() {
		return byOther;
	}

	public String getCheckIf() {
		return checkIf;
	}

	public String getConsignPhone() {
		return consignPhone;
	}

	public String getConsignTel() {
		return consignTel;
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

	public String getFloorUp() {
		return floorUp;
	}

	public String getGoodName() {
		return goodName;
	}

	public String getInformSend() {
		return informSend;
	}

	public String getLiushuihao() {
		return liushuihao;
	}

	public String getManagerPhone() {
		return managerPhone;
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

	public String getRecePay() {
		return recePay;
	}

	public String getReceiveCustomerName() {
		return receiveCustomerName;
	}

	public String getRemark() {
		return remark;
	}

	public String getRewbNo() {
		return rewbNo;
	}

	public String getSendAddress() {
		return sendAddress;
	}

	public String getSendPhone() {
		return sendPhone;
	}

	public String getSendTel() {
		return sendTel;
	}

	public String getSendType() {
		return sendType;
	}

	public String getSender() {
		return sender;
	}

	public String getTiji() {
		return tiji;
	}

	public String getWeight_mini() {
		return weight_mini;
	}
}
