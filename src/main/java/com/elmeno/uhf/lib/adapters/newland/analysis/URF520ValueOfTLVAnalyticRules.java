/*
 * URF520 rule root: its constructor fills ins with the ten URF520 child rules; its own type byte
 * is 0 and analysis only logs.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

class URF520ValueOfTLVAnalyticRules extends ValueOfTLVAnalyticRules {

    public Tag getAnalysedValue() {
        return tagRst;
    }

    @Override
    protected byte getTag() {
        return 0;
    }

    @Override
    protected void analysis() {
        System.out.println("log analysis:" + this.getClass().getSimpleName());
    }

}
