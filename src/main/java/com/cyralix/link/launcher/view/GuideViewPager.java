/*
 * A pager that paints an optional background bitmap behind its pages, cropping a slice with the
 * view's aspect ratio and panning it across the bitmap as the pages scroll; setBackGroud stores
 * the bitmap and turns on filtering for the scaled draw.
 */
package com.cyralix.link.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自定义的引导页VP控件，引导页用
 */
public class GuideViewPager extends ViewPager {
	// 背景图片
	private Bitmap bg;	
	private Paint paint;
	public GuideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public GuideViewPager(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	protected void dispatchDraw(Canvas canvas) {
		if(bg != null){//背景图片大于屏幕的时候，滑动效果
			int bgWidth = bg.getWidth();
			int bgHeight = bg.getHeight();
			int totalCount = getAdapter().getCount();
			int scrollx = getScrollX();
			int showWidth = bgHeight*getWidth()/getHeight();
			// Pans the crop by (bgWidth - showWidth)/(pages - 1) per page width scrolled: a
			// 1500x1000 bitmap on a 600x800 view gives showWidth 750, and with 3 pages left moves
			// 375 per page.
			int left = totalCount > 1 ? ((bgWidth - showWidth)/(totalCount-1))*scrollx/getWidth() : 0;
			Rect srcRect = new Rect(left,0,showWidth+left,bgHeight);
			Rect dstRect = new Rect(scrollx,0,getWidth()+scrollx,getHeight());//缩放绘制到屏幕中
			canvas.drawBitmap(bg, srcRect, dstRect, paint);
		}
		super.dispatchDraw(canvas);
	}


	public void setBackGroud(Bitmap bg) {
		this.bg = bg;
		paint.setFilterBitmap(true);
	}
	
}
