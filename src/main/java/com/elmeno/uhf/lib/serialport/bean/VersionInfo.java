/*
 * Holds three version-related strings with getters and setters. toString joins them as content,
 * contentLen, validContent with no separator, and unset fields appear as "null".
 */
package com.elmeno.uhf.lib.serialport.bean;

public class VersionInfo {
    String validContent;
    String content;
    String contentLen;

    public String getValidContent() {
        return validContent;
    }

    public void setValidContent(String validContent) {
        this.validContent = validContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentLen() {
        return contentLen;
    }

    public void setContentLen(String contentLen) {
        this.contentLen = contentLen;
    }

    @Override
    public String toString() {
        return content+contentLen+validContent;
    }
}
