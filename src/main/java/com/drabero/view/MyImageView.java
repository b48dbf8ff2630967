/*
 * An ImageView that only adds two values owned by the caller, an arbitrary tag object and a source
 * URL string, with plain getters and setters; nothing in the class itself reads them.
 */
package com.drabero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
	private Object myTag;
	private String srcUrl;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Object getMyTag() {
		return myTag;
	}

	public String getSrcUrl() {
		return srcUrl;
	}

	public void setMyTag(Object myTag) {
		this.myTag = myTag;
	}

	public void setSrcUrl(String srcUrl) {
		this.srcUrl = srcUrl;
	}

}
