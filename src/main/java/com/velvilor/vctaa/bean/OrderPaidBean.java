package com.velvilor.vctaa.bean;

/**
 * 待出票订单列表bean (v2/Order/getpaidList): same shape as OrderNotpayBean.
 */
public class OrderPaidBean extends OrderNotpayBean {
}
