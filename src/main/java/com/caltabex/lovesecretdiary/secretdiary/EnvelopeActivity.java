/*
 * Builds a prefilled email that carries the stored diary password and plays an envelope animation
 * before handing it off. onCreate reads settings row 1, puts the password between two string
 * resources in the message box and slides the card in. A tap on send starts a chain of callbacks:
 * showEnvelope posts CardSlideRunnable, whose card animation ends in openFlap. The flip then
 * schedules playSendAnimation 500 ms later, and the end of that animation calls sendEmail, which
 * either launches the email intent or returns it as the result and then finishes.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;

import unnamed.BaseActivity;
import unnamed.DiaryDbHelper;
import unnamed.FlipAnimation;
import unnamed.Settings;

/*
----------------------------------------------------------
	ACTIVITY: SEND EMAIL
----------------------------------------------------------
-> DESC: sending password to registered user that has
forgotten their access password to secret diary app.
----------------------------------------------------------
*/

public class EnvelopeActivity extends BaseActivity{
	
	/**
	 * Both boxes are read again at send time, so edits the user makes before sending go into the
	 * email.
	 */
	EditText subjectBox, msgBox;
	int boot, notification, fontSize, fontType, fontColor, bgTransparency, notHour, notMin, background, paper, avatar;
	String password, nickname;
	DiaryDbHelper dbHelper;
	Settings settings;

	/**
	 * Create activity.
	 */
	@SuppressLint({ "RtlHardcoded", "InflateParams" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled( true );
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		setContentView(R.layout.activity_email);
		
		Typeface openSans = Typeface.createFromAsset( getAssets(), getString( R.string.app_bar_font) );
		String titleString = getString( R.string.title_actionbar );
		SpannableStringBuilder customTitle = new SpannableStringBuilder(titleString);
		customTitle.setSpan( new CustomTypefaceSpan("test", openSans ), 0,
		        titleString.length(),
		        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(customTitle);

		dbHelper = new DiaryDbHelper(getApplicationContext());
		// Settings row 1 supplies the password that is placed in the message.
		settings = dbHelper.getSettings(1);
		
		// Load settings & set current password
		loadSettings();
		
		// Prepare subject & Secret Answer Hint Question
        subjectBox = (EditText)findViewById(R.id.email_subject_box);
		subjectBox.setText(getString( R.string.pwd_title ));
		
		// Prepare email message
        msgBox = (EditText)findViewById(R.id.email_msg_box);
        // The message is pwd_msg1, then the password, then pwd_msg2, joined with no separator
        // added.
        msgBox.setText(getString( R.string.pwd_msg1 ) + password + getString( R.string.pwd_msg2 ) );
        
        Animation slideIn = AnimationUtils.loadAnimation( this, R.anim.slide_in_bottom );
        // 750 ms overrides whatever duration the animation resource declares.
        slideIn.setDuration( 750 );
        findViewById( R.id.lyt_card ).startAnimation( slideIn );
        View sendButton = findViewById( R.id.send_button );
        SendClickListener sendClick = new SendClickListener();
        // The click only starts the envelope sequence; the email itself goes out when the last
        // animation ends.
        sendButton.setOnClickListener( sendClick );
		
	}
	
	
	/**
	 * Show envelope animation.
	 */
	public void showEnvelope() {
		View card = findViewById( R.id.lyt_card );
		card.setVisibility( View.VISIBLE );
		View envelopeFront = findViewById( R.id.envelope_front_card );
		envelopeFront.setVisibility( View.VISIBLE );
		View envelopeBack = findViewById( R.id.envelope_back_card );
		envelopeBack.setVisibility( View.VISIBLE );
		View flap = findViewById( R.id.envelope_flap_container );
		flap.setVisibility( View.VISIBLE );
		// Posting defers the slide to a later pass of the UI thread, after the views just made
		// visible have been laid out, so card.getHeight() in the runnable returns a measured
		// height.
		card.post( new CardSlideRunnable( card ) );
	}
	
	/**
	 * Play send animation.
	 */
	public void playSendAnimation() {
		View mailingBase = (View) findViewById( R.id.mailing_base );
		// The card height sets the starting vertical offset of the flight.
		int cardHeight = findViewById( R.id.lyt_card ).getHeight();
		// Rotation pivots on the centre of mailing_base, in pixels from its current size.
		RotateAnimation rotateAnim = new RotateAnimation( 0.0f, 45.0f, mailingBase.getWidth() / 2, mailingBase.getHeight() / 2);
		rotateAnim.setDuration( 1000 );
		// This scale has no pivot arguments, so it shrinks toward the view's top-left, down to 20%
		// on both axes.
		ScaleAnimation scaleAnim = new ScaleAnimation( 1.0f, 0.2f, 1.0f, 0.2f );
		scaleAnim.setDuration( 1000 );
		int[] loc = new int[2];
		mailingBase.getLocationOnScreen( loc );
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		
		// Moves from (0, -cardHeight) to (2.5 × screen width, -1.5 × screen height). On a 1080 ×
		// 1920 screen with a 400 px card, that is from (0, -400) to (2700, -2880), carrying the
		// view off the top right.
		TranslateAnimation tAnim = new TranslateAnimation(0, (int) (2.5f * screenWidth), -cardHeight, -(int) (1.5f * screenHeight)); 
		tAnim.setDuration( 1000 );
		
        // All three animations share the 1000 ms duration, so they finish together and the set's
        // listener calls sendEmail once, at the end.
        AnimationSet set = new AnimationSet( this, null);
        set.addAnimation( tAnim );
        set.addAnimation( rotateAnim );
        set.addAnimation( scaleAnim );
        set.setAnimationListener( new SendAnimationListener() );
		mailingBase.startAnimation( set );
	}
	
	/**
	 * Send email with user password.
	 */
	private void sendEmail() {
        TextView emailToBox = (TextView)findViewById(R.id.email_to_box);
        String addressTo = emailToBox.getText().toString();
        Intent intent = createEmailIntent( addressTo, subjectBox.getText().toString(), msgBox.getText().toString() );
        // Started normally, the activity launches the email app itself; started for a result, it
        // hands the intent back to the caller instead of launching it.
        if( getCallingActivity() == null ) {
        	this.startActivity( intent );
        } else {
			this.setResult( Activity.RESULT_OK, intent );
        }
		finish();
        
	}
	
	/**
	 * Play open envelope flap animation.
	 */
	public void openFlap() {
		View flapContainer = findViewById( R.id.envelope_flap_container );
		// The front card is raised first and the flap container after it, so the flap draws above
		// the front card during the flip.
		findViewById( R.id.envelope_front_card ).bringToFront();
		flapContainer.bringToFront();
		View flapOpen = findViewById( R.id.flap_open );
		flapOpen.setVisibility( View.VISIBLE );
		View flapClose = findViewById( R.id.flap_close );
		flapClose.setVisibility( View.GONE );
		int pivotX = flapContainer.getWidth() / 2;
		int pivotY = flapContainer.getHeight() / 2;
		// Flips from the open-flap view to the closed-flap view about the container's centre over
		// 200 ms; the end of the flip schedules the send animation.
		FlipAnimation modalInAnim = new FlipAnimation( flapOpen, flapClose, pivotX, pivotY );
	    modalInAnim.setDuration( 200 );
	    modalInAnim.setPosition( 3 );
	    modalInAnim.setScaleDirection( 1 );
	    modalInAnim.setAnimationListener( new FlapAnimationListener() );
	    flapContainer.startAnimation( modalInAnim );
	}
	
	/**
	 * Create email Intent.
	 */
	public static Intent createEmailIntent( String addressTo, String subject, String body ) {
		Intent intent = new Intent(Intent.ACTION_SEND);
    	// The rfc822 MIME type limits the choice of handler to apps that accept email messages.
    	intent.setType( "message/rfc822" ); 
    	// EXTRA_EMAIL expects a String array, so the single recipient is wrapped in one.
    	intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ addressTo });
    	intent.putExtra(Intent.EXTRA_SUBJECT, subject );
    	intent.putExtra(Intent.EXTRA_TEXT, body );
    	
    	return intent;
	}

	
	/**
	 * Load settings from database.
	 */
	public void loadSettings()
	{
		boot = settings.getBoot();
		password = settings.getPassword();
		fontSize = settings.getFontSize();
		fontType = settings.getFontType();
		fontColor = settings.getFontColor();
		bgTransparency = settings.getBgTransparency();
		notification = settings.getNotification();
		notHour = settings.getNotHour();
		notMin = settings.getNotMin();
		background = settings.getBackground();
		paper = settings.getPaper();
		nickname = settings.getNickname();
		avatar = settings.getAvatar();
	}
    class SendClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
            showEnvelope();
		}
	}
    class SendAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) {
			sendEmail();
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
	}
    class CardSlideRunnable implements Runnable {

		private final View card;

		CardSlideRunnable( View card ) {
			this.card = card;
		}
		
		/**
		 * Implement send animation.
		 */
		@Override
		public void run() {
			// Slide up and exit.
			int cardHeight = card.getHeight();
			// For example, a 400 px card gives a 300 px margin: mailing_base rises 300 px, while
			// the card drops 1.75 × 300 = 525 px.
			float marginValue = cardHeight * 0.75f;
			TranslateAnimation slideUp = new TranslateAnimation(0, 0, 0, -marginValue);
			slideUp.setDuration( 1500 );
			// The base starts 250 ms after the card, and fill-after keeps both views at their end
			// positions once done.
			slideUp.setStartOffset( 250 );
			slideUp.setFillAfter( true );
			slideUp.setAnimationListener( new MarginListener( marginValue ) );
			findViewById( R.id.mailing_base ).startAnimation( slideUp );
			TranslateAnimation slideDown = new TranslateAnimation( 0, 0, 0, 1.75f * marginValue);
			slideDown.setDuration( 1500 );
			slideDown.setFillAfter( true );
			// The card's animation, not the base's, drives the next step: its end opens the flap.
			slideDown.setAnimationListener( new FlapOpenListener() );
			card.startAnimation( slideDown );
		}

		/**
		 * Implement send animation listeners.
		 */
	    class MarginListener implements Animation.AnimationListener {

			private final float marginValue;

			MarginListener( float marginValue ) {
				this.marginValue = marginValue;
			}
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) ((RelativeLayout) findViewById( R.id.mailing_base )).getLayoutParams();
				// Records the slide-up distance as the bottom margin of mailing_base once its
				// slide finishes.
				p.bottomMargin = (int) marginValue;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		}
	    class FlapOpenListener implements Animation.AnimationListener {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
    			openFlap();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		}
	}
    
    /**
     * Flap animation handler.
     */
    class FlapAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			Handler handler = new Handler();
			// This Handler is bound to the UI thread's looper, where animation callbacks run, so
			// playSendAnimation runs on the UI thread 500 ms after the flip ends.
			handler.postDelayed( new PlaySendDelayRunnable(), 500 );
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
    	
	    /**
	     * Implement open flap animation delay thread
	     */
    	class PlaySendDelayRunnable implements Runnable {
    		@Override
    		public void run() {
				playSendAnimation();
    		}
    		
    	}
	}
} // end class
