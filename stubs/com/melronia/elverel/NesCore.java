/*
 * Stand-in for the NES emulator core (CPU, picture and sound chips), an engine not rebuilt here.
 * It takes an iNES image, counts frames for the held buttons and paints a 256x240 picture with one
 * box per NES button (lit while held), a bar for the frame count and a mark per cheat code; it
 * keeps the sound and palette settings it is given and saves and restores its state.
 */
package com.melronia.elverel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

class NesCore {
	static final int WIDTH = 256, HEIGHT = 240;
	/** Controller bits in the order the NES reads them. */
	static final int A = 1, B = 2, SELECT = 4, START = 8, UP = 16, DOWN = 32, LEFT = 64, RIGHT = 128;
	private static final int STATE_MAGIC = 0x4e455353;
	private static final int DARK = 0xff303030;
	private static final int[] LIT = { 0xffe04040, 0xffe0a020, 0xff40a0e0, 0xff40c040,
			0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff };

	final int[] picture = new int[WIDTH * HEIGHT];
	private byte[] rom;
	private int frame;
	private int buttons;
	private List<String> genie = new ArrayList<String>();
	private boolean soundOn = true, soundDetailed = true, ntsc = true;
	private int volume = 2, hue = 72, tint = 56;

	/** Takes an iNES image; anything without the "NES\u001a" header is refused. */
	boolean load(byte[] data) {
		if (data == null || data.length < 16 || data[0] != 'N' || data[1] != 'E' || data[2] != 'S'
				|| data[3] != 0x1a)
			return false;
		rom = data;
		reset();
		return true;
	}

	void reset() {
		frame = 0;
		buttons = 0;
		paint();
	}

	void runFrame(int held) {
		if (rom == null)
			return;
		buttons = held;
		frame++;
		paint();
	}

	void saveState(OutputStream os) throws IOException {
		DataOutputStream out = new DataOutputStream(os);
		out.writeInt(STATE_MAGIC);
		out.writeInt(frame);
		out.writeInt(buttons);
		out.flush();
	}

	void loadState(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		if (in.readInt() != STATE_MAGIC)
			throw new IOException("not a saved state");
		frame = in.readInt();
		buttons = in.readInt();
		paint();
	}

	void setGenie(List<String> codes) {
		genie = new ArrayList<String>(codes);
		paint();
	}

	void setSound(boolean on, int volume, boolean detailed) {
		soundOn = on;
		this.volume = volume;
		soundDetailed = detailed;
	}

	void setPalette(boolean ntsc, int hue, int tint) {
		this.ntsc = ntsc;
		this.hue = hue;
		this.tint = tint;
	}

	/** Button i's box: A, B, Select, Start in a row, the d-pad as a cross to their left. */
	static int boxX(int i) {
		return i < 4 ? 130 + i * 30 : new int[] { 50, 50, 20, 80 }[i - 4];
	}

	static int boxY(int i) {
		return i < 4 ? 100 : new int[] { 70, 130, 100, 100 }[i - 4];
	}

	private void paint() {
		java.util.Arrays.fill(picture, 0xff000000);
		for (int i = 0; i < 8; i++)
			fill(boxX(i), boxY(i), 24, 24, (buttons & (1 << i)) != 0 ? LIT[i] : DARK);
		fill(0, 220, frame % WIDTH, 8, 0xff8080ff);
		for (int i = 0; i < genie.size() && i < 25; i++)
			fill(4 + i * 10, 4, 6, 6, 0xffffff00);
	}

	private void fill(int x, int y, int w, int h, int color) {
		for (int j = y; j < y + h; j++)
			java.util.Arrays.fill(picture, j * WIDTH + x, j * WIDTH + x + w, color);
	}
}
