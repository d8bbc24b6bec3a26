/*
 * Runs the home screen, where the player browses four parties in a carousel and either starts a
 * game or buys the shown party through in-app billing. onCreate loads preferences into Game's
 * static flags, sizes the layout from the screen, and asks the billing service whether purchases
 * are supported. Each time the activity starts, owned SKUs are read from the purchase database on
 * a worker thread. They are then applied on the UI thread to lock or unlock carousel entries.
 * Every image change recomputes mSku and the buy button. A tap on the centre image launches the
 * game only while the buy button is hidden, meaning the party is owned or free.
 */
package com.telvara.QuizParty;

import android.app.Activity;
import android.util.TypedValue;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.telvara.QuizParty.Base.Game;
import com.telvara.QuizParty.Base.GameMedia;
import com.telvara.QuizParty.Base.PlayersManager;
import com.telvara.QuizParty.InApp.BillingService;
import com.telvara.QuizParty.InApp.Consts;
import com.telvara.QuizParty.InApp.PurchaseDatabase;
import com.telvara.QuizParty.InApp.PurchaseObserver;
import com.telvara.QuizParty.InApp.ResponseHandler;
import com.telvara.QuizParty.RankingList.RankingListPlateau;
import com.telvara.QuizParty.RankingList.UserSharedPreference;
import com.telvara.QuizParty.Trivial.TrivialGame;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Acts as the listener for the carousel's centre-press and image-change callbacks and for ad
 * events.
 */
public class Plateau extends Activity implements ScreenThreeViews.ScreenThreeViewsListener, AdListener
{
	/**
	 * The array order fixes the carousel index of each party: 0 quiz, 1 geo, 2 geeks, 3 shuffle.
	 * The switches in infoBtPressed and launchGame and the Game.Mode tables are all read with the
	 * same index.
	 */
	private final int[] BOUGHT_IMAGE_ID = {R.drawable.gm_menu_quiz, R.drawable.gm_menu_geo, R.drawable.gm_menu_geeks, R.drawable.gm_menu_shuffle};
	private int mNbImages;
	
	private Cursor mOwnedItemsCursor;
	/**
	 * Holds the SKUs the player owns, filled from the purchase database and from PURCHASED
	 * callbacks. buyBtPressed uses its size to gate the shuffle party.
	 */
	private Set<String> mOwnedItems = new HashSet<String>();
	private Handler mHandler;

	private Button mPrevBt, mNextBt;

	private PurchaseDatabase mPurchaseDatabase;
	private QuizPartyPurchaseObserver mDungeonsPurchaseObserver;
	private BillingService mBillingService;

	Button mBuyBt;
	ImageView mMedalImg;
	Hashtable<String, Game.Medal.MedalType> mMedalTable;
	
	// IAB info
	private String mSku;
	/**
	 * Set together with mSku by showPlayLevelBts from the catalog entry of the shown party. Both
	 * are null while image 0, the free quiz party, is shown.
	 */
	private String mItemName;
	private static final String PAYLOAD_CONTENT = "Test for in-app purchase";
	/**
	 * onCreateDialog ignores the id, so either id shows the same billing-unavailable message.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	private static final String TAG = "Plateau";	

	private ScreenThreeViews mS3v;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		getWindow().setWindowAnimations(R.style.FadeIn);
		setContentView(R.layout.plateau_layout);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		UserSharedPreference sharePrefs = new UserSharedPreference();
		
		Game.hiresGFXEnable = sharePrefs.getHiresGFXPrefs(this);
		GameMedia.soundFXEnable = sharePrefs.getSoundFXPrefs(this);
		mMedalTable = sharePrefs.loadMedalsTableFromSharedPrefs(this);
		sharePrefs.isFirstLaunchPrefs(this);

		// Create a Handler which transfers messages from the background
		// billing service to the GUI.
		mHandler = new Handler();
		
		// instantiate the PurchaseObserver, which is called by the billing ResponseHandler
		mDungeonsPurchaseObserver = new QuizPartyPurchaseObserver(mHandler);
		
		// instantiate the billing service
		mBillingService = new BillingService();
		mBillingService.setContext(this);

		// instantiate the database that will hold the purchase states (this is our cache to know what the user purchased)
		mPurchaseDatabase = new PurchaseDatabase(this);
		// startManagingCursor ties this cursor to the activity lifecycle. onPurchaseStateChange
		// requeries it after each purchase change.
		mOwnedItemsCursor = mPurchaseDatabase.queryAllPurchasedItems();		
		startManagingCursor(mOwnedItemsCursor);	

		// set the screen
		GoogleAnalyticsTracker.getInstance().startNewSession("UA-XXXXXXXX-X", 10, this);
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpHomeScreen");

		RelativeLayout layout = (RelativeLayout)findViewById(R.id.plateau_lay);
		if(Game.hiresGFXEnable) putBackgroundImage(layout);

		Display display = getWindowManager().getDefaultDisplay();
		// This must run before the margin code below, because every scaled margin reads screenH,
		// ratioH or ratioW from Game.Dimension.
		Game.Dimension.initWithScreenDimension(display);
		Game.Text.initTypeFace(getApplicationContext());


		ScreenThreeDim.setDisplay(display);

		PawnOnPupitreDim.setDisplay(display);

		PawnOnPodiumDim.setDisplay(display);


		// Init the screen 3
		mNbImages = BOUGHT_IMAGE_ID.length;
		// With four drawables, mNbImages is 4, so valid carousel indices are 0 to 3.
		mS3v = new ScreenThreeViews(this, this, BOUGHT_IMAGE_ID);
		View panelV = findViewById(R.id.plateau_panel_layout);
		// Inserting the carousel just after the panel makes it draw above the panel, because later
		// children draw on top.
		layout.addView(mS3v, layout.indexOfChild(panelV)+1);

		RelativeLayout.LayoutParams panelRLP = (RelativeLayout.LayoutParams)panelV.getLayoutParams();
		// All three values are fractions of screen height. For an 800px-tall screen, the panel's
		// top margin is -50px, the text's top margin is 87px (87.5 truncated) and the text size is
		// 50px.
		panelRLP.topMargin = -(int)(Game.Dimension.screenH*0.0625f);
		TextView panelTxt = (TextView)findViewById(R.id.plateau_panel_txt);
		panelTxt.setText("Choose your party");
		RelativeLayout.LayoutParams panelTxtRLP = (RelativeLayout.LayoutParams)panelTxt.getLayoutParams();
		panelTxtRLP.topMargin = (int)(Game.Dimension.screenH*0.109375f);
		panelTxt.setTypeface(Game.Text.hdvTypeface);
		panelTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Game.Dimension.screenH*0.0625f);
		
		mPrevBt = (Button)findViewById(R.id.bt_prev);
		mNextBt = (Button)findViewById(R.id.bt_next);

		// Init exit bt
		ImageView exitBt = (ImageView)findViewById(R.id.bt_exit);
		RelativeLayout.LayoutParams tempP = (RelativeLayout.LayoutParams)exitBt.getLayoutParams();
		// The bottom margin from the layout file is multiplied by Game.Dimension.ratioH and
		// truncated to int. The buttons below scale the same way, with ratioW used for horizontal
		// margins.
		tempP.bottomMargin = (int)(tempP.bottomMargin*Game.Dimension.ratioH);
		
		// Init ranking bt
		ImageView rankingBt = (ImageView)findViewById(R.id.bt_ranking);
		tempP = (RelativeLayout.LayoutParams)rankingBt.getLayoutParams();
		tempP.bottomMargin = (int)(tempP.bottomMargin*Game.Dimension.ratioH);
		
		// Init setting bt
		ImageView settingsBt = (ImageView)findViewById(R.id.bt_settings);
		tempP = (RelativeLayout.LayoutParams)settingsBt.getLayoutParams();
		tempP.bottomMargin = (int)(tempP.bottomMargin*Game.Dimension.ratioH);

		// init medal
		mMedalImg = (ImageView)findViewById(R.id.plateau_medal);
		tempP = (RelativeLayout.LayoutParams)mMedalImg.getLayoutParams();
		tempP.rightMargin = (int)(tempP.rightMargin*Game.Dimension.ratioW);
		tempP.topMargin = (int)(tempP.topMargin*Game.Dimension.ratioH);

		// Init buy bt
		mBuyBt = (Button)findViewById(R.id.bt_buy_party);
		tempP = (RelativeLayout.LayoutParams)mBuyBt.getLayoutParams();
		tempP.topMargin = (int)(tempP.topMargin*Game.Dimension.ratioH);
		tempP.leftMargin = (int)(tempP.leftMargin*Game.Dimension.ratioW);
		// Init info bt
		final Button infoBt = (Button)findViewById(R.id.bt_info_party);
		infoBt.setVisibility(Button.VISIBLE);
		tempP = (RelativeLayout.LayoutParams)infoBt.getLayoutParams();
		tempP.topMargin = (int)(tempP.topMargin*Game.Dimension.ratioH);
		tempP.leftMargin = (int)(tempP.leftMargin*Game.Dimension.ratioW);

		// listen for billing responses and check that billing is supported
		ResponseHandler.register(mDungeonsPurchaseObserver);
		// The answer arrives in onBillingSupported, which enables the buy button and may restore
		// past transactions.
		mBillingService.checkBillingSupported();

		//Call soon to show play buttons
		onImageChanged(0);
	}

	private void putBackgroundImage(RelativeLayout layout)
	{
		ImageView bck = new ImageView(this);
		bck.setImageResource(R.drawable.plateau);
		bck.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Index 0 puts the background behind every other child.
		layout.addView(bck, 0, params);
	}

	/**
	 * Re-registers the observer that onStop removed, then reloads owned items, so purchases made
	 * while stopped are picked up.
	 */
	public void onStart()
	{
		super.onStart();

		ResponseHandler.register(mDungeonsPurchaseObserver);
		// Returns at once. The carousel lock state is updated later, when the worker thread's
		// result is posted back.
		initializeOwnedItems();
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		GameMedia.init(getApplicationContext());
		((RelativeLayout)findViewById(R.id.plateau_panel_layout)).setVisibility(View.VISIBLE);
	}

	protected void onStop()
	{
		ResponseHandler.unregister(mDungeonsPurchaseObserver);
		super.onStop();
	}

	protected void onDestroy()
	{
		// Closes the database and unbinds billing only at destroy, because the observer and cursor
		// may still be used until then.
		mPurchaseDatabase.close();
		mBillingService.unbind();
		super.onDestroy();
	}

	@Override
	public void onDismissScreen(com.google.ads.Ad arg0) 
	{
	}

	@Override
	public void onLeaveApplication(com.google.ads.Ad arg0) {
	}

	@Override
	public void onPresentScreen(com.google.ads.Ad arg0) {
	}

	@Override
	public void onReceiveAd(com.google.ads.Ad arg0) {
	}

	@Override
	public void onFailedToReceiveAd(com.google.ads.Ad arg0, AdRequest.ErrorCode arg1) {

		// Shows the panel with its appear animation when no ad could be loaded.
		RelativeLayout panelLay = (RelativeLayout)findViewById(R.id.plateau_panel_layout);
		panelLay.setVisibility(View.VISIBLE);
		Animation panelAppearAnim = AnimationUtils.loadAnimation(this, R.anim.plateau_panel_appear_anim);
		panelLay.startAnimation(panelAppearAnim);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Returns one fixed dialog for any id. The Activity caches the dialog per id after the
		// first showDialog call.
		return new AlertDialog.Builder(this).setMessage("In-app billing is not available: the party can't be bought now.").setPositiveButton("Ok", null).create();
	}

	/* ###################### Buttons press functions ####################### */

	public void exitBtPressed(View v)
	{
		finish();
	}
	public void rankingBtPressed(View v)
	{
		// Calls finish after starting the ranking screen, so back does not return here.
		// settingsBtPressed keeps this screen in the stack.
		Intent intent = new Intent(this.getApplicationContext(), RankingListPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	public void settingsBtPressed(View v)
	{
		Intent intent = new Intent(this.getApplicationContext(), CreditsPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	public void nextBtPressed(View v)
	{
		mS3v.gotoRight();
	}
	public void prevBtPressed(View v)
	{
		mS3v.gotoLeft();
	}
	public void infoBtPressed(View v)
	{
		// The current image index selects both the display name and the info text. Index 0 and any
		// unmatched index fall to the quiz party text.
		String partyName = Game.Mode.COMPLETE_CUTE_NMAE_TAB[mS3v.getCurrenImageNo()];
		String infoString = "";
		switch(mS3v.getCurrenImageNo())
		{
		case 1:
			infoString = getString(R.string.geo_party_info);
			break;
		case 2:
			infoString = getString(R.string.geeks_party_info);
			break;
		case 3:
			infoString = getString(R.string.shuffle_party_info);
			break;
		default:
			infoString = getString(R.string.quiz_party_info);
			break;
		}
		new PartyInfoDialog(this, partyName, infoString).show();
	}
	/**
	 * On the shuffle image (index 3), fewer than two owned SKUs shows the unlock-first dialog
	 * instead of a purchase. Other images request purchase of mSku.
	 */
	public void buyBtPressed(View v)
	{
		// buy shuffle party ?
		if(mS3v.getCurrenImageNo() == 3 && mOwnedItems.size()<2)
		{
			showShuffleNotAvailableDialog();
		}
		else // buy party
		{
			// requestPurchase returning false means the request could not be sent, so the
			// billing-unavailable dialog is shown.
			if(!mBillingService.requestPurchase(mSku, PAYLOAD_CONTENT))
				showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}
	private void showShuffleNotAvailableDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(Plateau.this);
		alert.setTitle("You have to unlock or buy \"Geo Party\"\nand \"Geeks Party\" first to buy \"Shuffle Party\".");
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}

	/**
	 * Game.init resets the game state, then the party method for imageType sets currentMode and
	 * isShuffleOn. The exhibition screen is opened and this activity finishes. An index outside 0
	 * to 3 leaves the mode as Game.init set it.
	 */
	private void launchGame(int imageType)
	{
		// initialize the game
		Game.init();
		// Game.init runs first. Each party then sets the mode.
		switch (imageType) 
		{
		case 0:
			quizParty();
			break;
		case 1:
			geoParty();
			break;
		case 2:
			geeksParty();
			break;
		case 3:
			shuffleParty();
			break;

		default:
			break;
		}
		// Launch class exhibition
		Intent intent = new Intent(this.getApplicationContext(), ExhibitionPlateau.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/* ###################### CallBack functions ####################### */

	@Override
	public void onCenterScreenPressed(int index) 
	{
		// An invisible buy button means showPlayLevelBts found the party owned or free. A press on
		// a party not yet bought does nothing.
		if(mBuyBt.getVisibility()==Button.INVISIBLE)
		{
			GameMedia.playSelect();
			launchGame(index);
		}
	}
	/**
	 * With four images, index 0 hides prev, index 3 hides next, and 1 or 2 show both.
	 * showPlayLevelBts then updates the buy button and medal for the same index.
	 */
	@Override
	public void onImageChanged(int index)
	{
		// buttons raendring
		if(index<=0)
		{
			mPrevBt.setVisibility(View.INVISIBLE);
		}
		else if(index>=mNbImages-1)
		{
			mNextBt.setVisibility(View.INVISIBLE);
		}
		else
		{
			mPrevBt.setVisibility(View.VISIBLE);
			mNextBt.setVisibility(View.VISIBLE);
		}

		showPlayLevelBts(index);
	}

	/* ###################### Long method for stuf ####################### */


	private void showPlayLevelBts(int index)
	{
		// if the touched party is owned buy hide the buy button 		
		int skuIndex = index - 1; // remove the first quiz party, which is free
		// Catalog entries start at carousel image 1. For example, image 2 gives skuIndex 1, so
		// mSku is PARTY_CATALOG[1].sku, while image 0 gives -1 and takes the free branch.
		boolean bought = false;
		if(skuIndex>=0 && !bought)
		{
			mItemName = Game.PARTY_CATALOG[skuIndex].name;
			mSku = Game.PARTY_CATALOG[skuIndex].sku;
			Iterator<String> itr = mOwnedItems.iterator();
			while(itr.hasNext())
			{
				String temp = itr.next();
				// String.matches treats mSku as a regular expression and needs the whole owned id
				// to match it.
				if(temp.matches(mSku))
				{
					bought = true;
					break;
				}
			}
		}
		else
		{
			mItemName = null;
			mSku = null;
			bought = true;
		}
		if(bought)
		{
			mBuyBt.setVisibility(Button.INVISIBLE);
			mS3v.showSelectText(true);
		}
		else
		{
			mBuyBt.setVisibility(Button.VISIBLE);
			mS3v.showSelectText(false);
		}

		// show medal
		String modeName = Game.Mode.COMPLETE_MODE_TAB[index];
		// The medal is keyed by the mode name of this image: BRONZE maps to medal_3, SILVER to
		// medal_2 and GOLD to medal_1. A mode with no entry hides the medal image.
		if(mMedalTable.containsKey(modeName))
		{
			switch (mMedalTable.get(modeName)) 
			{
			case BRONZE:
				mMedalImg.setImageResource(R.drawable.medal_3);
				break;
			case SILVER:
				mMedalImg.setImageResource(R.drawable.medal_2);
				break;
			case GOLD:
				mMedalImg.setImageResource(R.drawable.medal_1);
				break;

			default:
				break;
			}
			mMedalImg.setVisibility(ImageView.VISIBLE);
		}
		else
		{
			mMedalImg.setVisibility(ImageView.INVISIBLE);
		}
	}

	// function for test podium
	private void podiumForTest(int index)
	{
		PlayersManager.createPlayers(0x00000004);
		PlayersManager.players[0].score = 282;
		PlayersManager.players[1].score = 281;
		PlayersManager.players[2].score = 280;
		PlayersManager.players[3].score = 22;
		Game.sDifficulty = Game.sEasyLevel;
		Game.currentMode = Game.Mode.COMPLETE_MODE_TAB[index];
		Game.currentMultiGame = TrivialGame.instance();
		Game.currentMission = MissionFullMutliGame.instance();

		Intent intent = new Intent(this.getApplicationContext(), PodiumPlateau.class);
		startActivity(intent);
	}

	/**
	 * These mode strings and the shuffle flag are read by the game screens after launchGame.
	 */
	private void quizParty()
	{
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpQuizParty");
		Game.currentMode = "base";
		Game.isShuffleOn = false;
	}
	private void geoParty()
	{
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpGeoParty");
		Game.currentMode = "geography";
		Game.isShuffleOn = false;
	}
	private void geeksParty()
	{
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpGeekParty");
		Game.currentMode = "geeks";
		Game.isShuffleOn = false;
	}
	private void shuffleParty()
	{
		GoogleAnalyticsTracker.getInstance().trackPageView("/qpMixParty");
		Game.currentMode = Game.Mode.SHUFFLE;
		Game.isShuffleOn = true;
	}

	/**
	 * Receives the billing callbacks and updates the owned parties.
	 */
	private class QuizPartyPurchaseObserver extends PurchaseObserver
	{
		/**
		 * Built with the activity's Handler and registered with ResponseHandler in onCreate and
		 * onStart, unregistered in onStop.
		 */
		public QuizPartyPurchaseObserver(Handler handler)
		{
			super(Plateau.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported)
		{
			// Enables the buy button and possibly restores transactions when supported. Otherwise
			// it shows the billing-unavailable dialog.
			if (supported)
			{
				restoreDatabase();
				mBuyBt.setEnabled(true);
			} else
			{
				showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
				int quantity, long purchaseTime, String developerPayload)
		{
			// Only PURCHASED adds to the set; other states remove nothing. The refresh below runs
			// for every state change.
			if (purchaseState == Consts.PurchaseState.PURCHASED)
			{
				mOwnedItems.add(itemId);
			}
			mOwnedItemsCursor.requery();
			// Recomputes the buy button for the image now shown, so a just-bought party becomes
			// playable without swiping away.
			showPlayLevelBts(mS3v.getCurrenImageNo());
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
		{
			if (responseCode == Consts.ResponseCode.RESULT_OK)
			{
				// purchase request sent to the server
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED)
			{
				// user dismissed the purchase dialog
			} else
			{
				// purchase failed
			}
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				Consts.ResponseCode responseCode)
		{
			if (responseCode == Consts.ResponseCode.RESULT_OK)
			{
				// Update the shared preferences so that we don't perform
				// a RestoreTransactions again.
				SharedPreferences prefs = getPreferences(MODE_PRIVATE);
				// The flag is saved only on RESULT_OK, so a failed restore is retried the next
				// time billing is reported supported.
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
			}
		}
	}

	/**
	 * Restores past transactions at most until one restore succeeds. The flag lives in this
	 * activity's private preferences, as set in onRestoreTransactionsResponse.
	 */
	private void restoreDatabase()
	{
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		if (!initialized)
		{
			mBillingService.restoreTransactions();
		}
	}

	@SuppressWarnings("deprecation")
	private void initializeOwnedItems()
	{
		// Keeps the database query off the UI thread. doInitializeOwnedItems posts its result back
		// through mHandler.
		new Thread(new Runnable()
		{
			public void run()
			{
				doInitializeOwnedItems();
			}
		}).start();
	}

	/**
	 * Retrieves the set of owned items from the PurchaseDatabase
	 * and adds them to the set of owned items in the main activity.
	 */
	private void doInitializeOwnedItems()
	{
		Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
		if (cursor == null)
		{
			return;
		}

		final Set<String> ownedItems = new HashSet<String>();
		try
		{
			// The product id is read from the "_id" column of each purchased row. An empty cursor
			// gives an empty set, and the cursor is closed even on failure.
			int productIdCol = cursor.getColumnIndexOrThrow("_id");
			while (cursor.moveToNext())
			{
				String productId = cursor.getString(productIdCol);
				ownedItems.add(productId);
			}
		} finally
		{
			cursor.close();
		}

		// Views and mOwnedItems are changed only on the UI thread. The worker thread hands over a
		// local set instead of writing to the field.
		mHandler.post(new Runnable()
		{
			public void run()
			{
				// disable every party
				for(int i=1; i < mNbImages; i++)
					mS3v.setDisable(true, i);
				mOwnedItems.addAll(ownedItems);
				// unlock purchased parties
				for (String sku: mOwnedItems)
				{
					// Catalog entry i matches carousel image i+1, since image 0 is the free quiz
					// party. Entries 0 to length-2 are compared, and the first match unlocks its
					// image.
					for (int i=0; i<Game.PARTY_CATALOG.length-1;i++)
					{
						// we don't need to unloc the quiz party
						if (sku.matches(Game.PARTY_CATALOG[i].sku))
						{
							mS3v.setDisable(false, i+1);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Preference key marking that a RestoreTransactions call has succeeded.
	 */
	private static final String DB_INITIALIZED = "db_initialized";

}
