/*
 * Holds wallet figures and the interface tag as plain strings, set and read through accessors with
 * no checks.
 */
package com.velvilor.vctaa.bean;

/**
 * 我的钱包bean
 */
public class MyWalletBean {
	/**
	 * 最低提现金额
	 */
	private String beginCrash;
	/**
	 * 钱包余额
	 */
	private String balance;
	/**
	 * 手续费
	 */
	private String handingfee;
	/**
	 * 接口标识
	 */
	private String tag;
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getHandingfee() {
		return handingfee;
	}
	public void setHandingfee(String handingfee) {
		this.handingfee = handingfee;
	}
	/**
	 * The minimum, the balance and the fee are all text, so comparing them as amounts requires
	 * parsing outside this class.
	 */
	public String getBeginCrash() {
		return beginCrash;
	}
	public void setBeginCrash(String beginCrash) {
		this.beginCrash = beginCrash;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	
	
}
