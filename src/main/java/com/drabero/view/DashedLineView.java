/*
 * A view that draws one grey horizontal dashed line, one pixel from its top and across its full
 * width, with 6 dp dashes, 6 dp gaps and a 1 dp stroke.
 */
package com.drabero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.drabero.utils.DensityUtils;

public class DashedLineView extends View {
	

	public DashedLineView(Context context) {
		super(context);
		initPathEffect();
	}
	
	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPathEffect();
	}
	
	
	private int pathEffect_1;
	private int pathEffect_2;
	/**
	 * The dash and gap lengths are converted once, at construction; onDraw repeats them in the
	 * pattern array as on, off, on, off.
	 */
	private void initPathEffect() {
		pathEffect_1 = DensityUtils.dp2px(null, 6);
		pathEffect_2 = DensityUtils.dp2px(null, 6);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xff989898);
		paint.setStrokeWidth(DensityUtils.dp2px(null, 1));
		
		Path path = new Path();
		path.moveTo(0, 1);
		path.lineTo(getWidth(), 1);
		
		// Phase 1 shifts the start of the dash pattern by one pixel along the line.
		PathEffect effects = new DashPathEffect(new float[] {pathEffect_1,pathEffect_2 ,pathEffect_1 ,pathEffect_2} ,1);
		paint.setPathEffect(effects);
		
		canvas.drawPath(path, paint);
	}

}
