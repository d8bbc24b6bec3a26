/*
 * Runs a timed round where the player taps items in the order a statement names, as one shared
 * instance. create picks a question file (the current mode's, or a random mode's in shuffle mode),
 * reads its game type and time limit, then builds the first sequence. Each createNextSeq call
 * advances seqNo, turns on harder options, and lets createShapes build a SequenceQuestion from
 * random shapes, a random question_tab entry or a random pick of item_tab entries. JSON items go
 * through CreateItemsModel, then CreateItemView. The getters read mSequence, so create must run
 * before them.
 */
package com.telvara.QuizParty.Bomb;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.telvara.QuizParty.Base.FileAccess;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.ItemView.CircleShape;
import com.telvara.QuizParty.ItemView.DrawableView;
import com.telvara.QuizParty.ItemView.ItemView;
import com.telvara.QuizParty.ItemView.RectangleShape;
import com.telvara.QuizParty.ItemView.SquareShape;
import com.telvara.QuizParty.ItemView.TextView;
import com.telvara.QuizParty.ItemView.TriangleShape;
import com.telvara.QuizParty.Model.DrawableModel;
import com.telvara.QuizParty.Model.ItemModel;
import com.telvara.QuizParty.Model.ShapeModel;
import com.telvara.QuizParty.Model.SizeF;
import com.telvara.QuizParty.Model.TextModel;
import com.telvara.QuizParty.MultiGame;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SequenceGame extends MultiGame {
    /**
     * Values of seqType, chosen in getSeqTypeFromJSON from the file's "game_type" string.
     */
    static public final int AUTO_SEQUENCE = 0;
    static public final int JSON_DUMB_TEST = 1;
    static public final int JSON_SEQUENCE = 2;

    static public final String AUTO_SEQUENCE_STR = "AUTO_SEQ";
    static public final String JSON_DUMB_TEST_STR = "DUMB_TEST";
    static public final String JSON_SEQUENCE_STR = "JSON_SEQ";

    private SequenceQuestion mSequence = null;

    /**
     * Shared instance; clear() drops it so the next instance() call builds a fresh game with
     * default fields.
     */
    private static SequenceGame instance = null;

    public String jsonFilename;
    public int seqType;
    /**
     * 0 or 1, copied into each new SequenceQuestion as it is built; later changes do not alter a
     * question already built.
     */
    public int statementDisapear = 0;
    /**
     * Number of sequences built since create or restart; createNextSeq raises it before building,
     * so the first sequence is 1.
     */
    public int seqNo;

    public boolean itemMove; //true if items are moving on screen
    public boolean coloredTxt; //use colored txt instead of shape in sequence
    /**
     * Reset to 0 by create and restart; not read or advanced anywhere in this class.
     */
    public long elapsedTime;

    public static SequenceGame instance() {
        if (instance == null)
            instance = new SequenceGame();
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    private SequenceGame()
    {
        super();
        // Durations are in nanoseconds: 10 * 1000 * 1000000 = 10 s. getSeqTypeFromJSON may replace
        // this.
        mDuration = 10L*1000*1000000; //10 sec
        mSequence = null;
        statementDisapear = 0;
    }

    @Override
    public void create(Context context, int nbQuestion)
    {
        mCurrentQuestion = 0;
        mNbQuestion = -1;
        statementDisapear = 0;
        seqNo = 0;

        // The file path depends on the mode, so it must be set before getSeqTypeFromJSON and
        // createNextSeq read it.
        if (Game.isShuffleOn == false)
            jsonFilename = "questions/" + Game.currentMode + "/bomb/bomb.json" ;
        else //shuffle mode selected
        {
            Random rand = new Random(System.nanoTime());
            // nextDouble is in [0,1), so the cast gives an index from 0 to MODE_TAB.length-1; with
            // 5 modes, 0.93 * 5 = 4.65 gives 4.
            double d = rand.nextDouble() * Game.Mode.MODE_TAB.length;
            int randNumber = (int) d;
            String partyName = Game.Mode.MODE_TAB[randNumber];
            jsonFilename = "questions/" + partyName + "/bomb/bomb.json" ;
        }
        seqType = getSeqTypeFromJSON(context, jsonFilename);

        elapsedTime = 0;
        itemMove = false;
        coloredTxt = false;
        // Raises seqNo from 0 to 1 and builds the first question.
        createNextSeq(context);
    }

    /**
     * Resets counters and difficulty flags but keeps jsonFilename, seqType, mDuration and the
     * current mSequence.
     */
    public void restart()
    {
        statementDisapear = 0;
        seqNo = 0;
        mCurrentQuestion = 0;
        elapsedTime = 0;
        itemMove = false;
        coloredTxt = false;
    }

    //Read the json question file and
    //parse the "game_type" and choose
    //the good game sequence type
    private int getSeqTypeFromJSON(Context context, String filename)
    {
        // If reading or parsing fails, the catch below returns AUTO_SEQUENCE and leaves mDuration
        // as it was.
        String jsonQ = FileAccess.readFromAssetFile(context, filename);
        int type=AUTO_SEQUENCE;

        try
        {
            JSONObject obj = new JSONObject(jsonQ);
            String typeString = obj.getString("game_type");
            // optInt gives 0 for a missing key; seconds become nanoseconds, e.g. 15 * 1000 *
            // 1000000 = 15 s.
            if (PlayersManager.nbPlayer == 1)
                mDuration = obj.optInt("time_one_player")*1000L*1000000;
            else
                mDuration = obj.optInt("time_multi_player")*1000L*1000000;

            if (mDuration == 0)
                mDuration = 10L*1000*1000000; //10 sec

            // matches needs the whole string to match, so "JSON_SEQ " with a trailing space falls
            // through to AUTO_SEQUENCE.
            if (typeString.matches(JSON_DUMB_TEST_STR))
                type = JSON_DUMB_TEST;
            else if ((typeString.matches(JSON_SEQUENCE_STR)))
                type = JSON_SEQUENCE;
            else
                type = AUTO_SEQUENCE;

        }
        catch (Exception e) { ; }

        return type;
    }

    public void createShapes(Context context)
    {
        switch (seqType)
        {
            case AUTO_SEQUENCE:
                mSequence = CreateRandomSequenceQuestion(3, itemMove, coloredTxt);
                break;
            case JSON_DUMB_TEST:
                mSequence = CreateSequenceFromJSON(context, jsonFilename);
                break;
            case JSON_SEQUENCE:
                // seqNo 1, 2 and 3 give 2, 3 and 4 items; from seqNo 3 on the count stays at 4.
                int nbItem = (seqNo+1 <= 4)? seqNo+1 : 4; //one more item each sequence, at most 4
                mSequence = CreateRandomVSFromJSON(context, jsonFilename, nbItem, itemMove);
                break;
            default: //AUTO_SEQUENCE
                // Unreachable for the three seqType constants, and it ignores itemMove and
                // coloredTxt.
                mSequence = CreateRandomSequenceQuestion(3, false, false);
                break;
        }
    }

    public void createNextSeq(Context context)
    {
        mCurrentQuestion = 0;
        // Options set here stay on for later sequences, because only create and restart clear
        // them.
        seqNo++;

        switch(seqNo)
        {
            case 1:
                break;
            case 2:
                // From the second sequence, questions carry statementDisappear 1.
                statementDisapear = 1;
                break;
            case 3:
                // Math.random()*2 is in [0,2), so the cast is 0 or 1 with equal odds; the moving
                // branch keeps statementDisapear at 1 from sequence 2.
                if ((int)(Math.random() * 2) == 0) //50%: moving items
                    itemMove = true;
                else //50%: statement shown with colored text
                {
                    // The colored-text branch shows the statement again, offsetting the harder
                    // colored wording.
                    statementDisapear = 0;
                    coloredTxt = true;
                }
                break;
            case 4:
                statementDisapear = 1;
                itemMove = true;
                coloredTxt = true;
                break;
            default:
                // Sequences after the fourth reuse the fourth's options.
                break;
        }

        // Must come after the options above, since createShapes passes itemMove and coloredTxt
        // into the new question.
        createShapes(context);
    }

    @Override
    public void setDuration(long duration)
    {
        // Math.random()*16 cast to int is 0..15, so minus 4 gives -4..11, added to duration in its
        // own units.
        int randVariability = (int)(Math.random()*16) - 4; //from -4 to 11
        mDuration = randVariability + duration;
    }

    //Pick a random question from the json file
    private SequenceQuestion CreateSequenceFromJSON(Context context, String filename)
    {
        //populate the question vector with the json file
        Vector<SequenceQuestion> questionVect = createQuestionsFromJSON(context, filename);

        //then pick one randomly
        Random rand = new Random(System.nanoTime());
        // Throws ArrayIndexOutOfBoundsException when question_tab produced no questions, because
        // elementAt(0) is called on an empty vector.
        double d = rand.nextDouble() * questionVect.size();
        int randNumber = (int) d;
        SequenceQuestion seqQ = questionVect.elementAt(randNumber);

        return seqQ;
    }

    private SequenceQuestion CreateRandomVSFromJSON(Context context, String filename, int nbItem, boolean isMoving) {
        // Items come back with null centers (no prior items are passed in), and their positions
        // are set below.
        Vector<ItemView> itemVect = getItemsVSFromJSON(context, filename);
        Vector<ItemView> items = new Vector<ItemView>();

        //decide the random sequence
        int[] correctSeqID = new int[nbItem];
        String statement = "Tap ";

        Random rand = new Random(System.nanoTime());
        for (int i=0; i<nbItem; i++)
        {
            // The chosen item is removed from itemVect, so items never repeat; item_tab needs at
            // least nbItem entries or elementAt fails on the emptied vector.
            double d = rand.nextDouble() * itemVect.size();
            int randNumber = (int) d;

            ItemView item = itemVect.elementAt(randNumber);
            itemVect.removeElementAt(randNumber);

            statement += item.getAssiociatedTxt(Color.BLACK);

            // Builds "Tap A, B, then C": for nbItem 3, i=0 adds ", ", i=1 adds ", then ", i=2 adds
            // nothing; for nbItem 2 only ", then " is added.
            if(i < nbItem-2)
                statement +=  ", ";
            else if (i < nbItem-1)
                statement +=  ", then ";

            items.add(item);
            // The expected tap order is the statement order, kept before items are shuffled.
            correctSeqID[i] = item.getID();
        }

        //shuffle Item pos
        Collections.shuffle(items);
        int posX=0, posY=(int) (Game.Dimension.screenH / 2f);
        // Spreads centers evenly: screenW 1000 with nbItem 3 gives dx 250 and centers at x 250,
        // 500 and 750, all at half screen height.
        int dx = (int) (Game.Dimension.screenW/(nbItem+1)); // as all item has the same width should be ok to compute the position once
        for (ItemView item : items)
        {
            posX += dx;
            item.setCenter(posX, posY);
        }

        return new SequenceQuestion(statement, correctSeqID, items, statementDisapear);
    }

    protected Vector<SequenceQuestion> createQuestionsFromJSON(Context context, String filename) {
        Vector<SequenceQuestion> questionVect = new Vector<SequenceQuestion>();

        String jsonQ = FileAccess.readFromAssetFile(context, filename);

        try
        {
            //first get the question_tab JSON Array
            JSONObject obj = new JSONObject(jsonQ);
            // An exception anywhere stops the loop at that question; questions already added are
            // still returned.
            JSONArray qArray = obj.getJSONArray("question_tab");

            //then for each json question
            for (int i = 0; i < qArray.length(); i++)
            {
                JSONObject qObj = qArray.getJSONObject(i);

                String question = qObj.getString("question");
                int stateDis = 0;
                try
                {
                    // Missing key keeps 0, so the statement stays visible.
                    stateDis = qObj.getInt("disappear_after_first_click");
                }
                catch(org.json.JSONException e) //if json object not present, should return 0
                {
                    ;
                }

                //get the correct sequence ID
                JSONArray seqIDArray = qObj.getJSONArray("sequence_ID");
                int[] correctSeqID = new int[seqIDArray.length()];
                for (int j=0; j < correctSeqID.length; j++)
                    correctSeqID[j] = seqIDArray.getInt(j);

                //create items (items disposition needed to handle overlapping cases)
                JSONArray itemsArray = qObj.getJSONArray("items");
                Vector<ItemView> items = new Vector<ItemView>();
                for (int j = 0; j < itemsArray.length(); j++)
                {
                    JSONObject itemObj = itemsArray.getJSONObject(j);
                    // Passing the items built so far lets randomly placed items avoid overlapping
                    // earlier ones of the same question.
                    ItemView item = CreateItemView(context, itemObj, j, items);
                    items.add(item);
                }

                //create the SequenceQuestion
                questionVect.add(new SequenceQuestion(question, correctSeqID, items, stateDis));
            }

        }
        catch (Exception e) { ; }

        return questionVect;
    }

    protected Vector<ItemView> getItemsVSFromJSON(Context context, String filename) {
        Vector<ItemView>itemVect = new Vector<ItemView>();

        String jsonQ = FileAccess.readFromAssetFile(context, filename);

        try
        {
            //first get the item_tab JSON Array
            JSONObject obj = new JSONObject(jsonQ);
            JSONArray qArray = obj.getJSONArray("item_tab");

            //then for each json item
            for (int i = 0; i < qArray.length(); i++)
            {
                JSONObject qObj = qArray.getJSONObject(i);

                // A null precItem makes CreateItemsModel skip random placement, so items lacking
                // "x"/"y" keep a null center.
                ItemView item = CreateItemView(context, qObj, i, null);
                itemVect.add(item);
            }
        }
        catch (Exception e) { ; }

        return itemVect;
    }

    @Override
    public void createPointsTab()
    {
        //first player gets 5 points, each following one diffPts less
        int diffPts;
        switch(PlayersManager.nbPlayer)
        {
            // Rank i gets 5 - diffPts*i: 2 players give 5, -5; 3 give 5, 0, -5; 4 give 5, 1, -3,
            // -7; 1 player gives 5.
            case 2: diffPts = 10; break;
            case 3: diffPts = 5; break;
            case 4: diffPts = 4; break;
            default: diffPts = 3; break;
        }
        int pts = 5;

        mPoints = new int[PlayersManager.nbPlayer];
        for (int i=0; i<PlayersManager.nbPlayer; i++)
            mPoints[i] = pts - diffPts * i;
    }

    @Override
    public int getCorrectAnswerNo()
    {
        // Sequence questions store their answer in correctSeqID, so the single-answer getters
        // return -1 or null.
        return -1;
    }

    @Override
    public String getCorrectAnswer()
    {
        return null;
    }

    @Override
    public String[] getWordsChoice()
    {
        return null;
    }

    public int getCorrectSeqID(int answerNo) {
        // answerNo must be in 0..getCorrectSeqSize()-1.
        int correctAnswer = mSequence.correctSeqID[answerNo];
        return correctAnswer;
    }
    public int getCorrectSeqSize() {
        int seqSize = mSequence.correctSeqID.length;
        return seqSize;
    }

    public Vector<ItemView> getItems() {
        return mSequence.itemsVect;
    }

    public String getCurrentQuestionTxt() {
        return mSequence.question;
    }

    public int getCurrentQuestionDisappearType() {
        return mSequence.statementDisappear;
    }

    // -------------------------------------------------------------
    //											 ITEM VIEW CREATION
    // -------------------------------------------------------------
    class SequenceQuestion extends MultiQuestion
    {
        int[] correctSeqID;
        Vector<ItemView> itemsVect;
        int statementDisappear;

        /**
         * Passes null and -1 for the base question's answer data, since the sequence fields here
         * replace them.
         */
        SequenceQuestion(String q, int[] seq, Vector<ItemView> v, int stateDis) {
            super(q, null, -1, null);
            correctSeqID = seq;
            itemsVect = v;
            statementDisappear = stateDis;
        }
    }

    private float GetRand(float number)
    {
        // Result is in [0, number); a negative number gives a result in (number, 0].
        return (float)(Math.random() * number);
    }

    private PointF GetRandCenterIntoGameBoard(SizeF shapeSize) {
        // Keeps the center at least one shape width from the left and right board edges; board
        // 0..1000 with w 100 gives x in [100, 900).
        float minX = Game.Dimension.boardRect.left + shapeSize.w;
        float maxX = Game.Dimension.boardRect.right- shapeSize.w;
        int x = (int) ( GetRand(maxX - minX) + minX);

        // The lower bound also adds the text height, so shapes start below the statement.
        float minY = Game.Dimension.boardRect.top + shapeSize.h + Game.Text.txtTotalHeight; //keep below the text
        float maxY = Game.Dimension.boardRect.bottom - shapeSize.h;
        int y = (int) ( GetRand(maxY - minY) + minY);

        return new PointF(x, y);
    }

    /**
     * itemType RECT..TEXT_TYPE maps to a view. Any other value returns null.
     */
    public ItemView CreateItemView(Context context, JSONObject obj, int id, Vector<ItemView> precItem) throws JSONException {
        ItemModel itemModel = CreateItemsModel(context, obj, id, precItem);
        ItemView itemView = null;

        // The model's itemType picks the view class; the cast matches the model type
        // CreateItemsModel built for that kind.
        switch(itemModel.itemType)
        {
            case ItemModel.RECT:
                itemView = new RectangleShape((ShapeModel)itemModel);
                break;
            case ItemModel.SQUARE:
                itemView = new SquareShape((ShapeModel)itemModel);
                break;
            case ItemModel.CIRCLE:
                itemView = new CircleShape((ShapeModel)itemModel);
                break;
            case ItemModel.TRIANGLE:
                itemView = new TriangleShape((ShapeModel)itemModel);
                break;
            case ItemModel.DRAWABLE_TYPE:
                itemView = new DrawableView((DrawableModel)itemModel);
                break;
            case ItemModel.TEXT_TYPE:
                itemView = new TextView((TextModel)itemModel);
                break;
        }

        return (itemView);
    }

    /**
     * Returns true when the spot is free, false on the first overlapping item; an empty vector
     * gives true.
     */
    public boolean controlOvelap(PointF center, SizeF size, Vector<ItemView> precItem)
    {
        boolean r=true;
        for (Iterator<ItemView> itr = precItem.iterator(); itr.hasNext();)
        {
            if (itr.next().isOverlapped(center, size) == true)
            {
                r=false;
                break;
            }
        }
        return r;
    }

    private ItemModel CreateItemsModel(Context context, JSONObject obj, int id, Vector<ItemView> precItem) throws JSONException {
        PointF center;
        SizeF size;
        ItemModel newItemModel = null;

        try
        {
            // "w" and "h" are fractions of the screen: w 0.2 on a 1000-pixel width gives 200.
            size = new SizeF( (float)(obj.getDouble("w") * Game.Dimension.screenW) , (float)(obj.getDouble("h") * Game.Dimension.screenH) );
        }
        catch (JSONException e)
        {
            // A missing "w" or "h" makes both fall back to the medium shape size.
            size = ShapeModel.MEDIUM;
        }

        //position from JSON if given
        center=null;
        try
        {
            // "x" and "y" are also screen fractions: x 0.5, y 0.25 on 1000 by 2000 gives (500,
            // 500).
            center = new PointF( (float)(obj.getDouble("x") * Game.Dimension.screenW) , (float)(obj.getDouble("y") * Game.Dimension.screenH) );
        }
        catch(JSONException e) //no "x" and "y" position in JSON: random position avoiding previous items
        {
            if (precItem!=null)
            {
                // At most 501 draws: the loop stops once tryCount reaches 501, keeping the last
                // center even if it still overlaps.
                int tryCount = 0;
                do
                {
                    center = GetRandCenterIntoGameBoard(size);
                    tryCount++;
                }
                while(tryCount<=500 && controlOvelap(center, size, precItem)==false);
            }
        }

        // "type" is required; a missing key throws JSONException out to the caller.
        String type = obj.getString("type");
        if (type.matches("image"))
        {
            DrawableModel drawableModel = new DrawableModel(id, center, size);

            //drawable item
            String imgFile = obj.getString("image_file");
            // Image paths are relative to the JSON file's folder: "questions/X/bomb/bomb.json"
            // with "a.png" becomes "questions/X/bomb/a.png".
            imgFile = jsonFilename.substring(0, jsonFilename.lastIndexOf("/") + 1) + imgFile;
            Drawable drawable = null;
            try {
                AssetManager am = context.getAssets();
                BufferedInputStream buf = new BufferedInputStream ( am.open(imgFile));
                drawable = Drawable.createFromStream(buf, imgFile);
                buf.close();
            } catch ( IOException e ) { ; }

            drawableModel.setImage(drawable);
            newItemModel = drawableModel;
        }
        else if (type.matches("text"))
        {
            String text = obj.getString("text");
            int textSize= obj.getInt("text_size");

            TextModel textModel = new TextModel(id, center, text, size);
            textModel.textSize = textSize;

            if (obj.optString("color") != "")
            {
                // Named colors map to Color constants, orange to ShapeModel.ORANGE; any other name
                // gives black.
                int color = Color.BLACK;
                String colorStr = obj.getString("color");
                if (colorStr.matches("white")) {    color = Color.WHITE; }
                else if (colorStr.matches("red")) {	color = Color.RED; }
                else if (colorStr.matches("green"))	{ color = Color.GREEN; }
                else if (colorStr.matches("blue")) {	color = Color.BLUE; }
                else if (colorStr.matches("yellow")) {	color = Color.YELLOW; }
                else if (colorStr.matches("magenta")) {	color = Color.MAGENTA; }
                else if (colorStr.matches("orange")) { color = ShapeModel.ORANGE; }

                textModel.color = color;
            }

            newItemModel = textModel;
        }
        else if (type.matches("shape"))
        {
            // Here "color" is required and its key throws if absent; an unknown name gives black.
            int shape = ItemModel.RECT;
            // An unrecognized shape name stays RECT.
            String shapeStr = obj.getString("shape");
            if (shapeStr.matches("rectangle"))      { shape = ItemModel.RECT; }
            else if (shapeStr.matches("square"))	{ shape = ItemModel.SQUARE; }
            else if (shapeStr.matches("triangle"))	{ shape = ItemModel.TRIANGLE; }
            else if (shapeStr.matches("circle"))	{ shape = ItemModel.CIRCLE; }

            int color = Color.BLACK;
            String colorStr = obj.getString("color");
            if (colorStr.matches("white"))      { color = Color.WHITE; }
            else if (colorStr.matches("red"))	{ color = Color.RED; }
            else if (colorStr.matches("green"))	{ color = Color.GREEN; }
            else if (colorStr.matches("blue"))	{ color = Color.BLUE; }
            else if (colorStr.matches("yellow")){ color = Color.YELLOW; }
            else if (colorStr.matches("magenta")){color = Color.MAGENTA; }
            else if (colorStr.matches("orange")){ color = ShapeModel.ORANGE; }

            newItemModel = new ShapeModel(shape, id, center, size, color);
        }

        //Get the Item speed
        double jsonVal=0;
        try
        { jsonVal = obj.getDouble("speed_x"); }
        catch(org.json.JSONException e) //if json object not present, should return 0
        { ; }
        // Missing speed keys give 0 on that axis.
        newItemModel.speedX = jsonVal;

        jsonVal=0;
        try
        { jsonVal = obj.getDouble("speed_y"); }
        catch(org.json.JSONException e) //if json object not present, should return 0
        { ; }
        newItemModel.speedY = jsonVal;

        //Motion start and stop delays
        jsonVal=0;
        try
        { jsonVal = obj.getDouble("motion_start_delay"); }
        catch(org.json.JSONException e) //if json object not present, should return 0
        { ; }
        newItemModel.startMotionDelay = jsonVal;

        // A missing stop delay defaults to Double.MAX_VALUE, unlike the other motion fields which
        // default to 0.
        jsonVal=Double.MAX_VALUE;
        try
        { jsonVal = obj.getDouble("motion_stop_delay"); }
        catch(org.json.JSONException e) //if json object not present, should return Double.MAX_VALUE
        { ; }
        newItemModel.stopMotionDelay = jsonVal;

        //Get the item name
        String itemName="";
        try
        { itemName=obj.getString("name"); }
        catch(org.json.JSONException e) //if json object not present, should return ""
        { ; }
        newItemModel.name = itemName;

        return newItemModel;
    }

    //create random shapes
    private SequenceQuestion CreateRandomSequenceQuestion(int nbShapes, boolean move, boolean coloredTxt) {
        Vector<ItemView> items = new Vector<ItemView>();

        //create the shape case that we can create
        Vector<Integer> shapeVect = new Vector<Integer>();
        shapeVect.add(ItemModel.TRIANGLE);
        shapeVect.add(ItemModel.SQUARE);
        shapeVect.add(ItemModel.RECT);
        shapeVect.add(ItemModel.CIRCLE);

        Vector<Integer> colorVect = new Vector<Integer>();
        colorVect.add(Color.RED);
        colorVect.add(Color.GREEN);
        colorVect.add(Color.BLUE);
        colorVect.add(Color.MAGENTA);
        colorVect.add(Color.YELLOW);
        colorVect.add(ShapeModel.ORANGE);

        //decide the random sequence
        String statement = "Tap ";

        Random rand = new Random(System.nanoTime());
        for (int i=0; i<nbShapes; i++)
        {
            double d = rand.nextDouble() * shapeVect.size();
            int randNumber = (int) d;
            int shape = shapeVect.elementAt(randNumber);
            // Removing the used shape keeps shapes distinct; with four kinds, nbShapes above 4
            // would empty the vector.
            shapeVect.removeElementAt(randNumber);

            d = rand.nextDouble() * colorVect.size();
            randNumber = (int) d;
            // Colors are not removed, so two shapes may share a color.
            int color = colorVect.elementAt(randNumber);

            // move is passed as hasOverlap too, so moving shapes skip the overlap retries.
            ItemView item = CreateShapeView(i, shape, color, move, move,  items);
            items.add(item);

            if(coloredTxt) //colored text in statement
            {
                // The word's color is drawn on its own and may differ from the shape's real color.
                int randColor = (int) (rand.nextDouble() * colorVect.size());
                statement += item.getAssiociatedTxt(colorVect.elementAt(randColor));
            }
            else statement += item.getAssiociatedTxt(Color.BLACK);

            if(i < nbShapes-2) statement +=  ", ";
            else if (i < nbShapes-1) statement +=  ", then ";
        }

        //items are tapped in creation order
        int[] correctSeqID = new int[3];
        correctSeqID[0] = 0;
        correctSeqID[1] = 1;
        correctSeqID[2] = 2;

        return new SequenceQuestion(statement, correctSeqID, items, statementDisapear);
    }

    private ItemView CreateShapeView(int id, int shape, int color, boolean hasOverlap, boolean move, Vector<ItemView> items) {
        PointF center;
        SizeF size = ShapeModel.MEDIUM;

        // With hasOverlap false, positions are retried up to 501 times against the shapes already
        // created.
        if (hasOverlap == false)
        {
            int tryCount = 0;
            do
            {
                center = GetRandCenterIntoGameBoard(size);
                tryCount++;
            }
            while(tryCount<=500 && controlOvelap(center, size, items)==false);

        }
        else center = GetRandCenterIntoGameBoard(size);

        ShapeModel shapeModel = new ShapeModel(shape, id, center, size, color);
        if (move)
        {
            Random rand = new Random(System.nanoTime());
            double speedMin = 100.0f;
            // nextFloat*300-150 is in [-150,150), then pushed 100 away from zero, giving speeds of
            // 100 to 250 in size: 0.9 gives 120 then 220, 0.1 gives -120 then -220, exact 0 gives
            // -100.
            shapeModel.speedX = rand.nextFloat()* 300.f -150;
            shapeModel.speedX += (shapeModel.speedX>0)? speedMin: -speedMin;
            shapeModel.speedY = rand.nextFloat()* 300.f -150;
            shapeModel.speedY += (shapeModel.speedY>0)? speedMin: -speedMin;
            // A start delay of -1 and the maximum stop delay give the shape motion from the start
            // with no stop.
            shapeModel.startMotionDelay = -1;
            shapeModel.stopMotionDelay = Double.MAX_VALUE;
            shapeModel.stayOnScreen = true;
        }

        ItemView shapeView = null;
        switch (shape)
        {
            case ItemModel.RECT:
                shapeView = new RectangleShape(shapeModel);
                break;
            case ItemModel.SQUARE:
                shapeView = new SquareShape(shapeModel);
                break;
            case ItemModel.TRIANGLE:
                shapeView = new TriangleShape(shapeModel);
                break;
            case ItemModel.CIRCLE:
                shapeView = new CircleShape(shapeModel);
                break;
            default:
                // Only reached for shape codes outside the four listed.
                shapeView = new TriangleShape(shapeModel);
        }
        return shapeView;
    }

}
