/*
 * TextView that counts up from 0 to a given number, redrawing every 50 ms through a
 * caller-supplied Handler.
 */
package com.melritra.name.springindicator.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.NumberFormat;

public class AutoNumber extends TextView {
	private Handler handler;
	double oldnum,newnum;
	public Runnable r = null;
	double startnum = 0;

	public AutoNumber(Context context, Handler handler) {
		super(context);
	}

	public AutoNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public CharSequence getText() {
		return super.getText();
	}
	
	public Runnable getRun(){
		return r;
		
	}

	public void setText(CharSequence text, BufferType type, Handler myHandler) {

		// A count still running stops here, so only the new one posts.
		if (handler != null) {
			handler.removeCallbacks(r);
		}
		handler = myHandler;
		oldnum = 0;
	    // Non-numeric text throws NumberFormatException. The formatter shows two decimals, e.g.
	    // 1234 appears as 1,234.00 in an English locale.
	    newnum = Double.valueOf(text.toString());
	    final NumberFormat af =NumberFormat.getIntegerInstance();
		af.setMinimumFractionDigits(2);

		r = new Runnable() {
			
			@Override
			public void run() {
				
				// Each tick adds one thirtieth of the target; for 90 it goes 3, 6, 9 and reaches
				// 90 after 30 ticks, about 1.5 s, with the clamp catching floating-point
				// overshoot.
				oldnum+= newnum/30;
				
				if (startnum < newnum) {
					
					if(oldnum>newnum){
						oldnum = newnum;
					}
					
					// This is TextView's one-argument setText, not the Handler overload above, so
					// it does not restart the count.
					setText(af.format(oldnum));
					
					handler.postDelayed(r, 50);
					
				}else{
					
					// A target of 0 or below never enters the loop: 0 is drawn once as 0.00, while
					// a negative target draws nothing and stops.
					if(oldnum==newnum){
						setText(af.format(oldnum));
					}
				}
			}
		};
		handler.postDelayed(r, 50);
	}
}
