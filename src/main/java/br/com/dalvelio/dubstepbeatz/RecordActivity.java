/*
 * Shows a full-screen, dialog-sized window with two swipeable tabs: saved recordings and device
 * songs grouped by artist. Recordings, songs and artist groups are loaded once from the
 * RecordManager singleton in onCreate. Each tab fragment publishes its ListView into a static
 * field, and onResume waits for those fields before filling the last-used tab. The single edit
 * button changes role by tab: it toggles play and edit rows for recordings, and for songs it opens
 * a text search or returns from one artist's songs to the artist list. Playing, exporting or
 * picking a song closes the activity and suppresses the interstitial that onDestroy would
 * otherwise request.
 */
package br.com.dalvelio.dubstepbeatz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dalvelio.dubstepbeatz.slidingtab.SlidingTabLayout;
import br.com.dalvelio.dubstepbeatz.slidingtab.SlidingTabPageAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecordActivity extends FragmentActivity {
	
	protected Button buttonEdit;
	protected Button buttonClose;
	protected TextView textTitle;
	
	protected RelativeLayout transparentLayout;		
	protected LinearLayout grayLayout;		
	
	/**
	 * Recording names from getRecordsList, indexed by row position in PlayAdapter and EditAdapter;
	 * reloaded after every rename or delete.
	 */
	private String[] records;	
	/**
	 * Static, so it must be set through setBase before any instance reaches onDestroy with
	 * showInterstitial still true.
	 */
	private static Base base;
	private RecordManager recordManager;
	
	/**
	 * Full song catalog; each SongArtist covers the contiguous range from getIndex() for
	 * getSongs() entries in this list.
	 */
	private ArrayList<Song> songs;	
	private ArrayList<SongArtist> songArtists;	
	/**
	 * Current song results, rebuilt by querySongByArtist or querySongByText and read by
	 * SongsAdapter and the song click handler.
	 */
	private ArrayList<Song> querySongs;
	/**
	 * -1 while the artist list is shown, otherwise the index of the shown artist group; being
	 * static, it survives closing and reopening the activity.
	 */
	private static int lastArtist = -1;
	
	private ViewPager pager;
	/**
	 * Only meaningful on tab 0; switching to that tab resets it to false.
	 */
	private boolean isEditing = false;	
		
	/**
	 * Starts true and is cleared by every action that closes the activity deliberately, so
	 * onDestroy skips the interstitial in those cases.
	 */
	private boolean showInterstitial;
	
	/**
	 * Written on the UI thread by the tab fragments and polled by the background thread in
	 * onResume; volatile lets that thread see the write.
	 */
	protected static volatile ListView listRecords;
	protected static volatile ListView listSongs;
	
	TabRecords tabRecords;
	TabSongs tabSongs;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		setContentView(R.layout.dialog_records);						
		
		showInterstitial = true;
		
		// Cleared so the views of an earlier instance are not used before this instance's
		// fragments create new ones.
		listRecords = null;
		listSongs = null;
		
		// Width is fixed at 410 dp converted to pixels, e.g. density 2.0 gives 820 px; height
		// wraps the content.
		float dp = 410f;
		Resources r = getResources();
		float px = dp * r.getDisplayMetrics().density;	
		
		getWindow().setLayout((int) px, LayoutParams.WRAP_CONTENT);
		
		CharSequence titles[] = {getResources().getString(R.string.record_records), getResources().getString(R.string.record_songs)};     
				
		tabRecords = new TabRecords();
		tabSongs = new TabSongs();
		Fragment[] fragments={tabRecords, tabSongs};	//Fragmentos que serão exibidos em cada tab	
		
		SlidingTabPageAdapter adapter =  new SlidingTabPageAdapter(getSupportFragmentManager(), titles, fragments, titles.length);
		
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		
		SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
		tabs.setDistributeEvenly(true);
		tabs.setViewPager(pager);
		
		textTitle = (TextView) findViewById(R.id.textTitle);
		buttonClose = (Button) findViewById(R.id.buttonClose);
		buttonEdit = (Button) findViewById(R.id.buttonEdit);
		transparentLayout = (RelativeLayout) findViewById(R.id.transparentLayout);		
		grayLayout = (LinearLayout) findViewById(R.id.grayLayout);		
		
		buttonClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});		

		// Any touch on the transparent surround closes the activity, with the interstitial still
		// enabled.
		transparentLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});

		// Returning true consumes touches on the gray panel so they are not left unhandled.
		grayLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		textTitle.setText(R.string.app_name);		

		recordManager = RecordManager.getInstance();
		records = recordManager.getRecordsList();						
		songs = recordManager.getSongsList();	
		songArtists = recordManager.getSongArtists();
		
		buttonEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				// Page 0 is the recordings tab and page 1 the songs tab, matching the order of the
				// fragments array.
				switch(pager.getCurrentItem()){
					case 0:						
						isEditing = !isEditing;			
						
						if (isEditing){											
							buttonEdit.setText(R.string.dialog_ok);
							showEditList();							
						} else {
							buttonEdit.setText(R.string.dialog_edit);
							showPlayList();							
						}
						break;
	                case 1:	                	
	                	// With no artist open, the button starts a search; otherwise it acts as
	                	// Back to the artist list.
	                	if (lastArtist == -1){		        			
		        			AlertDialog.Builder builderResume = new AlertDialog.Builder(RecordActivity.this);	        			
		        			builderResume.setTitle(R.string.record_find_song);
		        			final EditText input = new EditText(RecordActivity.this);
		        			input.setInputType(InputType.TYPE_CLASS_TEXT);
		        			builderResume.setView(input);			        			
		        			builderResume.setPositiveButton(R.string.record_find, new DialogInterface.OnClickListener() {
		        			    public void onClick(DialogInterface dialog, int which) { 
		        			        String textToFind = input.getText().toString();
		        			        // Blank input is ignored, and the dialog is cancelled either
		        			        // way.
		        			        if (!textToFind.equals("")){												        			            
		        			            querySongByText(textToFind);

										if (querySongs.size() == 0){
											Toast.makeText(RecordActivity.this, R.string.record_no_song_found, Toast.LENGTH_SHORT).show();
										} else {
											// Any non-negative value marks the song list as
											// showing; onPageSelected and onResume then rebuild
											// querySongs from artist group 0.
											lastArtist = 0;
											showSongsList();
											buttonEdit.setVisibility(View.VISIBLE);
											buttonEdit.setEnabled(true);
											buttonEdit.setText(R.string.record_back);
										}
		        			        }	
		        			        dialog.cancel();
		        			    }
		        			});			        			
		        			builderResume.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
		        			    public void onClick(DialogInterface dialog, int which) {
		        			        dialog.cancel();
		        			    }
		        			});			        			
		        			builderResume.show();	                		
	                	} else {
	                		lastArtist = -1;
	                		showSongArtistList();
	                		buttonEdit.setText(R.string.record_find);
	                	}
	                    break;
				}				
			}
		});
		
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}
	
			@Override
			public void onPageSelected(int position)
			{
				// The saved tab is restored in onCreate and decides which list onResume fills.
				Preferences.setLastRecordTab(position);
				
				switch(position){
	                case 0:
	                	isEditing = false;
	                	
	                	buttonEdit.setVisibility(View.VISIBLE);
						buttonEdit.setEnabled(true);
						buttonEdit.setText(R.string.dialog_edit);
	                	
	            		// The list is null until the fragment has created its view; onResume fills
	            		// it in that case.
	            		if (listRecords != null)
	            			showPlayList();
	                    break;
	                case 1:	                
	        			buttonEdit.setVisibility(View.VISIBLE);
	        			buttonEdit.setEnabled(true);
	        			
	                	if (lastArtist == -1){
	        				buttonEdit.setText(R.string.record_find);
	        			} else {
	        				buttonEdit.setText(R.string.record_back);
	        			}                	
	                	
	                	if (lastArtist == -1){	
	                		if (listSongs != null)
	                			showSongArtistList();
	                	} else {
	                		querySongByArtist(lastArtist);	                	
		                	if (listSongs != null)
		                		showSongsList();
	                	}
	                	break;
				}	            
			}
	
			@Override
			public void onPageScrollStateChanged(int state)
			{
			}	
		});
		
		buttonEdit.setText(R.string.dialog_edit);
		// Restores the last tab; the lists themselves are filled in onResume once the fragments
		// exist.
		pager.setCurrentItem(Preferences.getLastRecordTab());
	}	
	
	@Override
	public void onResume() {
	    super.onResume();   
	    
		// Waiting happens off the UI thread, because the fragments create their views on the UI
		// thread.
		Thread thread = new Thread(new Runnable() {
		    public void run() {	    	
		    	// Waits until one of the tab fragments has created its list view
		    	while (listRecords == null && listSongs == null){
		    	}
		    	
		    	// Adapters must be set on the UI thread, so the list update is posted there after
		    	// the wait.
		    	runOnUiThread(new Runnable() {
				    public void run() {		
				    	switch(Preferences.getLastRecordTab()){
			                case 0:
			            		showPlayList();
			                    break;
			                case 1:	                
			                	if (lastArtist == -1){	
			                		showSongArtistList();
			                	} else {
			                		querySongByArtist(lastArtist);	                	
				                	showSongsList();
			                	}
			                	break;
						}	 		    			       
				    }
		    	});		    	
		    }
		});
		thread.start(); 	    
	}
	
	/**
	 * With null records the list keeps its previous adapter; item clicks are cleared because each
	 * row carries its own buttons.
	 */
	private void showPlayList(){
		if (records != null){			
			listRecords.setAdapter(new PlayAdapter(this, R.layout.record_play_row, records));				
			listRecords.setOnItemClickListener(null);		
		}
	}
	
	/**
	 * Swaps in rows with rename and delete buttons for the same records array.
	 */
	private void showEditList(){
		if (records != null && records.length >= 0){			
			listRecords.setAdapter(new EditAdapter(this, R.layout.record_edit_row, records));		
			listRecords.setOnItemClickListener(null);		
		}
	}
	
	/**
	 * An empty or null result keeps whatever adapter the list already had.
	 */
	private void showSongsList(){
		if (querySongs != null && querySongs.size() > 0){			
			listSongs.setAdapter(new SongsAdapter(this, R.layout.song_row, querySongs));
			listSongs.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {								
					// An exception from playSong is swallowed, and the activity still closes
					// without the interstitial.
					try {
						recordManager.playSong(querySongs.get(position));
					} catch (Exception e) {						
					}
					
					showInterstitial = false;
					finish();				
				}
			});
		}
	}	
	
	/**
	 * Tapping artist p sets lastArtist to p and loads its range, e.g. getIndex 5 with 3 songs
	 * loads songs 5, 6 and 7, sorted by title.
	 */
	private void showSongArtistList(){
		if (songArtists != null && songArtists.size() > 0){
			listSongs.setAdapter(new SongArtistsAdapter(this, R.layout.artist_row, songArtists));
			listSongs.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {								
					try {
						lastArtist = position;						
						querySongByArtist(lastArtist);
	                	
	                	showSongsList();
	                	
	        			buttonEdit.setVisibility(View.VISIBLE);
	        			buttonEdit.setEnabled(true);
	        			buttonEdit.setText(R.string.record_back);
	        			
					} catch (Exception e) {						
					}								
				}
			});
		}
	}		
    
    /**
     * Inflates the recordings tab and publishes its ListView into the static field the activity
     * reads.
     */
    public static class TabRecords extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.records_tab_records, container, false);            
            listRecords = (ListView) v.findViewById(R.id.listRecords);
            return v;
        }
    }    
    
    /**
     * Inflates the songs tab and publishes its ListView into the static field the activity reads.
     */
    public static class TabSongs extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.records_tab_songs, container, false);            
            listSongs = (ListView) v.findViewById(R.id.listSongs);            
            return v;
        }
    }
    
    /**
     * Called from outside before the activity is shown; base is read in onDestroy.
     */
    public static void setBase(Base base) {
		RecordActivity.base = base;
	}
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Runs only when the user left without playing, exporting or picking a song.
        if (showInterstitial)
        	base.showInterstitial();
    }
    
    /**
     * Each row is inflated anew (convertView is ignored) and reads its name from the activity's
     * records field by position.
     */
    public class PlayAdapter extends ArrayAdapter<String> {
		
		public PlayAdapter(Context context, int textViewResourceId, String[] objects) {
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
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.record_play_row, parent, false);
			TextView text = (TextView) row.findViewById(R.id.textView);
			text.setText(records[position]);

			Button buttonPlay = (Button) row.findViewById(R.id.buttonPlay);

			// Closes the activity first, then starts playback of the chosen recording with false
			// as the second argument.
			buttonPlay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showInterstitial = false;
					finish();					
					
					recordManager.playFile(records[position], false);
				}
			});

			Button buttonMp3 = (Button) row.findViewById(R.id.buttonMp3);

			buttonMp3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(RecordActivity.this);
					builder.setTitle(R.string.record_export_file_as);			
					
					final EditText input = new EditText(RecordActivity.this);
					input.setText(records[position]);
					input.setInputType(InputType.TYPE_CLASS_TEXT);
					builder.setView(input);					
					// The entered name is trimmed; a blank name exports nothing and leaves the
					// activity open.
					builder.setPositiveButton(R.string.dialog_export, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							String newName = input.getText().toString();
							newName = newName.trim();
							
							if (!newName.equals("")){	
								recordManager.exportToMp3(records[position], newName);
								
								showInterstitial = false;
								finish();					
							}																
						}
					});
					builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();											
						}
					});
					builder.show();						
				}
			});			

			return row;
		}

	}
    
    /**
     * Rows read title and artist from querySongs by position; any exception leaves the row texts
     * as inflated.
     */
    public class SongsAdapter extends ArrayAdapter<Song> {
		
		public SongsAdapter(Context context, int textViewResourceId, ArrayList<Song> objects) {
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
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.song_row, parent, false);
			TextView text = (TextView) row.findViewById(R.id.textView);			
			TextView summary = (TextView) row.findViewById(R.id.summaryView); 
			
			try {
				text.setText(querySongs.get(position).getTitle());
				summary.setText(querySongs.get(position).getArtist());
			} catch (Exception e) {
			}

			return row;
		}

	}
    
    /**
     * Rows show an artist name with its song count, read from songArtists by position.
     */
    public class SongArtistsAdapter extends ArrayAdapter<SongArtist> {
		
		public SongArtistsAdapter(Context context, int textViewResourceId, ArrayList<SongArtist> objects) {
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
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.artist_row, parent, false);
			TextView text = (TextView) row.findViewById(R.id.textView);			
			TextView summary = (TextView) row.findViewById(R.id.summaryView); 			
			try {
				text.setText(songArtists.get(position).getArtist());	
				
				// Summary is the localized label, a space and the count, e.g. label plus " 12" for
				// twelve songs.
				String songs = getResources().getString(R.string.record_songs_size) + " " + songArtists.get(position).getSongs();
				summary.setText(songs);
				
			} catch (Exception e) {
			}								

			return row;
		}

	}
    
    /**
     * Edit-mode rows with rename and delete buttons for the recording at each position.
     */
    public class EditAdapter extends ArrayAdapter<String> {
		public EditAdapter(Context context, int textViewResourceId, String[] objects) {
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
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.record_edit_row, parent, false);
			TextView text = (TextView) row.findViewById(R.id.textView);
			text.setText(records[position]);

			Button buttonRename = (Button) row.findViewById(R.id.buttonRename);
			Button buttonDelete = (Button) row.findViewById(R.id.buttonDelete);						

			buttonRename.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					
	    			AlertDialog.Builder builder = new AlertDialog.Builder(RecordActivity.this);	
	    			builder.setTitle(R.string.record_new_name);
	    				    			
	    			final EditText input = new EditText(RecordActivity.this);
	    			input.setText(records[position]);
	    			input.setInputType(InputType.TYPE_CLASS_TEXT);
	    			builder.setView(input);	    				    			
	    			builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
	    			    public void onClick(DialogInterface dialog, int which) {
	    			    	String newName = input.getText().toString();
							newName = newName.trim();
							
							// Blank names and names equal to the current one ignoring case, such
							// as "Beat1" to "beat1", close the dialog with no change.
							if (newName.equals("") || newName.compareToIgnoreCase(records[position]) == 0){
								return;
							}
							
							boolean isThere = false;
							
							// Duplicate check is case-insensitive over all current names, so
							// "beat2" is refused if "Beat2" exists.
							for (String record : records){
								if (newName.compareToIgnoreCase(record) == 0){
									isThere = true;
									break;
								}
							}
							
							if (isThere){
								Toast.makeText(RecordActivity.this, R.string.record_name_alredy_in_use, Toast.LENGTH_LONG).show();
							} else {
								// Reloads names after renaming and rebuilds the edit adapter so
								// each row position matches the new array.
								recordManager.renameFile(records[position], newName);
								records = recordManager.getRecordsList();
								showEditList();							
							}
	    			    }
	    			});
	    			builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
	    			    public void onClick(DialogInterface dialog, int which) {
	    			        dialog.cancel();	    			        	
	    			    }
	    			});        			
	    			builder.show();		    
					
				}
			});

			buttonDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String deleteMessage = getResources().getString(R.string.record_record_delete_message);
					String yes = getResources().getString(R.string.dialog_yes);
					String no = getResources().getString(R.string.dialog_no);

					AlertDialog ad = new AlertDialog.Builder(RecordActivity.this).create();
					ad.setTitle(R.string.app_name);
					ad.setMessage(deleteMessage);
					ad.setIcon(R.drawable.ic_launcher);
					ad.setButton(yes, new DialogInterface.OnClickListener() {						
						public void onClick(DialogInterface dialog, int which) {
							// Deletes the file, then reloads the names and rebuilds the edit rows
							// so positions match the new array.
							recordManager.deleteFile(records[position]);
							dialog.dismiss();
							records = recordManager.getRecordsList();
							showEditList();
						}					
					});
					ad.setButton2(no, new DialogInterface.OnClickListener() {					
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}					
					});
					ad.show();					
				}
			});

			return row;
		}

	}
    
    /**
     * Copies the artist group's contiguous range out of songs and sorts it by title, ignoring
     * case; artistIndex must be a valid position in songArtists.
     */
    private void querySongByArtist(int artistIndex){
		querySongs = new ArrayList<Song>();		
		
		// An empty or null catalog leaves querySongs as an empty list.
		if (songs != null && songs.size() > 0){
			SongArtist songArtist = songArtists.get(artistIndex);
			
			for (int i = songArtist.getIndex(); i < (songArtist.getIndex() + songArtist.getSongs()); i++)
				querySongs.add(songs.get(i));
				
			Collections.sort(querySongs, new Comparator<Song>() {
				public int compare(final Song l, final Song r) {						
					int value = 0;
					
					// Null songs, and any exception from a title comparison, compare as equal, so
					// such entries keep no defined order.
					if (l != null && r != null){								
						try {
							value = l.getTitle().compareToIgnoreCase(r.getTitle());
						} catch (Exception e) {
						}
					}
					
					return value;
				}
			});
		}		
	}
    
    /**
     * Matches a case-insensitive substring of title or artist by upper-casing both sides, e.g.
     * "dub" matches the title "Dubstep Mix".
     */
    private void querySongByText(String textToFind){
    	querySongs = new ArrayList<Song>();		
		
    	if (songs != null && songs.size() > 0){
    		textToFind = textToFind.toUpperCase();
			
			for (Song song : songs) {
				String title = song.getTitle().toUpperCase();
				String artist = song.getArtist().toUpperCase();
				
				if (title.contains(textToFind) || artist.contains(textToFind))
					querySongs.add(song);
			}
			
			// Results are sorted by title, ignoring case, with the same comparator as the artist
			// query.
			Collections.sort(querySongs, new Comparator<Song>() {
				public int compare(final Song l, final Song r) {						
					int value = 0;
					
					if (l != null && r != null){								
						try {
							value = l.getTitle().compareToIgnoreCase(r.getTitle());
						} catch (Exception e) {
						}
					}
					
					return value;
				}
			});   		
    	}
    }
    
}
