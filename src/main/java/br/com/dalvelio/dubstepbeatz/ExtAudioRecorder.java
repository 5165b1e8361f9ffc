package br.com.dalvelio.dubstepbeatz;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone into an uncompressed PCM WAV file (16-bit, mono, 44.1 kHz). A thread
 * reads the AudioRecord and appends to the file; stop() waits for it and writes the header's
 * RIFF and data sizes.
 */
public class ExtAudioRecorder {
	
	/**
	 * Also written into the header, together with the byte rate RATE * 2.
	 */
	private static final int RATE = 44100;
	
	private AudioRecord audioRecord;
	private RandomAccessFile wav;
	private String outputFile;
	private Thread thread;
	/**
	 * Cleared by stop() on another thread. volatile lets the loop see the change.
	 */
	private volatile boolean gravando = false;
	private int bufferSize;
	/**
	 * Written only by the recording thread. stop() reads it after join(), which makes the final
	 * value visible.
	 */
	private int dataSize;
	
	/**
	 * Returns a new recorder on every call.
	 */
	public static ExtAudioRecorder getInstanse() {
		return new ExtAudioRecorder();
	}
	
	public void setOutputFile(String path) {
		outputFile = path;
	}
	
	/**
	 * Opens the microphone and the output file, truncated and given a header with zero sizes.
	 * On failure the recorder stays unprepared and start() does nothing.
	 */
	public void prepare() {
		try {
			// At least 100 ms of sound per read.
			bufferSize = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT), RATE / 10 * 2);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new IllegalStateException("microphone not available");
			}
			wav = new RandomAccessFile(outputFile, "rw");
			// Truncates any longer earlier file, so no stale bytes follow the new data.
			wav.setLength(0);
			dataSize = 0;
			// Sizes are 0 for now and the audio follows the 44 bytes. stop() rewrites the header.
			wav.write(header());
		} catch (Exception e) {
			Log.e("ExtAudioRecorder", "prepare", e);
			release();
		}
	}
	
	public void start() {
		// Ignored if prepare failed or a recording is already running.
		if (wav == null || gravando) {
			return;
		}
		audioRecord.startRecording();
		gravando = true;
		thread = new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[bufferSize];
				try {
					while (gravando) {
						int n = audioRecord.read(buffer, 0, buffer.length);
						if (n > 0) {
							wav.write(buffer, 0, n);
							dataSize += n;
						} else {
							// Nothing to read yet (or an error): wait instead of spinning.
							Thread.sleep(10);
						}
					}
				} catch (Exception e) {
					Log.e("ExtAudioRecorder", "recording", e);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Ends the recording: waits for the thread's last buffer, then fixes the header's sizes and
	 * closes the file, so it can be read back as soon as this returns.
	 */
	public void stop() {
		if (thread == null) {
			return;
		}
		gravando = false;
		try {
			// The join ensures the last buffer is written and dataSize is final before the header
			// is rewritten.
			thread.join();
		} catch (InterruptedException e) {}
		thread = null;
		audioRecord.stop();
		try {
			wav.seek(0);
			wav.write(header());
			wav.close();
		} catch (IOException e) {
			Log.e("ExtAudioRecorder", "stop", e);
		}
		wav = null;
	}
	
	/** Back to the state before setOutputFile, the microphone freed. */
	public void reset() {
		release();
		outputFile = null;
	}
	
	public void release() {
		// Stops first, so a running recording still gets its header sizes.
		stop();
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
		if (wav != null) {
			try {
				wav.close();
			} catch (IOException e) {}
			wav = null;
		}
	}
	
	/** 44-byte RIFF/WAVE header for dataSize bytes of 16-bit mono PCM at 44.1 kHz. */
	private byte[] header() {
		ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size is the file length minus 8. One second is 88200 data bytes, which gives
		// 88236.
		b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
		// 16-byte fmt chunk, format 1 (PCM), one channel.
		b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
		// Byte rate 88200, block align 2, 16 bits per sample.
		b.putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes()).putInt(dataSize);
		return b.array();
	}
}
