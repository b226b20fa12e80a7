/*
 * Event carrying a command for the audio service and, through the second constructor, a seek time.
 * With the first constructor the seek time stays 0, and nothing in this class sets either field
 * later.
 */
package ie.velrato.android.rtejr.events;

import ie.velrato.android.rtejr.utils.Constants;

public class AudioServiceControlEvent {

    private Constants.Enums.AudioServiceCommand command;
    private long seekTime;

    public AudioServiceControlEvent(Constants.Enums.AudioServiceCommand command) {
        this.command = command;
    }

    public AudioServiceControlEvent(Constants.Enums.AudioServiceCommand command, long seekTime) {
        this.command = command;
        this.seekTime = seekTime;
    }

    public Constants.Enums.AudioServiceCommand getCommand() {
        return command;
    }

    public long getSeekTime() {
        return seekTime;
    }
}
