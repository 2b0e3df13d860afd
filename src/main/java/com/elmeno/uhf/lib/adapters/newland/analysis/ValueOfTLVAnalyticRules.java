/*
 * Base for TLV rules: each instance knows one type byte, receives that TLV's value and writes into
 * a shared Tag through analysis. The two static roots build their child rules by reflection, and
 * TagFactory walks a root's ins list to dispatch.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class  ValueOfTLVAnalyticRules {

    public ArrayList<ValueOfTLVAnalyticRules> ins = new ArrayList<>();

    /**
     * Set from getTag() in the constructor, before subclass fields are initialised, so overrides
     * must return a constant.
     */
    byte tagInInvData;

    byte[] vOfTlv;

    Tag tagRst;

    public byte getTagInInvData() {
        return tagInInvData;
    }

    protected abstract byte getTag();

    /**
     * Stores the value, then runs analysis at once, so tagRst must be set first.
     */
    public void setVOfTlv(byte[] vOfTlv) {
        this.vOfTlv = vOfTlv;
        analysis();
    }

    protected abstract void analysis();

    public void setTagRst(Tag tagRst) {
        this.tagRst = tagRst;
    }

    /**
     * Each child built here runs this constructor too, but getGrandChildren returns null for it,
     * so children have empty ins. ins follows HashSet order, which is unspecified; a failed
     * newInstance becomes a RuntimeException.
     */
    public ValueOfTLVAnalyticRules() {
        tagInInvData = getTag();
        Set<Class<?>> classesIn = getGrandChildren();
        if (classesIn == null) return;

        for (Class aClass : classesIn) {
            try {
                System.out.println("all child:"+aClass.getSimpleName());
                Object o = aClass.newInstance();
                ins.add((ValueOfTLVAnalyticRules) o);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        System.out.println("constructor : "+this.getClass().getSimpleName() +" instance "+this +" tagRst "+tagRst);
    }

    public static ValueOfTLVAnalyticRules urm300 = new URM300ValueOfTLVAnalyticRules();

    public static ValueOfTLVAnalyticRules urf520 = new URF520ValueOfTLVAnalyticRules();


    /**
     * Chooses by simple class name; any other rule gets null.
     */
    private Set<Class<?>> getGrandChildren() {
        HashSet<Class<?>> classes = new HashSet<>(Arrays.asList(EPC.class, FREQ.class, TID.class, AntNum.class,
                EmbedData.class, RSSI.class, TIMESTAMP.class, PhaseValueStart.class, PhaseValueEnd.class , SWR.class));


        HashSet<Class<?>> urm300 = new HashSet<>(Arrays.asList(EPC2.class, RSSI2.class, FREQ2.class, TID2.class));

        if (URF520ValueOfTLVAnalyticRules.class.getSimpleName().equals(getClass().getSimpleName())) {
            return classes;
        } else if (URM300ValueOfTLVAnalyticRules.class.getSimpleName().equals(getClass().getSimpleName())) {
            return urm300;
        } else {
            return null;
        }
    }

}
