/*
 * Remote text goes through putString, a character-level state machine whose state and parameter
 * buffer are fields, so an escape sequence split across two calls still completes. Finished CSI
 * sequences reach csi, which moves the cursor, erases, or sets attributes through sgr. While
 * readLine waits, typed keys build its line; otherwise send writes them to the output stream.
 */
package com.sshtools.terminal.emulation;

import com.sshtools.terminal.vt.commonawt.CommonAWTUtils;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A VT100 subset over the buffer: control characters, cursor moves, erases and colours. Keys
 * typed go to the remote side, or to the line that readLine waits for.
 */
public class TerminalEmulation extends VDUBuffer {

	/**
	 * Parser states: after ESC, inside CSI, one character to drop after ESC (, ) or #, and inside
	 * OSC.
	 */
	private static final int NORMAL = 0, ESCAPE = 1, CSI = 2, SKIP_ONE = 3, OSC = 4;

	private CommonAWTUtils utils = new CommonAWTUtils();
	private OutputStream out;
	private boolean localEcho;
	private StringBuilder line;
	private int state;
	private StringBuilder params = new StringBuilder();

	public TerminalEmulation(int width, int height) {
		super(width, height);
	}

	public void setOutputStream(OutputStream out) {
		this.out = out;
	}

	public void setLocalEcho(boolean localEcho) {
		this.localEcho = localEcho;
	}

	public synchronized void putString(String s) {
		for (char c : s.toCharArray()) {
			if (state == ESCAPE) {
				// The character after ESC is consumed; any but [, ], (, ) or # ends the sequence.
				state = c == '[' ? CSI : c == ']' ? OSC : "()#".indexOf(c) >= 0 ? SKIP_ONE : NORMAL;
				params.setLength(0);
			} else if (state == CSI) {
				// A character from @ to ~ ends CSI: ESC [ 3 ; 2 H calls csi('H', {"3", "2"}).
				if (c >= '@' && c <= '~') {
					state = NORMAL;
					csi(c, params.toString().split(";"));
				} else
					params.append(c);
			} else if (state == SKIP_ONE)
				state = NORMAL;
			else if (state == OSC)
				state = c == 7 ? NORMAL : c == 27 ? ESCAPE : OSC;
			else
				switch (c) {
					case 27: state = ESCAPE; break;
					case '\r': cursorX = 0; break;
					case '\n': lineFeed(); break;
					// cursorX may equal width after the last column is written, so it is clamped
					// first: from 20 in a 20 wide screen, backspace gives 18.
					case '\b': cursorX = Math.max(0, Math.min(cursorX, width - 1) - 1); break;
					// Next multiple of 8, held at the last column: from 13 to 16.
					case '\t': cursorX = Math.min(width - 1, (cursorX / 8 + 1) * 8); break;
					case 7: utils.beep(); break;
					default:
						if (c >= ' ')
							putChar(c);
				}
		}
		redraw();
	}

	private void csi(char c, String[] p) {
		int n = number(p, 0, 1);
		int pos = cursorY * width + Math.min(cursorX, width - 1);
		int start = c == 'J' ? 0 : cursorY * width, end = c == 'J' ? width * height : start + width;
		switch (c) {
			case 'A': cursorY = Math.max(0, cursorY - n); break;
			case 'B': cursorY = Math.min(height - 1, cursorY + n); break;
			case 'C': cursorX = Math.min(width - 1, cursorX + n); break;
			case 'D': cursorX = Math.max(0, Math.min(cursorX, width - 1) - n); break;
			case 'H':
			case 'f':
				cursorY = Math.min(height - 1, n - 1);
				cursorX = Math.min(width - 1, number(p, 1, 1) - 1);
				break;
			case 'J':
			case 'K':
				int mode = number(p, 0, 0);
				// Mode 0 erases from the cursor, 1 through it, others the whole range: 1K at
				// column 5 of row 1, width 20, blanks offsets 20 to 25.
				erase(mode == 0 ? pos : start, mode == 1 ? pos + 1 : end);
				break;
			case 'm':
				for (int i = 0; i < p.length; i++)
					sgr(number(p, i, 0));
				break;
		}
	}

	private void sgr(int v) {
		// Codes 30-39 set the foreground at bit 3 and 40-49 the background at bit 7, storing the
		// last digit plus one: 31 stores 2, while 39 and 49 store 0, the default.
		int shift = v / 10 == 3 ? 3 : v / 10 == 4 ? 7 : 0, colour = v % 10;
		if (v == 0)
			attributes = 0;
		else if (v == 1)
			attributes |= BOLD;
		else if (v == 4)
			attributes |= UNDERLINE;
		else if (v == 7)
			attributes |= INVERSE;
		else if (shift > 0 && colour != 8)
			attributes = attributes & ~(15 << shift) | (colour == 9 ? 0 : colour + 1) << shift;
	}

	/**
	 * A parameter, or the default where it is missing, 0 or no number.
	 */
	private static int number(String[] p, int i, int def) {
		try {
			int v = Integer.parseInt(p[i]);
			return v == 0 ? def : v;
		} catch (RuntimeException e) {
			return def;
		}
	}

	/**
	 * Blocks until Enter is typed in the terminal; never call it on the event thread.
	 */
	public synchronized String readLine() {
		// typed keeps the builder after keyTyped sets line to null to end the read.
		StringBuilder typed = line = new StringBuilder();
		while (line != null) {
			try {
				wait();
			} catch (InterruptedException e) {
				line = null;
			}
		}
		return typed.toString();
	}

	public void keyTyped(char c) {
		synchronized (this) {
			if (line != null) {
				if (c == '\n' || c == '\r') {
					line = null;
					// Wakes readLine; CR LF is written even without local echo.
					notifyAll();
					putString("\r\n");
				} else if ((c == '\b' || c == 127) && line.length() > 0) {
					line.setLength(line.length() - 1);
					if (localEcho)
						putString("\b \b");
				} else if (c >= ' ' && c != 127) {
					line.append(c);
					if (localEcho)
						putString(String.valueOf(c));
				}
				return;
			}
		}
		// Sent after the monitor is released; Enter goes out as CR and backspace as DEL.
		send(c == '\n' ? "\r" : c == '\b' ? "\u007f" : String.valueOf(c));
	}

	public void keyPressed(int keyCode) {
		// The key's index picks the CSI final letter: VK_LEFT is 3, so ESC [ D.
		int i = Arrays.asList(KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT).indexOf(keyCode);
		if (i >= 0)
			send("\u001b[" + "ABCD".charAt(i));
	}

	private void send(String s) {
		if (out != null) {
			try {
				out.write(s.getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException ex) {
				Logger.getLogger(TerminalEmulation.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}
}
