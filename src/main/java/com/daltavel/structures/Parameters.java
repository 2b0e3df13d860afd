/*
 * Holds seven int settings in private fields, with one setter and one getter each. All start at
 * zero, and no value is checked or combined. Unlike the other holders, the class has no toString,
 * so printing it shows only the default Object form.
 */
package com.daltavel.structures;

public class Parameters {
	private int DR;
	private int M;
	private int TRext;
	private int Session;
	private int Sel;
	private int Target;
	private int Q;

	public void setDR(int dr) {
		DR = dr;
	}

	public void setM(int m) {
		M = m;
	}

	public void setTRext(int trExt) {
		TRext = trExt;
	}

	public void setSel(int sel) {
		Sel = sel;
	}

	public void setTarget(int target) {
		Target = target;
	}

	public void setSession(int session) {
		Session = session;
	}

	public void setQ(int q) {
		Q = q;
	}

	public int getDR() {
		return DR;
	}


	public int getM() {
		return M;
	}


	public int getTRext() {
		return TRext;
	}


	public int getSession() {
		return Session;
	}


	public int getSel() {
		return Sel;
	}


	public int getTarget() {
		return Target;
	}


	public int getQ() {
		return Q;
	}
}
