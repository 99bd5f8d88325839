/*
 * Read-only wallet response: the balance and one page of Trade rows, each with its type, time,
 * balance after the trade and three amount fields, all as strings.
 */
package com.velvilor.vctaa.bean;

import java.util.List;

/**
 * 钱包余额与账单交易记录bean
 */
public class MyWalletHistoryBean {
	/**
	 * 接口标识
	 */
	private String tag;
	/**
	 * 钱包余额
	 */
	private String balance;
	/**
	 * 本页交易记录（每页10条）
	 */
	private List<Trade> trades;
	/**
	 * 错误信息
	 */
	private String error;

	public String getTag() {
		return tag;
	}
	public String getBalance() {
		return balance;
	}
	/**
	 * Null when the response has no trades key.
	 */
	public List<Trade> getTrades() {
		return trades;
	}
	public String getError() {
		return error;
	}

	public static class Trade {
		/**
		 * 交易类型：1红包收入 2红包支出 3提现 5拼单返现
		 */
		private String type;
		/**
		 * 交易时间（秒）
		 */
		private String create_time;
		/**
		 * 交易后余额
		 */
		private String leave;
		private String bonus_amount;
		private String crash_amount;
		/**
		 * Amounts are strings; parse them before adding or comparing.
		 */
		private String aapay_amount;

		/**
		 * Compare type as a string, e.g. "3", not as a number.
		 */
		public String getType() {
			return type;
		}
		public String getCreate_time() {
			return create_time;
		}
		public String getLeave() {
			return leave;
		}
		public String getBonus_amount() {
			return bonus_amount;
		}
		public String getCrash_amount() {
			return crash_amount;
		}
		public String getAapay_amount() {
			return aapay_amount;
		}
	}
}
