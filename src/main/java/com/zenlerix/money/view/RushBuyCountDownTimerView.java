/*
 * Shows a countdown as six single-digit TextViews (tens and units of hours, minutes and seconds)
 * inflated from view_countdowntimer. setTime writes the starting digits. start schedules a
 * CountDownTask on a Timer with no delay and a 1000 ms period. tick subtracts one second by
 * borrowing across the digit views. stop cancels the Timer, and the registered OnTimeDoneListener
 * is called when the count finishes.
 */
package com.zenlerix.money.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlerix.money.R;

import java.util.Timer;

@SuppressLint("HandlerLeak")
public class RushBuyCountDownTimerView extends LinearLayout {
	private Context context;
	private int hourDecade;
	private int hourUnit;
	private int minDecade;
	private int minUnit;
	private int secDecade;
	private int secUnit;
	private TextView hourDecadeView;
	private TextView hourUnitView;
	private TextView minDecadeView;
	private TextView minUnitView;
	private TextView secDecadeView;
	private TextView secUnitView;
	
	private Timer timer;
	private boolean running = false;
	Handler handler = new CountDownHandler(this);
	
	public RushBuyCountDownTimerView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.view_countdowntimer, this);
		hourDecadeView = (TextView) v.findViewById(R.id.tv_hour_decade);
		hourUnitView = (TextView) v.findViewById(R.id.tv_hour_unit);
		minDecadeView = (TextView) v.findViewById(R.id.tv_min_decade);
		minUnitView = (TextView) v.findViewById(R.id.tv_min_unit);
		secDecadeView = (TextView) v.findViewById(R.id.tv_sec_decade);
		secUnitView = (TextView) v.findViewById(R.id.tv_sec_unit);
	}
	
	/**
	 * start the timer
	 */
	public void start(){
		// A second start while running does nothing. stop nulls the Timer because a cancelled
		// Timer cannot be scheduled again, so a start after stop creates a fresh one.
		if(timer == null){
			timer = new Timer();
			timer.schedule(new CountDownTask(this), 0, 1000);
			running = true;
	}
	}
	/**
	 * whether the timer is running
	 */
	public boolean isRunning(){
		return running;
	}
	/**
	 * stop the timer
	 */
	public void stop(){
		if(timer!=null){
			running = false;
			timer.cancel();
			timer = null;
		}
	}
	
	public void setTime(int hour,int min,int sec){
		// Hours have no upper bound: hour 123 gives decade 12 and unit 3, so the hour tens view
		// shows "12". Example: 5, 7, 42 shows 0 5 0 7 4 2.
		if(min>=60 || sec>= 60 || hour<0 || min<0 || sec<0){
			throw new RuntimeException("Time format is error,please check out your code");
		}
		hourDecade = hour/10;
		hourUnit = hour - 10*hourDecade;
		minDecade = min/10;
		minUnit = min - 10*minDecade;
		secDecade = sec/10;
		secUnit = sec - 10*secDecade; 
		hourDecadeView.setText(hourDecade+"");
		hourUnitView.setText(hourUnit+"");
		minDecadeView.setText(minDecade+"");
		minUnitView.setText(minUnit+"");
		secDecadeView.setText(secDecade+"");
		secUnitView.setText(secUnit+"");
	}
	
	
	/**
	 * The digit views hold the state. Ticks never update the int fields, and the tick that reaches
	 * 00:00:00 stops the timer and fires the listener.
	 */
	final void tick(){
		/**  计算过程是：
		 * 		计算秒位，当秒位计算结果小于0时向分钟借位；
		 * 		计算分钟，当分钟计算结果小于0时向小时借位；
		 * 		计算小时，当小时计算结果小于0时通知监听器；
		 * 		计到 00:00:00 时停止计时并通知监听器；
		 */
		if(decrementUnitDigit(secUnitView)){
			// Each nested call runs only when the digit below it borrowed. Example: 01:00:00
			// borrows through seconds and minutes and ends at 00:59:59. From 00:00:00 every digit
			// borrows, the listener fires here, and the display wraps to 59:59:59.
			if(decrementTensDigit(secDecadeView)){
				if(decrementUnitDigit(minUnitView)){
					if(decrementTensDigit(minDecadeView)){
						if(decrementUnitDigit(hourUnitView)){
							if(decrementTensDigit(hourDecadeView)){
								if(onTimeDoneListner!=null){
									onTimeDoneListner.onTimeDone();
								};
							}
						}
					}
				}
			}
		}
		// Example: from 00:00:01 the seconds unit drops to 0 without borrowing, the six texts join
		// to "000000", and the timer stops before the listener is called.
		if("000000".equals(""+hourDecadeView.getText()+hourUnitView.getText()+minDecadeView.getText()
				+minUnitView.getText()+secDecadeView.getText()+secUnitView.getText())){
			stop();
			if(onTimeDoneListner!=null){
				onTimeDoneListner.onTimeDone();
			}
		}
	}
	
	/**
	 * 
	 * 功  能：实现减法运算时十位的借位操作
	 * 
	 * @param tenseTextView
	 * @return 
	 */
	private boolean decrementTensDigit(TextView tenseTextView) {
		// Parses the shown text, so a non-numeric digit throws NumberFormatException. Wrapping to
		// 5 suits the tens of seconds and minutes; the hours tens also wraps to 5.
		int count = Integer.valueOf(tenseTextView.getText().toString());
		count = count-1;
		if(count<0){
			count = 5;
			tenseTextView.setText(count+"");
			return true;
		}else{
			tenseTextView.setText(count+"");
			return false;
		}
	}
	/**
	 * 
	 * 功  能：实现减法运算时个位的借位操作
	 * 
	 * @param unitView
	 * @return 
	 */
	private boolean decrementUnitDigit(TextView unitView) {
		// Wraps 0 to 9 and returns true, so the caller borrows from the next digit up.
		int count = Integer.valueOf(unitView.getText().toString());
		count = count-1;
		if(count<0){
			count = 9;
			unitView.setText(count+"");
			return true;
		}else{
			unitView.setText(count+"");
			return false;
		}
	}
	
	
	private OnTimeDoneListener onTimeDoneListner;
	public interface OnTimeDoneListener {
		public void onTimeDone();
	}
	public OnTimeDoneListener getOnTimeDoneListner() {
		return onTimeDoneListner;
	}
	public void setOnTimeDoneListner(OnTimeDoneListener onTimeDoneListner) {
		this.onTimeDoneListner = onTimeDoneListner;
	}
	
}
