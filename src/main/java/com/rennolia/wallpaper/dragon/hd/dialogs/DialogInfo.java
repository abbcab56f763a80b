/*
 * Builds a title-less dialog from the dialog layout whose No button closes it, while the Yes
 * button and message text are handed out through getters so the caller sets the text and the Yes
 * action.
 */
package com.rennolia.wallpaper.dragon.hd.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rennolia.wallpaper.dragon.hd.R;

public class DialogInfo extends Dialog{
	private Button btn_No;
	private Button btn_Yes;	
	private TextView txt_message;
	
	public DialogInfo(Activity context){
		super(context);
		// requestWindowFeature must run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		
		btn_No = (Button) findViewById(R.id.btn_no);
		btn_Yes = (Button) findViewById(R.id.btn_yes);	
		txt_message = (TextView) findViewById(R.id.textView1);
		
		btn_No.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dismiss();					
				}
			});

	}

	public Button getButtonYes(){
		return btn_Yes;
	}
	
	public TextView getText(){
		return txt_message;		
	}

}
