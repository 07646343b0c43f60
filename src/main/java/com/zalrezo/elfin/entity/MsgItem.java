/*
 * A plain MsgItem carries only an integer type code, such as 1007 for a failed server time or 1009
 * for a failed ad switch check. The nested classes carry the results of network calls as final
 * public fields.
 */
package com.zalrezo.elfin.entity;

/**
 * EventBus messages. The nested events do not extend MsgItem, so that they never reach a MsgItem
 * handler.
 */
public class MsgItem {
    private final int msgType;

    /**
     * The type code is the only state, so handlers tell these messages apart by getMsgType.
     */
    public MsgItem(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public static class CheckedSwitchAdEvent {
        public final String status;
        /**
         * isShow is read with optBoolean, so a missing key arrives as false, while status must be
         * present.
         */
        public final boolean isShow;

        public CheckedSwitchAdEvent(String status, boolean isShow) {
            this.status = status;
            this.isShow = isShow;
        }
    }

    /** isSuccess 0: externalIp holds the address */
    public static class ExternalIpEvent {
        public final int isSuccess;
        public final String externalIp;

        public ExternalIpEvent(int isSuccess, String externalIp) {
            this.isSuccess = isSuccess;
            this.externalIp = externalIp;
        }
    }

    /** a reported exposure or click URL; index is the position of the next one */
    public static class ExposureAndClickEvent {
        public final int index;
        public final int isSuccess;
        public final String type;

        public ExposureAndClickEvent(int index, int isSuccess, String type) {
            this.index = index;
            this.isSuccess = isSuccess;
            this.type = type;
        }
    }

    public static class PrincessAdEvent {
        public final PrincessAdData princessAdData;
        public final int isSuccess;

        public PrincessAdEvent(PrincessAdData princessAdData, int isSuccess) {
            this.princessAdData = princessAdData;
            this.isSuccess = isSuccess;
        }
    }

    /** the raw body of GetServerTime */
    public static class GetServerTime {
        /**
         * Posted unparsed, so handlers must read the body themselves.
         */
        public final String data;

        public GetServerTime(String data) {
            this.data = data;
        }
    }
}
