package com.caltabex.lovesecretdiary.secretdiary;

import android.os.Bundle;

import com.caltabex.lovesecretdiary.R;

import unnamed.BaseActivity;

/*
----------------------------------------------------------
	ACTIVITY: FINISH ACTIVITY
----------------------------------------------------------
-> DESC: final activity after send email operation.
----------------------------------------------------------
*/

public class FinishActivity extends BaseActivity{

	/**
	 * Create activity.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish);
		
		// Launch delay thread to close activity after few seconds.
		Thread thread = new Thread( new FinishDelayRunnable() );
		thread.start();
	}
	
	class FinishDelayRunnable implements Runnable {
		public void run() {
			try
			{
				Thread.sleep( 1500 );
			} catch(InterruptedException e) {
				e.printStackTrace();
			} finally {
				finish();
			}
		}
	}
} // end class
