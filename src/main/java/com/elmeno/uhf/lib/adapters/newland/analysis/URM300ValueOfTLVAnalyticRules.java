/*
 * URM300 rule root holding the four URM300 child rules; type byte 0, empty analysis.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

class URM300ValueOfTLVAnalyticRules extends ValueOfTLVAnalyticRules {
    @Override
    protected byte getTag() {
        return 0;
    }

    @Override
    protected void analysis() {

    }

    public Tag getAnalysedValue() {
        return tagRst;
    }
}
