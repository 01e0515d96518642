/*
 * Checks the Swing terminal widgets against a live TerminalEmulation, with each test building its
 * own SwingVirtualTerminal. A scroll bar must move the emulation's window base. The data lights
 * and the size monitor must follow session events fired by hand. Selection and coloured cells must
 * reach pixels painted into off-screen images. The BackingStore must fit or tile a background
 * image, and colours and fonts must survive conversion both ways.
 */
package com.sshtools.terminal.vt.swing;

import static org.junit.jupiter.api.Assertions.*;

import com.sshtools.terminal.emulation.TerminalEmulation;
import com.sshtools.terminal.emulation.VDUColor;
import com.sshtools.terminal.vt.commonawt.BackingStore;
import com.sshtools.terminal.vt.commonawt.CommonAWTUtils;
import com.sshtools.virtualsession.VirtualSessionManager;
import com.sshtools.virtualsession.VirtualSessionManagerListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class SwingTerminalTest {

	@Test
	public void scrollBarMovesViewIntoScrollback() {
		SwingVirtualTerminal vt = new SwingVirtualTerminal();
		SwingScrollBar bar = new SwingScrollBar();
		vt.addVirtualTerminalComponent(bar, BorderLayout.EAST, -1);
		TerminalEmulation t = vt.getEmulation();
		for (int i = 0; i < 30; i++)
			t.putString("line " + i + "\r\n");
		// Thirty CR LF lines leave the cursor on a 31st empty row, and 31 rows minus the 24
		// visible gives a window base of 7.
		assertEquals(7, t.windowBase);
		bar.setValues(2, 24, 0, 31);
		assertEquals(2, t.windowBase);
		assertEquals('2', (char) t.getCell(5, 0));
		assertThrows(IllegalArgumentException.class, () -> vt.addVirtualTerminalComponent(new SwingScrollBar(), "Middle", 0));
	}

	@Test
	public void statusElementsFollowSelectedTerminal() throws Exception {
		List<VirtualSessionManagerListener> listeners = new ArrayList<>();
		// Only records the listeners the status elements register, so the test can fire session
		// events at them directly.
		VirtualSessionManager manager = new VirtualSessionManager() {
			public void addVirtualSessionManagerListener(VirtualSessionManagerListener l) {
				listeners.add(l);
			}

			public void removeVirtualSessionManagerListener(VirtualSessionManagerListener l) {
				listeners.remove(l);
			}
		};
		SwingDataLights lights = new SwingDataLights(manager);
		SwingStatusScreenSizeMonitor monitor = new SwingStatusScreenSizeMonitor(manager);
		SwingVirtualTerminal vt = new SwingVirtualTerminal();
		for (VirtualSessionManagerListener l : listeners) {
			l.virtualSessionAdded(vt);
			l.virtualSessionSelected(vt);
		}
		assertEquals("80x24", monitor.getText());
		vt.setOutputStream(new ByteArrayOutputStream());
		vt.getEmulation().keyTyped('x');
		vt.receive(new byte[] { 'y' }, 1);
		assertSame(SwingDataLights.SEND, ((JLabel) lights.getComponent(0)).getIcon());
		assertSame(SwingDataLights.RECEIVED, ((JLabel) lights.getComponent(1)).getIcon());
		// After 1.2 s both lights are expected back on their idle icons; the check runs on the
		// event thread so changes made there are seen.
		Thread.sleep(1200);
		SwingUtilities.invokeAndWait(() -> {
			assertSame(SwingDataLights.IDLE1, ((JLabel) lights.getComponent(0)).getIcon());
			assertSame(SwingDataLights.IDLE2, ((JLabel) lights.getComponent(1)).getIcon());
		});
		Dimension cell = vt.getDisplay().getPreferredSize();
		// Dividing the 80x24 preferred size gives one cell, so this sizes the display to 100
		// columns by 30 rows; for example 640x384 gives 8x16 cells and 800x480.
		vt.getDisplay().setSize(cell.width / 80 * 100, cell.height / 24 * 30);
		SwingUtilities.invokeAndWait(() -> assertEquals("100x30", monitor.getText()));
		// Index 1 is the monitor, the second of the two registered listeners; deselecting blanks
		// its text to six spaces.
		listeners.get(1).virtualSessionDeselected(vt);
		assertEquals("      ", monitor.getText());
		// Iterating a copy keeps the loop sound if a listener unregisters itself; the count of 2
		// afterwards expects neither to do so.
		for (VirtualSessionManagerListener l : new ArrayList<>(listeners))
			l.virtualSessionRemoved(vt);
		assertEquals(2, listeners.size());
	}

	@Test
	public void selectionAndCellsPaint() {
		SwingVirtualTerminal vt = new SwingVirtualTerminal();
		SwingTerminalPanel panel = vt.getDisplay();
		panel.setSize(panel.getPreferredSize());
		int cw = panel.getWidth() / 80, ch = panel.getHeight() / 24;
		// CR LF moves to row 1, ESC[41m gives one space at column 0 a red background, and ESC[0m
		// resets the attributes.
		vt.getEmulation().putString("\r\n\u001b[41m \u001b[0m");
		panel.setSelectionXOR(new VDUColor(0, 0, 255));
		// Press in column 0 of row 2, then drag to column 3 of the same row, each point one pixel
		// inside its cell.
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1 + 2 * ch, 1, false));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, 0, 3 * cw + 1, 1 + 2 * ch, 1, false));
		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		panel.paint(image.getGraphics());
		// The red cell at column 0, row 1 paints as 0xcd0000; the mask drops the alpha byte.
		assertEquals(0xcd0000, image.getRGB(1, ch + 1) & 0xffffff);
		// Column 3, where the drag ended, is selected, so black XOR blue gives 0x0000ff, while
		// column 4 just past it stays black.
		assertEquals(0x0000ff, image.getRGB(3 * cw + 1, 2 * ch + 1) & 0xffffff);
		assertEquals(0, image.getRGB(4 * cw + 1, 2 * ch + 1) & 0xffffff);
	}

	@Test
	public void backingStoreFitsAndTiles() {
		BackingStore store = new BackingStore(new SwingVirtualTerminal().getDisplay());
		BufferedImage wide = new BufferedImage(1600, 600, BufferedImage.TYPE_INT_RGB);
		wide.getGraphics().fillRect(0, 0, 1600, 600);
		BufferedImage fitted = paint(store, wide, 3);
		// Fitting 1600x600 into 800x600 scales it to 800x300, centred in rows 150 to 449, so rows
		// 149 and 450 stay black.
		assertEquals(Color.black.getRGB(), fitted.getRGB(400, 149));
		assertEquals(Color.white.getRGB(), fitted.getRGB(400, 150));
		assertEquals(Color.black.getRGB(), fitted.getRGB(400, 450));
		// Only the tile's top-left pixel is white, and copies repeat every 300 px across and 200
		// px down, so (600, 400) is a corner and (601, 400) is not.
		BufferedImage tile = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		tile.setRGB(0, 0, Color.white.getRGB());
		BufferedImage tiled = paint(store, tile, 4);
		assertEquals(Color.white.getRGB(), tiled.getRGB(600, 400));
		assertEquals(Color.black.getRGB(), tiled.getRGB(601, 400));
		// An image made from no bytes never finishes loading; the test fails if painting with it
		// waits more than 9 s.
		assertTimeoutPreemptively(Duration.ofSeconds(9), () -> paint(store, Toolkit.getDefaultToolkit().createImage(new byte[0]), 4));
	}

	static BufferedImage paint(BackingStore store, Image image, int type) {
		store.setBackgroundImage(image);
		store.setBackgroundImageType(type);
		store.create(new Dimension(800, 600), null);
		return (BufferedImage) store.getImage();
	}

	@Test
	public void utilsConvertColoursAndFonts() {
		CommonAWTUtils utils = new CommonAWTUtils();
		// Color(1,2,3,4) has alpha 4 but Color(1,2,3) has alpha 255, so the round trip must keep
		// red, green and blue while dropping the alpha.
		assertEquals(new Color(1, 2, 3), utils.vduColorToAWTColor(utils.awtColorToVDUColor(new Color(1, 2, 3, 4))));
		Font font = new Font(Font.MONOSPACED, Font.BOLD, 13);
		assertEquals(font, utils.vduFontToAWTFont(utils.awtFontToVDUFont(font)));
	}
}
