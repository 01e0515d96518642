package com.sshtools.terminal.emulation;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

public class TerminalEmulationTest {

	static String row(VDUBuffer b, int row) {
		StringBuilder sb = new StringBuilder();
		for (int col = 0; col < b.width; col++)
			sb.append((char) Math.max(' ', (char) b.getCell(col, row)));
		return sb.toString().trim();
	}

	@Test
	public void controlsMovesErasesAndColours() {
		TerminalEmulation t = new TerminalEmulation(20, 5);
		t.putString("abc\r\nx\ty\bZ\u001b[3;2H*\u001b[1;4;31;42mB\u001b[0;7mI\u001b[39;49m\u001b[A\u001b[2C+\u001b]0;title\u0007\u001b(Bq");
		assertEquals("abc", row(t, 0));
		assertEquals("x     +qZ", row(t, 1));
		assertEquals("*BI", row(t, 2));
		int bold = t.getCell(2, 2) >>> 16, inverse = t.getCell(3, 2) >>> 16;
		assertEquals(VDUBuffer.BOLD | VDUBuffer.UNDERLINE | 2 << 3 | 3 << 7, bold);
		assertEquals(VDUBuffer.INVERSE, inverse);
		t.putString("\u001b[1;2H\u001b[K\u001b[2;3H\u001b[1K\u001b[3;3H\u001b[J");
		assertEquals("a", row(t, 0));
		assertEquals("+qZ", row(t, 1));
		assertEquals("*", row(t, 2));
		t.putString("\u001b[2J");
		assertEquals("", row(t, 0) + row(t, 1) + row(t, 2));
	}

	@Test
	public void linesScrollIntoScrollback() {
		TerminalEmulation t = new TerminalEmulation(10, 3);
		t.putString("0\r\n1\r\n2\r\n3\r\n4234567890x");
		assertEquals(3, t.screenBase);
		assertEquals("3", row(t, 0));
		assertEquals("4234567890", row(t, 1));
		assertEquals("x", row(t, 2));
		t.setWindowBase(-5);
		assertEquals("0", row(t, 0));
		t.putString("\r\nnew");
		assertEquals(0, t.windowBase);
		t.setWindowBase(99);
		assertEquals("new", row(t, 2));
		t.setScreenSize(5, 6);
		assertEquals("1", row(t, 0));
		assertEquals("new", row(t, 5));
		assertEquals(5, t.cursorY);
	}

	@Test
	public void readLineTakesTypedLine() throws Exception {
		TerminalEmulation t = new TerminalEmulation(20, 3);
		assertEquals("name", readLine(t, true, "namx\be\n"));
		assertEquals("name", row(t, 0));
		assertEquals("secret", readLine(t, false, "secret\r"));
		assertEquals("", row(t, 1));
		assertEquals(2, t.cursorY);
	}

	static String readLine(TerminalEmulation t, boolean echo, String keys) throws Exception {
		String[] line = new String[1];
		t.setLocalEcho(echo);
		Thread reader = new Thread(() -> line[0] = t.readLine());
		reader.start();
		while (reader.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		for (char c : keys.toCharArray())
			t.keyTyped(c);
		reader.join(5000);
		return line[0];
	}

	@Test
	public void typedKeysGoToRemoteSide() {
		TerminalEmulation t = new TerminalEmulation(20, 3);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.setOutputStream(out);
		for (char c : "l\n\b\u0003".toCharArray())
			t.keyTyped(c);
		for (int key : new int[] { KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, KeyEvent.VK_SHIFT })
			t.keyPressed(key);
		assertEquals("l\r\u007f\u0003\u001b[A\u001b[B\u001b[C\u001b[D", out.toString());
		assertEquals("", row(t, 0));
	}
}
