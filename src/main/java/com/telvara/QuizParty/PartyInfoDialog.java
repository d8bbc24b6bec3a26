/*
 * Shows a cancelable dialog whose scrolling text is the title and body joined by a blank line;
 * onCreate inflates a fixed panel layout, then scales the panel size, the medal's bottom margin
 * and the text view's size and margins by Game.Dimension.ratioW and ratioH so the layout fits the
 * screen.
 */
package com.telvara.QuizParty;

import android.app.Dialog;
import android.util.TypedValue;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.QuizParty.Base.Game;

public class PartyInfoDialog extends Dialog {
    private String mText;
    private TextView mTxtView;

	public PartyInfoDialog(Context context, String title, String text) {
		super(context);
		// Joined once here: title "Round" and text "Done" give "Round", a blank line, then "Done".
		mText = (title + "\n\n" + text);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plateau_party_info_panel); 
        
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.party_info_panel);
        // The cast holds only if the panel's parent is a FrameLayout; another parent type throws
        // ClassCastException.
        FrameLayout.LayoutParams layPars = (FrameLayout.LayoutParams) rl.getLayoutParams();
        layPars.width = (int) (layPars.width * Game.Dimension.ratioW);
        layPars.height = (int) (layPars.height * Game.Dimension.ratioH);
        
		ImageView imgView = (ImageView) findViewById(R.id.party_medal_img);
		RelativeLayout.LayoutParams imgLay = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
		imgLay.bottomMargin = (int) (imgLay.bottomMargin * Game.Dimension.ratioH);

		
		mTxtView = (TextView) findViewById(R.id.party_info_txt);
		mTxtView.setText(mText);
		mTxtView.setTypeface(Game.Text.hdvTypeface);
		mTxtView.setMovementMethod(new ScrollingMovementMethod());
		// getTextSize returns pixels, so the converted value is set back in pixels too.
		mTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Text.convTxtSize(mTxtView.getTextSize()));
        
		RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) mTxtView.getLayoutParams();
		// Horizontal values scale by ratioW and vertical values by ratioH.
		lay.width = (int) (lay.width * Game.Dimension.ratioW);
		lay.height = (int) (lay.height * Game.Dimension.ratioH);
		lay.bottomMargin = (int) (lay.bottomMargin * Game.Dimension.ratioH);
		lay.leftMargin = (int) (lay.leftMargin * Game.Dimension.ratioW);
		
		setCancelable(true);
    }

}
