package com.solnonex.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class WrapListView extends ListView {

	private int oldCount = 0;
	private ViewGroup.LayoutParams params;

	public WrapListView(Context context) {
		super(context);
	}

	public WrapListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getCount() != oldCount) {

			// an emptied list has no first child to measure; it wraps its content, so that it is
			// measured and drawn again once it is filled
			View firstChild = getChildAt(0);
			int childHeight = firstChild != null ? (firstChild.getHeight() + 1) : 0;

			oldCount = getCount();

			params = this.getLayoutParams();

			params.height = firstChild != null ? getCount() * childHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
			
			this.setLayoutParams(params);
		}

		super.onDraw(canvas);
	}

}
