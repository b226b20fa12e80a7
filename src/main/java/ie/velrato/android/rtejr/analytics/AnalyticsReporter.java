/*
 * Sends screen views and media playback events to the AT Internet default tracker through one
 * shared instance. init configures the tracker once and fills a base label map; page logging and
 * clip setup each copy that map and add their own values, so the base set stays unchanged.
 * enterView skips a repeat of the previous view name before logging a screen, and enterStreaming
 * clears that memory. A clip is reported by calling startClip, which logs a virtual page and
 * creates the player and rich-media object, then the onClip play, pause and stop calls, which send
 * events on that object. Page logging calls init itself when the labels are missing, while the
 * clip calls only log a message until init has run.
 */
package ie.velrato.android.rtejr.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.atinternet.tracker.ATInternet;
import com.atinternet.tracker.Audio;
import com.atinternet.tracker.CustomVar;
import com.atinternet.tracker.LiveAudio;
import com.atinternet.tracker.LiveVideo;
import com.atinternet.tracker.MediaPlayer;
import com.atinternet.tracker.RichMedia;
import com.atinternet.tracker.Screen;
import com.atinternet.tracker.Tracker;
import com.atinternet.tracker.Video;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.models.Show;
import ie.velrato.android.rtejr.models.ShowIndex;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;
import ie.velrato.android.rtejr.utils.Constants.Enums.MediaType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports screen views and media playback to AT Internet.
 */
public class AnalyticsReporter {
	/**
	 * Level-2 site section applied to every screen and every rich-media object this class sends.
	 */
	private static final int	LEVEL_TWO		= 14;

private static final boolean	DEBUG_SHOW_LABELS		= false;
	
	/**
	 * Base labels shared by all hits; null until init runs, which is how the page-logging methods
	 * detect they must initialise first.
	 */
	private HashMap<String, String> labels;

	private ArrayList<EnterViewData> enterViewDataQueue = new ArrayList<EnterViewData>();
	
	/**
	 * Name of the last view logged, used by enterView to drop consecutive duplicates; starts
	 * empty, so a view named "" is never logged.
	 */
	private String					lastViewName 		= "";

	/**
	 * Set once at the end of init; the clip and streaming methods check it instead of initialising
	 * lazily.
	 */
	private boolean 				mInitialised 		= false;
	
	/**
	 * Player and media object created by the latest startClip; the onClip play, pause and stop
	 * calls send their events on richMedia.
	 */
	private MediaPlayer atMediaPlayer;
	private RichMedia richMedia;
	
	/**
	 * Labels for the current clip, rebuilt from a copy of labels on each startClip and passed on
	 * to the player setup.
	 */
	private HashMap<String, String> clipLabels = new HashMap<String, String>();

	/**
	 * Playback position in the same units the caller passes to onClipSeek; reset to 0 by startClip
	 * and printed by onClipBuffering().
	 */
	private long					lastTime			= 0;
	
	
	// singleton
	private static final AnalyticsReporter instance = new AnalyticsReporter();

	protected AnalyticsReporter() {

	}

	/**
	 * While true, exitView does nothing.
	 */
	private boolean freezeForGame = false;
	
	public static AnalyticsReporter getInstance() {
		return instance;
	}

	/**
	 * Only the change from frozen to unfrozen calls exitView, and the flag is cleared first so
	 * exitView's guard lets it through; any other call just stores the value.
	 */
	public void setFreezeForGame(boolean freezed){
		if (freezeForGame && !freezed) {
			freezeForGame = freezed;
			exitView();
		}
		else {
			freezeForGame = freezed;
		}
		
	}
	
	/**
	 * Runs once: later calls return at the guard, so the tracker config and base labels are set
	 * only on the first call.
	 */
	public void init() {

		if (!mInitialised) {
			Tracker  tracker = ATInternet.getInstance().getDefaultTracker();
			HashMap<String,Object> config = new HashMap<String,Object>();
			config.put("storage" , "never");
		 	config.put("log" , "logw309");
			config.put("logSSL" , "logws1309");
			config.put("domain" , "ati-host.net");
			config.put("pixelPath" , "/hit.xiti");
			config.put("site" , "YOUR_SITE_ID");
			config.put("secure" , true);
			config.put("identifier" , "androidId");
			config.put("persistIdentifiedVisitor" , true);
			config.put("enableCrashDetection" , true);
			config.put("campaignLifetime" , 30);
			config.put("campaignLastPersistence" , true);
			config.put("sessionBackgroundDuration" , 60);
			config.put("downloadSource" , "int");
			config.put("atEnv" , "prod");
			config.put("plugins" , "");
			config.put("hashUserId" , false);
			config.put("enableSmartSDK" , false);
			config.put("autoTrackerToken" , "");
			// The config map and this one-element flag array are handed to the default tracker
			// together in one setConfig call.
			boolean arrPath[] = {true};
			tracker.setConfig(config, null, arrPath);

			// Falls back to "1.0" if the package manager cannot find this app's own package.
			Context context = App.getAppContext();
			String versionName = "1.0";
			try {
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}

			// Base labels copied into every page hit and clip label set; entries added later in
			// those copies, such as Genre, replace these values only in the copy.
			labels = new HashMap<String, String>();
			
			labels.put("PlayerVersion", versionName);
			labels.put("Platform", "app");
			labels.put("App_Name", "jr");
			labels.put("Language", "en");
			labels.put("Subscription_Type", "Free");
			labels.put("Country_Code", "ie");
			labels.put("Media_Player", "jr_app");
			labels.put("Genre", "rtejr");

			mInitialised = true;
		}
	}

	public void enterView(String activityName, String viewName) {
		enterView(activityName, viewName, null, MediaType.NoMedia);
	}
	
	public void enterView(String activityName, String viewName, MediaType type) {
		enterView(activityName, viewName, null, type);
	}


	/**
	 * Logs only when viewName differs from the previous call's, so a screen re-entered twice in a
	 * row, for example after a rotation, is sent once unless enterStreaming cleared the memory in
	 * between.
	 */
	public void enterView(String activityName, String viewName, ShowIndex programme, MediaType type) {

		if (lastViewName.equals(viewName)) {
			Log.d("AnalyticsReporter", "--- same view as last, not logging");
		}
		else {
			lastViewName = viewName;
			
			logATInternetPage(viewName, programme, type);
		}
	}

	public void exitView() {

		// When frozen for a game this does nothing, and setFreezeForGame calls it again once the
		// freeze ends.
		if (!freezeForGame) {
			Log.d("AnalyticsReporter", "exitView");
			if (!mInitialised)
				Log.d("AnalyticsReporter", "NOT INIT");
		}
	}

	public void enterStreaming() {
		Log.d("AnalyticsReporter", "enterStreaming");
		if (!mInitialised)
			Log.d("AnalyticsReporter", "NOT INIT");
		else
			lastViewName = "";

	}

	public void exitStreaming() {
		Log.d("AnalyticsReporter", "exitStreaming");
		if (!mInitialised)
			Log.d("AnalyticsReporter", "NOT INIT");
	}
	
	
	public void startPlaylist(String playlistTitle) {
	}

	/**
	 * Builds a screen hit named by message, attaching a copy of the base labels plus title,
	 * content type, optional programme details and media type.
	 */
	private void logATInternetPage(String message, ShowIndex programme, MediaType type) {
		if (labels == null) {
			init();
		}

		Tracker tracker = ATInternet.getInstance().getDefaultTracker();

		// Copied so page-specific values never enter the shared labels map.
		HashMap<String, String> values = new HashMap<String, String>(labels);
		values.put("Title", message);
		
		String content_type = "";
		// Matched by substring in this order, so the first match wins: "jr.parental.settings"
		// gives settings, "jr.play.match-it" matches none of these and falls through to game.
		if (message.contains("jr.watch")) {
			content_type = "video";
		} 
		else if (message.contains("jr.listen")) {
			content_type = "audio";
		}
		else if (message.contains("jr.home")) {
			content_type = "index";
		}
		else if (message.contains("jr.parental")) {
			content_type = "settings";
		}
		else {
			content_type = "game";
		}
		values.put("Content_Type", content_type);
		

		Screen screen = null;
		
		// With a programme, the show is looked up by the programme's show id for its number,
		// publish date and provider, and the screen gets the programme title as a third argument.
		if(programme != null) {
			
			Show prog = RTEDatabaseHelper.getShowById(programme.getShowid());
			
			screen = tracker.Screens().add(message, "jr", programme.getProg_title());

			values.put("Programme_ID", programme.getId());
			values.put("Content_ID", prog.getBRINumber());
			values.put("Programme_Name", programme.getProg_title());
			values.put("Genre", "rtejr");
			
			// formattedDate returns an empty string when the publish date is missing or does not
			// parse.
			values.put("Pub_Date", formattedDate(prog.getPublished()));
			values.put("BRN_ID", prog.getBRINumber());
			values.put("Production_Company", prog.getProvider());
		}
		else {
			screen = tracker.Screens().add(message, "jr");
		}
		
		// Media_Type is added only for media screens; any type other than Video is reported as
		// "aud".
		if (type != MediaType.NoMedia) {
			String Media_Type = (type == MediaType.Video) ? "vid" : "aud";
			values.put("Media_Type", Media_Type);
		}
		
		Log.d("asfd", "Log Page: " + message);
				
		screen.setLevel2(LEVEL_TWO);

		for (Map.Entry<String, String> pair : values.entrySet()) {
			Log.d("asdf", "Log Page: " + pair.getKey() + " " + pair.getValue());
		}
					
		HashMap<String,Object> atInternetValues = new HashMap<String, Object>();
	 	atInternetValues.putAll(values);

		screen.CustomObjects().add(atInternetValues);
		screen.sendView();
	}


	/**
	 * Logs a virtual page for the clip first, then creates a new player and media object,
	 * replacing the ones from any earlier clip.
	 */
	private void setupATVideoPlayer(String programmeName, Boolean isLive, Boolean isVideo, HashMap<String, String> data) {
		Tracker tracker = ATInternet.getInstance().getDefaultTracker();

		for (Map.Entry<String, String> pair : data.entrySet()) {
			Log.d("HERE!", "setupATVideoPlayer!!! " + pair.getKey() + " " + pair.getValue());
		}
		
		if (labels == null)
			init();
		
		logVirtualATPageView(data);
		
		atMediaPlayer = tracker.Players().add();
		
		// The clip length label holds milliseconds and is divided by 1000 with integer division,
		// so "95500" is sent as 95 seconds; startClip stores "0" when no length was given.
		int len = Integer.parseInt(data.get("ns_st_cl"));
		String show_id = data.get("show_id");
		String rte_bri = data.get("rte_bri");

		// Live media is keyed by show_id; on-demand video uses the rte_bri number and on-demand
		// audio uses show_id.
		if (isVideo) {
			if (isLive) {
				richMedia = atMediaPlayer.LiveVideos().add(show_id);
			}
			else {
				richMedia = atMediaPlayer.Videos().add(rte_bri, len / 1000);
			}
		}
		else {
			if (isLive) {
				richMedia = atMediaPlayer.LiveAudios().add(show_id);	
			}
			else {
				richMedia = atMediaPlayer.Audios().add(show_id, len / 1000);	
			}
		}	
		
		String theme3 = data.get("rte_provider");
		
		// startClip stores "live" as the provider for live clips, so this default applies only to
		// on-demand clips with no provider.
		if(theme3 == null) {
			theme3 = "No_Provider";
		}
		
		
		// Each cast matches the class created by the same isVideo and isLive branch above, so the
		// type-specific setters can be called.
		if (isVideo) {
			if (isLive) {
				((LiveVideo)richMedia).setMediaLevel2(LEVEL_TWO);
				((LiveVideo)richMedia).setMediaTheme1(data.get("ns_st_pr"));
				((LiveVideo)richMedia).setMediaTheme2(data.get("ns_st_dt"));
				((LiveVideo)richMedia).setMediaTheme3(theme3);

			}
			else {
				((Video)richMedia).setMediaLevel2(LEVEL_TWO);
				((Video)richMedia).setMediaTheme1(data.get("ns_st_pr"));
				((Video)richMedia).setMediaTheme2(data.get("ns_st_dt"));
				((Video)richMedia).setMediaTheme3(theme3);
			}
		}
		else {
			if (isLive) {
				((LiveAudio)richMedia).setMediaLevel2(LEVEL_TWO);
				((LiveAudio)richMedia).setMediaTheme1(data.get("ns_st_pr"));
				((LiveAudio)richMedia).setMediaTheme2(data.get("ns_st_dt"));
				((LiveAudio)richMedia).setMediaTheme3(theme3);
			}
			else {
				((Audio)richMedia).setMediaLevel2(LEVEL_TWO);
				((Audio)richMedia).setMediaTheme1(data.get("ns_st_ep"));
				((Audio)richMedia).setMediaTheme2(data.get("ns_st_dt"));
				((Audio)richMedia).setMediaTheme3(theme3);

			}
		}
	}


	/**
	 * Sends one screen hit named "virtual_page" whose slots 1 to 17 carry the clip's labels as
	 * custom variables.
	 */
	private void logVirtualATPageView(HashMap<String, String> data) {		
		if (labels == null) {
			init();
		}
		
		for (Map.Entry<String, String> pair : data.entrySet()) {
			Log.d("asdf", "Log V Page: " + pair.getKey() + " " + pair.getValue());
		}
		
		Tracker tracker = ATInternet.getInstance().getDefaultTracker();
		Screen screen = tracker.Screens().add("virtual_page", "richmedia");
				
		screen.setLevel2(LEVEL_TWO);
				
		// The rte_bri number is preferred as content id; show_id is used only when rte_bri is
		// absent.
		String content_id = data.get("rte_bri");
		
		if (content_id == null) {
			content_id = data.get("show_id");
		}
		
		String content_type = "Children";
		// rte_vs_ct is always set to "vid" or "aud" by startClip, so this compares against a
		// present value; anything but "aud" counts as Children.
		if (data.get("rte_vs_ct").equals("aud")) {
			content_type = "Radio";
		}
					
		screen.CustomVars().add(1, data.get("rte_vs_ct"), CustomVar.CustomVarType.Screen); // media type: vid, aud
		screen.CustomVars().add(2, labels.get("Platform"), CustomVar.CustomVarType.Screen); // platform
		screen.CustomVars().add(3, labels.get("App_Name"), CustomVar.CustomVarType.Screen); // app name
		screen.CustomVars().add(4, content_id, CustomVar.CustomVarType.Screen); // content id
		screen.CustomVars().add(5, content_id, CustomVar.CustomVarType.Screen); // asset id
		
		// Media_Player and PlayerVersion are read from data, not labels; they are present because
		// the clip labels start as a copy of the base labels.
		screen.CustomVars().add(6, data.get("Media_Player"), CustomVar.CustomVarType.Screen); // media player
		screen.CustomVars().add(7, data.get("PlayerVersion"), CustomVar.CustomVarType.Screen); // app version
		screen.CustomVars().add(8, content_type, CustomVar.CustomVarType.Screen); // content type: Radio, Children
		screen.CustomVars().add(9, "jr", CustomVar.CustomVarType.Screen); // brand
		
		screen.CustomVars().add(10, data.get("ns_st_st"), CustomVar.CustomVarType.Screen); // channel
		screen.CustomVars().add(11, labels.get("Genre"), CustomVar.CustomVarType.Screen); // genre
		
		// programme name, or stream name if live
		screen.CustomVars().add(12, data.get("ns_st_pr"), CustomVar.CustomVarType.Screen);
				
		// episode name
		screen.CustomVars().add(13, data.get("ns_st_ep"), CustomVar.CustomVarType.Screen);
				
		// Slot 14 is always sent empty.
		screen.CustomVars().add(14, "", CustomVar.CustomVarType.Screen);

		screen.CustomVars().add(15, data.get("rte_mt_ep_num"), CustomVar.CustomVarType.Screen); // episode number
		screen.CustomVars().add(16, data.get("rte_mt_se_num"), CustomVar.CustomVarType.Screen); // series number
		// Slot 17 is always sent as "0".
		screen.CustomVars().add(17, "0", CustomVar.CustomVarType.Screen);

		screen.sendView();
	}


	/**
	 * Does nothing but log until init has run; otherwise builds the clip labels, resets lastTime
	 * and sets up the player, which must happen before the onClip play, pause and stop calls.
	 */
	public void startClip(String len, String progOrChanName, String episodeName, boolean isLiv, boolean isVid, String rte_bri, String rte_published, String rte_provider, String rte_channel, String rte_genre, String contentId) {
		Log.d("AnalyticsReporter", "setClipInfo: length=" + len + ", progOrChanName=" + progOrChanName + ", episodeName=" + episodeName + ", isLive=" + (isLiv ? "YES" : "NO"));
		
		if (!mInitialised)
			Log.d("AnalyticsReporter", "NOT INIT");
		else {
			// Yields "" when rte_published is null or not in the expected timestamp form.
			String Pub_Date = formattedDate(rte_published);
			clipLabels = new HashMap<String, String>(labels);
			
			clipLabels.put("ns_st_cl", ((len == null) ? "0" : len));
			// Live wins over the media kind: a live video is "live", an on-demand video "vod" and
			// an on-demand audio "aod".
			clipLabels.put("ns_st_ty", (isLiv ? "live" : (isVid ? "vod" : "aod")));
			clipLabels.put("ns_st_pr", progOrChanName);
			clipLabels.put("ns_st_ep", episodeName);
			clipLabels.put("ns_st_pn", "0");
			clipLabels.put("ns_st_tp", "1");
			clipLabels.put("ns_st_cn", "0");
			
			clipLabels.put("rte_bri", rte_bri);
			clipLabels.put("ns_st_st", rte_channel);
			clipLabels.put("ns_st_dt", Pub_Date);
			clipLabels.put("rte_vs_ct", (isVid ? "vid" : "aud"));
			clipLabels.put("rte_provider", isLiv ? "live" : rte_provider);

			clipLabels.put("show_id", contentId);
						
			if(isLiv) {
				// ns_st_li is present only for live clips; on-demand clips leave the key out.
				clipLabels.put("ns_st_li", "1");
			}

			lastTime = 0;
			
			setupATVideoPlayer(episodeName, isLiv, isVid, clipLabels);
		

		}
	}

	
	/**
	 * Sends play on the media object made by the most recent startClip; time is only logged.
	 */
	public void onClipPlay(long time) {
		Log.d("AnalyticsReporter", "onClipPlay: time=" + time);
		if (!mInitialised)
			Log.d("AnalyticsReporter", "NOT INIT");
		else {
			richMedia.sendPlay();
		}
	}

	/**
	 * Sends pause on the current clip's media object; time is only logged.
	 */
	public void onClipPause(long time) {
		Log.d("AnalyticsReporter", "onClipPause: time=" + time);
		if (!mInitialised)
			Log.d("AnalyticsReporter", "NOT INIT");
		else {
			richMedia.sendPause();
		}
	}

	/**
	 * Sends stop on the current clip's media object; time is only logged.
	 */
	public void onClipStop(long time) {
		Log.d("AnalyticsReporter", "onClipStop: time=" + time);
		if (!mInitialised)
			Log.d("AnalyticsReporter", "NOT INIT");
		else {
			richMedia.sendStop();
		}
	}

	public void onClipBuffering(long time) {
		Log.d("AnalyticsReporter", "onClipBuffering: time=" + time);
		if (!mInitialised)
			Log.d("AnalyticsReporter", "NOT INIT");
	}
	
	public void onClipBuffering() {
		Log.d("AnalyticsReporter", "onClipBuffering: lastTime=" + lastTime);
		if (!mInitialised)
			Log.d("AnalyticsReporter", "NOT INIT");
	}

	/**
	 * Stores the seek target, which onClipBuffering() later prints; nothing is sent to the
	 * tracker.
	 */
	public void onClipSeek(long timeFrom, long timeTo) {
		Log.d("AnalyticsReporter", "onClipSeek: timeFrom=" + timeFrom + ", timeTo=" + timeTo);
		if (!mInitialised)
			Log.d("AnalyticsReporter", "NOT INIT");
		else {
			lastTime = timeTo;
		}
	}
	

	public void updateVideoDimensions(int width, int height) {
	}

	public void updateVolume(int i) {
	}

	
	/**
	 * Turns a "yyyy-MM-ddTHH:mm:ss" timestamp into its yyyy-MM-dd date part, returning "" if
	 * parsing fails.
	 */
	private String formattedDate(String publishedDate) {
		String ret ="";
		String ps = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
		SimpleDateFormat sdf = new SimpleDateFormat(ps);
		// Strict, so the zero timestamp below fails to parse instead of rolling over to a date.
		sdf.setLenient(false);

		String pdate = publishedDate;
		if (pdate == null) {
			// A missing date becomes an all-zero timestamp, which the strict parser rejects, so
			// null input also yields "".
			pdate = "0000-00-00T00:00:00";
		}

		Date date;
		try {
			date = sdf.parse(pdate);
			String newpattern = "yyyy-MM-dd";
			// Parsing and formatting both use the default time zone, so the calendar date printed
			// is the one in the input text.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(newpattern);
			ret = simpleDateFormat.format(date);
		} catch (ParseException e) {
			Log.d("asdf", "EXCEPTION!!! " + e.getLocalizedMessage());
		}
		 
		return ret;
	}
	
	
	private class EnterViewData {
		final String activityName;
		final String viewName;
		public EnterViewData(String activityName, String viewName) {
			this.activityName 	= activityName;
			this.viewName 		= viewName;			
		}
		public String getActivityName() {
			return activityName;
		}
		public String getViewName() {
			return viewName;
		}
	}

	
	
	/**
	 * View names passed to enterView; logATInternetPage derives each page's content type from
	 * substrings of these, so "jr.watch" gives video, "jr.home" gives index and every "jr.play"
	 * name falls through to game.
	 */
	public static final class Constants {
		public static final String VIEW_HOME 				= "jr.home";
		public static final String VIEW_VIDEO_INDEX 		= "jr.watch";
		public static final String VIEW_AUDIO_INDEX 		= "jr.listen";
		public static final String VIEW_GAME_INDEX 			= "jr.play";
		public static final String VIEW_GAME_BLOCKS_TITLE	= "jr.play.wobble-blocks";
		public static final String VIEW_GAME_BLOCKS_GAME 	= "jr.play.wobble-blocks.game";
		public static final String VIEW_GAME_UNDERTHESEA_TITLE 	= "jr.play.under-the-sea";
		public static final String VIEW_GAME_UNDERTHESEA_GAME = "jr.play.under-the-sea.game";
		public static final String VIEW_GAME_MATCHIT_TITLE 		= "jr.play.match-it";
		public static final String VIEW_GAME_MATCHIT_GAME 		= "jr.play.match-it.game";
		public static final String VIEW_GAME_FINDIT_TITLE 		= "jr.play.find-it";
		public static final String VIEW_GAME_FINDIT_GAME 		= "jr.play.find-it.game";
		public static final String VIEW_GAME_COLOURING_TITLE 	= "jr.play.colouring";
		public static final String VIEW_GAME_COLOURING_GAME 	= "jr.play.colouring.game";
		public static final String VIEW_GAME_JOINDOTS_TITLE 	= "jr.play.join-the-dots";
		public static final String VIEW_GAME_JOINDOTS_GAME 		= "jr.play.join-the-dots.game";
		public static final String VIEW_PARENTAL_UNLOCK 		= "jr.parental";
		public static final String VIEW_PARENTAL_MAIN 			= "jr.parental.settings";
		public static final String VIEW_PARENTAL_PIC_SETUP 		= "jr.parental.settings.picture-setup";
		public static final String VIEW_PARENTAL_MANAGE_DOWNLOADS 		= "jr.parental.settings.download-manager";

	}

	
}
