/*
 * Activity base that paints the name label and pawn icon in each player's slot. For each player it
 * picks white text with a colored pawn, or gray text with a gray pawn, from the requested mode and
 * from whether that player is the current one in PlayersManager.
 */
package com.telvara.QuizParty.Base;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvara.QuizParty.R;

public class PlayersLayoutActivity extends TBActivity{
    /**
     * Display modes: ALL_OFF grays everyone, ALL_ON lights everyone, CUR_ON lights only the
     * current player, ALL_BUT_NOT_CUR_ON lights everyone except the current player.
     */
    public final static int ALL_OFF_MODE = 0;
    public final static int ALL_ON_MODE = 1;
    public final static int CUR_ON_MODE = 2;
    public final static int ALL_BUT_NOT_CUR_ON_MODE = 3;
    
    public final static int PGRAY = 0xFF656565;
    
    protected void drawPlayersLayout(int mode) {
	int[] resPlayer = {
		R.id.player_x1,
		R.id.player_x2,
		R.id.player_x3,
		R.id.player_x4,
		R.id.player_x5
	};
	int[] resPion = {
		R.id.pion_x1,
		R.id.pion_x2,
		R.id.pion_x3,
		R.id.pion_x4,
		R.id.pion_x5
	};
	Player[] players = PlayersManager.players;
	// Needs at most five players, one per id slot. playerNo and getCurrentPlayerNo() are both
	// 1-based. With current player 2 and CUR_ON_MODE, slot 2 is white with its colored pawn and
	// all other slots are gray.
	for (int p = 0; p < players.length; p++) {
	    TextView txtView = (TextView)findViewById(resPlayer[p]);
	    txtView.setText("PLAYER "+players[p].playerNo);
	    txtView.setTypeface(Game.Text.hdvTypeface);
	    ImageView pionView = (ImageView)findViewById(resPion[p]);
	    
	    if(players[p].playerNo == PlayersManager.getCurrentPlayerNo()){
		if(mode == CUR_ON_MODE || mode == ALL_ON_MODE){
		    txtView.setTextColor(Color.WHITE);
		    
		    pionView.setBackgroundResource(players[p].getPionDrawable());
		}
		else if(mode == ALL_BUT_NOT_CUR_ON_MODE || mode == ALL_OFF_MODE){
		    txtView.setTextColor(PGRAY);
		    pionView.setBackgroundResource(R.drawable.multi_pion_gray);
		}
	    }
	    else{
		if(mode == CUR_ON_MODE || mode == ALL_OFF_MODE){
		    txtView.setTextColor(PGRAY);
		    pionView.setBackgroundResource(R.drawable.multi_pion_gray);
		}
		else if(mode == ALL_BUT_NOT_CUR_ON_MODE || mode == ALL_ON_MODE){
		    txtView.setTextColor(Color.WHITE);
		    pionView.setBackgroundResource(players[p].getPionDrawable());
		    
		}
	    }
	}
    }
    


}
