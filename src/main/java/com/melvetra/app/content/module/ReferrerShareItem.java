/*
 * Wraps a single share type string, which is set once in the constructor and read through
 * getShareType.
 */
package com.melvetra.app.content.module;

public class ReferrerShareItem {
	
	private String shareType;

	public ReferrerShareItem(String mshareType) {
		super();
		this.shareType = mshareType;
	}
	
	public String getShareType(){
		return shareType;
	}

}
