/*
 * Stand-in for the AT Internet analytics SDK, which no package registry serves. Analytics only:
 * it keeps what the app hands it in memory and sends nothing anywhere.
 */
package com.atinternet.tracker;

public class MediaPlayer {
    private final LiveVideos liveVideos = new LiveVideos();
    private final Videos videos = new Videos();
    private final LiveAudios liveAudios = new LiveAudios();
    private final Audios audios = new Audios();

    public LiveVideos LiveVideos() {
        return liveVideos;
    }

    public Videos Videos() {
        return videos;
    }

    public LiveAudios LiveAudios() {
        return liveAudios;
    }

    public Audios Audios() {
        return audios;
    }

    public static class LiveVideos {
        public LiveVideo add(String name) {
            return new LiveVideo(name);
        }
    }

    public static class Videos {
        public Video add(String name, int duration) {
            return new Video(name, duration);
        }
    }

    public static class LiveAudios {
        public LiveAudio add(String name) {
            return new LiveAudio(name);
        }
    }

    public static class Audios {
        public Audio add(String name, int duration) {
            return new Audio(name, duration);
        }
    }
}
