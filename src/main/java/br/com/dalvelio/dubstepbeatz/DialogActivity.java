/*
 * Full-screen base activity styled as a dialog: it inflates the dialog layout, sizes the window,
 * looks up its views into protected fields for subclasses, and wires closing. The close button and
 * any touch on the transparent backdrop finish the activity, while the gray panel swallows touches
 * so they do not reach parent views. buttonEdit and listView are found here but given no behavior.
 */
package br.com.dalvelio.dubstepbeatz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("ClickableViewAccessibility")
public class DialogActivity extends Activity {
	
	protected TextView textTitle;	
	protected Button buttonClose;
	protected Button buttonEdit;
	protected RelativeLayout transparentLayout;
	protected ListView listView;
	protected LinearLayout grayLayout;
			
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.dialog);
		
		float density = getResources().getDisplayMetrics().density;
		// Width is 410 dp in pixels; e.g. density 2.0 gives 820 px, while height wraps the
		// content.
		float dialogSize = 360f + 50f;
		int width = (int) (dialogSize * density);
		
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		
		textTitle = (TextView) findViewById(R.id.textTitle);
		buttonClose = (Button) findViewById(R.id.buttonClose);
		buttonEdit = (Button) findViewById(R.id.buttonEdit);
		transparentLayout = (RelativeLayout) findViewById(R.id.transparentLayout);
		grayLayout = (LinearLayout) findViewById(R.id.grayLayout);
		listView = (ListView) findViewById(R.id.listView);
				
		buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                
            	finish();
            }
        });
		
		transparentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
                // Returning false leaves the event unconsumed, but finish() has already run on the
                // first event of the gesture.
                return false;
			}
		});
		
		grayLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch here keeps presses inside the panel from reaching parent
                // views and so from closing the activity.
                return true;
			}
		});
	}
}
