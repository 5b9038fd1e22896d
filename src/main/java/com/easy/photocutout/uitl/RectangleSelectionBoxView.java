/*
 * Draws a red outlined rectangle that follows a touch drag: a press sets both corners to the touch
 * point, each move shifts the bottom-right corner, and only the area that changed is invalidated.
 * Corner coordinates are sent to a Handler created on the constructing thread, with what 0 on
 * press and what 1 on release.
 */
package com.easy.photocutout.uitl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class RectangleSelectionBoxView extends View {
	private Rect selectionRect;
	private Paint paint;
	private int strokeWidth;
	private Handler handler;
	private String tag;

	public RectangleSelectionBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		selectionRect = new Rect();
		handler = new Handler();
	}

	@Override protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		//选取框抗锯齿  
		paint.setAntiAlias(true);
		//空心  
		paint.setStyle(Paint.Style.STROKE);
		//设置画笔粗细  
		paint.setStrokeWidth(strokeWidth);
		//设置选取框颜色 
		paint.setColor(Color.GREEN);
		paint.setAlpha(100);
		//设置选区边框颜色
		paint.setColor(Color.RED);
		//绘制矩形  
		canvas.drawRect(selectionRect, paint);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {

		int eventX = (int) event.getX();
		int eventY = (int) event.getY();
		Log.e(tag, "x=" + eventX);
		Log.e(tag, "y=" + eventY);
		Log.e(tag, "0");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Before the rectangle is reset, the old area is grown by the stroke width and
			// invalidated so the previous outline gets cleared.
			selectionRect.right += strokeWidth;
			selectionRect.bottom += strokeWidth;
			this.invalidate(selectionRect);
			selectionRect.left = eventX;
			selectionRect.top = eventY;
			selectionRect.right = selectionRect.left;
			selectionRect.bottom = selectionRect.top;
			Log.e(tag, "rect.right=" + selectionRect.right);
			Log.e(tag, "rect.bottom=" + selectionRect.bottom);
			// The press message carries the start point, since right and bottom now equal left and
			// top.
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = selectionRect.right;
			msg.arg2 = selectionRect.bottom;
			handler.sendMessage(msg);
			//没有 break，接着按 ACTION_MOVE 处理

		case MotionEvent.ACTION_MOVE:
			// rect covers the old rectangle plus the stroke, and union widens it to the new touch
			// point, so both outlines are redrawn; with stroke 0, old corners 10,10 and 50,50 and
			// a touch at 80,30 give an area from 10,10 to 80,50.
			Rect rect = new Rect(selectionRect.left, selectionRect.top, selectionRect.right + strokeWidth, selectionRect.bottom + strokeWidth);
			selectionRect.right = eventX;
			selectionRect.bottom = eventY;
			rect.union(eventX, eventY);
			this.invalidate(rect);
			Log.e(tag, "rect.right=>>>" + selectionRect.right);
			Log.e(tag, "rect.bottom=>>>" + selectionRect.bottom);
			Log.e(tag, "2");
			break;
		case MotionEvent.ACTION_UP:
			Log.e(tag, "rect.right------------>>>" + selectionRect.right);
			Log.e(tag, "rect.bottom----------->>>" + selectionRect.bottom);
			// The release message carries the bottom-right corner set by the last move.
			Message msg1 = new Message();
			msg1.what = 1;
			msg1.arg1 = selectionRect.right;
			msg1.arg2 = selectionRect.bottom;
			handler.sendMessage(msg1);
			break;
		default:
			break;
		}
		// Returning true for each action keeps this view receiving the later move and up events of
		// the gesture.
		return true;
	}
}
