/*
 * Holds the string keys, folder names, file name parts, remote endpoints and enums shared by the
 * utilities and services. Intent extras and preference entries are written and read by these same
 * strings, so a sender and a receiver match only while both use the same constant. Nested classes
 * keep folder names, preference keys, file prefixes and extensions apart even where their values
 * look alike, such as the several "audio" strings.
 */
package ie.velrato.android.rtejr.utils;

/**
 * Global project-wide constants class
 */
public class Constants {

    // live and NOW constants
    public static final String BRI = "bri";
    public static final String NOW = "NOW";


    // content type tags
    public static final String VIDEO = "video";
    /**
     * Content type tags. They equal Folders.AUDIO and Folders.VIDEO in value but are separate
     * constants, so changing one does not change the other.
     */
    public static final String AUDIO = "audio";

    // bundle and shared prefs keys
    public static final String MEDIA_URL = "media_url";
    /**
     * AudioUtils puts MEDIA_URL, TITLE, EPISODE_TITLE, DURATION_STRING, DURATION and IS_LIVE on
     * the audio service intent. It puts DOWNLOAD_MEDIA_TYPE, SINGLE_ITEM, CONTENT_ID and
     * DOWNLOAD_URL on the download intent.
     */
    public static final String TITLE = "title";
    public static final String EPISODE_TITLE = "episode_title";
    public static final String IMAGE_LIST = "image_list";
    public static final String CONTENT_INDEX = "content_index";
    public static final String SERIES_NUM = "series_num";
    public static final String CHANNEL = "channel";
    public static final String GENRE = "genre";
    public static final String UPDATE_TIME = "update_time";
    public static final String DURATION_STRING = "duration_string";
    public static final String DURATION = "duration";
    public static final String UPDATE_CYCLE = "update_cycle";
    public static final String PUB_DATE = "pub_date";
    public static final String IS_LIVE = "is_live";
    public static final String IS_COLLECTION_LIST = "is_collection_list";
    public static final String COLLECTION_NAME = "collection_name";
    /**
     * Only the string value is used as the key, so it must stay exactly as written for entries
     * stored under it to be found again.
     */
    public static final String TARGET_UPDATE_TIME = "target_udpate_time";
    public static final String CONTENT_ID = "content_id";
    public static final String PROVIDER = "provider";
    public static final String DOWNLOAD_BASE = "download_base";
    public static final String DOWNLOAD_URL = "download_url";
    public static final String EPISODE_NUM = "episode_num";
    public static final String DOWNLOAD_MEDIA_TYPE = "download_media_type";
    public static final String PLAY_OFFLINE = "play_offline";
    public static final String SINGLE_ITEM = "single_item";
    public static final String MEDIA_TYPE = "media_type";
    public static final String FROM_NOTIFICATION = "from_notification";

    // remote file tags
    public static final String VOD_SERVER_PATH = "https://vod.media-cdn.example/manifest";
    public static final String VOD_STREAM_URL = "/2015/0612/20150612_rtetwo-rtjrsummer_cl10430953_10430954_260_";
    public static final String MAIN_SERVER_PATH = "http://manifest.media-cdn.example/hls-manifest";
    public static final String FEED_ENDPOINT = "http://feeds.media-cdn.example";
    public static final String MAIN_ENDPOINT = "http://www.broadcaster.example";

    /**
     * Subfolder names under the app's internal files directory; IOUtils appends each one to
     * getFilesDir() to build its media folders.
     */
    public static final class Folders {
        // folder names
        public static final String AUDIO = "audio";
        public static final String VIDEO = "video";
        public static final String IMAGES = "images";
    }

    /**
     * Keys for the default SharedPreferences; IOUtils.saveMainConfig writes most of them from an
     * RTEConfig. The string, not the field name, identifies each entry, so editing a value leaves
     * anything saved under the old string unreachable.
     */
    public static final class Keys {
        // shared prefs keys
        public static final String ACTIVITY_TIMEOUT = "activity_timeout";
        public static final String APP_NAME = "appName";
        public static final String BASE_AUDIO_INDEX = "baseAudioIndex";
        public static final String BASE_HELP = "baseHelp";
        public static final String BASE_IMAGE = "baseImage";
        public static final String BASE_IMAGE_POST = "baseImagePost";
        public static final String BASE_LIVE_AUDIO_PLAYLIST = "baseLiveAudioPlaylist";
        public static final String BASE_LIVE_VIDEO_PLAYLIST = "baseLiveVideoPlaylist";
        public static final String BASE_PD = "basePD";
        public static final String BASE_VIDEO_INDEX = "baseVideoIndex";
        public static final String BM_BASE = "bmBase";
        public static final String BM_SERVER = "bmServer";
        public static final String CELLULAR_DOWNLOADS_ON = "cellular_downloads_on";
        public static final String CONTINUOUS_PLAY_ON = "continuous_play_on";
        public static final String CURRENT_MEDIA_DURATION = "current_duration";
        public static final String EVENT_BASE = "eventBase";
        public static final String FIRST_LAUNCH = "first_launch";
        public static final String IPAD_DATA_WARNING = "ipad_data_warning";
        public static final String IPHONE_DATA_WARNING = "iphone_data_warning";
        public static final String LOCAL_STORAGE_AVAILABLE = "local_storage";
        public static final String MAIL_BODY = "mail_body";
        public static final String MAIL_BODY_LIVE = "mail_body_live";
        public static final String MAIL_SUBJECT = "mail_subject";
        public static final String MAIL_SUBJECT_LIVE = "mail_subject_live";
        public static final String MAIN_CONFIG = "main_config";
        public static final String MIN_APP_VERSION = "min_app_version";
        public static final String MP_VERSION = "mp_version";
        public static final String NETWORK_WARNINGS = "network_warnings";
        public static final String NS_SITE = "ns_site";
        public static final String NS_ST_IT = "ns_st_it";
        public static final String NS_ST_MP = "ns_st_mp";
        public static final String OFFLINE = "offline";
        public static final String OFFLINE_INTERACTION = "offline_interaction";
        public static final String OFFLINE_VIDEO = "offline_video";
        public static final String OFFLINE_VIDEO_CELLURLAR = "òffline_video_cellular";
        public static final String OFFLINE_WIFI_ONLY = "offline_wifi_only";
        public static final String PING_BASE = "pingBase";
        public static final String PLAYLIST_ERROR = "playlist_error";
        public static final String PRIVACY_POLICY = "privacy_policy";
        public static final String REFRESH_TIMEOUT = "refresh_timeout";
        public static final String RESUME_EXCLUSION = "resume_exclusion";
        public static final String RESUME_TIMEOUT = "resume_timeout";
        public static final String RTE_MT_SEC = "rte_mt_sec";
        public static final String RTE_VS_AN = "rte_vs_an";
        public static final String RTE_VS_PL = "rte_vs_pl";
        public static final String RTE_VS_SN = "rte_vs_sn";
        public static final String SHARE_EMAIL = "share_email";
        public static final String SHARE_TERMS = "share-terms";
        public static final String STREAM_ANDROID = "android_stream";
        public static final String STREAM_BASE = "streamBase";
        public static final String STREAM_TIMEOUT = "stream_timeout";
        public static final String TWEET = "tweet";
        public static final String TWEET_LIVE = "tweet_live";
        public static final String URL_BASE = "urlBase";
        public static final String CONFIG_VERSION = "config_version";
        public static final String UPDATE_TEXT = "update_text";
        public static final String AUDIO_SERVICE_PLAYING = "auido_service_playing";
        public static final String APP_UPDATING = "app_updating";
        public static final String CELLULAR_STREAMING_ON = "cellular_streaming_on";
        public static final String BACKGROUND_AUDIO_ON = "background_audio_on";
        public static final String BASE_PLAYLIST = "basePlaylist";
    }

    public static final class Enums {
        public enum AudioServiceCommand {
            Play, Pause, Stop, SeekTo
        }

        /**
         * Media kinds with an explicit numeric index (Audio 0, Video 1, NoMedia 2). The code
         * carried in intents therefore stays fixed even if the constants are reordered, which
         * ordinal() would not guarantee.
         */
        public enum MediaType {
            Audio(0),
            Video(1),
            NoMedia(2);

            /**
             * Set once by the constructor and returned by getIndex.
             */
            int index;

            MediaType(int index) {
                this.index = index;
            }

            public int getIndex() {
                return index;
            }
        }
    }

    /**
     * File name prefixes, joined with an id and an extension: "audio-" + "42" + ".mp3" gives
     * audio-42.mp3, as AudioUtils builds it.
     */
    public static final class Prefixes {
        public static final String THUMB = "thumb-";
        public static final String AUDIO = "audio-";
        public static final String VIDEO = "video-";
    }

    /**
     * Extensions include the leading dot, so callers append them directly with no separator.
     */
    public static final class Extensions {
        public static final String EXT_JPG = ".jpg";
        public static final String EXT_PNG = ".png";
        public static final String EXT_MP4 = ".mp4";
        public static final String EXT_MP3 = ".mp3";
        public static final String EXT_M3U8 = ".m3u8";
    }
}
