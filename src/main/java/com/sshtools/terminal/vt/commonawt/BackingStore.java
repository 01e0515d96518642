/*
 * Keeps an offscreen ARGB image the size of the terminal panel, together with its graphics
 * context, for the panel to draw into. create builds the image, fills it with the panel background
 * and then an optional background image, and invalidate disposes the context and drops the image.
 * The background image is laid out once into a cached full-size image according to the layout
 * type. Changing the size, the type or the image clears that cache, so the next
 * paintBackgroundImage rebuilds it. A MediaTracker is used to block until an image is fully loaded
 * before it is used.
 */
package com.sshtools.terminal.vt.commonawt;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class BackingStore {
	private Image image = null;
	private Graphics graphics;

	private int requestedHeight;
	private int requestedWidth;

	private CommonAWTTerminalPanel display;
	private MediaTracker tracker;
	private Image backgroundImage;
	/**
	 * Cached full-size rendering of the background image laid out for the current type and size;
	 * null means paintBackgroundImage must rebuild it.
	 */
	private Image scaledImage;
	/**
	 * Layout mode read by paintBackgroundImage; the default of 0 suppresses the background image
	 * entirely.
	 */
	private int backgroundImageType;


	/**
	 *  Constructor for BackingStore.
	 */
	public BackingStore(CommonAWTTerminalPanel display) {
		// MediaTracker needs an AWT Component, so the panel implementation must also be a
		// Component or this cast throws ClassCastException.
		tracker = new MediaTracker((Component) display);
		this.display = display;
	}
	/**
	 *@return    The image for the backing store
	 */
	
	public Image getImage()
	{
		return image;
	}


    /**
     *@return    The graphics context of the backing store image
     */
    public	Graphics getGraphics()
	{
		return graphics;
	}


	/**
	 *  Returns the requested height of the backing store.
	 *
	 */
	public int getRequestedHeight() {
		return requestedHeight;
	}


	/**
	 *  Sets the requestedHeight attribute of the BackingStore object
	 *
	 *@param  height  The new requestedHeight value
	 */
	public void setRequestedHeight(int height) {
		requestedHeight = height;
	}


	/**
	 *  Returns the requested width of the backing store.
	 *
	 */
	public int getRequestedWidth() {
		return requestedWidth;
	}


	/**
	 *  Sets the requestedWidth attribute of the BackingStore object
	 *
	 *@param  width  The new requestedWidth value
	 */
	public void setRequestedWidth(int width) {
		requestedWidth = width;
	}


	/**
	 *@return    true if the backing store image exists
	 */
	public boolean isValid() {
		return (image != null);
	}


	/**
	 *  (re-)Creates the backing-store based on the new size
	 */
	public void create(Dimension size, Component component) {
		// Disposes the previous graphics context before a new one replaces it; invalidate also
		// zeroes the requested size, which the next two lines set again.
		invalidate();
		requestedHeight = size.height;
		requestedWidth = size.width;
		// Both dimensions must be positive, because BufferedImage rejects a zero or negative width
		// or height with IllegalArgumentException.
		image = new BufferedImage(size.width,size.height, BufferedImage.TYPE_INT_ARGB);

		if (image == null) {
			requestedHeight = 0;
			requestedWidth = 0;
		}
		else
		{
			// The image's hash code serves as the tracker ID, so waitForID blocks only on this
			// image.
			tracker.addImage(image, image.hashCode());
			try {
				tracker.waitForID(image.hashCode());
				graphics = image.getGraphics();
				graphics.setColor(display.getBackground());
				graphics.fillRect(0, 0, requestedWidth, requestedHeight);
				// Clears the cached layout so the background is recomputed at the new size before
				// it is painted.
				scaledImage = null;
				paintBackgroundImage(graphics);
			} catch (InterruptedException ioe) {
				return;
			} finally {
				// Runs on both the normal and the interrupted path, so the tracker does not keep a
				// reference to the store image.
				tracker.removeImage(image);
			}
		}
	}


	/**
	 *  Disposes the graphics context and drops the backing store image
	 */
	public void invalidate() {
		// Dispose failures are printed and swallowed so invalidate always goes on to clear the
		// image and size.
		if (graphics != null) {
			try {
				graphics.dispose();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			graphics = null;
		}

		image = null;
		requestedHeight = 0;
		requestedWidth = 0;
	}
	
	public Dimension getRequestedSize() {
		return new Dimension(requestedWidth, requestedHeight);
	}
	public void paintBackgroundImage(Graphics g) {
		// type 0 = none, 1 = centre, 2 = stretch, 3 = fit, 4 = tile
		if (backgroundImage != null && backgroundImageType != 0 && getRequestedHeight() > 0 && getRequestedWidth() > 0) {
			// Layout work is done only when the cache is empty; later calls just copy the cached
			// image.
			if(scaledImage == null) {
				scaledImage = new BufferedImage(getRequestedWidth(), getRequestedHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2 = (Graphics2D) scaledImage.getGraphics();
				Dimension csize = getRequestedSize();
				// Image.getWidth returns -1 while the size is unknown; setBackgroundImage waits on
				// the tracker so that the real size is normally available here.
				int iw = backgroundImage.getWidth((Component) display);
				int ih = backgroundImage.getHeight((Component) display);
				int x = 0;
				int y = 0;
	
				g2.setRenderingHint(
						RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				
				switch(backgroundImageType) {
					case 1:
						// Centres the image without scaling. For example, a 200x100 image in an
						// 800x600 store is drawn at (300,250); larger images get negative offsets
						// and are clipped.
						g2.drawImage(backgroundImage, (csize.width-iw)/2, (csize.height-ih)/2, (Component) display);
						break;
					case 2:
						// Stretches the image to the whole area, ignoring its aspect ratio.
						g2.drawImage(backgroundImage, 0, 0, csize.width, csize.height, (Component) display);
						break;
					case 3:
						g2.setColor(display.getBackground());
						g2.fillRect(0, 0, csize.width, csize.height);
						
						// For example, a 1600x900 image in an 800x600 store exceeds both bounds,
						// so scale 0.5 gives 800x450; the later checks then leave it as is and it
						// is drawn at (0,75).
						if(iw > csize.width && ih > csize.height) {
							float scale = (float)csize.width / iw;
							ih = (int)(ih * scale);
							iw = csize.width;
						}
						
						if(iw > csize.width) {
							if(ih <= csize.height) {
								float scale = (float)csize.width / iw;
								ih = (int)(ih * scale);
								iw = csize.width;
							}
						}
						else if(ih > csize.height) {
							// For example, a 400x1200 image in an 800x600 store is scaled by 0.5
							// to 200x600 and drawn at (300,0).
							float scale = (float)csize.height / ih;
							iw = (int)(iw * scale);
							ih = csize.height;
						}
						
						x = (csize.width-iw)/2;
						y = (csize.height-ih)/2;
	
						g2.drawImage(backgroundImage, x, y, iw, ih, (Component) display);
						break;
					case 4:
						// Tiles left to right and then downward, wrapping x to 0 and advancing y
						// by one image height. The positive-size guard stops an endless loop when
						// the size is 0 or -1.
						while(iw > 0 && ih > 0 && y < csize.height) {
							g2.drawImage(backgroundImage, x, y, (Component) display);
							x+= iw;
							if(x >= csize.width) {
								x = 0;
								y+=ih;
							}
						}
						break;
				}
				g2.dispose();
			}
			// Every call copies the cached layout onto the target at the origin, whether it was
			// just built or reused.
			g.drawImage(scaledImage, 0, 0, (Component) display);
		}
	}
	private AlphaComposite makeComposite(float alpha) {
		return(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
	}
	public void setBackgroundImageType(int backgroundImageType) {
		this.backgroundImageType = backgroundImageType;
		// Dropping the cache forces the next paint to lay out the image for the new mode.
		scaledImage = null;
	}
	/**
	 * Blocks until the new image has loaded; the cache is cleared only once that wait completes.
	 */
	public synchronized void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
		if(backgroundImage != null) {
			tracker.addImage(backgroundImage, backgroundImage.hashCode());
			try {
				tracker.waitForID(backgroundImage.hashCode());
				scaledImage = null;
			} catch (InterruptedException ioe) {
				return;
			} finally {
				tracker.removeImage(backgroundImage);
			}
		}
		
	}
}
