/*
 * Shows a narrow popup of fifteen pad images. Tapping one closes the popup and passes the pad
 * index and a second number to base.requestUserPresetPad. setBase must be called before the
 * activity starts, since every pad handler calls the static base. The close button and any touch
 * on the transparent layout also end the screen. The gray panel consumes its own touches.
 */
package br.com.dalvelio.dubstepbeatz;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class UserPresetActivity extends Activity {
	
	protected RelativeLayout transparentLayout;
	protected LinearLayout grayLayout;
	
	protected Button buttonClose;
	/**
	 * Static so it can be set before the activity exists; every instance shares it.
	 */
	protected static Base base;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
      		
        setContentView(R.layout.user_preset);
        
        // Converts 390 dp to pixels, for example 585 px at density 1.5, while the height wraps the
        // content.
        int width = (int) (390 * getResources().getDisplayMetrics().density);
        getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        
        buttonClose = (Button)findViewById(R.id.buttonClose);
		transparentLayout = (RelativeLayout)findViewById(R.id.transparentLayout);
		grayLayout = (LinearLayout)findViewById(R.id.grayLayout);
        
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
		
		// Each pad view is looked up by its own id; a missing id in the layout would make the
		// matching setOnClickListener call below fail.
		ImageView pad0 = (ImageView)findViewById(R.id.pad0);
		ImageView pad1 = (ImageView)findViewById(R.id.pad1);
		ImageView pad2 = (ImageView)findViewById(R.id.pad2);
		ImageView pad3 = (ImageView)findViewById(R.id.pad3);
		ImageView pad4 = (ImageView)findViewById(R.id.pad4);
		ImageView pad5 = (ImageView)findViewById(R.id.pad5);
		ImageView pad6 = (ImageView)findViewById(R.id.pad6);
		ImageView pad7 = (ImageView)findViewById(R.id.pad7);
		ImageView pad8 = (ImageView)findViewById(R.id.pad8);
		ImageView pad9 = (ImageView)findViewById(R.id.pad9);
		ImageView pad10 = (ImageView)findViewById(R.id.pad10);
		ImageView pad11 = (ImageView)findViewById(R.id.pad11);
		ImageView pad12 = (ImageView)findViewById(R.id.pad12);
		ImageView pad13 = (ImageView)findViewById(R.id.pad13);
		ImageView pad14 = (ImageView)findViewById(R.id.pad14);
		
		// finish only requests closing, so the base call still runs within the same click. Across
		// all fifteen handlers the second argument follows a repeating pattern of five: indexes 0,
		// 5 and 10 pass 0, indexes 4, 9 and 14 pass 2, and all others pass 1.
		pad0.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(0,0);
			}
		});
		
		// Same as pad 0, with index 1 and second argument 1.
		pad1.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(1,1);
			}
		});
		
		pad2.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(2,1);
			}
		});

		pad3.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(3,1);
			}
		});

		// Last pad of the first group of five passes 2 as the second argument.
		pad4.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(4,2);
			}
		});

		// Starts the second group of five, so the second argument drops back to 0.
		pad5.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(5,0);
			}
		});

		pad6.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(6,1);
			}
		});

		pad7.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(7,1);
			}
		});

		pad8.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(8,1);
			}
		});

		pad9.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(9,2);
			}
		});

		// Starts the third group of five with second argument 0.
		pad10.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(10,0);
			}
		});

		pad11.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(11,1);
			}
		});

		pad12.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(12,1);
			}
		});

		pad13.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(13,1);
			}
		});

		// Last pad, index 14, passes 2 like indexes 4 and 9.
		pad14.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				finish();
				base.requestUserPresetPad(14,2);
			}
		});
    }
    
    /**
     * Must run before the activity starts, or every pad tap reaches a null base.
     */
    public static void setBase(Base base_) {
    	base = base_;
    }
}
