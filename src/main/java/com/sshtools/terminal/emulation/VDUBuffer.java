package com.sshtools.terminal.emulation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The terminal's cells, each an int with the character in its low 16 bits and the attributes
 * above: BOLD, UNDERLINE, INVERSE, then the foreground colour in bits 3-6 and the background in
 * bits 7-10 (0 the default, else the colour's index plus one). 0 is a blank cell. Lines scrolled
 * off the top stay in the scrollback, at most maxBufSize of them.
 */
public class VDUBuffer {

	public static final int BOLD = 1, UNDERLINE = 2, INVERSE = 4;

	public int width, height;
	public int cursorX, cursorY;
	/** The index of the first line of the screen, and of the first line shown */
	public int screenBase, windowBase;
	public int maxBufSize = 1000;
	protected int attributes;
	private List<int[]> lines = new ArrayList<>();
	private VDUDisplay display;

	public VDUBuffer(int width, int height) {
		setScreenSize(width, height);
	}

	public void setDisplay(VDUDisplay display) {
		this.display = display;
	}

	public void redraw() {
		if (display != null)
			display.redraw();
	}

	/**
	 * The cell at a column and a row of the lines shown.
	 */
	public synchronized int getCell(int col, int row) {
		return lines.get(windowBase + row)[col];
	}

	/**
	 * Moves the view, from 0 (the oldest line) to screenBase (the screen).
	 */
	public synchronized void setWindowBase(int base) {
		base = Math.max(0, Math.min(base, screenBase));
		if (base != windowBase) {
			windowBase = base;
			redraw();
		}
	}

	protected void putChar(char c) {
		if (cursorX >= width) {
			cursorX = 0;
			lineFeed();
		}
		lines.get(screenBase + cursorY)[cursorX++] = attributes << 16 | c;
	}

	/**
	 * Moves the cursor down, scrolling at the bottom. A view at the screen follows it.
	 */
	protected void lineFeed() {
		if (cursorY < height - 1) {
			cursorY++;
			return;
		}
		boolean bottom = windowBase == screenBase;
		lines.add(new int[width]);
		if (lines.size() > height + maxBufSize) {
			lines.remove(0);
			windowBase = Math.max(0, windowBase - 1);
		}
		screenBase = lines.size() - height;
		if (bottom)
			windowBase = screenBase;
	}

	/**
	 * Blanks the screen's cells from one position to another (row * width + column), the last
	 * excluded.
	 */
	protected void erase(int from, int to) {
		for (int i = from; i < to; i++)
			lines.get(screenBase + i / width)[i % width] = 0;
	}

	/**
	 * Rows that a smaller screen loses go from below the cursor first, then into the scrollback;
	 * a larger one takes them back.
	 */
	public synchronized void setScreenSize(int w, int h) {
		int cursor = screenBase + cursorY;
		while (lines.size() - screenBase > h && lines.size() > cursor + 1)
			lines.remove(lines.size() - 1);
		while (lines.size() < h)
			lines.add(new int[w]);
		lines.replaceAll(l -> Arrays.copyOf(l, w));
		width = w;
		height = h;
		screenBase = windowBase = lines.size() - h;
		cursorY = Math.max(0, Math.min(h - 1, cursor - screenBase));
		cursorX = Math.min(cursorX, w - 1);
		redraw();
	}
}
