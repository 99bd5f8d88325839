package com.velvilor.vctaa.bean;

/**
 * 精选景区列表 (v2/featuretickets): one page of scenic spots, shaped as HotBean.
 */
public class TicketBean extends HotBean {
}
