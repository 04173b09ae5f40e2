/*
 * Hosts a drawing screen made of a DrawingView canvas and buttons that open dialogs for brush
 * size, eraser size, clearing, saving and opacity, plus colour swatches handled by paintClicked.
 * Every dialog listener is an inner class that acts on the shared drawingView and on the three
 * brush sizes read in onCreate. Choosing a drawing brush also records a last brush size, and
 * paintClicked restores it, so picking a colour after erasing returns to the drawing size. Saving
 * writes the canvas as a PNG named by the date key. It then leaves through onBackPressed, which
 * returns to DiaryActivity with that key, after an interstitial ad if one is loaded.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import unnamed.BaseActivity;

public class PainterActivity extends BaseActivity implements View.OnClickListener{
	private DrawingView drawingView;
	/**
	 * The swatch currently shown with the pressed drawable; paintClicked swaps the drawables
	 * between it and a newly tapped swatch.
	 */
	private ImageButton selectedColorButton;
	/**
	 * Read once from integer resources in onCreate and shared by the draw and erase dialogs, so
	 * both offer the same three sizes.
	 */
	private float smallBrushSize, mediumBrushSize, largeBrushSize;
	private ImageButton drawButton;
	private ImageButton eraseButton;
	private ImageButton newButton;
	private ImageButton saveButton;
	private ImageButton opacityButton;
	/**
	 * Date key from the starting intent; it names the saved PNG and is handed back to
	 * DiaryActivity on exit.
	 */
	public String dateKey;
	 final Calendar calendar = Calendar.getInstance();
	    /**
	     * Replaced by a fresh instance on each loadInterstitialAd call; onBackPressed dereferences
	     * it, so onCreate must load one before any back press can happen.
	     */
	    private InterstitialAd interstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_painter);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Typeface fontTitle = Typeface.createFromAsset(this.getAssets(),
				getString(R.string.app_bar_font));
		final String title = getString(R.string.title_actionbar);
		loadInterstitialAd();
		SpannableStringBuilder titleBuilder = new SpannableStringBuilder(title);
		titleBuilder.setSpan(new CustomTypefaceSpan("test", fontTitle), 0,
				title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(titleBuilder);

		drawingView = (DrawingView)findViewById(R.id.drawing);
		// The first child of the paint_colors row starts as the selected swatch and gets the
		// pressed look, so selectedColorButton is set before paintClicked can compare against it.
		selectedColorButton=(ImageButton)((LinearLayout)findViewById(R.id.paint_colors)).getChildAt(0);
		selectedColorButton.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));
		// The integer resources are widened to float here, the type passed to setBrushSize.
		smallBrushSize = getResources().getInteger(R.integer.small_size);
		mediumBrushSize = getResources().getInteger(R.integer.medium_size);
		largeBrushSize = getResources().getInteger(R.integer.large_size);
		
		
		drawButton = (ImageButton)findViewById(R.id.draw_btn);
		drawButton.setOnClickListener(this);
		// The canvas starts at the medium size; no last brush size is recorded here, so
		// paintClicked restores whatever DrawingView holds until a brush dialog choice sets one.
		drawingView.setBrushSize(mediumBrushSize);
		
		eraseButton = (ImageButton)findViewById(R.id.erase_btn);
		eraseButton.setOnClickListener(this);
		
		newButton = (ImageButton)findViewById(R.id.new_btn);
		newButton.setOnClickListener(this);
		
		saveButton = (ImageButton)findViewById(R.id.save_btn);
		saveButton.setOnClickListener(this);
		
		opacityButton=(ImageButton)findViewById(R.id.opacity_btn);
		opacityButton.setOnClickListener(this);
		// A missing "datekeypai" extra leaves dateKey null.
		dateKey = getIntent().getStringExtra("datekeypai");
	}

	/**
	 * Builds a new interstitial and starts loading it; isLoaded stays false until the load
	 * finishes, so a back press before then skips the ad.
	 */
	public void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.full));

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(getResources().getString(R.string.test_device_id))
				.build();
		interstitialAd.loadAd(adRequest);

	}
	/**
	 * Swatch handler. Every tap first leaves erase mode, sets alpha to 100 (the top of the opacity
	 * seek bar) and restores the last drawing brush size, so tapping any colour, even the current
	 * one, undoes eraser and opacity changes.
	 */
	public void paintClicked(View view){
		
		drawingView.setErase(false);
		drawingView.setPaintAlpha(100);
		
		drawingView.setBrushSize(drawingView.getLastBrushSize());
		
		// Only a different swatch changes the colour. The view's tag string goes to setColor, so
		// each swatch needs a tag, and the pressed drawable moves from the old swatch to the new
		// one before the reference is updated.
		if(view!=selectedColorButton){

			ImageButton imgView = (ImageButton)view;
			drawingView.setColor(view.getTag().toString());
			imgView.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));
			selectedColorButton.setImageDrawable(getResources().getDrawable(R.drawable.paint));
			selectedColorButton=(ImageButton)view;
		
		}
		
	}
	
	@Override
	public void onClick(View view) {
		// Dispatches on view id among the five toolbar buttons registered in onCreate; any other
		// id does nothing.
		if(view.getId()==R.id.draw_btn){
			
			// Draw and erase open the same brush_chooser layout; only the listeners differ, and
			// each listener dismisses the dialog after applying its size.
			final Dialog brushDialog = new Dialog(this);
			
			brushDialog.setTitle(getResources().getString(R.string.br_size));
			brushDialog.setContentView(R.layout.brush_chooser);
			
			ImageButton smallBtn = (ImageButton)brushDialog.findViewById(R.id.small_brush);
			smallBtn.setOnClickListener(new SmallBrushListener(brushDialog));
			
			ImageButton mediumBtn = (ImageButton)brushDialog.findViewById(R.id.medium_brush);
			mediumBtn.setOnClickListener(new MediumBrushListener(brushDialog));
			
			ImageButton largeBtn = (ImageButton)brushDialog.findViewById(R.id.large_brush);
			largeBtn.setOnClickListener(new LargeBrushListener(brushDialog));
			
			
			
			brushDialog.show();
		}
		
		else if(view.getId()==R.id.erase_btn){
		
			// Erase listeners set the brush size but not the last brush size, so the drawing size
			// is kept while erasing and paintClicked can bring it back.
			final Dialog brushDialog = new Dialog(this);
			brushDialog.setTitle(getResources().getString(R.string.er_size));
			brushDialog.setContentView(R.layout.brush_chooser);
			
			ImageButton smallBtn = (ImageButton)brushDialog.findViewById(R.id.small_brush);
			smallBtn.setOnClickListener(new EraseSmallListener(brushDialog));
			
			ImageButton mediumBtn = (ImageButton)brushDialog.findViewById(R.id.medium_brush);
			mediumBtn.setOnClickListener(new EraseMediumListener(brushDialog));
			
			ImageButton largeBtn = (ImageButton)brushDialog.findViewById(R.id.large_brush);
			largeBtn.setOnClickListener(new EraseLargeListener(brushDialog));
			
			brushDialog.show();
		
		}
		else if(view.getId()==R.id.new_btn){
			
			AlertDialog.Builder newDialog = new AlertDialog.Builder(this);
			newDialog.setTitle(getResources().getString(R.string.title_painter));
			newDialog.setMessage(getResources().getString(R.string.new_draw_painter));
			// The canvas is cleared only on the positive button; the negative one just cancels the
			// dialog.
			newDialog.setPositiveButton(getResources().getString(R.string.del_ok_mess),new ClearConfirmListener());
			newDialog.setNegativeButton(getResources().getString(R.string.del_ko_mess),new CancelListener());
			newDialog.show();
		}
		else if(view.getId()==R.id.save_btn){
			
			AlertDialog.Builder saveDialog = new AlertDialog.Builder(this);
			saveDialog.setTitle(getResources().getString(R.string.save_draw));
			saveDialog.setMessage(getResources().getString(R.string.save_draw_q));
			saveDialog.setPositiveButton(getResources().getString(R.string.del_ok_mess),new SaveConfirmListener());
			saveDialog.setNegativeButton(getResources().getString(R.string.del_ko_mess),new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			saveDialog.show();
		}
		
		
		else if(view.getId()==R.id.opacity_btn){
			
			final Dialog opacityDialog = new Dialog(this);
			opacityDialog.setTitle(getResources().getString(R.string.op_level));
			opacityDialog.setContentView(R.layout.opacity_chooser);
			TextView opacityText=(TextView)opacityDialog.findViewById(R.id.opq_txt);
			SeekBar opacitySeek=(SeekBar)opacityDialog.findViewById(R.id.opacity_seek);
			// The scale runs from 0 to 100, matching the percent label and the 100 that
			// paintClicked sets.
			opacitySeek.setMax(100);
			
			// The seek bar and label start at the current alpha. Moving the thumb only updates the
			// label until OK applies it, so closing the dialog another way keeps the old alpha.
			int currLevel = drawingView.getPaintAlpha();
			opacityText.setText(currLevel+"%");
			opacitySeek.setProgress(currLevel);
			opacitySeek.setOnSeekBarChangeListener(new OpacityChangeListener(opacityText));
			Button opacityBtn = (Button)opacityDialog.findViewById(R.id.opq_ok);
			opacityBtn.setOnClickListener(new OpacityOkListener(opacitySeek,opacityDialog));
			opacityDialog.show();
		}
			
	
	}
	@Override
	public void onBackPressed() {
		// When an ad is ready, navigation waits for it to close. The listener is attached before
		// show, so onAdClosed starts the next ad load and then returns to DiaryActivity with
		// dateKey as "datekeyret". Otherwise it returns at once the same way.
		if (interstitialAd.isLoaded()) {
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Load the next interstitial.
					loadInterstitialAd();
					Intent myIntent = new Intent(PainterActivity.this,
							DiaryActivity.class);
					myIntent.putExtra("datekeyret", dateKey);
					PainterActivity.this.startActivity(myIntent);
					// finish removes this screen, so going back from DiaryActivity does not land
					// on the canvas again.
					finish();
				}
			});
			interstitialAd.show();
		} else {

			Intent myIntent = new Intent(PainterActivity.this,
					DiaryActivity.class);
			myIntent.putExtra("datekeyret", dateKey);
			PainterActivity.this.startActivity(myIntent);
			finish();

		}
	}

	class SmallBrushListener implements View.OnClickListener{
		final Dialog dialog;

		SmallBrushListener(Dialog dialog){

			this.dialog=dialog;
		}
		@Override
		public void onClick(View view) {
			drawingView.setErase(false);
			drawingView.setBrushSize(smallBrushSize);
			// Recording the size here is what lets paintClicked restore it after the user has
			// erased.
			drawingView.setLastBrushSize(smallBrushSize);
			dialog.dismiss();
		}
	}
	
	class MediumBrushListener implements View.OnClickListener{
		final Dialog dialog;

		MediumBrushListener(Dialog dialog){

			this.dialog=dialog;
		}
		@Override
		public void onClick(View view) {
			drawingView.setErase(false);
			drawingView.setBrushSize(mediumBrushSize);
			drawingView.setLastBrushSize(mediumBrushSize);
			dialog.dismiss();
		}
	}
	
	class LargeBrushListener implements View.OnClickListener{
		final Dialog dialog;

		LargeBrushListener(Dialog dialog){

			this.dialog=dialog;
		}
		@Override
		public void onClick(View view) {
			drawingView.setErase(false);
			drawingView.setBrushSize(largeBrushSize);
			drawingView.setLastBrushSize(largeBrushSize);
			dialog.dismiss();
		}
	}
	
	/**
	 * on click listener for actual erase size choice
	 */
	class EraseSmallListener implements View.OnClickListener{
		final Dialog dialog;

		EraseSmallListener(Dialog dialog){

			this.dialog=dialog;
		}
		@Override
		public void onClick(View view) {
			drawingView.setErase(true);
			drawingView.setBrushSize(smallBrushSize);
			dialog.dismiss();
		}
	}
	
	class EraseMediumListener implements View.OnClickListener{
		final Dialog dialog;

		EraseMediumListener(Dialog dialog){

			this.dialog=dialog;
		}
		@Override
		public void onClick(View view) {
			drawingView.setErase(true);
			drawingView.setBrushSize(mediumBrushSize);
			
			dialog.dismiss();
		}
	}
	
	class EraseLargeListener implements View.OnClickListener{
		final Dialog dialog;

		EraseLargeListener(Dialog dialog){

			this.dialog=dialog;
		}
		@Override
		public void onClick(View view) {
			drawingView.setErase(true);
			drawingView.setBrushSize(largeBrushSize);
			dialog.dismiss();
		}
	}
	
	
	class ClearConfirmListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// Clears the canvas and then closes the dialog.
			drawingView.clearCanvas();
			
			dialog.dismiss();
			
		}
		
	}
	
	class CancelListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
		
	}
	
	
	class SaveConfirmListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The drawing cache provides the view's current rendered bitmap; it is destroyed after
			// the write whether or not saving succeeded.
			drawingView.setDrawingCacheEnabled(true);
			Bitmap bm = drawingView.getDrawingCache();
			String root = Environment.getExternalStorageDirectory().getAbsolutePath()
		               + File.separator+getResources().getString(R.string.app_name)+File.separator;
			// Saved as <external storage>/<app_name>/<dateKey>_<app_name>.png. Saving again with
			// the same date key overwrites that file. An absent folder is made first; any exception
			// goes to the catch.
			File myPath = new File(root  + dateKey + "_"+getResources().getString(R.string.app_name)+".png");
			myPath.getParentFile().mkdirs();
		
			try  
		    {  
				
		    	// createNewFile runs only for an absent file; opening the stream truncates an
		    	// existing one.
		    	if(!myPath.exists())
			        myPath.createNewFile();
			      
		        FileOutputStream fos = new FileOutputStream(myPath);  
		         
		        try {
		           // PNG is lossless, so the quality value 10 does not lower image detail. The
		           // finally block closes the stream even if compress throws, and that exception
		           // still reaches the outer catch.
		           bm.compress(Bitmap.CompressFormat.PNG,10, fos);  
		        } finally {
		           fos.close();
		        }
		        
		        Toast savedToast = Toast.makeText(getApplicationContext(), 
					   getResources().getString(R.string.save_draw_a), Toast.LENGTH_SHORT);
			   savedToast.show();
		    }  
		    catch (Exception e)  
		    {  
		    	// Any failure is printed and reported by toast; the screen still exits below.
		    	e.printStackTrace();
		    	
				   Toast unsavedToast = Toast.makeText(getApplicationContext(), 
						   getResources().getString(R.string.save_draw_err), Toast.LENGTH_SHORT);
				   unsavedToast.show();
			   
		    }  
			drawingView.destroyDrawingCache();
			// After either outcome the save leaves the screen through onBackPressed, including its
			// ad path.
			PainterActivity.this.onBackPressed();
		}
		
	}
	

	/**
	 * Only mirrors the thumb position in the label as a percent; the alpha itself is applied by
	 * OpacityOkListener.
	 */
	class OpacityChangeListener  implements SeekBar.OnSeekBarChangeListener{
		final TextView opacityText;
		
		OpacityChangeListener(TextView opacityText){
			this.opacityText=opacityText;
			
		}
	    

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			opacityText.setText(Integer.toString(progress)+"%");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
	}
	
	class OpacityOkListener implements View.OnClickListener{
		final SeekBar seekBar;
		final Dialog dialog;

		OpacityOkListener(SeekBar seekBar, Dialog dialog){
			this.seekBar=seekBar;	
			this.dialog=dialog;
		}
		@Override
		public void onClick(View view) {
			// Applies the seek bar position, 0 to 100, as the paint alpha.
			drawingView.setPaintAlpha(seekBar.getProgress());
			dialog.dismiss();
		}
	}	
	
}
