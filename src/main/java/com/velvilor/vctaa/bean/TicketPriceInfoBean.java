/*
 * Holds one ticket's pricing record as plain mutable objects: the outer bean carries a tag and a
 * PriceDataBean, which carries the ticket's fields and a list of FollowRuleListBean entries.
 * Values are kept as strings or booleans with no parsing or checks, so whatever callers pass to a
 * setter is read back unchanged. The nested classes are non-static inner classes, so each
 * PriceDataBean belongs to an enclosing TicketPriceInfoBean and each FollowRuleListBean to an
 * enclosing PriceDataBean.
 */
package com.velvilor.vctaa.bean;

import java.util.LinkedList;
import java.util.List;

public class TicketPriceInfoBean {

    private String tag;

    /**
     * Created eagerly so getData() returns a non-null object until setData replaces it; setData
     * stores any reference passed, null included.
     */
    private PriceDataBean data = new PriceDataBean();

    /**
     * tag has no default, so getTag returns null until setTag runs.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public PriceDataBean getData() {
        return data;
    }

    public void setData(PriceDataBean data) {
        this.data = data;
    }

    /**
     * Being an inner class, it can only be constructed through an instance of the outer class
     * (outer.new PriceDataBean()), which is how the field above creates its default.
     */
    public class PriceDataBean {
        /**
         * String fields start as empty strings and booleans as false, so an unset value reads back
         * as "" or false rather than null; prices stay text, and any arithmetic on them needs
         * parsing by the caller.
         */
        String ticket_id = "";
        String name = "";
        String price = "";
        String vip_price = "";
        String follow_price = "";
        String follow_max = "";
        boolean enable_older = false;
        boolean enable_child = false;
        String older_price = "";
        String child_price = "";
        boolean is_real_name = false;
        String pay_mode = "";
        String latest_start = "";
        String latest_end = "";
        String address = "";
        String information = "";
        String latest_book_time = "";
        String latest_book_day = "";
        String latest_book_delay_hours = "";
        boolean enable_change = false;
        boolean enable_refund = false;
        String vipContent = "";
        /**
         * Unlike the other fields it has no initializer, so getUseWeeks returns null until
         * setUseWeeks is called.
         */
        String[] use_weeks;

        public String getTicketId() {
            return ticket_id;
        }

        /**
         * Accessor names are camel-case while the fields keep underscores, so code that refers to
         * the field itself must use ticket_id, not ticketId.
         */
        public void setTicketId(String ticketId) {
            this.ticket_id = ticketId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getVipPrice() {
            return vip_price;
        }

        public void setVipPrice(String vip_price) {
            this.vip_price = vip_price;
        }

        public String getFollowPrice() {
            return follow_price;
        }

        public void setFollowPrice(String followPrice) {
            this.follow_price = followPrice;
        }

        public String getFollowMax() {
            return follow_max;
        }

        public void setFollowMax(String followMax) {
            this.follow_max = followMax;
        }

        public boolean getEnableOlder() {
            return enable_older;
        }

        public void setEnableOlder(boolean enableOlder) {
            this.enable_older = enableOlder;
        }

        public boolean getEnableChild() {
            return enable_child;
        }

        public void setEnableChild(boolean enableChild) {
            this.enable_child = enableChild;
        }

        public String getOlderPrice() {
            return older_price;
        }

        public void setOlderPrice(String olderPrice) {
            this.older_price = olderPrice;
        }

        public String getChildPrice() {
            return child_price;
        }

        public void setChildPrice(String childPrice) {
            this.child_price = childPrice;
        }

        public boolean getIsRealName() {
            return is_real_name;
        }

        public void setIsRealName(boolean isRealName) {
            this.is_real_name = isRealName;
        }

        public String getPayMode() {
            return pay_mode;
        }

        public void setPayMode(String payMode) {
            this.pay_mode = payMode;
        }

        public String getLatestStart() {
            return latest_start;
        }

        public void setLatestStart(String latestStart) {
            this.latest_start = latestStart;
        }

        public String getLatestEnd() {
            return latest_end;
        }

        public void setLatestEnd(String latestEnd) {
            this.latest_end = latestEnd;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getInformation() {
            return information;
        }

        public void setInformation(String information) {
            this.information = information;
        }

        public String getLatestBookTime() {
            return latest_book_time;
        }

        public void setLatestBookTime(String latestBookTime) {
            this.latest_book_time = latestBookTime;
        }

        public String getLatestBookDay() {
            return latest_book_day;
        }

        public void setLatestBookDay(String latestBookDay) {
            this.latest_book_day = latestBookDay;
        }

        public String getLatestBookDelayHours() {
            return latest_book_delay_hours;
        }

        public void setLatestBookDelayHours(String latestBookDelayHours) {
            this.latest_book_delay_hours = latestBookDelayHours;
        }

        public boolean getEnableChange() {
            return enable_change;
        }

        public void setEnableChange(boolean enableChange) {
            this.enable_change = enableChange;
        }

        public boolean getEnableRefund() {
            return enable_refund;
        }

        public void setEnableRefund(boolean enableRefund) {
            this.enable_refund = enableRefund;
        }

        public String getVipContent() {
            return vipContent;
        }

        public void setVipContent(String vipContent) {
            this.vipContent = vipContent;
        }

        public String[] getUseWeeks() {
            // Returns the stored array itself, so changes to its elements show up in this bean.
            return use_weeks;
        }

        public void setUseWeeks(String[] useWeeks) {
            this.use_weeks = useWeeks;
        }

        /**
         * Starts as an empty list so callers can add rules without setting one first;
         * getFollowRule hands out this same list, and setFollowRule replaces it with whatever
         * reference is passed.
         */
        private List<FollowRuleListBean> followRule = new LinkedList<FollowRuleListBean>();

        public List<FollowRuleListBean> getFollowRule() {
            return followRule;
        }

        public void setFollowRule(List<FollowRuleListBean> followRule) {
            this.followRule = followRule;
        }

        /**
         * Constructing one requires an enclosing PriceDataBean instance; its accessors keep the
         * underscored field names (getFollow_price), unlike the camel-case accessors of
         * PriceDataBean.
         */
        public class FollowRuleListBean {
            /**
             * Defaults to empty strings like the outer fields, so an unfilled rule reads back as
             * "".
             */
            String n = "";
            String allowance = "";
            String follow_price = "";
            String vip_price = "";

            public String getN() {
                return n;
            }

            public void setN(String n) {
                this.n = n;
            }

            public String getAllowance() {
                return allowance;
            }

            public void setAllowance(String allowance) {
                this.allowance = allowance;
            }

            public String getFollow_price() {
                return follow_price;
            }

            public void setFollow_price(String follow_price) {
                this.follow_price = follow_price;
            }

            public String getVip_price() {
                return vip_price;
            }

            public void setVip_price(String vip_price) {
                this.vip_price = vip_price;
            }
        }
    }
}
