/*
 * Shows a narrow popup where the user records a WAV sample for one pad of one kit, or resets that
 * pad to its default sound. setKitPos and setBase must be called before the activity starts,
 * because onCreate builds the file name from the static kit and pos, and the handlers call the
 * static base. Touching the record button starts ExtAudioRecorder and a five-second
 * CountDownTimer. A second touch, the timer's end, the close button or a touch on the transparent
 * layout all call finish. onDestroy then stops the recorder, stores the file path for the pad and
 * asks base to reload the group, so a recording is saved only when the screen is torn down.
 */
package br.com.dalvelio.dubstepbeatz;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

public class RecordVoiceActivity extends Activity {
	
	protected RelativeLayout transparentLayout;
	protected LinearLayout grayLayout;
	/**
	 * Becomes true on the first ACTION_DOWN on the record button; a later ACTION_DOWN while true
	 * ends the screen instead of starting another recording.
	 */
	protected boolean isGravando = false; 
	
	protected Button buttonClose;
	protected Button buttonDefault;
	protected Button buttonRecord;
	
	protected ExtAudioRecorder extAudioRecorder;
	
	protected CountDownTimer countDownTimer;
	protected ProgressBar progressBar;
	protected TextView textRecording;
	
	protected File file;
	
	/**
	 * Static so the caller can set them before the activity exists; every instance reads the same
	 * values.
	 */
	protected static int pos;
	protected static int kit;
	protected static Base base;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		setContentView(R.layout.record_voice);
		
		// Converts 410 dp to pixels, for example 820 px at density 2.0, while the height wraps the
		// content.
		int width = (int) (410 * getResources().getDisplayMetrics().density);
        getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
		
		File directory = new File(Environment.getExternalStorageDirectory() + "/"+getResources().getString(R.string.app_name)+"/User/");
		directory.mkdir();
        	
		String url;
		// Builds a file name per kit and pad, so recording the same pad again overwrites its file:
		// the user kit at pos 3 gives U_3.wav, and kit 2 at pos 7 gives K2_7.wav.
		if (kit == Preferences.KIT_USER) {
			url = "U_"+pos+".wav";
		} else {
			url = "K"+kit+"_"+pos+".wav";
		}
		file = new File(directory + File.separator + url);
		
		buttonClose = (Button)findViewById(R.id.buttonClose);
		transparentLayout = (RelativeLayout)findViewById(R.id.transparentLayout);
		grayLayout = (LinearLayout)findViewById(R.id.grayLayout);
		textRecording = (TextView)findViewById(R.id.textRecording);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		buttonRecord = (Button)findViewById(R.id.buttonRecord);	
		buttonDefault = (Button)findViewById(R.id.buttonDefault);	
		
		buttonClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		transparentLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				finish();				
				return false;
			}
		});		
		
		// Returning true consumes every touch on the gray panel.
		grayLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		textRecording.setVisibility(View.INVISIBLE);
		
		progressBar.setProgress(0);
		
		buttonRecord.setSoundEffectsEnabled(false);
		buttonRecord.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean action = false;
				// Only ACTION_DOWN is handled and reported as consumed; every other action returns
				// false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if ( isGravando ) {
						finish();
					} else {
						isGravando = true;
						
						buttonRecord.setText(R.string.record_voice_stop);
						
						buttonDefault.setEnabled(false);
						
						// Stops and releases any earlier recorder before a new instance is
						// fetched; the steps run in the order setOutputFile, prepare, start.
						if (extAudioRecorder != null) {
							extAudioRecorder.stop();
							extAudioRecorder.reset();
							extAudioRecorder.release();							
						}
						
						extAudioRecorder = ExtAudioRecorder.getInstanse();
						extAudioRecorder.setOutputFile(file.getPath());
			            extAudioRecorder.prepare();	            
			            extAudioRecorder.start();
						
						// Ticks every 50 ms for 5000 ms, about 100 ticks, so i climbs to roughly
						// 100 and fills a bar with ProgressBar's default maximum of 100.
						countDownTimer = new CountDownTimer(5000,50) {
							int i = 0;	
							int j = 0;	
							
							public void onTick(long millisUntilFinished_) {
								i++;
								// j drives the blink: the label shows while j is 1 to 9 and hides
								// while j is 10 to 19. At 20 it resets to 0, so each phase lasts
								// about half a second.
								j++;
								progressBar.setProgress(i);
								// blink the "recording" label
								if (j < 10) {
									textRecording.setText(R.string.record_voice_recording);
									textRecording.setVisibility(View.VISIBLE);
								} else if (j < (10+10)) {
									textRecording.setVisibility(View.INVISIBLE);
								} else {
									j=0;
								}
							}
							
							// Ending the activity here reaches onDestroy, which is where the
							// recording is saved.
							public void onFinish() {						
								finish();
							}
						}.start();						
					}
					action = true;
				}
				return action;
			}
		});
        
        // Reset is disabled when the pad already has an empty file entry, or for the user kit.
        if (Preferences.getKitPadFile(kit, pos).equals("") || kit == Preferences.KIT_USER) {
        	buttonDefault.setEnabled(false);
        }
        
        buttonDefault.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				// An empty string clears the pad's file entry; finish runs before reloading, and
				// the resulting onDestroy may save a recording made before reset was disabled.
				Preferences.setKitPadFile(kit, pos, "");
				finish();
				base.reloadCurrentGroup();
			}
		});
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and the onFinish call once the screen is gone.
        if (this.countDownTimer != null) {
        	this.countDownTimer.cancel();        	
        }
        
		// extAudioRecorder is non-null only after a recording was started, so closing without
		// recording changes nothing. Stopping early still saves the partly recorded file.
		if (extAudioRecorder != null) {
			extAudioRecorder.stop();
			extAudioRecorder.reset();
			extAudioRecorder.release();
			extAudioRecorder = null;
			
			Preferences.setKitPadFile(kit, pos, file.getPath());
            base.reloadCurrentGroup();
		}
        
        // Runs on every close, whether or not anything was recorded.
        base.showInterstitial();
    }     
    
    /**
     * Must run before the activity is started; the argument order is kit, then pos.
     */
    public static void setKitPos(int kit_, int pos_) {
    	pos = pos_;
    	kit = kit_;
    }
    
    public static void setBase(Base base_) {
    	base = base_;
    }
}
