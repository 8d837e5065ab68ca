/*
 * Keeps the five values in which one PCM WAVE header differs from another and converts them to and
 * from bytes. write derives block align, byte rate and the RIFF size from those values and emits
 * the whole header in order. read fills the values back from the first 44 bytes of a stream, so
 * the no-argument constructor is meant to be followed by read. Both directions go through small
 * helpers that put the low byte first.
 */
package com.mellavio.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The 44-byte header of a PCM WAVE file: RIFF chunk, "fmt " chunk of 16 bytes, then the "data"
 * chunk's id and size. All numbers are little-endian.
 */
public class WaveHeader {
	public static final int HEADER_LENGTH = 44;

	private short mFormat;
	private short mNumChannels;
	private int mSampleRate;
	private short mBitsPerSample;
	private int mNumBytes;

	public WaveHeader() {
	}

	public WaveHeader(short format, short numChannels, int sampleRate, short bitsPerSample, int numBytes) {
		mFormat = format;
		mNumChannels = numChannels;
		mSampleRate = sampleRate;
		mBitsPerSample = bitsPerSample;
		mNumBytes = numBytes;
	}

	public void write(OutputStream out) throws IOException {
		// Bytes per sample frame: 1 channel × 16 bits / 8 gives 2, so at 8000 Hz the byte rate
		// written below is 16000.
		int blockAlign = mNumChannels * mBitsPerSample / 8;
		writeId(out, "RIFF");
		// The RIFF size counts what follows this field: "WAVE" (4), plus the fmt chunk with its id
		// and size (24), plus the data id and size (8), 36 in all, then the samples.
		writeInt(out, 36 + mNumBytes);
		writeId(out, "WAVE");
		writeId(out, "fmt ");
		writeInt(out, 16);
		writeShort(out, mFormat);
		writeShort(out, mNumChannels);
		writeInt(out, mSampleRate);
		writeInt(out, mSampleRate * blockAlign);
		writeShort(out, blockAlign);
		writeShort(out, mBitsPerSample);
		writeId(out, "data");
		writeInt(out, mNumBytes);
	}

	/**
	 * Reads the header from the start of a stream; throws IOException when it is not RIFF/WAVE.
	 */
	public void read(InputStream in) throws IOException {
		byte[] b = new byte[HEADER_LENGTH];
		int n = 0;
		while (n < b.length) {
			// read may return fewer bytes than asked, so the loop runs until all 44 are in; an end
			// of stream before that throws with the count gathered.
			int len = in.read(b, n, b.length - n);
			if (len < 0) {
				throw new IOException("WAVE header too short: " + n + " bytes");
			}
			n += len;
		}
		if (!new String(b, 0, 4, "US-ASCII").equals("RIFF") || !new String(b, 8, 4, "US-ASCII").equals("WAVE")) {
			throw new IOException("not a RIFF/WAVE file");
		}
		// The fixed offsets match the layout write produces; byte rate and block align at 28 and
		// 32 are skipped, since they follow from the other values.
		mFormat = (short) readInt(b, 20, 2);
		mNumChannels = (short) readInt(b, 22, 2);
		mSampleRate = readInt(b, 24, 4);
		mBitsPerSample = (short) readInt(b, 34, 2);
		mNumBytes = readInt(b, 40, 4);
	}

	public int getNumBytes() {
		return mNumBytes;
	}

	public short getNumChannels() {
		return mNumChannels;
	}

	public short getBitsPerSample() {
		return mBitsPerSample;
	}

	public int getSampleRate() {
		return mSampleRate;
	}

	private static void writeId(OutputStream out, String id) throws IOException {
		out.write(id.getBytes("US-ASCII"));
	}

	private static void writeInt(OutputStream out, int val) throws IOException {
		writeShort(out, val);
		writeShort(out, val >> 16);
	}

	private static void writeShort(OutputStream out, int val) throws IOException {
		// OutputStream.write keeps only the low 8 bits, so no masking is needed.
		out.write(val);
		out.write(val >> 8);
	}

	private static int readInt(byte[] b, int offset, int size) {
		int val = 0;
		for (int i = size - 1; i >= 0; i--) {
			// Starts at the highest-offset byte and shifts each lower one in after it; the mask
			// stops a negative byte from sign-extending. Bytes 0x40 0x1F at offset 24 give 0x1F40,
			// which is 8000.
			val = (val << 8) | (b[offset + i] & 0xFF);
		}
		return val;
	}
}
