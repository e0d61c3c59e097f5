/*
 * Holds a quality reporter and a boolean quality flag that callers can change through setters or
 * through the public fields directly.
 */
package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.quality.QualityAssurancePoly;

public class ReportHolder {

	public QualityAssurancePoly mReporter;
	public boolean mQuality;
	
	public ReportHolder(QualityAssurancePoly reporter, boolean quality){
		mReporter = reporter;
		mQuality = quality;
	}
	
	public QualityAssurancePoly getReporter() {
		return mReporter;
	}
	
	public boolean isQuality() {
		return mQuality;
	}
	
	public void setQuality(boolean quality){
		mQuality = quality;
	}

	public void setReporter(QualityAssurancePoly reporter) {
		mReporter = reporter;
	}
}
