/*
 * Declares the operations an implementing object must provide for groups and pads, user presets,
 * voice recording, MP3 handling, ads, background changes and the play, stop and record controls,
 * with no bodies here. Only getSelectingUserPreset, isRecordingVoice, mp3Start and
 * requestRecordPermission return values; the rest are commands.
 */
package br.com.dalvelio.dubstepbeatz;

public interface Base {

	public void reloadCurrentGroup();
	
	public void destroyApp();
			
	public void selectGroup();
	
	public void mp3PlayNota(int grupo, int pad, int nota);
	
	public void changeGroup(int grupo);
	
	public void playPad(int grupo, int pad, int pos);
	
	public void stopSelectingUserPreset();
	
	public int getSelectingUserPreset();
	
	public void gravarPad(int grupo, int pad, int pos);
	
	public boolean isRecordingVoice();

	public void hideAdMob();

	public void showAdMob();

	public void showInterstitial();

	public void setFundoType(int valor);

	public void changeFundo();

	public void recordVoz();

	public void requestUserPresetPad(int pad, int group);

	public void selectUserPreset(int user);

	public void config();

	public void stop();

	public void play();

	public void rec();

	public boolean mp3Start(String path, long startingTime);

	public void mp3Finish();

	public void mp3Cancel();

	public boolean requestRecordPermission();

	public void atualizaKitsRecord(String[] nomes, boolean aux);

	public void startRecordingVoice(int pad);

	public void stopRecordingVoice();
	
}
