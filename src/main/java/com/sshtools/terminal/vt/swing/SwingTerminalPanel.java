/*
 * paintComponent draws the whole visible window into a backing store image while holding the
 * emulation's lock, then copies it to the screen in one draw; the emulation asks for this through
 * redraw. Each cell's int is split into a character, colour indices and style bits, with cursor
 * and selection laid over in XOR mode. Resizes become a new character grid and a screenResized
 * event, and the scroll bar is set on every paint while its events move the view.
 */
package com.sshtools.terminal.vt.swing;

import com.sshtools.terminal.emulation.ScrollEvent;
import com.sshtools.terminal.emulation.ScrollListener;
import com.sshtools.terminal.emulation.TerminalEmulation;
import com.sshtools.terminal.emulation.VDUBuffer;
import com.sshtools.terminal.emulation.VDUColor;
import com.sshtools.terminal.emulation.VDUScrollBar;
import com.sshtools.terminal.vt.commonawt.BackingStore;
import com.sshtools.terminal.vt.commonawt.CommonAWTTerminalPanel;
import com.sshtools.terminal.vt.commonawt.CommonAWTUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * Paints the lines of the emulation shown, through a backing store, and hands the keys typed to
 * it. Its size in characters follows its size in pixels.
 */
public class SwingTerminalPanel extends JComponent implements CommonAWTTerminalPanel, ScrollListener {

	/**
	 * Indexed by a cell's colour field minus one, so SGR 31, stored as 2, paints with COLORS[1];
	 * index 7 is also the default text colour.
	 */
	private static final Color[] COLORS = { new Color(0x000000), new Color(0xcd0000), new Color(0x00cd00), new Color(0xcdcd00),
			new Color(0x5c5cff), new Color(0xcd00cd), new Color(0x00cdcd), new Color(0xe5e5e5) };

	private SwingVirtualTerminal terminal;
	private BackingStore backingStore;
	private VDUScrollBar scrollBar;
	private Color selectionXOR = Color.white;
	/**
	 * Selection ends as offsets into the visible grid, row * width + column; -1 is unset, and
	 * nothing is drawn until a drag sets the end.
	 */
	private int selectionStart = -1, selectionEnd = -1;
	/**
	 * Cell size in pixels from the font, taken once; the width of M serves for every character.
	 */
	private int charWidth, charHeight, charAscent;
	private Font boldFont;

	public SwingTerminalPanel(SwingVirtualTerminal terminal) {
		this.terminal = terminal;
		backingStore = new BackingStore(this);
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
		FontMetrics fm = getFontMetrics(getFont());
		charWidth = fm.charWidth('M');
		charHeight = fm.getHeight();
		charAscent = fm.getAscent();
		boldFont = getFont().deriveFont(Font.BOLD);
		setPreferredSize(new Dimension(80 * charWidth, 24 * charHeight));
		setBackground(Color.black);
		setForeground(COLORS[7]);
		setFocusable(true);
		// Tab goes to the remote side
		setFocusTraversalKeysEnabled(false);
		terminal.getEmulation().setDisplay(this);
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				getVDUBuffer().keyPressed(e.getKeyCode());
			}

			@Override
			public void keyTyped(KeyEvent e) {
				getVDUBuffer().keyTyped(e.getKeyChar());
			}
		});
		MouseInputAdapter mouse = new MouseInputAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				selectionStart = cellAt(e);
				selectionEnd = -1;
				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				selectionEnd = cellAt(e);
				repaint();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				TerminalEmulation emulation = getVDUBuffer();
				// Whole cells that fit, at least one each way; pixel changes within the same cell
				// count change nothing.
				int w = Math.max(1, getWidth() / charWidth), h = Math.max(1, getHeight() / charHeight);
				if (w != emulation.width || h != emulation.height) {
					emulation.setScreenSize(w, h);
					// Listeners such as the SSH transport's then send the size to the server.
					SwingTerminalPanel.this.terminal.fireScreenResized(w, h);
				}
			}
		});
	}

	private int cellAt(MouseEvent e) {
		TerminalEmulation emulation = getVDUBuffer();
		// Clamped into the grid, so a drag beyond the panel picks an edge cell: with 8 by 16 pixel
		// cells in an 80 wide grid, (100, 40) gives column 12, row 2, offset 172.
		int col = Math.max(0, Math.min(emulation.width - 1, e.getX() / charWidth));
		return Math.max(0, Math.min(emulation.height - 1, e.getY() / charHeight)) * emulation.width + col;
	}

	@Override
	protected void paintComponent(Graphics g) {
		TerminalEmulation emulation = getVDUBuffer();
		if (!backingStore.isValid() || !backingStore.getRequestedSize().equals(getSize()))
			backingStore.create(getSize(), this);
		Graphics bg = backingStore.getGraphics();
		// The lock keeps putString and setScreenSize from changing cells, cursor or size
		// mid-paint.
		synchronized (emulation) {
			if (scrollBar != null)
				scrollBar.setValues(emulation.windowBase, emulation.height, 0, emulation.screenBase + emulation.height);
			bg.setColor(getBackground());
			bg.fillRect(0, 0, getWidth(), getHeight());
			backingStore.paintBackgroundImage(bg);
			for (int row = 0; row < emulation.height; row++) {
				for (int col = 0; col < emulation.width; col++) {
					// For attributes 1 | 2 << 3 | 3 << 7, fg is 2, COLORS[1], and bk is 3,
					// COLORS[2], drawn bold.
					int cell = emulation.getCell(col, row), a = cell >>> 16, fg = a >> 3 & 15, bk = a >> 7 & 15;
					Color f = fg == 0 ? getForeground() : COLORS[fg - 1];
					Color b = bk == 0 ? null : COLORS[bk - 1];
					// Inverse swaps the colours: the text takes the background, the panel's when
					// default, and the old text colour always fills the cell.
					if ((a & VDUBuffer.INVERSE) != 0) {
						Color t = f;
						f = b == null ? getBackground() : b;
						b = t;
					}
					int x = col * charWidth, y = row * charHeight;
					if (b != null) {
						bg.setColor(b);
						bg.fillRect(x, y, charWidth, charHeight);
					}
					bg.setColor(f);
					// Blanks and spaces draw no glyph, though background and underline still
					// apply.
					if ((char) cell > ' ') {
						bg.setFont((a & VDUBuffer.BOLD) != 0 ? boldFont : getFont());
						bg.drawString(String.valueOf((char) cell), x, y + charAscent);
					}
					if ((a & VDUBuffer.UNDERLINE) != 0)
						bg.drawLine(x, y + charAscent + 1, x + charWidth - 1, y + charAscent + 1);
				}
			}
			// Counted from windowBase, so scrolling back pushes it down; once past the last row no
			// cursor is drawn.
			int cursorRow = emulation.screenBase + emulation.cursorY - emulation.windowBase;
			bg.setColor(getForeground());
			// XOR against the background swaps the two colours within the cell.
			bg.setXORMode(getBackground());
			if (cursorRow < emulation.height)
				bg.fillRect(Math.min(emulation.cursorX, emulation.width - 1) * charWidth, cursorRow * charHeight, charWidth, charHeight);
			if (selectionStart >= 0 && selectionEnd >= 0) {
				bg.setColor(getBackground());
				bg.setXORMode(selectionXOR);
				for (int i = Math.min(selectionStart, selectionEnd); i <= Math.max(selectionStart, selectionEnd); i++)
					bg.fillRect(i % emulation.width * charWidth, i / emulation.width * charHeight, charWidth, charHeight);
			}
			bg.setPaintMode();
		}
		g.drawImage(backingStore.getImage(), 0, 0, this);
	}

	public void scrollEvent(ScrollEvent evt) {
		// setWindowBase clamps the value to 0..screenBase and repaints only on a change.
		getVDUBuffer().setWindowBase(evt.getValue());
	}

	public TerminalEmulation getVDUBuffer() {
		return terminal.getEmulation();
	}

	public void setScrollBar(VDUScrollBar bar) {
		scrollBar = bar;
		bar.addScrollListener(this);
	}

	public void redraw() {
		// repaint only queues a paint on the event thread, so the SSH reader thread never paints
		// directly.
		repaint();
	}

	public Component getComponent() {
		return this;
	}

	public void setSelectionXOR(VDUColor selectionXOR) {
		this.selectionXOR = new CommonAWTUtils().vduColorToAWTColor(selectionXOR);
	}
}
