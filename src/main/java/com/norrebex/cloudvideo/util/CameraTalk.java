/*
 * Streams microphone audio to a TCP server for two-way talk. start spawns one worker that switches
 * audio to communication mode with speakerphone and opens an 8000 Hz mono 16-bit recorder. It
 * connects with a 5 s timeout and sends a header line carrying the session id. It then encodes
 * captured samples to G.711 A-law and writes them in 160-sample packets until interrupted. The
 * listener hears of start success or failure and of send failures, all on the worker thread. stop
 * only interrupts; the worker releases recorder and socket and clears workThread itself under the
 * object's monitor.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Arrays;

public class CameraTalk {
	private final String TAG = getClass().getName();
	private String serverHost;
	private int serverPort;
	private int audioType;
	private String sessionId;
	/**
	 * The worker reads this for each packet; while true, silent packets keep flowing instead of
	 * the stream stopping.
	 */
	private boolean mute;
	private Context context;
	private StatusListener listener;
	/**
	 * Non-null while a worker exists. start checks it to avoid a second worker, and the worker
	 * resets it to null when it ends.
	 */
	private Thread workThread = null;

	private static final int AUDIO_STREAM_TYPE_G711A = 0;

	/**
	 * Callbacks run on the worker thread, so listeners that touch views need to hand off to the
	 * main thread.
	 */
	public interface StatusListener {
		void onStartSuccess(CameraTalk cameraTalk);
		void onStartFail(CameraTalk cameraTalk);
		void onTransportFail(CameraTalk cameraTalk);
	}

	public CameraTalk(String serverHost, int serverPort, int audioType,
					  String sessionId, Context context) {
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		this.audioType = audioType;
		this.sessionId = sessionId;
		this.context = context;
	}

	public void setStatusListener(StatusListener statusListener) {
		this.listener = statusListener;
	}

	public void start() {
		if (workThread == null) {
			workThread = new Thread(new AudioWorkTask());
			workThread.start();
		}
	}

	/**
	 * Returns at once; cleanup happens later on the worker.
	 */
	public void stop() {
		synchronized (this) {
			if (workThread != null) {
				workThread.interrupt();
				/* do not set workThread to null, AudioWorkTask will do it. */
			}
		}
	}

	public void mute(boolean mute) {
		this.mute = mute;
	}

	private class AudioWorkTask implements Runnable {
		@Override
		public void run() {
			OutputStream os = null;

			/* step1. set sound mode */
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setSpeakerphoneOn(true);

			/* step2. init audio record */
			int audioRecordBufferSize = AudioRecord.getMinBufferSize(8000,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// The size from getMinBufferSize serves both as the record buffer size and as the read
			// length in shorts.
			short[] audioRecordBuffer = new short[audioRecordBufferSize];
			AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, audioRecordBufferSize);

			/* step3. init socket */
			Socket socket = new Socket();
			SocketAddress socketAddr = new InetSocketAddress(serverHost, serverPort);
			Log.i(TAG, "start connect to server " + serverHost + ":" + serverPort);
			/* any failure below breaks out to the cleanup code */
			do {
				try {
					socket.connect(socketAddr, 5000);
				} catch (IOException e) {
					Log.e(TAG, "connect to server " + serverHost + ":" + serverPort + " fail");
					// Nulling the socket makes the cleanup skip closing a socket that never
					// connected.
					socket = null;
					if (listener != null) {
						listener.onStartFail(CameraTalk.this);
					}
					break;
				}
				try {
					socket.setSoTimeout(5000);
				} catch (SocketException e) {
					Log.e(TAG, "set socket timeout fail");
					if (listener != null) {
						listener.onStartFail(CameraTalk.this);
					}
					break;
				}
				try {
					os = socket.getOutputStream();
				} catch (IOException e) {
					Log.e(TAG, "get output stream fail");
					if (listener != null) {
						listener.onStartFail(CameraTalk.this);
					}
					break;
				}

				// Reached only after connect, timeout and output stream have all succeeded.
				if (listener != null) {
					listener.onStartSuccess(CameraTalk.this);
				}

				/* step4. send head data. */
				String tag = "evmTcp:";
				// The header is sent once before any audio: "evmTcp:EG", the session id, then CRLF
				// CRLF.
				tag += "EG";
				tag += sessionId;
				tag += "\r\n\r\n";
				try {
					os.write(tag.getBytes("UTF-8"));
				} catch (Exception e) {
					Log.e(TAG, "send head data fail");
					if (listener != null) {
						listener.onTransportFail(CameraTalk.this);
					}
					break;
				}

				/* step5. loop to read & send */
				audioRecord.startRecording();

				// Holds samples read but not yet packed; fewer than 160 remain after each pass.
				short[] audioLeftBuffer = new short[audioRecordBufferSize * 2];
				int audioLeftSize = 0;
				int pktSize = 160; /* 160 samples per packet */
				short[] pcmBuffer = new short[pktSize];
				byte[] g711Buffer = new byte[pktSize];
				// Each packet is 163 bytes: a 3-byte head, then 160 A-law bytes, one per sample.
				// At 8000 samples/s that is 20 ms of audio, or 50 packets per second.
				byte[] sendBuffer = new byte[pktSize + 3];

				// The condition reads workThread, so stop() ends the stream at the next check.
				while (!workThread.isInterrupted()) {
					int n = audioRecord.read(audioRecordBuffer, 0, audioRecordBufferSize);
					// Negative returns are AudioRecord error codes; the read is simply retried.
					if (n < 0) {
						/* read failed, ignore it. */
						continue;
					}

					System.arraycopy(audioRecordBuffer, 0, audioLeftBuffer, audioLeftSize, n);
					audioLeftSize += n;
					int sendSize = 0;
					// Example: with 50 samples left over and a read of 320, audioLeftSize is 370.
					// Two packets consume 320, and the remaining 50 are moved to the front for the
					// next pass.
					while (sendSize + pktSize <= audioLeftSize) {
						try {
							/* 3-byte packet head */
							sendBuffer[0] = "$".getBytes("UTF-8")[0];
							sendBuffer[1] = AUDIO_STREAM_TYPE_G711A; /* 0 g711a, only audio_stream_type_g711a */
							sendBuffer[2] = (byte) 0xA0; /* 160A0, sps is 8000, only mono(04), 160 is 8000/50 */
							if (!mute) {
								System.arraycopy(audioLeftBuffer, sendSize, pcmBuffer, 0, pktSize);
							} else {
								// Muted packets are encoded from zeros, but sendSize still
								// advances, so captured audio is discarded at the same rate.
								Arrays.fill(pcmBuffer, (short) 0);
							}
							sendSize += pktSize;
							G711Code.G711aEncoder(pcmBuffer, g711Buffer, pktSize);
							System.arraycopy(g711Buffer, 0, sendBuffer, 3, pktSize);
							os.write(sendBuffer);
						} catch (Exception e) {
							Log.e(TAG, "send audio data fail");
							if (listener != null) {
								listener.onTransportFail(CameraTalk.this);
							}
							// Interrupting its own thread makes the outer loop exit after this
							// inner loop breaks; the compaction below still runs once.
							workThread.interrupt();
							break;
						}
					}

					/* keep the unsent samples at the head of the buffer */
					System.arraycopy(audioLeftBuffer, sendSize, audioLeftBuffer, 0, audioLeftSize - sendSize);
					audioLeftSize -= sendSize;
				}
			} while (false);

			Log.e(TAG, "end of send task " + serverHost + ":" + serverPort);

			// Recorder, stream and socket are released here whichever path left the block. os and
			// socket are skipped when they were never obtained.
			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
			// Cleared under the same monitor stop() uses, so start() can launch a new worker
			// afterwards.
			synchronized (CameraTalk.this) {
				workThread = null;
			}
		}
	}

	/** G711 encoder and decoder */
	public static class G711Code {
		/**
		 * Returns the index of the first table entry not below val, or size if val exceeds them
		 * all; linear2alaw uses it as the segment number.
		 */
		static short search(short val, short table[], short size) {
			short i;

			for (i = 0; i < size; i++) {
				if (val <= table[i])
					return (i);
			}
			return (size);
		}

		static short[] seg_end = { 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF, 0x3FFF, 0x7FFF };

		/**
		 * Maps a 16-bit PCM sample to one A-law byte: segment in bits 4–6, four mantissa bits
		 * below, the result XORed with a sign-dependent mask. Example: 100 gives segment 0 and
		 * mantissa 100>>4 = 6, so 0x06 ^ 0xD5 = 0xD3. 1000 gives segment 2 and mantissa
		 * (1000>>5)&0xF = 15, so 0x2F ^ 0xD5 = 0xFA.
		 */
		static byte linear2alaw(short pcm_val) {
			// 2's complement (16-bit range)
			short mask;
			short seg;
			byte aval;

			if (pcm_val >= 0) {
				mask = 0xD5; // sign (7th) bit = 1
			} else {
				mask = 0x55; // sign bit = 0
				// Negatives use -x-1, so -1 becomes magnitude 0 and -32768 becomes 32767, staying
				// inside the short range.
				pcm_val = (short)(-pcm_val - 1);
				if (pcm_val < 0) {
					pcm_val = 32767; //32 767
				}
			}

			// Convert the scaled magnitude to segment number.
			seg = search(pcm_val, seg_end, (short)8);
			// Combine the sign, segment, and quantization bits.
			if (seg >= 8)  // out of range, return maximum value.
			{
				return (byte) ((0x7F ^ mask));
			} else {
				aval = (byte) (seg << SEG_SHIFT);
				if (seg < 2) {
					//轻微损失了一些精度
					aval |= (pcm_val >> 4) & QUANT_MASK;
				} else {
					aval |= (pcm_val >> (seg + 3)) & QUANT_MASK; // QUANT_MASK: 0xF
				}
				return (byte) (aval ^ mask);
			}
		}

		static private final int SIGN_BIT = (0x80); // Sign bit for a A-law byte.
		static private final int QUANT_MASK = (0xf); // Quantization field mask.
		static private final int SEG_SHIFT = (4); // Left shift for segment number.
		static private final int SEG_MASK = (0x70); // Segment field mask.

		/**
		 * Inverse of linear2alaw. Example: 0xD3 XOR 0x55 is 0x86, so mantissa 6 becomes 96,
		 * segment 0 adds 8 to give 104, and the set sign bit keeps it +104. 0xFA gives mantissa
		 * 240 and segment 2, so (240+264)<<1 = 1008.
		 */
		static short alaw2linear(byte a_val) {
			short t;
			short seg;

			a_val ^= 0x55;

			t = (short) ((a_val & QUANT_MASK) << 4);  // 得到a-lae数据的尾数 m，转换位16bit数据的尾数 M：M=m * 16
			seg = (short) ((a_val & SEG_MASK) >> 4);  // 得到A-Law 段地址置于seg

			switch (seg) {
				case 0: {
					// 小信号的情况 t = t * 16 + 8
					t += 8; // 算法 补上中间值，8 是 1000
				}
				break;
				case 1: {
					// 大信号的情况 t = (t * 16 + 264) * (2^(seg-1))
					t += 0x108; // 264 = 0x100+8
				}
				break;
				default: //case 2,3,4,5,6,7，
				{
					t += 0x108;

					// t = (t * 16 + 264) * 2^(seg-1)
					t <<= seg-1;
				}
				break;
			}
			// 根据最高位 得到最终数据
			return ((a_val & SIGN_BIT) != 0 ? t : (short) (-t));
		}

		/**
		 * Encodes the first size samples; both arrays must hold at least size elements. CameraTalk
		 * calls it with 160 per packet.
		 */
		public static void G711aEncoder(short[] pcm, byte[] code, int size)
		{
			int i = 0;

			for (i = 0; i < size; i++)
			{
				code[i] = G711Code.linear2alaw(pcm[i]);
			}
		}

		public static void G711aDecoder(short[] pcm, byte[] code, int size)
		{
			int i = 0;

			for (i = 0; i < size; i++)
			{
				pcm[i] = G711Code.alaw2linear(code[i]);
			}
		}
	}
}
