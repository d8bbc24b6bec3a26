/*
 * ListView that shows a vector of RankingItem through an inner ArrayAdapter. populateRankingList
 * must be called before any rows exist. The adapter's getView reads items from the list's own
 * field rather than from the adapter. Each row shows a rank number, a name, a score in points, a
 * medal image and the quiz type, with text and widths scaled by Game.Text and Game.Dimension.
 */
package com.telvara.QuizParty.RankingList;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.R;

import java.util.Vector;

public class RankingList extends ListView {

    private Activity activity;
    private Vector<RankingItem> mVectRankingItem;

    public RankingList(Activity activity) {
        super(activity);

        this.activity = activity;
        setTextFilterEnabled(true);
    }

    public void populateRankingList(Vector<RankingItem> vectRankingItem)
    {
        // The same vector is both kept here and handed to the adapter, so the adapter's count and
        // getView read the same data.
        mVectRankingItem = vectRankingItem;
        setAdapter(new RankingListAdapter(activity, mVectRankingItem));
    }

    /**
     * Gives 0 until populateRankingList has been called.
     */
    public int getListSize() {
        return mVectRankingItem != null ? mVectRankingItem.size() : 0;
    }

    class RankingListAdapter extends ArrayAdapter<RankingItem> {
        RankingListAdapter(Activity context, Vector<RankingItem> vectRankingItem) {
            super(context, R.layout.ranking_item, vectRankingItem);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and every field is rewritten below. Inflation happens only
            // when there is no row to reuse.
            View row = convertView;
            if (row == null) {
                row = activity.getLayoutInflater().inflate(R.layout.ranking_item, null);
            }

            TextView rankLbl = (TextView) row.findViewById(R.id.ranking_rank);
            // Positions are zero-based, so the first row reads "1.".
            rankLbl.setText((position+1) + ".");
            rankLbl.setTextSize(Game.Text.convTxtSize(16));
            // Widths are base sizes times ratioW: 20 at ratio 1.5 gives 30 px.
            rankLbl.getLayoutParams().width = (int)(20 * Game.Dimension.ratioW);

            TextView nameLbl = (TextView) row.findViewById(R.id.ranking_name);
            nameLbl.setText(mVectRankingItem.elementAt(position).name);
            nameLbl.setTextSize(Game.Text.convTxtSize(16));
            nameLbl.getLayoutParams().width = (int)(80 * Game.Dimension.ratioW);

            TextView scoreLbl = (TextView) row.findViewById(R.id.ranking_score);
            scoreLbl.setText(mVectRankingItem.elementAt(position).score + " pts");
            scoreLbl.setTextSize(Game.Text.convTxtSize(16));
            scoreLbl.getLayoutParams().width = (int)(64 * Game.Dimension.ratioW);

            Game.Medal.MedalType medal = mVectRankingItem.elementAt(position).medal;
            ImageView medalImg = (ImageView) row.findViewById(R.id.ranking_medal);
            // Gold maps to medal_1, silver to medal_2 and bronze to medal_3.
            switch (medal) {

                case BRONZE:
                {
                    medalImg.setBackgroundResource(R.drawable.medal_3);
                }
                    break;

                case SILVER:
                {
                    medalImg.setBackgroundResource(R.drawable.medal_2);
                }
                    break;

                case GOLD:
                {
                    medalImg.setBackgroundResource(R.drawable.medal_1);
                }
                    break;
            }
            RelativeLayout.LayoutParams medalP = (RelativeLayout.LayoutParams) medalImg.getLayoutParams();
            medalP.width = (int)(20 * Game.Dimension.ratioW);
            // The height is 1.5 times the scaled width, so a width of 40 gives a height of 60.
            medalP.height = (int)(1.5f * medalP.width);
            medalP.leftMargin = (int)(10 * Game.Dimension.ratioW);

            TextView quizTypeLbl = (TextView) row.findViewById(R.id.ranking_quiz_type);
            quizTypeLbl.setText(mVectRankingItem.elementAt(position).quizType);
            quizTypeLbl.setTextSize(Game.Text.convTxtSize(16));

            return(row);
        }
    }
}
