/*
 * Shows a dialog-style list of four on/off settings: vibrate, repeat, device rotation and
 * notifications. Each setting is written to Preferences the moment its checkbox is tapped.
 * onCreate fills the label list in the same order as the position constants, and the inner Adapter
 * builds each row from those labels. On stop, if immersive mode differs from its value when the
 * screen opened, the app's launch activity is started again.
 */
package br.com.dalvelio.dubstepbeatz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PreferencesActivity extends DialogActivity {
	/**
	 * Row positions, which must match the order in which onCreate adds the labels, since
	 * getCustomView picks each row's icon and setting by position.
	 */
	private static final int PREFERENCES_VIBRATE = 0;
	private static final int PREFERENCES_REPEAT = 1;
	private static final int PREFERENCES_DEVICE_ROTATE = 2;
	private static final int PREFERENCES_SHOW_NOTIFICATIONS = 3;
	
	List<String> preferenceItens = new ArrayList<String>();
	/**
	 * Immersive-mode setting captured in onCreate and compared against in onStop.
	 */
	private boolean lastImmersionMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastImmersionMode = Preferences.isImmersiveMode();

		textTitle.setText(R.string.menu_preferences);
		// The inherited edit button has no use on this screen, so it is both disabled and hidden.
		buttonEdit.setEnabled(false);
		buttonEdit.setVisibility(View.INVISIBLE);
		
		preferenceItens.add(getResources().getText(R.string.preferences_vibrate).toString());
		preferenceItens.add(getResources().getText(R.string.preferences_repeat).toString());
		preferenceItens.add(getResources().getText(R.string.preferences_device_rotate).toString());
		preferenceItens.add(getResources().getText(R.string.preferences_show_notifications).toString());

		listView.setAdapter(new Adapter(this, R.layout.preferences_row, preferenceItens));
	}

	@Override
	public void onStop() {
		super.onStop();

		// fecha todas as activity e reabre a inicial
		if(lastImmersionMode  != Preferences.isImmersiveMode()) {
			// The comparison runs on every stop, not only when the screen closes, so leaving it
			// for any reason after the setting changed triggers the relaunch.
			Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}
	
	public class Adapter extends ArrayAdapter<String> {
		public Adapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, parent);
		}

		public View getCustomView(final int position, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.preferences_row, parent, false);

			ImageView image = (ImageView) row.findViewById(R.id.imageView);
			TextView text = (TextView) row.findViewById(R.id.textView);
			text.setText(preferenceItens.get(position));

			TextView summary = (TextView) row.findViewById(R.id.summaryView);
			
			final CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkBox);
			final SeekBar seekBar = (SeekBar) row.findViewById(R.id.seekBar);
			
			// Each case removes the summary and seek bar from their LinearLayout parents, leaving
			// the icon, label and checkbox.
			switch (position) {
			case PREFERENCES_VIBRATE:
				image.setImageResource(R.drawable.vibrate);
				((LinearLayout) summary.getParent()).removeView(summary);
				((LinearLayout) seekBar.getParent()).removeView(seekBar);
				checkBox.setChecked(Preferences.isVibrate());
				// A click listener rather than a checked-change listener, so the setChecked call
				// above does not write back; only a user tap stores the new state.
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Preferences.setVibrate(checkBox.isChecked());
					}
				});
				break;
			case PREFERENCES_REPEAT:
				image.setImageResource(R.drawable.repeat);
				((LinearLayout) summary.getParent()).removeView(summary);
				((LinearLayout) seekBar.getParent()).removeView(seekBar);
				checkBox.setChecked(Preferences.isRepeat());
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Preferences.setRepeat(checkBox.isChecked());
					}
				});
				break;
			case PREFERENCES_DEVICE_ROTATE:
				image.setImageResource(R.drawable.rotate);
				((LinearLayout) summary.getParent()).removeView(summary);
				((LinearLayout) seekBar.getParent()).removeView(seekBar);
				checkBox.setChecked(Preferences.isDeviceRotate());
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Preferences.setDeviceRotate(checkBox.isChecked());
					}
				});
				break;
			case PREFERENCES_SHOW_NOTIFICATIONS:
				image.setImageResource(R.drawable.notification_icon);
				((LinearLayout) summary.getParent()).removeView(summary);
				((LinearLayout) seekBar.getParent()).removeView(seekBar);
				checkBox.setChecked(Preferences.isNotifications());
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Preferences.setNotifications(checkBox.isChecked());
					}
				});
				break;
			}

			return row;
		}
	}
}
