/*
 * Carries the values for a GB tag kill request as strings: password, kill password, the
 * recommissioning setting and the tag reply type. valueOfTLV2Bytes concatenates them in that order
 * for sending. The nested builder fills a new instance through the setters. Nothing here checks or
 * pads the values, so each must already be in the text form the command needs.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gb;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;

public class GBTagKillPayload extends AbsPayload {
    /**
     * 密码。
     */
    private String pwd;
    /**
     * KillPwd
     */
    private String killPwd;
    /**
     * 标签再次服役
     */
    private String recommissionning;
    /**
     * 标签回复类型
     */
    private String tagReply;

    @Override
    public String valueOfTLV2Bytes() {
        //密码
        String pwdStr = this.pwd;
        //KillPwd
        String killPwdStr = this.killPwd;
        //标签再次服役
        String recommissioningStr = this.recommissionning;
        //标签回复类型
        String tagReplyStr = this.tagReply;
        // No separator, padding or length check is applied, so each part must already have its
        // expected width. For example pwd "11223344", killPwd "55667788", recommissionning "01"
        // and tagReply "00" give "11223344556677880100". A null part adds the text "null".
        return pwdStr + killPwdStr + recommissioningStr + tagReplyStr;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getKillPwd() {
        return killPwd;
    }

    public void setKillPwd(String killPwd) {
        this.killPwd = killPwd;
    }

    public String getRecommissionning() {
        return recommissionning;
    }

    public void setRecommissionning(String recommissionning) {
        this.recommissionning = recommissionning;
    }

    public String getTagReply() {
        return tagReply;
    }

    public void setTagReply(String tagReply) {
        this.tagReply = tagReply;
    }

    @Override
    public void toBean() {

    }

    public static final class GBTagKillPayloadBuilder {
        private String pwd;
        private String killPwd;
        private String recommissionning;
        private String tagReply;

        private GBTagKillPayloadBuilder() {
        }

        public static GBTagKillPayloadBuilder aGBTagKillPayload() {
            return new GBTagKillPayloadBuilder();
        }

        public GBTagKillPayloadBuilder withPwd(String pwd) {
            this.pwd = pwd;
            return this;
        }

        public GBTagKillPayloadBuilder withKillPwd(String killPwd) {
            this.killPwd = killPwd;
            return this;
        }

        public GBTagKillPayloadBuilder withRecommissionning(String recommissionning) {
            this.recommissionning = recommissionning;
            return this;
        }

        public GBTagKillPayloadBuilder withTagReply(String tagReply) {
            this.tagReply = tagReply;
            return this;
        }

        /**
         * Each build returns a new payload carrying the builder's current four values. A later
         * call after further with… calls gives a separate object and leaves the first one as it
         * was.
         */
        public GBTagKillPayload build() {
            GBTagKillPayload gBTagKillPayload = new GBTagKillPayload();
            gBTagKillPayload.setPwd(pwd);
            gBTagKillPayload.setKillPwd(killPwd);
            gBTagKillPayload.setRecommissionning(recommissionning);
            gBTagKillPayload.setTagReply(tagReply);
            return gBTagKillPayload;
        }
    }
}
