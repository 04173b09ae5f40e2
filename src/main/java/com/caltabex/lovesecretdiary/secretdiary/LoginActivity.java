/*
 * Entry screen that guards the diary with a password and prepares first-run data. onCreate seeds
 * settings row 1 while the isFirstRun preference is still true. loadSettings then copies that row
 * into fields, and the stored boot value picks the screen mode: 0 shows the choose and confirm
 * fields handled by setFirstPassword, 2 shows only a button that opens DiaryActivity, and other
 * values keep the layout's own controls for checkPassword. onCreate runs before onStart, so the
 * seeding sees the flag before the first-run dialog in onStart clears it. One interstitial ad is
 * loaded and shown on unlock attempts and on back press.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltabex.lovesecretdiary.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Calendar;

import unnamed.BaseActivity;
import unnamed.DiaryDbHelper;
import unnamed.Settings;

public class LoginActivity extends BaseActivity {

    ImageButton unlockButton,submitButton;
    ImageView avatarView;
    Button doneButton;
    TextView nameText;
    EditText pwdField;
    EditText choosePwdField;
    EditText confirmPwdField;

    DiaryDbHelper dbHelper;
    Settings settings;
    boolean firstRun;
    /**
     * Holds the stored boot value: 0 means no password has been chosen, setFirstPassword stores 1,
     * and 2 switches the screen to the done button.
     */
    int state;
    int fontColor;
    String userName;
    int avatarId;
    String password;
    int fontSize;
    int fontType;
    int bgTransparency;
    /**
     * Read from the notification column; 1 makes onCreate schedule the daily alarm at
     * alarmHour:alarmMinute.
     */
    int alarmEnabled;
    int alarmHour;
    int alarmMinute;
    int background;
    int paper;
    boolean dialogShown=false;

    InterstitialAd interstitialAd;


    /**
     * Clears the isFirstRun preference whether the first-run dialog is closed by its button or
     * cancelled. Until one of these fires, the dialog and the database seeding in onCreate repeat
     * on each launch. commit writes synchronously, so the flag is on disk before the activity can
     * be recreated.
     */
    class FirstRunListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
        FirstRunListener(SharedPreferences prefs){
            this.prefs=prefs;
        }

        final SharedPreferences prefs;
        @Override
        public void onClick(DialogInterface dialog, int which) {
            prefs.edit().putBoolean("isFirstRun",false).commit();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            prefs.edit().putBoolean("isFirstRun",false).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences prefs = getSharedPreferences("localPreferences", MODE_PRIVATE);
        boolean isFirstRun=prefs.getBoolean("isFirstRun",true);
        if(isFirstRun){
            firstRun=prefs.getBoolean("isFirstRun", true);

            FirstRunListener firstRunListener = new FirstRunListener(prefs);
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK) .setTitle(getString(R.string.app_name)).
                    setMessage(getString(R.string.cookielaw_text)).setNeutralButton(getString(R.string.cookielaw_closetxt), firstRunListener).setOnCancelListener(firstRunListener).show();

            // Makes a folder named after the app at the root of external storage. mkdirs returns
            // false rather than throwing if the folder exists or cannot be made, and that result
            // is ignored.
            File f = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + getResources().getString(R.string.app_name) + "/");

            f.mkdirs();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        avatarView=(ImageView)findViewById(R.id.imgYourAvatar);

        // Loaded once here. checkPassword and onBackPressed show it only if loading has finished,
        // and this class never loads another one after it is shown.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        SharedPreferences prefs = getSharedPreferences("localPreferences", MODE_PRIVATE);
        // onCreate runs before onStart, so on the first launch this still reads true even though
        // the dialog shown in onStart will clear it.
        firstRun = prefs.getBoolean("isFirstRun",true);

        topText = (TextView)findViewById(R.id.topText);
        topText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Passion.ttf"));

        choosePwdField = (EditText)findViewById(R.id.choosePwd);
        confirmPwdField = (EditText)findViewById(R.id.confirmPwd);
        pwdField = (EditText)findViewById(R.id.txtPwd);
        Typeface typefacePwd = Typeface.createFromAsset(getAssets(), "fonts/Love.ttf");
        pwdField.setTypeface(typefacePwd);
        choosePwdField.setTypeface(typefacePwd);
        confirmPwdField.setTypeface(typefacePwd);

        unlockButton = (ImageButton)findViewById(R.id.imgUnlock);
        submitButton = (ImageButton)findViewById(R.id.imgSubmit);
        nameText = (TextView)findViewById(R.id.txtName);

        if(firstRun==true){
            // First run: apply the helper's upgrade step from version 1 to 2, then insert row 1
            // with boot 0, a fixed starting password, font size 20, font type 14, font color -1,
            // transparency 155, alarm on at 18:00, zero background and paper, an empty nickname
            // and avatar 0.
            state = 0;
            dbHelper=new DiaryDbHelper(this);
            SQLiteDatabase db= dbHelper.getWritableDatabase();
            dbHelper.onUpgrade(db,1,2);
            Settings settings_records = new Settings(1, state, "05387z", 20, 14, -1, 155, 1, 18, 0,0,0,"",0);
            dbHelper.insertSettings(settings_records);
        }


        // Row 1 is read whether or not it was just inserted; loadSettings copies each column into
        // the fields above.
        dbHelper = new DiaryDbHelper(getApplicationContext());
        settings = dbHelper.getSettings(1);
        loadSettings();

        if(userName!=null && !userName.isEmpty()){
            nameText.setText(userName);
        }

        // Every listed id hides the view afterwards. Ids 0-5, 99 and 100 set the image drawable,
        // ids 6-14 set the background drawable, and an unlisted id leaves the view as the layout
        // defines it.
        switch(avatarId) {
            case 0:
                avatarView.setImageResource(R.drawable.avatar0a);
                avatarView.setVisibility(View.GONE);
                break;

            case 1:
                avatarView.setImageResource(R.drawable.avatar1a);
                avatarView.setVisibility(View.GONE);
                break;

            case 2:
                avatarView.setImageResource(R.drawable.avatar2b);
                avatarView.setVisibility(View.GONE);
                break;

            case 3:
                avatarView.setImageResource(R.drawable.avatar3b);
                avatarView.setVisibility(View.GONE);
                break;

            case 4:
                avatarView.setImageResource(R.drawable.avatar4b);
                avatarView.setVisibility(View.GONE);
                break;

            case 5:
                avatarView.setImageResource(R.drawable.avatar5b);
                avatarView.setVisibility(View.GONE);
                break;

            case 6:
                avatarView.setBackgroundResource(R.drawable.avatar6b);
                avatarView.setVisibility(View.GONE);
                break;

            case 7:
                avatarView.setBackgroundResource(R.drawable.avatar7b);
                avatarView.setVisibility(View.GONE);
                break;

            case 8:
                avatarView.setBackgroundResource(R.drawable.avatar8b);
                avatarView.setVisibility(View.GONE);
                break;

            case 9:
                avatarView.setBackgroundResource(R.drawable.avatar9b);
                avatarView.setVisibility(View.GONE);
                break;

            case 10:
                avatarView.setBackgroundResource(R.drawable.avatar10b);
                avatarView.setVisibility(View.GONE);
                break;

            case 11:
                avatarView.setBackgroundResource(R.drawable.avatar11b);
                avatarView.setVisibility(View.GONE);
                break;

            case 12:
                avatarView.setBackgroundResource(R.drawable.avatar12b);
                avatarView.setVisibility(View.GONE);
                break;

            case 13:
                avatarView.setBackgroundResource(R.drawable.avatar13b);
                avatarView.setVisibility(View.GONE);
                break;

            case 14:
                avatarView.setBackgroundResource(R.drawable.avatar14b);
                avatarView.setVisibility(View.GONE);
                break;

            case 99:
                avatarView.setImageResource(R.drawable.avatar99a);
                avatarView.setVisibility(View.GONE);
                break;

            case 100:
                avatarView.setImageResource(R.drawable.man);
                avatarView.setVisibility(View.GONE);
                break;
        }

        if(alarmEnabled==1){
            // The first trigger is today at the stored time, or tomorrow if that time has passed.
            // For example, at 19:30 with 18:00 stored, the first trigger is 18:00 the next day and
            // it then repeats daily. Seconds are zeroed but milliseconds keep their current value.
            Calendar cal=Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY,alarmHour);
            cal.set(Calendar.MINUTE,alarmMinute);
            cal.set(Calendar.SECOND,0);
            if(cal.getTimeInMillis()<System.currentTimeMillis()){
                cal.add(Calendar.DATE,1);
            }
            AlarmManager mgr=(AlarmManager)getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP fires at wall-clock time even while the device sleeps. The PendingIntent
            // uses request code 0 and FLAG_UPDATE_CURRENT, so it matches the one from earlier
            // launches and AlarmManager replaces that alarm rather than adding another.
            mgr.setRepeating(AlarmManager.RTC_WAKEUP,
                    cal.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY,
                    PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),PendingIntent.FLAG_UPDATE_CURRENT));
        }


        // State 0 swaps in the choose and confirm fields and the submit button. The update writes
        // back the values just loaded, so the row keeps boot 0 until setFirstPassword changes it.
        if(state==0){
            submitButton.setVisibility(View.VISIBLE);
            unlockButton.setVisibility(View.INVISIBLE);

            choosePwdField.setVisibility(View.VISIBLE);
            confirmPwdField.setVisibility(View.VISIBLE);
            pwdField.setVisibility(View.INVISIBLE);
            choosePwdField.setHint(getString(R.string.choose_password));
            confirmPwdField.setHint(getString(R.string.confirm_password));
            choosePwdField.requestFocus();
            dbHelper=new DiaryDbHelper(this);
            Settings setts = new Settings(1, state, password, fontSize, fontType, fontColor, bgTransparency, alarmEnabled, alarmHour, alarmMinute, background, paper, userName,avatarId);
            dbHelper.updateSettings(setts);
        }

        doneButton = (Button)findViewById(R.id.imageDone);
        doneButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Spirit.ttf"));

        // State 2 hides every input and both image buttons, leaving only the done button; its
        // listener below is attached in every state.
        if(state==2){
            submitButton.setVisibility(View.INVISIBLE);
            unlockButton.setVisibility(View.INVISIBLE);

            choosePwdField.setVisibility(View.INVISIBLE);
            confirmPwdField.setVisibility(View.INVISIBLE);
            pwdField.setVisibility(View.INVISIBLE);
            doneButton.setVisibility(View.VISIBLE);
        }

        doneButton.setOnClickListener(new StartDiaryListener());
    }

    /**
     * Opens DiaryActivity with an empty datekeyret extra and finishes this screen, so back does
     * not return here.
     */
    class StartDiaryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this,DiaryActivity.class);
            intent.putExtra("datekeyret", "");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs; this class starts no activity for a result.
        Log.d("SECRET","onActivityResult("+requestCode+","+ resultCode+","+data);
    }

    /**
     * Click handler for submit in state 0. An empty first field, an empty second field and a
     * mismatch each show their own toast, checked in that order. When both fields match and are
     * non-empty, boot becomes 1, the password is saved and MonthlyViewActivity opens.
     */
    public void setFirstPassword(View view)
    {

        String password1 = choosePwdField.getText().toString();
        String password2 = confirmPwdField.getText().toString();
        String errorWrongPass = getString(R.string.error_pwd_diff);

        if(password1.equals(""))
        {
            Toast.makeText(LoginActivity.this,"Please enter your new password!!!", Toast.LENGTH_SHORT).show();
        }
        else if(password2.equals("")) {
            Toast.makeText(LoginActivity.this, "Please enter your confirm password!!!", Toast.LENGTH_SHORT).show();
        }
        else if(!password2.equals(password1))
        {
            Toast.makeText(this,"Please check confirm password!!!", Toast.LENGTH_SHORT).show();
        }

        else if ((password1.equals(password2)) && (!(password1.equals(""))) && (!(password2.equals(""))))
        {
            // The shared settings object is changed in place, so a later loadSettings on this
            // instance sees boot 1 and the new password without rereading the database.
            settings.setBoot(1);
            settings.setPassword(confirmPwdField.getText().toString());
            dbHelper.updateSettings(settings);

            Intent intent = new Intent(LoginActivity.this,MonthlyViewActivity.class);
            intent.putExtra("datekeyret", "");
            startActivity(intent);
            finish();
        }
        else
        {
            Toast toast = Toast.makeText(getApplicationContext(), errorWrongPass, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Click handler for unlock. loadSettings refreshes the fields from the settings object in
     * memory, not from the database. The typed text must then equal the stored password exactly,
     * case included, to open MonthlyViewActivity and finish.
     */
    public void checkPassword(View view)
    {
        String password = pwdField.getText().toString();
        loadSettings();
        // The local password shadows the field, so this.password is needed to reach the stored
        // value.
        String passwordRight = this.password;
        String errorWrongPass = getString(R.string.error_pwd_wrong);
        if(pwdField.getText().toString().equals(""))
        {
            Toast.makeText(LoginActivity.this,"Please enter your password!!!", Toast.LENGTH_SHORT).show();
        }
        else if(!password.equals(passwordRight)) {
            Toast.makeText(LoginActivity.this,"Please enter correct password!!!", Toast.LENGTH_SHORT).show();
        }
        else if((password.equals(passwordRight)))
        {
            Intent intent = new Intent(LoginActivity.this,MonthlyViewActivity.class);
            intent.putExtra("datekeyret", "");
            startActivity(intent);
            finish();
        }
        else
        {
            Toast toast = Toast.makeText(getApplicationContext(), errorWrongPass, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        // This runs after whichever branch was taken, so a loaded ad appears on an empty or wrong
        // entry as well as on success.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    TextView topText;


    /**
     * Copies every column of the current settings object into fields, with boot mapped to state
     * and notification mapped to alarmEnabled. It must run after settings is assigned in onCreate.
     */
    public void loadSettings(){
        state           = settings.getBoot();
        password        = settings.getPassword();
        fontSize        = settings.getFontSize();
        fontType        = settings.getFontType();
        fontColor       = settings.getFontColor();
        bgTransparency  = settings.getBgTransparency();
        alarmEnabled    = settings.getNotification();
        alarmHour       = settings.getNotHour();
        alarmMinute     = settings.getNotMin();
        background      = settings.getBackground();
        paper           = settings.getPaper();
        userName        = settings.getNickname();
        avatarId        = settings.getAvatar();

    }


    @Override
    public void onBackPressed() {
        // Full Ads
        if (interstitialAd.isLoaded()) {
            // The exit dialog is shown whether or not the ad was. super is not called, so back
            // never closes this screen directly.
            interstitialAd.show();
        }

        AlertDialog.Builder adB = new AlertDialog.Builder(this);
        adB.setTitle(getString(R.string.exit_title));
        adB.setMessage(getString(R.string.exit_mess)).
                setPositiveButton(getString(R.string.del_ok_mess), new ConfirmExitListener()).
                setNegativeButton(getString(R.string.del_ko_mess), new CancelExitListener());
        adB.show();
    }

    /**
     * finishAffinity closes this activity and every activity below it in the task that shares its
     * affinity.
     */
    class ConfirmExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finishAffinity();
        }
    }

    /**
     * Does nothing on purpose: the dialog closes on click and the user stays on this screen.
     */
    class CancelExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
}
