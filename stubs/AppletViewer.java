/*
 * Stand-in for the browser's applet host, which no browser runs on this JDK.
 * It creates PreSanityCheck, serves as its AppletStub and AppletContext with the
 * code base given as args[0], calls init() then start(), and ends the program.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletViewer implements AppletStub, AppletContext {

	private final URL codeBase;

	public AppletViewer(URL codeBase) {
		this.codeBase = codeBase;
	}

	public static void main(String[] args) {
		try {
			new AppletViewer(new URL(args[0])).run(new PreSanityCheck());
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
		// the applet's hidden frame would keep the program running
		System.exit(0);
	}

	public void run(Applet applet) {
		applet.setStub(this);
		applet.init();
		applet.start();
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	/**
	 * Every parameter reads as null in this stub, where a browser host returns the page's param
	 * values.
	 */
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	// AppletContext
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return null; }
	public void showDocument(URL url) { System.out.println("showDocument: " + url); }
	public void showDocument(URL url, String target) { showDocument(url); }
	public void showStatus(String status) { System.out.println("status: " + status); }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
}
