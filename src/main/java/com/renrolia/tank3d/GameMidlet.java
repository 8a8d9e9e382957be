package com.renrolia.tank3d;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppCanvas;
import unnamed.CanvasManager;
import unnamed.KeyHandler;
import unnamed.SplashScreen;
import unnamed.TouchDispatcher;

public class GameMidlet extends MIDlet {

	private AppCanvas canvas;

	public GameMidlet() {
		// Create instance of the canvas
		canvas = AppCanvas.create(this);
		Display.getDisplay(this).setCurrent(canvas);

		// Init key handling
		KeyHandler.getInstance();
		KeyHandler.loadKeyCodes();
		
		// Create splash screen layer
	    CanvasManager manager = CanvasManager.getInstance();
	    
	    SplashScreen splash = new SplashScreen();

	    // Show the splash screen and start the game thread, unless already started
	    if (manager.state == -1) {
	    	manager.state = 0;
	    	TouchDispatcher.getInstance().reset();
	    	KeyHandler.getInstance().eventQueue.drain();
	    	// running is set before onEnter and before the thread starts, so the first tick
	    	// already sees an active screen.
	    	manager.currentScreen = splash;
	    	manager.currentScreen.running = true;
	    	manager.currentScreen.onEnter();
	    	// The thread runs AppCanvas.instance, not the local canvas field.
	    	AppCanvas.thread = new Thread(AppCanvas.instance);
	    	AppCanvas.thread.start();
	    }
	}

	public void startApp() {
		
		canvas.showNotify();

	}

	public void pauseApp() {
		
		canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
		
		// Shut down the game
		AppCanvas.release();
	}

}
