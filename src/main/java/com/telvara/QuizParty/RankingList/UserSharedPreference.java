/*
 * Persists player state in Android SharedPreferences, each group in its own private preferences
 * file (mode 0): the ranking list and medal table as JSON strings, a flag recording that the
 * rate-the-app prompt was shown, and three booleans in one shared effects file. Every setter
 * commits synchronously before returning, and each loader builds a new collection from the stored
 * text. The JSON loaders catch parse errors and return whatever was rebuilt before the failure,
 * which is an empty collection when nothing was ever saved.
 */
package com.telvara.QuizParty.RankingList;

import android.app.Activity;
import android.content.SharedPreferences;

import com.telvara.QuizParty.Base.Game.Medal.MedalType;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSharedPreference {

	private static final String RANKING_LIST_PREFS = "RankingList";
	private static final String RANKING_KEY = "rank_list";
	
	private static final String MEDALS_LIST_PREFS = "MedalsList";
	private static final String MEDALS_KEY = "medal_list";
	
	private static final String TELL_TO_RATE_APP_PREFS = "RateAppPrefs";
	private static final String HAS_TELL_TO_RATE_APP = "hasTellToRate";

	private static final String FX_PREFS = "FXPrefs";
	private static final String SOUND_FX_PREFS = "soundFXPrefs";
	private static final String HIRES_GFX_PREFS = "hiresGFXPrefs";
	private static final String NO_MORE_FIRST_LAUNCH_PREFS = "noMoreFirstLaunchPrefs";
	
	// -------------------------------------------------------------------//
	// ---------------- Sauvegarde/Chargement du classement --------------//
	// -------------------------------------------------------------------//
	public boolean saveRankingListToSharedPrefs(Activity activity,
			Vector<RankingItem> rankedUserVect){
		// Every item is serialized before anything is written, so if toJSONObject throws
		// JSONException no partial list is stored and false is returned.
		try {
			JSONArray arr = new JSONArray();
			for(RankingItem item : rankedUserVect){
				arr.put(item.toJSONObject());
			}

			SharedPreferences settings = activity.getSharedPreferences(RANKING_LIST_PREFS, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(RANKING_KEY, arr.toString());
			editor.commit();

			return true;
		} catch (JSONException e) {
		}

		return false;
	}

	public Vector<RankingItem> loadRankingListFromSharedPrefs(Activity activity){
		Vector<RankingItem> rankedUserVect = new Vector<RankingItem>();
		try{
			SharedPreferences settings = activity.getSharedPreferences(RANKING_LIST_PREFS, 0);
			// With no saved list, the default empty string fails to parse as a JSONArray; the
			// JSONException is caught and the empty vector is returned.
			String jsonArr = settings.getString(RANKING_KEY, "");
			JSONArray arr = new JSONArray(jsonArr);

			// Entries are restored in stored order, so the ranking keeps the order in which it was
			// saved.
			for(int i=0; i< arr.length(); i++){
				JSONObject item = arr.optJSONObject(i);
				rankedUserVect.add(new RankingItem(item));
			}
		} catch (JSONException e) {
		}

		return rankedUserVect;
	}
	
	// -------------------------------------------------------------------//
	// -------------------------- Sauvegarde/Chargement des Médailles ----------------------------//
	// -------------------------------------------------------------------//
		
	public boolean saveMedalsTableToSharedPrefs(Activity activity, Hashtable<String, MedalType> medalsTable){
		try{
			// The table becomes one JSON object that maps each key to the medal's enum constant
			// name, e.g. a key mapped to GOLD is stored as the string GOLD.
			JSONObject table = new JSONObject();
			Enumeration<String> keyEnum = medalsTable.keys();
			while(keyEnum.hasMoreElements()){
				String key = keyEnum.nextElement();
				MedalType medal = medalsTable.get(key);
				
				table.put(key, medal.name());
			}
			
			SharedPreferences settings = activity.getSharedPreferences(MEDALS_LIST_PREFS, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(MEDALS_KEY, table.toString());
			editor.commit();
			
			return true;
		} catch (JSONException e) {
		}
		
		return false;
	}
	
	public Hashtable<String, MedalType> loadMedalsTableFromSharedPrefs(Activity activity){
		Hashtable<String, MedalType> medalsTable = new Hashtable<String, MedalType>();

		try{
			SharedPreferences settings = activity.getSharedPreferences(MEDALS_LIST_PREFS, 0);
			// As with the ranking list, a missing entry leaves the empty default, which throws on
			// parsing and yields an empty table.
			String jsonObj = settings.getString(MEDALS_KEY, "");
			JSONObject table = new JSONObject(jsonObj);
			
			Iterator<String> keyIterator = table.keys();
			while(keyIterator.hasNext()){
				String key = keyIterator.next();
				
				String medalName = (String)table.get(key);
				
				// Any stored name other than GOLD, SILVER or BRONZE falls back to NO_MEDAL;
				// matches must cover the whole string, so each test acts as an exact comparison
				// with the constant's name.
				MedalType medal = MedalType.NO_MEDAL;
				if(medalName.matches(MedalType.GOLD.name())){
					medal = MedalType.GOLD;
				}
				else if(medalName.matches(MedalType.SILVER.name())){
					medal = MedalType.SILVER;
				}
				else if(medalName.matches(MedalType.BRONZE.name())){
					medal = MedalType.BRONZE;
				}
				
				medalsTable.put(key, medal);
			}
			
		} catch (JSONException e) {
		}
		
		return medalsTable;
	}

	
	// -------------------------------------------------------------------//
	// ------------ Sauvegarde/Chargement du tell to rate app ------------//
	// -------------------------------------------------------------------//
	public void weJustTellToRateApp(Activity activity){
		SharedPreferences settings = activity.getSharedPreferences(TELL_TO_RATE_APP_PREFS, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Nothing here resets the flag; hasTellToRateApp returns false until this method first
		// runs.
		editor.putBoolean(HAS_TELL_TO_RATE_APP, true);
		editor.commit();
	}
	
	public boolean hasTellToRateApp(Activity activity){
		SharedPreferences settings = activity.getSharedPreferences(TELL_TO_RATE_APP_PREFS, 0);
		return settings.getBoolean(HAS_TELL_TO_RATE_APP, false);
	}
	
	
	// -------------------------------------------------------------------//
	// -------------------------- Fx Preferences --------------------------//
	// -------------------------------------------------------------------//

	// --------- Sound Preferences ------------
	public void setSoundFXPrefs(Activity activity, boolean value){
		// Sound, high-resolution graphics and first-launch values all live in the same FX_PREFS
		// file under separate keys.
		SharedPreferences settings = activity.getSharedPreferences(FX_PREFS, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(SOUND_FX_PREFS, value);
		editor.commit();
	}

	public boolean getSoundFXPrefs(Activity activity){
		SharedPreferences settings = activity.getSharedPreferences(FX_PREFS, 0);
		// Sound and high-resolution graphics both default to true when never set.
		return settings.getBoolean(SOUND_FX_PREFS, true);
	}

	// --------- Graphics Preferences ------------
	public void setHiresGFXPrefs(Activity activity, boolean value){
		SharedPreferences settings = activity.getSharedPreferences(FX_PREFS, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(HIRES_GFX_PREFS, value);
		editor.commit();
	}

	public boolean getHiresGFXPrefs(Activity activity){
		SharedPreferences settings = activity.getSharedPreferences(FX_PREFS, 0);
		return settings.getBoolean(HIRES_GFX_PREFS, true);
	}

	// --------- First Launch Preferences ------------
	public void setNoMoreFirstLaunchPrefs(Activity activity){
		SharedPreferences settings = activity.getSharedPreferences(FX_PREFS, 0);
		SharedPreferences.Editor editor = settings.edit();
		// The stored value means first launch is still pending: it reads true by default and this
		// method writes false, so after one call isFirstLaunchPrefs returns false for good.
		editor.putBoolean(NO_MORE_FIRST_LAUNCH_PREFS, false);
		editor.commit();
	}

	public boolean isFirstLaunchPrefs(Activity activity){
		SharedPreferences settings = activity.getSharedPreferences(FX_PREFS, 0);
		return settings.getBoolean(NO_MORE_FIRST_LAUNCH_PREFS, true);
	}
}
