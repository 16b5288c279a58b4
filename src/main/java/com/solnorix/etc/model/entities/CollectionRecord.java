/*
 * One receipt row. Its state field is the server's code as text, and OrderState maps those codes
 * to display labels.
 */
package com.solnorix.etc.model.entities;

/**
 * A receipt of /enterprise/mobile/receipt/list.
 */
public class CollectionRecord implements java.io.Serializable {
    public String id;
    public String receivables;
    public long createTime;
    public String state;
    public String remark;

    /** Receipt states by the code the server gives. */
    public enum OrderState {
        /**
         * Each constant carries its code as a string from "0" to "3", so matching goes by
         * comparing the state text with getCode, not by the constant's position.
         */
        NO_PAY("0", "待付款"), Collecting("1", "收款中"), CollectionSuc("2", "收款成功"), CollectionFail("3", "收款失败");

        private final String code;
        private final String displayText;

        OrderState(String code, String displayText) {
            this.code = code;
            this.displayText = displayText;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayText() {
            return displayText;
        }
    }
}
