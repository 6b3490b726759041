/*
 * Draws the 26 letters centred in equal horizontal bands down the view and maps the finger's
 * height to a band. While the finger is pressed or dragged, the listener is notified once each
 * time the band changes. Any other action resets the remembered band, so pressing the same letter
 * again reports it anew.
 */
package com.zallevia.verymaids.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The letters A to Z down the side of a list; touching one tells the listener its letter. */
public class QuickIndexBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnLetterUpdateListener listener;
	/**
	 * The band last reported; -1 means none, so the first touch always reports.
	 */
	private int touched = -1;

	public interface OnLetterUpdateListener {
		void onLetterUpdate(String letter);
	}

	public QuickIndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnLetterUpdateListener(OnLetterUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline drops by half the text size, so each letter sits about the middle of
			// its band.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A height of 260 gives bands of 10: y=255 becomes 255*26/260=25, Z. A y at or past
			// the bottom gives 26 or more and is ignored.
			int index = (int) (event.getY() * LETTERS.length / getHeight());
			if (index >= 0 && index < LETTERS.length && index != touched) {
				touched = index;
				if (listener != null) {
					listener.onLetterUpdate(LETTERS[index]);
				}
			}
			break;
		default:
			touched = -1;
			break;
		}
		// Always consumes the event, so the view keeps getting the MOVE events of a drag.
		return true;
	}
}
