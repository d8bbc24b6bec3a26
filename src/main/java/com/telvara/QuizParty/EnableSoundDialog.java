/*
 * Shows a dialog asking whether to turn sound on, sized to the screen through Game, and reports
 * the choice to an EnableSoundListener. Each button calls the listener first and then dismisses,
 * so the callback runs while the dialog is still showing.
 */
package com.telvara.QuizParty;

import android.app.Dialog;
import android.util.TypedValue;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.QuizParty.Base.Game;

public class EnableSoundDialog extends Dialog
{
	private String mTitle = "Sound Session";
	private String mText;

	private TextView mTxtView;
	
	public EnableSoundDialog(Context context, EnableSoundListener listener)
	{
		super(context);
		// The text is loaded in the constructor and applied in onCreate, once the views exist.
		mText = context.getString(R.string.enable_sound);
		
		mListener = listener;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

        setContentView(R.layout.ranking_enable_sound);
        setTitle(mTitle);

        mTxtView = (TextView) findViewById(R.id.ranking_enable_sound_txt);

        mTxtView.setText(mText);
        // Reads the size already in pixels, converts it, and sets it back in pixels, so the unit
        // stays the same.
        mTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Text.convTxtSize(mTxtView.getTextSize()));
        
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mTxtView.getLayoutParams();
        // Scales the width, height and margins from the layout file by the screen ratios.
        rlp.width = (int)(rlp.width * Game.Dimension.ratioW);
        rlp.height = (int)(rlp.height * Game.Dimension.ratioH);
        rlp.topMargin = (int)(rlp.topMargin * Game.Dimension.ratioH);
        rlp.leftMargin = (int)(rlp.leftMargin * Game.Dimension.ratioW);
        
   		Button mSkipBt = (Button) findViewById(R.id.ranking_enable_sound_skip);
   		mSkipBt.setOnClickListener(new View.OnClickListener()
   		{
			@Override
			public void onClick(View v)
			{
				skipBtPressed(v);
			}});

        Button mEnableBt = (Button) findViewById(R.id.ranking_enable_sound_enable);
        mEnableBt.setOnClickListener(new View.OnClickListener()
   		{
			@Override
			public void onClick(View v)
			{
				enableSoundBtPressed(v);
			}});

        // Neither Back nor a touch outside closes the dialog, so one of the two buttons must be
        // pressed.
        setCancelable(false);
   }

    //Gestion des clicks du menu
 	public void skipBtPressed(View v) 
 	{
 		mListener.onSkipBtPressed();
 		dismiss();
 	}

 	//Gestion des clicks du menu
 	public void enableSoundBtPressed(View v) 
	{
 		mListener.onEnableSoundBtPressed();
 		dismiss();
	}

	 /**
	  * The owner of the dialog implements this; each button press calls one of the two methods
	  * before the dialog closes.
	  */
	 public interface EnableSoundListener
	    {
	    	public void onEnableSoundBtPressed();
	    	public void onSkipBtPressed();
	    }

	 private EnableSoundListener mListener;

   
 }
