/*
 * Converts colours and fonts between AWT and the emulator's VDU types, and sounds the terminal
 * bell. The bell plays a configured audio URL when one is set and otherwise falls back to the
 * toolkit beep.
 */
package com.sshtools.terminal.vt.commonawt;

import com.sshtools.terminal.emulation.VDUColor;
import com.sshtools.terminal.emulation.VDUFont;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.net.URL;

public class CommonAWTUtils  {

	private URL beepAudioResource;
	AudioClip beepClip;
	
	public CommonAWTUtils() {
	}
	public void beep() {
		if(beepAudioResource != null) {
			try {
				// The clip is created on the first beep and reused afterwards;
				// setBeepAudioResource does not clear it.
				if(beepClip == null)
					beepClip = Applet.newAudioClip(beepAudioResource);
				beepClip.play();
			} catch (Throwable t) {
				// Any failure while loading or playing the clip falls back to the system beep.
				Toolkit.getDefaultToolkit().beep();
			}
		}
		else {
			Toolkit.getDefaultToolkit().beep();
		}
	}
	public VDUColor awtColorToVDUColor(Color color) {
		return new VDUColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	public Color vduColorToAWTColor(VDUColor fg) {
		// A null VDU colour maps to null. Only the RGB components are carried across in either
		// direction.
		return fg == null ? null : new Color(fg.getRed(), fg.getGreen(), fg.getBlue());
	}
	
	public VDUFont awtFontToVDUFont(Font font) {
		return new VDUFont(font.getName(), font.getStyle(), font.getSize());
	}
	public Font vduFontToAWTFont(VDUFont font) {
		return new Font(font.getName(), font.getStyle(), font.getSize());
	}
	
	public void setBeepAudioResource(URL beepAudioResource) {
		this.beepAudioResource = beepAudioResource;
	}
	
	public URL getBeepAudioResource() {
		return beepAudioResource;
	}
}
