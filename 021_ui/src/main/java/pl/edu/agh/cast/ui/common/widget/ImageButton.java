package pl.edu.agh.cast.ui.common.widget;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.ImageUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;

/**
 * A button with three states: normal, hot and clicked. Each
 * state can have its own image, or the hot and clicked images
 * can be created automatically by shading the image of the
 * normal state. In case when there is no image for the current
 * state nothing is drawn.
 */
public class ImageButton extends Composite {
	/**
	 * Preferred minimum size used by computeSize. It starts at 1x1 so an empty button never asks
	 * for zero size. Each valid image passed to setImage, setHotImage or setClickedImage
	 * overwrites it; invalid ones leave it unchanged.
	 */
	private int prefMinWidth = 1;
	private int prefMinHeight = 1;
	
	/**
	 * imageCache holds the normal image while the button is disabled, so that enabling it again
	 * can restore that image.
	 */
	private Image image, hotImage, clickedImage, imageCache, disabledImage;
	private State state = State.NORMAL;
	
	/**
	 * A HashSet, so adding the same listener twice registers it once, and the notification order
	 * is unspecified.
	 */
	private final Set<SelectionListener> selectionListeners = new HashSet<SelectionListener>();
	
	
	/**
	 * These are true only when this widget built the hot or clicked image itself. The dispose
	 * listener frees only those images; images passed in by the caller stay the caller's to
	 * dispose.
	 */
	private boolean
		dClickedImageCreated,
		dHotImageCreated;


	public ImageButton(Composite parent, int style) {
		super(parent, style);
		
		configure(parent);
		addListeners();
		
		setCursor(Cursors.HAND);
	}
	
	public ImageButton(Composite parent) {
		this(parent, SWT.NONE);
	}
	
	public ImageButton(Composite parent, Image image) {
		this(parent, image, SWT.NONE);
	}
	
	public ImageButton(Composite parent, Image image, int style) {
		this(parent, style);
		
		setImage(image);
	}
	
	
	private void configure(Composite parent) {
		// Calls super directly because this class's own setLayout ignores every call.
		super.setLayout(new FillLayout());
		super.setBackground(parent.getBackground());
	}
	
	private void addListeners() {
		// One listener instance is shared so that the dispose listener can remove it from both the
		// shell and the parent.
		final ControlAdapter shellControlListener = new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				redraw();
			}

			@Override
			public void controlMoved(ControlEvent e) {
				redraw();
			}
		};
		
		getShell().addControlListener(shellControlListener);
		getParent().addControlListener(shellControlListener);
		
		addListener(SWT.Paint, new DrawImageListener());
		
		addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				state = State.HOT;
				redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				state = State.NORMAL;
				redraw();
			}
		});
		
		// A selection fires only when the button is released inside the widget. Releasing outside
		// cancels the click and returns to the normal image. After a release inside, the pointer
		// is still over the button, so the state becomes HOT.
		addListener(SWT.MouseUp, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (cursorInBounds(event.x, event.y)) {
					state = State.HOT;
					redraw();
					fireSelectionEvent(event);
				} else {
					state = State.NORMAL;
					redraw();
				}
			}
			
			// Coordinates are relative to the widget. For a 16x16 button, x and y from 0 to 15
			// count as inside.
			private boolean cursorInBounds(int x, int y) {
				Point size = getSize();
				
				if (x < 0 || x >= size.x || y < 0 || y >= size.y)
					return false;
				
				return true;
			}
		});
		
		// This reacts to any mouse button, not only the first.
		addListener(SWT.MouseDown, new Listener() {
			@Override
			public void handleEvent(Event event) {
				state = State.CLICKED;
				redraw();
			}
		});
		
		addDisposeListener(new DisposeListener() {	
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (dClickedImageCreated && clickedImage != null)
					clickedImage.dispose();
				
				if (dHotImageCreated && hotImage != null)
					hotImage.dispose();
				
				if (disabledImage != null)
					disabledImage.dispose();
				
				// The shell and parent outlive this widget, so the shared listener must be removed
				// here. Otherwise they would keep calling redraw on a disposed control.
				getShell().removeControlListener(shellControlListener);
				getParent().removeControlListener(shellControlListener);
			}
		});
	}
	
	private void fireSelectionEvent(Event event) {
		SelectionEvent selectionEvent = new SelectionEvent(event);
		
		for (SelectionListener listener : selectionListeners)
			listener.widgetSelected(selectionEvent);
	}
	
	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}
	
	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}
	
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Never smaller than the last image. For example, a super size of 0x0 with a 16x12 image
		// gives 16x12.
		Point result = super.computeSize(wHint, hHint, changed);
		
		result.x = (prefMinWidth > result.x) ? prefMinWidth : result.x;
		result.y = (prefMinHeight > result.y) ? prefMinHeight : result.y;
		
		return result;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Passing false keeps the existing hot and clicked images. With no valid normal image, the
		// disabled image is null and nothing is drawn.
		if (!enabled) {
			if (getEnabled()) {
				imageCache = image;
				disabledImage = resolveDisableImage();
				setImage(disabledImage, false);
			}
		} else {
			setImage(Objects.equals(imageCache, null) ? image : imageCache, false);
			if (disabledImage != null)
				disabledImage.dispose();
			disabledImage = null;
		}

		// The images are swapped before super.setEnabled, so the redraw shows the image for the
		// new state.
		super.setEnabled(enabled);
		redraw();
	}
	
	/**
	 * Resolves which image should be shown after disabling. 
	 * 1) Creates shaded version of image if normal image set 
	 * 2) returns null if normal image not set
	 * 
	 * @return disabled image
	 */
	private Image resolveDisableImage() {
		if (!checkImageCorrect(image))
			return null;
		
		// The Color is only needed while building the shaded data, so it is disposed right away.
		Color shade = new Color(getDisplay(), new RGB(224, 224, 224));
		Image result = new Image(getDisplay(), ImageUtilities.createShadedImage(image, shade));
		
		shade.dispose();
		
		return result;
	}
	
	/**
	 * Sets the image for normal state of the button and creates
	 * default images for hot and clicked state.
	 * 
	 * @param newImage
	 */
	public void setImage(final Image newImage) {
		setImage(newImage, true);
	}
	
	/**
	 * Sets the image for a normal state of the button.
	 * 
	 * @param newImage image for normal state of the button.
	 * 
	 * @param drawDefaultActionImages
	 *            when true it creates automatically images
	 *            for hot and for clicked state.
	 */
	public void setImage(Image newImage, boolean drawDefaultActionImages) {
		// The field is assigned first because the default hot and clicked images are built from
		// it. Since the hot image is sized last, it sets the preferred size.
		image = newImage;
		
		updateBounds(newImage);
		
		if (drawDefaultActionImages) {
			// If newImage is null or disposed, both defaults become null and the hot and clicked
			// states draw nothing.
			setClickedImage(null);
			setHotImage(null);
			setClickedImage(createDefaultClickedImage(image));
			setHotImage(createDefaultHotImage(image));
			dClickedImageCreated = clickedImage != null;
			dHotImageCreated = hotImage != null;
		}
	}
	
	/**
	 * Creates a hot image from the image passed as a
	 * parameter by shading it with grey.
	 * 
	 * @param sourceImage
	 *            the image that should be transformed to a hot
	 *            version
	 * 
	 * @return image, or null if the source image is missing or disposed
	 */
	public Image createDefaultHotImage(Image sourceImage) {
		if (!checkImageCorrect(sourceImage))
			return null;

		// Set only once the source is known to be valid, so the dispose listener frees this image
		// later.
		dHotImageCreated = true;
		
		Color shade = new Color(getDisplay(), new RGB(127, 127, 127));
		Image result = new Image(getDisplay(), ImageUtilities.createShadedImage(sourceImage, shade));

		shade.dispose();
		
		return result;
	}
	
	/**
	 * Creates the image for a clicked state from the image
	 * passed as a parameter by shading it with black.
	 * 
	 * @param sourceImage
	 *            the source image for the clicked image
	 * 
	 * @return image, or null if the source image is missing or disposed
	 */
	public Image createDefaultClickedImage(Image sourceImage) {
		if (!checkImageCorrect(sourceImage))
			return null;

		dClickedImageCreated = true;
		
		Color shade = new Color(getDisplay(), new RGB(0, 0, 0));
		Image result = new Image(getDisplay(), ImageUtilities.createShadedImage(sourceImage, shade));

		shade.dispose();

		return result;
	}
	
	public void setHotImage(Image hotImage) {
		if (this.hotImage != hotImage) {
			if (dHotImageCreated && this.hotImage != null)
				this.hotImage.dispose();
			dHotImageCreated = false;
		}
		this.hotImage = hotImage;
		
		updateBounds(hotImage);
	}
	
	public void setClickedImage(Image clickedImage) {
		if (this.clickedImage != clickedImage) {
			if (dClickedImageCreated && this.clickedImage != null)
				this.clickedImage.dispose();
			dClickedImageCreated = false;
		}
		this.clickedImage = clickedImage;
		
		updateBounds(clickedImage);
	}
	
	private boolean checkImageCorrect(Image imageToCheck) {
		if (imageToCheck == null || imageToCheck.isDisposed())
			return false;
		
		return true;
	}

	/**
	 * Updates the min height and width on the basis of image
	 * width and height.
	 */
	private void updateBounds(Image newImage) {
		if (!checkImageCorrect(newImage))
			return;
		
		prefMinWidth = newImage.getBounds().width;
		prefMinHeight = newImage.getBounds().height;
	}
	
	/**
	 * Gets the image of the current state.
	 */
	private Image getCurrentImage() {
		Image currentImage = null;

		switch (state) {
			case NORMAL:
				currentImage = this.image;
				break;
			case HOT:
				currentImage = this.hotImage;
				break;
			case CLICKED:
				currentImage = this.clickedImage;
				break;
		}
		
		return currentImage;
	}

	public final Image getImage() {
		return image;
	}

	public final Image getHotImage() {
		return hotImage;
	}
	
	public final Image getClickedImage() {
		return clickedImage;
	}
	
	/**
	 * Ignored so that the FillLayout installed in configure stays in place.
	 */
	@Override
	public void setLayout(Layout layout) {
		// Do nothing
	}
	
	private class DrawImageListener implements Listener {
		@Override
		public void handleEvent(Event event) {
			GC gc = event.gc;
			Image currentImage = getCurrentImage();

			if (!checkImageCorrect(currentImage))
				return;

			// Centres the image in the clip area. For example, a clip 40 wide and an image 16 wide
			// give x = 20 - 8 = 12. An image larger than the clip is drawn from 0.
			int x = currentImage.getBounds().width > gc.getClipping().width ? 0 : gc.getClipping().width / 2 - currentImage.getBounds().width / 2;
			int y = currentImage.getBounds().height > gc.getClipping().height ? 0 : gc.getClipping().height / 2 - currentImage.getBounds().height / 2;

			gc.drawImage(currentImage, x, y);
			event.doit = false;
		}
	}
	
	private static enum State {
		NORMAL,
		HOT,
		CLICKED;
	}
}
