package garsatro;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class GarsaTroApp extends SingleFrameApplication {
    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        // Shows the view's frame as the main window.
        show(new GarsaTroView(this));
    }

    /**
     * Left empty: no per-window setup.
     */
    @Override
    protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of GarsaTroApp
     */
    public static GarsaTroApp getApplication() {
        return Application.getInstance(GarsaTroApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // launch creates the single application instance and calls startup.
        launch(GarsaTroApp.class, args);
    }
}
