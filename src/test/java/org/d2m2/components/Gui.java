package org.d2m2.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Drives real windows for the tests as a user would, with the mouse and the keyboard.
 */
public class Gui {
	/**
	 * Created on first use by robot() and shared by all tests.
	 */
	private static Robot robot;

	/**
	 * Shows the components one above the other in a new frame and waits until they are on screen.
	 */
	public static JFrame show(Component... components) {
		// 50 pixels per component plus 40 for the frame: two components give 140.
		return show(50 * components.length + 40, components);
	}

	public static JFrame show(int height, Component... components) {
		// A one-element array, so the lambda can set the frame it builds.
		JFrame[] frame = new JFrame[1];
		onEdt(() -> {
			frame[0] = new JFrame();
			frame[0].setLayout(new GridLayout(0, 1));
			for (Component c : components) {
				frame[0].add(c);
			}
			frame[0].setBounds(300, 200, 400, height);
			frame[0].setVisible(true);
		});
		// Half a second for the window manager to show and focus the frame.
		idle(500);
		return frame[0];
	}

	public static void disposeAll() {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	public static void onEdt(Runnable runnable) {
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void idle(int millis) {
		robot().waitForIdle();
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// Runs an empty task so that every event queued before this point has been handled.
		onEdt(() -> {});
	}

	public static void click(Component c) {
		// Integer centre: a component 101 pixels wide is clicked at x 50.
		click(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	public static void click(Component c, int x, int y) {
		move(c, x, y);
		robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle(300);
	}

	public static void move(Component c, int x, int y) {
		Point p = c.getLocationOnScreen();
		robot().mouseMove(p.x + x, p.y + y);
		idle(50);
	}

	/**
	 * Drags with the mouse from one point of a component to another, in small steps.
	 */
	public static void drag(Component c, Point from, Point to) {
		move(c, from.x, from.y);
		robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++) {
			// Step i reaches i twentieths of the way; step 20 lands exactly on the target.
			move(c, from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
		}
		// Waits at the target before releasing.
		idle(300);
		robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle(800);
	}

	/**
	 * Picks a row of a dropdown list: the mouse moves over it, which selects it, and presses. The
	 * press is posted to the list itself, as the list hides its window on it and a real release
	 * would be lost with that window.
	 */
	public static void pick(JList<?> list, int index) {
		Rectangle r = list.getCellBounds(index, index);
		move(list, r.x + 5, r.y + r.height / 2);
		onEdt(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1)));
		idle(300);
	}

	/**
	 * Types letters, digits and "#./ " on a US keyboard; a new line presses Enter.
	 */
	public static void type(String text) {
		for (char ch : text.toCharArray()) {
			// On a US layout '#' is Shift+3.
			boolean shift = Character.isUpperCase(ch) || ch == '#';
			int code = ch == '\n' ? KeyEvent.VK_ENTER : ch == '#' ? KeyEvent.VK_3
					: KeyEvent.getExtendedKeyCodeForChar(Character.toLowerCase(ch));
			if (shift) {
				robot().keyPress(KeyEvent.VK_SHIFT);
			}
			robot().keyPress(code);
			robot().keyRelease(code);
			if (shift) {
				robot().keyRelease(KeyEvent.VK_SHIFT);
			}
		}
		idle(200);
	}

	/**
	 * Presses the keys together, as Ctrl+A, then lets them go.
	 */
	public static void keys(int... codes) {
		for (int code : codes) {
			robot().keyPress(code);
		}
		// Released in reverse order, so modifiers are let go last.
		for (int i = codes.length - 1; i >= 0; i--) {
			robot().keyRelease(codes[i]);
		}
		idle(200);
	}

	/**
	 * The visible window of that class, or null.
	 */
	public static <T extends Window> T window(Class<T> windowClass) {
		for (Window w : Window.getWindows()) {
			// Windows that are hidden but not disposed are skipped.
			if (windowClass.isInstance(w) && w.isVisible()) {
				return windowClass.cast(w);
			}
		}
		return null;
	}

	/**
	 * The first component of that class inside the container, searching depth first.
	 */
	public static <T> T find(Container container, Class<T> componentClass) {
		for (Component c : container.getComponents()) {
			if (componentClass.isInstance(c)) {
				return componentClass.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, componentClass);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The first button with that text inside the container, searching depth first.
	 */
	public static JButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof JButton && text.equals(((JButton) c).getText())) {
				return (JButton) c;
			}
			if (c instanceof Container) {
				JButton found = button((Container) c, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Robot robot() {
		if (robot == null) {
			try {
				// Throws on a headless display.
				robot = new Robot();
				// 20 ms pause after each generated event.
				robot.setAutoDelay(20);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return robot;
	}
}
