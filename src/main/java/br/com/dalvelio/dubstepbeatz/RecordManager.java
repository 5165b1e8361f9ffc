/*
 * Records pad presses as a timed text log, saves each take as a file in an app-named folder on
 * external storage, and plays a take back by replaying its events against Base at their recorded
 * offsets, or sends them to an MP3 export instead of the live pads. It also reads the device music
 * library through MediaStore and plays a chosen track in a MediaPlayer. The UI thread, the engine
 * update thread and a background playback thread share the isRecording, isPlaying and
 * isPlayingSong flags. stop() clears all three, and the playback loop runs only while isPlaying is
 * true. The Play and Stop sprites are swapped in the scene to match the active mode.
 */
package br.com.dalvelio.dubstepbeatz;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

public class RecordManager {
	
	/**
	 * Set at the end of the constructor, so getInstance() returns the most recently built manager,
	 * or null before the first one is built.
	 */
	private static RecordManager instance;

	private LayoutGameActivity layoutGameActivity;
	private Scene scene;

	private Sprite botaoPlay;
	private Sprite botaoStop;
	private Sprite botaoRecord;
	
	private Base base;
	private AssetManager assetManager;
	
	/**
	 * Both flags are read by the background playback thread; setting isPlaying to false is how
	 * stop() and parse failures end the replay loop.
	 */
	private boolean isRecording;
	private boolean isPlaying;
	
	private File directory;
	/**
	 * Take being recorded: a header line "K" plus the three kit digits, then lines
	 * "time;group;pos;action" with no trailing newline.
	 */
	private StringBuilder gravacao;
	/**
	 * Wall-clock start of the current replay pass; it is reset when repeat mode starts a new pass.
	 */
	private long inicioReproducao;
	/**
	 * Zero means no event has been recorded yet; the first gravarPad call replaces it with the
	 * current time.
	 */
	private long inicioGravacao;

    private MediaPlayer player;
    private boolean isPlayingSong;

	/**
	 * Stay null when the permission request in the constructor returns false, so callers of the
	 * getters must handle null.
	 */
	private ArrayList<Song> songs;
	private ArrayList<SongArtist> songArtists;
	
	public RecordManager(LayoutGameActivity layoutGameActivity, Scene scene, Sprite botaoPlay, Sprite botaoStop, Sprite botaoRecord, Base base, AssetManager assetManager) {

		this.layoutGameActivity = layoutGameActivity;
		this.scene = scene;
		this.botaoPlay = botaoPlay;
		this.botaoStop = botaoStop;
		this.botaoRecord = botaoRecord;
		
		this.base = base;
		this.assetManager = assetManager;

		this.isRecording = false;
		this.isPlaying = false;
		// Recordings and example files all live directly in this folder; its name comes from the
		// app_name string resource.
		this.directory = new File(Environment.getExternalStorageDirectory() + "/" + appName() + "/");
		
		this.gravacao = new StringBuilder();
		gravacao.setLength(0);

        // Song loading and the one-time example copy run only when Base reports the permission as
        // granted. The flag is stored only after the copy returns, so an exception during the copy
        // leaves it unset.
        if (base.requestRecordPermission()) {
            this.loadSongList();
            if (!Preferences.isExamplesCopied()) {
                this.copyExampleFiles();
                Preferences.setExamplesCopied(true);
            }
        }
		
		this.player = new MediaPlayer();
		// When a library track ends, a stop() call is not needed. The song flag is cleared here,
		// and the button swap is posted to the engine update thread.
		this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				base.showInterstitial();
				isPlayingSong = false;
				layoutGameActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						// The swap runs only while Stop is attached, so Play is never attached
						// twice when stop() has already swapped the buttons.
						if (scene.getChildIndex(botaoStop) > -1) {
							try {
								scene.detachChild(botaoStop);
								scene.unregisterTouchArea(botaoStop);
								scene.attachChild(botaoPlay);
								scene.registerTouchArea(botaoPlay);
							} catch (Exception e) {}
						}
					}
				});
			}
		});

		instance = this;
	}

    public static RecordManager getInstance() {
        return instance;
    }

	private String appName() {
		return layoutGameActivity.getResources().getString(R.string.app_name);
	}
	
	/**
	 * 
	 * @return Lista de todas as gravacoes
	 */
	
	public String[] getRecordsList() {
		// File.listFiles returns null when the folder is missing or unreadable. The exception that
		// follows propagates to the caller; play() turns it into a not-found toast.
		List<File> tmp = Arrays.asList(this.directory.listFiles());
		List<String> filesTmp = new ArrayList<String>();
		for (File file : tmp) {
			if (file.isFile()) {
				filesTmp.add(file.getName());
			}
		}
		
		String[] files = filesTmp.toArray(new String[0]);
		try {
			// Collator sorting follows the default locale, so names with accents sort as a user
			// would expect.
			Arrays.sort(files, Collator.getInstance());
		} catch (Exception e) {
			// Fallback list from directory.list(): unsorted, and it includes subdirectory names.
			files = this.directory.list();
		}
		return files;
	}
	
	/**
     * Botao Play
     */
	
	public void play() {
		try {
			String[] recordsList = this.getRecordsList();
			// Opens the recordings screen only when at least one file exists; an empty folder and
			// an error both show the same toast.
			if (recordsList.length > 0) {
				Intent i = new Intent(layoutGameActivity, RecordActivity.class);
				layoutGameActivity.startActivity(i);
			} else {
				Toast.makeText(layoutGameActivity, R.string.record_no_record_found, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(layoutGameActivity, R.string.record_no_record_found, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Remove arquivo 
	 */
	
	public void deleteFile(String fileName) {
		try {				
			File f = new File(this.directory + File.separator + fileName);
			// A false result from delete() is not reported; a toast appears only when an exception
			// is thrown.
			f.delete();
		} catch (Exception e) {
			Toast.makeText(layoutGameActivity, R.string.record_no_record_found, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Renomear arquivo 
	 */
	
	public void renameFile(String oldName, String newName) {
		try {
			File oldFile = new File(this.directory + File.separator + oldName);
			File newFile = new File(this.directory + File.separator + newName);
			// As with deleteFile, a failed rename that returns false stays silent.
			oldFile.renameTo(newFile);
		} catch (Exception e) {
			Toast.makeText(layoutGameActivity, R.string.record_name_not_possible, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
     * Play Record
     */
	
	public void playFile(String fileName, final boolean exportingToMp3) {
		try {				
			File f = new File(this.directory + File.separator + fileName);			
			// Reads byte by byte and casts each byte to a char, which suits the ASCII digits,
			// semicolons and newlines that rec() and gravarPad() write.
			FileInputStream fiStream = new FileInputStream(f);
			StringBuffer strContent = new StringBuffer("");
			int ch;
			while( (ch = fiStream.read() ) != -1)
				strContent.append((char)ch);
			fiStream.close();
			String arquivo = strContent.toString();
			
			/* Botao play pressionado */
			try {
				scene.unregisterTouchArea(botaoPlay);
				scene.detachChild(botaoPlay);
				scene.attachChild(botaoStop);
				scene.registerTouchArea(botaoStop);
			} catch (Exception e) {}
			
			// rec() writes "\n" between lines, so this split works only while the platform
			// separator is also "\n".
			String[] linhas = arquivo.split(System.getProperty("line.separator"));
			
			// Primeira linha informando sobre os kits atuais
			if (linhas.length > 0) {
				
				String primeiraLinha = linhas[0];
				// An empty first line makes charAt(0) throw, which lands in the outer catch and
				// shows the not-found toast. Files without a "K" header are replayed from their
				// first line.
				if (primeiraLinha.charAt(0) == 'K') { // nova linha de configuracao						
					// Pega as informacoes do arquivo das linhas
					final int gA = Character.getNumericValue(primeiraLinha.charAt(1));
					final int gB = Character.getNumericValue(primeiraLinha.charAt(2));
					final int gC = Character.getNumericValue(primeiraLinha.charAt(3));
					// When the saved kits match the current preferences, replay starts at once.
					// Otherwise the preferences are updated and the lines are handed to Base with
					// the export flag, and nothing is played here.
					if ((Preferences.getGroupAKit() == gA) && (Preferences.getGroupBKit() == gB) && (Preferences.getGroupCKit() == gC)) {
						playFileDirect(linhas, true, exportingToMp3);
					} else {
						Preferences.setGroupAKit(gA);
						Preferences.setGroupBKit(gB);
						Preferences.setGroupCKit(gC);
						base.atualizaKitsRecord(linhas, exportingToMp3);
					}					
				} else {
					playFileDirect(linhas, false, exportingToMp3);
				}
			}			
		} catch (Exception e) {
			Toast.makeText(layoutGameActivity, R.string.record_no_record_found, Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Created asynchronously on the UI thread and read from the playback thread, which checks it
     * for null before updating progress.
     */
    ProgressDialog mp3ProgressDialog;

    public void playFileDirect(final String[] linhas, final boolean newVersion, final boolean exportingToMp3) {
		try {
			/* loop de reproducao */
			this.isPlaying = true;

			// Only the dialog object is created here; it is configured and shown once mp3Start
			// succeeds.
			if (exportingToMp3) {
                layoutGameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mp3ProgressDialog = new ProgressDialog(layoutGameActivity);
                    }
                });
			}

			// Total duration in ms, taken from the end-marker line. A malformed last line makes
			// capturaTempo clear isPlaying, so the loop below never runs.
			final long fileLenght = getLenght(linhas);

            layoutGameActivity.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        scene.unregisterTouchArea(botaoPlay);
                        scene.detachChild(botaoPlay);
                        scene.attachChild(botaoStop);
                        scene.registerTouchArea(botaoStop);
                    } catch (Exception e) {}

                    // The replay loop runs on its own thread so the engine update thread is not
                    // blocked while waiting for event times.
                    new Thread(new Runnable() {
                        boolean exportingToMp3Finished = false;

                        @Override
                        public void run() {
                            if (exportingToMp3) {
                                // If Base cannot start the export, clearing isPlaying skips the
                                // loop and goes straight to cleanup.
                                if (!base.mp3Start(mp3FileName, fileLenght)) {
                                    isPlaying = false;
                                } else {
                                    layoutGameActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMp3ProgressDialog(fileLenght);
                                        }
                                    });
                                }
                            }

                            long tempo = 0;
                            int group = 0, pos = 0, action = 0;
                            long qtdLinhas = linhas.length;
                            int linhaAtual = 0;
                            // linhaAtual is a 1-based index into linhas, so linhas[linhaAtual - 1]
                            // is the next event. With a header it starts at 2, skipping the kit
                            // line.
                            if (newVersion) {
                                linhaAtual++; // primeira linha contem informacao dos kits
                            }
                            linhaAtual++;
                            if (qtdLinhas > 0) {
                                tempo = capturaTempo(linhas[linhaAtual - 1]);
                                group = capturaGroup(linhas[linhaAtual - 1]);
                                pos = capturaPos(linhas[linhaAtual - 1]);
                                action = capturaAction(linhas[linhaAtual - 1]);
                                inicioReproducao = currentMillis();
                                // Each pass compares elapsed time with the pending event's offset
                                // and fires it once reached. Example: after "K123" the lines are
                                // "0;1;2;0", "500;2;3;1" and "900;0;0;0". The first event fires at
                                // once, the second at 500 ms, and the end marker at 900 ms.
                                while (isPlaying) { // loop que reproduzira todas as linhas do arquivo
                                    long time = currentMillis() - inicioReproducao;
									// Progress is in ms, matching the max set from the file
									// length, so the bar advances in real time.
									if (exportingToMp3 && mp3ProgressDialog != null) {
                                        mp3ProgressDialog.setProgress((int) time);
									}
                                    if (time >= tempo) {
                                        // Group 0 is the end marker that stop() appends through
                                        // gravarPad(0, 0, 0).
                                        if (group == 0) {
                                            if (exportingToMp3) {
                                                base.mp3Finish();
                                                exportingToMp3Finished = true;
                                            } else if (Preferences.isRepeat()) {
                                                // The increment below turns this into 2 or 1, so the
                                                // next event read is the first one again. In the
                                                // example above, the pass restarts with "0;1;2;0"
                                                // and a fresh start time.
                                                linhaAtual = newVersion ? 1 : 0; // volta para a primeira linha de eventos
                                                inicioReproducao = currentMillis(); // reinicia reproducao
                                            }
                                        } else {
                                            if (exportingToMp3) {
                                                base.mp3PlayNota(group, pos, action);
                                            } else {
                                                base.playPad(group, pos, action);
                                            }
                                        }
                                        linhaAtual++;
                                        // With four lines and no repeat, the end marker moves
                                        // linhaAtual to 5, which is greater than 4, and playback
                                        // ends.
                                        if (linhaAtual > qtdLinhas) {
                                            isPlaying = false;
                                        } else {
                                            tempo = capturaTempo(linhas[linhaAtual - 1]);
                                            group = capturaGroup(linhas[linhaAtual - 1]);
                                            pos = capturaPos(linhas[linhaAtual - 1]);
                                            action = capturaAction(linhas[linhaAtual - 1]);
                                        }
                                    }
                                }
                            }

                            if (exportingToMp3) {
                                // Dismissing the dialog fires its listener, which calls stop() and
                                // restores the banner ad.
                                mp3ProgressDialog.dismiss();
                            }

                            // If a recording started during playback, the Stop button stays for
                            // it, and the interstitial is skipped.
                            if (!isRecording) {
                                layoutGameActivity.runOnUpdateThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (scene.getChildIndex(botaoStop) > -1) {
                                            try {
                                                scene.detachChild(botaoStop);
                                                scene.unregisterTouchArea(botaoStop);
                                                scene.attachChild(botaoPlay);
                                                scene.registerTouchArea(botaoPlay);
                                            } catch (Exception e) {}
                                        }
                                    }
                                });

                                // An export that reached its end marker shows no interstitial;
                                // plain playback and cancelled exports do.
                                if (!exportingToMp3Finished) {
                                    base.showInterstitial();
                                }
                            }
                        }
                    }).start();
                }
            });
		} catch (Exception e) {
			Toast.makeText(layoutGameActivity, R.string.record_no_record_found, Toast.LENGTH_SHORT).show();
		}
	}	

	public void stop() {
        // Called on every stop, even when nothing is being exported.
        base.mp3Cancel();

		if (this.isRecording || this.isPlaying || this.isPlayingSong) {
			
			if (this.isRecording) {
				// botao Stop para gravacao
                if (this.gravacao.length() > 5) {
                    try {
                        // grava ultimo evento vazio sinalizando o final do arquivo
                        gravarPad(0, 0, 0);

                        // save to disk
                        this.directory.mkdirs();
                        // If the folder is not writable, the take is dropped without a message.
                        if( this.directory.canWrite() ) {
                            final String record = layoutGameActivity.getResources().getString(R.string.record_record);
                            Calendar cal = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH-mm-ss", Locale.getDefault() );
                            // The time uses hyphens instead of colons. Example: the localized
                            // record word followed by "2020-01-31 14-05-09".
                            String nomeArquivo = record + " " + sdf.format(cal.getTime());

                            File recordFile = new File(this.directory, nomeArquivo);

                            try (FileWriter fileWriter = new FileWriter(recordFile);
                                 BufferedWriter out = new BufferedWriter(fileWriter)) {
                                out.write(this.gravacao.toString());
                            }

                            Toast.makeText(layoutGameActivity, R.string.record_record_saved, Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        Toast.makeText(layoutGameActivity, R.string.record_record_error, Toast.LENGTH_SHORT).show();
                    }
                }
			}
			
			// Resets the library player whether or not a song was playing, leaving it ready for
			// the next playSong.
			if (this.player != null) {
				this.player.stop();
				this.player.reset();
			}
			this.isPlaying = false;
			this.isRecording = false;
			this.isPlayingSong = false;
			
			// Faz a troca de botao Stop por Play
			layoutGameActivity.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if (scene.getChildIndex(botaoStop) > -1) {
						try {
							scene.detachChild(botaoStop);
							scene.unregisterTouchArea(botaoStop);
							scene.attachChild(botaoPlay);
							scene.registerTouchArea(botaoPlay);
						} catch (Exception e) {}
					}
				}
			});			
		}	
	}

    /**
     * Record
     */

	public void rec() {
		// A second rec() while already recording is ignored, so the current take is not wiped.
		if (!this.isRecording) {	
			this.gravacao.setLength(0);
			
			// Grava linha de kits selecionados
			gravacao.append("K" + Preferences.getGroupAKit() + Preferences.getGroupBKit() + Preferences.getGroupCKit() + "\n");
			
			this.isRecording = true;
			// Resetting to zero makes the next pad press the time origin, so every take starts at
			// offset 0.
			this.inicioGravacao = 0;
			this.animateRecord(this.botaoRecord);
			// While a replay is running, Stop is already shown, so no swap is needed.
			if (!this.isPlaying) {
				layoutGameActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						try {
							scene.unregisterTouchArea(botaoPlay);
							scene.detachChild(botaoPlay);
							scene.attachChild(botaoStop);
							scene.registerTouchArea(botaoStop);
						} catch (Exception e) {}
					}
				});
			}
		}
	}	
	
	private synchronized void animateRecord(final Sprite sprite) {
		try {
			// Ticks every 0.05 s and moves alpha by 0.1 each tick, so fading out and back in takes
			// about one second. The handler keeps rescheduling itself until recording ends.
			layoutGameActivity.getEngine().registerUpdateHandler(new TimerHandler(0.05f, new ITimerCallback() {	
				float alpha = 1;
				boolean desaparecendo = true;
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					if (isRecording) {
						// The direction flips at the 0 and 1 bounds; float steps may pass slightly
						// beyond them before the flip.
						if (desaparecendo) {
							alpha -= 0.1f;
							if (alpha <= 0) {
								desaparecendo = false;
							}
						} else {
							alpha += 0.1f;
							if (alpha >= 1) {
								desaparecendo = true;
							}
						}			
						sprite.setAlpha(alpha);
						pTimerHandler.reset();
					} else {
						// Once recording stops, the sprite becomes fully opaque and the handler
						// unregisters itself, so no separate cleanup is needed.
						sprite.setAlpha(1);
						layoutGameActivity.getEngine().unregisterUpdateHandler(pTimerHandler);
					}
				}
			}));
		} catch (Exception e) {}
	}
	
	public void gravarPad(int group, int pos, int action) {
		if (this.isRecording) {
			final long currentTime =  currentMillis();
			// Offsets are relative to the first event. Presses at absolute times 1000 and 1250 are
			// stored as "0;…" and "250;…".
			if (this.inicioGravacao == 0) {
				this.inicioGravacao = currentTime;
			} else {
				// The newline goes before each later event, so the first event follows the
				// header's own "\n" directly and the take has no trailing newline.
				gravacao.append("\n");
			}
			long tempo = currentTime - this.inicioGravacao;
			gravacao.append(tempo + ";" + group + ";"+ pos + ";" + action);
		}
	}

	/**
	 * Wall-clock milliseconds; recording offsets and replay timing both come from this clock.
	 */
	private synchronized long currentMillis() {
		Calendar dateTime = Calendar.getInstance();
		return dateTime.getTimeInMillis();
	}
	
	/**
	 * 
	 * @param linha
	 * @return Captura informacao de tempo da linha
	 */
	
	private long capturaTempo(String linha) {
		// The four capture methods read fields 0 to 3 of a "time;group;pos;action" line. Any parse
		// failure clears isPlaying and returns 0, so a malformed line ends replay at the next loop
		// check.
		try {
			return Integer.parseInt(linha.split(";")[0]);
		} catch (Exception e) {
			this.isPlaying = false;
			return 0;
		}
	}
	
	/**
	 * 
	 * @param linha
	 * @return Captura qual Grupo de Pad (A, B, C)
	 */
	
	private int capturaGroup(String linha) {
		try {
			return Integer.parseInt(linha.split(";")[1]);
		} catch (Exception e) {
			this.isPlaying = false;
			return 0;
		}
	}
	
	/**
	 * 
	 * @param linha
	 * @return Captura informacao da posicao do Pad para ser tocado
	 */
	
	private int capturaPos(String linha) {
		try {
			return Integer.parseInt(linha.split(";")[2]);
		} catch (Exception e) {
			this.isPlaying = false;
			return 0;
		}
	}
	
	/**
	 * 
	 * @param linha
	 * @return Captura informacao da acao que tocou
	 */
	
	private int capturaAction(String linha) {
		try {
			return Integer.parseInt(linha.split(";")[3]);
		} catch (Exception e) {
			this.isPlaying = false;
			return 0;
		}
	}
	
	/**
	 * Copies every asset under "examples" into the recordings folder, prefixing each name with the
	 * localized example word so the copies appear in getRecordsList.
	 */
	private void copyExampleFiles() {
		String[] files = null;
        try {
            files = this.assetManager.list("examples");
        } catch (IOException e) {}
      
        this.directory.mkdirs();

        final String example = layoutGameActivity.getResources().getString(R.string.record_example);
        
		// A file that fails to copy is skipped, and the rest are still copied.
		for(String fileName : files) {
            String nomeArquivo = example + " " + fileName;
            File file = new File(this.directory, nomeArquivo);
            try (InputStream in = this.assetManager.open("examples/" + fileName);
                 OutputStream out = new FileOutputStream(file)) {
              copyFile(in, out);
              out.flush();
            } catch(IOException e) {
            	// ignore files that could not be copied
            }       
        }
    }
	
	/**
	 * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the caller
	 * owns both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }

	public boolean isRecording() {
		return isRecording;
	}

    private void loadSongList() {
        //retrieve song info
        ContentResolver musicResolver = this.layoutGameActivity.getContentResolver();
        Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Sorting by artist is required: the grouping below merges only consecutive songs with the
        // same artist.
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, "artist");
        this.songs = new ArrayList<Song>();
        if(musicCursor != null && musicCursor.moveToFirst()){
            //get columns
            int titleColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media._ID);
            int artistColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.ARTIST);
            //add songs to list
            do {
                long thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                this.songs.add(new Song(thisId, thisTitle, thisArtist));
            }
            while (musicCursor.moveToNext());
        }
        if (musicCursor != null) {
            musicCursor.close();
        }

        this.songArtists = new ArrayList<SongArtist>();
        // The first entry is a catch-all labelled with the localized "all" string and holding the
        // total song count.
        if (this.songs.size() > 0) {
            int index = 0;
            SongArtist songArtistAll = new SongArtist();
            final String all = this.layoutGameActivity.getResources().getString(R.string.record_all);
            songArtistAll.setArtist(all);
            songArtistAll.setSongs(this.songs.size());
            this.songArtists.add(songArtistAll);
            // The first artist's entry is added before the loop, so the loop's first song matches
            // it and only increments its count.
            SongArtist songArtist = new SongArtist();
            songArtist.setArtist(this.songs.get(0).getArtist());
            this.songArtists.add(songArtist);
            for (Song song : this.songs) {
                int pos = this.songArtists.size() - 1;
                // Compares with the last entry only. Example: artists A, A, B give A's count plus
                // two and then B with count 1.
                if (song.getArtist().equals(this.songArtists.get(pos).getArtist())) {
                    this.songArtists.get(pos).setSongs(this.songArtists.get(pos).getSongs() + 1);
                } else {
                    SongArtist newSongArtist = new SongArtist();
                    newSongArtist.setArtist(song.getArtist());
                    newSongArtist.setSongs(1);
                    // Each new artist's index is the position in songs of its first track; for A,
                    // A, B, artist B gets index 2.
                    newSongArtist.setIndex(index);
                    this.songArtists.add(newSongArtist);
                }
                index++;
            }
        }
    }

    public ArrayList<Song> getSongsList() {
        return this.songs;
    }

    public ArrayList<SongArtist> getSongArtists() {
        return this.songArtists;
    }

    public void playSong(Song song) {
        //get id
        long currSong = song.getId();
        //set uri
        Uri trackUri = ContentUris.withAppendedId(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                currSong);

        // reset() comes first so a player left started, completed or in error can take a new data
        // source. prepare() is synchronous, so start() follows it directly.
        try {
            this.player.reset();
            this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.player.setDataSource(this.layoutGameActivity.getApplicationContext(), trackUri);
            this.player.setVolume(1,1);
            this.player.prepare();
            this.player.start();
            this.isPlayingSong = true;
        } catch(Exception e) {
            // On failure the buttons are not swapped, so Play stays visible.
            this.isPlayingSong = false;
            return;
        }

        try {
            scene.unregisterTouchArea(botaoPlay);
            scene.detachChild(botaoPlay);
            scene.attachChild(botaoStop);
            scene.registerTouchArea(botaoStop);
        } catch (Exception e) {}
    }

    /**
     * Returns the offset of the last line, which for a saved take is the end marker, so it is the
     * take's length in ms.
     */
    private long getLenght(String[] linhas) {
        int qtdLinhas = linhas.length;
        return this.capturaTempo(linhas[qtdLinhas - 1]);
    }

    /**
     * Read later by the playback thread for mp3Start and by the progress message, so it must be
     * set before playFile runs.
     */
    String mp3FileName;

    /**
     * Export reuses playback with the export flag, so kit switching and line parsing behave as in
     * a normal replay.
     */
    public void exportToMp3(String originalName, String mp3Name) {
        mp3FileName = mp3Name;
        try {
            playFile(originalName, true);

        } catch (Exception e) {
            Toast.makeText(layoutGameActivity, R.string.record_export_error, Toast.LENGTH_LONG).show();
        }
    }

    private void showMp3ProgressDialog(long lenght) {
        clearProgressNumberFormat();
        mp3ProgressDialog.setIcon(R.drawable.ic_launcher);

        mp3ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The max is in ms, and the loop reports elapsed ms, so a 900 ms take fills the bar at
        // 900.
        mp3ProgressDialog.setMax((int) lenght);
        final String msg = String.format(layoutGameActivity.getResources().getString(R.string.record_export_generating_file), "/Music/" + appName() + "/" + appName() + " - " + mp3FileName + ".mp3");
        mp3ProgressDialog.setMessage(msg);
        final String cancel = layoutGameActivity.getResources().getString(R.string.dialog_cancel);
        // Cancel only dismisses the dialog; the stopping happens in the dismiss listener below.
        mp3ProgressDialog.setButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mp3ProgressDialog.dismiss();
            }
        });
        // Every dismissal, whether by cancel or at the end of export, runs stop(), which ends the
        // replay loop and calls mp3Cancel.
        mp3ProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stop();
                base.showAdMob();
            }
        });
        mp3ProgressDialog.show();
        // The flag is added after show() and keeps the display on for the length of the export.
        mp3ProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        base.hideAdMob();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void clearProgressNumberFormat() {
        mp3ProgressDialog.setProgressNumberFormat(null);
    }
}
