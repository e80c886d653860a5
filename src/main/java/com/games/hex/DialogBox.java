/*
 * Shows an alert dialog on a background thread of its own. Each constructor sets up a themed
 * AlertDialog.Builder with a message and one, two or three buttons that share one click listener,
 * and then starts a thread that runs run(). run() quits the looper of the previous dialog thread,
 * prepares a looper on the new thread, shows the dialog there and loops, so the dialog's events
 * are handled on that thread until the next DialogBox quits it.
 */
package com.games.hex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import com.norvinex.R;

public class DialogBox implements Runnable{
	AlertDialog.Builder builder;
	// Thread
	public Thread thread;
	private static Handler handler;

	/**
	 * button1 becomes the positive button, button2 the neutral one and button3 the negative one;
	 * the listener receives the matching DialogInterface button constant as which.
	 */
	public DialogBox(Context context, String messagebody, DialogInterface.OnClickListener listener, String button1, String button2, String button3){
		builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.LightTheme));
		
		builder.setMessage(messagebody);
		builder.setPositiveButton(button1, listener);
		builder.setNeutralButton(button2, listener);
		builder.setNegativeButton(button3, listener);

		// The builder is fully configured before start(), so all these settings are visible to the
		// new thread.
		thread = new Thread(this, "dialog");
		thread.start();
	}
	
	public DialogBox(Context context, String messagebody, DialogInterface.OnClickListener listener, String button1, String button2, String button3, boolean cancellable){
		builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.LightTheme));
		
		builder.setMessage(messagebody);
		builder.setPositiveButton(button1, listener);
		builder.setNeutralButton(button2, listener);
		builder.setNegativeButton(button3, listener);
		builder.setCancelable(cancellable);

		thread = new Thread(this, "dialog");
		thread.start();
	}
	
	public DialogBox(Context context, String messagebody, DialogInterface.OnClickListener listener, String button1, String button3){
	    builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.LightTheme));
		
		builder.setMessage(messagebody);
		builder.setPositiveButton(button1, listener);
		builder.setNegativeButton(button3, listener);
		thread = new Thread(this, "dialog");
		thread.start();
	}
	
	public DialogBox(Context context, String messagebody, DialogInterface.OnClickListener listener, String button1, String button3, boolean cancellable){
	    builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.LightTheme));
		
		builder.setMessage(messagebody);
		builder.setPositiveButton(button1, listener);
		builder.setNegativeButton(button3, listener);
		builder.setCancelable(cancellable);
		thread = new Thread(this, "dialog");
		thread.start();
	}
	
	public DialogBox(Context context, String messagebody, DialogInterface.OnClickListener listener, String button2){
	    builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.LightTheme));
		
		builder.setMessage(messagebody);		
		builder.setNeutralButton(button2, listener);
		thread = new Thread(this, "dialog");
		thread.start();
	}

	@Override
	public void run() {
		// The class lock keeps quitting the old looper and storing the new handler together when
		// several dialogs start at once.
		synchronized (DialogBox.class) {
		if(handler != null){
			handler.getLooper().quit();
		}
		// Prepare handler and creates the Dialog
		Looper.prepare();
		
		// Kept so the next dialog can stop this looper
		handler = new Handler();
		}

		// show() runs on this thread, which has its own looper; loop() blocks here until that
		// looper is quit.
		builder.show();
		Looper.loop();
	}

}
