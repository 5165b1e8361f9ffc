/*
 * Records a pad-driven beat session into an MP3 file through native code. A caller first calls
 * init. It loads the native libraries once per process and checks free external storage against
 * the requested duration. It then builds a temporary WAV path and the output MP3 path, creates
 * their folders, starts FMOD and the native generator, loads 45 pad sounds and starts recording.
 * While recording, soundPlay triggers pads, first stopping the colour category (orange, green or
 * blue) the pad belongs to. The session ends with either finishMp3Generator, which finalizes the
 * MP3, registers it with the media scanner and reports whether it exists, or cancelMp3Generator,
 * which aborts; both delete the WAV.
 */
package br.com.dalvelio.dubstepbeatz;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;

import org.fmod.FMOD;

/**
 * Each instance drives one recording session, and the private native methods at the bottom do the
 * audio work. None of them may run before init has loaded the libraries and opened the session.
 */
public class Mp3Generator {

    /**
     * Kept from init so finishMp3Generator can hand the MP3 to the media scanner.
     */
    private Context context;
    /**
     * Temporary WAV path, built only from the app name, so every session writes to the same file;
     * cancel and finish delete it.
     */
    private String wavFile;
    /**
     * Final MP3 path, also returned by getMp3FilePath; it stays null until init passes the space
     * check.
     */
    private String mp3File;
    /**
     * True from just before native init until cancel or finish; cancel checks it so it never tears
     * down a session that is not open.
     */
    private boolean gerando = false;
    /**
     * Static, so all instances share it and the three libraries are loaded once per process.
     */
    private static boolean librariesLoaded = false;

    /**
     * Returns false, after showing a toast, when free space is too low; in that case no paths are
     * set and no native call is made. Otherwise it opens the session and starts recording, then
     * returns true.
     */
    public boolean init(Context context, String file, long duracao) {

        this.context = context;

        // The flag is set only after all three loads return, so if one throws, the next init tries
        // all three again.
        if (!Mp3Generator.librariesLoaded) {
            System.loadLibrary("fmod");
            System.loadLibrary("mp3generator");
            System.loadLibrary("mp3lame");
            Mp3Generator.librariesLoaded = true;
        }

        // Free space is measured on the external storage root, which is where both output folders
        // are created.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableBlocks;
        long blocSize;
        long sdAvailSize;

        availableBlocks = stat.getAvailableBlocks();
        blocSize = stat.getBlockSize();
        // Bytes are converted to KB, e.g. 100000 available blocks of 4096 bytes give 409600000 /
        // 1024 = 400000 KB.
        sdAvailSize = (availableBlocks * blocSize) / 1024;
        // Requires 0.2 KB of free space per unit of duracao. For example, duracao 60000 needs
        // 12000 KB, so it passes with 400000 KB free.
        if(duracao * 0.2f > sdAvailSize){
        	// The figure shown is the KB requirement divided by 1024 and rounded; for duracao
        	// 60000 that is 12000 / 1024 = 11.72, shown as 12.
        	String message = String.format(context.getResources().getString(R.string.record_insufficient_space), Math.round(duracao * 0.2f/1024));
        	Toast.makeText(context, message, Toast.LENGTH_LONG ).show();
            return false;
        }

        String appName = context.getResources().getString(R.string.app_name);
        // Gives <external>/tmp/<app name>.wav.
        this.wavFile = Environment.getExternalStorageDirectory() + File.separator + "tmp" + File.separator +
        appName + ".wav";
        this.mp3File = Environment.getExternalStorageDirectory() + File.separator + "Music" + File.separator +
        appName + File.separator + appName + " - " + file + ".mp3";

        // The results of both mkdirs calls are ignored; the folders must exist before the native
        // code writes into them.
        File tmpfolder = new File(Environment.getExternalStorageDirectory() + File.separator + "tmp" + File.separator);
        tmpfolder.mkdirs();

        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Music" + File.separator +
                               appName + File.separator);
        folder.mkdirs();

        // Set before the native calls, so a cancel issued after any of them still closes the
        // native session and FMOD.
        this.gerando = true;
        // FMOD is started before the generator is given its paths, and all sounds are loaded
        // before Start begins recording.
        FMOD.init(context);
        this.mp3GeneratorInit(this.wavFile, this.mp3File, appName);

        this.loadSounds();
        this.mp3GeneratorStart();

        return true;
    }

    /**
     * Fills 45 native sound slots in three groups of 15: group A uses ids 0-14, B uses 15-29 and C
     * uses 30-44, so pad p of group g goes to id 15*g + p. A group set to KIT_USER takes its file
     * names from the user kit. Any other kit value k uses bundled assets named K<k><p>.ogg; pads
     * 4, 9 and 14 of such a kit may be replaced by a non-empty value from getKitPadFile.
     */
    private void loadSounds(){
    	String tmp;
    	int group1 = Preferences.getGroupAKit();
        int group2 = Preferences.getGroupBKit();
        int group3 = Preferences.getGroupCKit();

        if(group1 == Preferences.KIT_USER){
            // User-kit pads other than 4, 9 and 14 are always taken as asset names under sfx.
            this.mp3GeneratorLoadSound(0, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(0));
            this.mp3GeneratorLoadSound(1, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(1));
            this.mp3GeneratorLoadSound(2, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(2));
            this.mp3GeneratorLoadSound(3, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(3));

            // For pads 4, 9 and 14 of the user kit, a value starting with "K" is treated as a
            // bundled asset name; any other value is passed to native code unchanged as a complete
            // location.
            tmp = Preferences.getKitUserPadFile(4);
            if(tmp.startsWith("K"))
                this.mp3GeneratorLoadSound(4, "file:///android_asset/sfx/" + tmp);
            else
                this.mp3GeneratorLoadSound(4, tmp);

            this.mp3GeneratorLoadSound(5, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(5));
            this.mp3GeneratorLoadSound(6, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(6));
            this.mp3GeneratorLoadSound(7, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(7));
            this.mp3GeneratorLoadSound(8, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(8));

            tmp = Preferences.getKitUserPadFile(9);
            if(tmp.startsWith("K"))
                this.mp3GeneratorLoadSound(9, "file:///android_asset/sfx/" + tmp);
            else
                this.mp3GeneratorLoadSound(9, tmp);

            this.mp3GeneratorLoadSound(10, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(10));
            this.mp3GeneratorLoadSound(11, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(11));
            this.mp3GeneratorLoadSound(12, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(12));
            this.mp3GeneratorLoadSound(13, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(13));

            tmp = Preferences.getKitUserPadFile(14);
            if(tmp.startsWith("K"))
                this.mp3GeneratorLoadSound(14, "file:///android_asset/sfx/" + tmp);
            else
                this.mp3GeneratorLoadSound(14, tmp);

        }else{
            this.mp3GeneratorLoadSound(0, "file:///android_asset/sfx/K" + group1 + "0.ogg");
            this.mp3GeneratorLoadSound(1, "file:///android_asset/sfx/K" + group1 + "1.ogg");
            this.mp3GeneratorLoadSound(2, "file:///android_asset/sfx/K" + group1 + "2.ogg");
            this.mp3GeneratorLoadSound(3, "file:///android_asset/sfx/K" + group1 + "3.ogg");

            // An empty string means this pad has no replacement, so the bundled K<kit>4.ogg asset
            // is used.
            tmp = Preferences.getKitPadFile(group1, 4);
            if(tmp.equals(""))
                this.mp3GeneratorLoadSound(4, "file:///android_asset/sfx/K" + group1 + "4.ogg");
            else
                this.mp3GeneratorLoadSound(4, tmp);

            this.mp3GeneratorLoadSound(5, "file:///android_asset/sfx/K" + group1 + "5.ogg");
            this.mp3GeneratorLoadSound(6, "file:///android_asset/sfx/K" + group1 + "6.ogg");
            this.mp3GeneratorLoadSound(7, "file:///android_asset/sfx/K" + group1 + "7.ogg");
            this.mp3GeneratorLoadSound(8, "file:///android_asset/sfx/K" + group1 + "8.ogg");

            tmp = Preferences.getKitPadFile(group1, 9);
            if(tmp.equals(""))
                this.mp3GeneratorLoadSound(9, "file:///android_asset/sfx/K" + group1 + "9.ogg");
            else
                this.mp3GeneratorLoadSound(9, tmp);

            this.mp3GeneratorLoadSound(10, "file:///android_asset/sfx/K" + group1 + "10.ogg");
            this.mp3GeneratorLoadSound(11, "file:///android_asset/sfx/K" + group1 + "11.ogg");
            this.mp3GeneratorLoadSound(12, "file:///android_asset/sfx/K" + group1 + "12.ogg");
            this.mp3GeneratorLoadSound(13, "file:///android_asset/sfx/K" + group1 + "13.ogg");

            tmp = Preferences.getKitPadFile(group1, 14);
            if(tmp.equals(""))
                this.mp3GeneratorLoadSound(14, "file:///android_asset/sfx/K" + group1 + "14.ogg");
            else
                this.mp3GeneratorLoadSound(14, tmp);
        }

        // Every group on KIT_USER reads the same user pad files 0-14, so two groups set to the
        // user kit load identical sounds into different id ranges.
        if(group2 == Preferences.KIT_USER){
            this.mp3GeneratorLoadSound(15, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(0));
            this.mp3GeneratorLoadSound(16, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(1));
            this.mp3GeneratorLoadSound(17, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(2));
            this.mp3GeneratorLoadSound(18, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(3));

            tmp = Preferences.getKitUserPadFile(4);
            if(tmp.startsWith("K"))
                this.mp3GeneratorLoadSound(19, "file:///android_asset/sfx/" + tmp);
            else
                this.mp3GeneratorLoadSound(19, tmp);

            this.mp3GeneratorLoadSound(20, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(5));
            this.mp3GeneratorLoadSound(21, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(6));
            this.mp3GeneratorLoadSound(22, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(7));
            this.mp3GeneratorLoadSound(23, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(8));

            tmp = Preferences.getKitUserPadFile(9);
            if(tmp.startsWith("K"))
                this.mp3GeneratorLoadSound(24, "file:///android_asset/sfx/" + tmp);
            else
                this.mp3GeneratorLoadSound(24, tmp);

            this.mp3GeneratorLoadSound(25, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(10));
            this.mp3GeneratorLoadSound(26, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(11));
            this.mp3GeneratorLoadSound(27, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(12));
            this.mp3GeneratorLoadSound(28, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(13));

            tmp = Preferences.getKitUserPadFile(14);
            if(tmp.startsWith("K"))
                this.mp3GeneratorLoadSound(29, "file:///android_asset/sfx/" + tmp);
            else
                this.mp3GeneratorLoadSound(29, tmp);
        }else{
            this.mp3GeneratorLoadSound(15, "file:///android_asset/sfx/K" + group2 + "0.ogg");
            this.mp3GeneratorLoadSound(16, "file:///android_asset/sfx/K" + group2 + "1.ogg");
            this.mp3GeneratorLoadSound(17, "file:///android_asset/sfx/K" + group2 + "2.ogg");
            this.mp3GeneratorLoadSound(18, "file:///android_asset/sfx/K" + group2 + "3.ogg");

            tmp = Preferences.getKitPadFile(group2, 4);
            if(tmp.equals(""))
                this.mp3GeneratorLoadSound(19, "file:///android_asset/sfx/K" + group2 + "4.ogg");
            else
                this.mp3GeneratorLoadSound(19, tmp);

            this.mp3GeneratorLoadSound(20, "file:///android_asset/sfx/K" + group2 + "5.ogg");
            this.mp3GeneratorLoadSound(21, "file:///android_asset/sfx/K" + group2 + "6.ogg");
            this.mp3GeneratorLoadSound(22, "file:///android_asset/sfx/K" + group2 + "7.ogg");
            this.mp3GeneratorLoadSound(23, "file:///android_asset/sfx/K" + group2 + "8.ogg");

            tmp = Preferences.getKitPadFile(group2, 9);
            if(tmp.equals(""))
                this.mp3GeneratorLoadSound(24, "file:///android_asset/sfx/K" + group2 + "9.ogg");
            else
                this.mp3GeneratorLoadSound(24, tmp);

            this.mp3GeneratorLoadSound(25, "file:///android_asset/sfx/K" + group2 + "10.ogg");
            this.mp3GeneratorLoadSound(26, "file:///android_asset/sfx/K" + group2 + "11.ogg");
            this.mp3GeneratorLoadSound(27, "file:///android_asset/sfx/K" + group2 + "12.ogg");
            this.mp3GeneratorLoadSound(28, "file:///android_asset/sfx/K" + group2 + "13.ogg");

            tmp = Preferences.getKitPadFile(group2, 14);
            if(tmp.equals(""))
                this.mp3GeneratorLoadSound(29, "file:///android_asset/sfx/K" + group2 + "14.ogg");
            else
                this.mp3GeneratorLoadSound(29, tmp);
        }

        // Group C fills the last range, ids 30-44, by the same rules as A and B.
        if(group3 == Preferences.KIT_USER){
            this.mp3GeneratorLoadSound(30, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(0));
            this.mp3GeneratorLoadSound(31, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(1));
            this.mp3GeneratorLoadSound(32, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(2));
            this.mp3GeneratorLoadSound(33, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(3));

            tmp = Preferences.getKitUserPadFile(4);
            if(tmp.startsWith("K"))
                this.mp3GeneratorLoadSound(34, "file:///android_asset/sfx/" + tmp);
            else
                this.mp3GeneratorLoadSound(34, tmp);

            this.mp3GeneratorLoadSound(35, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(5));
            this.mp3GeneratorLoadSound(36, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(6));
            this.mp3GeneratorLoadSound(37, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(7));
            this.mp3GeneratorLoadSound(38, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(8));

            tmp = Preferences.getKitUserPadFile(9);
            if(tmp.startsWith("K"))
                this.mp3GeneratorLoadSound(39, "file:///android_asset/sfx/" + tmp);
            else
                this.mp3GeneratorLoadSound(39, tmp);

            this.mp3GeneratorLoadSound(40, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(10));
            this.mp3GeneratorLoadSound(41, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(11));
            this.mp3GeneratorLoadSound(42, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(12));
            this.mp3GeneratorLoadSound(43, "file:///android_asset/sfx/" + Preferences.getKitUserPadFile(13));

            tmp = Preferences.getKitUserPadFile(14);
            if(tmp.startsWith("K"))
                this.mp3GeneratorLoadSound(44, "file:///android_asset/sfx/" + tmp);
            else
                this.mp3GeneratorLoadSound(44, tmp);

        }else{
            this.mp3GeneratorLoadSound(30, "file:///android_asset/sfx/K" + group3 + "0.ogg");
            this.mp3GeneratorLoadSound(31, "file:///android_asset/sfx/K" + group3 + "1.ogg");
            this.mp3GeneratorLoadSound(32, "file:///android_asset/sfx/K" + group3 + "2.ogg");
            this.mp3GeneratorLoadSound(33, "file:///android_asset/sfx/K" + group3 + "3.ogg");

            tmp = Preferences.getKitPadFile(group3, 4);
            if(tmp.equals(""))
                this.mp3GeneratorLoadSound(34, "file:///android_asset/sfx/K" + group3 + "4.ogg");
            else
                this.mp3GeneratorLoadSound(34, tmp);

            this.mp3GeneratorLoadSound(35, "file:///android_asset/sfx/K" + group3 + "5.ogg");
            this.mp3GeneratorLoadSound(36, "file:///android_asset/sfx/K" + group3 + "6.ogg");
            this.mp3GeneratorLoadSound(37, "file:///android_asset/sfx/K" + group3 + "7.ogg");
            this.mp3GeneratorLoadSound(38, "file:///android_asset/sfx/K" + group3 + "8.ogg");

            tmp = Preferences.getKitPadFile(group3, 9);
            if(tmp.equals(""))
                this.mp3GeneratorLoadSound(39, "file:///android_asset/sfx/K" + group3 + "9.ogg");
            else
                this.mp3GeneratorLoadSound(39, tmp);

            this.mp3GeneratorLoadSound(40, "file:///android_asset/sfx/K" + group3 + "10.ogg");
            this.mp3GeneratorLoadSound(41, "file:///android_asset/sfx/K" + group3 + "11.ogg");
            this.mp3GeneratorLoadSound(42, "file:///android_asset/sfx/K" + group3 + "12.ogg");
            this.mp3GeneratorLoadSound(43, "file:///android_asset/sfx/K" + group3 + "13.ogg");

            tmp = Preferences.getKitPadFile(group3, 14);
            if(tmp.equals(""))
                this.mp3GeneratorLoadSound(44, "file:///android_asset/sfx/K" + group3 + "14.ogg");
            else
                this.mp3GeneratorLoadSound(44, tmp);
        }
    }

    /**
     * The category comes from the pad position within its group. Ids where id % 5 == 0 (0, 5, ...,
     * 40) stop orange, and id % 5 == 4 (4, 9, ..., 44) stop green. Everything else, including any
     * id outside 0-44, stops blue; for example id 27 gives 27 % 5 = 2, so blue.
     */
    public void soundPlay(int idSound){

        if(idSound == 0 || idSound == 5 || idSound == 10 || idSound == 15 ||
           idSound == 20 || idSound == 25 || idSound == 30 || idSound == 35 ||
           idSound == 40){
            this.mp3GeneratorStopOrange();
        }else if(idSound == 4 || idSound == 9 || idSound == 14 || idSound == 19 ||
                 idSound == 24 || idSound == 29 || idSound == 34 || idSound == 39 ||
                 idSound == 44){
            this.mp3GeneratorStopGreen();
        }else{
            this.mp3GeneratorStopBlue();
        }

        // The stop runs before the play, so the category is silenced first and the new sound is
        // left playing.
        this.mp3GeneratorSoundPlay(idSound);
    }

    /**
     * Stops the orange category without playing anything, using the same native call soundPlay
     * uses for ids divisible by 5.
     */
    public void soundStopOrange(){
        this.mp3GeneratorStopOrange();
    }

    /**
     * Aborts an open session and deletes the temporary WAV, swallowing every exception. The WAV
     * step runs even if no session was open. If init never set the path, the File constructor
     * throws NullPointerException, which the catch absorbs.
     */
    public void cancelMp3Generator() {
        try {
            if (this.gerando == true) {
                // The flag is cleared before the native calls, so a repeated cancel, or one after
                // an exception here, never calls mp3GeneratorCancel or FMOD.close again.
                this.gerando = false;
                this.mp3GeneratorCancel();
                FMOD.close();
            }
        } catch (Exception e) {
        }

        try {
            File fl = new File(this.wavFile);
            fl.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike cancel, this does not check gerando; it always calls mp3GeneratorFinish and
     * FMOD.close, ignoring any exception they throw. It then scans the MP3, deletes the WAV and
     * reports whether the MP3 file exists.
     */
    public boolean finishMp3Generator() {

        this.gerando = false;

        try {
            this.mp3GeneratorFinish();
            FMOD.close();
        } catch (Exception e) {
        }

        // No MIME types and no callback are passed, so the scan starts in the background and this
        // method does not wait for it.
        MediaScannerConnection.scanFile(this.context, new String[]{this.mp3File}, null, null);

        try {
            File fl = new File(this.wavFile);
            fl.delete();
        } catch (Exception e) {
        }

        // True only when a file exists at the MP3 path; its size and contents are not checked.
        File fl = new File(this.mp3File);
        return fl.exists();

    }
    
    /**
     * Null until an init call has got past the space check; afterwards it keeps the path of the
     * latest session, even after finish or cancel.
     */
    public String getMp3FilePath() {
    	return this.mp3File;
    }

    /**
     * Native entry points, in the order this class uses them: Init with the paths, LoadSound for
     * each id, Start, then SoundPlay and the Stop calls while recording, and finally Finish or
     * Cancel.
     */
    private native void mp3GeneratorInit(String wavFile, String mp3File, String name);
    private native void mp3GeneratorLoadSound(int idSound, String filename);
    private native void mp3GeneratorStart();
    private native void mp3GeneratorSoundPlay(int idSound);
    private native void mp3GeneratorSoundStop(int idSound);
    private native void mp3GeneratorFinish();
    private native void mp3GeneratorCancel();
    /**
     * The three category stops match the id classification in soundPlay: orange for id % 5 == 0,
     * green for id % 5 == 4, blue otherwise.
     */
    private native void mp3GeneratorStopOrange();
    private native void mp3GeneratorStopGreen();
    private native void mp3GeneratorStopBlue();

}
