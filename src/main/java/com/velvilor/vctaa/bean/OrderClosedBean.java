package com.velvilor.vctaa.bean;

/**
 * 已关闭订单列表bean (v2/Order/getclosedList): same shape as OrderNotpayBean.
 */
public class OrderClosedBean extends OrderNotpayBean {
}
