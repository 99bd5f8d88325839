package com.velvilor.vctaa.bean;

/**
 * 已出票订单列表bean (v2/Order/getfinishedList); its items carry sale_ticket_info: same shape as OrderNotpayBean.
 */
public class OrderFinishedBean extends OrderNotpayBean {
}
