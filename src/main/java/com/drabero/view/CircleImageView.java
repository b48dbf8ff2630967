/*
 * An ImageView that passes each bitmap it shows through MyBitmapUtils.cutCircleBitmap with a
 * corner radius read from its layout attributes, and also carries a free-form tag object for
 * callers. Resource images are decoded and routed through setImageBitmap, so they are cut the same
 * way.
 */
package com.drabero.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drabero.app.R;
import com.drabero.utils.MyBitmapUtils;

public class CircleImageView extends ImageView {
	private Object myTag;
	private int cornerRadius;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context
				.obtainStyledAttributes(attrs, R.styleable.image);
		// This reads the first attribute of the image styleable and falls back to 0 when it is
		// absent. The one-argument constructor never reads it, so views created in code use 0.
		cornerRadius = ta.getInt(0, 0);
		ta.recycle();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context
				.obtainStyledAttributes(attrs, R.styleable.image);
		cornerRadius = ta.getInt(0, 0);
		ta.recycle();
	}

	public Object getMyTag() {
		return myTag;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null)
			super.setImageBitmap(MyBitmapUtils.cutCircleBitmap(bm, cornerRadius));
		else
			super.setImageBitmap(null);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {

		// Only BitmapDrawable content is cut and shown. Any other drawable type, or null, clears
		// the image, while a BitmapDrawable whose bitmap is null leaves the current image as it
		// was.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			BitmapDrawable bt = (BitmapDrawable) drawable;
			if (bt.getBitmap() != null) {
				Bitmap bm = MyBitmapUtils.cutCircleBitmap(bt.getBitmap(),
						cornerRadius);
				super.setImageDrawable(new BitmapDrawable(this.getResources(),
						bm));
			}
		} else {
			super.setImageDrawable(null);
		}
	}

	@Override
	public void setImageResource(int resId) {
		setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(),
				resId));
	}

	public void setMyTag(Object myTag) {
		this.myTag = myTag;
	}
}
