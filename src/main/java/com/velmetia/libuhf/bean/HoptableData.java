package com.velmetia.libuhf.bean;

/** One channel of the hop table: frequency in kHz, return loss, VSWR and antenna. */
public class HoptableData {
    /**
     * Plain holder with no checks: setters store any value, and unset fields read as 0.
     */
    private int freq;
    private float rl;
    private float vrwr;
    private int ant;

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public float getRl() {
        return rl;
    }

    public void setRl(float rl) {
        this.rl = rl;
    }

    public float getVrwr() {
        return vrwr;
    }

    public void setVrwr(float vrwr) {
        this.vrwr = vrwr;
    }

    public int getAnt() {
        return ant;
    }

    public void setAnt(int ant) {
        this.ant = ant;
    }
}
